package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.os.Environment;

import cn.elvenia.jishulink.JslApplicationLike;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own folders for camera pictures and downloaded PDFs, under its external files
 * folder (its internal one when there is no external storage).
 */
public class FileUtil {

    private static File appDir(String type) {
        Context context = JslApplicationLike.me().getApplication();
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder of the camera's pictures. */
    public static File getImagePath() {
        return appDir(Environment.DIRECTORY_PICTURES);
    }

    /** The folder of downloaded PDF files. */
    public static File getPdfPath() {
        return appDir("pdf");
    }

    /** A new file, named by the time, for the camera to write a picture into. */
    public static File createTimeStampFile() {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(getImagePath(), "IMG_" + name + ".jpg");
    }

    /** Copies the stream into dir/filename under the app's internal files; null when it fails. */
    public File write2InternalStorage(String dir, String filename, InputStream is, Context context) {
        File folder = new File(context.getFilesDir(), dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, filename);
        try {
            copy(is, file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /** Writes the stream into the file and closes the stream. */
    static void copy(InputStream in, File file) throws IOException {
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
