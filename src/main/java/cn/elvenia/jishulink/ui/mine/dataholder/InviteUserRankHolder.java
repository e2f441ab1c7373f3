/*
 * Renders one row of the invite ranking: the name, the invite count and the rank. Ranks 1 to 3
 * appear as a medal image, and every other rank appears as a number. Tapping the row opens that
 * user's profile in OtherFileActivity. A tap does nothing on the signed-in user's own row or when
 * no context is available.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.RankUser;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 邀请注册排名列表holder
 */

public class InviteUserRankHolder implements BindLayoutData {
    private RankUser data;

    public InviteUserRankHolder(RankUser data){
        this.data = data;
    }
    @Override
    public void bindData(BaseViewHolder holder) {

        if (holder == null || data == null){
            return;
        }
        holder.setText(R.id.tv_name,data.realname);
        holder.setText(R.id.tv_invite_count, String.valueOf(data.inviteCount));
        // Records which rank view shows. Below, exactly one of ivLogo and tvRanking is made
        // visible.
        boolean logoVisible = true;
        TextView tvRanking = (TextView) holder.findView(R.id.tv_ranking);
        final ImageView ivLogo = (ImageView) holder.findView(R.id.iv_logo);
        switch (data.rank){
            case 1:
                ivLogo.setImageResource(R.drawable.ic_invite_rank_no1);
                break;
            case 2:
                ivLogo.setImageResource(R.drawable.ic_invite_rank_no2);
                break;
            case 3:
                ivLogo.setImageResource(R.drawable.ic_invite_rank_no3);
                break;
            // Any rank outside 1 to 3, including 0, is shown as text. For example, rank 4 hides
            // the medal and shows "4".
            default:
                logoVisible = false;
                tvRanking.setText(String.valueOf(data.rank));
                break;
        }
        Systems.setVisible(ivLogo,logoVisible);
        Systems.setVisible(tvRanking,!logoVisible);
        final Context context = holder.getContext();
        // The listener is cleared first, so after the early return below the row has no click
        // action.
        holder.getContentView().setOnClickListener(null);
        // Compares the row's userId with the signed-in user's id from JslApplicationLike.me().
        // When they match, the row is the user's own and does not open a profile.
        if (context == null || TextUtils.equals(data.userId, JslApplicationLike.me().getUserId())){
            return;
        }
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                context.startActivity(OtherFileActivity.intentFor(context,data.userId));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invite_user_rank;
    }
}
