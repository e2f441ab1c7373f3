package cn.elvenia.jishulink.ui.msg.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.QaOrderDialogueMsg;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.msg.BusinessDialogueActivity;
import cn.elvenia.jishulink.utils.DateUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * One row of the business dialogue list. Tapping it opens the conversation with the target user
 * for that order.
 */
public class BusinessDialogueListHolder implements BindLayoutData {

    private QaOrderDialogueMsg msg;

    public BusinessDialogueListHolder(QaOrderDialogueMsg msg) {
        this.msg = msg;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        if(holder==null||msg==null) return;

        final BaseUser targetUser=msg.targetUser;
        // The click listener and the name and avatar are only bound when targetUser is present.
        // Otherwise those views are not touched.
        if(targetUser!=null) {
            holder.setText(R.id.tv_name,  targetUser.name);
            holder.loadImgUrl(R.id.iv_avatar, targetUser.avatar);

            holder.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Context context = holder.getContext();
                    if (context != null) {
                        // Passes the target's name, the target's userId and the dialogue's
                        // qaOrderId.
                        context.startActivity(BusinessDialogueActivity.intentFor(context,
                                targetUser.name,targetUser.userId,msg.qaOrderId));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        TextView tvCount = (TextView) holder.findView(R.id.tv_count);
        // The badge only shows positive counts. Zero or a negative value hides it with GONE.
        if (msg.unreadMessageCount > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(msg.unreadMessageCount));
        } else {
            tvCount.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_time, DateUtil.getExactTime(msg.lastMessageTime));
        holder.setText(R.id.tv_content, msg.reqDesc);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_business_dialogue;
    }
}
