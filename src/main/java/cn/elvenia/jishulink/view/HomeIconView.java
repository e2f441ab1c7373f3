/*
 * Compound view that inflates an icon-plus-label layout into itself and lets callers fade the icon
 * and show or hide the label. Every constructor runs the same inflation, so both child views are
 * bound before either setter can be called.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

public class HomeIconView extends LinearLayout {

    private ImageView ivIcon;
    private TextView text;

    public HomeIconView(Context context) {
        super(context);
        init();
    }

    public HomeIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with this view as the root, so the layout's children become children of this
     * LinearLayout and are looked up from it.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.view_home_icon, this);
        ivIcon = view.findViewById(R.id.iv_icon);
        text = view.findViewById(R.id.text);
    }

    /**
     * Only the icon is faded; the label keeps its own alpha.
     */
    public void setIvAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha){
        ivIcon.setAlpha(alpha);
    }

    public void setTvVisibility(int visibility){
        text.setVisibility(visibility);
    }
}
