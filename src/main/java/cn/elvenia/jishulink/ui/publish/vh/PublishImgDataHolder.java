/*
 * Binds one selected-image tile on the publish screen. It loads the image from its path and, when
 * the remove button is tapped, reports the tile's current adapter position to a removal callback.
 */
package cn.elvenia.jishulink.ui.publish.vh;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PublishImgDataHolder implements BindLayoutData {
    private String imgPath;
    private Action1<Integer> action;

    public PublishImgDataHolder(String imgPath, Action1<Integer> action) {
        this.imgPath = imgPath;
        this.action = action;
    }


    @Override
    public void bindData(final BaseViewHolder holder) {
        holder.loadImgUrl(R.id.image,imgPath);

        holder.findView(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so
                // removals that shift earlier items don't make it stale. A negative value means
                // the holder has no current place and is ignored.
                int position = holder.getAdapterPosition();
                if (position>=0&&action!=null){
                    action.call(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_img;
    }
}
