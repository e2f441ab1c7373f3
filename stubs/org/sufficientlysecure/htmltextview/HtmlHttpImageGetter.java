// Stands in for SufficientlySecure's html-textview: an Html.ImageGetter that downloads img sources over
// http(s) in the background and shows them, fitted to the TextView's width, once loaded.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final WeakReference<TextView> mContainer;
    private boolean mCompressImage;
    private int mQualityImage = 50;

    public HtmlHttpImageGetter(TextView textView) {
        mContainer = new WeakReference<>(textView);
    }

    /** With compress true, each image is re-encoded as JPEG at this quality (0-100) before it is shown. */
    public void enableCompressImage(boolean compress, int quality) {
        mCompressImage = compress;
        mQualityImage = quality;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(source);
                final TextView container = mContainer.get();
                if (bitmap == null || container == null) {
                    return;
                }
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable drawable = new BitmapDrawable(container.getResources(), bitmap);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int available = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                        if (available > 0 && width > available) {
                            height = height * available / width;
                            width = available;
                        }
                        drawable.setBounds(0, 0, width, height);
                        urlDrawable.setBounds(0, 0, width, height);
                        urlDrawable.drawable = drawable;
                        // Setting the same text again lays it out around the new image size.
                        container.setText(container.getText());
                    }
                });
            }
        }, "HtmlHttpImageGetter").start();
        return urlDrawable;
    }

    private Bitmap fetch(String source) {
        HttpURLConnection connection = null;
        try {
            // A relative source such as an img src without a scheme makes new URL throw, so fetch
            // gives null and the image stays empty; the library can resolve such sources against a
            // base url given to its constructor.
            connection = (HttpURLConnection) new URL(source).openConnection();
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && mCompressImage) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, mQualityImage, out);
                    byte[] bytes = out.toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                return bitmap;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Empty until its image has loaded; then it draws it. */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
