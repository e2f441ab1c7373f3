/*
 * Shows the gold introduction web page. In first-time mode it also claims gold for the signed-in
 * user. The mode comes from the intent and decides both the header title and whether the claim
 * request runs after the page starts loading. A successful claim shows a toast, posts a
 * ReceiveGodEvent on the default EventBus and closes the waiting dialog.
 */
package cn.elvenia.jishulink.ui.gold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ReceiveGodEvent;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class GoldDetailActivity extends RefreshHeadWebActivity {

    /**
     * Intent extra key that holds one of the two TYPE_ mode values.
     */
    public static final String TYPE = "TYPE";

    public static final int TYPE_FIRST = 1;

    public static final int TYPE_NO_FIRST = 2;

    private int mType;

    public static Intent intentFor(Context context, int type) {
        return new Intent(context, GoldDetailActivity.class)
                .putExtra(TYPE, type);
    }

    @Override
    protected void bindHeader(HeadRelative layout) {
        super.bindHeader(layout);
        // Only TYPE_NO_FIRST gets the introduction title. Every other value, TYPE_FIRST included,
        // gets the notification title.
        layout.setCenterTxt(getString(mType == TYPE_NO_FIRST ? R.string.gold_introduction : R.string.gold_system_come_notification));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that bindHeader and loadPage see the chosen mode even if
        // the base class calls them during creation. A missing extra falls back to TYPE_NO_FIRST.
        mType = getIntent().getIntExtra(TYPE, TYPE_NO_FIRST);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadPage() {
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getGoldDetail();
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
        // Only TYPE_FIRST claims gold. The claim starts right after loadUrl and does not wait for
        // the page to finish.
        if (mType == TYPE_FIRST) {
            getGold();
        }
    }

    private void getGold() {
        String userId = JslApplicationLike.me().getUserId();
        // With no user id, no request is sent and nothing is shown.
        if (Strings.isNotEmpty(userId)) {
            // The response goes through ApiTransform, bound to this activity, and then the
            // lifecycle filter before it reaches the observer. Only onNext is overridden, so
            // failures are handled by HttpObserver itself.
            RetrofitUtil.getApi().receiveGold(userId)
                    .compose(new ApiTransform<ObjResponse>(this))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<ObjResponse>() {
                        @Override
                        public void onNext(ObjResponse response) {
                            super.onNext(response);
                            ToastInstance.ShowText("领取成功");
                            EventBus.getDefault().post(new ReceiveGodEvent());
                            DialogUtil.closeWaittingDialog();
                        }
                    });
        }
    }
}
