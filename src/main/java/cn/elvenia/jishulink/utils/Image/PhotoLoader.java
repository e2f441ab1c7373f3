/*
 * Wraps Glide calls that put URLs, files or drawable resources into ImageViews, with placeholder
 * and error images, optional cache bypass and crop or corner transforms. It also provides blocking
 * bitmap fetches that fall back to a bundled drawable. Methods that use setDefaultRequestOptions
 * change the defaults of the RequestManager from Glide.with(context) for later loads through it.
 * Methods that use apply affect only their own request.
 */
package cn.elvenia.jishulink.utils.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class PhotoLoader {

    /**
     * 默认加载图片显示
     *
     * @param context   上下文
     * @param imageView imageview
     * @param url       图片url
     */
    public static void display(Context context, ImageView imageView, String url) {
        // Uses default_img as both the placeholder and the error image.
        display(context, imageView, url, R.drawable.default_img);
    }

    /**
     * 默认加载图片显示
     *
     * @param context   上下文
     * @param imageView imageview
     * @param url       图片url
     */
    public static void display(Context context, ImageView imageView, String url,
                               @DrawableRes int placeHolder) {
        // A null url makes Glide show the error drawable, because no fallback drawable is set.
        Glide.with(context)
            .setDefaultRequestOptions(new RequestOptions().placeholder(placeHolder).error(placeHolder))
            .load(url)
            .into(imageView);
    }

    public static void displayFitCenter(Context context, ImageView imageView, String url) {
        // Scales with centerCrop, which fills the view and crops the overflow.
        Glide.with(context)
            .load(url)
            .apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img).centerCrop())
            .into(imageView);
    }

    public static void displayWithoutCache(Context context, ImageView imageView, String url,
                                           @DrawableRes int placeHolder) {
        // Skipping both the memory and disk caches makes every call fetch the URL again, so a
        // changed image behind an unchanged URL shows up.
        Glide.with(context)
            .setDefaultRequestOptions(new RequestOptions().placeholder(placeHolder).error(placeHolder).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
            .load(url)
            .into(imageView);
    }

    public static void display(Context context, ImageView imageView, String url, Drawable defaultDraw) {
        Glide.with(context)
            .setDefaultRequestOptions(new RequestOptions().placeholder(defaultDraw).error(defaultDraw))
            .load(url)
            .into(imageView);
    }

    public static void displayCorner(Context context, ImageView imageView, String url) {
        // Passes 8 to GlideCornerCenterTransform and uses default_img for loading and failure.
        displayCorner(context, imageView, url, R.drawable.default_img);
    }

    public static void displayCorner(Context context, ImageView imageView, String url,
      @DrawableRes int placeHolder) {
        Glide.with(context)
            .load(url)
            .apply(new RequestOptions().placeholder(placeHolder).error(placeHolder).transform(new GlideCornerCenterTransform(context, 8)))
            .into(imageView);
    }

    public static void displayLiveCorner(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img).transform(new GlideTopTransform(context, 8)))
                .into(imageView);
    }

    public static void displayRound(Context context, ImageView imageView, String url) {
        displayRound(context, imageView, url, R.drawable.default_rounded_avatar);
    }

    public static void displayRound(Context context, ImageView imageView, String url, @DrawableRes int placeHolder) {
        // Only the memory cache is skipped, so a copy cached on disk is still reused before
        // circleCrop clips the image to a circle.
        Glide.with(context)
            .setDefaultRequestOptions(new RequestOptions().skipMemoryCache(true).placeholder(placeHolder).error(placeHolder).circleCrop())
            .load(url)
            .into(imageView);
    }

    public static void displayRound(Context context, ImageView imageView, int resId) {
        // Loads a bundled resource without disk caching and clips it to a circle.
        Glide.with(context)
            .setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop())
            .load(resId)
            .into(imageView);
    }

    public static void displayResId(Context context, ImageView imageView, int resId) {
        Glide.with(context)
            .setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
            .load(resId)
            .into(imageView);
    }

    public static Bitmap getBitmap(Context context, String url) {

        try {
            // submit().get() blocks the calling thread until the bitmap is ready. Glide rejects
            // this call on the main thread, and that case lands in the catch.
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including interruption, returns the launcher icon instead of throwing.
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
    }

    public static Bitmap getBitmap2(Context context, String url) {

        try {
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            // Same as getBitmap, but falls back to the cover drawable.
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_major_defalt_cover);
        }
    }


    public static void displayWelcome(Context context, ImageView imageView, String url) {
        // No placeholder is set; the welcome drawable appears only when the load fails.
        Glide.with(context)
            .setDefaultRequestOptions(new RequestOptions().error(R.drawable.welcome))
            .load(url)
            .into(imageView);
    }

    public static void displayFileCorner(Context context, ImageView imageView, File file) {

        // Same as displayCorner, but loads from a File and passes 3 instead of 8 to the transform.
        Glide.with(context).load(file).apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img).transform(new GlideCornerCenterTransform(context, 3))).into(imageView);
    }

    public static void displayFile(Context context, ImageView imageView, File file) {

        // Loads a local file with default_img as both the placeholder and the error image.
        Glide.with(context).setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img)).load(file).into(imageView);
    }
}
