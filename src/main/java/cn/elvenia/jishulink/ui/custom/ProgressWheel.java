/*
 * A ProgressBar that adds no behaviour. Its three constructors pass straight through, so it can be
 * built in code or inflated from XML, with or without a default style attribute.
 */
package cn.elvenia.jishulink.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning wait indicator shown while a page loads.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
