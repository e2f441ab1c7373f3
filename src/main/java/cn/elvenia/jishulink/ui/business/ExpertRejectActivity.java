package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.common.BaseLargeTxtActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import vv.cc.tt.misc.ToastInstance;

/**
 * Screen where an expert enters a reason for refusing an order. RESULT_OK is set only after the
 * server's refusal response reaches onNext.
 */
public class ExpertRejectActivity extends BaseLargeTxtActivity {
    public static final String ORDER_ID = "order_id";

    public static Intent intentFor(Context context, String orderId) {
        return new Intent(context, ExpertRejectActivity.class).putExtra(ORDER_ID, orderId);
    }

    @Override
    protected void confirmEdit() {
        String orderId = getIntent().getStringExtra(ORDER_ID);
        // Without an order id the confirm button does nothing and shows no toast.
        if (TextUtils.isEmpty(orderId)) return;

        String reason = editText.getText();
        if (checkValid(reason)) {
            // The result and finish happen only in onNext. A request that produces no value leaves
            // this screen open.
            RetrofitUtil.getApi().expertRefuse(orderId, reason)
                .compose(new ObjTransform<>(this))
                .filter(aliveFilter())
                .subscribe(new HttpObserver<String>(){
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        rejectSuccess();
                    }
                });
        }
    }

    private void rejectSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only emptiness is rejected, so a reason made only of spaces passes.
     */
    private boolean checkValid(String reason) {
        if (TextUtils.isEmpty(reason)) {
            ToastInstance.ShowText("请输入拒绝原因");
            return false;
        }
        return true;
    }

    @Override
    protected String getRightButtonText() {
        return getString(R.string.complete);
    }

    @Override
    protected String getTitleText() {
        return "拒绝接单";
    }

    @Override
    protected String getHintText() {
        return "请输入拒绝原因（必填）";
    }
}
