/*
 * Binds one expert card: name, avatar, description, a follow button, a profile summary with the
 * work years highlighted, and an optional paid Q&A block. The follow and appointment taps send
 * requests through RetrofitUtil; only on success do they mark the model followed or open the paid
 * detail screen. A tap on the card opens the expert's profile. Each bind sets the follow button's
 * text, colors and listener through setFollowStyle.
 */
package cn.elvenia.jishulink.ui.expert.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ExpertListItem implements BindLayoutData {
    private ExpertInfo data;
    private final int COLOR_WHITE = Color.parseColor("#FFFFFF");
    private final int BG_UNFOLLOW;
    private final int BG_FOLLOWED;
    private final int COLOR_BLUE24;
    private static final String BLUE_PATTERN = "#248bd2";
    private static final String ORANGE_PATTERN = "#FFA300";
    /**
     * Controls the bargain-price badge; the one-argument constructor leaves it false, so that
     * badge stays hidden for items built that way.
     */
    private boolean type;

    public ExpertListItem(ExpertInfo data, boolean type) {
        COLOR_BLUE24 = Color.parseColor(BLUE_PATTERN);
        BG_UNFOLLOW = R.drawable.round_rect3_transparent_blue24;
        BG_FOLLOWED = R.drawable.round_rect3_gray_d8;
        this.data = data;
        this.type = type;
    }
    public ExpertListItem(ExpertInfo data) {
        COLOR_BLUE24 = Color.parseColor(BLUE_PATTERN);
        BG_UNFOLLOW = R.drawable.round_rect3_transparent_blue24;
        BG_FOLLOWED = R.drawable.round_rect3_gray_d8;
        this.data = data;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null) {
            return;
        }
        Context context = holder.getContext();

        holder.setText(R.id.tv_desp, data.description);
        holder.loadImgUrlRound(R.id.iv_avatar, data.avatar);
        // The certified real name is shown only when it is non-empty and allowed to be public;
        // otherwise realName is used.
        holder.setText(R.id.tv_name, (!TextUtils.isEmpty(data.certRealname) && data.certAllowPublic ? data.certRealname : data.realName));

        final TextView focusView = (TextView) holder.findView(R.id.tv_focus);
        //自己的话不显示关注按钮
        Systems.setVisible(focusView, !TextUtils.equals(data.userId, JslApplicationLike.me().getUserId()));
        // A followed expert gets the grey style and a null listener, which also removes any click
        // left on a reused button.
        if (data.followed) {
            setFollowStyle(focusView, "已关注", COLOR_WHITE, BG_FOLLOWED, null);
        } else {
            View.OnClickListener click = null;
            //自己的话不能关注自己
            if (TextUtils.isEmpty(JslApplicationLike.me().getUserId())) {
                // An empty user id means nobody is logged in, so the tap opens the login screen
                // instead of sending a request.
                click = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, FragmentLoginSNSActivity.class));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                };
            } else if (!TextUtils.equals(JslApplicationLike.me().getUserId(), data.userId)) {
                // Reached only when a logged-in user views someone else's card; on the user's own
                // card click stays null and the hidden button gets no listener.
                click = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The user id is read again at tap time, not taken from bind time. On
                        // success the model is marked followed and the button is restyled.
                        RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), ExpertListItem.this.data.userId)
                                .compose(new ApiTransform<>(context))
                                .subscribe(new HttpObserver<Object>() {
                                    @Override
                                    public void onNext(Object object) {
                                        super.onNext(object);
                                        // 已经关注过了
                                        ExpertListItem.this.data.followed = true;
                                        setFollowStyle(focusView, "已关注", COLOR_WHITE, BG_FOLLOWED, null);
                                    }
                                });
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                };
            }
            // Unfollowed cards always take this blue style, with click being the login opener, the
            // follow request, or null.
            setFollowStyle(focusView, "+关注", COLOR_BLUE24, BG_UNFOLLOW, click);
        }

        // Summary lines: social titles joined by "、" (only when present), then industry and duties
        // joined by " | ", then education and work years joined by " | ". The last two lines are
        // always added, so either can be empty.
        List<String> skill = new ArrayList<String>(3);

        if (Collections.isNotEmpty(data.socialTitle)) {
            skill.add(TextUtils.join("、", data.socialTitle));
        }

        List<String> industry = new ArrayList(2);
        Systems.addStr2List(data.industry, industry);
        Systems.addStr2List(data.duties, industry);
        skill.add(TextUtils.join(" | ", industry));

        industry.clear();
        Systems.addStr2List(data.education, industry);
        // milestone is null when workAge is zero or less, so no work-years text is added and no
        // highlight is applied below.
        String milestone = data.workAge > 0 ? String.valueOf(data.workAge) : null;
        Systems.addStr2List(milestone != null ? "工作 " + milestone + " 年" : null, industry);
        skill.add(TextUtils.join(" | ", industry));

        CharSequence content = TextUtils.join("\n", skill);
        if (data.workAge > 0) {
            // Example: workAge 5 gives milestone "5" and a last line ending in "工作 5 年". Because
            // that line comes last, lastIndexOf finds this 5 rather than any earlier one. That
            // one-character range is passed with the blue color and a 1.1 factor to
            // Systems.getLargeColorTxt.
            int lastIdx = content.toString().lastIndexOf(milestone);
            content = Systems.getLargeColorTxt(content, lastIdx, lastIdx + milestone.length(), COLOR_BLUE24, 1.1f);
        }

        TextView skillView = (TextView) holder.findView(R.id.tv_skill);
        skillView.setText(content);

        //下面的问答部分
        final PayAnswer payAnswer = data.pa;

        final View qaLayout = holder.findView(R.id.ll_qa);
        final TextView timesView = (TextView) holder.findView(R.id.tv_times);
        if (payAnswer != null) {
            // The remaining-count label appears only when the count is above zero and the offer is
            // open; otherwise it is hidden.
            if (payAnswer.volumeCount > 0 && !payAnswer.closed) {
                JslUtils.setVisible(timesView, true);
                timesView.setText(JslUtils.getSpannableString(context, R.string.pay_answer_count, 16, BLUE_PATTERN, payAnswer.volumeCount));
            } else {
                JslUtils.setVisible(timesView, false);
            }

            // With a discount, the discounted price becomes the main price and the full price is
            // shown struck through beside it; without a discount, the struck-through text is
            // empty.
            holder.setText(R.id.tv_price, JslUtils.getSpannableString(context, R.string.price_per_time, 18, ORANGE_PATTERN, JslUtils.getPaidQaPriceStr(payAnswer.discountAvailable ? payAnswer.discountedPrice : payAnswer.price)));
            JslUtils.setVisible(holder.findView(R.id.iv_bargain_price), payAnswer.discountAvailable && type);

            TextView originPriceView = (TextView) holder.findView(R.id.tv_origin_price);
            originPriceView.setText(payAnswer.discountAvailable ? "¥" + String.valueOf(payAnswer.price) + " " : "");
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            View btnAppoint = holder.findView(R.id.btn_appoint);
            btnAppoint.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // On the user's own card, a tap on the appointment button does nothing beyond
                    // recording the click.
                    if (TextUtils.equals(JslApplicationLike.me().getUserId(), data.userId)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // The detail screen opens only after this request succeeds, and it uses the
                    // PayAnswer returned by the server rather than the one bound here.
                    RetrofitUtil.getApi().payAnswer(payAnswer.payAnswerId)
                            .compose(new ObjTransform<>(context))
                            .subscribe(new HttpObserver<PayAnswer>() {
                                @Override
                                public void onNext(PayAnswer ob) {
                                    super.onNext(ob);
                                    context.startActivity(PaidBusinessDetailActivity.intentFor(context, ob, data.userId));
                                }
                            });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            qaLayout.setVisibility(View.VISIBLE);
        } else {
            // Without a paid answer, the count label, the bargain badge and the whole Q&A block
            // are hidden, so a reused holder shows none of them.
            JslUtils.setVisible(timesView, false);
            JslUtils.setVisible(holder.findView(R.id.iv_bargain_price), false);

            qaLayout.setVisibility(View.GONE);
        }

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                context.startActivity(OtherFileActivity.intentFor(context,data.userId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sets text, color, background resource and listener together; a null click clears the
     * listener, and a null view is ignored.
     */
    public void setFollowStyle(TextView tv, String txt, int color, int bg, View.OnClickListener click) {
        if (tv == null) {
            return;
        }
        tv.setText(txt);
        tv.setTextColor(color);
        tv.setBackgroundResource(bg);
        tv.setOnClickListener(click);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_expert_list;
    }
}
