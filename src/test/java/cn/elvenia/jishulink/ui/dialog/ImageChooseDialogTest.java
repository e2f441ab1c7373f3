/*
 * Checks that a picture picked from the album through the image chooser becomes the avatar sent
 * when the basic-info editor saves. The test opens the editor, clicks the avatar row, taps the
 * album entry and reads the pick intent the app sends out. It then writes a real PNG, hands it
 * back as the pick result, saves with the header's right button and inspects the upload request.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.mine.EditBasicInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image chooser sheet, as the avatar row of the basic-info editor opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooseDialogTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        // Canned replies keyed by request path; both paths embed u1, the same id that signIn below
        // uses.
        runner = new AppRunner("{\"/portal/user/u1/cert/info\": {\"idCert\": {\"nickname\": \"明工\"}},"
                + " \"/portal/user/u1/baseinfo\": {\"userId\": \"u1\"}}");
        AppRunner.signIn("u1", "明工");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void albumPictureBecomesTheNewAvatar() throws Exception {
        Activity edit = runner.start(EditBasicInfoActivity.intentFor(RuntimeEnvironment.getApplication()));
        AppRunner.click(edit, R.id.rl_avatar);
        runner.settle();
        AppRunner.tap(edit, ImageChooseDialog.PICK_PHOTO);
        runner.settle();
        // The album tap's intent is the newest one sent outside the app, so the last entry is
        // taken, not the first.
        Intent pick = runner.outsideIntents().get(runner.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A real 64 by 64 PNG is written to the cache dir so that the Uri handed back points at an
        // actual image file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file Uri is delivered as a successful result for the exact pick intent, as if the
        // gallery had returned it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRunner.click(edit, R.id.htv_right);
        runner.settle();
        // The first request to the identity path must carry a multipart part named avatar; the
        // body doubles as the assert message, so a failure shows what was sent.
        String body = runner.server.findRequests("/portal/user/u1/cert/base_identity").get(0).body;
        assertTrue(body, body.contains("name=\"avatar\""));
    }
}
