/*
 * Binds the header of a paid-service info list from data, which is either a PayAnswer (paid Q&A
 * offer) or a PayProject (project offer). bindData first derives the display values from whichever
 * type it finds: service label, current and struck-through original price, description, average
 * star rating, served-order count and a consult action. It then writes these into the layout. The
 * served count decides whether the count labels show. Comparing visitedId with the logged-in
 * user's id decides whether the consult button shows. Rule and consult taps go through ruleAction
 * and the derived consult action; the consult action is handed to UserUtils.loginOrCall.
 */
package cn.elvenia.jishulink.ui.business.dataholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Counter;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.business.AppointPaidQaActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UserUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;

public class PaidInfoHeadItem implements BindLayoutData {
    /**
     * Only PayAnswer and PayProject are recognised; any other value leaves the defaults below,
     * giving empty texts, zero stars, zero served orders and a null consult action.
     */
    private Serializable data;
    private Action0 ruleAction;
    /**
     * A user id that is compared with the logged-in user's id and passed as the "answerId" extra
     * when the project consult screen opens.
     */
    private String visitedId;

    public PaidInfoHeadItem(Serializable data, String visitedId, Action0 ruleAction) {
        this.data = data;
        this.ruleAction = ruleAction;
        this.visitedId = visitedId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_paid_info_head;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Defaults apply when data matches neither type, so every view is still given a value on
        // each bind.
        String name = "";
        String original = "";
        SpannableString cost = new SpannableString("");
        String description = "";
        float star = 0;
        String way = "";
        int serve = 0;
        Action0 consultAction = null;

        final Context context = holder.getContext();
        if (context == null)
            return;
        if (data instanceof PayAnswer) {
            // Shown price is discountedPrice when discountAvailable, and the regular price then
            // moves to the struck-through original; without a discount, original stays empty and
            // nothing is struck through. Example: price 100, discountedPrice 80, discount on gives
            // a size-18 price in #fd7b68 built from 80, and 100 as the original.
            final PayAnswer payAnswer = (PayAnswer) data;
            way = context.getString(R.string.paid_qa);
            name = context.getString(R.string.money_per_time, JslUtils.getPaidQaPriceStr(payAnswer.price));
            description = payAnswer.description;
            star = payAnswer.star;
            // Served count for Q&A adds successful and completed orders, so either kind alone
            // makes it non-zero.
            serve = payAnswer.successOrderCount + payAnswer.completeOrderCount;
            cost = JslUtils.getSpannableString(context, R.string.price_per_time, 18, "#fd7b68",
                    JslUtils.getPaidQaPriceStr(payAnswer.discountAvailable ? payAnswer.discountedPrice : payAnswer.price));
            original = payAnswer.discountAvailable ? context.getString(R.string.price_per_time, JslUtils.getPaidQaPriceStr(payAnswer.price)) : "";
            consultAction = new Action0() {
                @Override
                public void call() {
                    context.startActivity(AppointPaidQaActivity.intentFor(context, payAnswer.payAnswerId));
                }
            };
        } else if (data instanceof PayProject) {
            final PayProject project = (PayProject) data;
            way = context.getString(R.string.project_accept);
            name = context.getString(R.string.money_per_day, project.price);
            cost = JslUtils.getSpannableString(context, R.string.money_rmb_per_day, 18, "#fd7b68", project.price);
            description = project.description;
            Counter counter = project.counter;
            // A missing counter is replaced by a fresh Counter so the reads below never
            // dereference null.
            counter = counter == null ? new Counter() : counter;
            // Average is totalStars divided by evaluationCount, with zero evaluations giving 0
            // instead of a division by zero; the float cast matters, e.g. 14 stars over 3
            // evaluations gives 4.67 instead of the integer result 4.
            star = counter.evaluationCount == 0 ? 0 : (float) counter.totalStars / counter.evaluationCount;
            serve = counter.completeCount;
            consultAction = new Action0() {
                @Override
                public void call() {
                    // Project consult opens the publish screen in "NEED" mode, carrying visitedId
                    // and source "1" as extras.
                    Intent intent = NewPublishActivity.instancePublishActivity(context, "NEED");
                    intent.putExtra("answerId", visitedId);
                    intent.putExtra("source", String.valueOf(1));
                    context.startActivity(intent);
                }
            };
        }

        RatingBar rbStar = (RatingBar) holder.findView(R.id.rb_star);
        rbStar.setRating(star);
        holder.setText(R.id.tv_way, way);
        holder.setText(R.id.tv_desp, description);
        holder.setText(R.id.tv_price, cost);
        TextView tvOrigin = (TextView) holder.findView(R.id.tv_origin_price);
        tvOrigin.setText(original);
        // Strike-through is set on every bind; when original is empty there is simply nothing to
        // strike.
        tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // With no served orders both count labels are hidden; the right label uses INVISIBLE, not
        // GONE, so it still takes up space. The rating bar is visible in both branches.
        if (serve == 0) {
            holder.findView(R.id.tv_serve_left).setVisibility(View.GONE);
            holder.findView(R.id.tv_serve).setVisibility(View.GONE);
            holder.findView(R.id.tv_serve_right).setVisibility(View.INVISIBLE);
            rbStar.setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.tv_serve_left).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_serve, String.valueOf(serve)).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_serve_right).setVisibility(View.VISIBLE);
            rbStar.setVisibility(View.VISIBLE);
        }

        holder.findView(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ruleAction != null) {
                    ruleAction.call();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView tvConsult = (TextView) holder.findView(R.id.tv_consult);
        // On the logged-in user's own page the consult button is hidden, and the bottom bar is
        // shown only when there are served orders.
        if (TextUtils.equals(visitedId, JslApplicationLike.me().getUserId())) {
            tvConsult.setVisibility(View.GONE);
            Systems.setVisible(holder.findView(R.id.ll_bottom), serve != 0);
        } else {
            tvConsult.setVisibility(View.VISIBLE);
        }
        // Copied into a final local so the anonymous listener can capture it; it is null when data
        // is neither type.
        final Action0 action = consultAction;
        tvConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UserUtils.loginOrCall(context, action);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
