/*
 * Binds one full image in the work detail list. Tapping it opens the same URL in BigImageActivity.
 * WorkDetailActivity creates one of these per image of the work it shows.
 */
package cn.elvenia.jishulink.ui.info.dataholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.BigImageActivity;

public class WorkDetailImageItem implements BindLayoutData {
    private Image data;

    public WorkDetailImageItem(Image data) {
        this.data = data;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // The context is not checked here, unlike in UserWorkImageItem; it is checked at click
        // time below.
        if (data == null || holder == null) {
            return;
        }

        // Unlike the list rows, this cell loads data.original, with default_img as its
        // placeholder.
        holder.loadImgUrl(R.id.image, data.original, R.drawable.default_img)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = holder.getContext();
                        // The context is read when the tap happens, and a null context means the
                        // tap does nothing.
                        if (context != null) {
                            context.startActivity(BigImageActivity.intentFor(context, data.original));
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_work_detail_image;
    }
}
