/*
 * Shows one post in a WebView whose URL depends on the post type, and wires the native collect,
 * like and ask buttons to server calls that update the post model and the icons' selected state.
 * Adding a reward relies on a cached coin balance (mMaxGold, where -1 means unknown) and a
 * per-post cap, both filled by queryGold; these check the amount chosen in ChangeRewardDialog or
 * OtherGoldDialog before a confirm dialog calls doAddGold. Document downloads start when page
 * JavaScript calls previewDoc through the "android" bridge. The author downloads directly; other
 * users may first have to fill in a form, then pass a VIP or already-bought check, and otherwise
 * see a coin pop. EventBus registration, kept from onCreate to onDestroy, lets comment events
 * reload the page or push a new reply into it.
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.CommentEvent;
import cn.elvenia.jishulink.eventdto.CommentSuccessEvent;
import cn.elvenia.jishulink.model.FormData;
import cn.elvenia.jishulink.model.entity.CanCoinData;
import cn.elvenia.jishulink.model.entity.Coin;
import cn.elvenia.jishulink.model.entity.DocFileData;
import cn.elvenia.jishulink.ui.base.activity.BasePostActivity;
import cn.elvenia.jishulink.ui.base.activity.BaseWebActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.ChangeRewardDialog;
import cn.elvenia.jishulink.ui.dialog.OtherGoldDialog;
import cn.elvenia.jishulink.ui.dialog.WritFormPop;
import cn.elvenia.jishulink.ui.pay.PayPostActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.UseCoinPop;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class PostDetailActivity extends BasePostActivity {

    /**
     * Fragment tags used when showing the two reward dialogs through the support fragment manager.
     */
    public static final String CHANGE_GOLD_TAG = "change gold tag";
    public static final String OTHER_GOLD_TAG = "other gold tag";
    private ImageView ivCollect; //收藏
    private ImageView ivPraise;
    private ImageView ivCommentAsk;
    private View rootView;


    private ChangeRewardDialog mChangeDialog;
    private OtherGoldDialog mOtherGoldDialog;
    /**
     * Set to -1 when the balance is unknown: before queryGold succeeds, when there is no user id,
     * and right after a reward is added. onAddReward checks for a negative value to decide whether
     * to fetch before showing the dialog.
     */
    private long mMaxGold = -1; //金币
    /**
     * Server cap on a post's total reward, compared against post.rewardCoins plus the added
     * amount. It stays 0 until queryGold succeeds, so until then every positive addition fails the
     * cap check in onGoldAdd.
     */
    private int maxRewardCoin = 0; //最大悬赏金额


    /**
     * post_type picks the page URL in onDetailLoaded. A null or unrecognised type falls back to
     * the normal post URL.
     */
    public static Intent intentFor(Context context, String postId, String postType) {
        return new Intent(context, PostDetailActivity.class)
                .putExtra("post_type", postType)
                .putExtra("post_id", postId);

    }

    /**
     * onDetailLoaded reads isJump back from the intent and appends it to the page URL when it is
     * non-empty.
     */
    public static Intent intentFor(Context context, String postId, String postType, String isJump) {
        return new Intent(context, PostDetailActivity.class)
                .putExtra("post_type", postType)
                .putExtra("post_id", postId)
                .putExtra("isJump", isJump);

    }
    /**
     * Same as the isJump overload, plus a shareId extra.
     */
    public static Intent intentFor(Context context, String postId, String postType, String isJump, String shareId) {
        return new Intent(context, PostDetailActivity.class)
                .putExtra("post_type", postType)
                .putExtra("post_id", postId)
                .putExtra("isJump", isJump)
                .putExtra("shareId", shareId);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs with showChange false, so the asynchronous reply only fills the cache and never
        // opens a dialog. With no logged-in user it returns at once and mMaxGold stays -1.
        queryGold(false);
        // Required for the two @Subscribe handlers below, and paired with the unregister in
        // onDestroy so the finished activity is not kept as a subscriber.
        EventBus.getDefault().register(this);
        ivCollect = findViewById(R.id.iv_comment_collect);
        ivPraise = findViewById(R.id.iv_comment_praise);
        ivCommentAsk = findViewById(R.id.iv_comment_ask);
        // The content root is the anchor every UseCoinPop and WritFormPop is centred on.
        rootView = findViewById(android.R.id.content);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the user's coin balance and reward cap. The change dialog opens only when showChange
     * is true and the balance is positive. Example: goldCoin 0 stores mMaxGold 0 and shows
     * nothing, and because 0 is not below zero, the next onAddReward skips the fetch and opens the
     * dialog straight from the cache.
     */
    private void queryGold(final boolean showChange) {
        if(TextUtils.isEmpty(JslApplicationLike.me().getUserId()))
            return;
        RetrofitUtil.getApi().getCoin(
                JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<Coin>(showChange ? this : null))
                .subscribe(new HttpObserver<Coin>() {
            @Override
            public void onNext(Coin value) {
                super.onNext(value);
                if (value != null) {
                    mMaxGold = value.goldCoin;
                    maxRewardCoin = value.maxRewardCoin;
                    if (mMaxGold > 0 && showChange) {
                        showChangeDialog();
                    }
                }
            }
        });
    }

    //点击下载文档
    private void getIsBuy() {
        // VIP users skip the purchase check and get a pop built with count 0 and marked VIP. Its
        // buy button goes straight to downloadApp.
        if (JslApplicationLike.me().getUser().isVip) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UseCoinPop pop = new UseCoinPop(new UseCoinPop.BuyClickListener() {
                        @Override
                        public void buyClick(UseCoinPop pop) {
                            downloadApp();
                        }
                    }, PostDetailActivity.this, 0);
                    pop.setVip();
                    pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            });
            return;
        }
        // For non-VIP users the server answers whether this user may already download the
        // document. True downloads at once; false falls through to the paid path in
        // getDownloadCount.
        RetrofitUtil.getApi().isDownloadDoc(JslApplicationLike.me().getUserId(), post.postId)
                .compose(new ObjTransform<Boolean>(null))
                .subscribe(new HttpObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        super.onNext(value);
                        if (value) {
                            downloadApp();
                        } else {
                            getDownloadCount();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    //获得下载次数，看是否要支付
    private void getDownloadCount() {
        // Fetches the user's remaining download count and hands it to UseCoinPop, which is shown
        // on the UI thread with the post's id and subject. Its buy button leads to downloadApp.
        RetrofitUtil.getApi().getDownloadTimes(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<Integer>(this))
                .subscribe(new HttpObserver<Integer>() {
                    @Override
                    public void onNext(final Integer value) {
                        super.onNext(value);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UseCoinPop pop = new UseCoinPop(new UseCoinPop.BuyClickListener() {
                                    @Override
                                    public void buyClick(UseCoinPop pop) {
                                        downloadApp();
                                    }
                                }, PostDetailActivity.this, value);
                                pop.setPostIdAndTitle(post.postId, post.subject);
                                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }


    /**
     * Runs once the post detail is available. The buttons are wired here rather than in onCreate
     * because their handlers read post.collected and post.counter.
     */
    @Override
    protected void onDetailLoaded() {

        // Exposes JsAction to page scripts as window.android, and is registered before loadUrl so
        // the page can reach it.
        webView.addJavascriptInterface(new JsAction(), "android");
        String url;
        // "DOC" gets the document URL and "REPLY" the comment URL. A null or any other type uses
        // the post URL.
        if (postType == null) {
            url = NetAddrManager.getPostUrl(postId);
        } else if (postType.equals("DOC")) {
            url = NetAddrManager.getDocUrl(postId);
        } else if (postType.equals("REPLY")) {
            url = NetAddrManager.getPostComment(postId);
        } else {
            url = NetAddrManager.getPostUrl(postId);
        }
        String isJump = getIntent().getStringExtra("isJump");
        if (!TextUtils.isEmpty(isJump)){
            // A missing or empty isJump leaves the URL unchanged; otherwise it is joined with "&"
            // as a further query parameter.
            url = url + "&isJump=" + isJump;
        }

        // Called before loadUrl so the page request is made after the cookie step.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        // Icons start from server state; each toggle below flips them only after its request
        // succeeds.
        if (post.collected) {
            ivCollect.setSelected(true);
        } else {
            ivCollect.setSelected(false);
        }

        if (post.counter.liked) {
            ivPraise.setSelected(true);
        } else {
            ivPraise.setSelected(false);
        }

        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The branch follows the local collected flag. On success the flag and icon flip
                // and a toast shows; on failure both stay as they were and the event is tracked
                // with is_success false. The count sent is post.counter.collectCount, which this
                // handler does not change.
                if (post.collected) {
                    RetrofitUtil.getApi()
                            .unCollectPost(JslApplicationLike.me().getUserId(), post.postId)
                            .compose(new ApiTransform<Object>(PostDetailActivity.this))
                            .subscribe(new HttpObserver<Object>() {
                                @Override
                                public void onNext(Object value) {
                                    super.onNext(value);
                                    ToastInstance.ShowText("已取消收藏");
                                    post.collected = false;
                                    ivCollect.setSelected(false);
                                    trackCollection("cancelCollectContent", "collection_count", post.counter.collectCount, true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    trackCollection("cancelCollectContent", "collection_count", post.counter.collectCount, false);
                                }
                            });


                } else {
                    RetrofitUtil.getApi()
                            .collectPost(JslApplicationLike.me().getUserId(), post.postId)
                            .compose(new ApiTransform<Object>(PostDetailActivity.this))
                            .subscribe(new HttpObserver<Object>() {
                                @Override
                                public void onNext(Object value) {
                                    super.onNext(value);
                                    ToastInstance.ShowText("收藏成功");
                                    post.collected = true;
                                    ivCollect.setSelected(true);
                                    trackCollection("collectContent", "collection_count", post.counter.collectCount, true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    trackCollection("collectContent", "collection_count", post.counter.collectCount, false);
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unliking can use a plain ApiTransform, while liking uses
                // ObjTransform<CanCoinData> because its reply says whether a coin was awarded.
                // After either success, refreshReplies() with no arguments asks the page to
                // refresh its replies.
                if (post.counter.liked) {
                    RetrofitUtil.getApi().cancelPraise(postId
                            , JslApplicationLike.me().getUserId())
                            .compose(new ApiTransform<Object>(PostDetailActivity.this))
                            .subscribe(new HttpObserver<Object>() {
                                @Override
                                public void onNext(Object value) {
                                    super.onNext(value);
                                    post.counter.liked = false;
                                    ivPraise.setSelected(false);
                                    ToastInstance.ShowText("已取消点赞");
                                    webView.loadUrl("javascript:refreshReplies()");
                                    SensorsDataAutoTrackHelper.loadUrl2(webView,"javascript:refreshReplies()");
                                    trackCollection("cancelLikeContent", "like_count", post.counter.likeCount, true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    trackCollection("cancelLikeContent", "like_count", post.counter.likeCount, false);
                                }
                            });

                } else {
                    RetrofitUtil.getApi().praise(postId,
                            JslApplicationLike.me().getUserId())
                            .compose(new ObjTransform<CanCoinData>(PostDetailActivity.this))
                            .subscribe(new HttpObserver<CanCoinData>() {
                                @Override
                                public void onNext(CanCoinData value) {
                                    super.onNext(value);
                                    post.counter.liked = true;
                                    ivPraise.setSelected(true);
                                    // willBeRewarded only changes the toast text; the cached
                                    // balance mMaxGold is not updated here.
                                    if (value.willBeRewarded){
                                        ToastInstance.ShowText("点赞成功，金币+1");
                                    }else {
                                        ToastInstance.ShowText("点赞成功");
                                    }
                                    trackCollection("likeContent", "like_count", post.counter.likeCount, true);
                                    webView.loadUrl("javascript:refreshReplies()");
                                    SensorsDataAutoTrackHelper.loadUrl2(webView,"javascript:refreshReplies()");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    trackCollection("likeContent", "like_count", post.counter.likeCount, false);
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        ivCommentAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // The ask icon opens the share dialog inherited from the base activity.
                showShareDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onAddReward() {
        super.onAddReward();
        if (mMaxGold < 0) {
            queryGold(true);
        } else {
            showChangeDialog();
    }
    }

    /**
     * Builds a fresh dialog each time. A fixed-amount choice goes to onGoldAdd, and the "other"
     * choice opens OtherGoldDialog through onOtherClick.
     */
    private void showChangeDialog() {
        mChangeDialog = ChangeRewardDialog.newInstance(mMaxGold);
        mChangeDialog.setOtherClick(onOtherClick());
        mChangeDialog.setGoldChose(onGoldAdd());
        mChangeDialog.show(getSupportFragmentManager(), CHANGE_GOLD_TAG);
    }

    /**
     * Either dialog, or both, may be showing; hideDialog skips any that was never created.
     */
    private void hideDoubleDialog() {
        hideDialog(mChangeDialog);
        hideDialog(mOtherGoldDialog);
    }

    private void hideDialog(DialogFragment dialog) {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * If post is still null it reloads the detail and shows a toast instead of opening the dialog.
     * Otherwise it passes the current reward, balance and cap so the custom-amount dialog can work
     * with them; its confirm goes through the same onGoldAdd checks.
     */
    private Action1 onOtherClick() {
        return new Action1() {
            @Override
            public void call(Object o) {
                if (post == null) {
                    loadDetail(false);
                    ToastInstance.ShowText("出现未知错误，请重新打开");
                    return;
                }
                //多选金额
                mOtherGoldDialog = OtherGoldDialog.newInstance(post.rewardCoins, mMaxGold, maxRewardCoin, false);
                mOtherGoldDialog.setOnConfirmAction(onGoldAdd());
                mOtherGoldDialog.show(getSupportFragmentManager(), OTHER_GOLD_TAG);
            }
        };
    }

    //确定加赏
    private Action1<Integer> onGoldAdd() {
        return new Action1<Integer>() {
            @Override
            public void call(final Integer gold) {
                //选择了一个金额
                if (gold <= 0) {
                    // A zero or negative pick is treated as a cancel and just closes the dialogs.
                    hideDoubleDialog();
                    return;
                }

                // The check uses the cached balance from the last queryGold, which doAddGold
                // refreshes after a reward.
                if (gold > mMaxGold) {
                    hideDoubleDialog();
                    ToastInstance.ShowText("金币余额不足");
                    return;
                }

                if (post == null) {
                    hideDoubleDialog();
                    ToastInstance.ShowText("出现未知错误");
                    loadDetail(false);
                    return;
                }

                // Unlike the other failures, this one leaves both dialogs open.
                if (post.rewardCoins + gold > maxRewardCoin) {
                        ToastInstance.ShowText("单个问题悬赏不得超过" + maxRewardCoin + "金币");
                    return;
                } else {
                    hideDoubleDialog();
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            doAddGold(gold);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    };
                    // The listener runs doAddGold with the chosen amount; nothing is sent until it
                    // fires.
                    DialogHelper.showCommonDialog(PostDetailActivity.this, getString(R.string.sure_add_count, gold.toString()), listener, null);
                }
            }
        };
    }

    /**
     * On success it reloads the page and the detail so post.rewardCoins reflects the new reward.
     * It then resets mMaxGold to -1 and queries again, so an onAddReward that comes before that
     * reply fetches the balance itself instead of using the old amount.
     */
    private void doAddGold(int gold) {
        RetrofitUtil.getApi().addReward(postId, gold,
                JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<Object>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                        webView.reload();
                        loadDetail(false);
                        mMaxGold = -1;
                        queryGold(false);
                    }
                });
    }


    /**
     * Any CommentEvent reloads the whole page, but only once webView exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillEvent(CommentEvent event) {
        if (webView != null)
        webView.reload();
    }

    /**
     * Hands the new comment's id and content, plus the current user's name and avatar, to the
     * page's refreshReplies. String.valueOf turns a null field into the text "null" before
     * quoting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSuccessEvent(CommentSuccessEvent event) {
        // Arguments are quoted as JS string literals so that user text cannot break out of them
        String method = "javascript:refreshReplies(" + JSONObject.quote(String.valueOf(event.commentId)) + ","
                + JSONObject.quote(String.valueOf(event.commentContent)) + ","
                + JSONObject.quote(String.valueOf(JslApplicationLike.me().getUser().realName)) + ","
                + JSONObject.quote(String.valueOf(JslApplicationLike.me().getUser().avatar)) + ")";
        webView.loadUrl(method);
        SensorsDataAutoTrackHelper.loadUrl2(webView,method);

    }

    /**
     * Left empty; page loading happens in onDetailLoaded instead.
     */
    @Override
    protected void loadPage() {
    }


    //下载文档
    private void downloadApp() {
        // Only the first attachment is downloaded; an empty attachment list shows a toast and
        // stops.
        if (Collections.isEmpty(post.attachments)) {
            ToastInstance.ShowText("当前文档无文件可下载");
            return;
        }
        DocFileData docFileData = post.attachments.get(0);
        RetrofitUtil.getApi().getDocDownloadUrl(
                postId,
                JslApplicationLike.me().getUserId(),
                docFileData.id,
                docFileData.name)
                .compose(new ObjTransform<String>(this))
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String value) {
                        super.onNext(value);
                        try {
                            // The downloaded flag is set before the link is parsed. The catch
                            // covers a bad URL and the case where no app can open the link
                            // (ActivityNotFoundException) and shows a toast instead of crashing.
                            downloaded = true;
                            Uri url = Uri.parse(value);
                            Intent intent = new Intent(Intent.ACTION_VIEW, url);
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastInstance.ShowText("链接异常");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }


    /**
     * Asks the server for a document order id, then pays for it with buy, keeping the same pop
     * open until the payment succeeds.
     */
    private void getOrder(final UseCoinPop pop) {
        RetrofitUtil.getApi().getDocOrder(postId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<String>(null))
                .subscribe(new HttpObserver<String>() {

                    @Override
                    public void onNext(String value) {
                        super.onNext(value);
                        buy(value, pop);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    /**
     * Pays for the order in coins, with post.price as the coin amount. On success it closes the
     * pop, follows the author and starts the download. The follow and download requests run
     * independently of each other.
     */
    private void buy(String id, final UseCoinPop pop) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", id);
        map.put("sceneType", 0);
        map.put("coins", post.price);//此处price表示多少金币
        map.put("smsCode", "bobo");
        RetrofitUtil.getApi().buyDoc(map)
                .compose(new ApiTransform<Object>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                        pop.dismiss();
                        follow();
                        downloadApp();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * A failed follow is ignored; a successful one reloads the page.
     */
    private void follow() {
        RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), post.authorId)
                .compose(new ApiTransform<Object>(null))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                        webView.reload();
                    }
                });
    }

    /**
     * Sends one analytics event built from the base tracking properties, with is_success and, when
     * countKey is non-empty, the given count. Example: a failed unlike sends cancelLikeContent
     * with is_success false and like_count set to post.counter.likeCount. Nothing is sent while
     * post is null, and a JSONException is only printed.
     */
    private void trackCollection(String action, String countKey, int count, boolean ret) {
        if (post != null) {
            try {
                JSONObject props = buildTrackProperties();
                props.put("is_success", ret);
                if (!TextUtils.isEmpty(countKey)) {
                    props.put(countKey, count);
                }
                JslUtils.track(action, props);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bridge methods are called on a WebView background thread, not the main thread, so every UI
     * step is posted with runOnUiThread.
     */
    private class JsAction extends BaseWebActivity.BaseInteraction {

        @JavascriptInterface
        @Override
        public void previewDoc(String docUrl) {
            // The author always downloads directly, bypassing the form and the purchase checks.
            if (post.authorId.equals(JslApplicationLike.me().getUserId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadApp();
                    }
                });
                return;
            }
            //表格表单
            if (post.formRequired) {
                // The form pop submits the list to the server. On success formRequired is cleared,
                // so later previewDoc calls skip the form, and the download starts at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new WritFormPop(PostDetailActivity.this, new WritFormPop.OnActionListener() {
                            @Override
                            public void onAction(List<FormData> list, final WritFormPop pop) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("contentId", postId);
                                map.put("userId", JslApplicationLike.me().getUserId());
                                map.put("values", list);
                                RetrofitUtil.getApi().formDoc(map)
                                        .compose(new ApiTransform<Object>(PostDetailActivity.this))
                                        .subscribe(new HttpObserver<Object>() {
                                            @Override
                                            public void onNext(Object value) {
                                                super.onNext(value);
                                                post.formRequired = false;
                                                ToastInstance.ShowText("提交成功，您可以下载该文档了。");
                                                if (pop != null) {
                                                    pop.dismiss();
                                                }
                                                downloadApp();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                            }

                                        });
                            }
                        }, postId)
                                .showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                });
            } else {
                // No form needed: go through the VIP, already-bought or pay-with-coins check.
                getIsBuy();
            }
        }

        /**
         * The tracking properties are turned into a JSON string with Gson for PayPostActivity. If
         * building them throws a JSONException, gsonStr stays null and the payment screen still
         * opens.
         */
        @JavascriptInterface
        @Override
        public void h_payCase(String orderId) {
            String gsonStr = null;
            Gson gson = new Gson();
            try {
                gsonStr = gson.toJson(buildTrackProperties());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startActivity(PayPostActivity.intentFor(PostDetailActivity.this, orderId, gsonStr));
        }

    }


}
