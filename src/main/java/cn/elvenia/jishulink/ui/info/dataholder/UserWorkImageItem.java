/*
 * Binds one image thumbnail inside a work row. Tapping it opens BigImageActivity with the image's
 * original URL. UserWorkItem creates one of these per image of a work.
 */
package cn.elvenia.jishulink.ui.info.dataholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.BigImageActivity;

public class UserWorkImageItem implements BindLayoutData {
    private Image data;

    public UserWorkImageItem(Image data) {
        this.data = data;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // Binding stops before any view is touched if the holder, image or context is missing. The
        // reused cell then keeps whatever it showed before.
        if (holder == null || data == null || holder.getContext() == null) {
            return;
        }

        holder.loadImgUrl(R.id.image, data.thumbnail, R.drawable.default_img)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = holder.getContext();
                        // The cell displays data.thumbnail, but the tap opens data.original.
                        context.startActivity(BigImageActivity.intentFor(context, data.original));
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_work_list_image;
    }
}
