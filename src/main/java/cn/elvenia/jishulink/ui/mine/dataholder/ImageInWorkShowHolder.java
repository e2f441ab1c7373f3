/*
 * Displays one image of a work as a thumbnail through PhotoLoader and opens the original in
 * BigImageActivity when tapped. Binding stops early when the holder, the image or the context is
 * missing. In that case neither the image nor the tap listener is set.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 作品中图片展示
 */

public class ImageInWorkShowHolder implements BindLayoutData {
    private Image image;

    public ImageInWorkShowHolder(Image image){
        this.image = image;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || image == null){
            return;
        }
        final Context context = holder.getContext();
        // The context captured here is reused later by the click listener. That is why binding
        // stops without it, rather than attaching a listener that has no context.
        if (context == null){
            return;
        }
        PhotoLoader.display(context, (ImageView) holder.findView(R.id.image),image.thumbnail);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens the original URL, while the list shows the thumbnail.
                context.startActivity(BigImageActivity.intentFor(context,image.original));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_image_in_work;
    }
}
