package cn.elvenia.jishulink.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.sns.ShareDataManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat's answer to a sign-in (or a share) comes here. A granted sign-in code is turned into
 * the access token, openid and profile, which go to sIBridge as tp(what 0, Bundle{access_token,
 * openid, nickname, user_icon}); any other answer only closes this screen.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    /** The screen waiting for the sign-in result; set by that screen before it asks WeChat. */
    public static WXIBridge sIBridge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JslApplicationLike.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        JslApplicationLike.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String code = ((SendAuth.Resp) baseResp).code;
            new Thread() {
                @Override
                public void run() {
                    final Bundle values = fetchUser(code);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (values != null && sIBridge != null) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                sIBridge.tp(msg, values);
                            }
                            finish();
                        }
                    });
                }
            }.start();
        } else {
            Log.d(TAG, "resp type " + baseResp.getType() + " errCode " + baseResp.errCode);
            finish();
        }
    }

    /** The token, openid and profile for the sign-in code; null when WeChat can't be reached. */
    private static Bundle fetchUser(String code) {
        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject token = getJson(client, ShareDataManager.WEIXIN_ACCESS_TOKEN_URL + "appid="
                    + ShareDataManager.WEIXIN_APP_ID + "&secret=" + WEIXIN_APP_SECRET + "&code=" + code
                    + "&grant_type=authorization_code");
            Bundle values = new Bundle();
            values.putString("access_token", token.getString("access_token"));
            values.putString("openid", token.getString("openid"));
            JSONObject user = getJson(client, ShareDataManager.WEIXIN_GET_USER_INFO_URL + "access_token="
                    + token.getString("access_token") + "&openid=" + token.getString("openid"));
            values.putString(ShareDataManager.SNS_NICKNAME, user.optString(ShareDataManager.SNS_NICKNAME));
            values.putString(ShareDataManager.SNS_USER_ICON, user.optString(ShareDataManager.SNS_HEADIMGURL));
            return values;
        } catch (IOException | JSONException e) {
            Log.d(TAG, "auth failed", e);
            return null;
        }
    }

    private static JSONObject getJson(OkHttpClient client, String url) throws IOException, JSONException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }
}
