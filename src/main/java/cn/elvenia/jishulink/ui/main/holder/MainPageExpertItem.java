/*
 * Binds a recommended-expert card in the home feed, showing the time, a round avatar and the name.
 * Two optional summary lines are built by joining the non-empty parts with a space, and each
 * line's visibility follows whether its joined text is empty. Tapping the card opens the expert's
 * profile screen. The button gets a listener from UserUtils that wraps an action with an empty
 * body.
 */
package cn.elvenia.jishulink.ui.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Common;
import cn.elvenia.jishulink.model.entity.HomePageData;
import cn.elvenia.jishulink.model.entity.RecommendExpert;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UserUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MainPageExpertItem implements BindLayoutData {
    private HomePageData data;

    public MainPageExpertItem(HomePageData bean) {
        this.data = bean;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // The expert user is required in addition to the entry and its data. Without it nothing is
        // bound.
        if (holder == null || this.data == null || this.data.data == null || this.data.data.expertUser == null) {
            return;
        }

        holder.setText(R.id.tv_time, data.occurredOn);

        final RecommendExpert expert = data.data.expertUser;

        holder.loadImgUrlRound(R.id.iv_avatar, expert.avatar);
        holder.setText(R.id.tv_name, expert.name);

        // First line example: industry "Mechanical" and duty "Engineer" give "Mechanical
        // Engineer". If both are missing or empty, the text is empty and the line is hidden.
        List<String> strs = new ArrayList<>(2);
        Common common = expert.industry;
        if (common != null && !TextUtils.isEmpty(common.value))
            strs.add(common.value);

        common = expert.duty;
        if (common != null && !TextUtils.isEmpty(common.value))
            strs.add(common.value);

        String string = TextUtils.join(" ", strs);
        Systems.setVisible(holder.setText(R.id.tv_duty, string), !TextUtils.isEmpty(string));
        // The same list is reused for the second line, so it must be cleared or the industry and
        // duty would appear again.
        strs.clear();
        Systems.addStr2List(expert.degree, strs);
        // A workAge of 0 becomes null rather than "工作0年". A workAge of 5 becomes "工作5年".
        Systems.addStr2List(expert.workAge == 0 ? null : "工作" + expert.workAge + "年", strs);
        string = TextUtils.join(" ", strs);
        Systems.setVisible(holder.setText(R.id.tv_edu, string), !TextUtils.isEmpty(string));

        // The context is not null-checked here before being captured by the listeners.
        final Context context = holder.getContext();

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                context.startActivity(OtherFileActivity.intentFor(context,expert.userId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.findView(R.id.button).setOnClickListener(UserUtils.userListener(context, new Action0() {
            @Override
            public void call() {

            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_dynamic_expert;
    }
}
