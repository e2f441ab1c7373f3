/*
 * Provides an abstract fragment base that hosts a WebView and a large JavaScript bridge, so page
 * scripts can open native screens, start payments, share content, open chats and close the host.
 * Subclasses supply the WebView and its container. onViewReady stores them and configures the view
 * with JavaScript and DOM storage enabled, plus a client that forwards page start and finish to
 * overridable hooks. Bridge methods in the inner BaseInteraction class mostly log, build an Intent
 * from their string arguments and start it through the fragment, some after a login check or a
 * Retrofit lookup. Share, forward, reward, lottery and title events go to empty protected hooks
 * for subclasses to fill. onDestroyView tears the WebView down and sets the shared field to null,
 * so code that reads webView afterwards must handle null.
 */
package cn.elvenia.jishulink.ui.base.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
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
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;
import cn.elvenia.jishulink.ui.cert.CertEducationActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.cooperation.MyRequirementDetailActivity;
import cn.elvenia.jishulink.ui.cooperation.RequirementDetailActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.dialog.InvitePopupWindows;
import cn.elvenia.jishulink.ui.dialog.ShareObjDialog;
import cn.elvenia.jishulink.ui.gold.ExchangeProductActivity;
import cn.elvenia.jishulink.ui.gold.GoldDetailActivity;
import cn.elvenia.jishulink.ui.gold.GoldShopActivity;
import cn.elvenia.jishulink.ui.gold.LotteryRecordListActivity;
import cn.elvenia.jishulink.ui.gold.LotteryShareActivity;
import cn.elvenia.jishulink.ui.gold.LotteryWinningActivity;
import cn.elvenia.jishulink.ui.gold.ProductDetailActivity;
import cn.elvenia.jishulink.ui.login.ChooseIdentityActivity;
import cn.elvenia.jishulink.ui.login.ExpertFileActivity;
import cn.elvenia.jishulink.ui.login.ExpertIntroductionActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.login.InviteRegisterActivity;
import cn.elvenia.jishulink.ui.login.NewInviteActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;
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
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.ui.techpoint.TpointOrderDetailActivity;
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

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

/**
 * Subclasses must implement getWebView and getWebContainer. createInteraction returns the bridge
 * object and can be overridden to return a subclass of BaseInteraction with extra methods.
 */
public abstract class BaseWebFragment extends BaseFragment {

    /**
     * Assigned in onViewReady from getWebView and reset to null in onDestroyView, so it is only
     * non-null between those two callbacks.
     */
    protected WebView webView;

    /**
     * Emptied of all child views in onDestroyView, after the WebView has been destroyed.
     */
    protected ViewGroup webContainer;

    /**
     * Called once from onViewReady. A null result is allowed: setupWebView then returns without
     * configuring anything.
     */
    protected abstract WebView getWebView();

    /**
     * Also read once in onViewReady. A null container is skipped at teardown.
     */
    protected abstract ViewGroup getWebContainer();

    @Override
    protected void onViewReady() {
        // Both fields are assigned before setupWebView runs, because setupWebView reads the
        // webView field rather than taking it as a parameter.
        webView = getWebView();
        webContainer = getWebContainer();
        setupWebView();
    }

