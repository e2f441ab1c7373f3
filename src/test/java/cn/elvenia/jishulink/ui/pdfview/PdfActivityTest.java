/*
 * Checks the PDF viewer's download-once cache: the first open downloads into FileUtil.getPdfPath()
 * and later opens read the stored file. setUp seeds a two-page PDF at /files/get and grants
 * storage write permission before any screen opens. The stored file name comes from the address's
 * filename parameter, except when it would lead outside the folder. A failed download leaves no
 * file behind, and a missing address closes the viewer.
 */
package cn.elvenia.jishulink.ui.pdfview;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Md5Util;

import com.joanzapata.pdfview.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PDF viewer (PdfActivity.intentFor(context, url, name), from attachments and web pages): the
 * file is downloaded once into FileUtil.getPdfPath() and then read from there.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {
    /**
     * Two /Type /Page objects, so a correct load shows a page count of 2.
     */
    private static final String PDF = "{\"@body\": \"%PDF-1.4 1 0 obj << /Type /Page >> endobj 2 0 obj << /Type /Page >> endobj\"}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner("{\"/files/get\": " + PDF + "}");
        // Granted before opening because the viewer writes the document into the PDF folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    /**
     * Every open uses the same display name, which the first test looks for on screen.
     */
    private Activity open(String url) {
        return runner.start(PdfActivity.intentFor(RuntimeEnvironment.getApplication(), url, "技术规范"));
    }

    @Test
    public void aPdfIsDownloadedOnceAndShown() {
        // The filename query parameter becomes the stored file's name.
        String url = runner.server.url() + "/files/get?filename=spec-1.pdf";
        Activity screen = open(url);
        assertTrue(runner.describe(), runner.describe().contains("技术规范"));
        assertEquals(2, ((PDFView) screen.findViewById(R.id.pdf_view)).getPageCount());
        // The progress view is hidden once the document is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertTrue(new File(FileUtil.getPdfPath(), "spec-1.pdf").exists());
        screen.finish();
        runner.settle();

        // The second time the stored file is read and nothing is downloaded.
        Activity again = open(url);
        // One request in total across both opens proves the second open read the stored file.
        assertEquals(1, runner.server.findRequests("/files/get").size());
        assertEquals(2, ((PDFView) again.findViewById(R.id.pdf_view)).getPageCount());
    }

    @Test
    public void aFailedDownloadIsNotKeptAsTheDocument() throws Exception {
        // A separate server is used so the first answer can fail with 404 and the second can
        // succeed.
        MockWebServer files = new MockWebServer();
        files.enqueue(new MockResponse().setResponseCode(404));
        files.enqueue(new MockResponse().setBody("%PDF-1.4 1 0 obj << /Type /Page >> endobj"));
        files.start();
        try {
            String url = files.url("/files/get?filename=spec-2.pdf").toString();
            Activity screen = open(url);
            assertEquals("加载信息失败", ShadowToast.getTextOfLatestToast());
            // The failed answer must not be saved as spec-2.pdf, or the next open would read it
            // instead of downloading.
            assertFalse(new File(FileUtil.getPdfPath(), "spec-2.pdf").exists());
            screen.finish();
            runner.settle();

            // Opening it again downloads it again and shows it.
            Activity again = open(url);
            // Two requests: the 404 and a fresh download; the one-page body gives a page count of
            // 1.
            assertEquals(2, files.getRequestCount());
            assertEquals(1, ((PDFView) again.findViewById(R.id.pdf_view)).getPageCount());
        } finally {
            files.shutdown();
        }
    }

    @Test
    public void aFileNameLeadingOutOfThePdfFolderIsNotUsed() {
        String url = runner.server.url() + "/files/get?filename=../../shared_prefs/x.pdf";
        open(url);
        // A name with ../ is not joined to the folder path.
        assertFalse(new File(FileUtil.getPdfPath(), "../../shared_prefs/x.pdf").exists());
        // The file is stored under the MD5 hash of the whole address plus .pdf instead.
        assertTrue(new File(FileUtil.getPdfPath(), Md5Util.getMd5Hash(url) + ".pdf").exists());
    }

    @Test
    public void noAddressClosesTheViewer() {
        // With no address the screen finishes at once, so start returns null, a toast is shown and
        // no request is made.
        assertNull(open(null));
        assertTrue(ShadowToast.showedToast("文档为空"));
        assertTrue(runner.server.requests().isEmpty());
    }
}
