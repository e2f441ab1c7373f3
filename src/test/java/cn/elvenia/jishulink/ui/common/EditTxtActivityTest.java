/*
 * Checks the one-line editor that other screens open for a result, and the big-picture viewer's
 * handling of an empty URL. The saved helper types, confirms and reads back the string the editor
 * returns, so each case only states its input and the expected result.
 */
package cn.elvenia.jishulink.ui.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-line editor (as the cert screens open it for a result) and the big-picture viewer's
 * empty-URL rule.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTxtActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * Confirming with the right title button finishes the editor. The text comes back in the
     * intent_result_edit_text extra of the result intent.
     */
    private String saved(Activity editor, String typed) {
        EditText content = (EditText) editor.findViewById(R.id.et_content);
        content.setText(typed);
        editor.findViewById(R.id.htv_right).performClick();
        assertTrue(editor.isFinishing());
        return shadowOf(editor).getResultIntent().getStringExtra("intent_result_edit_text");
    }

    @Test
    public void numbersAreCappedAndNormalised() {
        runner = new AppRunner(null);
        Activity age = runner.start(EditTxtActivity.intentFor(RuntimeEnvironment.getApplication(), "", EditTxtActivity.TYPE_AGE));
        // Age input is capped: 200 comes back as 150.
        assertEquals("150", saved(age, "200"));
        Activity year = runner.start(EditTxtActivity.intentFor(RuntimeEnvironment.getApplication(), "", EditTxtActivity.TYPE_WORK_YEAR));
        // Work years lose leading zeros, so 07 becomes 7, and 0 comes back as an empty string.
        assertEquals("7", saved(year, "07"));
        Activity zero = runner.start(EditTxtActivity.intentFor(RuntimeEnvironment.getApplication(), "", EditTxtActivity.TYPE_WORK_YEAR));
        assertEquals("", saved(zero, "0"));
    }

    @Test
    public void organizationSuggestionFillsTheField() {
        // One organization name is seeded for the suggestion list.
        runner = new AppRunner("{\"/portal/organization/list\":{\"total\":1,\"results\":[{\"name\":\"Acme Lab\"}]}}");
        Activity editor = runner.start(EditTxtActivity.intentFor(RuntimeEnvironment.getApplication(), "", EditTxtActivity.TYPE_ORGANIZE));
        EditText content = (EditText) editor.findViewById(R.id.et_content);
        content.setText("Ac");
        runner.settle();
        // Typing two letters queries the list with that key, from offset 0 and length 200.
        assertEquals("key=Ac&begin=0&length=200", runner.server.findRequests("/portal/organization/list").get(0).query);
        PopupWindow suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(suggestions.isShowing());
        // Tapping the first suggestion row fills the field with that name.
        AppRunner.row((RecyclerView) suggestions.getContentView(), 0).performClick();
        assertEquals("Acme Lab", content.getText().toString());
        // Filling the field from a suggestion must not start a second search.
        assertEquals(1, runner.server.findRequests("/portal/organization/list").size());
    }

    @Test
    public void bigImageWithoutUrlCloses() {
        runner = new AppRunner(null);
        runner.start(BigImageActivity.intentFor(RuntimeEnvironment.getApplication(), ""));
        // With an empty URL the viewer finishes at once, leaving no activity on top.
        assertEquals(null, runner.top());
    }
}
