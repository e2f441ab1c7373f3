/*
 * Binds one activity record to a list row. It shows the record's time, lets JslUtils set the
 * action text from the record's tag, and then has DynamicViewUtil build the content area for that
 * record inside the row's container.
 */
package cn.elvenia.jishulink.ui.dynamic.vh;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.DataFileDynamic;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.DynamicViewUtil;
import cn.elvenia.jishulink.utils.JslUtils;

public class DynamicItem implements BindLayoutData {
    private DataFileDynamic data;

    public DynamicItem(DataFileDynamic data) {
        this.data = data;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // A null record or holder leaves the row unbound.
        if (data == null || holder == null) return;
        holder.setText(R.id.tv_dynamic_time, data.occurredOn);

        TextView tvDynamicAction = (TextView) holder.findView(R.id.tv_dynamic_action);
        JslUtils.setDynamicAction(tvDynamicAction, data.tag);

        RelativeLayout rlDynamicContent = (RelativeLayout) holder.findView(R.id.rl_dynamic_content);
        // Rows can be reused, so the container is emptied first. Without this, the views for the
        // new record would stack on top of the previous record's views.
        rlDynamicContent.removeAllViews();

        Context context = holder.getContext();
        // With no context the content area stays empty, while the time and action text are still
        // set.
        if (context != null) {
            DynamicViewUtil.addDynamicView(context, rlDynamicContent, data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_dynamic;
    }
}
