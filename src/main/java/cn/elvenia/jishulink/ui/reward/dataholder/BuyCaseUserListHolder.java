/*
 * Shows one buyer of a case as an item_buy_case_user row: the date, the buyer's name and avatar,
 * the case price, and a row click that opens that buyer's profile by user id. Each step depends on
 * the one before it. The date needs only the case. Name and avatar need a customer. Price and
 * click need both a context and a non-empty user id.
 */
package cn.elvenia.jishulink.ui.reward.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.CaseInfo;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BuyCaseUserListHolder implements BindLayoutData {

    private CaseInfo mCase;

    public BuyCaseUserListHolder(CaseInfo caseInfo) {
        mCase = caseInfo;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {

        if (mCase == null || holder == null) {
            return;
        }

        holder.setText(R.id.tv_date, DateUtil.getHorizontalDate(mCase.lastUpdateTime));

        final BaseUser user = mCase.customer;

        // Without a customer, the method returns after the date. Name, avatar, price and click
        // listener are not set by this call.
        if (user == null) {
            return;
        }

        holder.setText(R.id.tv_name, user.name);
        holder.loadImgUrl(R.id.iv_avatar, user.avatar);

        final Context context = holder.getContext();
        // An empty user id leaves both the price and the click handler cleared, because the profile
        // needs that id. Name and avatar are already shown.
        if (context == null || TextUtils.isEmpty(user.userId)) {
            holder.setText(R.id.tv_money, "");
            holder.getContentView().setOnClickListener(null);
            return;
        }

        // The price comes from the case, not the user, and is formatted into the cn_money string.
        holder.setText(R.id.tv_money, context.getString(R.string.cn_money, Systems.getFormatMoney(mCase.price)));

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // The user captured at bind time decides which profile opens. Rebinding this view
                // replaces the listener with one for the new user.
                context.startActivity(OtherFileActivity.intentFor(context, user.userId));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_buy_case_user;
    }
}
