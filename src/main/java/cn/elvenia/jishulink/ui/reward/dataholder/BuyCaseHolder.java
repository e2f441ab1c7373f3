/*
 * Shows one purchased-case order as an item_buy_case row: title, date, formatted price, a status
 * label whose text and color follow the order's status string, and the cancel, delete and pay
 * buttons that fit that status. bindData fills the text, then calls setStatus to choose the label
 * and button visibility, then attaches one shared click listener to the row and the three buttons.
 * The listener branches on the clicked view's id. The row opens the post detail and pay opens the
 * payment screen for the order id. Cancel and delete call the API and, on a successful response,
 * pass the row's current adapter position to the action given at construction.
 */
package cn.elvenia.jishulink.ui.reward.dataholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CaseInfo;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.pay.PayPostActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BuyCaseHolder implements BindLayoutData {

    private CaseInfo mCase;

    /**
     * Receives this row's adapter position after a cancel or delete succeeds. It may be null; the
     * server call is still made, but no callback runs.
     */
    private Action1<Integer> mDelAction;

    public BuyCaseHolder(CaseInfo caseInfo, Action1<Integer> delAction) {
        mCase = caseInfo;
        mDelAction = delAction;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {

        if (holder == null || mCase == null) {
            return;
        }

        holder.setText(R.id.tv_title, mCase.title);
        holder.setText(R.id.tv_date, DateUtil.getHorizontalDate(mCase.lastUpdateTime));

        // With no context, only title and date are set by this call. Price, status, buttons and
        // click listeners are not touched.
        final Context context = holder.getContext();
        if (context == null) {
            return;
        }

        holder.setText(R.id.tv_money, context.getString(R.string.cn_money, Systems.getFormatMoney(mCase.price)));

        setStatus(holder);


        // One listener serves four views and picks its action from the clicked view's id. It is
        // attached only to the row and the three buttons, so every id it can receive has a case.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.root:
                        context.startActivity(PostDetailActivity.intentFor(context, mCase.postId, "ARTICLE"));
                        break;

                    case R.id.tv_cancel_order:
                        // Cancel sends the order id plus the fixed value "android". The context
                        // given to ApiTransform ties the request to this screen.
                        RetrofitUtil.getApi().cancelCaseOrder(mCase.orderId, "android")
                                .compose(new ApiTransform<ObjResponse>(context))
                                .subscribe(new HttpObserver<ObjResponse>() {
                                    @Override
                                    public void onNext(ObjResponse response) {
                                        super.onNext(response);

                                        // The position is read when the response arrives, not at
                                        // bind time, so it reflects where the row sits then. A
                                        // negative value skips the callback.
                                        int pos = holder.getAdapterPosition();

                                        if (mDelAction != null && pos >= 0) {
                                            mDelAction.call(pos);
                                        }
                                    }
                                });
                        break;

                    case R.id.tv_del_order:
                        RetrofitUtil.getApi().deleteCaseOrder(mCase.orderId)
                                .compose(new ApiTransform<ObjResponse>(context))
                                .subscribe(new HttpObserver<ObjResponse>() {
                                    @Override
                                    public void onNext(ObjResponse response) {
                                        super.onNext(response);

                                        // Same removal path as cancel: the current position is
                                        // read after the response, and a negative one is ignored.
                                        int pos = holder.getAdapterPosition();

                                        if (mDelAction != null && pos >= 0) {
                                            mDelAction.call(pos);
                                        }
                                    }
                                });
                        break;

                    case R.id.tv_pay_order:
                        context.startActivity(PayPostActivity.intentFor(context, mCase.orderId));
                        break;
                }
                // Tracking runs after the switch, so every click on the four views is recorded,
                // whichever branch handled it.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        holder.getContentView().setOnClickListener(listener);
        holder.findView(R.id.tv_cancel_order).setOnClickListener(listener);
        holder.findView(R.id.tv_del_order).setOnClickListener(listener);
        holder.findView(R.id.tv_pay_order).setOnClickListener(listener);
    }

    /**
     * An empty status returns before anything is changed, so the status label and button
     * visibility keep whatever the view last showed. A non-empty status that matches no case, such
     * as "Unknown", gets the default to_pay text in gray_88 and leaves the buttons unchanged.
     */
    private void setStatus(BaseViewHolder holder) {
        String status = mCase.status;
        if (Strings.isEmpty(status)) {
            return;
        }

        View tvCancel = holder.findView(R.id.tv_cancel_order);
        View tvDel = holder.findView(R.id.tv_del_order);
        View tvPay = holder.findView(R.id.tv_pay_order);

        TextView tvStatus = (TextView) holder.findView(R.id.tv_status);

        int statusString = R.string.to_pay;
        int statusColor = R.color.gray_88;

        switch (status) {
            // An unpaid order offers cancel and pay but not delete, and its label is orange.
            case "Placed":
                statusString = R.string.to_pay;
                statusColor = R.color.orange_f6;
                tvDel.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                tvPay.setVisibility(View.VISIBLE);
                break;
            // A closed order keeps the default gray color. Only delete stays visible.
            case "Closed":
                statusString = R.string.have_canceled;
                tvDel.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                break;
            // Both paid statuses share one label and allow only delete.
            case "PaymentSuccess":
            case "Success":
                statusString = R.string.have_paid;
                tvDel.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                break;
        }

        // Color and text are applied only when a context is available, because both resource
        // lookups need one.
        Context context = holder.getContext();
        if (context != null) {
            tvStatus.setTextColor(ContextCompat.getColor(context, statusColor));
            tvStatus.setText(context.getResources().getString(statusString));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_buy_case;
    }
}
