/*
 * Drives identity certification opened with openType -1. Each field is filled through the separate
 * one-line editor screen, and the next button posts the name and ID number to the server. Success
 * moves on to the career step. A second test hands back a picked file that is not an image and
 * expects the waiting dialog to close with a toast. The edit helper models the round trip every
 * field needs: tap the row, type in EditTxtActivity, confirm, and settle back on the form.
 */
package cn.elvenia.jishulink.ui.cert;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.utils.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity certification as the Me tab opens it (openType -1), then on to the career step. */
@RunWith(RobolectricTestRunner.class)
public class CertIdentityActivityTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // Seeds an empty certification record for u1, the user signed in on the next line.
        runner = new AppRunner("{\"/portal/user/u1/cert/info\": {}}");
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void wrongIdNumberBlocksTheUploadAndAGoodOneGoesOn() {
        Activity cert = runner.start(CertIdentityActivity.intentFor(RuntimeEnvironment.getApplication(), -1));
        // The screen shows this phone number before anything has been typed.
        assertTrue(runner.describe().contains("13800000000"));
        edit(cert, R.id.tv_name, "李明");
        edit(cert, R.id.tv_number, "440304199001011234");
        // This number differs from the accepted one only in its last digit, yet it makes the
        // wrong-number marker show.
        assertEquals(View.VISIBLE, cert.findViewById(R.id.tv_wrong).getVisibility());
        AppRunner.click(cert, R.id.btn_next);
        runner.settle();
        // While the marker is showing, next sends nothing to the identity endpoint.
        assertEquals(0, runner.server.findRequests("/cert/identity").size());

        edit(cert, R.id.tv_number, "440304199001011233");
        // Replacing the number hides the marker again. The screen sets INVISIBLE, not GONE, so the
        // assertion checks that exact state.
        assertEquals(View.INVISIBLE, cert.findViewById(R.id.tv_wrong).getVisibility());
        AppRunner.click(cert, R.id.btn_next);
        runner.settle();
        String body = runner.server.findRequests("/portal/user/u1/cert/identity").get(0).body;
        assertTrue(body, body.contains("李明") && body.contains("440304199001011233"));
        // Once the identity post succeeds, the career step is on top.
        assertEquals(CertCareerActivity.class, runner.top().getClass());
    }

    /**
     * Native graphics mode makes bitmap decoding really run. The text file written below therefore
     * fails to decode, as it would on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeCompressedClosesTheWaitAndSaysSo() throws Exception {
        Activity cert = runner.start(CertIdentityActivity.intentFor(RuntimeEnvironment.getApplication(), -1));
        edit(cert, R.id.tv_name, "李明");
        edit(cert, R.id.tv_number, "440304199001011233");
        AppRunner.click(cert, R.id.iv_image);
        runner.settle();
        // Choosing the pick-photo entry of the image dialog fires an outside intent to a picker.
        AppRunner.tap(cert, ImageChooseDialog.PICK_PHOTO);
        runner.settle();
        // The last outside intent is the picker request. Its result is delivered to it further
        // down.
        Intent pick = runner.outsideIntents().get(runner.outsideIntents().size() - 1);
        // The file holds text instead of image data, so processing it as a picture fails.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            out.write("no picture".getBytes("UTF-8"));
        }
        // Hands the file's URI back as if the picker had returned it.
        shadowOf(cert).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRunner.click(cert, R.id.btn_next);
        runner.settle();
        // The wait dialog must be closed even though processing failed, and the toast asks the
        // user to choose again.
        assertFalse(DialogUtil.isShowing());
        assertEquals("图片处理失败，请重新选择", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every field of this form is edited in EditTxtActivity. The helper taps the row, checks that
     * the editor is on top, types, and confirms with the right title button. It settles after each
     * step so the result reaches the form.
     */
    private void edit(Activity cert, int row, String text) {
        AppRunner.click(cert, row);
        runner.settle();
        Activity edit = runner.top();
        assertEquals(EditTxtActivity.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.et_content)).setText(text);
        AppRunner.click(edit, R.id.htv_right);
        runner.settle();
    }
}
