/*
 * Shows the user's gold-coin page: the coin balance, a seven-day sign-in strip, a sideways banner
 * list, two task lists behind tabs, and an embedded web store page. initData builds the views and
 * starts the first requests. checkSigned feeds getSignList, which either shows the running day
 * count or calls doSign itself, so opening the page signs in a user who has not signed yet today.
 * onResume reloads both task lists each time the page comes back to the front. Taps on banners and
 * tasks, and calls from the web page's script through BaseInteraction, are each mapped by a type
 * string or method name to another screen, a popup or an EventBus event.
 */
package cn.elvenia.jishulink.ui.gold;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.datastruct.DataTicket;
import cn.elvenia.jishulink.eventdto.ChangeTabEvent;
import cn.elvenia.jishulink.model.entity.Coin;
import cn.elvenia.jishulink.model.entity.CoinBannerData;
import cn.elvenia.jishulink.model.entity.CoinTaskData;
import cn.elvenia.jishulink.model.entity.LotteryInfo;
import cn.elvenia.jishulink.model.entity.OtherFileContent;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.model.entity.SeriesSignData;
import cn.elvenia.jishulink.model.entity.SignStatusRet;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.thirdparty.ShareObj;
import cn.elvenia.jishulink.ui.answers.AnswerConvergeActivity;
import cn.elvenia.jishulink.ui.answers.AnswerNavActivity;
import cn.elvenia.jishulink.ui.answers.QAStarActivity;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;
import cn.elvenia.jishulink.ui.cert.CertEducationActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.community.CommunityGuideActivity;
import cn.elvenia.jishulink.ui.cooperation.MyRequirementDetailActivity;
import cn.elvenia.jishulink.ui.cooperation.RequirementDetailActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.dialog.CommentDialog;
import cn.elvenia.jishulink.ui.dialog.GoLotteryPop;
import cn.elvenia.jishulink.ui.dialog.InvitePopupWindows;
import cn.elvenia.jishulink.ui.dialog.PublishDialog;
import cn.elvenia.jishulink.ui.login.ChooseIdentityActivity;
import cn.elvenia.jishulink.ui.login.ExpertFileActivity;
import cn.elvenia.jishulink.ui.login.ExpertIntroductionActivity;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.login.InviteRegisterActivity;
import cn.elvenia.jishulink.ui.login.NewInviteActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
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
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.ui.usermessagepage.NewCommentServiceActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewListActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.BindWeChatPop;
import cn.elvenia.jishulink.view.SignDayView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

/**
 * getLayoutId supplies the layout, and initViews, initData and initListener override the base
 * activity. initViews must have filled the fields before the other two run, because they use those
 * views directly.
 */
public class NewGoldActivity extends BaseLayoutActivity {

    private TabLayout tabLayout;
    private WebView webView;
    private TextView tvGoldIntro, tvCoinCount, tvSpecialCount;
    private ImageView ivBack;
    private Button btSign;
    /**
     * The seven sign-day cells in display order. initData fills this array from sdv1 to sdv7, so
     * index 0 to 6 lines up with the seven entries of the server's sign list.
     */
    private SignDayView[] views;

    /**
     * True once the server reports today's sign-in or a doSign call succeeds. The sign button
     * calls doSign only while this is false, and getSignList reads it to choose between showing
     * the streak and signing in automatically.
     */
    private boolean mSigned;
    /**
     * Consecutive sign-in days shown on the button. getSignList sets it from continueCount, and a
     * successful doSign adds one, so a streak of 3 becomes 4 and the button text ends with 4.
     */
    private int signCount = 0;
    /**
     * taskAdapter holds the DAILY tasks and taskAdapter2 the AWARD tasks. rvTask shows one of them
     * at a time, chosen by the selected tab.
     */
    private TaskAdapter taskAdapter, taskAdapter2;

    /**
     * Built on the first showSuccessDialog call that gets past the lottery check, then reused for
     * every later call.
     */
    private GoLotteryPop popSignSuccess;

    /**
     * Lottery id taken from the sign status. While it is null or empty, showSuccessDialog returns
     * at once, so no success popup appears after signing.
     */
    private String mLotteryId;

    private BannerAdapter bannerAdapter;
    private RecyclerView rvActivity, rvTask;

    /**
     * Popup for the BIND_WECHAT_SERVICE task. It is created in initData and dismissed in onDestroy
     * if it is still showing.
     */
    private BindWeChatPop chatPop;

    private SignDayView sdv1, sdv2, sdv3, sdv4, sdv5, sdv6, sdv7;

    /**
     * Builds an explicit intent for this page with no extras. The caller starts it.
     */
    public static Intent instance(Context context) {
        return new Intent(context, NewGoldActivity.class);
    }

