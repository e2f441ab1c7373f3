/*
 * Shows a full-width popup, 350 dp tall, that lists the child channels of one parent channel and
 * reports a single pick through OnChannelChooseListener. setParentChannel fills the list. Tapping
 * a row reports that child, while the jump text reports the parent itself, and either way the
 * popup then closes. showAtLocation dims the host activity's window to 70% opacity and dismiss
 * restores full opacity, so the two stay paired.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ChannelData;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChooseChannelPop extends PopupWindow {
    private Activity activity;
    private OnChannelChooseListener listener;
    /**
     * Set by setParentChannel and null until then; the jump text passes it to the listener as it
     * is.
     */
    private ChannelData parentChannel;
    private ChannelAdapter channelAdapter;

    public ChooseChannelPop(Activity activity, OnChannelChooseListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        init();
    }

    private void init() {
        // Height is fixed at 350 dp, converted to pixels through ScreenUtil, while the width
        // follows the parent.
        setHeight(ScreenUtil.dip2px(350));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_choose_channel, null);
        setContentView(view);
        // Being outside-touchable and focusable lets a tap outside close the popup through the
        // overridden dismiss, which also lifts the dim.
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);

        TextView tvJump = (TextView) view.findViewById(R.id.tv_jump);
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reports the parent channel rather than a child, which is null if
                // setParentChannel was never called. The listener runs before dismiss, while the
                // window is still dimmed.
                listener.onChannelChoose(parentChannel);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        RecyclerView rvChannel = (RecyclerView) view.findViewById(R.id.rv_channel);
        rvChannel.setLayoutManager((new LinearLayoutManager(activity)));
        channelAdapter = new ChannelAdapter();
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reports the tapped child exactly as the adapter holds it, then closes.
                listener.onChannelChoose(channelAdapter.getItem(position));
                dismiss();
            }
        });
        rvChannel.setAdapter(channelAdapter);
    }

    public void setParentChannel(ChannelData parentChannel) {
        this.parentChannel = parentChannel;
        // parentChannel must be non-null here, since its children list is read directly. That list
        // replaces whatever the adapter showed before.
        channelAdapter.setNewData(parentChannel.children);
        // Expands all expandable rows at once, so nested channels show without an extra tap.
        channelAdapter.expandAll();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Undoes the 0.7 opacity set in showAtLocation. This runs on every dismiss, even when
        // nothing dimmed the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the host window behind the popup; dismiss sets alpha back to 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);

    }

    public interface OnChannelChooseListener {
        void onChannelChoose(ChannelData channelData);
    }

    /**
     * Chooses the layout from the item type: type 1 uses the level-one layout and type 2 the
     * level-two layout. Every row shows the name prefixed with '#', so 'Java' becomes '#Java'.
     */
    private class ChannelAdapter extends BaseMultiItemQuickAdapter<ChannelData, BaseViewHolder> {

        private ChannelAdapter() {
            // Starts with no data; setParentChannel supplies it.
            super(null);

            addItemType(1, R.layout.item_channel_level1);
            addItemType(2, R.layout.item_channel_level2);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelData item) {
            bindChannelItem(helper, item);
        }

        protected void bindChannelItem(BaseViewHolder helper, ChannelData channelData) {
            helper.setText(R.id.tv_name, "#" + channelData.name);
        }
    }
}
