/*
 * Runs InterestActivity as registration opens it, with "isRegister" set, for user 42 with a chosen
 * user type. pickTheMajor opens the majors popup, picks its first row and presses next, which
 * leads elsewhere depending on the user type. For a person the next step is TagFragment, whose
 * next button registers experts with the chosen major's point and aspect. For an organization the
 * major's tag is saved and MainActivity opens, and pressing next with no major only shows a toast
 * and stays on MajorFragment.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interests after sign-up (InterestActivity with "isRegister", as registration opens it): a
 * major is picked, then the tags; an organization finishes with its industry on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {
    /**
     * A single major, t1, shared by the tests that only need one to pick.
     */
    private static final String MAJORS = "\"/portal/major/list\":{\"total\":1,\"results\":[{\"tagId\":\"t1\",\"name\":\"Structure\",\"memberCount\":25}]}";
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * The user type set here decides where next leads after a major is picked.
     */
    private Activity open(String seed, String userType) {
        runner = new AppRunner(seed);
        LoginData login = AppRunner.user("42", null);
        login.registerInfo.userType = userType;
        AppRunner.signIn(login);
        return runner.start(new Intent(RuntimeEnvironment.getApplication(), InterestActivity.class).putExtra("isRegister", true));
    }

    private void pickTheMajor(Activity interests) {
        interests.findViewById(R.id.show_major_rl).performClick();
        PopupWindow majors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(majors.isShowing());
        RecyclerView list = (RecyclerView) majors.getContentView().findViewById(R.id.interest_recycle);
        // The click target is the item_major view inside the row, not the row root.
        AppRunner.row(list, 0).findViewById(R.id.item_major).performClick();
        assertEquals("Structure", AppRunner.text(interests, R.id.tv_major));
        interests.findViewById(R.id.next_bt).performClick();
        runner.settle();
    }

    @Test
    public void pickedMajorLeadsToItsTags() {
        Activity interests = open("{" + MAJORS + "}", "PERSON");
        pickTheMajor(interests);
        // Picking t1 asks for its login tags with a length of 10.
        assertEquals("length=10", runner.server.findRequests("/portal/tag/t1/login_tags").get(0).query);
        assertTrue(((FragmentActivity) interests).getSupportFragmentManager().findFragmentById(R.id.id_fragment) instanceof TagFragment);
        assertNotNull(((ImageView) ((FragmentActivity) interests).getSupportFragmentManager().findFragmentById(R.id.id_fragment)
                .getView().findViewById(R.id.iv_back)).getDrawable());
    }

    @Test
    public void expertsAreAskedForWithTheChosenMajorsPoints() {
        // This major carries a point and an aspect, which the register request should pass on.
        Activity interests = open("{\"/portal/major/list\":{\"total\":1,\"results\":[{\"tagId\":\"t1\",\"name\":\"Structure\",\"tPointId\":\"p1\",\"aspect\":\"a1\"}]},"
                + "\"/portal/tag/t1/login_tags\":[{\"tPointId\":\"p7\",\"name\":\"FEA\"}]}", "PERSON");
        pickTheMajor(interests);
        ((FragmentActivity) interests).getSupportFragmentManager().findFragmentById(R.id.id_fragment).getView().findViewById(R.id.bt_next).performClick();
        runner.settle();
        String query = runner.server.findRequests("/portal/user/42/register_users").get(0).query;
        assertTrue(query, query.contains("tPointIds=p1") && query.contains("aspects=a1"));
    }

    @Test
    public void nextWithoutAMajorOnlyTells() {
        Activity interests = open("{" + MAJORS + "}", "PERSON");
        interests.findViewById(R.id.next_bt).performClick();
        runner.settle();
        assertEquals("请先选择专业", ShadowToast.getTextOfLatestToast());
        // The major fragment stays in the container, so no step was taken.
        assertTrue(((FragmentActivity) interests).getSupportFragmentManager().findFragmentById(R.id.id_fragment) instanceof MajorFragment);
    }

    @Test
    public void organizationSavesItsIndustryAndOpensTheMainScreen() {
        Activity interests = open("{" + MAJORS + "}", "ORGANIZATION");
        pickTheMajor(interests);
        // An organization saves the picked tag id as a JSON array instead of going to the tags.
        assertEquals("[\"t1\"]", runner.server.findRequests("/portal/user/42/tags").get(0).body);
        assertTrue(runner.describe(), runner.top() instanceof MainActivity);
    }
}
