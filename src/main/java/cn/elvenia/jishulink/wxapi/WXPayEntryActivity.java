/*
 * Receives WeChat SDK callbacks when the WeChat app returns to this app. onCreate builds the API
 * object and passes the launching Intent to handleIntent, which calls this activity's onReq or
 * onResp. For pay responses, onResp logs the outcome and forwards the error code and error string
 * in a Message through the static bridge listener. The bridge field is static, so it is shared
 * state that other code sets before a payment and this activity reads.
 */
package cn.elvenia.jishulink.wxapi;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI mApi;

    public static WXIBridge bridge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // mApi must already exist here; handleIntent reads the Intent and dispatches it to onReq
        // or onResp on this handler.
        mApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "BaseReq: getType="+baseReq.getType()
                + ";transaction=" + baseReq.transaction
                + ";openId="+baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {

        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Log.d(TAG, "支付成功");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Log.d(TAG, "用户取消支付");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                Log.d(TAG, "异常原因");
            }
            // Every pay errCode is forwarded, not only the three logged above, so the listener
            // must interpret msg.what itself; tp always receives a null Bundle.
            Message msg = Message.obtain();
            msg.what = baseResp.errCode;
            msg.obj = baseResp.errStr;
            if(bridge != null)
                bridge.tp(msg,null);
        }
        // Runs for every response type, so the activity closes even when the response is not a
        // payment.
        finish();
    }
}
