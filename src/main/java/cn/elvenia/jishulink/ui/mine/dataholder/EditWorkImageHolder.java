/*
 * Binds one cover image in the work-editing grid. Each bind sets the tile's height from the static
 * width and loads the thumbnail into iv_cover with a default placeholder. Tapping the image opens
 * BigImageActivity with the original. Tapping iv_del hands the image's id to the callback, and
 * removing the image is left to that callback.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.BigImageActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 编辑工作封面图dataholder
 */

public class EditWorkImageHolder implements BindLayoutData{
    private Action1<String> action;
    private Image data;
    /**
     * This is shared by every instance and read on each bind. Set it before the list binds,
     * because the default of 0 gives zero-height tiles.
     */
    public static int width;

    public EditWorkImageHolder(Image image, Action1<String> action) {
        this.data = image;
        this.action = action;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        if (holder == null || data == null) {
            return;
        }
        View view = holder.getContentView();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = width;

        // The preview listener is attached to the view returned by loadImgUrl, separately from the
        // delete button's listener below.
        holder.loadImgUrl(R.id.iv_cover, data.thumbnail, R.drawable.default_img)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        Context context = holder.getContext();
                        if (context != null) {
                            // Opens the full-size original, not the thumbnail shown in the tile.
                            context.startActivity(BigImageActivity.intentFor(context, data.original));
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
        holder.findView(R.id.iv_del)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (action != null) {
                            // Only imageId is passed, so the callback has to find and drop the
                            // matching image itself.
                            action.call(data.imageId);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_edit_product_image;
    }
}
