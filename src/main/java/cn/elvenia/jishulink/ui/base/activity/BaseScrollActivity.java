/*
 * Base screen that shows a header above a RecyclerView list. onCreate sets the shared layout, then
 * binds the header and builds the list, in that order. Subclasses must supply the adapter, and may
 * replace the layout manager, background colour and header binding. The default header's left
 * button only finishes the activity.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseScrollActivity<T extends BindLayoutData> extends BaseActivity{
    protected RecyclerView recyclerView;
    /**
     * Created once in initRecyclerView; getAdapter returns null before onCreate has run.
     */
    private BaseSimpleAdapter<T> mAdapter;
    protected HeadRelative header;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_scroll);
        initHeader();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView)findViewById(R.id.rcv_content);
        // Layout manager and background are set before the adapter is attached.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setBackgroundColor(getBackgroundColor());
        mAdapter = createAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    protected int getBackgroundColor(){
        return ContextCompat.getColor(this, R.color.white);
    }

    protected RecyclerView.LayoutManager createLayoutManager(){
        return new LinearLayoutManager(this);
    }

    private void initHeader(){
        header = (HeadRelative)findViewById(R.id.header_layout);
        bindHeader(header);
    }

    /**
     * Override to add header content; call super to keep the finish-on-left-click behaviour.
     */
    protected void bindHeader(HeadRelative header){
        header.setLeftListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Called once during onCreate, after the layout manager is set.
     */
    protected abstract BaseSimpleAdapter<T> createAdapter();

    public BaseSimpleAdapter<T> getAdapter() {
        return mAdapter;
    }

    /**
     * Assumes the RecyclerView's parent is a FrameLayout, since the params are cast to
     * FrameLayout.LayoutParams; true gives match_parent height and false gives wrap_content.
     */
    public void setRecyclerHeightMatchParent(boolean match){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)recyclerView.getLayoutParams();
        if(match){
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }else{
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(params);
    }
}
