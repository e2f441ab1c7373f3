/*
 * This Glide bitmap transformation centre-crops to the requested size and then rounds all four
 * corners. The radius is converted to pixels once, when the object is built. equals, hashCode and
 * updateDiskCacheKey are all keyed on the class name and radiusPx, so Glide's memory and disk
 * caches reuse a result only for the same pixel radius.
 */
package cn.elvenia.jishulink.utils.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import cn.elvenia.jishulink.utils.DensityUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the picture to the view's shape from its centre, then rounds its four corners by the
 * given radius in dp.
 */
public class GlideCornerCenterTransform extends BitmapTransformation {
    private final int radiusPx;

    public GlideCornerCenterTransform(Context context, int radiusDp) {
        // The dp to px conversion happens at construction, so the same dp value gives different
        // cache keys on screens of different density.
        radiusPx = DensityUtil.dip2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so that the corners are rounded on the final outWidth by outHeight
        // bitmap; rounding first would let the crop cut the corners away.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        // This must agree with hashCode and the disk key, which all compare only radiusPx.
        return o instanceof GlideCornerCenterTransform && ((GlideCornerCenterTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return GlideCornerCenterTransform.class.getName().hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the class name with the radius appended; radiusPx 24 adds "24" after the
        // name.
        messageDigest.update((GlideCornerCenterTransform.class.getName() + radiusPx).getBytes(Charset.forName("UTF-8")));
    }
}
