/*
 * Binds one row of tag search results. It shows the tag's name and passes the whole tag object to
 * a selection callback when the row is tapped.
 */
package cn.elvenia.jishulink.ui.publish.vh;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchTagDataHolder implements BindLayoutData {

    private Tpoint tpoint;
    private Action1<Tpoint> choseAction;

    public SearchTagDataHolder(Tpoint tpoint, Action1<Tpoint> choseAction) {
        this.tpoint = tpoint;
        this.choseAction = choseAction;
    }

    /**
     * Lets callers read back which tag a row holds.
     */
    public Tpoint getTpoint() {
        return tpoint;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // A null tag leaves the row untouched: no name is set and no click listener is attached by
        // this call.
        if (tpoint==null){
            return;
        }

        holder.setText(R.id.tv_name,tpoint.name);

        // The listener goes on the whole row view, not just the name text, so a tap anywhere on
        // the row selects the tag.
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (choseAction!=null){
                    choseAction.call(tpoint);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_chose_tag;
    }
}
