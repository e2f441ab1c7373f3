/*
 * Banner image loader that passes each item, as a string, to PhotoLoader's plain display with the
 * default image.
 */
package cn.elvenia.jishulink.utils.Image;

import android.content.Context;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;

import com.youth.banner.loader.ImageLoader;

public class GlideBannarNotCorner extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        PhotoLoader.display(context, imageView, path.toString(), R.drawable.default_img);
    }

}
