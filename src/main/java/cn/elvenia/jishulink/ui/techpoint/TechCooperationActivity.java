/*
 * Shows one of two web pages of the user's cooperation deals, chosen by an Intent extra, and
 * handles the page's request to open project taking. openCooperation fetches the user's
 * certification progress; doOpen then either starts the paid-business opening screen or shows a
 * dialog whose confirm step sends the user to the first unfinished setup screen. The activity is
 * registered with EventBus from onCreate to onDestroy, so a payment-success event reloads the
 * page.
 */
package cn.elvenia.jishulink.ui.techpoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.business.BusinessEditSkillActivity;
import cn.elvenia.jishulink.ui.business.OpenPaidBusinessActivity;
import cn.elvenia.jishulink.ui.cert.CertCareerActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.net.NetAddrManager;

public class TechCooperationActivity extends RefreshHeadWebActivity {
    /**
     * Intent extra key whose value is COOPERATION_REQUIREMENT or COOPERATION_SERVICE; loadPage
     * reads it back.
     */
    public static final String TECH_COOPERATION = "tech_cooperation";
    public static final int COOPERATION_REQUIREMENT = 0;
    public static final int COOPERATION_SERVICE = 1;

    /**
     * Marker annotation for intentFor's type argument; it declares no allowed values, so it does
     * not limit what callers pass.
     */
    @interface CoopType {
    }

    public static Intent intentFor(Context context, @CoopType int type) {
        return new Intent(context, TechCooperationActivity.class)
                .putExtra(TechCooperationActivity.TECH_COOPERATION, type);
    }

    @Override
    protected void loadPage() {
        // The object is added before loadUrl so the page can reach it as "android" from its first
        // load.
        webView.addJavascriptInterface(createInteraction(), "android");

        // A missing extra falls back to the requirement page; any other value, such as 1 or 7,
        // selects the service page.
        int type = getIntent().getIntExtra(TECH_COOPERATION, COOPERATION_REQUIREMENT);
        final String url;
        if (type == COOPERATION_REQUIREMENT) {
            url = NetAddrManager.getMyCooperationRequirementUrl();
        } else {
            url = NetAddrManager.getMyCooperationServiceUrl();
        }
        // The user id cookie is set before the request, so the first page load already carries it.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    /**
     * The user id comes from the application object, ObjTransform is built with this activity, and
     * results pass through lifecycleFilter before reaching the observer.
     */
    @Override
    protected void openCooperation(final String from) {
        // check cert progress
        RetrofitUtil.getApi().getCertProgress(JslApplicationLike.me().getUserId(), true)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<CertProgress>() {
                    @Override
                    public void onNext(CertProgress certProgress) {
                        // The base observer's handling runs first; routing happens only after it.
                        super.onNext(certProgress);

                        doOpen(certProgress, from);
                    }
                });
    }

    private void doOpen(CertProgress certProgress, String from) {
        // All three of description, tech points and identity are required, plus either education
        // or career. Example: identity true, education true, career false gives true.
        boolean completeInfo = certProgress.completeDescription
                && certProgress.completeTPoints
                && certProgress.completeIdentity
                && (certProgress.completeEducation || certProgress.completeCareer);

        if (completeInfo) {
            // The middle arguments are an empty string and 0.0F; only the open type and the
            // caller's origin carry real values.
            startActivity(OpenPaidBusinessActivity
                    .intentFor(this, Constants.OPEN_TYPE_PROJECT,
                            "", 0.0F, from));
        } else {
            showCompleteInfoActivity(certProgress);
        }
    }

    private void showCompleteInfoActivity(final CertProgress certProgress) {
        String info = "开通项目接单功能，需完善" + "\"" + "技术专长" + "\"和\"" + "技能标签" + "\"，" +
                "并且需通过职场认证";
        // null is passed for the second argument; the Action0 holds the routing run from the
        // dialog.
        DialogHelper.showMaterialCommon(this, info, null, new Action0() {
            @Override
            public void call() {
                if (certProgress == null) {
                    return;
                }

                boolean idCert = certProgress.completeIdentity;
                boolean careerCert = certProgress.completeCareer;
                boolean eduCert = certProgress.completeEducation;

                // Routing order: skills first, then identity, then career. With skills and
                // identity done and either career or education done, no screen is started.
                if (certProgress.completeDescription && certProgress.completeTPoints) {  // 先完成技术专长和技能标签
                    if (!idCert) {
                        startActivity(CertIdentityActivity
                                .intentFor(TechCooperationActivity.this,
                                        Constants.OPEN_TYPE_PROJECT));
                    } else {
                        if (!careerCert && !eduCert) {
                            startActivity(CertCareerActivity
                                    .intentFor(TechCooperationActivity.this,
                                            CertCareerActivity.TYPE_CERT_ALL,
                                            Constants.OPEN_TYPE_PROJECT));
                        }
                    }
                } else {
                    // The three certification flags are forwarded so the skill editor knows which
                    // certifications are still missing.
                    startActivity(BusinessEditSkillActivity.intentFor(TechCooperationActivity.this,
                            Constants.OPEN_TYPE_PROJECT,
                            idCert, careerCert, eduCert));
                }
            }
        });
    }


    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        headRelative.setCenterTxt("我的技术交易");
    }

    /**
     * Runs on the main thread because it touches the WebView; it reloads the page after a payment
     * succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayOrderSuccessEvent event) {
        webView.reload();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onCreate and stops events from
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
