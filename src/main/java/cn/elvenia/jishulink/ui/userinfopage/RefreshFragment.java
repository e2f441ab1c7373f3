/*
 * Base fragment that adds pull-to-refresh and an optional loading view to a subclass's layout. A
 * subclass calls initRefreshLayout once its view exists. Each pull then calls the subclass's
 * loadData, and the header closes after one second, or earlier through completeRefresh.
 * showLoading and hideLoading toggle the loading view when the layout provides one.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.view.View;

import cn.elvenia.jishulink.R;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class RefreshFragment extends CubeFragment {
    protected PtrClassicFrameLayout refreshLayout;
    protected View loadingView = null;

    protected void initRefreshLayout() {
        // Uses getView, so this must run after the view is created, and the layout must contain
        // refresh_layout as a PtrClassicFrameLayout.
        refreshLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.refresh_layout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // close the refresh header after one second, whatever loadData does
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1000);
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pull distance is divided by 1.7 and the header must be pulled to 1.2 times its height;
        // with pullToRefresh false, the refresh fires on release rather than as soon as that point
        // is passed.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);

        initLoadingView();
    }

    protected void completeRefresh() {
        refreshLayout.refreshComplete();
    }

    /**
     * Called on every refresh; the subclass loads its data here and may call completeRefresh when
     * it is done.
     */
    protected abstract void loadData();

    protected void initLoadingView() {
        try {
            loadingView = getView().findViewById(R.id.loading);
        } catch (Exception e) {
            new IllegalStateException("you should set loading layout in your main layout");
        }
    }


    protected void hideLoading(){
        // Both this method and showLoading do nothing when the layout has no view with the id
        // loading.
        if(loadingView == null){
            return;
        }
        // Only VISIBLE becomes GONE here, and only GONE becomes VISIBLE in showLoading, so a view
        // left INVISIBLE is not changed by either method.
        if(loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showLoading(){
        if(loadingView == null){
            return;
        }
        if(loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
