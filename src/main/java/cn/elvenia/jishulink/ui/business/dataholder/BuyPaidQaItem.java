/*
 * Binds one purchased paid Q&A order into a list row. It first writes the header texts. It then
 * turns the state code from JslUtils.getBuyPaidQaType into a status label, a time, an optional
 * reason, button labels with their listeners, and a rating. Next it rebuilds the foot area with at
 * most one of three sub-layouts. Clicks go three ways: the expert name fetches IM info and opens a
 * chat, the content area fetches the answer and opens its detail screen, and the detail link opens
 * the order detail. Order actions are forwarded to the constructor's callbacks, which may be null.
 */
package cn.elvenia.jishulink.ui.business.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.IMUserInfo;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayAnswerDetail;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;
import cn.elvenia.jishulink.ui.business.PaidQaDetailActivity;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import vv.cc.tt.misc.ToastInstance;

public class BuyPaidQaItem implements BindLayoutData {
    private PayAnswerDetail data;
    /**
     * Each callback may be null, and every listener checks before calling, so a missing callback
     * makes its button click a no-op.
     */
    private Action1<PayAnswerDetail> cancelAction = null;
    private Action1<PayAnswerDetail> voteAction = null;
    private Action1<PayAnswerDetail> appealAction = null;
    private Action1<PayAnswerDetail> cancelAppeal = null;
    private Action1<PayAnswerDetail> payAction = null;

