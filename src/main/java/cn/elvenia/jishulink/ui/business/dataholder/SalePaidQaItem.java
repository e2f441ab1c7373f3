/*
 * Binds one row of the seller's list of paid Q&A orders. bindData maps the order to a sale type
 * with JslUtils.getSalePaidQaType. A switch turns that type into a status text, a time, an
 * optional reason, button labels with their listeners, and an optional rating. A single footer
 * container is cleared and then filled with at most one of three layouts, checked in order:
 * reason, then buttons, then rating. The reject, accept and complete callbacks come from the
 * constructor and receive this row's order. Tapping the customer name fetches IM info and opens a
 * chat, tapping the content area runs detailAction, and the detail link opens PaidQaDetailActivity
 * for the order.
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
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.IMUserInfo;
import cn.elvenia.jishulink.model.entity.PayAnswerDetail;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.business.PaidQaDetailActivity;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class SalePaidQaItem implements BindLayoutData {
    private PayAnswerDetail data;
    /**
     * Any of the callbacks may be null; each is checked before it is called, so a missing one
     * makes its button do nothing.
     */
    private Action1<PayAnswerDetail> rejectAction;
    private Action1<PayAnswerDetail> acceptAction;
    private Action1<PayAnswerDetail> completeAction;
    private Action0 detailAction;


    public SalePaidQaItem(PayAnswerDetail data, Action1<PayAnswerDetail> rejectAction, Action1<PayAnswerDetail> acceptAction, Action1<PayAnswerDetail> completeAction, Action0 detailAction) {
        this.data = data;
        this.rejectAction = rejectAction;
        this.acceptAction = acceptAction;
        this.completeAction = completeAction;
        this.detailAction = detailAction;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sale_paid_qa;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null)
            return;
        // Order number, per-time price and brief content are set before the type check, so they
        // show for every state.
        holder.setText(R.id.tv_id, "订单号：" + data.orderId);
        holder.setText(R.id.tv_price, "￥" + data.price + "/次");
        holder.setText(R.id.tv_service, data.briefContent);
        // An unrecognised type falls to the default branch. That leaves status, time and all
        // footer inputs empty, so the footer stays blank and only the row's own detail link is
        // active.
        int type = JslUtils.getSalePaidQaType(data);
        final TextView tvDetail = (TextView) holder.findView(R.id.tv_detail);
        // detailView starts as the row's tv_detail. When a button footer is added, that view is
        // hidden and detailView switches to the footer's own tv_i_detail.
        View detailView = tvDetail;
        tvDetail.setVisibility(View.VISIBLE);
        String status = "";
        String reasonHint = "";
        String reason = "";
        String leftText = "";
        String rightText = "";
        String voteText = "";
        // -1 means no rating. Only the vote and success cases replace it, and those are also the
        // only cases that set voteText, so the default never reaches the rating footer.
        int star = -1;
        String time = "";
        View.OnClickListener clickLeftListener = null;
        View.OnClickListener clickRightListener = null;
        final Context context = holder.getContext();
        if (context == null)
            return;
        switch (type) {
            default:
                break;
            // Reject calls rejectAction directly, while accept
            // first asks for confirmation in a dialog.
            case Constants.SaleQaType.TYPE_EXPERT_TO_ACC:
                status = "等待接单";
                time = data.placedTime;
                leftText = "拒绝";
                rightText = "接单";
                clickLeftListener = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (rejectAction != null) {
                            rejectAction.call(data);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                clickRightListener = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The confirm action passed to the dialog is what runs acceptAction;
                        // closing the dialog without confirming calls nothing here.
                        DialogHelper.showMaterialCommon(context, "确认接单?", null, new Action0() {
                            @Override
                            public void call() {
                                if (acceptAction != null)
                                    acceptAction.call(data);
                            }
                        });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                break;
            // There is only the right button, and completing asks for confirmation first.
            case Constants.SaleQaType.TYPE_EXPERT_ACC_ING:
                status = "已接单";
                time = data.placedTime;
                rightText = "确认完成";
                clickRightListener = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        DialogHelper.showMaterialCommon(context, "确认完成该答疑订单?", null, new Action0() {
                            @Override
                            public void call() {
                                if (completeAction != null)
                                    completeAction.call(data);
                            }
                        });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                break;
            case Constants.SaleQaType.TYPE_EXPERT_COMPLETE:
                status = "已确认完成";
                time = data.placedTime;
                break;
            case Constants.SaleQaType.TYPE_EXPERT_REJECTED:
                status = "已拒绝";
                time = data.placedTime;
                reasonHint = "【拒单原因】";
                reason = data.cancelReason;
                // A missing reject reason becomes empty, so a rejected order without a reason
                // shows no reason footer. With no button labels and no vote text, its footer stays
                // blank.
                reason = TextUtils.isEmpty(reason) ? "" : reason;
                break;
            case Constants.SaleQaType.TYPE_CUSTOMER_CANCELLED:
                status = "对方取消预约";
                time = data.placedTime;
                reasonHint = "【取消原因】";
                // Customer cancellations always get a non-empty reason, using a fixed fallback
                // text, so the reason footer is always shown for them.
                reason = TextUtils.isEmpty(data.cancelReason) ? "没有填写取消原因" : data.cancelReason;
                break;
            case Constants.SaleQaType.TYPE_CUSTOMER_INCOMPLAINT:
                status = "对方申诉中";
                time = data.placedTime;
                break;
            case Constants.SaleQaType.TYPE_CUSTOMER_CANCEL_COMPLAINT:
                status = "申诉已结束";
                time = data.placedTime;
                break;
            case Constants.SaleQaType.TYPE_CUSTOMER_VOTE:
                status = "已评价";
                time = data.placedTime;
                // Only here and in the success case are a rating and vote text available for the
                // rating footer.
                star = data.star;
                voteText = data.voteText;
                break;
            case Constants.SaleQaType.TYPE_SUCCESS:
                status = "订单已完成";
                time = data.placedTime;
                star = data.star;
                voteText = data.voteText;
                break;
        }

        holder.setText(R.id.tv_status, status);
        holder.setText(R.id.tv_time, time);

        // Clearing is needed because each inflate attaches a new layout to this container; without
        // it, binding the same holder again would stack one footer on top of another.
        FrameLayout flReason = (FrameLayout) holder.findView(R.id.fl_foot);
        //移除所有foot view
        flReason.removeAllViews();
        // The reason footer wins over buttons and rating. No state sets both a reason and a button
        // label, so the order only matters for future states.
        if (!TextUtils.isEmpty(reason)) {
            View v = inflateView(context, flReason, R.layout.include_buy_paid_qa_reason);
            TextView tvReason = (TextView) v.findViewById(R.id.tv_reason);
            TextView tvReasonHint = (TextView) v.findViewById(R.id.tv_reason_hint);
            tvReason.setText(reason);
            tvReasonHint.setText(reasonHint);
        } else if (!TextUtils.isEmpty(rightText) || !TextUtils.isEmpty(leftText)) {
            View v = inflateView(context, flReason, R.layout.include_buy_paid_qa_btn);
            Button btnLeft = (Button) v.findViewById(R.id.btn_left);
            Button btnRight = (Button) v.findViewById(R.id.btn_right);
            // The button footer carries its own detail link, so the row's link is hidden to avoid
            // showing two.
            detailView.setVisibility(View.GONE);
            detailView = v.findViewById(R.id.tv_i_detail);
            // Only the waiting-for-acceptance state sets a left label; in the accepted state only
            // the confirm-complete button appears.
            if (!TextUtils.isEmpty(leftText)) {
                btnLeft.setOnClickListener(clickLeftListener);
                btnLeft.setText(leftText);
                btnLeft.setVisibility(View.VISIBLE);
            } else {
                btnLeft.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rightText)) {
                btnRight.setOnClickListener(clickRightListener);
                btnRight.setText(rightText);
                btnRight.setVisibility(View.VISIBLE);
            } else {
                btnRight.setVisibility(View.GONE);
            }
        } else if (TextUtils.isEmpty(voteText) || star == 0) {
            //暂时不添加

        } else {
            // Reached only when there is vote text and a non-zero star; an empty text or a zero
            // rating falls into the empty branch above and leaves the footer blank.
            View v = inflateView(context, flReason, R.layout.include_buy_paid_qa_vote);
            RatingBar rbStar = (RatingBar) v.findViewById(R.id.rb_star);
            rbStar.setRating(star);
            TextView tvVote = (TextView) v.findViewById(R.id.tv_vote);
            // voteText cannot be empty here, but it is still null-guarded before display.
            tvVote.setText(voteText == null ? "" : voteText);
        }

        BaseUser customer = data.customer;
        // Without a customer, the name view gets neither new text nor a click listener.
        if (customer != null) {
            holder.setText(R.id.tv_customer, customer.name).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The customer's IM info is fetched by user id. The returned accid opens a
                    // peer-to-peer chat only if the chat UI kit is logged in; otherwise a toast
                    // asks the user to restart the app. Errors are left to HttpObserver's default
                    // handling.
                    RetrofitUtil.getApi().getIMMsg(customer.userId)
                            .compose(new ObjTransform<IMUserInfo>(context))
                            .subscribe(new HttpObserver<IMUserInfo>() {
                                @Override
                                public void onNext(IMUserInfo imUserInfo) {
                                    super.onNext(imUserInfo);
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
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Tapping the content area runs the caller-supplied detailAction, which gets no order
        // argument, unlike the detail link below.
        holder.findView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (detailAction != null) {
                    detailAction.call();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // detailView is null when the button layout has no tv_i_detail, because findViewById
        // returns null for an id it cannot find.
        if (detailView != null) {
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    context.startActivity(PaidQaDetailActivity.intentFor(context, data.orderId));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Exposes the order this row binds, so owners of the list can tell which order an item holds.
     */
    public PayAnswerDetail getBusinessQa() {
        return data;
    }

    /**
     * With attachToRoot set to true, LayoutInflater returns the parent, not the new layout. The
     * findViewById calls on the result still work because the inflated layout is now the parent's
     * only child.
     */
    private View inflateView(Context context, ViewGroup parent, int resId) {
        return LayoutInflater.from(context).inflate(resId, parent, true);
    }
}
