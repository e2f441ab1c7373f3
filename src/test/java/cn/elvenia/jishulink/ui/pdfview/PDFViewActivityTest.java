/*
 * Opens the older PDF viewer with a file address on the seeded server and a display name. It
 * checks that the name appears on screen, that the downloaded one-page document is shown, and that
 * the file is kept under the app's literature folder with that name.
 */
package cn.elvenia.jishulink.ui.pdfview;

import android.app.Activity;
import android.content.Intent;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import com.joanzapata.pdfview.PDFView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older PDF viewer, opened with the extras "url" and "filename" as the user home page does. */
@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }

    @Test
    public void theFileIsDownloadedUnderItsNameAndShown() {
        // The seeded body holds a single /Type /Page object, so the viewer should count one page.
        runner = new AppRunner("{\"/books/b1.pdf\": {\"@body\": \"%PDF-1.4 << /Type /Page >>\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class)
                .putExtra(PDFViewActivity.FILE_URL, runner.server.url() + "/books/b1.pdf")
                .putExtra(PDFViewActivity.FILENAME, "结构手册.pdf");
        Activity screen = runner.start(intent);
        // The display name is expected somewhere on screen, which describe reports.
        assertTrue(runner.describe(), runner.describe().contains("结构手册.pdf"));
        assertEquals(1, ((PDFView) screen.findViewById(R.id.pdf_view)).getPageCount());
        // The file is stored under filesDir/literature with the given display name, not with the
        // name from the address.
        assertTrue(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "literature"), "结构手册.pdf").exists());
    }
}
