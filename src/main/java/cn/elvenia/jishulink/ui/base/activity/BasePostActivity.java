/*
 * Base screen for a post detail page: it reads the post id, type and entry source from the
 * launching intent, fetches the post detail over the HTTP API, and keeps the header title, share
 * dialog, comment dialog and analytics events in step with that detail. The fetched HomePostDetail
 * is cached in post. Until it arrives, sharing triggers a fetch, comments show a loading toast and
 * tracking properties stay empty. Scrolling the web view to its bottom sets finished. Leaving
 * through the header back button or system back sends a read event that includes the seconds
 * elapsed since onCreate.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.dialog.CommentDialog;
import cn.elvenia.jishulink.ui.dialog.SharePostDialog;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;

public abstract class BasePostActivity extends RefreshHeadWebActivity implements View.OnClickListener {
    public static final String POST_ID = "post_id";
    public static final String POST_TYPE = "post_type";
    public static final String ENTER_TYPE = "enter_type";

    /**
     * Request code whose RESULT_OK result reloads the web view in onActivityResult.
     */
    public static final int REQUEST_COMMENT = 222;

    protected String postId, postType, enterType, shareId;

    /**
     * Reported as content_type; updateTitle changes it only for DOC, QA and REPLY, and every other
     * type leaves the current value in place.
     */
    protected String contentType = "文章";
    /**
     * downloaded is reported only for DOC posts on exit; finished is set once the scroll listener
     * sees the page bottom and is never cleared.
     */
    protected boolean downloaded, finished;
    protected long startTime;

    protected HomePostDetail post;

    protected SharePostDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_detail;
    }

    @Override
    protected void initData() {
        // Intent extras may be missing; the checks below supply defaults for the enter type and
        // post type.
        postId = getIntent().getStringExtra(POST_ID);
        postType = getIntent().getStringExtra(POST_TYPE);
        enterType = getIntent().getStringExtra(ENTER_TYPE);
        shareId = getIntent().getStringExtra("shareId");

        if (TextUtils.isEmpty(enterType)) {
            enterType = "推荐";
        }

        // finish() does not return from this method, so the postType default below is still
        // applied.
        if (TextUtils.isEmpty(postId)) {
            ToastInstance.ShowText("出现未知错误");
            finish();
        }

        if (TextUtils.isEmpty(postType)) {
            postType = "ARTICLE";
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the header and web view exist; passing false means no
        // dialog owner is given to ObjTransform and load errors stay silent.
        loadDetail(false);
        findViewById(R.id.rl_comment).setOnClickListener(this);
        startTime = System.currentTimeMillis();

        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // WebView的总高度
                float webViewContentHeight = webView.getContentHeight() * webView.getScale();
                // WebView的现高度
                float webViewCurrentHeight = (webView.getHeight() + webView.getScrollY());
                Log.d("WebView", "webViewContentHeight=" + webViewContentHeight);
                Log.d("WebView", "webViewCurrentHeight=" + webViewCurrentHeight);
                // A gap under 10 pixels counts as read to the end; for example content 2000, view
                // height 800 and scrollY 1195 gives a gap of 5, which sets finished.
                if ((webViewContentHeight - webViewCurrentHeight) < 10) {
                    Log.d("WebView", "WebView滑动到了底端");
                    finished = true;
                }
            }
        });

    }

    /**
     * With showShare true and the detail already cached, the share dialog opens without a network
     * call; in every other case the detail is fetched again, and showShare decides whether
     * ObjTransform gets this activity and whether errors are shown.
     */
    protected void loadDetail(final boolean showShare) {
        if (post != null && showShare) {
            showShareDialog();
            return;
        }

        RetrofitUtil.getApi().getDetailPost(postId
                , JslApplicationLike.me().getUserId(), shareId)
                .compose(new ObjTransform<HomePostDetail>(showShare ? this : null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<HomePostDetail>() {
                    @Override
                    public void onNext(HomePostDetail detail) {
                        super.onNext(detail);
                        post = detail;
                        // The server's post id replaces the intent value, so later comment dialogs
                        // use it.
                        postId = detail.postId;
                        //如果文档被删除
                        if (detail.counter != null && "DELETE".equals(detail.counter.status)) {
                            finish();
                            ToastInstance.ShowText("所查看的内容已被删除。");
                            return;
                        }
                        // A null postType from the server keeps the intent value and the current
                        // title.
                        if (detail.postType != null) {
                            postType = detail.postType;
                            updateTitle();
                        }
                        onDetailLoaded();

                        if (showShare) {
                            showShareDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a user-triggered share load reports errors; the background load at
                        // startup fails silently.
                        if (showShare) {
                            super.onError(e);
                        }
                    }
                });
    }

    /**
     * The dialog is built once, from the post and tracking properties at that moment, and later
     * calls reuse it; if building the JSON fails, the dialog is still shown without properties.
     */
    protected void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SharePostDialog(this, post);

            try {
                shareDialog.setJsonObject(buildTrackProperties());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        shareDialog.show();
    }

    /**
     * Subclass hook, called after a detail that is not deleted has been stored and the title
     * updated, and before any share dialog opens.
     */
    protected void onDetailLoaded() {

    }


    /**
     * This activity becomes the listener for both header buttons, replacing the base listener that
     * walks the web history, so the left button always tracks and then finishes.
     */
    @Override
    protected void bindHeader(HeadRelative header) {
        header.setRightImg(R.drawable.diandiandian);
        header.setLeftListener(this);
        header.setRightListener(this);

        updateTitle();
    }

    protected void updateTitle() {
        // -1 marks an unknown or empty type, which falls back to the generic title; for example
        // "TRAIN" maps to train_detail, while "VIDEO" shows 详情.
        int txtResId = -1;

        if (!TextUtils.isEmpty(postType)) {
            switch (postType) {
                case "ARTICLE":
                    txtResId = R.string.article_detail;
                    break;
                case "NEWS":
                    txtResId = R.string.news_detail;
                    break;
                case "DOC":
                    txtResId = R.string.doc_detail;
                    contentType = "文档";
                    break;
                case "QA":
                    txtResId = R.string.qa_detail;
                    contentType = "问答";
                    break;
                case "REPLY":
                    txtResId = R.string.reply_detail;
                    contentType = "回答";
                    break;
                case "FORWARD":
                    txtResId = R.string.forward_detail;
                    break;
                case "REPLYANDFORWARD":
                    txtResId = R.string.reply_and_forward_detail;
                    break;
                case "TRAIN":
                    txtResId = R.string.train_detail;
                    break;
                case "CASE":
                    txtResId = R.string.case_detail;
                    break;
            }
        }
        header.setCenterTxt(txtResId > 0 ? getString(txtResId) : "详情");
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hiv_left:

                try {
                    if (post != null) {
                        JSONObject jsonObject = buildTrackProperties();
                        // Whole seconds since onCreate; 75500 ms read time gives 75.
                        jsonObject.put("content_read_duration", (System.currentTimeMillis() - startTime) / 1000);
                        // DOC posts send a separate event with the download flag; all other types
                        // report whether the end was reached and the view count, if a counter
                        // exists.
                        if (postType.equals("DOC")) {
                            jsonObject.put("is_downloaded", downloaded);
                            JslUtils.track("docDetailView", jsonObject);
                        } else {
                            jsonObject.put("is_fininshed", finished);
                            if (post.counter != null) {
                                jsonObject.put("read_num", post.counter.viewCount);
                            }
                            JslUtils.track("contentDetailView", jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Finishes even when post is null or JSON building fails; the event is only
                // skipped.
                finish();
                break;
            case R.id.hiv_right:
                // The right header button opens sharing, fetching the detail first if it is not
                // cached yet.
                loadDetail(true);
                break;
            case R.id.rl_comment:
                showCommentDialog(postId);
                break;
        }
        // Reports the click to the analytics SDK for every branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sends the same read event as the header back button before the default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if (post != null) {
                JSONObject jsonObject = buildTrackProperties();
                jsonObject.put("content_read_duration", (System.currentTimeMillis() - startTime) / 1000);
                if (postType.equals("DOC")) {
                    jsonObject.put("is_downloaded", downloaded);
                    JslUtils.track("docDetailView", jsonObject);
                } else {
                    jsonObject.put("is_fininshed", finished);
                    if (post.counter != null) {
                        jsonObject.put("read_num", post.counter.viewCount);
                    }
                    JslUtils.track("contentDetailView", jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Needs the cached detail for its tracking properties, so it refuses with a toast until the
     * load completes.
     */
    protected void showCommentDialog(String postId) {
        if (post == null) {
            ToastInstance.ShowText("请稍后，数据加载中....");
            return;
        }
        CommentDialog dialog = CommentDialog.getInstance(postId);
        try {
            JSONObject jsonObject = buildTrackProperties();
            if (post.counter != null) {
                jsonObject.put("reply_count", post.counter.replyCount);
            }
            dialog.setJsonObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog.show(getSupportFragmentManager(), "COMMENT");
    }

    /**
     * Collects the shared analytics properties for share, comment and exit events; it returns an
     * empty object when no detail is loaded yet.
     */
    protected JSONObject buildTrackProperties() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (post == null) {
            return jsonObject;
        }
        jsonObject.put("content_id", post.postId);
        // Documents use briefBody as their reported name, while other types use subject.
        if (postType.equals("DOC")) {
            jsonObject.put("content_name", post.briefBody);
        } else {
            jsonObject.put("content_name", post.subject);
        }
        jsonObject.put("content_type", contentType);
        List<String> list = new ArrayList<>();
        if (post.tPointsBodies != null) {
            for (Tpoint s : post.tPointsBodies) {
                list.add(s.name);
            }
        }
        jsonObject.put("content_tag", list);
        jsonObject.put("publish_time", DateUtil.getExactTime(post.postTime));
        if (post.author != null) {
            jsonObject.put("author_id", post.author.userId);
            jsonObject.put("author_name", post.author.realName);
        }
        // The first channel label is reported as the channel and any later ones as topics; labels
        // [A, B, C] give channel_id [A.id] and topic_id [B.id, C.id].
        if (Collections.isNotEmpty(post.channelLabels)) {
            java.util.List<String> channel_id = new ArrayList<>();
            java.util.List<String> channel_name = new ArrayList<>();
            channel_id.add(post.channelLabels.get(0).id + "");
            channel_name.add(post.channelLabels.get(0).name);
            jsonObject.put("channel_id", channel_id);
            jsonObject.put("channel_name", channel_name);

            if (post.channelLabels.size() > 1) {
                java.util.List<String> topic_id = new ArrayList<>();
                java.util.List<String> topic_name = new ArrayList<>();
                for (int i = 1; i < post.channelLabels.size(); i++) {
                    topic_id.add(post.channelLabels.get(i).id + "");
                    topic_name.add(post.channelLabels.get(i).name);
                }
                jsonObject.put("topic_id", topic_id);
                jsonObject.put("topic_name", topic_name);
            }
        }
        jsonObject.put("site_entrance", ThisApplication.site_entrance);
        return jsonObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, whatever their request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_COMMENT) {
            webView.reload();
        }
    }

    /**
     * Keeps the cached detail's collected flag in step with the current state, so later uses of
     * post read the current value.
     */
    @Override
    protected void onCollectedChanged(boolean collected) {
        if (post != null) {
            post.collected = collected;
        }
    }
}
