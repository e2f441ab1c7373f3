/*
 * Collects a cancellation reason for one order and sends it to the server with the order id. On
 * success it hands the reason back to the caller and closes.
 */
package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.common.BaseLargeTxtActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import vv.cc.tt.misc.ToastInstance;

/**
 * 客户取消预约
 */
public class CustomerCancelActivity extends BaseLargeTxtActivity {
    public static final String ORDER_ID = "order_id";

    /**
     * The order id is required; confirmEdit does nothing when it is missing or empty.
     */
    public static Intent intentFor(Context context, String orderId) {
        return new Intent(context, CustomerCancelActivity.class)
                .putExtra(ORDER_ID, orderId);
    }

    @Override
    protected void confirmEdit() {
        String order_id = getIntent().getStringExtra(ORDER_ID);
        if (TextUtils.isEmpty(order_id)) return;
        final String content = editText.getText();
        // checkValid accepts every input, so an empty reason is also sent.
        if (checkValid(content))
            RetrofitUtil.getApi().customerAbandon(order_id, content)
                    .compose(new ApiTransform<String>(this))
                    .filter(createAliveFilter())
                    .subscribe(new HttpObserver<ObjResponse<String>>() {
                        @Override
                        public void onNext(ObjResponse<String> stringObjResponse) {
                            super.onNext(stringObjResponse);
                            ToastInstance.ShowText("已取消");
                            cancelSuccess(content);
                        }
                    });
    }

    /**
     * The result uses the key BuyPaidQaFragment reads in its REQUEST_CANCEL branch, and RESULT_OK
     * is what lets that fragment apply the cancellation.
     */
    private void cancelSuccess(String content) {
        Intent data = new Intent();
        data.putExtra("intent_result_paid_qa_reason", content);
        setResult(RESULT_OK, data);
        finish();
    }

    private boolean checkValid(String content) {
        return true;
    }

    @Override
    protected String getHintText() {
        return "请输入取消原因";
    }

    @Override
    protected String getTitleText() {
        return "取消预约";
    }

    @Override
    protected String getRightButtonText() {
        return getString(R.string.complete);
    }
}
