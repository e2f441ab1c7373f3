/*
 * Shows a PDF given by URL and keeps a local copy under FileUtil.getPdfPath(), so later opens skip
 * the download. onCreate reads the URL, derives the cached file name through getDiskName, and
 * starts beginLoad once write-storage permission is held or granted. beginLoad either reuses the
 * cached file or downloads it and writes it to disk, then hands the File to the main thread, where
 * PDFView renders it. Download and write failures end in the error consumer. mPdfUrl and mPdfDisk
 * are set in onCreate and read by every later step.
 */
package cn.elvenia.jishulink.ui.pdfview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.custom.ProgressWheel;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Md5Util;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.joanzapata.pdfview.PDFView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

import retrofit2.Response;

import vv.cc.tt.misc.ToastInstance;

public class PdfActivity extends BaseActivity {

    public static final String INTENT_PDF_URL = "intent_pdf_url";
    public static final String INTENT_PDF_NAME = "intent_pdf_name";

    private PDFView mPdfView;
    private ProgressWheel mProgress;

    private String mPdfUrl;
    /**
     * File name inside the PDF directory, taken either from the URL's filename parameter or from
     * an MD5 of the URL plus ".pdf".
     */
    private String mPdfDisk;

    public static Intent intentFor(Context context, String url, String name) {
        return new Intent(context, PdfActivity.class).putExtra(INTENT_PDF_NAME, name).putExtra(INTENT_PDF_URL, url);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        initHeader();

        mPdfUrl = getIntent().getStringExtra(INTENT_PDF_URL);
        if (TextUtils.isEmpty(mPdfUrl)) {
            ToastInstance.ShowText("文档为空");
            finish();
        }

        // Must be computed before beginLoad, which uses it both for the cache check and as the
        // download target.
        mPdfDisk = getDiskName();

        mPdfView = (PDFView) findViewById(R.id.pdf_view);
        mProgress = (ProgressWheel) findViewById(R.id.progress);
        mProgress.setVisibility(View.VISIBLE);
        RxPermissions rxPermissions = new RxPermissions(this);
        // Writing the downloaded file needs this permission. If the user refuses, only a prompt is
        // shown and the progress wheel stays visible.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            beginLoad();
        } else {
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                beginLoad();
                            } else {
                                DialogHelper.showPrompt(PdfActivity.this, "请去设置中打开文件权限");
                            }
                        }
                    });
        }
    }

    private void beginLoad() {
        Observable.just(mPdfDisk)
                .flatMap(new Function<String, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(String s) throws Exception {
                        // A cached copy from an earlier open is reused without any network call.
                        if (isExist(mPdfDisk)) {
                            return Observable.just(new File(FileUtil.getPdfPath(), mPdfDisk));
                        }

                        // The download is subscribed on the IO scheduler, and its response is
                        // turned into a file in the flatMap below.
                        return RetrofitUtil.getApi().downLoadPdf(mPdfUrl)
                                .subscribeOn(Schedulers.io())
                                .flatMap(new Function<Response<ResponseBody>, ObservableSource<File>>() {
                                    @Override
                                    public ObservableSource<File> apply(Response<ResponseBody> response) throws Exception {
                                        File file = new File(FileUtil.getPdfPath(), mPdfDisk);
                                        try {
                                            // A non-successful code or a missing body becomes an
                                            // IOException, so it takes the same cleanup path as a
                                            // write failure; a 404, for example, fails with "HTTP
                                            // 404".
                                            if (!response.isSuccessful() || response.body() == null) {
                                                throw new IOException("HTTP " + response.code());
                                            }
                                            // The whole body is read into memory before the file
                                            // is opened.
                                            byte[] bytes = response.body().bytes();
                                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                                            try {
                                                fileOutputStream.write(bytes);
                                            } finally {
                                                fileOutputStream.close();
                                            }

                                            return Observable.just(file);
                                        } catch (Exception e) {
                                            // Removes any partial file so that the next open does
                                            // not find it through isExist and render a truncated
                                            // document.
                                            file.delete();
                                            return Observable.error(e);
                                        }
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        mProgress.setVisibility(View.GONE);

                        try {
                            // Errors thrown while loading into PDFView are caught here and shown
                            // as the same toast.
                            mPdfView.fromFile(file)
                                    .enableSwipe(true)
                                    .load();
                        } catch (Exception e) {
                            ToastInstance.ShowText("加载信息失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the progress wheel is hidden and a message is shown.
                        mProgress.setVisibility(View.GONE);
                        ToastInstance.ShowText("加载信息失败");
                    }
                });
    }

    private boolean isExist(String name) {
        File file = new File(FileUtil.getPdfPath(), name);
        return file.exists();
    }

    private String getDiskName() {
        try {
            // The URL is decoded first so that an encoded filename parameter still matches. The
            // name is whatever follows "filename" plus one more character, so "...?filename=a.pdf"
            // yields "a.pdf".
            String decode = URLDecoder.decode(mPdfUrl, "utf-8");
            if (decode.contains("filename")) {
                String name = decode.substring(decode.indexOf("filename") + 9);
                // A name taken from the URL is used only if it stays inside the PDF directory.
                // Otherwise, or on any decode failure, the MD5 of the raw URL plus ".pdf" is used.
                if (isInPdfDir(name)) {
                    return name;
                }
            }
            return Md5Util.getMd5Hash(mPdfUrl) + ".pdf";
        } catch (Exception e) {
            return Md5Util.getMd5Hash(mPdfUrl) + ".pdf";
        }
    }

    private boolean isInPdfDir(String name) {
        try {
            // Both paths are canonicalized so that segments like ".." and links are resolved
            // before the comparison.
            String base = new File(FileUtil.getPdfPath(), ".").getCanonicalPath();
            String target = new File(FileUtil.getPdfPath(), name).getCanonicalPath();
            // The separator is appended so that a sibling such as "pdfs2" does not match a base of
            // "pdfs". The length check rejects a name that resolves to the directory itself, such
            // as ".".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    private void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        String text = getIntent().getStringExtra(INTENT_PDF_NAME);
        // Falls back to "PDF" when no name was passed.
        text = TextUtils.isEmpty(text) ? "PDF" : text;
        headRelative.setCenterTxt(text);

        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
