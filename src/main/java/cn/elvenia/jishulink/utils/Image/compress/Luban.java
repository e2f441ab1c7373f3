/*
 * Callers chain get(), load(file), optionally putGear(...), then asObservable(). Nothing runs
 * until subscription, because compress is deferred through fromCallable. compress reads only the
 * image bounds, picks a power-of-two sample size, decodes, and writes a JPEG under cache/luban.
 * load must come before subscribing: a null file throws inside compress and reaches the subscriber
 * as onError.
 */
package cn.elvenia.jishulink.utils.Image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.elvenia.jishulink.ThisApplication;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Shrinks a photo before upload: scales it so its longer side is at most 1280 px and writes it
 * as a JPEG into the app's cache folder. Gear 3 compresses harder than the default gear 1.
 */
public class Luban {
    /**
     * Any gear below THIRD_GEAR, such as 1 or 2, gets quality 80.
     */
    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;
    private static final int MAX_SIDE = 1280;

    private File file;
    private int gear = FIRST_GEAR;

    private Luban() {
    }

    public static Luban get() {
        return new Luban();
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /** Emits the compressed file, or fails when the file is no readable image. */
    public Observable<File> asObservable() {
        // The callable runs on whichever thread subscribes, and each subscription compresses again
        // into a new file. An IOException is delivered as onError.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compress();
            }
        });
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is decoded here, without allocating pixels. A failed decode leaves
        // outWidth at -1, and the check below catches that.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        int sample = 1;
        // The sample doubles until the longer side divided by it is at most 1280. For 4000x3000:
        // 4000/1 is 4000, 4000/2 is 2000, 4000/4 is 1000, so the sample is 4 and the decode is
        // about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // New options, so inJustDecodeBounds is back to false and pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        File dir = new File(ThisApplication.mApplication.getCacheDir(), "luban");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The millisecond prefix keeps repeated runs on the same source apart, and ".jpg" is
        // appended to the whole name, so "photo.png" becomes "<millis>_photo.png.jpg".
        File out = new File(dir, System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            // Gear 3 or above uses quality 60; every other value uses 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, gear >= THIRD_GEAR ? 60 : 80, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
