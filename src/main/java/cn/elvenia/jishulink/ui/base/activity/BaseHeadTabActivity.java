/*
 * Base screen with a header and swiping tab pages. onCreate sets the activity_head_tab layout,
 * wires the header through setupHeader, and then builds the pager from the fragments that
 * getFragments returns. The tab strip is styled with getDividerColor and a custom tab layout
 * before it is bound to the pager. Subclasses supply the fragments and may override the header and
 * divider hooks.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.SimpleFragmentAdapter;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.view.HeadRelative;
import cn.elvenia.jishulink.view.SlidingTabLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public abstract class BaseHeadTabActivity extends BaseActivity {

    protected HeadRelative header;

    protected ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate already runs setupLayout and initData, before this content view is set,
        // so those hooks cannot find the views of activity_head_tab.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_tab);
        initHeader();
        initFragment();
    }

    private void initHeader() {
        header = (HeadRelative) findViewById(R.id.header_layout);
        setupHeader(header);
    }

    /**
     * Default behaviour: the left button finishes the activity and reports the click to Sensors
     * Data; an override that keeps the back button should call super.
     */
    protected void setupHeader(HeadRelative header) {
        header.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Called once per onCreate; the list order is the page order of the pager.
     */
    protected abstract List<BaseFragment> getFragments();

    private void initFragment() {
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        SimpleFragmentAdapter<BaseFragment> adapter = new SimpleFragmentAdapter<>(getSupportFragmentManager());
        adapter.setFragments(getFragments());
        viewPager.setAdapter(adapter);
        tabLayout.setDividerColors(getDividerColor());
        tabLayout.setCustomTabView(R.layout.user_info_tab_layout, R.id.find_password_tab);
        // Binding to the pager is the last step, after the adapter and tab styling are in place.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Default tab divider color; override it to restyle the tabs.
     */
    protected int getDividerColor() {
        return Color.parseColor("#248bd2");
    }
}
