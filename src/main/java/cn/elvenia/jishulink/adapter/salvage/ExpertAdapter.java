/*
 * Lists experts (ExpertInfo) with an invite button in a single-layout list. The followed flag
 * drives the button's selected state, its clickability and its label. The hosting screen receives
 * the button click through the adapter's child-click listener, and it reads or updates that flag
 * with getInvited and setSelect.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpertAdapter extends BaseQuickAdapter {

    public ExpertAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    public ExpertInfo getItem(int position) {
        return (ExpertInfo) super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        renderItem(helper, (ExpertInfo) item);
    }

    protected void renderItem(BaseViewHolder helper, ExpertInfo item) {
        Button invite = helper.getView(R.id.bt_invite_expert);
        invite.setSelected(item.followed);
        // An invited expert's button is made non-clickable, so it cannot be invited again from
        // this row.
        if (item.followed) {
            invite.setClickable(false);
            invite.setText("已邀请");
        } else {
            invite.setClickable(true);
            invite.setText("邀请");
        }
        helper.setText(R.id.tv_name, item.realName)
                .addOnClickListener(R.id.bt_invite_expert);
        ImageView avatar = helper.getView(R.id.iv_avatar);
        PhotoLoader.displayRound(mContext, avatar, item.avatar);
        // Industry and duties are joined with a space. "A" and "B" give "A B", duties alone give "
        // B", and both null give an empty string.
        String duty = "";
        if (item.industry != null) {
            duty = item.industry;
        }
        if (item.duties != null) {
            duty += (" " + item.duties);
        }
        helper.setText(R.id.tv_intro, duty);
    }

    /**
     * Only changes the flag. The caller must notify the adapter for the button to update.
     */
    public void setSelect(int position, boolean select) {
        ((ExpertInfo) mData.get(position)).followed = select;
    }

    public boolean getInvited(int position) {
        return ((ExpertInfo) mData.get(position)).followed;
    }

    /**
     * Clears the backing list without notifying the RecyclerView.
     */
    public void clear() {
        mData.clear();
    }
}
