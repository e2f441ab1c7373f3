/*
 * Shows a web page in a WebView with a title, a load progress bar and a bottom bar for liking,
 * forwarding and commenting on a post. The intent extras give the URL and title, while the static
 * sViewedObj, set by the caller before starting the activity, selects a post. When sViewedObj is
 * an AbstractPostFeedData, the URL is rebuilt from its post and author ids and its liked flag
 * drives the like button. The bottom buttons act only when it is a FeedModelData.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.FeedModelData;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageItemBuilder;

import com.baidu.mobstat.StatService;

import vv.cc.tt.misc.ConfigDynamic;

public class H5Activity extends Activity {

    /**
     * Intent extra keys for the page title and the URL to load.
     */
    public static final String WEB_VIEW_TITLE = "web_title";
    public static final String ACTION_URL = "url";

    private WebView webView;
    private ProgressBar progressBar = null;
    private TextView mTitleTextView=null;
    /**
     * Static and shared with callers; nothing here clears it, so a value left from an earlier
     * screen still applies.
     */
    public static Object sViewedObj;
    ImageView ivbottom_collection;

    final String H5_PREFIX="http://test.example/mobile.jsp#!/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_layout);
        String url=getIntent().getStringExtra(ACTION_URL);
        String title = getIntent().getStringExtra(WEB_VIEW_TITLE);
        Log.e("h5", "url = " + url);
        findViewById(R.id.save_btn).setVisibility(View.GONE);
        mTitleTextView = (TextView) findViewById(R.id.title);
        // A missing title leaves the layout's own text.
        if (title != null){
            mTitleTextView.setText(title);
        }
        progressBar = (ProgressBar) findViewById(R.id.web_loading);
        ivbottom_collection=(ImageView)findViewById(R.id.bottom_collection);
        if(sViewedObj instanceof AbstractPostFeedData) {
            ivbottom_collection.setSelected(((AbstractPostFeedData)sViewedObj).counter.liked);
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if(sViewedObj instanceof AbstractPostFeedData)
        {
            // The extra URL is dropped; for example, postId 42 with authorId 7 loads the prefix
            // followed by 42?userId=7.
            url=H5_PREFIX+((AbstractPostFeedData)sViewedObj).postId+"?userId="+((AbstractPostFeedData)sViewedObj).authorId;

        }
        webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown and advanced while loading and hidden once progress reaches
                // 100.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);

        findViewById(R.id.bottom_collection_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sViewedObj instanceof FeedModelData)
                {
                    AbstractPostFeedData p=(AbstractPostFeedData)sViewedObj;
                    // The liked flag flips locally at once, and the like or unlike call passes
                    // null callbacks, so its result is not awaited.
                    if(p.counter.liked)
                    {

                        CFactory.getInstance().mCacheMiscs.postUnLike(ConfigDynamic.getInstance().getUserId(),p.postId,null,null);
                        p.counter.liked=false;
                    }
                    else
                    {
                        CFactory.getInstance().mCacheMiscs.postLike(ConfigDynamic.getInstance().getUserId(),p.postId,null,null);
                        p.counter.liked=true;
                    }
                    ivbottom_collection.setSelected(p.counter.liked);
                }
            }
        });
        findViewById(R.id.bottom_transmit_post_btn).setOnClickListener(new View.OnClickListener() { //转发
            @Override
            public void onClick(View view) {
                if(sViewedObj instanceof FeedModelData)
                {
                    MainPageItemBuilder.Forward((FeedModelData)sViewedObj,H5Activity.this);


                }
            }
        });
        findViewById(R.id.bottom_comment_btn).setOnClickListener(new View.OnClickListener() {  //评论
            @Override
            public void onClick(View view) {
                if(sViewedObj instanceof FeedModelData)
                {
                    MainPageItemBuilder.Comment((FeedModelData)sViewedObj,H5Activity.this);

                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so Baidu statistics can track time spent on this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
