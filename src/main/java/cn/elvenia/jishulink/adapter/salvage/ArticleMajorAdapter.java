/*
 * Shows topic names in a fixed top-list row layout. The adapter starts with no data, and each
 * bound name view is marked selected when its topic is followed, so the layout can style followed
 * topics through the selected state.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.NewMajorData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ArticleMajorAdapter extends BaseQuickAdapter<NewMajorData, BaseViewHolder> {


    public ArticleMajorAdapter() {
        super(R.layout.item_major_feed_top_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewMajorData item) {
        bindMajor(helper, item);
    }

    protected void bindMajor(BaseViewHolder holder, NewMajorData collectionData) {
        TextView title = (TextView) holder.getView(R.id.tv_name);
        // Selected is set on every bind, both true and false, so a recycled row drops the previous
        // item's state.
        title.setSelected(collectionData.isFollowed());
        title.setText(collectionData.getTopicName());
    }
}
