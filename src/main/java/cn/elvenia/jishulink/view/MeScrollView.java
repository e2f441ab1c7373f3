package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The scroll container of the "me" page; NewMeFragment fades its header by the scroll offset.
 */
public class MeScrollView extends NestedScrollView {

    public MeScrollView(Context context) {
        super(context);
    }

    public MeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