    /**
     * Overridable. An override that does not call super loses the JavaScript and DOM storage
     * settings and the forwarding to onWebPageStarted and onWebPageFinished.
     */
    protected void setupWebView() {
        if (webView == null) {
            return;
        }
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // LOAD_DEFAULT lets WebView decide between cache and network from the usual HTTP cache
        // headers.
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page scripts that use localStorage or sessionStorage need DOM storage to be on.
        ws.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The anonymous client overrides only the two page callbacks. URL loading keeps
        // WebViewClient's default behaviour, which loads links inside this same WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onWebPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onWebPageFinished(view, url);
            }
        });
    }

    /**
     * Empty hook that a subclass can override to react when a page starts loading, for example to
     * show progress.
     */
    protected void onWebPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Empty hook for the end of each page load. It runs on the UI thread because WebViewClient
     * delivers its callbacks there.
     */
    protected void onWebPageFinished(WebView view, String url) {
    }

    /**
     * Popup that shows the current page URL. It is created by showUrlPopTask and dismissed in
     * onPause.
     */
    TextPop urlPop;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Dismisses a visible URL popup, so it does not stay attached to a window that is going to
        // the background.
        super.onPause();
        if (urlPop != null) {
            if (urlPop.isShowing()) {
                urlPop.dismiss();
            }
        }
    }

    /**
     * Each run builds a fresh TextPop from the WebView's current URL, anchors it at the right edge
     * and stores it in urlPop, which is the instance onPause later dismisses. Nothing is shown
     * when the WebView has been destroyed or has no URL yet.
     */
    Runnable showUrlPopTask = new Runnable() {
        @Override
        public void run() {
            if (webView != null) {
                String postUrl = webView.getUrl();
                if (!TextUtils.isEmpty(postUrl)) {
                    urlPop = new TextPop(getActivity(), postUrl);
                    urlPop.showAtLocation(webView, Gravity.RIGHT, 0, 0);
                }
            }
        }
    };

    /**
     * The no-argument constructor binds this Handler to the looper of the thread that creates the
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * 确保在当前activity的线程里运行
     */
    protected void runOnUiThread2(final Runnable task) {
        // Needed because @JavascriptInterface methods are invoked on a WebView background thread,
        // not on the UI thread. When the fragment is detached, getActivity returns null and the
        // task is silently dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(task);
        }
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    @Override
    public void onDestroyView() {
        // The WebView is pointed at an empty URL and its history is cleared before destroy. After
        // destroy the view must not be touched, which is why the field is set to null immediately.
        if (webView != null) {
            webView.loadUrl("");
            String url = "";
            // Repeats the empty load through the analytics SDK helper, which takes the WebView and
            // the URL string.
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        // Detaches any remaining children from the container, including the destroyed WebView if
        // it was one of them.
        if (webContainer != null) {
            webContainer.removeAllViews();
        }

        // super runs last, so the view hierarchy still exists while the WebView is being cleaned
        // up.
        super.onDestroyView();
    }

    /**
     * Factory for the bridge object. Subclasses override it to return their own BaseInteraction
     * subclass.
     */
    protected BaseInteraction createInteraction() {
        return new BaseInteraction();
    }

    public class BaseInteraction {
        /**
         * The protected constructor limits direct creation to createInteraction, subclasses and
         * code in the same package.
         */
        protected BaseInteraction() { }

        @JavascriptInterface
        public void h_memberDetail() {
            jsLog("h_memberDetail");
            startActivity(NewInviteActivity.instance(getActivity()));
        }

        @JavascriptInterface
        public void h_selectedTag(String value) {
            // The value is only logged. The identity screen opens regardless of what the page
            // sends.
            jsLog("h_selectedTag, value = " + value);
            startActivity(ChooseIdentityActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void h_chooseIdentity(String value) {
            jsLog("h_chooseIdentity, value = " + value);
            // Example: "answer" opens ExpertIntroductionActivity. Any other non-empty value, such
            // as "expert", finishes every activity through AppManager and restarts MainActivity
            // with that value in the "intent_type" extra. When Strings.isNotEmpty rejects the
            // value, only an error toast is shown.
            if (Strings.isNotEmpty(value)) {
                if ("answer".equals(value)) {
                    startActivity(ExpertIntroductionActivity.intentFor(getActivity()));
                } else {
                    AppManager.finishAllActivity();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("intent_type", value);
                    startActivity(intent);
                }
            } else {
                ToastInstance.ShowText("error");
            }
        }

        @JavascriptInterface
        public void follow() {
            jsLog("follow, no value");
            // Only the logged-out case does anything, by opening the login screen. A logged-in
            // call returns after logging.
            if (!NetAddrManager.isLogin()) {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
                return;
            }
        }
        @JavascriptInterface
        public void profileControllerWithUserId(String value) {
            jsLog("profileControllerWithUserId, value = " + value);
            // The page value is passed straight to OtherFileActivity as the user id.
            startActivity(OtherFileActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void goRankByQa(String value) {
            jsLog("goRankByQa, value = " + value);
            startActivity(QAStarActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void toNativeDemandDetails(String jsonStr) {
            jsLog("toNativeDemandDetails, value = " + jsonStr);
            // Gson returns null for null or empty input, which the early return covers. Malformed
            // JSON makes fromJson throw JsonSyntaxException out of this method.
            OtherFileContent content = new Gson().fromJson(jsonStr, OtherFileContent.class);
            if (content == null) {
                return;
            }
            // A missing or empty postType defaults to ARTICLE, so the switch below always receives
            // a non-null string.
            if (TextUtils.isEmpty(content.postType)) {
                content.postType = "ARTICLE";
            }
            // Example: {"postId":"42","postType":"QA"} opens QaDetailActivity for post 42, and
            // {"postId":"42"} opens PostDetailActivity as an ARTICLE. An unmatched type such as
            // "VIDEO" reaches default and opens nothing.
            switch (content.postType) {
                case "ARTICLE":
                    startActivity(PostDetailActivity.intentFor(getActivity(), content.postId, content.postType));
                    break;
                case "QA":
                    startActivity(QaDetailActivity.intentFor(getActivity(), content.postId, content.postType));
                    break;
                case "DOC":
                    startActivity(PostDetailActivity.intentFor(getActivity(), content.postId, "DOC"));
                    break;
                // The three reply and forward variants share one detail screen, which receives the
                // exact type so it can tell them apart.
                case "REPLY":
                case "FORWARD":
                case "REPLYANDFORWARD":
                    startActivity(RorDetailActivity.intentFor(getActivity(), content.postId, content.postType));
                    break;
                default:
                    break;
            }
        }

        //推荐区点击 增加入口
        @JavascriptInterface
        public void recommendToNativeDemandDetails(String jsonStr) {
            // Logs under the toNativeDemandDetails tag, so entries from both entry points look
            // alike in the log.
            jsLog("toNativeDemandDetails, value = " + jsonStr);
            OtherFileContent content = new Gson().fromJson(jsonStr, OtherFileContent.class);
            if (content == null) {
                return;
            }
            if (TextUtils.isEmpty(content.postType)) {
                content.postType = "ARTICLE";
            }
            // The static entrance label is written before the switch. It is therefore set
            // whichever screen opens, and also when the type matches no case and nothing opens.
            ThisApplication.site_entrance= "详情页推荐区";//推荐点击
            switch (content.postType) {
                case "ARTICLE":
                    startActivity(PostDetailActivity.intentFor(getActivity(), content.postId, content.postType));
                    break;
                case "QA":
                    startActivity(QaDetailActivity.intentFor(getActivity(), content.postId, content.postType));
                    break;
                case "DOC":
                    startActivity(PostDetailActivity.intentFor(getActivity(), content.postId, "DOC"));
                    break;
                case "REPLY":
                case "FORWARD":
                case "REPLYANDFORWARD":
                    startActivity(RorDetailActivity.intentFor(getActivity(), content.postId, content.postType));
                    break;
                default:
                    break;
            }
        }

        @JavascriptInterface
        public void gotoConvergeDetail(String convergeId, String source) {
            // source is passed along to AnswerConvergeActivity together with the id.
            jsLog("gotoConvergeDetail, value = " + convergeId + "  " + source);
            startActivity(AnswerConvergeActivity.intentFor(getActivity(), convergeId, source));
        }

        @JavascriptInterface
        public void h_updateTitle(String title) {
            Log.d("Js: ", "h_updateTitle, value = " + title);
            // Bridge calls arrive off the UI thread, so the title is re-emitted on the Android
            // main thread before updateTitle touches views. RxJava 2 does not accept null items,
            // so the page must send a non-null title.
            Observable.just(title)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            updateTitle(s);
                        }
                    });

        }


        /**
         * Overloaded with the three-argument pay below. The bridge picks the overload by argument
         * count, so a one-argument call from the page reaches this method.
         */
        @JavascriptInterface
        public void pay(String orderId) {
            jsLog("pay, value = " + orderId);
            startActivity(PayCourseActivity.intentFor(getActivity(), orderId));

        }


        @JavascriptInterface
        public void h_payCase(String projectId) {
            jsLog("h_payCase, value = " + projectId);
            // The page passes a project id, which goes to PayPostActivity as its only argument.
            startActivity(PayPostActivity.intentFor(getActivity(), projectId));
        }

        @JavascriptInterface
        public void coursePay(String orderId) {
            jsLog("coursePay, value = " + orderId);
            // Identical to the one-argument pay, under a different script name.
            startActivity(PayCourseActivity.intentFor(getActivity(), orderId));
        }

        @JavascriptInterface
        public void gotoCourseDetail(String cellId) {
            jsLog("gotoCourseDetail, value = " + cellId);
            startActivity(CoursePlayActivity.intentFor(getActivity(), cellId));
        }


        //推荐区点击 增加入口 cellId
        @JavascriptInterface
        public void recommendGoToCourseDetail(String cellId) {
            jsLog("gotoCourseDetail, value = " + cellId);
            // Sets the same shared entrance label as recommendToNativeDemandDetails before opening
            // the course player.
            ThisApplication.site_entrance= "详情页推荐区";
            startActivity(CoursePlayActivity.intentFor(getActivity(), cellId));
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

        @JavascriptInterface
        public void consult(String answerId, String answerType) {
            jsLog("consult, value = " + answerId + "   " + answerType);
            // A logged-in user gets the publish screen in NEED mode, with the answerId and source
            // extras attached. Everyone else is sent to login and the page arguments are dropped.
            if (NetAddrManager.isLogin()) {
                Intent intent = NewPublishActivity.instancePublishActivity(getActivity(), "NEED");
                intent.putExtra("answerId", answerId);
                intent.putExtra("source", answerType);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
            }
        }

        @JavascriptInterface
        public void callbackUserId() {
            jsLog("callbackUserId, no value");
        }


        @JavascriptInterface
        public void contactCustomer(String qqNumber) {
            jsLog("contactCustomer, value =  " + qqNumber);
            // The number is placed unescaped into the uin parameter of a custom-scheme chat URI.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // startActivity throws ActivityNotFoundException when no installed app handles that
            // scheme. Catching it turns the failure into a warning log instead of a crash on the
            // bridge thread.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w("[JsMethod]: ", "contactCustomer: no app handles the chat link", e);
            }
        }


        @JavascriptInterface
        public void converge(String convergeid, String source) {
            jsLog("converge, value = " + convergeid + "   " + source);
            // Only convergeid reaches the screen. source is used for logging alone.
            startActivity(NewSubscribeDetailActivity.instance(getActivity(), convergeid));
        }

        @JavascriptInterface
        public void pay(String orderId, String title, String price) {
            jsLog("pay, value = " + orderId + "   " + title + "   " + price);
            // price must parse as a double: "19.9" gives 19.9, null throws NullPointerException
            // and "abc" throws NumberFormatException.
            startActivity(PayCoopActivity.intentFor(getActivity(), orderId, title, Double.valueOf(price)));
        }


        @JavascriptInterface
        public void previewDoc(String url) {
            jsLog("previewDoc, value = " + url);
            // The check is a case-sensitive suffix test on a non-null url. For example, "a.pdf"
            // opens the PDF viewer, while "a.PDF" or "a.docx" only shows a toast.
            if (url.endsWith("pdf")) {
                startActivity(PdfActivity.intentFor(getActivity(), url, null));

            } else {
                ToastInstance.ShowText("pdf以外格式,请至web端查看!");
            }
        }


        @JavascriptInterface
        public void commitNeed(String source) {
            jsLog("commitNeed, value= " + source);
            Intent intent = NewPublishActivity.instancePublishActivity(getActivity(), "NEED");
            intent.putExtra("source", source);
            // Starts through the activity directly rather than through the fragment, so it needs
            // getActivity to be non-null at call time.
            getActivity().startActivity(intent);
        }


        @JavascriptInterface
        public void goToRequirementReward(String rewardId) {
            jsLog("goToRequirementReward:  value: " + rewardId);
            startActivity(RequirementDetailActivity.intentFor(getActivity(), rewardId));
        }

        @JavascriptInterface
        public void toCooperationDetail(String id) {
            jsLog("toCooperationDetail, value" + id);

            // Fetches the paid project by id, then opens its detail screen with the current user's
            // id. Failures are left to HttpObserver's default handling.
            RetrofitUtil.getApi().getPayProjectDetail(id)
                    .compose(new ObjTransform<PayProject>(getActivity()))
                    .subscribe(new HttpObserver<PayProject>() {
                        @Override
                        public void onNext(PayProject payProject) {
                            super.onNext(payProject);
                            startActivity(PaidBusinessDetailActivity.intentFor(getActivity(), payProject, JslApplicationLike.me().getUserId()));
                        }
                    });
        }

        @JavascriptInterface
        public void h_chooseDirection(String value) {
            jsLog("h_chooseDirection, value = " + value);
            // Same flow as the non-answer branch of h_chooseIdentity: the activity stack is
            // cleared and MainActivity restarts with the value as "intent_type".
            if (Strings.isNotEmpty(value)) {
                AppManager.finishAllActivity();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("intent_type", value);
                startActivity(intent);
            } else {
                ToastInstance.ShowText("error");
            }
        }

        @JavascriptInterface
        public void goBackHome() {
            jsLog("goBackHome, no value");
            // Only finishes the hosting activity. Whatever lies beneath it in the task is what the
            // user sees next.
            finishActivity();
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
            // Like follow, only the logged-out case has an effect, which is opening the login
            // screen.
            if (!NetAddrManager.isLogin()) {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
                return;
            }

        }


        @JavascriptInterface
        public void atName(String value) {
            jsLog("atName, value = " + value);
            // The page sends a display name. The server resolves it to a user id, and the profile
            // screen opens only after that lookup succeeds.
            RetrofitUtil.getApi().getIdFromName(value)
                    .compose(new ObjTransform<String>(getActivity()))
                    .subscribe(new HttpObserver<String>() {
                        @Override
                        public void onNext(String id) {
                            super.onNext(id);
                            startActivity(OtherFileActivity.intentFor(getActivity(), id));
                        }
                    });
        }

        @JavascriptInterface
        public void bigImage(String url, float width, float height) {
            jsLog("bitImage, value = " + url);
            startActivity(BigImageActivity.intentFor(getActivity(), url));
        }

        @JavascriptInterface
        public void moreAicitivy(String labels) {
            jsLog("moreAicitivy, value = " + labels);
            // When logged in, the page's labels string is passed unchanged as the "labels" extra
            // of NewListActivity, started through the activity.
            if (NetAddrManager.isLogin()) {
                Intent moreIntent = new Intent(getActivity(), NewListActivity.class);
                moreIntent.putExtra("labels", labels);
                getActivity().startActivity(moreIntent);
            } else {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
            }
        }


        @JavascriptInterface
        public void inviteType(String type) {
            jsLog("inviteType, value = " + type);
            // Maps five page keys to OpenShare invite channels. Any other key does nothing, and
            // type must be non-null because switching on a null String throws
            // NullPointerException.
            switch (type) {
                case "wechatTimeLine":///h5传递的字段
                    OpenShare.shareInvite(OpenShare.SHARE_WE_CHAT_TIMELINE, getActivity());
                    break;
                case "wechat":///h5传递的字段
                    OpenShare.shareInvite(OpenShare.SHARE_WE_CHAT, getActivity());
                    break;
                case "qq":///h5传递的字段
                    OpenShare.shareInvite(OpenShare.SHARE_QQ, getActivity());
                    break;
                case "qZone":///h5传递的字段
                    OpenShare.shareInvite(OpenShare.SHARE_QQ_ZONE, getActivity());
                    break;
                case "sina":///h5传递的字段
                    OpenShare.shareInvite(OpenShare.SHARE_WEIBO, getActivity());
                    break;
                default:
                    break;
            }
        }

        @JavascriptInterface
        public void chat(String userId, String type) {
            jsLog("chat, value = " + userId + "  " + type);
            // Looks up the chat account for userId, and type is only logged. The chat screen opens
            // only when NewMsgFragment's static loginNimUIKited flag is true at response time;
            // otherwise a toast asks the user to restart.
            RetrofitUtil.getApi().getIMMsg(userId)
                    .compose(new ObjTransform<IMUserInfo>(getActivity()))
                    .subscribe(new HttpObserver<IMUserInfo>() {
                        @Override
                        public void onNext(IMUserInfo imUserInfo) {
                            super.onNext(imUserInfo);
                            if (NewMsgFragment.loginNimUIKited) {
                                P2PMessageCopyActivity.start(getActivity(), imUserInfo.accid, null);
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
        public void commentPost(String commentPost) {
            jsLog("commentPost, value = " + commentPost);
            // Opens the comment composer with the page value as target id and "POST" as target
            // type.
            startActivity(CommentPostActivity.intentFor(getActivity(), commentPost, "POST"));
        }

        @JavascriptInterface
        public void forwardPost(String forwardPost) {
            jsLog("forwardPost, value =  " + forwardPost);
            // Delegates to the onForwardPost hook, which does nothing unless a subclass overrides
            // it.
            onForwardPost(forwardPost);
        }

        @JavascriptInterface
        public void shareQQ(String title, String url) {
            jsLog("shareQQ, value = " + title + "   " + url);
            // The five share methods below each pass title and url to an empty hook, so sharing
            // works only in subclasses that implement these hooks.
            shareToQQ(title, url);
        }

        @JavascriptInterface
        public void shareSina(String title, String url) {
            jsLog("shareSina, value = " + title + "   " + url);
            shareToSina(title, url);
        }

        @JavascriptInterface
        public void shareWechat(String title, String url) {
            jsLog("shareWeChat, value = " + title + "   " + url);
            shareToWechat(title, url);
        }

        @JavascriptInterface
        public void shareWechatPerson(String title, String url) {
            jsLog("shareWechatPerson, value = " + title + "   " + url);
            shareToWechatFriend(title, url);
        }


        @JavascriptInterface
        public void shareQQPerson(String title, String url) {
            jsLog("shareQQPerson, value = " + title + "   " + url);
            shareToQQFriend(title, url);
        }

        @JavascriptInterface
        public void evaluate(String orderId) {
            jsLog("evaluate, value = " + orderId);
            Intent intent = new Intent(getActivity(), NewCommentServiceActivity.class);
            // The order id goes into the "orderId" extra of NewCommentServiceActivity.
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goToRequirement(String requirementId) {
            jsLog("goToRequirement, value = " + requirementId);
            startActivity(MyRequirementDetailActivity.intentFor(getActivity(), requirementId));
        }


        @JavascriptInterface
        public void toOrderDetail(String orderId, String orderType) {
            jsLog("toOrderDetail, value = " + orderId + "  " + orderType);
            // Both the id and its type are forwarded, so the order detail screen can choose how to
            // load the order.
            startActivity(TpointOrderDetailActivity.intentFor(getActivity(), orderId, orderType));

        }

        @JavascriptInterface
        public void goTotrems(String value) {
            jsLog("goTotrems, value = " + value);
            startActivity(TermsActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void h_inviteUser() {
            jsLog("h_inviteUser, no value");
            // Opens the same screen as inviteRegister, under a different script name.
            startActivity(InviteRegisterActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void h_goGoldStore() {
            jsLog("h_goGoldStore, no value");
            // Opens the gold shop with an empty string as its second argument.
            startActivity(GoldShopActivity.intentFor(getActivity(), ""));
        }

        @JavascriptInterface
        public void makeOrChangeProtocol(String protocolType, String protocolId) {
            jsLog("makeOrChangeProtocol, value = " + protocolType + "  " + protocolId);
            // The page sends the type first and the id second, while intentFor takes the id first,
            // so the order is swapped here.
            startActivity(MakeTermsActivity.intentFor(getActivity(), protocolId, protocolType));
        }

        @JavascriptInterface
        public void lookProtocol() {
            jsLog("lookProtocol, no value");
            startActivity(ProtocolActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void makeProtocolSuccess() {
            jsLog("makeProtocolSuccess, no value");
            // A successful protocol edit closes the hosting activity and leaves the page.
            finishActivity();
        }

        @JavascriptInterface
        public void h_exchangeProduct(String productId) {
            jsLog("h_exchangeProduct, value = " + productId);
            startActivity(ExchangeProductActivity.intentFor(getActivity(), productId));
        }

        @JavascriptInterface
        public void goBack() {
            jsLog("goBack, no value");
            finishActivity();
        }


        @JavascriptInterface
        public void bindEmail() {
            jsLog("bindEmail, no value");
            // A logged-out call returns silently, without opening a login screen.
            if (!NetAddrManager.isLogin()) {
                return;
            }
            String mail = null;
            BaseUserInfo userInfo = JslApplicationLike.me().getUser();
            if (userInfo != null) {
                mail = userInfo.email;
            }
            // The cached user's email is used when present. Otherwise the base info for the
            // current user is fetched, with that user id passed as both arguments, and the email
            // screen opens with whatever email the server returns, which may be empty.
            if (Strings.isNotEmpty(mail)) {
                startEmail(mail);

            } else {
                RetrofitUtil.getApi().getBaseInfo(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId())
                        .compose(new ObjTransform<BaseUserInfo>(getActivity()))
                        .subscribe(new HttpObserver<BaseUserInfo>() {
                            @Override
                            public void onNext(BaseUserInfo info) {
                                super.onNext(info);
                                if (info != null) {
                                    startEmail(info.email);
                                }
                            }
                        });
            }
        }

        @JavascriptInterface
        public void appredirectTo(String url, String title) {
            // Empty URLs return before anything is logged.
            if (Strings.isEmpty(url)) {
                return;
            }
            jsLog("appredirectTo, value = " + url + "    " + title);

            // Any URL containing "ticket" anywhere, for example "m/ticket/list", opens the coupon
            // screen instead of a web page.
            if (url.contains("ticket")) {
                startActivity(MyCouponActivity.intentFor(getActivity()));
            } else {

                // In every other case the URL is treated as a path relative to the mobile site
                // base. For example, "m/news/1" becomes the base plus "m/news/1" and opens in
                // HtmlActivity with the page's title.
                if (url.startsWith("m/")) {
                    url = "https://m.jishulink.com/" + url;
                } else {
                    url = "https://m.jishulink.com/" + url;
                }
                startActivity(HtmlActivity.intentFor(getActivity(), url, title));
            }
        }

        @JavascriptInterface
        public void lotterySuccess() {
            jsLog("lotterySuccess, no value");
            // Forwards to the onLotterySuccess hook, which runs on the bridge thread.
            onLotterySuccess();
        }

        @JavascriptInterface
        public void h_addReword() {
            jsLog("h_addReword, no value");
            onAddReward();
        }

        @JavascriptInterface
        public void cert() {
            jsLog("cert, no value");
            // Opens the same identity certification screen, with the same argument, as h_idCert
            // and h_memberInviteIdCert.
            startActivity(CertIdentityActivity.intentFor(getActivity(), 1));
        }

        @JavascriptInterface
        public void commitPrize(String value) {
            jsLog("commitPrize, value = " + value);
            // Null or empty input makes Gson return null, and that null is passed on to
            // LotteryWinningActivity.
            LotteryInfo prizeId = new Gson().fromJson(value, LotteryInfo.class);
            startActivity(LotteryWinningActivity.intentFor(getActivity(), prizeId));
        }

        @JavascriptInterface
        public void myPriceRecord() {
            jsLog("myPriceRecord, no value");
            startActivity(LotteryRecordListActivity.intentFor(getActivity()));
        }

        /**
         * Shared by both paths of bindEmail, so the cached and the fetched email reach the same
         * screen.
         */
        private void startEmail(String email) {
            startActivity(ModifyEmailActivity.intentFor(getActivity(), email));
        }

        @JavascriptInterface
        public void h_share(String title, String content, String img, String image_url, String type) {
            jsLog("h_share");
            // A share without img or type is ignored.
            if (TextUtils.isEmpty(img) || TextUtils.isEmpty(type)) {
                return;
            }
            ShareObj shareObj = new ShareObj(title, content, img, image_url, null);
            int msgType;
            // Example: "UMShareToWechatTimeline" maps to SHARE_WE_CHAT_TIMELINE. "UMShareToEmail",
            // and any unlisted value such as "UMShareToSina" without the _old suffix, falls
            // through to SHARE_QQ.
            switch (type) {
                case "UMShareToQQ":///h5传递的字段
                    msgType = OpenShare.SHARE_QQ;
                    break;
                case "UMShareToQzone":///h5传递的字段
                    msgType = OpenShare.SHARE_QQ_ZONE;
                    break;
                case "UMShareToWechatSession":///h5传递的字段
                    msgType = OpenShare.SHARE_WE_CHAT;
                    break;
                case "UMShareToWechatTimeline":///h5传递的字段
                    msgType = OpenShare.SHARE_WE_CHAT_TIMELINE;
                    break;
                case "UMShareToSina_old":///h5传递的字段
                    msgType = OpenShare.SHARE_WEIBO;
                    break;
                case "UMShareToEmail":///h5传递的字段
                default:
                    msgType = OpenShare.SHARE_QQ;
            }
            OpenShare.share(msgType, shareObj, getActivity());
        }


        @JavascriptInterface
        public void h_gotoCooperation() {
            jsLog("h_gotoCooperation");
            // The host is finished first, then a ChangeTabEvent(1) is posted on the default
            // EventBus for whichever subscriber handles tab changes. finish only schedules the
            // close, so the post still runs in this call.
            finishActivity();
            EventBus.getDefault().post(new ChangeTabEvent(1));
        }

        @JavascriptInterface
        public void h_toPayAnswerDetail(String orderId) {
            jsLog("h_toPayAnswerDetail, orderId:   " + orderId);
            // Fetches the paid answer by order id. Unlike toCooperationDetail, the detail screen
            // receives the answer's own userId rather than the current user's.
            RetrofitUtil.getApi().payAnswer(orderId)
                    .compose(new ObjTransform<PayAnswer>(getActivity()))
                    .subscribe(new HttpObserver<PayAnswer>() {
                        @Override
                        public void onNext(PayAnswer payAnswer) {
                            super.onNext(payAnswer);
                            startActivity(PaidBusinessDetailActivity.intentFor(getActivity(), payAnswer, payAnswer.userId));
                        }
                    });
        }

        @JavascriptInterface
        public void h_toLive(String liveId) {
            jsLog("h_toLive, orderId:  " + liveId);
            // The live page URL is built from the live id by NetAddrManager and opened in
            // VideoWebActivity, with the id also passed separately.
            startActivity(VideoWebActivity.intentFor(getActivity(), NetAddrManager.getLiveUrl(liveId), "直播", liveId));
        }

        @JavascriptInterface
        public void h_idCert() {
            jsLog("h_idCert, no value");
            startActivity(CertIdentityActivity.intentFor(getActivity(), 1));
        }

        @JavascriptInterface
        public void h_memberInviteIdCert () {
            jsLog("h_member_invite_id_cert, no value");
            startActivity(CertIdentityActivity.intentFor(getActivity(), 1));
        }


        @JavascriptInterface
        public void h_memberInviteEduCert () {
            jsLog("h_member_invite_edu_cert, no value");
            // Opens education certification, while the neighbouring invite method opens identity
            // certification.
            startActivity(CertEducationActivity.intentFor(getActivity()));

        }

        @JavascriptInterface
        public void toLogin() {
            jsLog("toLogin, no value");
            startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
        }

        @JavascriptInterface
        public void h_useInviteCode() {
            // The popup must be created on the UI thread. The Handler is created inside run, so it
            // binds to the main looper, and the 100 ms delay gives the popup time to show before
            // setInput is called.
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    //建立布局
                    final InvitePopupWindows pop = new InvitePopupWindows(getActivity());
                    pop.showAtLocation(webView, Gravity.CENTER, 0, 0);
                    //延时显示焦点
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pop.setInput();
                        }
                    }, 100);
                }
            });
        }

        @JavascriptInterface
        public void h_cooperationChat(String teamId) {
            jsLog("h_cooperationChat, teamId:   " + teamId);
            // Same flow as chat, but the account lookup uses the team id.
            RetrofitUtil.getApi().getIMMsg(teamId)
                    .compose(new ObjTransform<IMUserInfo>(getActivity()))
                    .subscribe(new HttpObserver<IMUserInfo>() {
                        @Override
                        public void onNext(IMUserInfo imUserInfo) {
                            super.onNext(imUserInfo);
                            if (NewMsgFragment.loginNimUIKited) {
                                P2PMessageCopyActivity.start(getActivity(), imUserInfo.accid, null);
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
        public void h_answerToQa(String qaId, String title) {
            // The methods from here to h_goToUserCenter open their screens without writing a jsLog
            // line.
            startActivity(CommentPostActivity.intentFor(getActivity(), qaId, "QA"));
        }

        @JavascriptInterface
        public void h_toQaDetail(String qaId) {
            startActivity(QaDetailActivity.intentFor(getActivity(), qaId, "QA"));
        }

        @JavascriptInterface
        public void h_toAnswerDetail (String answerId) {
            // An answer is opened in the reply detail screen under the "REPLY" type.
            startActivity(RorDetailActivity.intentFor(getActivity(), answerId, "REPLY"));
        }

        @JavascriptInterface
        public void h_toAnswerReplyList(String answerId) {
            // Opens the list of replies to the given answer.
            startActivity(MoreCommentActivity.instance(getActivity(), answerId));
        }

        @JavascriptInterface
        public void h_inviteToAnwer(String questionId, String userId) {
            // Both ids go to FromWebInviteActivity in the order the page sends them.
            startActivity(FromWebInviteActivity.instance(getActivity(), questionId, userId));
        }

        @JavascriptInterface
        public void h_tpointDetail(String tpointId) {
            // Opens the same subscribe detail screen as converge, keyed by the tpoint id.
            startActivity(NewSubscribeDetailActivity.instance(getActivity(), tpointId));
        }

        @JavascriptInterface
        public void h_goToUserCenter (String targetUserId) {
            startActivity(OtherFileActivity.intentFor(getActivity(), targetUserId));
        }

        @JavascriptInterface
        public void h_shareCompetition(int competitionType, final String title, final String content, final String targetUrl, final String imageUrl) {
            // The dialog has to be shown on the UI thread. Parameters are final so the Runnable
            // can capture them, and the dialog receives the title, content, target URL and image
            // URL inside a ShareObj.
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    ShareObj shareObj = new ShareObj(title, content, targetUrl, imageUrl, null);
                    new ShareObjDialog(getActivity(), shareObj, 1).show();
                }
            });
        }

        @JavascriptInterface
        public void h_jumpHtml (final String htmlUrl) {
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    // Opens the URL in HtmlActivity with an empty title, posted to the UI thread
                    // first.
                    startActivity(HtmlActivity.intentFor(getActivity(), htmlUrl, ""));
                }
            });
        }

        @JavascriptInterface
        public void h_lotteryShare() {
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread like the other methods in this group.
                    startActivity(LotteryShareActivity.instance(getActivity()));
                }
            });
        }

        @JavascriptInterface
        public void pushRoute(String className, String params) {
            runOnUiThread2(new Runnable() {
                @Override
                @SuppressLint({"SourceLockedOrientationActivity"})
                public void run() {
                    try {
                        // className is resolved relative to the ui package. For example,
                        // "gold.GoldShopActivity" loads
                        // cn.elvenia.jishulink.ui.gold.GoldShopActivity. An unknown name lands in
                        // the ClassNotFoundException handler and shows a toast.
                        Class<?> clazz = Class.forName("cn.elvenia.jishulink.ui." + className);
                        Intent intent = new Intent(getActivity(), clazz);
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(params)) {
                            // Only a JSON object is expected here. Each top-level entry becomes a
                            // string extra.
                            JsonObject jsonObject = new Gson().fromJson(params, JsonObject.class);
                            if (jsonObject != null) {
                                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                                    JsonElement value = entry.getValue();
                                    // Primitives become their string form, JSON null becomes a
                                    // null extra, and arrays or objects become JSON text. Example:
                                    // {"id":7,"ok":true,"tags":["a"]} gives id "7", ok "true" and
                                    // tags "[\"a\"]".
                                    bundle.putString(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? null : value.toString());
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
        public void h_miniProgram(String gh_id, String path, int miniProgramType) {
            // Forwarded unchanged to JslUtils.jumpSmallApp on the bridge thread, without switching
            // to the UI thread.
            JslUtils.jumpSmallApp(gh_id, path, miniProgramType);
        }

        @JavascriptInterface
        public void h_downloadFile (String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.parse(url);
            // The URL is viewed with ACTION_VIEW, so whatever app the system picks for that URI
            // does the downloading or opening.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private void jsLog(String msg) {
        // One shared tag lets all bridge calls be filtered together in logcat. The method is
        // private to the outer class but callable from BaseInteraction.
        Log.d("[JsMethod]: ", msg);
    }

    /**
     * This hook and the share hooks below are called from bridge methods on the WebView's
     * JavaScript thread, so an override that touches views has to post to the UI thread first.
     */
    protected void onForwardPost(String postId) { }

    /**
     * Called by shareQQ with the page's title and url.
     */
    protected void shareToQQ(String title, String url) { }

    /**
     * Called by shareSina with the page's title and url.
     */
    protected void shareToSina(String title, String url) { }

    /**
     * Called by shareQQPerson with the page's title and url.
     */
    protected void shareToQQFriend(String title, String url) { }

    /**
     * Called by shareWechatPerson with the page's title and url.
     */
    protected void shareToWechatFriend(String title, String url) { }

    /**
     * Called by shareWechat with the page's title and url.
     */
    protected void shareToWechat(String title, String url) { }

    /**
     * 增加悬赏
     */
    protected void onAddReward() { }

    /**
     * 抽奖成功
     */
    protected void onLotterySuccess() { }

    /**
     * Unlike the other hooks, this one is reached on the main thread, because h_updateTitle
     * switches threads before calling it.
     */
    protected void updateTitle(String title) { }

}
