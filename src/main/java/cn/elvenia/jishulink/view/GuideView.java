/*
 * Inflates a layout with one cover image and lets callers set that image from a drawable resource;
 * PhotoLoader.displayResId does the loading.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

public class GuideView extends ConstraintLayout {

    private ImageView ivCover;

    public GuideView(Context context) {
        this(context,null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View view = inflate(getContext(), R.layout.view_guide, this);
        ivCover = view.findViewById(R.id.iv_cover);
    }

    /**
     * cover must be a drawable resource id; it is handed to PhotoLoader without checks.
     */
    public void setIvCover(@DrawableRes int cover) {
        PhotoLoader.displayResId(getContext(), ivCover,cover);
    }
}
