/*
 * Shows a two-page pager for one live session: index 0 is ShareLiveFragment and index 1 is
 * ShareRankingFragment, both built from the liveId extra. The page extra picks the starting tab
 * and defaults to 0. The share and ranking tabs both call choose. choose switches the indicator
 * line, the tab text colours and the pager page together, so these always match.
 */
package cn.elvenia.jishulink.ui.live;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.FragmentViewPagerAdapter;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ShareLiveActivity extends BaseLayoutActivity {

    private ImageView ivBack;
    private MyViewPager viewPager;

    private View viewChooseRanking;
    private View viewChooseShare;

    private LinearLayout llShare;
    private TextView tvShareRanking;
    private TextView tvShare;

    /**
     * choose follows the position values that choose handles: 0 opens the share page and 1 opens
     * ranking. Any other value leaves the tab look untouched.
     */
    public static Intent instance(Context context, int choose, String liveId) {
        Intent intent = new Intent(context, ShareLiveActivity.class);
        intent.putExtra("page", choose);
        intent.putExtra("liveId", liveId);
        return intent;
    }

    @Override
    protected void bindViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        viewChooseRanking = findViewById(R.id.view_choose_ranking);
        viewChooseShare = findViewById(R.id.view_choose_share);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        tvShareRanking = (TextView) findViewById(R.id.tv_share_ranking);
        tvShare = (TextView) findViewById(R.id.tv_share);
    }

    @Override
    protected void initData() {
        int choose = getIntent().getIntExtra("page", 0);
        String liveId = getIntent().getStringExtra("liveId");

        List<Fragment> list = new ArrayList<>();
        // The order of adding sets the pager indices that choose uses: share at 0, ranking at 1.
        // Swapping these lines would make the tabs open the wrong pages.
        list.add(ShareLiveFragment.getInstance(liveId));
        list.add(ShareRankingFragment.getInstance(liveId));

        FragmentViewPagerAdapter fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(fragmentViewPagerAdapter);

        // The starting tab is applied after the adapter is set, so setCurrentItem has pages to
        // move to.
        choose(choose);
    }

    @Override
    protected void bindListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The share tab listens on its whole container, while the ranking tab listens on its text
        // view.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                choose(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvShareRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                choose(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * For 0 or 1, it shows that tab's indicator, darkens its text, greys the other tab and jumps
     * the pager. Passing false to setCurrentItem skips the scroll animation. Any other position
     * does nothing.
     */
    public void choose(int position) {
        switch (position) {
            case 0:
                viewChooseShare.setVisibility(View.VISIBLE);
                viewChooseRanking.setVisibility(View.GONE);
                tvShareRanking.setTextColor(getResources().getColor(R.color.black_55));
                tvShare.setTextColor(getResources().getColor(R.color.dark));
                viewPager.setCurrentItem(0, false);
                break;
            case 1:
                viewChooseShare.setVisibility(View.GONE);
                viewChooseRanking.setVisibility(View.VISIBLE);
                tvShareRanking.setTextColor(getResources().getColor(R.color.dark));
                tvShare.setTextColor(getResources().getColor(R.color.black_55));
                viewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_live;
    }
}
