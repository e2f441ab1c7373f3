/*
 * Hosts a web page in a WebView and turns its links and script calls into native screens. onCreate
 * sets the subclass layout, takes the WebView and container from abstract factories, then
 * configures the WebView. Link taps on the site's own hosts are parsed into native activities, a
 * few listed outside pages open in SimpleWebActivity, and every other link goes to an external
 * app. BaseInteraction is the JavaScript bridge: each method logs its call, then starts a screen,
 * shows a dialog, fetches data first, or forwards to an empty protected hook that subclasses
 * override. onDestroy tears the WebView down and nulls the field, which the popup task checks
 * before use.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.eventdto.ChangeTabEvent;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.IMUserInfo;
import cn.elvenia.jishulink.model.entity.LotteryInfo;
import cn.elvenia.jishulink.model.entity.OtherFileContent;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.thirdparty.ShareObj;
import cn.elvenia.jishulink.ui.answers.AnswerConvergeActivity;
import cn.elvenia.jishulink.ui.answers.AnswerNavActivity;
import cn.elvenia.jishulink.ui.answers.QAStarActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.business.BusinessInfoActivity;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;
import cn.elvenia.jishulink.ui.cert.CertEducationActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.cooperation.MyRequirementDetailActivity;
import cn.elvenia.jishulink.ui.cooperation.RequirementDetailActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.dialog.CommentDialog;
import cn.elvenia.jishulink.ui.dialog.InvitePopupWindows;
import cn.elvenia.jishulink.ui.dialog.ShareObjDialog;
import cn.elvenia.jishulink.ui.dialog.SmsCertDialog;
import cn.elvenia.jishulink.ui.gold.ExchangeProductActivity;
import cn.elvenia.jishulink.ui.gold.GoldDetailActivity;
import cn.elvenia.jishulink.ui.gold.GoldShopActivity;
import cn.elvenia.jishulink.ui.gold.LotteryActivity;
import cn.elvenia.jishulink.ui.gold.LotteryRecordListActivity;
import cn.elvenia.jishulink.ui.gold.LotteryShareActivity;
import cn.elvenia.jishulink.ui.gold.LotteryWinningActivity;
import cn.elvenia.jishulink.ui.gold.ProductDetailActivity;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;
import cn.elvenia.jishulink.ui.login.ChooseIdentityActivity;
import cn.elvenia.jishulink.ui.login.ExpertFileActivity;
import cn.elvenia.jishulink.ui.login.ExpertIntroductionActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.login.InviteRegisterActivity;
import cn.elvenia.jishulink.ui.login.NewInviteActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;
import cn.elvenia.jishulink.ui.main.RewardActivity;
import cn.elvenia.jishulink.ui.mine.MyCouponActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.minesetting.ModifyEmailActivity;
import cn.elvenia.jishulink.ui.msg.FromWebInviteActivity;
import cn.elvenia.jishulink.ui.pay.PayCoopActivity;
import cn.elvenia.jishulink.ui.pay.PayCourseActivity;
import cn.elvenia.jishulink.ui.pay.PayPostActivity;
import cn.elvenia.jishulink.ui.pdfview.PdfActivity;
import cn.elvenia.jishulink.ui.protocol.MakeTermsActivity;
import cn.elvenia.jishulink.ui.protocol.ProtocolActivity;
import cn.elvenia.jishulink.ui.protocol.TermsActivity;
import cn.elvenia.jishulink.ui.publish.CommentPostActivity;
import cn.elvenia.jishulink.ui.publish.MoreCommentActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.ui.software.SoftwareDetailActivity;
import cn.elvenia.jishulink.ui.software.SoftwareHomePageActivity;
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.ui.techpoint.TpointOrderDetailActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.ui.usermessagepage.NewCommentServiceActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewListActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.TextPop;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

/**
 * Subclasses supply the layout, the WebView and the container, and may override the chrome client,
 * the page-start and page-finish callbacks, updateTitle, createInteraction and the empty bridge
 * hooks at the bottom of the class.
 */
public abstract class BaseWebActivity extends BaseActivity {
    /**
     * Null before onCreate and again after onDestroy, so code that can run late, such as
     * showTextPopTask, must check it before use.
     */
    protected WebView webView;
    /**
     * Set once in onCreate from createContainer().
     */
    protected ViewGroup container;
    /**
     * Becomes true when the page calls mdQuestionFollow and is never reset in this class, so a
     * subclass reading it learns whether a follow happened at any time while this screen was open.
     */
    protected boolean mdQuestionFollowed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that any view lookup done inside the subclass factories below
        // finds the inflated views.
        setContentView(getLayoutId());

        // Must run before initWebView, which reads webView and does nothing while it is still
        // null.
        webView = createWebView();
        container = createContainer();

