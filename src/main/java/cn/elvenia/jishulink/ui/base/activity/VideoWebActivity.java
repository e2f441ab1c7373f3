/*
 * Shows a live-session web page and adds sharing to it. bindHeader reads the live id and an
 * optional share code from the intent, gives the header a right button that opens the share
 * dialog, and starts queryLiveDetail. When the detail arrives it is stored, and getData fetches
 * share data; if that data carries a poster image, the share and ranking entries are revealed. The
 * custom WebChromeClient swaps the WebView for a container holding full-screen video. The page's
 * script can call mdApplyLive through the "android" bridge to send a tracking event built from the
 * stored detail.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.LiveDetail;
import cn.elvenia.jishulink.model.entity.ShareLiveData;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.BottomRecyclerDialog;
import cn.elvenia.jishulink.ui.dialog.BottomShareLiveDialog;
import cn.elvenia.jishulink.ui.dialog.holder.BottomShareItem;
import cn.elvenia.jishulink.ui.live.ShareLiveActivity;
import cn.elvenia.jishulink.ui.msg.SearchImUserActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoWebActivity extends SimpleWebActivity {

    private FrameLayout mVideoContainer;
    /**
     * Callback handed over by onShowCustomView and invoked in onHideCustomView to tell the WebView
     * that the full-screen view is gone.
     */
    private WebChromeClient.CustomViewCallback mCallBack;
    private LinearLayout llShare;
    private TextView tvShareRanking;
    private String mLiveId;
    /**
     * Stays null until queryLiveDetail succeeds; shareAction and buildTrackParams both check for
     * null and then do nothing or return empty params.
     */
    private LiveDetail mLiveDetail;
    /**
     * Built on the first showShare call and reused afterwards.
     */
    private BottomRecyclerDialog mShareDialog;
    /**
     * Optional share code; null when the activity was started with the four-argument intentFor.
     */
    private String shareId;


    /**
     * The keys "liveId" and "shareId" are the ones bindHeader reads. This form sets no "shareId",
     * so getStringExtra returns null there and null is sent to getLiveDetail.
     */
    public static Intent intentFor(Context context, String url, String title,String liveId) {
        return new Intent(context, VideoWebActivity.class)
                .putExtra("param_url", url)
                .putExtra("param_title",title)
                .putExtra("liveId",liveId);
    }

    public static Intent intentFor(Context context, String url, String title,String liveId,String liveShareCode) {
        return new Intent(context, VideoWebActivity.class)
                .putExtra("param_url", url)
                .putExtra("param_title",title)
                .putExtra("liveId",liveId)
                .putExtra("shareId",liveShareCode);
    }

    @Override
    protected void bindHeader(HeadRelative header) {
        super.bindHeader(header);
        header.setRightImg(R.drawable.diandiandian);
        // Both ids must be read before queryLiveDetail below, which sends them in its request.
        mLiveId = getIntent().getStringExtra("liveId");
        shareId  = getIntent().getStringExtra("shareId");

        queryLiveDetail();

        header.setRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog opens even before the live detail has loaded; in that case choosing a
                // target only closes the dialog.
                showShare();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_web;
    }

    @Override
    protected void initWebView() {
        // These views are kept for the video chrome client and the share-data callback.
        mVideoContainer = (FrameLayout) findViewById(R.id.videoContainer);
        llShare = findViewById(R.id.ll_share);
        tvShareRanking = findViewById(R.id.tv_share_ranking);
        super.initWebView();
    }

    @Override
    protected void loadPage() {
        // A JavaScript interface is only visible to pages loaded after it is added, so it is
        // registered before loadUrl. Page script reaches it as the global object named android.
        webView.addJavascriptInterface(new JsFunction(), "android");
        H5WebUtil.setUserIdCookie(this.url);
        String loadUrl = this.url;
        webView.loadUrl(loadUrl);
        // Reports the same URL to the analytics helper.
        SensorsDataAutoTrackHelper.loadUrl2(webView,loadUrl);
    }

    @Override
    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullScreen();
                webView.setVisibility(View.GONE);
                mVideoContainer.setVisibility(View.VISIBLE);
                mVideoContainer.addView(view);
                mCallBack = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                fullScreen();
                // Guards the case of a hide that has no preceding show.
                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                }
                webView.setVisibility(View.VISIBLE);
                // Clearing the container means the next show starts empty.
                mVideoContainer.removeAllViews();
                mVideoContainer.setVisibility(View.GONE);
                super.onHideCustomView();
            }
        };
    }

    /**
     * Sends the live id, the current user id and the share code. Only a successful result fills
     * mLiveDetail and chains into getData, so share data is never requested if the detail fails.
     */
    private void queryLiveDetail(){
        RetrofitUtil.getApi()
                .getLiveDetail(mLiveId, JslApplicationLike.me().getUserId(),shareId)
                .compose(new ObjTransform<LiveDetail>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<LiveDetail>() {
                    @Override
                    public void onNext(LiveDetail liveDetail) {
                        super.onNext(liveDetail);
                        mLiveDetail = liveDetail;
                        // Overwrites the id with the one the activity was opened for, so sharing
                        // and the content_id tracking field use that id.
                        mLiveDetail.id = mLiveId;
                        getData();
                    }
                });
    }

    /**
     * Fetches share data for the live id. Only a non-empty posterImage turns on the share and
     * ranking entries, while an error hides both.
     */
    private void getData(){
        RetrofitUtil.getApi()
                .getLiveShare(mLiveId,JslApplicationLike.me().getUserId(),"app/live/live/live")
                .compose(new ObjTransform<ShareLiveData>(this))
                .subscribe(new HttpObserver<ShareLiveData>() {
                    @Override
                    public void onNext(ShareLiveData shareLiveData) {
                        super.onNext(shareLiveData);
                        if (!TextUtils.isEmpty(shareLiveData.posterImage)){
                            tvShareRanking.setVisibility(View.VISIBLE);
                            llShare.setVisibility(View.VISIBLE);
                            // Passes 0 in place of the dots icon set in bindHeader once the inline
                            // share entries are shown.
                            header.setRightImg(0);
                            tvShareRanking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // The ranking entry opens ShareLiveActivity with 1 and the
                                    // share entry below opens it with 0, both for the current live
                                    // id.
                                    startActivity(ShareLiveActivity.instance(VideoWebActivity.this,1,mLiveId));
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            llShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    startActivity(ShareLiveActivity.instance(VideoWebActivity.this,0,mLiveId));
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure both entries are hidden, whatever their layout default.
                        tvShareRanking.setVisibility(View.GONE);
                        llShare.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Creates the dialog once with six targets, each wired to shareAction, and shows the same
     * instance on later presses.
     */
    private void showShare(){
        if (mShareDialog == null) {
            mShareDialog = new BottomShareLiveDialog(this);
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_WE_CHAT_TIMELINE, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_WE_CHAT, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_QQ, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_QQ_ZONE, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_WEIBO, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(OpenShare.SHARE_IM, shareAction));

        }
        mShareDialog.show();
    }

    /**
     * Receives the OpenShare constant of the tapped item. The dialog is closed first, so it goes
     * away even when nothing else happens.
     */
    private Action1<Integer> shareAction = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            if (mShareDialog != null) mShareDialog.dismiss();
            // Without a loaded detail no share can be built, so the tap ends here.
            if (mLiveDetail == null) return;
            // Share to an in-app user
            if (integer == OpenShare.SHARE_IM) {
                // The in-app target opens a user search with the live id and the type "LIVE"
                // instead of an external share.
                startActivity(SearchImUserActivity.instance(VideoWebActivity.this, mLiveId, "LIVE"));
                return;
            }
            // Every other target is handed to OpenShare together with the full detail.
            OpenShare.shareLive(
                    integer,
                    VideoWebActivity.this,
                    mLiveDetail
            );
        }
    };

    private void fullScreen(){

    }

    /**
     * Builds the event properties from mLiveDetail and returns an empty object until it has
     * loaded. Nested parts are null-checked level by level, so a detail without liveContent yields
     * only content_id, content_type, publish_time and site_entrance. JSONObject.put with a null
     * value removes the key, so any null value leaves its key out.
     */
    protected JSONObject buildTrackParams() throws JSONException{
        JSONObject params = new JSONObject();
        if (mLiveDetail == null){
            return params;
        }

        params.put("content_id",mLiveDetail.id);
        if (mLiveDetail.liveContent != null){
            params.put("content_name",mLiveDetail.liveContent.title);
            if (mLiveDetail.liveContent.expertData != null){
                params.put("author_id",mLiveDetail.liveContent.expertData.expertId);
                params.put("author_name",mLiveDetail.liveContent.expertData.realname);
            }
        }
        params.put("content_type","直播");
        params.put("publish_time",mLiveDetail.liveTime);

        params.put("site_entrance", ThisApplication.site_entrance);

        return params;
    }

    protected class JsFunction extends BaseInteraction {
        @JavascriptInterface
        public void mdApplyLive() {
            Log.d("VideoWebActivity", "直播报名事件");
            try {
                // Sends the applyLive event with the detail's properties; a JSONException is only
                // printed, so the event is dropped.
                JslUtils.track("applyLive",buildTrackParams());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
