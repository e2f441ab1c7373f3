/*
 * Base web screen with a header and a pull-to-refresh container around the web view, both taken
 * from activity_head_web. onCreate runs the base setup, then binds the header, sets up refresh and
 * asks the subclass to load its page. The spinner starts on, a pull reloads the page, and each
 * page-loaded callback turns the spinner off after 500 ms. The header's back button walks the web
 * history before finishing.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class RefreshHeadWebActivity extends BaseWebActivity {
    protected HeadRelative header;
    protected SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader();
        initRefresh();
        loadPage();
    }

    protected void initRefresh(){
        // refreshLayout is assigned in createContainer, so this relies on that having run earlier.
        Systems.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // Posted so the spinner is switched on after the view is attached and laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private Disposable mTimer;

    @Override
    protected void onPageLoaded(WebView view, String url) {
        // Each page load replaces mTimer, so only the most recent timer is disposed in onDestroy.
        mTimer = Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        if(refreshLayout != null){
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    private void initHeader(){
        header = (HeadRelative)findViewById(R.id.header_layout);
        bindHeader(header);
    }

    /**
     * Default back behaviour: step back in the web history while there is one, otherwise close the
     * screen.
     */
    protected void bindHeader(HeadRelative header){
        header.setLeftListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected WebView createWebView() {
        return (WebView)findViewById(R.id.web_view);
    }

    @Override
    protected ViewGroup createContainer() {
        // Also stores the layout for initRefresh and the timer callback.
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        return refreshLayout;
    }

    /**
     * Called once from onCreate after the header and refresh layout are ready.
     */
    protected abstract void loadPage();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_head_web;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending timer from touching the spinner after destruction.
        if(mTimer != null){
            mTimer.dispose();
        }
        super.onDestroy();
    }
}
