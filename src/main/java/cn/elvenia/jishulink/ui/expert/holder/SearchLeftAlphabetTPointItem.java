/*
 * Binds one letter heading and the Tpoints under it: the title shows this Tpoint's name, and each
 * relative becomes a flexbox child built by FlexViewUtils.expertTpointFView. Before a child is
 * built, its isChose flag is copied from any entry in selectedTPoint with the same non-empty
 * tPointId. This way choices held elsewhere show up whenever the row binds.
 */
package cn.elvenia.jishulink.ui.expert.holder;

import android.content.Context;
import android.text.TextUtils;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.utils.Collections;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

//字母和它下面的信息
public class SearchLeftAlphabetTPointItem implements BindLayoutData {
    private Tpoint tpoint;
    private Action1<Tpoint> action;
    private Context context;
    private List<Tpoint> selectedTPoint;

    public SearchLeftAlphabetTPointItem(Context context, Tpoint tpoint, List<Tpoint> selectedTPoint, Action1<Tpoint> action) {
        this.context = context;
        this.tpoint = tpoint;
        this.selectedTPoint = selectedTPoint;
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || tpoint == null) {
            return;
        }
        holder.setText(R.id.tv_title, tpoint.name);

        FlexboxLayout flexboxLayout = (FlexboxLayout) holder.findView(R.id.flex_layout);
        // Cleared first, so a reused holder neither keeps nor appends to an earlier row's
        // children.
        flexboxLayout.removeAllViews();

        List<Tpoint> relatives = tpoint.relatives;

        if (Collections.isEmpty(relatives)) {
            return;
        }

        for (Tpoint relative : relatives) {
            //如果是选中的
            if (Collections.isNotEmpty(selectedTPoint)) {
                for (Tpoint selected : selectedTPoint) {
                    if (selected != null && !TextUtils.isEmpty(selected.tPointId) && selected.tPointId.equals(relative.tPointId)) {
                        relative.isChose = selected.isChose;
                    }
                }
            }
            flexboxLayout.addView(FlexViewUtils.expertTpointFView(context, relative, action));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tpoint_choose_2;
    }
}
