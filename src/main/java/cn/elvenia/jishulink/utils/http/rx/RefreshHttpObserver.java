/*
 * Request observer that also stops a SwipeRefreshLayout's refresh spinner, after the base dialog
 * and toast handling, on both error and completion.
 */
package cn.elvenia.jishulink.utils.http.rx;

import android.support.v4.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;

public class RefreshHttpObserver<T> extends HttpObserver<T> {

    private WeakReference<SwipeRefreshLayout> mRefreshLayout;

    public RefreshHttpObserver(SwipeRefreshLayout layout){
        super();
        mRefreshLayout = new WeakReference<>(layout);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        close();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        close();
    }

    private void close(){
        // The layout is held weakly, so a destroyed screen's view is skipped rather than kept
        // alive by the pending request.
        if (null != mRefreshLayout && null != mRefreshLayout.get()){
            mRefreshLayout.get().setRefreshing(false);
        }
    }
}
