/*
 * Downloads the resource at a URL and has FileUtil write it under internal storage, returning the
 * resulting File. The constructor settles the directory and file name up front, falling back to
 * defaults, and download uses them for a single blocking fetch.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;

public class HttpDownloader {
    /**
     * Directory used when the caller passes a null or empty dir.
     */
    private final String DEFAULT_DIR = "jishulink";
    private String urlStr;

    private String dir;
    private String filename;
    private Context context;

    public HttpDownloader(Context context, @NonNull String urlStr, String dir, String filename) {
        this.urlStr = urlStr;
        this.context = context;
        if(TextUtils.isEmpty(dir)){
            this.dir = DEFAULT_DIR;
        }else{
            this.dir = dir;
        }
        if(TextUtils.isEmpty(filename)){
            // With no name given, the current date in the locale's full date style becomes the
            // file name.
            this.filename = DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
        }else{
            this.filename = filename;
        }
    }

    public HttpDownloader(Context context, @NonNull String urlStr) {
        this(context, urlStr, null, null);
    }

    /**
     * Returns whatever write2InternalStorage yields, or null when building the URL, connecting or
     * writing throws an IOException. The network I/O runs on the calling thread.
     */
    public File download() {
        File file = null;
        try {
            // 构造URL
            URL url = new URL(urlStr);
            // 打开连接
            URLConnection con = url.openConnection();
            // 输入流
            InputStream is = con.getInputStream();

            //使用工具类将inputStream转换成文件存放在本地
            FileUtil fileUtil = new FileUtil();
          file = fileUtil.write2InternalStorage(dir, filename, is, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


}