    @Override
    protected void initViews() {
        // Caches every view the other methods use. Each id must exist in the layout from
        // getLayoutId, because later code calls these fields without checking for null, apart from
        // the webView test in initWebView.
        sdv1 = (SignDayView) findViewById(R.id.sdv1);
        sdv2 = (SignDayView) findViewById(R.id.sdv2);
        sdv3 = (SignDayView) findViewById(R.id.sdv3);
        sdv4 = (SignDayView) findViewById(R.id.sdv4);
        sdv5 = (SignDayView) findViewById(R.id.sdv5);
        sdv6 = (SignDayView) findViewById(R.id.sdv6);
        sdv7 = (SignDayView) findViewById(R.id.sdv7);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvGoldIntro = (TextView) findViewById(R.id.tv_gold_intro);
        tvCoinCount = (TextView) findViewById(R.id.tv_coin_count);

        btSign = (Button) findViewById(R.id.bt_sign);

        webView = (WebView) findViewById(R.id.web_view);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        rvActivity = (RecyclerView) findViewById(R.id.rv_activity);
        rvTask = (RecyclerView) findViewById(R.id.rv_task);

        tvSpecialCount = (TextView) findViewById(R.id.tv_special_count);
    }

    @Override
    protected void initData() {

        // The entrance label is set after the clear and before trackEnter, so trackEnter runs with
        // this page's label in place.
        JslUtils.clearTrackEnter();
        ThisApplication.entrance_1 = "签到按钮";
        JslUtils.trackEnter();

        // setLast marks the seventh cell as the end of the strip. The signed flags below (two
        // signed, five not) show only until getSignList replaces them with server data.
        sdv7.setLast();
        sdv1.setIsSign(true);
        sdv2.setIsSign(true);
        sdv3.setIsSign(false);
        sdv4.setIsSign(false);
        sdv5.setIsSign(false);
        sdv6.setIsSign(false);
        sdv7.setIsSign(false);
        views = new SignDayView[]{sdv1, sdv2, sdv3, sdv4, sdv5, sdv6, sdv7};

        // Placeholder days starting from yesterday until the sign list arrives
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_YEAR, -1);
        // Each pass stamps the current calendar day on a cell and then moves one day forward. If
        // today is day 100 of the year, the cells get days 99 to 105 and texts +1 to +7, and today
        // falls in views[1].
        for (int i = 0; i < 7; i++) {
            views[i].setTime(instance.getTimeInMillis());
            views[i].setTvUnSignText("+" + (i+1));
            instance.add(Calendar.DAY_OF_YEAR, 1);
        }


        // Tab position 0 holds the daily tasks and position 1 the special rewards. onTabSelected
        // switches on that position, so the order in which the tabs are added matters.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("每日任务");
        TabLayout.Tab t2 = tabLayout.newTab();
        t2.setText("特别奖励");

        // The first tab added to an empty TabLayout becomes selected. The second is added with
        // setSelected false, so the daily tab stays selected and matches rvTask starting with
        // taskAdapter.
        tabLayout.addTab(tab);
        tabLayout.addTab(t2, false);

        LinearLayoutManager activityLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        rvActivity.setLayoutManager(activityLayoutManager);

