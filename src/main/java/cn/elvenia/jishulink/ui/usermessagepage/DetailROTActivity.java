/*
 * Shows a detail page for whatever record was stored in sViewedObj before the activity starts: a
 * recruitment, outsourcing or training record. onCreate fills the header lines and counters from
 * that record, builds three list fragments that share the record's id, and puts them in a view
 * pager. A touch-interception layout then decides for each vertical drag whether to slide the
 * whole content block or let the current page's list scroll. It decides using that page's
 * isTop/isBottom and the header height. While sliding, it grows the container and window frame by
 * the slide distance so their bottom edge stays put; those heights start from contentHeight, which
 * is measured once after the first layout.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataOutSourceInfo;
import cn.elvenia.jishulink.datastruct.DataRecruitmentInfo;
import cn.elvenia.jishulink.datastruct.DataTrainingInfo;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;
import cn.elvenia.jishulink.ui.mine.UserMiscListFragment_Detail;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;
import cn.elvenia.jishulink.view.TouchInterceptionFrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

import vv.cc.tt.misc.ConfigDynamic;

public class DetailROTActivity extends MMintsBaseActivity implements View.OnClickListener {
    /**
     * Set by the caller before launching and read only in onCreate; if it holds none of the three
     * handled types, the header keeps its layout defaults and no postid is assigned to the
     * fragments here.
     */
    public static Object sViewedObj;

    private int size = 5;

    private MyViewPager mViewPager = null;
    private FragmentViewPagerAdapter mAdapter = null;
    private static final int HEADER_TYPE = 0;
    private static final int NORMAL_TYPE = 1;
    private TextView mTitle = null;
    private View mWindowFrame = null;
    private TouchInterceptionFrameLayout mInterceptionLayout = null;
    private UserMiscListFragment_Detail mCurrentFragment = null;
    CubeImageView avatarView;
    TextView nameView;
    TextView jobView;
    TextView addressView;
    TextView titleView;
    TextView companyView;
    TextView contactView;
    TextView descriptionView;
    TextView extraView;
    TextView timeView;
    TextView replyCountView;
    TextView forwardCountView;
    TextView likeCountView;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view is filled because the avatar branches below pass it to
        // loadImage.
        imageLoader = ImageLoaderFactory.create(DetailROTActivity.this);
        setContentView(R.layout.all_detail_layout);
        mTitle = (TextView)findViewById(R.id.title);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mWindowFrame = findViewById(R.id.window_frame);

        avatarView = (CubeImageView)findViewById(R.id.iv_avatar);
        nameView = (TextView)findViewById(R.id.name);
        jobView = (TextView) findViewById(R.id.job);
        addressView = (TextView) findViewById(R.id.line1);
        titleView = (TextView) findViewById(R.id.line2);
        companyView = (TextView) findViewById(R.id.line3);
        contactView = (TextView) findViewById(R.id.line4);
        descriptionView = (TextView) findViewById(R.id.line5);
        extraView = (TextView) findViewById(R.id.line6);
        timeView = (TextView) findViewById(R.id.time);
        replyCountView = (TextView) findViewById(R.id.reply_count);
        forwardCountView = (TextView) findViewById(R.id.forward_count);
        likeCountView = (TextView) findViewById(R.id.like_count);
        mViewPager = (MyViewPager) findViewById(R.id.view_pager);
        mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.container);
        ArrayList<Fragment> fs = new ArrayList<Fragment>();

        // The three pages differ only in their type value; each branch below gives all three the
        // same post id.
        UserMiscListFragment_Detail fragment = new UserMiscListFragment_Detail();
        fragment.mViewPara.type = 111;

        UserMiscListFragment_Detail fragment1 = new UserMiscListFragment_Detail();
        fragment1.mViewPara.type = 112;

        UserMiscListFragment_Detail fragment2 = new UserMiscListFragment_Detail();
        fragment2.mViewPara.type = 113;

        if (sViewedObj instanceof DataRecruitmentInfo) {
            DataRecruitmentInfo info;
            info = (DataRecruitmentInfo) sViewedObj;

            // Only the recruitment branch takes the avatar and name from the application's user;
            // the other two take them from ConfigDynamic's mBasicUserInfoEx. When the source is
            // null, the avatar and name keep their layout content.
            BaseUserInfo user = JslApplicationLike.me().getUser();

            if (user != null) {
                avatarView.loadImage(imageLoader, user.avatar);
                nameView.setText(user.realName);
            }

            // Address, duty and company are null-checked so the label is followed by an empty
            // string. Contact and description are appended as they are.
            addressView.setText(getString(R.string.recruitment_address) + (info.address != null ? info.address : ""));
            titleView.setText(getString(R.string.recruitment_title) + (info.duty != null ? info.duty : ""));
            companyView.setText(getString(R.string.recruitment_company) + (info.company != null ? info.company : ""));
            contactView.setText(getString(R.string.recruitment_contact) + info.contact);
            descriptionView.setText(getString(R.string.recruitment_desc) + info.description);
            extraView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);

            // Prefixing with an empty string turns the count into a String, so setText shows it as
            // text; a bare int would be taken as a string resource id.
            replyCountView.setText("" + info.counter.replyCount);
            forwardCountView.setText("" + info.counter.forwardCount);
            likeCountView.setText("" + info.counter.likeCount);

            // Recruitment records carry their id in recruitmentId, while outsourcing and training
            // records use id.
            fragment.mViewPara.postid = info.recruitmentId;
            fragment1.mViewPara.postid = info.recruitmentId;
            fragment2.mViewPara.postid = info.recruitmentId;

        } else if (sViewedObj instanceof DataOutSourceInfo) {
            DataOutSourceInfo info;
            info = (DataOutSourceInfo) sViewedObj;

            if (ConfigDynamic.getInstance().mBasicUserInfoEx != null) {
                avatarView.loadImage(imageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);
                nameView.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname);
            }

            addressView.setText(getString(R.string.recruitment_address) + (info.address != null ? info.address : ""));
            titleView.setText(getString(R.string.recruitment_title) + info.project);
            companyView.setText(getString(R.string.recruitment_company) + (info.company != null ? info.company : ""));
            contactView.setText(getString(R.string.recruitment_contact)+info.contact);
            descriptionView.setText(getString(R.string.recruitment_desc) + info.description);
            extraView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);

            replyCountView.setText("" + info.counter.replyCount);
            forwardCountView.setText("" + info.counter.forwardCount);
            likeCountView.setText("" + info.counter.likeCount);

            fragment.mViewPara.postid = info.id;
            fragment1.mViewPara.postid = info.id;
            fragment2.mViewPara.postid = info.id;

        } else if (sViewedObj instanceof DataTrainingInfo) {
            DataTrainingInfo info;
            info = (DataTrainingInfo) sViewedObj;

            if (ConfigDynamic.getInstance().mBasicUserInfoEx != null) {
                avatarView.loadImage(imageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);
                nameView.setText(ConfigDynamic.getInstance().mBasicUserInfoEx.Realname);
            }
            addressView.setText(getString(R.string.recruitment_address) + (info.address != null ? info.address : ""));
            titleView.setText(getString(R.string.recruitment_title) + info.lessonName);
            companyView.setText(getString(R.string.recruitment_company) + (info.company != null ? info.company : ""));

            contactView.setText(getString(R.string.recruitment_contact)+info.contact);
            descriptionView.setText(getString(R.string.recruitment_desc) + info.description);
            extraView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);

            replyCountView.setText("" + info.counter.replyCount);
            forwardCountView.setText("" + info.counter.forwardCount);
            likeCountView.setText("" + info.counter.likeCount);

            fragment.mViewPara.postid = info.id;
            fragment1.mViewPara.postid = info.id;
            fragment2.mViewPara.postid = info.id;
        }

        fs.add(fragment);
        fs.add(fragment1);
        fs.add(fragment2);

        mAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fs);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Touch interception asks this fragment for top and bottom. It starts at the first page
        // and follows the selected page.
        mCurrentFragment = fragment;
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getItem returns the instance stored in fs, so this is the same fragment that is
                // shown on that page.
                mCurrentFragment = (UserMiscListFragment_Detail) mAdapter.getItem(position);
            }
        });

        // Measured once after the first layout: the listener removes itself, so the later height
        // changes in onMoveMotionEvent do not feed back into contentHeight.
        findViewById(R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Until this runs contentHeight is 0, and a drag handled before it would
                        // size the layouts from 0.
                        contentHeight = getScreenHeight();
                        findViewById(R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // Setup TouchInterceptionFrameLayout.
        // TouchInterceptionFrameLayout intercepts events and provides changed amounts of touch.
        mInterceptionLayout.setScrollInterceptionListener(new TouchInterceptionFrameLayout.TouchInterceptionListener() {

            @Override
            public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {

                int[] loc = new int[2];

                findViewById(R.id.content).getLocationInWindow(loc);
                Log.e("", " translate diff y == intetn  conetn heddd d== " + loc[1]);
                // Translation is zero at rest and negative when the block has slid up, so -h is
                // how far it has moved up.
                int h = (int)mInterceptionLayout.getTranslationY();
                // The header height is the furthest the block may slide up before upward drags go
                // to the list.
                int h2 = findViewById(R.id.heard_content).getMeasuredHeight();
                Log.e("", " translate ssss " + h + " conetn heddd d== " + h2 +
                        " get scroll " + fragment.getCurrentScrollY());
                // Upward drags go to the list when it is already at its bottom or the header is
                // fully hidden; for example, with a 300 px header and translation -300, -h is 300
                // >= 300, so the drag is not taken.
                if ((diffY < 0 && mCurrentFragment.isBottom())
                        || (diffY < 0 && (-h) >= h2))
                    return false;

                // A downward drag while slid up goes first to the list while it is not at its top,
                // so the list scrolls back before the header returns.
                if ((diffY > 0 && !mCurrentFragment.isTop()&&mInterceptionLayout.getTranslationY() < 0))
                    return false;

                // Once the layout sits at or below its rest position, downward drags are not
                // taken, which keeps the header from being pulled further down.
                if ((diffY > 0 && mInterceptionLayout.getTranslationY() >= 0))
                    return false;

                // Remaining cases are taken: an upward drag while the header still shows and the
                // list is not at its bottom, or a downward drag with the list at its top while
                // slid up.
                return true;
            }

            @Override
            public void onDownMotionEvent(MotionEvent ev) {
            }

            @Override
            public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {

                // The new offset adds the drag distance to the current translation.
                float translationY = mInterceptionLayout.getTranslationY() + diffY;
                mInterceptionLayout.setTranslationY(translationY);

                // The container's parent must use RelativeLayout params. Height is contentHeight
                // minus the translation: with contentHeight 1000 and translation -200, the height
                // becomes 1200, so the bottom edge stays where it was while the top moves up.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mInterceptionLayout.getLayoutParams();
                lp.height = contentHeight+(int) (-translationY);
                mInterceptionLayout.requestLayout();

                Log.e("", " height == " + lp.height + " translat " + translationY);

                // The window frame's parent must use FrameLayout params; it gets the same height
                // as the container so the two stay the same size.
                FrameLayout.LayoutParams l = (FrameLayout.LayoutParams)mWindowFrame.getLayoutParams();
                l.height = contentHeight+(int) (-translationY );
                mWindowFrame.requestLayout();
            }

            @Override
            public void onUpOrCancelMotionEvent(MotionEvent ev) {
            }
        });
    }
    private int contentHeight = 0;

    /**
     * Returns the measured height of the content view, not of the screen; it is zero before that
     * view has been laid out.
     */
    private int getScreenHeight() {
        return findViewById(R.id.content).getMeasuredHeight();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view){
        // Only the back button is handled; the tracking call after the switch runs for every
        // click.
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * Serves the fragment instances it was given, in list order, rather than creating new ones per
     * position.
     */
    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Fragment> mViewPagerFragments;

        public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> viewPagerFragments) {
            super(fm);
            mViewPagerFragments = viewPagerFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mViewPagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return mViewPagerFragments.size();
        }

        /**
         * Because the base implementation is not called, pages that move out of range are not
         * removed, so their fragments are neither torn down nor saved.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Nothing.
        }
    }
}
