/*
 * Fills the header of the invite-registration ranking with the current user's rank, invite count
 * and coins earned. It also wires the invite button to open InviteRegisterActivity.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.RankUser;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.login.InviteRegisterActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 邀请注册排名列表头部holder
 */

public class InviteRankHeadHolder implements BindLayoutData{
    private RankUser data;

    public InviteRankHeadHolder(RankUser data){
        this.data = data;
    }
    @Override
    public void bindData(final BaseViewHolder holder) {

        if (data == null || holder == null){
            return;
        }
        // A rank of 0 means the user is not ranked yet, so a "no ranking yet" text replaces the
        // number. For example, rank 0 shows that text and rank 7 shows "7".
        holder.setText(R.id.tv_my_rank,data.rank == 0?"暂无排名":String.valueOf(data.rank));
        // Builds one line from inviteCount and awardCoin, for example inviteCount 3 and awardCoin
        // 30 give "已邀请人数：3 获得金币：30".
        holder.setText(R.id.tv_count,"已邀请人数："+data.inviteCount+
                " 获得金币："+data.awardCoin);
        final Context context = holder.getContext();
        // Both texts are filled before this check, so a missing context leaves only the invite
        // button unwired.
        if (context == null){
            return;
        }
        holder.findView(R.id.btn_invite)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        context.startActivity(InviteRegisterActivity.intentFor(context));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invite_ranking_head;
    }
}
