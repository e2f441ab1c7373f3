/*
 * Binds one evaluation row. When an author is present it shows the avatar and name, then the star
 * rating and time. Last comes the description, with a type prefix shown in orange.
 */
package cn.elvenia.jishulink.ui.business.dataholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.EvaluationListData;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.Systems;

public class PaidEvaluationItem implements BindLayoutData {
    /**
     * This field is static and mutable, so its value at bind time decides the prefix for every row
     * bound.
     */
    public static String SHOW_TYPE = "pay_project";
    private EvaluationListData data;

    public PaidEvaluationItem(EvaluationListData data) {
        this.data = data;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null) return;
        BaseUser user = data.author;
        if (user != null) {
            holder.loadImgUrlRound(R.id.iv_avatar, user.avatar);
            holder.setText(R.id.tv_name, user.name);
        }
        RatingBar ratingBar = holder.findView(R.id.rb_star);
        ratingBar.setRating(data.stars);
        holder.setText(R.id.tv_time, data.createOn);
        TextView evaluationView = holder.findView(R.id.tv_evaluation);
        // Only "pay_answer" gives "[答疑]"; the default "pay_project" and any other value give
        // "[项目]".
        String prefix = TextUtils.equals(SHOW_TYPE, "pay_answer") ? "[答疑]" : "[项目]";
        String contentStr = prefix + (TextUtils.isEmpty(data.description) ? "" : data.description);
        // For example, the description "很好" becomes "[项目]很好" with the range [0,4) colored; an
        // empty description leaves only the prefix.
        evaluationView.setText(Systems.getSpannableTxt(contentStr, 0, prefix.length(), Color.parseColor("#FFA300")));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_paid_evaluation;
    }
}
