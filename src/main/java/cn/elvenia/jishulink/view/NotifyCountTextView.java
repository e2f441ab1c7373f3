package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "n new items" notice above a feed; the feeds show and hide it through setVisibility2.
 */
public class NotifyCountTextView extends AppCompatTextView {

    public NotifyCountTextView(Context context) {
        super(context);
    }

    public NotifyCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVisibility2(int visibility) {
        setVisibility(visibility);
    }
}
