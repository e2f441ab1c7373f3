/*
 * Empty-state panel: inflates an icon and a message into itself, shows the icon at half opacity,
 * and lets callers swap the image, set the text or centre the icon horizontally.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

/**
 * <pre>
 *     desc   : 数据为空的提示布局
 * </pre>
 */

public class RecycleEmptyView extends RelativeLayout {
    private ImageView ivEmpty;
    private TextView tvEmpty;


    public RecycleEmptyView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Passing this as the parent attaches the inflated views directly to this RelativeLayout,
        // so findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.empty_recycle, this);
        ivEmpty = findViewById(R.id.iv_empty);
        tvEmpty = findViewById(R.id.tv_empty);
        ivEmpty.setAlpha(0.5f);
    }

    public void setIvEmpty(@DrawableRes int resId) {
        // Resource id 0 leaves the current image in place.
        if (resId != 0) {
            ivEmpty.setImageDrawable(getResources().getDrawable(resId));
        }
    }

    public void setTvEmpty(String text) {
        tvEmpty.setText(text);
    }

    public void setCenter() {
        // The generic LayoutParams constructor copies only width and height, so rules and margins
        // from the layout file are replaced by horizontal centring and a 20 px top margin.
        LayoutParams layoutParams = new LayoutParams(ivEmpty.getLayoutParams());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 20, 0, 0);
        ivEmpty.setLayoutParams(layoutParams);
    }

}
