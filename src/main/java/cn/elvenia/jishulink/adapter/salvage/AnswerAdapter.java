/*
 * Binds answer entries into list rows: convert passes each item to bindAnswer, which fills the
 * question title, the answer summary, the counters and the creation time, and shows or hides fixed
 * views. clear empties the backing list without a redraw.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.Nullable;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.AnswerData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AnswerAdapter extends BaseQuickAdapter<AnswerData, BaseViewHolder> {


    public AnswerAdapter(int layoutResId, @Nullable List<AnswerData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerData item) {
        bindAnswer(helper, item);
    }

    protected void bindAnswer(BaseViewHolder holder, AnswerData data) {
        // setGone(id, false) hides a view and setGone(id, true) shows it, so the more icon is
        // hidden and the time is shown.
        holder.setGone(R.id.iv_more, false)
                .setGone(R.id.tv_time, true)
                .setText(R.id.tv_time, data.createdOn);
        // The adopt badge is visible only when the answer is adopted.
        holder.setGone(R.id.ll_adopt, data.adopted);
        holder.setText(R.id.tv_title, data.qa.subject).setText(R.id.tv_content, data.briefBody);
        // The counts are joined with an empty string so they are passed as text; a bare int would
        // be read as a string resource id.
        holder.setText(R.id.tv_comment, data.replyCount + "");
        holder.setText(R.id.tv_praise, data.tickCount + "");
        holder.setGone(R.id.iv_content, false);
    }


    public void clear() {
        mData.clear();
    }
}
