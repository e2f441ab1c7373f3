/*
 * Shows one of another user's works on their profile page. The title comes from the work's name.
 * The cover is the first image's thumbnail, or the default image when there are no images. A tap
 * opens WorkDetailActivity for the whole ProductShow.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.model.entity.ProductShow;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.info.WorkDetailActivity;
import cn.elvenia.jishulink.utils.Collections;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 他人档案其它作品展示
 */

public class OtherResultItem implements BindLayoutData {
    private ProductShow data;

    public OtherResultItem(ProductShow data) {
        this.data = data;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        if (data == null || holder == null) {
            return;
        }
        holder.setText(R.id.tv_title, data.name);
        List<Image> imgs = data.imgs;
        // Only the first image is used as the cover. When the list has no images, the default
        // drawable is loaded from resources instead.
        if (Collections.isNotEmpty(imgs)){
            holder.loadImgUrl(R.id.iv_cover,imgs.get(0).thumbnail,R.drawable.default_img);
        }else {
            holder.loadImgRes(R.id.iv_cover,R.drawable.default_img);
        }
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The context is fetched when the tap happens rather than at bind time.
                Context context = holder.getContext();
                // The whole ProductShow is handed to intentFor, not just an id.
                context.startActivity(WorkDetailActivity.intentFor(context, data));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_other_result;
    }
}