        bannerAdapter = new BannerAdapter();
        bannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap with no item, or with an empty appTarget, does nothing. Every branch
                // except the default uses appTarget as an id or an address.
                CoinBannerData data = bannerAdapter.getItem(position);
                if (data == null || TextUtils.isEmpty(data.appTarget)) {
                    return;
                }
                // targetType picks the screen. ARTICLE, DOC, CASE and NEWS all open
                // PostDetailActivity and pass their own type along, while QA passes a fixed "QA".
                switch (data.targetType) {
                    case "ARTICLE":
                    case "DOC":
                    case "CASE":
                    case "NEWS":
                        startActivity(PostDetailActivity.intentFor(getActivity(), data.appTarget,
                                data.targetType));
                        break;
                    case "QA":
                        startActivity(QaDetailActivity.intentFor(getActivity(), data.appTarget, "QA"));
                        break;
                    case "COURSE":
                        startActivity(CoursePlayActivity.intentFor(getActivity(),
                                data.appTarget));
                        break;
                    case "INSIDE":
                        // INSIDE treats appTarget as a URI and lets the system choose a handler
                        // through ACTION_VIEW.
                        Uri uri = Uri.parse(data.appTarget);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                    case "OUTSIDE":
                        startActivity(HtmlActivity.intentFor(NewGoldActivity.this,
                                data.appTarget, ""));
                        break;
                    case "LIVE":
                        // LIVE turns the id into a live-page address through
                        // NetAddrManager.getLiveUrl and also passes the raw id.
                        startActivity(VideoWebActivity.intentFor(NewGoldActivity.this,
                                NetAddrManager.getLiveUrl(data.appTarget), "直播", data.appTarget));
                        break;
                    case "LOTTERY":
                        startActivity(LotteryActivity.intentFor(NewGoldActivity.this,
                                data.appTarget,
                                true));
                        break;
                    default:
                        // Any other type posts an empty CoinTaskData on the default EventBus and
                        // closes this page. Whatever subscribes to that event decides what happens
                        // next.
                        EventBus.getDefault().post(new CoinTaskData());
                        finish();
                        break;
                }
            }
        });
        rvActivity.setAdapter(bannerAdapter);

        // Vertical list. Its adapter is replaced by the tab listener in initListener.
        LinearLayoutManager taskLayoutManager = new LinearLayoutManager(getActivity());
        rvTask.setLayoutManager(taskLayoutManager);
        // Runs after the views are found and starts loading the store page straight away.
        initWebView();

        taskAdapter = new TaskAdapter();
        rvTask.setAdapter(taskAdapter);
        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // bindTask registers only bt_go with addOnClickListener, so this check passes only
                // for that button. A finished task is ignored: 2/2 does nothing and 1/2 goes to
                // taskAction. A task with fullCount 0 and finishedCount 0 also counts as finished
                // here.
                if (view.getId() == R.id.bt_go) {
                    CoinTaskData data = taskAdapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    if (data.finishedCount == data.fullCount) {
                        return;
                    }
                    taskAction(data);
                }
            }
        });

        taskAdapter2 = new TaskAdapter();
        // Same guard as the daily list, applied to the award list. Both lists lead into the same
        // taskAction.
        taskAdapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.bt_go) {
                    CoinTaskData data = taskAdapter2.getItem(position);
                    if (data == null) {
                        return;
                    }
                    if (data.finishedCount == data.fullCount) {
                        return;
                    }
                    taskAction(data);
                }
            }
        });

        // Created up front, so taskAction can show it and onDestroy can call isShowing without a
        // null test.
        chatPop = new BindWeChatPop(this, 1);

        // These three requests start one after another and may finish in any order. Only
        // checkSigned chains more calls: getSignList, then possibly doSign.
        queryGold();

        checkSigned();

        getCoinBanner();
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvGoldIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CommunityGuideActivity.instance(getActivity()));
            }
        });

        btSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once signed, taps are ignored, so tapping again after a success sends no second
                // sign-in request.
                if (!mSigned) {
                    doSign();
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swaps the adapter, not the data. Each adapter keeps its last list, so switching
                // back shows what was already loaded without a new request.
                switch (tab.getPosition()) {
                    case 0:
                        rvTask.setAdapter(taskAdapter);
                        break;
                    case 1:
                        rvTask.setAdapter(taskAdapter2);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps a task's targetType to the place where the user can do that task. Types not listed here
     * do nothing.
     */
    private void taskAction(CoinTaskData data) {
        switch (data.targetType) {
            case "POST_ACTION":
                UserUtils.loginOrCall(NewGoldActivity.this, new Action0() {
                    @Override
                    public void call() {
                        // The publish dialog is shown from the callback handed to
                        // UserUtils.loginOrCall, using the support fragment manager.
                        if (getFragmentManager() != null) {
                            PublishDialog.newInstance().show(getSupportFragmentManager(), "publish");
                        }
                    }
                });
                break;
            case "SHARED_CONTENTS_VIEWED":
            case "LIKE_ACTION":
            case "REPLY":
                // The viewing, liking and reply tasks all open MainActivity with the extra page
                // set to 1.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("page", 1);
                startActivity(intent);
                break;
            case "REGISTER":
                startActivity(NewInviteActivity.instance(this));
                break;
            case "ACTIVE_EMAIL":
                startActivity(ModifyEmailActivity.intentFor(getActivity(), ""));
                break;
            case "BIND_WECHAT_SERVICE":
                // showAtLocation needs a view for its window token, and rvActivity serves that
                // purpose. CENTER with zero offsets places the popup in the middle of the window.
                chatPop.showAtLocation(rvActivity, Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both task lists reload on every resume, so progress made on screens opened from here
        // shows when the user comes back.
        getDayTask();
        getTask();
    }

    protected void initWebView() {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach BaseInteraction. DOM storage lets the page
        // keep local web storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21. Compatibility mode lets an HTTPS page
            // load some HTTP resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient());
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to a browser. Both callbacks do nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
            }
        });

        // Exposes BaseInteraction to the page's script as the global object android. Only methods
        // marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new BaseInteraction(), "android");
        String url = NetAddrManager.getGoldStore("");
        // Runs before loadUrl, so whatever it sets up for this URL is already in place when the
        // first request goes out.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    /**
     * Fetches the current user's balance and writes goldCoin into tvCoinCount. A null result
     * leaves the old text. Called once from initData and again after each successful sign-in.
     */
    private void queryGold() {
        RetrofitUtil
                .getApi()
                .getCoin(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<Coin>(this))
                .subscribe(new HttpObserver<Coin>() {
                    @Override
                    public void onNext(Coin coin) {
                        super.onNext(coin);
                        if (coin != null) {
                            tvCoinCount.setText("" + coin.goldCoin);
                        }
                    }
                });
    }

    /**
     * First step of the sign chain. It stores signed and signLotteryId, greys the button if today
     * is already signed, then always requests the sign list.
     */
    private void checkSigned() {
        RetrofitUtil
                .getApi()
                .getSignStatus(JslApplicationLike.me().getUserId(), "APP")
                .compose(new ObjTransform<SignStatusRet>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<SignStatusRet>() {
                    @Override
                    public void onNext(SignStatusRet ret) {
                        super.onNext(ret);
                        mSigned = ret.signed;
                        mLotteryId = ret.signLotteryId;
                        if (mSigned) {
                            btSign.setBackground(getResources().getDrawable(R.drawable.round_rect3_gray_d8));
                        }
                        // Called only after mSigned is set, because getSignList's callback reads
                        // mSigned to decide whether to sign in automatically.
                        getSignList();
                    }
                });
    }

    /**
     * Signs the user in. It is reached from the button while unsigned, and from getSignList when
     * the server reports today as not yet signed.
     */
    private void doSign() {
        RetrofitUtil
                .getApi()
                .signIn(JslApplicationLike.me().getUserId(), "APP")
                .compose(new ObjTransform<SignStatusRet>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<SignStatusRet>() {
                    @Override
                    public void onNext(SignStatusRet ret) {
                        super.onNext(ret);
                        // A null result, or a goldCount or continuedDay of zero or less, leaves
                        // everything unchanged. mSigned stays false, so the button can still try
                        // again.
                        if (ret == null || ret.goldCount <= 0
                                || ret.continuedDay <= 0) {
                            return;
                        }
                        mSigned = true;
                        signCount++;
                        btSign.setText("已签到" + signCount + "天");
                        btSign.setBackground(getResources().getDrawable(R.drawable.round_rect3_gray_d8));
                        queryGold();
                        showSuccessDialog(ret.goldCount);
                        // Marks only the cell whose day of year equals today's. If none of the
                        // seven match, no cell changes.
                        Calendar instance = Calendar.getInstance();
                        for (SignDayView view : views) {
                            if (view.getDayOfYear() == instance.get(Calendar.DAY_OF_YEAR)) {
                                view.setIsSign(true);
                                break;
                            }
                        }
                    }
                });
    }

    private void queryWealth() {
        RetrofitUtil
                .getApi()
                .getAccountMsg(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<DataTicket>(NewGoldActivity.this))
                .subscribe(new HttpObserver<DataTicket>() {
                    @Override
                    public void onNext(DataTicket dataTicket) {
                        super.onNext(dataTicket);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // A popup still attached to this activity's window would outlive it, so it is dismissed
        // before the base class tears the activity down.
        if (chatPop.isShowing()) {
            chatPop.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Applies the server's seven-day strip and streak. The list is used only when it has exactly
     * seven entries, one per cell in views. Otherwise the placeholders from initData stay on
     * screen.
     */
    private void getSignList() {
        RetrofitUtil.getApi().getSeriesSign(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<SeriesSignData>(this))
                .subscribe(new HttpObserver<SeriesSignData>() {
                    @Override
                    public void onNext(SeriesSignData signData) {
                        super.onNext(signData);
                        signCount = signData.continueCount;
                        if (signData.signs != null && signData.signs.size() == 7) {
                            for (int i = 0; i < signData.signs.size(); i++) {
                                views[i].setIsSign(signData.signs.get(i).signed);
                                views[i].setTime(signData.signs.get(i).date);
                                // Each cell shows that day's reward as a plus sign and the coin
                                // count, so coins 5 becomes +5.
                                views[i].setTvUnSignText("+" + signData.signs.get(i).coins);
                            }
                        }
                        // If already signed, the button shows the streak, so continueCount 4 gives
                        // the day count 4. If not signed, doSign runs now without waiting for a
                        // tap.
                        if (mSigned) {
                            btSign.setText("已签到" + signCount + "天");
                        } else {
                            doSign();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Loads the banners once per page creation. setNewData replaces the adapter's whole list.
     */
    private void getCoinBanner() {
        RetrofitUtil.getApi().getCoinBanner()
                .compose(new ObjTransform<List<CoinBannerData>>(this))
                .subscribe(new HttpObserver<List<CoinBannerData>>() {
                    @Override
                    public void onNext(List<CoinBannerData> coinBannerData) {
                        super.onNext(coinBannerData);
                        bannerAdapter.setNewData(coinBannerData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * DAILY tasks feed the first tab.
     */
    private void getDayTask() {
        RetrofitUtil.getApi().getCoinTask("DAILY", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<CoinTaskData>>(null))
                .subscribe(new HttpObserver<List<CoinTaskData>>() {
                    @Override
                    public void onNext(List<CoinTaskData> coinTaskData) {
                        super.onNext(coinTaskData);
                        taskAdapter.setNewData(coinTaskData);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * AWARD tasks feed the second tab and set the badge count for it.
     */
    private void getTask() {
        RetrofitUtil.getApi().getCoinTask("AWARD", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<CoinTaskData>>(null))
                .subscribe(new HttpObserver<List<CoinTaskData>>() {
                    @Override
                    public void onNext(List<CoinTaskData> coinTaskData) {
                        super.onNext(coinTaskData);
                        taskAdapter2.setNewData(coinTaskData);
                        // Counts unfinished award tasks for the badge. With tasks at 2/2, 0/1 and
                        // 1/3, the count is 2, so the badge reads 2 and is shown. A count of 0
                        // sets the text to 0 and hides the badge.
                        int count = 0;
                        for (CoinTaskData task : coinTaskData) {
                            if (task.finishedCount != task.fullCount) {
                                count++;
                            }
                        }
                        if (count == 0) {
                            tvSpecialCount.setText("0");
                            tvSpecialCount.setVisibility(View.GONE);
                        } else {
                            tvSpecialCount.setText("" + count);
                            tvSpecialCount.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Shows the post-sign popup centred over the window, but only when checkSigned supplied a
     * lottery id.
     */
    public void showSuccessDialog(int coinCount) {
        if (TextUtils.isEmpty(mLotteryId)) {
            return;
        }
        if (popSignSuccess == null) {
            // The popup keeps the coinCount from the call that created it. Later calls reuse it
            // without passing in their own count.
            popSignSuccess = new GoLotteryPop(this, coinCount);
        }
        popSignSuccess.showAtLocation(btSign, Gravity.CENTER, 0, 0);
    }

    /**
     * Lets listeners and inner classes reach this activity where this would mean the listener
     * object.
     */
    private Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_gold;
    }

    private class TaskData {
        private String name;
        private String des;
        private String count;
        private boolean over;

        private TaskData(String name, String des, String count, boolean over) {
            this.name = name;
            this.des = des;
            this.count = count;
            this.over = over;
        }

        private TaskData() {
        }
    }

    /**
     * Binds CoinTaskData rows with item_coin_task. It starts with no data until setNewData fills
     * it.
     */
    private class TaskAdapter extends BaseQuickAdapter<CoinTaskData, BaseViewHolder> {
        private TaskAdapter() {
            super(R.layout.item_coin_task, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, CoinTaskData item) {
            bindTask(helper, item);
        }

        protected void bindTask(BaseViewHolder helper, CoinTaskData data) {
            // BaseQuickAdapter's setGone with true makes a view visible and with false hides it.
            // So tv_extra appears only when the task has a non-empty explanation.
            if (TextUtils.isEmpty(data.explanation)) {
                helper.setGone(R.id.tv_extra, false);
            } else {
                helper.setGone(R.id.tv_extra, true).setText(R.id.tv_extra, data.explanation);
            }
            helper.setText(R.id.tv_name, data.title)
                    .setText(R.id.tv_des, data.rules)
                    .setText(R.id.tv_count, data.finishedCount + "/" + data.fullCount);
            Button button = helper.getView(R.id.bt_go);
            // The progress text is shown only when fullCount is above zero, so a task with a full
            // count of 0 hides its 0/0 text.
            helper.setGone(R.id.tv_count, data.fullCount > 0);
            // The button shows done when finishedCount equals fullCount, such as 3/3, and go
            // otherwise, such as 1/3. This is the same test the click listeners use to ignore
            // taps.
            if (data.finishedCount == data.fullCount) {
                button.setText("已完成");
                button.setBackground(getResources().getDrawable(R.drawable.gray_corner3_bg));
            } else {
                button.setText("去完成");
                button.setBackground(getResources().getDrawable(R.drawable.blue_corner3_bg));
            }
            // Makes taps on bt_go reach the adapter's OnItemChildClickListener.
            helper.addOnClickListener(R.id.bt_go);
        }

    }

    /**
     * Binds CoinBannerData cards with item_gold_banner: title, description and a cover image.
     */
    public class BannerAdapter extends BaseQuickAdapter<CoinBannerData, BaseViewHolder> {

        public BannerAdapter() {
            super(R.layout.item_gold_banner, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, CoinBannerData item) {
            bindBanner(helper, item);
        }

        protected void bindBanner(BaseViewHolder baseViewHolder, CoinBannerData data) {
            baseViewHolder.setText(R.id.tv_title, data.title)
                    .setText(R.id.tv_des, data.description);
            ImageView view = baseViewHolder.getView(R.id.iv_cover);
            // PhotoLoader loads the image address into the cover using the adapter's context.
            PhotoLoader.display(mContext, view, data.image);
        }
    }

    /**
     * The WebView calls these methods on its own background thread, not the UI thread. Methods
     * that show popups or dialogs therefore post that work with runOnUiThread.
     */
    protected class BaseInteraction {
        /**
         * Logs each call from the page at debug level, so the call order from the page can be
         * followed in the log.
         */
        private void jsLog(String methodName) {
            Log.d("[JsMethod]: ", methodName);
        }

        @JavascriptInterface
        public void h_memberDetail() {
            jsLog("h_memberDetail");
            startActivity(NewInviteActivity.instance(getActivity()));
        }

        @JavascriptInterface
        public void h_selectedTag(String value) {
            jsLog("h_selectedTag, value = " + value);
            startActivity(ChooseIdentityActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void h_chooseIdentity(String value) {
            jsLog("h_chooseIdentity, value = " + value);

            // An empty value only shows the error toast. The value answer opens the expert
            // introduction. Any other value first calls AppManager.finishAllActivity and then
            // starts MainActivity with intent_type set to that value.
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
            // Only sends a signed-out user to the login screen. A call from a signed-in user does
            // nothing more than log.
            if (!NetAddrManager.isLogin()) {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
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
            // The value is JSON for OtherFileContent. Gson returns null for an empty string, and
            // that case, like a missing postType, is dropped by the check below.
            OtherFileContent otherFileContent = new Gson().fromJson(value, OtherFileContent.class);
            if (otherFileContent == null || TextUtils.isEmpty(otherFileContent.postType)) {
                return;
            }
            // ARTICLE and QA open PostDetailActivity with their own type, DOC opens it with DOC,
            // and the three reply or forward types open RorDetailActivity. Any other postType is
            // ignored.
            switch (otherFileContent.postType) {
                //文章
                case "ARTICLE":
                    //问答
                case "QA":
                    startActivity(PostDetailActivity.intentFor(getActivity(), otherFileContent.postId, otherFileContent.postType));
                    break;
                case "DOC":
                    startActivity(PostDetailActivity.intentFor(getActivity(), otherFileContent.postId, "DOC"));
                    break;
                case "REPLY":
                case "FORWARD":
                case "REPLYANDFORWARD":
                    startActivity(RorDetailActivity.intentFor(getActivity(), otherFileContent.postId, otherFileContent.postType));
                    break;
            }
        }

        @JavascriptInterface
        public void gotoConvergeDetail(String first, String second) {
            jsLog("gotoConvergeDetail, value = " + first + "  " + second);
            startActivity(AnswerConvergeActivity.intentFor(getActivity(), first, second));
        }

        @JavascriptInterface
        public void pay(String value) {
            jsLog("pay, value = " + value);
            // The one-argument pay and coursePay both open PayCourseActivity with the same value.
            startActivity(PayCourseActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void h_payCase(String value) {
            jsLog("h_payCase, value = " + value);
            startActivity(PayPostActivity.intentFor(getActivity(), value));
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
        public void consult(String value, String source) {
            jsLog("consult, value = " + value + "   " + source);
            // A signed-in user gets the NEED publish screen carrying answerId and source.
            // Otherwise the login screen opens instead.
            if (NetAddrManager.isLogin()) {
                Intent intent = NewPublishActivity.instancePublishActivity(getActivity(), "NEED");
                intent.putExtra("answerId", value);
                intent.putExtra("source", source);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
            }
        }

        @JavascriptInterface
        public void callbackUserId() {
            // Only logs the call.
            jsLog("callbackUserId, no value");
        }

        @JavascriptInterface
        public void contactCustomer(String value) {
            jsLog("contactCustomer, value =  " + value);
            String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=" + value + "&version=1";
            // Opened with ACTION_VIEW. Without an app that handles the mqqwpa scheme,
            // startActivity throws ActivityNotFoundException, which is caught and logged.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl)));
            } catch (ActivityNotFoundException e) {
                Log.w("[JsMethod]: ", "contactCustomer: no app handles the chat link", e);
            }
        }

        @JavascriptInterface
        public void converge(String value, String source) {
            jsLog("converge, value = " + value + "   " + source);
            startActivity(NewSubscribeDetailActivity.instance(getActivity(), value));
        }

        @JavascriptInterface
        public void pay(String projectId, String projectType, String source) {
            jsLog("pay, value = " + projectId + "   " + projectType + "   " + source);
            // source is parsed as the amount, so 12.5 becomes the double 12.5. Text that is not a
            // number makes Double.valueOf throw NumberFormatException before any screen opens.
            startActivity(PayCoopActivity.intentFor(getActivity(), projectId, projectType, Double.valueOf(source)));
        }

        @JavascriptInterface
        public void previewDoc(String value) {
            jsLog("previewDoc, value = " + value);
            // The suffix test is case-sensitive. report.pdf opens PdfActivity, while report.PDF or
            // any other ending shows the toast.
            if (value.endsWith("pdf")) {
                startActivity(PdfActivity.intentFor(getActivity(), value, null));
            } else {
                ToastInstance.ShowText("pdf以外格式,请至web端查看!");
            }
        }

        @JavascriptInterface
        public void commitNeed(String value) {
            jsLog("commitNeed, value= " + value);
            Intent intent = NewPublishActivity.instancePublishActivity(getActivity(), "NEED");
            intent.putExtra("source", value);
            getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void goToRequirementReward(String value) {
            jsLog("goToRequirementReward:  value: " + value);
            startActivity(RequirementDetailActivity.intentFor(getActivity(), value));
        }

        @JavascriptInterface
        public void toCooperationDetail(String orderId) {
            jsLog("toCooperationDetail, value" + orderId);
            // Fetches the PayProject for the order id first, then opens its detail with the
            // current user id once the result arrives.
            RetrofitUtil.getApi().getPayProjectDetail(orderId)
                    .compose(new ObjTransform<PayProject>(getActivity()))
                    .subscribe(new HttpObserver<PayProject>() {
                        @Override
                        public void onNext(PayProject payProject) {
                            super.onNext(payProject);
                            startActivity(PaidBusinessDetailActivity.intentFor(getActivity(),
                                    payProject, JslApplicationLike.me().getUserId()));
                        }
                    });
        }

        @JavascriptInterface
        public void h_chooseDirection(String value) {
            jsLog("h_chooseDirection, value = " + value);

            // Like h_chooseIdentity, but every non-empty value goes to MainActivity after
            // AppManager.finishAllActivity, and an empty value shows the error toast.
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
            // goBackHome, makeProtocolSuccess and goBack all simply close this page.
            finish();
        }

        @JavascriptInterface
        public void goToGoldExplain() {
            jsLog("goToGoldExplain, no value");
            startActivity(GoldDetailActivity.intentFor(getActivity(), GoldDetailActivity.TYPE_NO_FIRST));
        }

        @JavascriptInterface
        public void h_goToProductDetail(String productId) {
            jsLog("h_goToProductDetail, value = " + productId);
            startActivity(ProductDetailActivity.intentFor(getActivity(), productId));
        }

        @JavascriptInterface
        public void inviteRegister() {
            jsLog("inviteRegister, no value");
            startActivity(InviteRegisterActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void lottery(String orderId) {
            jsLog("lottery, value = " + orderId);
            // Like follow, this only redirects a signed-out user to login and does nothing else
            // when signed in.
            if (!NetAddrManager.isLogin()) {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
            }
        }

        @JavascriptInterface
        public void atName(String uName) {
            jsLog("atName, value = " + uName);
            // Looks up the user id for the name on the server, then opens that profile once the id
            // comes back.
            RetrofitUtil.getApi().getIdFromName(uName).compose(new ObjTransform<String>(getActivity()))
                    .subscribe(new HttpObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            startActivity(OtherFileActivity.intentFor(getActivity(), s));
                        }
                    });
        }

        @JavascriptInterface
        public void bigImage(String num, float tWidth, float tHeight) {
            jsLog("bitImage, value = " + num);
            startActivity(BigImageActivity.intentFor(getActivity(), num));
        }

        @JavascriptInterface
        public void moreAicitivy(String activity) {
            jsLog("moreAicitivy, value = " + activity);
            // A signed-in user gets NewListActivity with labels set to the value. Otherwise the
            // login screen opens.
            if (NetAddrManager.isLogin()) {
                Intent intent = new Intent(getActivity(), NewListActivity.class);
                intent.putExtra("labels", activity);
                getActivity().startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
            }
        }

        @JavascriptInterface
        public void inviteType(String type) {
            jsLog("inviteType, value = " + type);
            // The channels match h_share. Other types are ignored.
            switch (type) {
                case "qZone":
                    OpenShare.shareInvite(OpenShare.SHARE_QQ_ZONE, getActivity());
                    break;
                case "qq":
                    OpenShare.shareInvite(OpenShare.SHARE_QQ, getActivity());
                    break;
                case "wechat":
                    OpenShare.shareInvite(OpenShare.SHARE_WE_CHAT, getActivity());
                    break;
                case "wechatTimeLine":
                    OpenShare.shareInvite(OpenShare.SHARE_WE_CHAT_TIMELINE, getActivity());
                    break;
                case "sina":
                    OpenShare.shareInvite(OpenShare.SHARE_WEIBO, getActivity());
                    break;
            }
        }

        @JavascriptInterface
        public void commentPost(String id) {
            jsLog("commentPost, value = " + id);
            startActivity(CommentPostActivity.intentFor(getActivity(), id, "POST"));
        }

        @JavascriptInterface
        public void evaluate(String orderId) {
            jsLog("evaluate, value = " + orderId);
            Intent intent = new Intent(getActivity(), NewCommentServiceActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goToRequirement(String projectId) {
            jsLog("goToRequirement, value = " + projectId);
            startActivity(MyRequirementDetailActivity.intentFor(getActivity(), projectId));
        }

        @JavascriptInterface
        public void toOrderDetail(String orderId, String patternType) {
            jsLog("toOrderDetail, value = " + orderId + "  " + patternType);
            startActivity(TpointOrderDetailActivity.intentFor(getActivity(), orderId, patternType));
        }

        @JavascriptInterface
        public void goTotrems(String remsId) {
            jsLog("goTotrems, value = " + remsId);
            startActivity(TermsActivity.intentFor(getActivity(), remsId));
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
        public void makeOrChangeProtocol(String orderId, String type) {
            jsLog("makeOrChangeProtocol, value = " + orderId + "  " + type);
            startActivity(MakeTermsActivity.intentFor(getActivity(), type, orderId));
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
        public void h_exchangeProduct(String productId) {
            jsLog("h_exchangeProduct, value = " + productId);
            startActivity(ExchangeProductActivity.intentFor(getActivity(), productId));
        }

        @JavascriptInterface
        public void goBack() {
            jsLog("goBack, no value");
            finish();
        }

        @JavascriptInterface
        public void appredirectTo(String value, String flag) {
            // An empty value returns before anything is logged.
            if (Strings.isEmpty(value)) {
                return;
            }
            jsLog("appredirectTo, value = " + value + "    " + flag);
            // A value that contains ticket anywhere opens the coupon list. Any other value is
            // appended to the fixed portal base address and opened in HtmlActivity with flag as
            // its third argument.
            if (value.contains("ticket")) {
                startActivity(MyCouponActivity.intentFor(getActivity()));
            } else {
                String url = value.startsWith("m/") ? "https://m.portal.example/" + value
                        : "https://m.portal.example/" + value;
                startActivity(HtmlActivity.intentFor(getActivity(), url, flag));
            }
        }

        @JavascriptInterface
        public void cert() {
            jsLog("cert, no value");
            startActivity(CertIdentityActivity.intentFor(getActivity(), 1));
        }

        @JavascriptInterface
        public void commitPrize(String value) {
            jsLog("commitPrize, value = " + value);
            // Parses the JSON value into LotteryInfo and hands it to LotteryWinningActivity.
            LotteryInfo lotteryInfo = new Gson().fromJson(value, LotteryInfo.class);
            startActivity(LotteryWinningActivity.intentFor(getActivity(), lotteryInfo));
        }

        @JavascriptInterface
        public void myPriceRecord() {
            jsLog("myPriceRecord, no value");
            startActivity(LotteryRecordListActivity.intentFor(getActivity()));
        }

        @JavascriptInterface
        public void h_share(String shareType, String title, String shareUrl, String shareDes, String channelType) {
            jsLog("h_share");
            // Without a share URL or a channel name, nothing is shared.
            if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(channelType)) {
                return;
            }
            ShareObj obj = new ShareObj(shareType, title, shareUrl, shareDes, null);
            // Starts at SHARE_QQ, so "UMShareToEmail" and any unknown channel share through the
            // same slot as "UMShareToQQ".
            int channel = OpenShare.SHARE_QQ;
            switch (channelType) {
                case "UMShareToQQ":
                    channel = OpenShare.SHARE_QQ;
                    break;
                case "UMShareToQzone":
                    channel = OpenShare.SHARE_QQ_ZONE;
                    break;
                case "UMShareToWechatSession":
                    channel = OpenShare.SHARE_WE_CHAT;
                    break;
                case "UMShareToWechatTimeline":
                    channel = OpenShare.SHARE_WE_CHAT_TIMELINE;
                    break;
                case "UMShareToSina_old":
                    channel = OpenShare.SHARE_WEIBO;
                    break;
                case "UMShareToEmail":
                    break;
            }
            // The share goes out on the chosen channel, so UMShareToWechatTimeline maps to
            // SHARE_WE_CHAT_TIMELINE and UMShareToSina_old to SHARE_WEIBO.
            OpenShare.share(channel, obj, getActivity());
        }

        @JavascriptInterface
        public void h_gotoCooperation() {
            jsLog("h_gotoCooperation");
            // The page closes first, then ChangeTabEvent(1) goes out on the default EventBus for
            // whichever subscriber switches tabs.
            finish();
            EventBus.getDefault().post(new ChangeTabEvent(1));
        }

        @JavascriptInterface
        public void h_toLive(String orderId) {
            jsLog("h_toLive, orderId:  " + orderId);
            startActivity(VideoWebActivity.intentFor(getActivity(), NetAddrManager.getLiveUrl(orderId), "直播", orderId));
        }

        @JavascriptInterface
        public void h_idCert() {
            jsLog("h_idCert, no value");
            // cert, h_idCert and h_memberInviteIdCert all open CertIdentityActivity with the same
            // argument, 1.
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
        public void toLogin() {
            jsLog("toLogin, no value");
            startActivity(new Intent(getActivity(), FragmentLoginSNSActivity.class));
        }

        @JavascriptInterface
        public void h_useInviteCode() {
            // Showing a popup must happen on the UI thread, so the work is posted there from the
            // script thread.
            NewGoldActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final InvitePopupWindows pop = new InvitePopupWindows(getActivity());
                    pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    // The Handler is created on the UI thread, so setInput runs there about 100 ms
                    // after the popup is shown.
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
        public void h_answerToQa(String questionId, String flag) {
            startActivity(CommentPostActivity.intentFor(getActivity(), questionId, "QA"));
        }

        @JavascriptInterface
        public void h_toQaDetail(String feedId) {
            startActivity(QaDetailActivity.intentFor(getActivity(), feedId, "QA"));
        }

        @JavascriptInterface
        public void h_replyToPost(final String content) {
            // Posted to the UI thread for the same reason as h_useInviteCode. The dialog gets the
            // content, and setInput runs about 100 ms after show.
            NewGoldActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CommentDialog dialog = CommentDialog.getInstance(content);
                    dialog.show(getSupportFragmentManager(), "COMMENT");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setInput();
                        }
                    }, 100);
                }
            });
        }

        @JavascriptInterface
        public void h_toAnswerDetail(String feedId) {
            // Opens the answer as a REPLY in RorDetailActivity.
            startActivity(RorDetailActivity.intentFor(getActivity(), feedId, "REPLY"));
        }

        @JavascriptInterface
        public void h_toAnswerReplyList(String replyId) {
            startActivity(MoreCommentActivity.instance(getActivity(), replyId));
        }

        @JavascriptInterface
        public void h_inviteToAnwer(String questionId, String answerIds) {
            startActivity(FromWebInviteActivity.instance(getActivity(), questionId, answerIds));
        }

        @JavascriptInterface
        public void h_tpointDetail(String id) {
            startActivity(NewSubscribeDetailActivity.instance(getActivity(), id));
        }

        @JavascriptInterface
        public void h_goToUserCenter(String id) {
            startActivity(OtherFileActivity.intentFor(getActivity(), id));
        }
    }
}
