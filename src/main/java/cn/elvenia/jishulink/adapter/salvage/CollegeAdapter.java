/*
 * Binds course entries into rows that show title, price, play count and a rounded cover. convert
 * passes each item to bindCourse, and clear empties the backing list without a redraw.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CollegeAdapter extends BaseQuickAdapter<CourseDetail, BaseViewHolder> {


    public CollegeAdapter(@LayoutRes int layoutResId, @Nullable List<CourseDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseDetail item) {
        bindCourse(helper, item);
    }

    protected void bindCourse(BaseViewHolder holder, CourseDetail data) {

        holder.setText(R.id.tv_title, data.title);
        // price is compared with the exact string 0.00, which shows the free label; other
        // spellings such as "0" do not match and are shown after the currency sign.
        if (data.price.equals("0.00")) {
            holder.setText(R.id.tv_price, "免费");
        } else {
            holder.setText(R.id.tv_price, "￥" + data.price);
        }
        // The play count is followed by a fixed suffix, e.g. 12 becomes "12 次播放".
        holder.setText(R.id.tv_play_count, data.playCount + " 次播放");

        ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);
        PhotoLoader.displayCorner(mContext, ivCover, data.cover);
    }


    public void clear() {
        mData.clear();
    }
}
