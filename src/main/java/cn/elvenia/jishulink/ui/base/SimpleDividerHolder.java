/*
 * List row that draws a plain divider: getLayoutId names the view_simple_divider layout, and
 * bindData sets its view to the given height and color.
 */
package cn.elvenia.jishulink.ui.base;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

public class SimpleDividerHolder implements BindLayoutData {
    private int mColor;
    private int mHeight;

    public SimpleDividerHolder(int color, int height) {
        mColor = color;
        mHeight = height;
    }

    @Override
    public void bindData(BaseViewHolder helper) {
        View view = helper.findView(R.id.view);
        // Changes the existing layout params in place; the height is in pixels as passed.
        view.getLayoutParams().height = mHeight;
        view.setBackgroundColor(mColor);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_simple_divider;
    }
}