        initWebView();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The popup is only shown by showTextPopTask; dismissing it here keeps it from staying on
        // screen after the activity stops being in front.
        if (textPop != null && textPop.isShowing()) {
            textPop.dismiss();
        }
    }


    /**
     * Layout resource id passed to setContentView at the start of onCreate.
     */
    protected abstract int getLayoutId();

    /**
     * Returns the WebView to configure; a null result leaves the screen without any web setup,
     * because initWebView returns early.
     */
    protected abstract WebView createWebView();

    /**
     * Called after createWebView, so an implementation can rely on the layout already being set.
     */
    protected abstract ViewGroup createContainer();


    /**
     * Applies the settings the pages need and installs the chrome client and the link-routing
     * WebViewClient; subclasses overriding this should call super or the routing is lost.
     */
    protected void initWebView() {
        if (webView == null) return;

        WebSettings settings = webView.getSettings();
        // JavaScript has to be on for the page scripts to reach the BaseInteraction methods at
        // all.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets pages use localStorage and sessionStorage, which stay unavailable by default.
        settings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from Lollipop (API 21), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Taken from the overridable factory so a subclass can supply progress or title handling.
        webView.setWebChromeClient(createWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The hit-test result describes what the user last touched; for a redirect or a
                // script-driven navigation it usually carries no extra data.
                final WebView.HitTestResult hitTestResult = view.getHitTestResult();

                //没有点击目标时交给WebView自己加载
                if (!TextUtils.isEmpty(url)
                        && (hitTestResult == null || hitTestResult.getExtra() == null)) {
                    // Returning false lets the WebView follow redirects and script navigations in
                    // place; a non-empty url with a touched target, or an empty url, goes on to
                    // the routing below.
                    return false;
                }

                String baseUrl = baseUrl(url);
                if (baseUrl != null) {
                    String[] split = url.split(baseUrl);
                    if (split.length == 2) {
                        String comUrl = split[1];
                        // The path checks run in order and the first match wins, so a path
                        // containing several keywords is routed by the earliest one; each matched
                        // branch returns true so the WebView does not load the url itself.
                        if (comUrl.contains("software")) {
                            // For "/software/42" this gives ["", "/42"], and splitting "/42" on
                            // "/" below gives ["", "42"], so the id is 42.
                            String[] id = comUrl.split("/software");
                            //如果没有id就直接跳转列表页
                            if (id.length <= 1) {
                                startActivity(SoftwareHomePageActivity.instance(getActivity()));
                            } else {
                                String substring = id[1];
                                id = substring.split("/");
                                // A path like "/software" followed by text with no slash yields
                                // fewer than two pieces and falls back to the list page.
                                if (id.length < 2) {
                                    startActivity(SoftwareHomePageActivity.instance(getActivity()));
                                    return true;
                                }
                                String substring1 = id[1];
                                // Any query string is cut off before parsing, e.g. "42?from=home"
                                // becomes "42".
                                if (substring1.contains("?")) {
                                    id = substring1.split("\\?");
                                    substring1 = id[0];
                                }
                                // A non-numeric id makes parseInt throw; the exception is
                                // swallowed, nothing opens, and the link still counts as handled.
                                try {
                                    startActivity(SoftwareDetailActivity.instance(getActivity(), Integer.parseInt(substring1)));
                                } catch (Exception e) {

                                }
                            }
                            return true;
                        }
                        // For "/answer/123?x=1" the id becomes "123" and opens as a "QA" post.
                        if (comUrl.contains("answer/")) {//问答详情页
                            String[] id = comUrl.split("answer/");
                            String substring1 = id[1];
                            if (substring1.contains("?")) {
                                id = substring1.split("\\?");
                                substring1 = id[0];
                            }
                            startActivity(QaDetailActivity.intentFor(getActivity(), substring1, "QA"));
                            return true;
                        }

                        // "/content/post/77?from=x" yields post id "77", opened as an "ARTICLE".
                        if (comUrl.contains("content/post/")) {//文章详情页
                            String[] id = comUrl.split("/post/");
                            String substring1 = id[1];
                            if (substring1.contains("?")) {
                                id = substring1.split("\\?");
                                substring1 = id[0];
                            }
                            startActivity(PostDetailActivity.intentFor(getActivity(), substring1, "ARTICLE"));
                            return true;
                        }
                        if (comUrl.contains("content/doc/")) {//文档
                            // Documents open in the same post screen as articles, only with the
                            // "DOC" type.
                            String[] id = comUrl.split("/doc/");
                            String substring1 = id[1];
                            if (substring1.contains("?")) {
                                id = substring1.split("\\?");
                                substring1 = id[0];
                            }
                            startActivity(PostDetailActivity.intentFor(getActivity(), substring1, "DOC"));
                            return true;
                        }
                        // This check matches any path that contains "z/", so it sits after the
                        // more specific content checks; the text after the first "z/" becomes the
                        // user id for the profile screen.
                        if (comUrl.contains("z/")) {
                            String[] id = comUrl.split("z/");
                            String substring1 = id[1];
                            if (substring1.contains("?")) {
                                id = substring1.split("\\?");
                                substring1 = id[0];
                            }
                            startActivity(OtherFileActivity.intentFor(getActivity(), substring1));
                            return true;
                        }
                        // "/college/video/15" opens the course player for course "15".
                        if (comUrl.contains("college/video/")) {
                            String[] id = comUrl.split("/video/");
                            String substring1 = id[1];
                            if (substring1.contains("?")) {
                                id = substring1.split("\\?");
                                substring1 = id[0];
                            }
                            startActivity(CoursePlayActivity.intentFor(getActivity(), substring1));
                            return true;
                        }

                        // Replies open in RorDetailActivity with the "REPLY" type, the same target
                        // h_toAnswerDetail uses.
                        if (comUrl.contains("replyDetail/")) {
                            String[] id = comUrl.split("replyDetail/");
                            String substring1 = id[1];
                            if (substring1.contains("?")) {
                                id = substring1.split("\\?");
                                substring1 = id[0];
                            }
                            startActivity(RorDetailActivity.intentFor(getActivity(), substring1, "REPLY"));
                            return true;
                        }
                        // Unlike the other checks this one needs the path to start with "/live/",
                        // and the length test ensures there is a code after it before id[1] is
                        // read.
                        if (comUrl.startsWith("/live/") && comUrl.split("live/").length > 1) {
                            String[] id = comUrl.split("live/");
                            String code_id = id[1];
                            if (code_id.contains("?")) {
                                id = code_id.split("\\?");
                                code_id = id[0];
                            }
                            // The playable address is built by NetAddrManager from the code, and
                            // the code itself is also passed on.
                            startActivity(VideoWebActivity.intentFor(getActivity(), NetAddrManager.getLiveUrl(code_id), "直播", code_id));
                            return true;
                        }

                        // Coupon pages keep the full original url and open in HtmlActivity rather
                        // than a native screen.
                        if (comUrl.contains("ticket")) {
                            //优惠券
                            startActivity(HtmlActivity.intentFor(getActivity(), url, ""));
                            return true;
                        }
                        //抽奖页
                        if (comUrl.contains("lottery")) {
                            // "/lottery/8" opens lottery "8"; a lottery path with nothing after
                            // "lottery/" is shown as a web page instead.
                            String[] id = comUrl.split("lottery/");
                            if (id.length < 2) {
                                startActivity(SimpleWebActivity.intentFor(getActivity(), url, ""));
                                return true;
                            }
                            String substring1 = id[1];
                            if (substring1.contains("?")) {
                                id = substring1.split("\\?");
                                substring1 = id[0];
                            }
                            startActivity(LotteryActivity.intentFor(getActivity(), substring1, true));
                            return true;
                        }
                        //金币商城
                        if (comUrl.contains("goldmall")) {
                            startActivity(GoldShopActivity.intentFor(getActivity(), ""));
                            return true;
                        }
                        //需求广场
                        if (comUrl.contains("requirement/more")) {
                            startActivity(RewardActivity.instance(getActivity()));
                            return true;
                        }
                    }
                    // Any site url whose path matched none of the checks above is shown inside the
                    // app's own web screen.
                    startActivity(SimpleWebActivity.intentFor(getActivity(), url, ""));
                    return true;
                } else if (url.contains("survey.example")) {
                    startActivity(SimpleWebActivity.intentFor(getActivity(), url, ""));
                    return true;
                } else if (url.startsWith("https://event")) {
                    startActivity(SimpleWebActivity.intentFor(getActivity(), url, ""));
                    return true;
                } else if (url.startsWith("https://www.plm.automation.siemens.com/")) {
                    startActivity(SimpleWebActivity.intentFor(getActivity(), url, ""));
                    return true;

                } else if (url.contains("t.cn/")) {
                    //短域名
                    startActivity(SimpleWebActivity.intentFor(getActivity(), url, ""));
                    return true;
                }
                // Reached only for urls outside the site hosts and the listed outside pages; the
                // user id cookie is set for the url before it is handed off.
                H5WebUtil.setUserIdCookie(url);
                //直接用外部浏览器打开
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Passed to whatever app handles ACTION_VIEW for the uri; returning true keeps
                // this WebView from loading it.
                startActivity(intent);
                return true;
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Both intercept overrides only delegate to the default, so every request goes to
                // the network as usual.
                return super.shouldInterceptRequest(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Forwards to the overridable onPageLoaded hook, which is empty here.
                onPageLoaded(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Forwards to onPageStarted2, named so it does not collide with the WebViewClient
                // method it is called from.
                onPageStarted2(view, url, favicon);

            }
        });
    }

    private String baseUrl(String url) {
        if (url.contains("t.app.example")) return "t.app.example";
        if (url.contains("xxx.app.example")) return "xxx.app.example";
        if (url.contains("www.app.example")) return "www.app.example";
        if (url.contains("m.app.example")) return "m.app.example";
        return null;
    }

    /**
     * Default chrome client with no callbacks of its own; override to receive titles, progress or
     * dialogs from the page.
     */
    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient();
    }

    /**
     * Empty hook called from onPageStarted with the same arguments.
     */
    protected void onPageStarted2(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Empty hook called from onPageFinished.
     */
    protected void onPageLoaded(WebView view, String url) {
    }

    /**
     * Shows a TextPop built from the current page url, anchored to the right edge of the WebView;
     * it does nothing once the WebView is destroyed or when no url has loaded yet.
     */
    Runnable showTextPopTask = new Runnable() {
        @Override
        public void run() {
            if (webView != null) {
                String url = webView.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    textPop = new TextPop(getActivity(), url);
                    textPop.showAtLocation(webView, Gravity.RIGHT, 0, 0);
                }
            }
        }
    };

    /**
     * Last popup created by showTextPopTask; onPause dismisses it if it is still showing.
     */
    TextPop textPop;
    /**
     * Created while the activity is constructed, so it posts to that thread's Looper.
     */
    private Handler handler = new Handler();

    /**
     * Empty hook; h_updateTitle calls it on the main thread with the title sent by the page.
     */
    protected void updateTitle(String title) {

    }


    @Override
    protected void onDestroy() {
        // The page is blanked and its history cleared before destroy(), and the field is nulled so
        // late callbacks see no WebView.
        if (webView != null) {
            webView.loadUrl("");
            // The same blank load is also passed through the Sensors analytics helper, which wraps
            // WebView.loadUrl calls for auto-tracking.
            SensorsDataAutoTrackHelper.loadUrl2(webView, "");
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        // The WebView is torn down before the superclass runs its own onDestroy.
        super.onDestroy();
    }

    /**
     * Factory for the JavaScript bridge object; a subclass can return a BaseInteraction subclass
     * to add more page-callable methods.
     */
    protected BaseInteraction createInteraction() {
        return new BaseInteraction();
    }


    public class BaseInteraction {
        /**
         * Protected so only this class, its subclasses and the package can create the bridge.
         */
        protected BaseInteraction() {
        }


        @JavascriptInterface
        public void h_memberDetail() {
            jsLog("h_memberDetail");
            startActivity(NewInviteActivity.instance(getActivity()));
        }


        @JavascriptInterface
        public void h_lotterySmsCert() {
            jsLog("h_lotterySmsCert");
            // Users without a phone number are sent to bind one first; otherwise an SMS code
            // dialog of type "DRAW_LOTTERY" opens, and the entered code goes to the
            // onSmsCertConfirmed hook with that same type.
            if (JslApplicationLike.me().emptyTelephone()) {
                startActivity(new Intent(getActivity(), BindTelephoneActivity.class));
            } else {
                SmsCertDialog dialog = SmsCertDialog.newInstance("DRAW_LOTTERY");
                dialog.setConfirmAction(new Action1<String>() {
                    @Override
                    public void call(String code) {
                        onSmsCertConfirmed("DRAW_LOTTERY", code);
                    }
                });
                dialog.show(getSupportFragmentManager(), "dialog_sms");
            }
        }

        @JavascriptInterface
        public void h_changeProductSmsCert() {
            jsLog("h_changeProductSmsCert");
            // Same flow as h_lotterySmsCert with the "EXCHANGE_GOOD" type, so onSmsCertConfirmed
            // can tell the two requests apart by its first argument.
            if (JslApplicationLike.me().emptyTelephone()) {
                startActivity(new Intent(getActivity(), BindTelephoneActivity.class));
            } else {
                SmsCertDialog dialog = SmsCertDialog.newInstance("EXCHANGE_GOOD");
                dialog.setConfirmAction(new Action1<String>() {
                    @Override
                    public void call(String code) {
                        onSmsCertConfirmed("EXCHANGE_GOOD", code);
                    }
                });
                dialog.show(getSupportFragmentManager(), "dialog_sms");
            }
        }

        @JavascriptInterface
        public void h_selectedTag(String value){
            // The value is only logged; the identity chooser always opens the same way.
            jsLog("h_selectedTag, value = " + value);
            //修改标签
            startActivity(ChooseIdentityActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void h_chooseIdentity(String value){
            jsLog("h_chooseIdentity, value = " + value);
            // "answer" opens the expert introduction; any other non-empty value closes the
            // activities tracked by AppManager and starts MainActivity with the value as the
            // intent_type extra; an empty value only shows a toast.
            if (Strings.isNotEmpty(value)) {
                if ("answer".equals(value)) {
                    startActivity(ExpertIntroductionActivity.intentFor(getActivity()));
                } else {
                    AppManager.finishAllActivity();
                    Intent main = new Intent(getActivity(), MainActivity.class);
                    main.putExtra("intent_type", value);
                    startActivity(main);
                }
            } else ToastInstance.ShowText("error");
        }

        @JavascriptInterface
        public void follow() {
            jsLog("follow, no value");
            // Only logged-out users are affected, and they go to login; for a logged-in user this
            // method does nothing beyond logging.
            if (!NetAddrManager.isLogin()) {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
                return;
            }
        }

        @JavascriptInterface
        public void profileControllerWithUserId(String value) {
            jsLog("profileControllerWithUserId, value = " + value);
            startActivity(OtherFileActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void goRankByQa(String value) {
            jsLog("goRankByQa, value = " + value);
            startActivity(QAStarActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void toNativeDemandDetails(String value) {
            jsLog("toNativeDemandDetails, value = " + value);
            // Expects JSON such as {"postId":"9","postType":"QA"}, which opens the QA detail for
            // post 9; Gson throws on malformed JSON and returns null for an empty string, hence
            // the check below.
            OtherFileContent fileContent = new Gson().fromJson(value, OtherFileContent.class);
            if(fileContent == null)return;
            // A missing postType is treated as an article.
            if (TextUtils.isEmpty(fileContent.postType)) fileContent.postType = "ARTICLE";
            // A postType outside the listed cases falls through the switch and opens nothing.
            switch (fileContent.postType) {
                case "ARTICLE":
                    //文章
                    startActivity(PostDetailActivity.intentFor(getActivity(), fileContent.postId, fileContent.postType));
                    break;
                case "QA":
                    //问答
                    startActivity(QaDetailActivity.intentFor(getActivity(), fileContent.postId, fileContent.postType));
                    break;
                case "DOC":
                    startActivity(PostDetailActivity.intentFor(getActivity(), fileContent.postId, "DOC"));
                    break;
                case "REPLY":
                case "FORWARD":
                case "REPLYANDFORWARD":
                    //回答
                    startActivity(RorDetailActivity.intentFor(getActivity(), fileContent.postId, fileContent.postType));
                    break;
            }
        }
        @JavascriptInterface
        public void recommendToNativeDemandDetails(String value) {
            jsLog("toNativeDemandDetails, value = " + value);
            // Same routing as toNativeDemandDetails, and it logs under that method's name as well.
            OtherFileContent fileContent = new Gson().fromJson(value, OtherFileContent.class);
            if(fileContent == null)return;
            if (TextUtils.isEmpty(fileContent.postType)) fileContent.postType = "ARTICLE";
            // The shared static entrance label is set before the detail screen starts, so that
            // screen can see where the visit came from.
            ThisApplication.site_entrance = "详情页推荐区";
            switch (fileContent.postType) {
                case "ARTICLE":
                    //文章
                    startActivity(PostDetailActivity.intentFor(getActivity(), fileContent.postId, fileContent.postType));
                    break;
                case "QA":
                    //问答
                    startActivity(QaDetailActivity.intentFor(getActivity(), fileContent.postId, fileContent.postType));
                    break;
                case "DOC":
                    startActivity(PostDetailActivity.intentFor(getActivity(), fileContent.postId, "DOC"));
                    break;
                case "REPLY":
                case "FORWARD":
                case "REPLYANDFORWARD":
                    //回答
                    startActivity(RorDetailActivity.intentFor(getActivity(), fileContent.postId, fileContent.postType));
                    break;
            }
        }
        @JavascriptInterface
        public void gotoConvergeDetail(String value,String e){
            jsLog("gotoConvergeDetail, value = " + value+"  "+e);
            // Both page arguments are passed through unchanged.
            startActivity(AnswerConvergeActivity.intentFor(getActivity(), value,e));
        }


        @JavascriptInterface
        public void h_updateTitle(String title) {
            Log.d("Js: ", "h_updateTitle, value = " + title);
            // Moves the call onto the main thread, since the bridge thread may not touch views.
            Observable.just(title)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            updateTitle(s);
                        }
                    });
        }

        @JavascriptInterface
        public void pay(String value) {
            jsLog("pay, value = " + value);
            // Opens the same course payment screen as coursePay.
            startActivity(PayCourseActivity.intentFor(getActivity(), value));
        }


        @JavascriptInterface
        public void h_payCase(String caseId) {
            jsLog("h_payCase, value = " + caseId);
            startActivity(PayPostActivity.intentFor(getActivity(), caseId));
        }

        @JavascriptInterface
        public void coursePay(String value) {
            jsLog("coursePay, value = " + value);

            startActivity(PayCourseActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void gotoCourseDetail(String value) {
            jsLog("gotoCourseDetail, value = " + value);
            startActivity(CoursePlayActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void recommendGoToCourseDetail(String value) {
            jsLog("gotoCourseDetail, value = " + value);
            // Same as gotoCourseDetail, except the shared entrance label is set first.
            ThisApplication.site_entrance = "详情页推荐区";
            startActivity(CoursePlayActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void h_completeUserfile() {
            jsLog("h_completeUserfile, no value");
            startActivity(ExpertFileActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void goTagNavigation() {
            jsLog("goTagNavigation, no value");
            startActivity(AnswerNavActivity.intentFor(getActivity()));
        }

        //遥问页咨询
        @JavascriptInterface
        public void consult(String coopId, String answerName) {
            jsLog("consult, value = " + coopId + "   " + answerName);
            if (NetAddrManager.isLogin()) {
                // coopId is passed as the "answerId" extra and answerName as "source"; logged-out
                // users go to login instead.
                Intent intent = NewPublishActivity.instancePublishActivity(getActivity(), "NEED");
                intent.putExtra("answerId", coopId);
                intent.putExtra("source", answerName);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
            }
        }

        @JavascriptInterface
        public void callbackUserId() {
            // Only logs the call; nothing is returned to the page.
            jsLog("callbackUserId, no value");
        }

        @JavascriptInterface
        public void contactCustomer(String qq) {
            jsLog("contactCustomer, value =  " + qq);
            // The value is placed straight into a chat deep link; if no installed app handles that
            // link, the failure is logged and the page gets no feedback.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.w("[JsMethod]: ", "contactCustomer: no app handles the chat link", e);
            }
        }

        @JavascriptInterface
        public void converge(String id, String name) {
            jsLog("converge, value = " + id + "   " + name);
            // name is only logged; the detail screen needs just the id.
            startActivity(NewSubscribeDetailActivity.instance(getActivity(), id));
        }

        //购买遥问
        @JavascriptInterface
        public void pay(String answerId, String qaName, String num) {
            jsLog("pay, value = " + answerId + "   " + qaName + "   " + num);
            startActivity(PayCoopActivity.intentFor(getActivity(), answerId, qaName, Double.valueOf(num)));
        }

        @JavascriptInterface
        public void previewDoc(String value) {
            jsLog("previewDoc, value = " + value);
            // Only values ending in "pdf" open in the viewer, e.g. "x/a.pdf" opens while
            // "x/a.docx" shows a toast.
            if (value.endsWith("pdf")) {
                startActivity(PdfActivity.intentFor(getActivity(), value, null));
            } else ToastInstance.ShowText("pdf以外格式,请至web端查看!");
        }

        //新需求
        @JavascriptInterface
        public void commitNeed(String labelInfo) {
            jsLog("commitNeed, value= " + labelInfo);
            // Opens the publish screen in "NEED" mode, with labelInfo as the "source" extra.
            Intent intent = NewPublishActivity.instancePublishActivity(getActivity(), "NEED");
            intent.putExtra("source", labelInfo);
            getActivity().startActivity(intent);
        }

        //去某一个需求页面
        @JavascriptInterface
        public void goToRequirementReward(String id) {
            jsLog("goToRequirementReward:  value: " + id);
            startActivity(RequirementDetailActivity.intentFor(getActivity(), id));
        }

        @JavascriptInterface
        public void toCooperationDetail(String id) {
            jsLog("toCooperationDetail, value" + id);
            // The project is fetched first and the detail screen opens only when a result arrives,
            // together with the current user's id.
            RetrofitUtil.getApi().getPayProjectDetail(id).compose(new ObjTransform<>(getActivity()))
                    .subscribe(new HttpObserver<PayProject>() {
                        @Override
                        public void onNext(PayProject project) {
                            super.onNext(project);
                            startActivity(PaidBusinessDetailActivity.intentFor(getActivity(), project, JslApplicationLike.me().getUserId()));
                        }
                    });
        }

        @JavascriptInterface
        public void h_chooseDirection(String value) {
            jsLog("h_chooseDirection, value = " + value);
            // Same as h_chooseIdentity without the "answer" branch: any non-empty value restarts
            // MainActivity with it as intent_type.
            if (Strings.isNotEmpty(value)) {
                AppManager.finishAllActivity();
                Intent main = new Intent(getActivity(), MainActivity.class);
                main.putExtra("intent_type", value);
                startActivity(main);
            } else ToastInstance.ShowText("error");
        }

        @JavascriptInterface
        public void goBackHome() {
            jsLog("goBackHome, no value");
            // Closes only this activity, not the whole stack.
            finish();
        }

        @JavascriptInterface
        public void goToGoldExplain() {
            jsLog("goToGoldExplain, no value");
            startActivity(GoldDetailActivity.intentFor(getActivity(), GoldDetailActivity.TYPE_NO_FIRST));
        }

        @JavascriptInterface
        public void h_goToProductDetail(String value) {
            jsLog("h_goToProductDetail, value = " + value);
            startActivity(ProductDetailActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void inviteRegister() {
            jsLog("inviteRegister, no value");
            startActivity(InviteRegisterActivity.intentFor(getActivity()));
        }


        @JavascriptInterface
        public void lottery(String value) {
            jsLog("lottery, value = " + value);
            // Like follow, this only sends logged-out users to login and otherwise does nothing
            // beyond logging.
            if (!NetAddrManager.isLogin()) {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
                return;
            }
        }

        @JavascriptInterface
        public void atName(String value) {
            jsLog("atName, value = " + value);

            // The user name is resolved to an id by the server before the profile opens.
            RetrofitUtil.getApi().getIdFromName(value).compose(new ObjTransform<>(getActivity()))
                    .subscribe(new HttpObserver<String>() {
                        @Override
                        public void onNext(String userId) {
                            super.onNext(userId);
                            startActivity(OtherFileActivity.intentFor(getActivity(), userId));
                        }
                    });
        }

        @JavascriptInterface
        public void bigImage(String s, float v, float v1) {
            jsLog("bitImage, value = " + s);
            // The two float arguments are accepted from the page but not used.
            startActivity(BigImageActivity.intentFor(getActivity(), s));
        }

        @JavascriptInterface
        public void moreAicitivy(String labels) {
            jsLog("moreAicitivy, value = " + labels);
            if (NetAddrManager.isLogin()) {
                Intent intent = new Intent(getActivity(), NewListActivity.class);
                intent.putExtra("labels", labels);
                getActivity().startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
            }
        }

        @JavascriptInterface
        public void inviteType(String value) {
            jsLog("inviteType, value = " + value);
            // Maps the page's channel name to an OpenShare constant; any other name shares
            // nothing.
            switch (value) {
                case "qq":
                    OpenShare.shareInvite(OpenShare.SHARE_QQ, getActivity());
                    break;
                case "wechat":
                    OpenShare.shareInvite(OpenShare.SHARE_WE_CHAT, getActivity());
                    break;
                case "wechatTimeLine":
                    OpenShare.shareInvite(OpenShare.SHARE_WE_CHAT_TIMELINE, getActivity());
                    break;
                case "qZone":
                    OpenShare.shareInvite(OpenShare.SHARE_QQ_ZONE, getActivity());
                    break;
                case "sina":
                    OpenShare.shareInvite(OpenShare.SHARE_WEIBO, getActivity());
                    break;
            }
        }

        @JavascriptInterface
        public void chat(String accid, String name) {
            jsLog("chat, value = " + accid + "  " + name);
            // The server lookup yields the IM account id used to open the one-to-one chat.
            RetrofitUtil.getApi().getIMMsg(accid)
                    .compose(new ObjTransform<>(getActivity()))
                    .subscribe(new HttpObserver<IMUserInfo>() {
                        @Override
                        public void onNext(IMUserInfo info) {
                            super.onNext(info);
                            // Chat opens only if the IM login flag on NewMsgFragment is set;
                            // otherwise the user is told to restart the app.
                            if (NewMsgFragment.loginNimUIKited) {
                                P2PMessageCopyActivity.start(getActivity(), info.accid, null);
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

        @JavascriptInterface
        public void commentPost(String s) {
            jsLog("commentPost, value = " + s);
            startActivity(CommentPostActivity.intentFor(getActivity(), s, "POST"));
        }

        @JavascriptInterface
        public void forwardPost(String s) {
            jsLog("forwardPost, value =  " + s);
            // Forwards to the empty onForwardPost hook, so forwarding does nothing unless a
            // subclass overrides it.
            onForwardPost(s);
        }

        @JavascriptInterface
        public void shareQQ(String title, String iconUrl) {
            jsLog("shareQQ, value = " + title + "   " + iconUrl);
            // The five share methods only forward to empty protected hooks; a subclass must
            // override them for sharing to take effect.
            shareToQq(title, iconUrl);
        }

        @JavascriptInterface
        public void shareSina(String title, String iconUrl) {
            jsLog("shareSina, value = " + title + "   " + iconUrl);
            shareToSina(title, iconUrl);
        }

        @JavascriptInterface
        public void shareWechat(String title, String iconUrl) {
            jsLog("shareWeChat, value = " + title + "   " + iconUrl);
            shareToWechat(title, iconUrl);
        }

        @JavascriptInterface
        public void shareWechatPerson(String title, String iconUrl) {
            jsLog("shareWechatPerson, value = " + title + "   " + iconUrl);
            shareToWechatPerson(title, iconUrl);
        }

        @JavascriptInterface
        public void shareQQPerson(String title, String iconUrl) {
            jsLog("shareQQPerson, value = " + title + "   " + iconUrl);
            shareToQqPerson(title, iconUrl);
        }

        //服务完成后评论
        @JavascriptInterface
        public void evaluate(String value) {
            jsLog("evaluate, value = " + value);
            // The value is passed as the "orderId" extra of the service comment screen.
            Intent intent = new Intent(getActivity(), NewCommentServiceActivity.class);
            intent.putExtra("orderId", value);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goToRequirement(String value) {
            jsLog("goToRequirement, value = " + value);
            startActivity(MyRequirementDetailActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void toOrderDetail(String orderID, String e) {
            jsLog("toOrderDetail, value = " + orderID + "  " + e);
            startActivity(TpointOrderDetailActivity.intentFor(getActivity(), orderID, e));
        }

        @JavascriptInterface
        public void goTotrems(String value) {
            jsLog("goTotrems, value = " + value);
            startActivity(TermsActivity.intentFor(getActivity(), value));
        }


        @JavascriptInterface
        public void h_inviteUser() {
            jsLog("h_inviteUser, no value");
            startActivity(InviteRegisterActivity.intentFor(getActivity()));
        }


        @JavascriptInterface
        public void h_goGoldStore() {
            jsLog("h_goGoldStore, no value");
            startActivity(GoldShopActivity.intentFor(getActivity(), ""));
        }

        @JavascriptInterface
        public void makeOrChangeProtocol(String value, String e) {
            jsLog("makeOrChangeProtocol, value = " + value + "  " + e);
            // The page's second argument is passed first and its first argument second.
            startActivity(MakeTermsActivity.intentFor(getActivity(), e, value));
        }

        @JavascriptInterface
        public void lookProtocol() {
            jsLog("lookProtocol, no value");
            startActivity(ProtocolActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void makeProtocolSuccess() {
            jsLog("makeProtocolSuccess, no value");
            finish();
        }


        @JavascriptInterface
        public void h_exchangeProduct(String value) {
            jsLog("h_exchangeProduct, value = " + value);
            startActivity(ExchangeProductActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void goBack() {
            jsLog("goBack, no value");
            finish();
        }

        //绑定邮箱
        @JavascriptInterface
        public void bindEmail() {
            jsLog("bindEmail, no value");
            // Logged-out users get no response. The locally cached email is used when present;
            // otherwise the profile is fetched, with the current user id passed as both arguments,
            // and the screen opens once it arrives.
            if (!NetAddrManager.isLogin())
                return;
            String email = null;
            BaseUserInfo baseUserInfo = JslApplicationLike.me().getUser();
            if (baseUserInfo != null) {
                email = baseUserInfo.email;
            }

            if (Strings.isNotEmpty(email)) {
                startEmail(email);
            } else {
                //本地不存在邮箱,去拉取一遍用户信息
                RetrofitUtil.getApi().getBaseInfo(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId())
                        .compose(new ObjTransform<>(getActivity()))
                        .filter(lifecycleFilter())
                        .subscribe(new HttpObserver<BaseUserInfo>() {
                            @Override
                            public void onNext(BaseUserInfo user) {
                                super.onNext(user);
                                if (user != null) {
                                    startEmail(user.email);
                                }
                            }
                        });
            }
        }

        /**
         * Opens the email screen prefilled with the given address, which may be empty.
         */
        private void startEmail(String email) {
            startActivity(ModifyEmailActivity.intentFor(getActivity(), email));
        }


        @JavascriptInterface
        public void appredirectTo(String value, String title) {
            // Empty values are dropped before logging.
            if (Strings.isEmpty(value)) return;
            jsLog("appredirectTo, value = " + value + "    " + title);
            //优惠券
            if (value.contains("ticket")) {
                startActivity(MyCouponActivity.intentFor(getActivity()));
            } else {
                String url;
                if (value.startsWith("m/")) {
                    url = "https://m.app.example/" + value;
                } else url = "https://m.app.example/" + value;

                startActivity(HtmlActivity.intentFor(getActivity(), url, title));
            }

        }

        @JavascriptInterface
        public void lotterySuccess() {
            jsLog("lotterySuccess, no value");
            // Forwards to the empty onLotterySuccess hook.
            onLotterySuccess();
        }

        @JavascriptInterface
        public void isCollected(boolean isCollected) {
            jsLog("isCollected, value = " + isCollected);
            // Forwards the page's collected state to the onCollectedChanged hook.
            onCollectedChanged(isCollected);
        }


        @JavascriptInterface
        public void h_addReword() {
            jsLog("h_addReword, no value");
            onAddReward();
        }

        @JavascriptInterface
        public void h_openCooperation(String coopId) {
            jsLog("h_openCooperation" + coopId);
            openCooperation(coopId);
        }


        @JavascriptInterface
        public void cert() {
            jsLog("cert, no value");
            startActivity(CertIdentityActivity.intentFor(getActivity(), 1));
        }

        @JavascriptInterface
        public void commitPrize(String info) {
            jsLog("commitPrize, value = " + info);
            // The JSON from the page is turned into a LotteryInfo and handed to the winning
            // screen.
            LotteryInfo lotteryInfo = new Gson().fromJson(info, LotteryInfo.class);
            startActivity(LotteryWinningActivity.intentFor(getActivity(), lotteryInfo));
        }

        @JavascriptInterface
        public void myPriceRecord() {
            jsLog("myPriceRecord, no value");
            startActivity(LotteryRecordListActivity.intentFor(getActivity()));
        }


        @JavascriptInterface
        public void h_goOpenCooperation() {
            jsLog("h_goOpenCooperation, no value");
            // The hook runs before the business info screen is started.
            onGoOpenCooperation();
            startActivity(BusinessInfoActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void h_share(String title, String content, String imgUrl, String link, String platform) {
            jsLog("h_share");
            // Nothing is shared unless both imgUrl and platform are non-empty.
            if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(platform)) {
                ShareObj obj = new ShareObj(title, content, imgUrl, link, null);
                // Any platform name not listed below shares to QQ, which is the default here.
                int type = OpenShare.SHARE_QQ;
                switch (platform) {
                    case "UMShareToWechatSession":
                        type = OpenShare.SHARE_WE_CHAT;
                        break;
                    case "UMShareToWechatTimeline":
                        type = OpenShare.SHARE_WE_CHAT_TIMELINE;
                        break;
                    case "UMShareToQzone":
                        type = OpenShare.SHARE_QQ_ZONE;
                        break;
                    case "UMShareToSina_old":
                        type = OpenShare.SHARE_WEIBO;
                        break;
                }
                OpenShare.share(type, obj, getActivity());
            }
        }

        @JavascriptInterface
        public void h_gotoCooperation() {
            jsLog("h_gotoCooperation");
            // This activity closes, then a ChangeTabEvent carrying 1 is posted on the default
            // EventBus for whichever subscriber switches tabs.
            finish();
            EventBus.getDefault().post(new ChangeTabEvent(1));
        }

        @JavascriptInterface
        public void h_toPayAnswerDetail(String orderId) {
            jsLog("h_toPayAnswerDetail, orderId:   " + orderId);
            // The paid answer is fetched first; the detail screen opens with the answer and its
            // own userId.
            RetrofitUtil.getApi().payAnswer(orderId)
                    .compose(new ObjTransform<>(getActivity()))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<PayAnswer>() {
                        @Override
                        public void onNext(PayAnswer answer) {
                            super.onNext(answer);
                            startActivity(PaidBusinessDetailActivity.intentFor(getActivity(), answer, answer.userId));
                        }
                    });
        }

        @JavascriptInterface
        public void h_toLive(String orderId) {
            jsLog("h_toLive, orderId:  " + orderId);
            // Same live screen the link router opens for "/live/" paths, with the order id used as
            // the code.
            startActivity(VideoWebActivity.intentFor(getActivity(), NetAddrManager.getLiveUrl(orderId), "直播", orderId));
        }

        @JavascriptInterface
        public void h_idCert() {
            jsLog("h_idCert, no value");
            // h_idCert, h_memberInviteIdCert and cert all open the same identity certification
            // screen with the argument 1.
            startActivity(CertIdentityActivity.intentFor(getActivity(), 1));
        }

        @JavascriptInterface
        public void h_memberInviteIdCert() {
            jsLog("h_member_invite_id_cert, no value");
            startActivity(CertIdentityActivity.intentFor(getActivity(), 1));
        }


        @JavascriptInterface
        public void h_memberInviteEduCert() {
            jsLog("h_member_invite_edu_cert, no value");
            startActivity(CertEducationActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void h_memberInvite() {
            jsLog("h_member_invite, no value");
            // Forwards to the empty onMemberInvite hook.
            onMemberInvite();
        }

        @JavascriptInterface
        public void toLogin() {
            jsLog("toLogin, no value");
            startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
        }

        @JavascriptInterface
        public void h_useInviteCode() {
            // The popup is created on the UI thread; setInput is delayed by 100 ms so it runs
            // after the popup has been shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InvitePopupWindows popupWindows = new InvitePopupWindows(getActivity());
                    popupWindows.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindows.setInput();
                        }
                    }, 100);
                }
            });

        }

        @JavascriptInterface
        public void h_cooperationChat(String tID) {
            jsLog("h_cooperationChat, teamId:   " + tID);
            // Same lookup and chat gate as chat(), with the team id as the lookup key.
            RetrofitUtil.getApi().getIMMsg(tID)
                    .compose(new ObjTransform<>(getActivity()))
                    .subscribe(new HttpObserver<IMUserInfo>() {
                        @Override
                        public void onNext(IMUserInfo info) {
                            super.onNext(info);
                            if (NewMsgFragment.loginNimUIKited) {
                                P2PMessageCopyActivity.start(getActivity(), info.accid, null);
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

        @JavascriptInterface
        public void h_answerToQa(String i, String n) {
            // The second argument is not used; the answer is written through the comment screen
            // with the "QA" type.
            startActivity(CommentPostActivity.intentFor(getActivity(), i, "QA"));
        }

        @JavascriptInterface
        public void h_toQaDetail(String id) {
            startActivity(QaDetailActivity.intentFor(getActivity(), id, "QA"));
        }

        @JavascriptInterface
        public void h_replyToPost(String postId, String parentReplyId) {
            // The dialog is shown on the UI thread, and setInput is deferred by 100 ms so it runs
            // after show() has been processed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommentDialog commentDialog = CommentDialog.getInstance(postId, parentReplyId);
                    commentDialog.show(BaseWebActivity.this.getSupportFragmentManager(), "COMMENT");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentDialog.setInput();
                        }
                    }, 100);
                }
            });
        }


        @JavascriptInterface
        public void h_toAnswerDetail(String id) {
            startActivity(RorDetailActivity.intentFor(getActivity(), id, "REPLY"));
        }


        @JavascriptInterface
        public void h_toAnswerReplyList(String id) {
            // Opens the full reply list for the given answer id.
            startActivity(MoreCommentActivity.instance(getActivity(), id));
        }

        @JavascriptInterface
        public void h_inviteToAnwer(String i, String n) {
            // Both page arguments are passed through unchanged to the invite screen.
            startActivity(FromWebInviteActivity.instance(getActivity(), i, n));
        }


        @JavascriptInterface
        public void h_tpointDetail(String id) {
            startActivity(NewSubscribeDetailActivity.instance(getActivity(), id));
        }


        @JavascriptInterface
        public void h_goToUserCenter(String userId) {
            startActivity(OtherFileActivity.intentFor(getActivity(), userId));
        }


        @JavascriptInterface
        public void h_shareCompetition(int type, String title, String description, String imgUrl, String url) {
            // type is not used; the share dialog is always created with the argument 1.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareObj shareObj = new ShareObj(title, description, imgUrl, url, null);
                    ShareObjDialog shareDialog = new ShareObjDialog(getActivity(), shareObj, 1);
                    shareDialog.show();
                }
            });

        }


        @JavascriptInterface
        public void h_fullScreen() {
            // Window flags may be changed only on the UI thread, so both fullscreen methods post
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });
        }

        @JavascriptInterface
        public void h_showStatusBar() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });
        }

        @JavascriptInterface
        public void h_jumpHtml(String url) {
            // Opens the url in HtmlActivity with an empty title.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(HtmlActivity.intentFor(getActivity(), url, ""));
                }
            });
        }

        @JavascriptInterface
        public void h_lotteryShare() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(LotteryShareActivity.instance(getActivity()));
                }
            });
        }

        @JavascriptInterface
        public void h_changeOrientation(final int i) {
            // i goes straight to setRequestedOrientation, so the page must send one of the
            // ActivityInfo SCREEN_ORIENTATION_* values.
            runOnUiThread(new Runnable() {
                @SuppressLint("SourceLockedOrientationActivity")
                @Override
                public void run() {
                    setRequestedOrientation(i);
                }
            });
        }

        @JavascriptInterface
        public void pushRoute(String className, String jsonString) {
            runOnUiThread(new Runnable() {
                @SuppressLint("SourceLockedOrientationActivity")
                @Override
                public void run() {
                    try {
                        Class<?> activity = Class.forName("cn.elvenia.jishulink.ui." + className);
                        Intent intent = new Intent(getActivity(), activity);
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(jsonString)) {
                            JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
                            if (jsonObject != null) {
                                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                                // Every JSON entry becomes a String extra: primitives as their
                                // text, JSON null as null, and objects or arrays as JSON text, so
                                // {"id":5,"tags":["a"]} gives id="5" and tags="[\"a\"]".
                                for (Map.Entry<String, JsonElement> en : entrySet) {
                                    JsonElement value = en.getValue();
                                    bundle.putString(en.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? null : value.toString());
                                }
                            }
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        ToastInstance.ShowText("类名错误");
                    }
                }
            });
        }

        @JavascriptInterface
        public void h_miniProgram(String userName, String path, int type) {
            // All three page arguments are passed unchanged to JslUtils.jumpSmallApp.
            JslUtils.jumpSmallApp(userName, path, type);
        }

        @JavascriptInterface
        public void h_downloadFile(String url) {
            // Empty urls are ignored; any other url is handed to whatever app handles ACTION_VIEW
            // for it.
            if (TextUtils.isEmpty(url)) return;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        @JavascriptInterface
        public void mdQuestionFollow() {
            Log.e("BaseWebActivity", "关注问题");
            // Only sets the flag that subclasses can read later; nothing else happens.
            mdQuestionFollowed = true;
        }
    }


    /**
     * Empty hooks called by the bridge methods; subclasses override the ones their pages use.
     */
    protected void onSmsCertConfirmed(String type, String code) {

    }

    protected void onCollectedChanged(boolean collected) {

    }




    protected void onLotterySuccess() {

    }


    protected void onAddReward() {

    }

    protected void onGoOpenCooperation() {

    }

    //点击"邀请好友"
    protected void onMemberInvite() {

    }

    protected void onForwardPost(String postId) {

    }


    protected void openCooperation(String id) {

    }

    protected void shareToWechat(String title, String iconUrl) {

    }

    protected void shareToSina(String title, String iconUrl) {

    }

    protected void shareToQq(String title, String iconUrl) {

    }

    protected void shareToQqPerson(String title, String iconUrl) {

    }

    protected void shareToWechatPerson(String title, String iconUrl) {

    }


    /**
     * Lets the anonymous and inner classes reach the outer activity without writing
     * BaseWebActivity.this.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Shared debug log tag for the bridge calls, so they can be filtered together.
     */
    private void jsLog(String msg) {
        Log.d("[JsMethod]: ", msg);
    }
}
