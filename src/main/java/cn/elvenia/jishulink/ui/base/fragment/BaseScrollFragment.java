/*
 * A header-plus-list screen. After the base view is ready it shows or hides the header according
 * to hasHeader. It then builds the recycler from three overridable hooks: a layout manager, a
 * background colour and the subclass's adapter. setRecyclerHeightMatchParent switches the recycler
 * between filling its parent and wrapping its content.
 */
package cn.elvenia.jishulink.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.view.HeadRelative;

public abstract class BaseScrollFragment<T extends BindLayoutData> extends BaseFragment {

    protected RecyclerView recyclerView;

    protected BaseSimpleAdapter<T> adapter;

    protected HeadRelative headView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is handled first, then the recycler; both look views up from the inflated
        // layout.
        initHeader();

        initRecyclerView();

    }

    protected int getRecyclerBackgroundColor() {
        return getResources().getColor(R.color.white);
    }


    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    private void initHeader() {
        headView = (HeadRelative) findView2(R.id.header_layout);

        // hasHeader defaults to true; return false to hide the header.
        if (hasHeader()) {
            headView.setVisibility(View.VISIBLE);
            setHeadView(headView);
        } else {
            headView.setVisibility(View.GONE);
        }
    }

    private void setHeadView(HeadRelative headView) {

    }

    protected boolean hasHeader() {
        return true;
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView2(R.id.rcv_content);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setBackgroundColor(getRecyclerBackgroundColor());

        // The adapter is created after the layout manager is set, so getAdapter returns null until
        // onViewCreated has run.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected abstract BaseSimpleAdapter<T> createAdapter();

    public BaseSimpleAdapter<T> getAdapter() {
        return adapter;
    }

    public void setRecyclerHeightMatchParent(boolean isMatchParent) {
        // The cast requires the recycler's parent to be a FrameLayout; any other parent's params
        // throw ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        if (isMatchParent) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Setting the params again makes the new height take effect.
        recyclerView.setLayoutParams(lp);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_head_scroll;
    }
}
