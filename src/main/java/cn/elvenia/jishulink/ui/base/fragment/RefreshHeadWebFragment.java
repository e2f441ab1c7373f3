/*
 * A web page screen with an optional header and pull-to-refresh, built on BaseWebFragment. In
 * onViewReady it builds the header, wires the refresh layout, then calls the subclass's
 * initContent. Pulling down reloads the web view. The spinner is turned on at start and turned off
 * 500 ms after a page finishes. refreshLayout is assigned only as a side effect of
 * getWebContainer, so that method must have run before initRefresh.
 */
package cn.elvenia.jishulink.ui.base.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.Systems;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class RefreshHeadWebFragment extends BaseWebFragment {

    protected SwipeRefreshLayout refreshLayout;

    protected View headerView;

    private Disposable mTimer;

    @Override
    protected void onViewReady() {
        // The base setup runs first; initRefresh depends on it having already assigned
        // refreshLayout through getWebContainer.
        super.onViewReady();
        initHeader();
        initRefresh();

        initContent();
    }

    private void initRefresh() {
        Systems.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page; onWebPageFinished will later stop the spinner.
                webView.reload();
            }
        });
        // Posted so the spinner is turned on after the current layout pass rather than
        // immediately.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void initHeader() {
        FrameLayout header = (FrameLayout) findView2(R.id.header_layout);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        headerView = createHeaderView();
        // A null header view hides the container entirely.
        if (headerView == null) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            headerView.setLayoutParams(lp);

            // Clears old children so a repeated call does not stack headers.
            header.removeAllViews();
            header.addView(headerView);
        }
    }

    @Override
    protected void onWebPageFinished(WebView webView, String url) {
        // Each finished page starts a new 500 ms timer and replaces mTimer, so only the latest one
        // can be disposed.
        mTimer = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if(refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected WebView getWebView() {
        return (WebView) findView2(R.id.web_view);
    }

    @Override
    protected ViewGroup getWebContainer() {
        // Assigns refreshLayout as a side effect while returning it.
        return refreshLayout = (SwipeRefreshLayout) findView2(R.id.refresh_layout);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending timer so it does not fire once the view is gone.
        if (mTimer != null) {
            mTimer.dispose();
        }
        super.onDestroyView();
    }

    protected abstract View createHeaderView();

    protected abstract void initContent();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_head_web;
    }

}
