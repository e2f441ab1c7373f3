// Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the default load-more row, built in code.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

class DefaultLoadMoreView extends LoadMoreView {

    private static final int LOADING_ID = View.generateViewId();
    private static final int FAIL_ID = View.generateViewId();
    private static final int END_ID = View.generateViewId();

    View build(ViewGroup parent) {
        Context context = parent.getContext();
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ProgressBar loading = new ProgressBar(context);
        loading.setId(LOADING_ID);
        int size = height * 3 / 4;
        root.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        root.addView(text(context, FAIL_ID, "加载失败，请点我重试"), centered());
        root.addView(text(context, END_ID, "没有更多数据"), centered());
        return root;
    }

    private static TextView text(Context context, int id, String value) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(value);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * This stub returns 0, which names no layout, and its row comes from build instead. In the
     * library, getLayoutId gives a layout resource that the adapter inflates for the load-more
     * row.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return LOADING_ID;
    }

    @Override
    protected int getLoadFailViewId() {
        return FAIL_ID;
    }

    @Override
    protected int getLoadEndViewId() {
        return END_ID;
    }
}
