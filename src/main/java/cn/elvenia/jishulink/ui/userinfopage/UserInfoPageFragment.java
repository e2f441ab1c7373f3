/*
 * Shows the signed-in user's own profile page. The top is a header with avatar, name, city, work
 * and education fields and three counts, and below it is a swipeable pager of three child
 * fragments whose tab titles come from a string array. onViewCreated wires up the views and first
 * fills the header from user info already held in ConfigDynamic. It then asks the user cache for
 * the profile and the head info, tagging each request with an NOPT value. Replies come back
 * through onMsg, which parses them by tag into mUserProfile or mUserHeadInfo and redraws through
 * updateUserInfoX; updateHeader sends the same two requests again.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.ui.usermessagepage.SearchActivity;
import cn.elvenia.jishulink.view.SlidingTabLayout;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class UserInfoPageFragment extends CubeFragment implements ViewPager.OnPageChangeListener,
        IOne2OneMsgCallback {

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return null;
    }

    /**
     * Tags passed with each cache request; onMsg reads them back from the reply's NetOperator to
     * tell the two responses apart.
     */
    private enum NOPT {
        data_profile, user_head_info
    }

    View mContentView;

    /**
     * Pages and their tab titles are paired by index, so mCategoryList needs at least as many
     * entries as mFragmentList, or getPageTitle indexes past its end.
     */
    private ArrayList<Fragment> mFragmentList = null;
    private ArrayList<String> mCategoryList = null;

    private SlidingTabLayout mSlidingTabLayout;
    private MyViewPager mViewPager;

    private FragmentViewPagerAdapter mAdapter = null;

    CubeImageView mivAvatar;
    TextView mtvName;
    TextView mtvCity;
    TextView mtvTitle;
    TextView mtvCompany;
    TextView mtvProfession;
    TextView mtvMaster;

    TextView mtvFansCount;
    TextView mtvFocusCount;

    TextView mtvLikeCount;

    /**
     * Set only by onMsg from parsed replies and null until the matching request succeeds;
     * updateUserInfoX skips whichever one is still null.
     */
    DataProfile mUserProfile;
    UserHeadInfo mUserHeadInfo;

    ImageLoader mImageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_info_page_layout_editmyself, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Publishes this instance in a static field of UserInfoActivity so that code holding that
        // class can reach the live fragment.
        UserInfoActivity.sUserInfoPageFragment = this;

        mContentView = view;

        mViewPager = (MyViewPager) view.findViewById(R.id.view_pager);
        mFragmentList = new ArrayList<Fragment>();
        mCategoryList = new ArrayList<String>();

        final String[] items = getResources().getStringArray(R.array.home_page_item);
        for (int i = 0; i < items.length; ++i) {
            mCategoryList.add(items[i]);
        }

        // Insertion order sets the page order and pairs each page with the title at the same index
        // of home_page_item.
        mFragmentList.add(new HomePageFragment());
        mFragmentList.add(DynamicFragment.newInstance());
        mFragmentList.add(new ContentFragment());

        // The adapter keeps a reference to mFragmentList and hands out these same instances rather
        // than building a new fragment per position.
        mViewPager.setAdapter(mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragmentList));

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.id_indicator);
        mSlidingTabLayout.setCustomTabView(R.layout.user_info_tab_layout, R.id.find_password_tab);

        mSlidingTabLayout.setPerDivider(true);
        mSlidingTabLayout.setDividerColors(android.R.color.transparent);

        mSlidingTabLayout.setViewPager(mViewPager);
        // Page-change events are forwarded to this class, whose three listener methods do nothing.
        mSlidingTabLayout.setOnPageChangeListener(this);

        // Created before updateUserInfo and before any reply can arrive, since both header-drawing
        // methods pass it to loadImage.
        mImageLoader = ImageLoaderFactory.create(getContext());

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getContext().onBackPressed();
            }
        });

        view.findViewById(R.id.personal_profession_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), SearchActivity.class);
                startActivityForResult(it, 0);
            }
        });

        // 编辑资料
        view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getContext().pushFragmentToBackStack(EditHomePageFragment.class, null);
            }
        });

        // Every header view must be looked up before updateUserInfo below, which writes to all of
        // them except the three counts.
        mivAvatar = (CubeImageView) view.findViewById(R.id.user_photo);
        mtvName = (TextView) view.findViewById(R.id.user_name);
        mtvTitle = (TextView) view.findViewById(R.id.title);

        mtvCompany = (TextView) view.findViewById(R.id.company);
        mtvCity = (TextView) view.findViewById(R.id.city);

        mtvProfession = (TextView) view.findViewById(R.id.profession);

        mtvMaster = (TextView) view.findViewById(R.id.master);

        mtvFansCount = (TextView) view.findViewById(R.id.fans_count);
        mtvFocusCount = (TextView) view.findViewById(R.id.focus_count);
        mtvLikeCount = (TextView) view.findViewById(R.id.like_count);

        // Draws the header at once from locally held user info, so it is not blank while the two
        // network requests below are pending.
        updateUserInfo();

        // Both requests use the same user id and carry this fragment as callback, so each reply
        // lands in onMsg and the tag decides which field it fills.
        CFactory.getInstance().mCacheUser.userProfile(ConfigDynamic.getInstance().getUserId(), NOPT.data_profile, this);
        CFactory.getInstance().mCacheUser.userHeadInfo(ConfigDynamic.getInstance().getUserId(), NOPT.user_head_info, this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves the prebuilt fragments by position and takes each title from the outer mCategoryList
     * at the same index.
     */
    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Fragment> mViewPagerFragments;

        public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> viewPagerFragments) {
            super(fm);
            mViewPagerFragments = viewPagerFragments;
        }

        @Override
        public Fragment getItem(int index) {
            return mViewPagerFragments.get(index);
        }

        @Override
        public int getCount() {
            return mViewPagerFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryList.get(position);
        }

        // Pages are kept alive; nothing is destroyed when swiping away.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        private Fragment mCurrentFragment;
    }

    /**
     * Redraws the header from parsed server replies: the counts from mUserProfile, and the avatar,
     * name, city, duty as title, company, major as profession and education from mUserHeadInfo.
     * Each block runs only when its source is non-null, so a call after just one reply updates
     * that half and leaves the rest as updateUserInfo drew it.
     */
    public void updateUserInfoX() {
        if (mUserProfile != null) {
            mtvFansCount.setText(Integer.toString(mUserProfile.fansCount));
            mtvFocusCount.setText(Integer.toString(mUserProfile.followCount));
            mtvLikeCount.setText(Integer.toString(mUserProfile.likeCount));
        }

        if (mUserHeadInfo != null) {
            if (mUserHeadInfo.avatar != null) {
                mivAvatar.loadImage(mImageLoader, mUserHeadInfo.avatar.getAvatarByDp(97));
            }
            mtvName.setText(mUserHeadInfo.name);
            mtvCity.setText(mUserHeadInfo.city.value);

            mtvTitle.setText(mUserHeadInfo.duty.value);

            mtvCompany.setText(mUserHeadInfo.company.value);
            mtvProfession.setText(mUserHeadInfo.major.value);
            mtvMaster.setText(mUserHeadInfo.education);
        }

    }

    /**
     * Fills the header from ConfigDynamic's basic user info without touching the network; each
     * text defaults to the empty string when its source object is null. Here the title shows the
     * education major, the company line shows the joined industries and the profession line shows
     * the work duty, while the three counts are left unchanged.
     */
    public void updateUserInfo() {

        String strTemp;

        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.avatar != null) {
            mivAvatar.loadImage(mImageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);
        }

        strTemp = "";
        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null)
            strTemp = ConfigDynamic.getInstance().mBasicUserInfoEx.Realname;
        mtvName.setText(strTemp);

        strTemp = "";
        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null)
            strTemp = ConfigDynamic.getInstance().mBasicUserInfoEx.mCity;
        mtvCity.setText(strTemp);

        strTemp = "";
        if (ConfigDynamic.getInstance().mBasicUserInfo != null
                && ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo != null) {
            strTemp = ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo.major;
        }
        mtvTitle.setText(strTemp);

        strTemp = "";
        if (ConfigDynamic.getInstance().mBasicUserInfo != null
                && ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo != null) {
            strTemp = ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo.education;
        }
        mtvMaster.setText(strTemp);

        // A semicolon follows each industry, so ["A", "B"] becomes "A;B;", and a null or empty
        // list leaves the empty string.
        strTemp = "";
        if (ConfigDynamic.getInstance().mBasicUserInfo != null
                && ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo != null) {
            if (ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo.industries != null) {

                for (String v : ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo.industries) {
                    strTemp += v;
                    strTemp += ";";
                }
            }

        }
        mtvCompany.setText(strTemp);

        strTemp = "";
        if (ConfigDynamic.getInstance().mBasicUserInfo != null
                && ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo != null) {
            strTemp = ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo.duty;
        }
        mtvProfession.setText(strTemp);

    }

    /**
     * Handles replies to the cache requests. Any message type other than CACHE_UPDATED_REACHEND is
     * taken to carry an error code string in getOut, which is shown as a toast. A final reply is
     * checked for a nonzero result code first, and only when the code is zero is its payload
     * parsed and routed by the NOPT tag set when the request was made.
     */
    @Override
    public void onMsg(One2OneMsg one2OneMsg) {
        if ((one2OneMsg == null) || (one2OneMsg.getOut() == null))
            return;

        if (one2OneMsg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String ret = (String) one2OneMsg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(ret));
        } else {
            String retT = (String) one2OneMsg.getOut();
            int rc = CFactory.getResponseRC(retT);
            if (rc != 0) {
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            } else {
                // getIn is cast to NetOperator to read back the tag; comparing with == works
                // because enum constants are single instances.
                if (((NetOperator) one2OneMsg.getIn()).getTag() == NOPT.data_profile) {
                    String ret = CFactory.getResponseRetString(retT);
                    mUserProfile = DataProfile.From(ret);
                    updateUserInfoX();
                } else if (((NetOperator) one2OneMsg.getIn()).getTag() == NOPT.user_head_info) {
                    String ret = CFactory.getResponseRetString(retT);
                    mUserHeadInfo = UserHeadInfo.From(ret);
                    updateUserInfoX();
                }
            }
        }
    }

    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }

    /**
     * Re-issues both header requests with the same tags as onViewCreated, so their replies flow
     * through onMsg and updateUserInfoX again.
     */
    public void updateHeader() {
        CFactory.getInstance().mCacheUser.userProfile(ConfigDynamic.getInstance().getUserId(), NOPT.data_profile, this);
        CFactory.getInstance().mCacheUser.userHeadInfo(ConfigDynamic.getInstance().getUserId(), NOPT.user_head_info, this);
    }
}
