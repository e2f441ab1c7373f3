/*
 * Banner image loader that loads each item's string form with Glide, shows the default image while
 * loading and on failure, and rounds the corners.
 */
package cn.elvenia.jishulink.utils.Image;

import android.content.Context;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class GlideBannerLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // setDefaultRequestOptions changes the defaults of the RequestManager from
        // Glide.with(context). RoundedCorners takes its radius, here 15, in pixels.
        Glide.with(context)
                .setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img).fitCenter())
                .load(path.toString())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .into(imageView);
    }

}
