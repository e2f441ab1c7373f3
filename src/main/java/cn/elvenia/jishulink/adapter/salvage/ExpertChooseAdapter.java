/*
 * Binds expert rows: a duties/industry line, a name, a round avatar and a choose marker whose
 * visibility comes from a boolean list kept beside the adapter's data. bindExpert reads that list
 * by layout position, so every add path here grows it. Collection adds and initial data show the
 * marker, a single added expert hides it, and setViewVisible changes one flag and redraws.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExpertChooseAdapter extends BaseQuickAdapter {

    /**
     * One flag per data item, at the same index as mData; true shows img_choose_expert for that
     * row.
     */
    private List<Boolean> viewVisible = new ArrayList<>();

    public ExpertChooseAdapter(@LayoutRes int layoutResId, @Nullable List data) {

        super(layoutResId, data);

        // Seeds one true flag per initial item so both lists start the same length.
        for (int i = 0; i < mData.size(); i++) {
            viewVisible.add(true);
        }
    }

    protected void bindExpert(BaseViewHolder holder, ExpertInfo expertInfo) {

        StringBuilder builder = new StringBuilder();
        // With both values the line reads "duties丨industry", e.g. "Engineer丨Auto"; with only one,
        // that one stands alone; with neither it is empty.
        if (!TextUtils.isEmpty(expertInfo.duties) && !TextUtils.isEmpty(expertInfo.industry)) {
            //如果两个都有值，则表达式是  duties丨industry
            builder.append(expertInfo.duties)
                    .append("丨").append(expertInfo.industry);
        } else {
            if (!TextUtils.isEmpty(expertInfo.duties)) {
                builder.append(expertInfo.duties);
            }

            if (!TextUtils.isEmpty(expertInfo.industry)) {
                builder.append(expertInfo.industry);
            }
        }
        holder.setText(R.id.tv_show_content, builder.toString());
        holder.setText(R.id.text_name, expertInfo.name);

        ImageView img_choose_expert = (ImageView) holder.getView(R.id.img_choose_expert);
        // The flag list is indexed by layout position, so it must cover every bound row.
        boolean show = viewVisible.get(holder.getLayoutPosition());

        if (show) {
            img_choose_expert.setVisibility(View.VISIBLE);
        } else {
            img_choose_expert.setVisibility(View.GONE);
        }

        ImageView head_img = (ImageView) holder.getView(R.id.expert_head);
        PhotoLoader.displayRound(mContext, head_img, expertInfo.avatar);
    }

    public void setViewVisible(int position, boolean bool) {

        viewVisible.set(position, bool);
        notifyDataSetChanged();
    }

    public boolean getViewVisible(int position) {

        return viewVisible.get(position);
    }

    @Override
    public void addData(@NonNull Object data) {

        // The cast makes overload resolution pick addData(ExpertInfo), so untyped adds also grow
        // the flag list.
        addData((ExpertInfo) data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        bindExpert(helper, (ExpertInfo) item);
    }

    public void addData(@NonNull ExpertInfo data) {

        super.addData(data);
        // If the lists had the same length before this add, the gap is one and a single false flag
        // is appended, so the new expert starts with its marker hidden.
        if (mData.size() - viewVisible.size() > 0) {
            for (int i = 0; i < mData.size() - viewVisible.size(); i++) {
                viewVisible.add(false);
            }
        }
    }

    @Override
    public void addData(@NonNull Collection newData) {

        // Flags go in before the superclass inserts the items, so they already exist when the new
        // rows bind; these rows start with the marker shown.
        for (int i = 0; i < newData.size(); i++) {
            viewVisible.add(true);
        }
        super.addData(newData);
    }
}
