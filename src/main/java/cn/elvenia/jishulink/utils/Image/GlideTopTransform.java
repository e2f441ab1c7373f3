package cn.elvenia.jishulink.utils.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import cn.elvenia.jishulink.utils.DensityUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the picture to the view's shape from its centre and rounds only its two top corners by the
 * given radius in dp, for a card whose text sits under the picture.
 */
public class GlideTopTransform extends BitmapTransformation {
    private final int radiusPx;

    public GlideTopTransform(Context context, int radiusDp) {
        radiusPx = DensityUtil.dip2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // A rounded rectangle for the top corners, and a plain one over its lower half.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radiusPx, radiusPx, paint);
        canvas.drawRect(new RectF(0, Math.min(radiusPx, height), width, height), paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideTopTransform && ((GlideTopTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return GlideTopTransform.class.getName().hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((GlideTopTransform.class.getName() + radiusPx).getBytes(Charset.forName("UTF-8")));
    }
}