    public BuyPaidQaItem(PayAnswerDetail data, Action1<PayAnswerDetail> payAction,
                         Action1<PayAnswerDetail> cancelAction, Action1<PayAnswerDetail> voteAction,
                         Action1<PayAnswerDetail> appealAction, Action1<PayAnswerDetail> cancelAppealAction) {
        this.data = data;
        this.cancelAction = cancelAction;
        this.voteAction = voteAction;
        this.appealAction = appealAction;
        this.cancelAppeal = cancelAppealAction;
        this.payAction = payAction;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (data == null || holder == null) {
            return;
        }
        holder.setText(R.id.tv_id, "订单号：" + data.orderId);
        // For example, a price of 50 gives "￥50/次".
        holder.setText(R.id.tv_price, "￥" + data.price + "/次");
        holder.setText(R.id.tv_service, data.answerContent);
        int type = JslUtils.getBuyPaidQaType(data);

        String status = "";
        String time = "";
        String reason = "";
        String reasonHint = "";
        String btnLeft = "";
        String btnRight = "";
        String voteContent = "";
        // The value -1 is only a default; the rating block also needs a non-empty voteContent, and
        // only codes 209 and 210 set one.
        int stars = -1;
        View.OnClickListener listenerLeft = null;
        View.OnClickListener listenerRight = null;
        TextView detail = holder.findView(R.id.tv_detail);
        // By default the detail link is tv_detail in the row itself; when the button footer is
        // shown, it is swapped for tv_i_detail inside that footer.
        View detailClick = detail;
        // This resets a GONE left by an earlier bind of a recycled row that had showed buttons.
        detail.setVisibility(View.VISIBLE);
        final Context context = holder.getContext();
        // Without a context nothing can be inflated or started, so the row keeps its header texts
        // and the status, time and foot are left unbound.
        if (context == null) {
            return;
        }
        // order state codes as returned by JslUtils.getBuyPaidQaType
        switch (type) {
            case 201: // awaiting payment
                status = "待支付";
                time = data.placedTime;

                listenerLeft = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelAction != null) {
                            cancelAction.call(data);
                        }
                    }
                };
                listenerRight = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payAction != null) {
                            payAction.call(data);
                        }
                    }
                };
                btnLeft = "取消预约";
                btnRight = "付款";
                break;
            case 202: // paid, waiting for the expert
                status = "等待专家接单";
                time = data.placedTime;

                listenerLeft = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelAction != null) {
                            cancelAction.call(data);
                        }
                    }
                };
                btnLeft = "取消预约";
                break;
            // Code 205 sets no reason, buttons or rating, so the foot stays empty and tv_detail
            // stays visible.
            case 205: // accepted by the expert
                status = "专家已接单";
                time = data.placedTime;
                break;
            case 206: // completed by the expert
                status = "专家已确认完成";
                time = data.placedTime;

                listenerLeft = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appealAction != null) {
                            appealAction.call(data);
                        }
                    }
                };
                listenerRight = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voteAction != null) {
                            voteAction.call(data);
                        }
                    }
                };
                btnLeft = "申诉";
                btnRight = "评价";
                break;
            case 207: // appealing
                status = "申诉中";
                time = data.placedTime;

                listenerLeft = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelAppeal != null) {
                            cancelAppeal.call(data);
                        }
                    }
                };
                btnLeft = "撤销申诉";
                break;
            case 208: // appeal finished
                status = "申诉已结束";
                time = data.placedTime;

                listenerRight = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voteAction != null) {
                            voteAction.call(data);
                        }
                    }
                };
                btnRight = "评价";
                break;
            case 209: // voted
                status = "已评价";
                time = data.placedTime;

                // For 209 and 210 the rating block appears only if stars is non-zero and voteText
                // is non-empty.
                stars = this.data.star;
                voteContent = this.data.voteText;
                break;
            case 210: // done
                status = "订单已完成";
                time = data.placedTime;

                stars = this.data.star;
                voteContent = this.data.voteText;
                break;
            case 203: // canceled
                status = "订单已取消";
                time = data.placedTime;
                reasonHint = "【取消原因】";
                // The fallback text keeps the reason non-empty, so a canceled order always shows
                // the reason block.
                if (TextUtils.isEmpty(data.cancelReason)) {
                    reason = "没有填写取消原因";
                } else {
                    reason = data.cancelReason;
                }
                break;
            case 204: // rejected by the expert
                status = "专家拒绝接单";
                time = data.placedTime;
                reasonHint = "【拒单原因】";
                // An empty rejection reason leaves reason empty, and since 204 has no buttons the
                // foot ends up empty.
                if (TextUtils.isEmpty(data.cancelReason)) {
                    reason = "";
                } else {
                    reason = data.cancelReason;
                }
                break;
        }
        // A code matching no case leaves status and time as empty strings and the foot empty.
        holder.setText(R.id.tv_status, status);
        holder.setText(R.id.tv_time, time);

        final FrameLayout footLayout = holder.findView(R.id.fl_foot);
        // Rows are recycled, so the footer from a previous bind must be removed before one is
        // inflated; otherwise footers would pile up.
        footLayout.removeAllViews();
        // The footer priority is reason first, then buttons, then rating. Only the first one that
        // applies is shown.
        if (!TextUtils.isEmpty(reason)) {
            // inflateView attaches to footLayout and returns footLayout itself, so these lookups
            // search the freshly cleared container.
            View reasonLayout = inflateView(context, footLayout, R.layout.include_buy_paid_qa_reason);
            TextView reasonText = reasonLayout.findViewById(R.id.tv_reason);
            TextView reasonHintView = reasonLayout.findViewById(R.id.tv_reason_hint);
            reasonText.setText(reason);
            reasonHintView.setText(reasonHint);
        } else if (!TextUtils.isEmpty(btnLeft) || !TextUtils.isEmpty(btnRight)) {
            View voteLayout = inflateView(context, footLayout, R.layout.include_buy_paid_qa_btn);
            Button leftButton = voteLayout.findViewById(R.id.btn_left);
            Button rightButton = voteLayout.findViewById(R.id.btn_right);
            // The standalone detail link is hidden so that only the footer's tv_i_detail serves as
            // the detail link.
            detail.setVisibility(View.GONE);
            detailClick = voteLayout.findViewById(R.id.tv_i_detail);
            if (!TextUtils.isEmpty(btnLeft)) {
                leftButton.setOnClickListener(listenerLeft);
                leftButton.setText(btnLeft);
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(btnRight)) {
                rightButton.setOnClickListener(listenerRight);
                rightButton.setText(btnRight);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        } else if (stars != 0 && !TextUtils.isEmpty(voteContent)) {
            View voteLayout = inflateView(context, footLayout, R.layout.include_buy_paid_qa_vote);
            RatingBar ratingBar = voteLayout.findViewById(R.id.rb_star);
            TextView textView = voteLayout.findViewById(R.id.tv_vote);
            ratingBar.setRating(stars);
            textView.setText(voteContent == null ? "" : voteContent);
        }
        // The expert-dependent listeners are set only when an expert is present; otherwise they
        // are cleared.
        BaseUser expert = data.expert;
        if (expert != null) {
            final BaseUser finalExpert = expert;
            holder.setText(R.id.tv_expert, expert.name)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The expert's user id is resolved to IM info first, because the chat
                            // screen is opened by the IM account id (accid), not the user id.
                            RetrofitUtil.getApi().getIMMsg(finalExpert.userId)
                                    .compose(new ObjTransform<IMUserInfo>(context))
                                    .subscribe(new HttpObserver<IMUserInfo>() {
                                        @Override
                                        public void onNext(IMUserInfo imUserInfo) {
                                            super.onNext(imUserInfo);
                                            // Chat opens only if the IM UI kit login flag in
                                            // NewMsgFragment is set; otherwise a toast asks the
                                            // user to restart.
                                            if (NewMsgFragment.loginNimUIKited) {
                                                P2PMessageCopyActivity.start(context, imUserInfo.accid, null);
                                            } else {
                                                ToastInstance.ShowText("聊天登录失败，请尝试重启App");
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    });
                        }
                    });

            holder.findView(R.id.rl_content)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The full answer is fetched by payAnswerId at click time. The
                            // expert's userId is captured at bind time and passed along with it.
                            RetrofitUtil.getApi().payAnswer(data.payAnswerId)
                                    .compose(new ObjTransform<PayAnswer>(context))
                                    .subscribe(new HttpObserver<PayAnswer>() {
                                        @Override
                                        public void onNext(PayAnswer payAnswer) {
                                            super.onNext(payAnswer);
                                            context.startActivity(PaidBusinessDetailActivity.intentFor(context, payAnswer, finalExpert.userId));

                                        }
                                    });
                        }
                    });
        } else {
            // The listeners are cleared so that a recycled row does not keep the handlers of the
            // order it showed before.
            holder.setText(R.id.tv_expert, "");
            holder.findView(R.id.tv_expert).setOnClickListener(null);
            holder.findView(R.id.rl_content).setOnClickListener(null);
        }
        // detailClick is the view found by id in the row or in the button footer, and it is
        // null-checked before its listener is set.
        if (detailClick != null) {
            detailClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(PaidQaDetailActivity.intentFor(context, data.orderId));
                }
            });
        }
    }

    /**
     * Exposes the order that this row binds.
     */
    public PayAnswerDetail getBusinessQa() {
        return data;
    }

    /**
     * Passing attachToRoot as true means the result is the parent ViewGroup, not the inflated
     * child.
     */
    private View inflateView(Context context, ViewGroup viewGroup, int layoutId) {
        return LayoutInflater.from(context)
                .inflate(layoutId, viewGroup, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_buy_paid_qa;
    }
}
