/*
 * Shows UserInSearch rows, each with a follow button, and keeps a Boolean follow flag for each row
 * in a separate list kept in the same order as the adapter data. The constructor and both addData
 * overloads append one flag per added item, taken from its followed field. setSelect overwrites a
 * flag, getFollowed reads one, and bindFollowUser reads the flag by layout position to set the
 * button. clear empties the data and the flags together, so the two lists stay the same length.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.UserInSearch;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FollowUserAdapter extends BaseQuickAdapter<UserInSearch, BaseViewHolder> {

    /**
     * Index i holds the flag for row i. Adding or removing rows without updating this list would
     * put flags on the wrong rows.
     */
    private List<Boolean> viewVisible = new ArrayList<>();

    public FollowUserAdapter(@LayoutRes int layoutResId, @Nullable List<UserInSearch> data) {
        super(layoutResId, data);
        // A null or empty list leaves the flags empty. Otherwise there is one flag per initial
        // item, in list order.
        if (Collections.isNotEmpty(data)) {
            for (int index = 0; index < data.size(); index++) {
                viewVisible.add(data.get(index).followed);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInSearch item) {
        bindFollowUser(holder, item);
    }

    /**
     * 是否关注
     */
    public void setSelect(int position, boolean isSelect) {
        // The position must already have a flag, or List.set throws IndexOutOfBoundsException. The
        // button changes only after the row is bound again.
        viewVisible.set(position, isSelect);
    }

    public void addData(@NonNull UserInSearch data) {
        super.addData(data);
        // The flag is appended after the row, so both end up at the same index.
        viewVisible.add(data.followed);
    }

    @Override
    public void addData(@NonNull Collection<? extends UserInSearch> newData) {
        super.addData(newData);
        List<UserInSearch> data;
        // A non-List collection is copied to get indexed access. Its iteration order decides the
        // order of the flags.
        if (newData instanceof List) {
            data = (List<UserInSearch>) newData;
        } else {
            data = new ArrayList<>(newData);
        }
        for (int index = 0; index < data.size(); index++) {
            viewVisible.add(data.get(index).followed);
        }
    }

    protected void bindFollowUser(BaseViewHolder holder, UserInSearch item) {
        Button btFollow = holder.getView(R.id.bt_invite_expert);
        // A true flag shows the followed label and selected state. A false flag shows the follow
        // label, unselected.
        btFollow.setText(viewVisible.get(holder.getLayoutPosition()) ? "已关注" : "关注");
        btFollow.setSelected(viewVisible.get(holder.getLayoutPosition()));
        holder.setText(R.id.tv_name, item.userName)
                .addOnClickListener(R.id.bt_invite_expert);
        ImageView ivHead = holder.getView(R.id.iv_avatar);
        PhotoLoader.displayRound(mContext, ivHead, item.avatar);
        // Only the exact value "APPROVED" shows the badge and the fixed official intro.
        if (item.organizationCert != null && item.organizationCert.equals("APPROVED")) {
            holder.setVisible(R.id.iv_organization, true)
                    .setText(R.id.tv_intro, "已认证的官方账号");
        } else {
            holder.setVisible(R.id.iv_organization, false);
            // For example, industry "Mech" and duties "Engineer" give "Mech Engineer". A null
            // industry gives " Engineer" with a leading space, and both null give "".
            holder.setText(R.id.tv_intro,
                    ((item.industry != null ? item.industry : "") +
                            (item.duties != null ? " " + item.duties : ""))
            );
        }
    }

    public boolean getFollowed(int position) {
        return viewVisible.get(position);
    }

    /**
     * Clears the adapter data and its flags, so the next rows start again at flag 0.
     */
    public void clear() {
        // This does not notify the list view, so the caller must refresh it.
        mData.clear();
        viewVisible.clear();
    }
}
