/*
 * Downloads a PDF and displays it. The source URL and file name come from the intent extras
 * FILE_URL and FILENAME. If either is missing, the activity shows only its layout: no views are
 * wired and no download starts. Otherwise the file name becomes the title, and an HttpDownloader
 * saves the file under the "literature" directory on an AsyncTask. The file that task returns is
 * then handed to the PDFView.
 */
package cn.elvenia.jishulink.ui.pdfview;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.HttpDownloader;

import com.joanzapata.pdfview.PDFView;

import java.io.File;

public class PDFViewActivity extends Activity {

    private PDFView pdfView;

    /**
     * Directory name passed to HttpDownloader together with the file name.
     */
    private String fileDir = "literature";
    private String fileUrl;
    private String filename;

    /**
     * Extra keys that callers must put into the launching intent.
     */
    public static final String FILE_URL = "url";
    public static final String FILENAME = "filename";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        Intent intent = getIntent();
        if(intent != null){
            fileUrl = intent.getStringExtra(FILE_URL);
            filename = intent.getStringExtra(FILENAME);
            // Returning here leaves pdfView null and the back button without a listener.
            if(TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(filename)) return;

            pdfView = (PDFView) findViewById(R.id.pdf_view);

            findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            ((TextView)findViewById(R.id.title)).setText(filename);

            HttpDownloader downloader = new HttpDownloader(this, fileUrl, fileDir, filename);
            // The download runs off the main thread; onPostExecute receives the File it returns.
            new DownloadTask().execute(downloader);

        }
    }

    private class DownloadTask extends AsyncTask<HttpDownloader, Integer, File>{

        @Override
        protected File doInBackground(HttpDownloader... params) {
            // Only the first downloader passed to execute is used.
            return params[0].download();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread, so the PDFView can be touched directly here.
         */
        @Override
        protected void onPostExecute(File result) {
            // Any exception thrown while loading the file is caught, printed and reported to the
            // user with a short message.
            if(pdfView != null){
                try {
                    PDFView.Configurator configurator =  pdfView.fromFile(result);
                    configurator.load();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PDFViewActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
