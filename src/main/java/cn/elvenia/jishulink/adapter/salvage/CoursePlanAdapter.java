/*
 * Binds collected or planned courses (CollectionData) to a single-layout list whose row layout is
 * supplied by the caller. The type string chosen at construction switches the third line: "PLAN"
 * shows when the course was last studied, and any other type shows a play count. Prices and covers
 * are handled the same way for both.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CollectionData;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoursePlanAdapter extends BaseQuickAdapter {
    private String type;

    public CoursePlanAdapter(int layoutResId, @Nullable List<CollectionData> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        renderItem(helper, (CollectionData) item);
    }

    protected void renderItem(BaseViewHolder helper, CollectionData item) {
        // The title is treated as HTML, so markup in it is rendered rather than shown literally.
        helper.setText(R.id.tv_title, Html.fromHtml(item.title));
        // Whether a course is free is decided from price, but the amount shown comes from
        // finalDiscount. For example, price "99.00" with finalDiscount "49.00" shows "￥49.00".
        if (item.price.equals("0.00")) {
            helper.setText(R.id.tv_price, "免费");
        } else {
            helper.setText(R.id.tv_price, "￥" + item.finalDiscount);
        }
        if (type.equals("PLAN")) {
            helper.setText(R.id.tv_play_count, "上次学习：" + item.createdOn);
        } else {
            helper.setText(R.id.tv_play_count, item.playCount + "次播放");
        }
        ImageView iv_Cover = helper.getView(R.id.iv_cover);
        // An empty or null cover hides the image, and a non-empty one re-shows it, which resets
        // recycled rows.
        if (TextUtils.isEmpty(item.cover)) {
            iv_Cover.setVisibility(View.GONE);
        } else {
            iv_Cover.setVisibility(View.VISIBLE);
            PhotoLoader.displayCorner(mContext, iv_Cover, item.cover);
        }
    }

    /**
     * Clears the backing list without notifying the RecyclerView; the caller must refresh.
     */
    public void clear() {
        mData.clear();
    }
}
