/*
 * Text view that always claims focus, so TextView's marquee scrolling can run without real input
 * focus.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overrides only the reported state; actual focus is unchanged.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
