/*
 * Binds one entry of the main message list (icon, title and unread badge) and forwards taps on the
 * row to an action supplied by the caller.
 */
package cn.elvenia.jishulink.ui.msg.viewholder;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.daimajia.swipe.SwipeLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MainMsgData implements BindLayoutData {

    private int drawableId;
    private String txt;
    /**
     * Unread count, to be set before binding; the badge shows only when it is above zero and is
     * GONE otherwise.
     */
    public int count;

    private Action1<Integer> clickAction;

    public MainMsgData(int drawableId, String txt, Action1 act) {
        this.drawableId = drawableId;
        this.txt = txt;
        this.clickAction = act;
    }

    @Override
    public void bindData(BaseViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }

        viewHolder.setText(R.id.tv_title, this.txt);
        viewHolder.loadImgRes(R.id.iv_avatar, this.drawableId);
        viewHolder.setText(R.id.tv_dots, String.valueOf(count)).setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        // The row's root view must be a SwipeLayout. Right swiping is turned off, so the row only
        // reacts to the click set below.
        SwipeLayout swipeLayout = (SwipeLayout) viewHolder.getContentView();
        swipeLayout.setRightSwipeEnabled(false);

        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The action is optional and always receives null rather than a position.
                if (MainMsgData.this.clickAction != null) {
                    MainMsgData.this.clickAction.call(null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_msg;
    }
}
