/*
 * Hosts a lottery wheel web page and supplies the share, success and SMS-check callbacks that the
 * base web screen invokes. The lottery id and an optional "new" flag come from the intent, and the
 * flag picks which URL builder is used. Each share override hands the URL and title to
 * OpenShare.shareLottery with its own target. A lottery success posts LotterySuccessEvent. A
 * confirmed SMS code is checked with the server, and the page is reloaded only if the check
 * succeeds.
 */
package cn.elvenia.jishulink.ui.gold;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.eventdto.LotterySuccessEvent;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.net.NetAddrManager;

public class LotteryActivity extends RefreshHeadWebActivity {

    public static final String LOTTERY_ID = "lottery_id";

    public static Intent intentFor(Context context, String lotteryId) {
        return new Intent(context, LotteryActivity.class)
                .putExtra(LOTTERY_ID, lotteryId);
    }

    /**
     * Adds the "new" boolean extra. The two-argument variant leaves it out, and loadPage reads
     * that as false.
     */
    public static Intent intentFor(Context context, String lotteryId, boolean isNewYear) {
        return new Intent(context, LotteryActivity.class)
                .putExtra(LOTTERY_ID, lotteryId)
                .putExtra("new", isNewYear);
    }

    @Override
    protected void loadPage() {
        String lotteryId = getIntent().getStringExtra(LOTTERY_ID);
        webView.addJavascriptInterface(createInteraction(), "android");
        String url;
        // True selects the new-lottery URL. A missing or false flag falls back to the regular
        // lottery URL for the same id.
        if (getIntent().getBooleanExtra("new", false)) {
            url = NetAddrManager.getNewLotteryUrl(lotteryId);
        } else {
            url = NetAddrManager.getLotteryUrl(lotteryId);
        }
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    @Override
    protected void shareToWechat(String url, String title) {
        // Goes to the WeChat timeline target. The one-to-one chat target is used by
        // shareToWechatPerson.
        OpenShare.shareLottery(OpenShare.SHARE_WE_CHAT_TIMELINE, this, url, title);
    }

    @Override
    protected void shareToQq(String url, String title) {
        // Goes to the QQ zone target. A direct QQ share is handled by shareToQqPerson.
        OpenShare.shareLottery(OpenShare.SHARE_QQ_ZONE, this, url, title);
    }

    @Override
    protected void shareToSina(String url, String title) {
        // The Sina share maps to the Weibo target.
        OpenShare.shareLottery(OpenShare.SHARE_WEIBO, this, url, title);
    }

    @Override
    protected void shareToQqPerson(String url, String title) {
        OpenShare.shareLottery(OpenShare.SHARE_QQ, this, url, title);
    }

    @Override
    protected void shareToWechatPerson(String url, String title) {
        OpenShare.shareLottery(OpenShare.SHARE_WE_CHAT, this, url, title);
    }

    @Override
    protected void onLotterySuccess() {
        // Lets any EventBus subscriber know about the win. This screen does nothing else on
        // success.
        EventBus.getDefault().post(new LotterySuccessEvent());
    }

    @Override
    protected void bindHeader(HeadRelative layout) {
        super.bindHeader(layout);
        layout.setCenterTxt("大转盘");
    }

    @Override
    protected void onSmsCertConfirmed(String smsResponse, String smsCode) {
        String userId = JslApplicationLike.me().getUserId();
        // Sends the user's SMS response and typed code to the server for verification.
        // ApiTransform gets a null argument here, and no lifecycle filter is applied, unlike the
        // other requests in this package.
        RetrofitUtil.getApi().verifySmsCode(userId, smsResponse, smsCode)
                .compose(new ApiTransform<>(null))
                .subscribe(new HttpObserver<ObjResponse<String>>() {
                    @Override
                    public void onNext(ObjResponse<String> objResponse) {
                        super.onNext(objResponse);
                        // Only rc 0 counts as success and reloads the page so it can show the
                        // state after verification. Any other code, or a null response, leaves the
                        // page as it is.
                        if (objResponse != null && objResponse.rc == 0) {
                            webView.reload();
                        }
                    }
                });
    }
}
