/*
 * Shows a post as an HTML page in a WebView and lets the page's script call back into the app
 * through a bridge registered as "app". setData must run before onCreateView, which builds the
 * page URL from the stored type, post id and user id. The reply and forward bridge calls only
 * fetch the post detail and record which action was asked for in actionType. The answer arrives
 * later in onMsg, which uses the NOPT tag to either open the forward or comment screen, or open
 * another user's info page for an @-mention. onResume reloads the page on every resume after the
 * first.
 */
package cn.elvenia.jishulink.ui.userinfopage.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.common.WebViewType;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.ForwardOrReplyPost;
import cn.elvenia.jishulink.ui.userinfopage.other.OtherUserInfoActivity;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageItemBuilder;

import junit.framework.Assert;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.net.NetOperator;

public class PostH5PageFragment extends Fragment implements IOne2OneMsgCallback {

    /**
     * Built once in onCreateView and reused by reloadUrl, so a later setData call does not change
     * the loaded page.
     */
    private String url;
    private WebView webView;
    private WebViewType postType;
    private String postId;
    private String userId;
    private String postAuthorId;
    private final int ACTION_FORWARD = 1;
    private final int ACTION_REPLY = 2;
    /**
     * Set by a bridge call and read by handlePostData when the post detail arrives; 0 means no
     * action yet. A second bridge call before the first answer arrives overwrites it, and both
     * answers then use the later action.
     */
    private int actionType = 0;
    /**
     * Counts resumes so reloadUrl can skip the first one, whose page onCreateView has already
     * loaded.
     */
    private int loadCount = 0;
    private boolean isDataSet = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws junit's AssertionFailedError when setData has not been called, because postType,
        // postId and userId would still be null when the URL is built.
        Assert.assertEquals("Please set the data by call the method of setData() first", true, isDataSet);
        url = NetAddrManager.getH5Url(postType, postId, userId);
        View webView_layout = inflater.inflate(R.layout.web_view_fragment, container, false);
        webView = (WebView) webView_layout.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsInteraction as window.app, for example app.commentPost(id); only
        // its @JavascriptInterface methods are exposed.
        webView.addJavascriptInterface(new JsInteraction(), "app");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // When loading reaches 100 percent, the page's own appWatching() function is
                // invoked.
                if (newProgress == 100) {
                    Log.d("WebView", "web loading finish, and it'll call the method appWatching()");
                    webView.loadUrl("javascript:appWatching()");
                }
            }
        });
        webView.loadUrl(url);
        return webView_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("WEB_VIEW", "I am back!");
        // reloadUrl runs before the increment: on the first resume loadCount is 0 and nothing
        // reloads, and on the second it is 1 and the URL is loaded again.
        reloadUrl();
        loadCount++;
    }

    /**
     * reload the web_view
     */
    public void reloadUrl() {
        Log.d("WEB_VIEW", "The load count is" + loadCount);
        if (loadCount > 0)
            webView.loadUrl(url);
    }


    /**
     * 初始化数据（供外部调用）
     * @param postId
     * @param postAuthorId
     * @param userId
     * @param postType
     */
    public void setData(String postId, String postAuthorId, String userId, WebViewType postType) {
        this.postId = postId;
        this.postAuthorId = postAuthorId;
        this.userId = userId;
        this.postType = postType;
        isDataSet = true;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Any message type other than CACHE_UPDATED_REACHEND is a failure whose output is an error
        // string, shown as a toast.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String output = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(output));
        } else {
            String output = (String) msg.getOut();
            int errorNo = CFactory.getResponseRC(output);
            // A non-zero result code from the response envelope stops handling after showing its
            // error text.
            if (errorNo != 0) {
                ToastInstance.ShowText(CacheError.ErrorNo2String(errorNo));
                return;
            }
            String returnValue = CFactory.getResponseRetString(output);
            // The tag tells the request apart: POST_DETAIL comes from commentPost or forwardPost,
            // and GET_USER_ID comes from atName.
            if (((NetOperator) msg.getIn()).getTag() == NOPT.POST_DETAIL) {
                AbstractPostFeedData postData = AbstractPostFeedData.From(returnValue);
                handlePostData(postData);
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.GET_USER_ID) {
                // An empty id means the mentioned name did not resolve to a user.
                if (TextUtils.isEmpty(returnValue)) {
                    Toast.makeText(getActivity(), R.string.person_not_existed, Toast.LENGTH_SHORT).show();
                } else {
                    ConfigDynamic.getInstance().setCheckingOtherId(returnValue);
                    Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
                    startActivity(in);
                }
            }
        }
    }

    @Override
    public boolean isQXActive() {
        // Reports this fragment as active only while it is attached to an activity.
        return isAdded();
    }

    /**
     * Bridge methods are invoked on the WebView's JavaScript thread, not the UI thread.
     */
    private final class JsInteraction {
        /**
         * 评论帖子
         * @param postId
         */
        @JavascriptInterface
        public void commentPost(String postId) {
            Log.d("JS", "You are using the method of REPLY, And the post Id is "+postId);
            // Only asks for the post detail; the comment screen opens from handlePostData once
            // onMsg receives it.
            CFactory.getInstance().mCacheMiscs.postDetail(postId, NOPT.POST_DETAIL, PostH5PageFragment.this);
            actionType = ACTION_REPLY;
        }

        /**
         * 转发帖子
         * @param postId
         */
        @JavascriptInterface
        public void forwardPost(String postId) {
            Log.d("JS", "You are using the method of FORWARD, And the postId is "+postId);
            CFactory.getInstance().mCacheMiscs.postDetail(postId, NOPT.POST_DETAIL, PostH5PageFragment.this);
            actionType = ACTION_FORWARD;
        }

        /**
         * 进入user_info页面
         * @param userId
         */
        @JavascriptInterface
        public void profileControllerWithUserId(String userId) {
            ConfigDynamic.getInstance().setCheckingOtherId(userId);
            Intent in = new Intent(getActivity(), OtherUserInfoActivity.class);
            getActivity().startActivity(in);
        }

        /**
         * 进入App的需求详情
         * @param text
         * @param postId
         * @param postType
         */
        @JavascriptInterface
        public void toNativeDemandDetails(String text, String postId, String postType) {
            // Only logs its arguments; no native screen is opened.
            Log.d("JS", "You are using the method The text is "+ text + " The postId is " +postId+ " the PostType is " + postType );

        }

        /**
         * at某人
         * @param name
         */
        @JavascriptInterface
        public void atName(String name) {
            Log.d("JS", "At name");
            // The resolved id comes back to onMsg under GET_USER_ID, which opens that user's page.
            CFactory.getInstance().mCacheMiscs.getUserIdByName(name, null, NOPT.GET_USER_ID, PostH5PageFragment.this);
        }
    }

    /**
     * Tags passed with each cache request and compared in onMsg to route the response.
     */
    private enum NOPT
    {
        POST_DETAIL,

        GET_USER_ID
    }

    private void handlePostData(AbstractPostFeedData data) {
        ForwardOrReplyPost postData = null;
        // Only FORWARD and REPLY posts are cast to ForwardOrReplyPost; any other type leaves
        // postData null, so nothing opens.
        switch (data.postType) {
            case "FORWARD":
            case "REPLY":
                postData = (ForwardOrReplyPost) data;
                break;
        }
        if (postData != null) {
            // Reads the action recorded by the bridge call to pick the forward or comment screen;
            // with actionType still 0, neither opens.
            if (actionType == ACTION_FORWARD) {
                MainPageItemBuilder.Forward(postData, getActivity());
            }
            else if (actionType == ACTION_REPLY) {
                MainPageItemBuilder.Comment(postData, getActivity());
            }
        }
    }
}
