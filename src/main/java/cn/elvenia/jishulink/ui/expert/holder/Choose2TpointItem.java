/*
 * Binds one Tpoint row: the title shows its name, and each of its relatives becomes a child view
 * in a flexbox built by FlexViewUtils.expertTpointCView. That builder receives the shared action,
 * so taps on those children can report the chosen Tpoint.
 */
package cn.elvenia.jishulink.ui.expert.holder;

import android.content.Context;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.utils.Collections;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class Choose2TpointItem implements BindLayoutData {
    private Tpoint tpoint;
    private Action1<Tpoint> action;
    private Context context;

    public Choose2TpointItem(Context context, Tpoint tpoint, Action1<Tpoint> action) {
        this.context = context;
        this.tpoint = tpoint;
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || tpoint == null) {
            return;
        }
        holder.setText(R.id.tv_title, tpoint.name);

        FlexboxLayout flexboxLayout = (FlexboxLayout) holder.findView(R.id.flex_layout);
        // Holders are reused, so the flexbox is cleared first; without this, children from a
        // previously bound row would stay and new ones would be appended after them.
        flexboxLayout.removeAllViews();

        List<Tpoint> relatives = tpoint.relatives;

        // With no relatives the title still shows and the flexbox stays empty.
        if (Collections.isEmpty(relatives)) {
            return;
        }

        for (Tpoint relative : relatives) {
            flexboxLayout.addView(FlexViewUtils.expertTpointCView(context, relative, action));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tpoint_choose_2;
    }
}
