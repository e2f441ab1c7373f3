/*
 * Drives a six-page profile-completion wizard in which a custom view pager shows prebuilt
 * fragments and four image indicators mark progress on the first four pages. The page-change
 * callback restyles the title bar and back button for each page. Pages move forward through
 * nextStep. They move backward through the title back button or the system back key, which both
 * step the pager down one page before the activity is left. Baidu statistics are reported in
 * resume and pause pairs.
 */
package cn.elvenia.jishulink.ui.launch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;

import com.baidu.mobstat.StatService;

import in.srain.cube.mints.base.MintsBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImprovePersonInfoActivity extends MintsBaseActivity implements ViewPager.OnPageChangeListener {

    private MyViewPager mViewPager;
    /**
     * Holds the four indicator images in page order, so list position i stands for page i in
     * setSelectedIndex.
     */
    private List<ImageView> mIndexViewList = new ArrayList<>();
    private FragmentManager mFragmentManager = null;
    private ArrayList<Fragment> mFragmentList = null;
    private FragmentViewPagerAdapter mAdapter = null;

    @Override
    protected int getFragmentContainerId() {
        return super.getFragmentContainerId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.improve_person_info);
        // The hint text appears only when the launching intent carries an extra whose value equals
        // its own key.
        if ("cae_activation".equals(getIntent().getStringExtra("cae_activation"))) {
            findViewById(R.id.cae_activation_text).setVisibility(View.VISIBLE);
        }
        mIndexViewList.add((ImageView) findViewById(R.id.index_1));
        mIndexViewList.add((ImageView) findViewById(R.id.index_2));
        mIndexViewList.add((ImageView) findViewById(R.id.index_3));
        mIndexViewList.add((ImageView) findViewById(R.id.index_4));
        mViewPager = (MyViewPager) this.findViewById(R.id.view_pager);
        // Page order matters: onPageSelected treats index 3 and the last index specially, and only
        // indexes 0 to 3 have indicators.
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new PersonBasicInfoFragment());
        mFragmentList.add(new PersonProfFragment());
        mFragmentList.add(new PersonEduFragment());
        mFragmentList.add(new CreateSkillTipFragment());
        mFragmentList.add(new PersonSkillFragment());
        mFragmentList.add(new CompletePersonInfoFragment());
        mAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back only from page 2 upward. On pages 0 and 1 it defers to onBackPressed,
                // which still moves page 1 to page 0 and finishes only from page 0.
                if (mViewPager.getCurrentItem() > 1) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                } else {
                    onBackPressed();
                }
            }
        });
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Advances one page while one remains. On the last page (index 5 of six) it instead pushes
     * CompletePersonInfoFragment onto the activity back stack through the base class.
     */
    public void nextStep() {
        if (mViewPager.getCurrentItem() < mFragmentList.size() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        } else {
            pushFragmentToBackStack(CompletePersonInfoFragment.class, null);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Pages 0 to 3 get the normal title color and light the matching indicator; page 2, for
        // example, marks index_2's image current and the other three as next/last. Page 3 gets the
        // color here and then loses it in the check below.
        if (i < 4) {
            findViewById(R.id.title_layout).setBackgroundColor(getResources()
                    .getColor(R.color.title_bg_color));
            setSelectedIndex(i);
        }
        // Page 3 and the final page use a transparent title and hide the back button, so only the
        // system back key moves back from them.
        if (i == 3 || i == mFragmentList.size() - 1) {
            findViewById(R.id.title_layout).setBackgroundColor(getResources()
                    .getColor(android.R.color.transparent));
            findViewById(R.id.back_btn).setVisibility(View.GONE);
        } else if (findViewById(R.id.back_btn).getVisibility() == View.GONE) {
            findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.title_layout).setBackgroundColor(getResources()
                    .getColor(R.color.title_bg_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu page statistics are reported in pairs, so onPause below mirrors this call.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * An index of 4 or more matches no indicator, so all four show the unselected icon.
     */
    private void setSelectedIndex(int index) {
        for (int i = 0; i < mIndexViewList.size(); i++) {
            if (i == index) {
                mIndexViewList.get(i).setImageResource(R.drawable.index_current_icon);
            } else {
                mIndexViewList.get(i).setImageResource(R.drawable.index_next_last_icon);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With pages attached, page 0 leaves the activity and any other page moves back one page.
        // The second check runs afterwards, so a pager with no children falls back to the default
        // back handling.
        if (mViewPager.getChildCount() > 0) {
            if (mViewPager.getCurrentItem() == 0) {
                super.onBackPressed();
            } else {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        }
        if (mViewPager.getChildCount() <= 0) {
            super.onBackPressed();
        }
    }

    /**
     * Serves the fragments that the activity built up front, by position, instead of creating new
     * ones per page.
     */
    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Fragment> mViewPagerFragments;
        private Fragment mCurrentFragment;

        public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> viewPagerFragments) {
            super(fm);
            mViewPagerFragments = viewPagerFragments;
        }

        /**
         * The body is empty, so the base class never removes or saves the state of a page that
         * leaves the pager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Fragment getItem(int position) {
            return mViewPagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return mViewPagerFragments.size();
        }

    }
}
