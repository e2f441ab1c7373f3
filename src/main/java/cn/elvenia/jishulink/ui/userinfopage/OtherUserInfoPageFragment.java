/*
 * Hosts the profile page of another user: a header with that user's details, and a ViewPager of
 * three child fragments switched by a SlidingTabLayout whose titles come from the home_page_item
 * string array. onCreate reads the viewer's id and the checked user's id from ConfigDynamic.
 * onViewCreated binds the views and sends three cache requests, for profile counts, head info and
 * whether the viewer likes this user, each tagged with an NOPT value. onMsg stores each parsed
 * reply and redraws through updateUserInfo or updateHasLiked. The like button flips hasLiked at
 * once and sends a like or unlike request, and a failed reply flips it back.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheUser;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.ui.usermessagepage.UserMessageActivity;
import cn.elvenia.jishulink.view.SlidingTabLayout;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class OtherUserInfoPageFragment extends CubeFragment implements IOne2OneMsgCallback, ViewPager.OnPageChangeListener {
    private String TAG = "OtherUserInfoPageFragment";

    private MyViewPager mViewPager;
    /**
     * The fragments and the titles are paired by index: getPageTitle reads mCategoryList at the
     * pager position, so the string array needs at least as many entries as there are fragments.
     */
    private ArrayList<Fragment> mFragmentList = null;
    private ArrayList<String> mCategoryList = null;
    private FragmentViewPagerAdapter mAdapter = null;
    private SlidingTabLayout mSlidingTabLayout;

    TextView mtvTitleContent;
    CubeImageView mivAvatar;
    TextView mtvName;
    TextView mtvTitle;
    TextView mtvCompany;
    TextView mtvCity;
    TextView mtvProfession;
    TextView mtvMaster;
    TextView mtvFansCount;
    TextView mtvFocusCount;
    TextView mtvLikeCount;
    TextView mtvFocus;
    TextView mtvRecommend;
    ImageView mivHasLiked;

    /**
     * Set in onCreate, which runs before onViewCreated sends the requests that use both ids.
     */
    String currentId;
    String otherId;

    ImageLoader mImageLoader;
    /**
     * These stay null until their replies arrive; updateUserInfo draws only the parts that are
     * already set.
     */
    UserHeadInfo mUserHeadInfo;
    CacheUser.UserInfoEx mUserInfoEx;
    DataProfile mUserProfile;
    /**
     * Local copy of whether currentId likes otherId. A tap changes it before the server answers,
     * and it is reset by the user_has_liked reply or reverted by a failed change_like_or_not
     * reply.
     */
    boolean hasLiked = false;

    private float density = 1f;

    /**
     * The layout is inflated in the overridden onCreateView below, so this returns no view.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displayMetric = getActivity().getResources().getDisplayMetrics();
        density = displayMetric.density;

        View rootview = inflater.inflate(R.layout.user_info_page_layout, container, false);
        return rootview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentId = ConfigDynamic.getInstance().getUserId();
        otherId = ConfigDynamic.getInstance().getCheckingOtherId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = (MyViewPager) view.findViewById(R.id.view_pager);
        mFragmentList = new ArrayList<>();
        mCategoryList = new ArrayList<>();
        String[] items = getResources().getStringArray(R.array.home_page_item);
        for (int i = 0; i < items.length; i++) {
            mCategoryList.add(items[i]);
        }
        // The order of these pages must match the order of the tab titles, because both are looked
        // up by the same position.
        mFragmentList.add(new OtherHomePageFragment());
        mFragmentList.add(OtherDynamicFragment.newInstance());
        mFragmentList.add(new OtherContentFragment());
        // The pages are nested in this fragment, so they are managed by the child fragment
        // manager.
        mViewPager.setAdapter(mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragmentList));

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.id_indicator);
        mSlidingTabLayout.setCustomTabView(R.layout.user_info_tab_layout, R.id.find_password_tab);
        mSlidingTabLayout.setPerDivider(true);
        mSlidingTabLayout.setDividerColors(android.R.color.transparent);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setOnPageChangeListener(this);

        mImageLoader = ImageLoaderFactory.create(getContext());
        view.findViewById(R.id.title_content_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), UserMessageActivity.class));
            }
        });

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().onBackPressed();
            }
        });
        // others profile
        mtvTitleContent = (TextView) view.findViewById(R.id.title_content_txt);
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
//        引导服务的请求
        CFactory.getInstance().mCacheUser.userProfile(otherId, NOPT.data_profile, this);
        // Together with the profile request above, this asks for the head info and for whether
        // currentId already likes otherId. All three answers come back through onMsg, routed by
        // their NOPT tag.
        CFactory.getInstance().mCacheUser.userHeadInfo(otherId, NOPT.user_head_info, this);
        CFactory.getInstance().mCacheMiscs.HasLikedUser(currentId, otherId, NOPT.user_has_liked, this);
        mtvFocus = (TextView) view.findViewById(R.id.focus);
        mtvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick the button of focus");
            }
        });
        mtvRecommend = (TextView) view.findViewById(R.id.recommend);
        mtvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick the button of recommend");
                showRecommendDialog();
            }
        });
        mivHasLiked = (ImageView) view.findViewById(R.id.like);
        mivHasLiked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick the button of like");
                // The request is chosen from the state before the tap, and then hasLiked is
                // flipped at once. The icon is redrawn only when the reply reaches onMsg. For
                // example, with hasLiked false, LikeUser is sent and hasLiked becomes true; a
                // reply with code 0 shows the liked icon, while an error code sets hasLiked back
                // to false and leaves the plain icon in place.
                if(hasLiked){
                    CFactory.getInstance().mCacheMiscs.UnlikeUser(currentId,otherId,NOPT.change_like_or_not,OtherUserInfoPageFragment.this);
                }else{
                    CFactory.getInstance().mCacheMiscs.LikeUser(currentId,otherId,NOPT.change_like_or_not,OtherUserInfoPageFragment.this);
                }
                hasLiked = !hasLiked;
            }
        });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Fragment> mViewPagerFragments;
        private Fragment mCurrentFragment;

        public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            mViewPagerFragments = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept alive, nothing is destroyed
        }

        /**
         * Returns the instances built in onViewCreated and creates no new pages.
         */
        @Override
        public Fragment getItem(int position) {
            return mViewPagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return mViewPagerFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryList.get(position);
        }
    }


    /**
     * Called after each of two separate replies, profile and head info. Each half is guarded, so
     * whichever reply arrives first draws only its own part, and the second call completes the
     * header.
     */
    public void updateUserInfo() {
        if (mUserProfile != null) {
            mtvFansCount.setText(Integer.toString(mUserProfile.fansCount));
            mtvFocusCount.setText(Integer.toString(mUserProfile.followCount));
            mtvLikeCount.setText(Integer.toString(mUserProfile.likeCount));
        }
        if (mUserHeadInfo != null) {
            if (mUserHeadInfo.avatar != null) {
                // The avatar is loaded at the size returned for 90 dp.
                mivAvatar.loadImage(mImageLoader, mUserHeadInfo.avatar.getAvatarByDp(90));
            }
            mtvName.setText(mUserHeadInfo.name);
            mtvTitleContent.setText(mUserHeadInfo.name);
            mtvCity.setText(mUserHeadInfo.city.value);
            mtvTitle.setText(mUserHeadInfo.duty.value);
            mtvCompany.setText(mUserHeadInfo.company.value);
            mtvProfession.setText(mUserHeadInfo.major.value);
            mtvMaster.setText(mUserHeadInfo.education);
        }
    }

    /**
     * Draws the icon from hasLiked alone, so the flag must already hold the wanted state when this
     * is called.
     */
    public void updateHasLiked() {
        if(hasLiked){
            mivHasLiked.setImageResource(R.drawable.like_user_doc_icon_liked);
        }else{
            mivHasLiked.setImageResource(R.drawable.like_user_doc_icon);
        }
    }

    private void showRecommendDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("将xxx推荐给");
        alertDialog.setView(buildRecommendListView()).show();
    }

    private static final String ICON = "icon";
    private static final String CONTENT = "content";

    /**
     * Wraps a ListView of recommend targets in a white LinearLayout for use as the dialog's
     * content view.
     */
    private View buildRecommendListView() {
        LinearLayout recommend = new LinearLayout(getContext());
        recommend.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recommend.setBackgroundColor(Color.WHITE);

        ListView lvRecommend = new ListView(getContext());
        // The from keys ICON and CONTENT must match the keys used in initRecommendListData, and
        // they map in order to recommend_icon and recommend_content.
        SimpleAdapter adapter = new SimpleAdapter(getContext(), initRecommendListData(), R.layout.listview_recommend_to, new String[]{ICON, CONTENT}, new int[]{R.id.recommend_icon, R.id.recommend_content});
        lvRecommend.setAdapter(adapter);
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only logs the position.
                Log.d(TAG, "onJobHoppingDutyItemClick the position of " + position);
            }
        });
        recommend.addView(lvRecommend);
        return recommend;
    }

    /**
     * Builds four rows, each mapping ICON to a drawable resource id and CONTENT to the
     * inner_site_contacts string.
     */
    private List<Map<String, Object>> initRecommendListData() {
        List<Map<String, Object>> list = new LinkedList<>();

        Map<String, Object> map = new HashMap<>();
        map.put(ICON, R.drawable.login_1_weixin);
        map.put(CONTENT, getResources().getString(R.string.inner_site_contacts));
        list.add(map);

        Map<String, Object> map1 = new HashMap<>();
        map1.put(ICON, R.drawable.login_1_weixin);
        map1.put(CONTENT, getResources().getString(R.string.inner_site_contacts));
        list.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put(ICON, R.drawable.login_1_weixin);
        map2.put(CONTENT, getResources().getString(R.string.inner_site_contacts));
        list.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put(ICON, R.drawable.login_1_weixin);
        map3.put(CONTENT, getResources().getString(R.string.inner_site_contacts));
        list.add(map3);

        return list;
    }

    /**
     * Tags attached to the cache requests; onMsg branches on them to decide how each reply is
     * used.
     */
    private enum NOPT {
        basiinfo, data_profile, user_head_info, user_has_liked, change_like_or_not
    }

    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }

    /**
     * A reply is handled only if it has an output string, its type is CACHE_UPDATED_REACHEND and
     * its response code is 0. Otherwise a toast is shown, and a failed like change is rolled back.
     */
    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg == null || msg.getOut() == null) {
            return;
        }
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String str = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(str));
            return;
        }
        String str = (String) msg.getOut();
        int rc = CFactory.getResponseRC(str);
        // On a failed like or unlike, the flip made at tap time is undone. The icon was never
        // changed, so it needs no redraw.
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            if (((NetOperator) msg.getIn()).getTag() == NOPT.change_like_or_not) {
                hasLiked = !hasLiked;
            }
            return;
        }
        if (((NetOperator) msg.getIn()).getTag() == NOPT.data_profile) {
            String strRc = CFactory.getResponseRetString(str);
            mUserProfile = DataProfile.From(strRc);
            updateUserInfo();
        } else if (((NetOperator) msg.getIn()).getTag() == NOPT.user_head_info) {
            String strRc = CFactory.getResponseRetString(str);
            mUserHeadInfo = UserHeadInfo.From(strRc);
            updateUserInfo();
        } else if (((NetOperator) msg.getIn()).getTag() == NOPT.user_has_liked) {
            String strRc = CFactory.getResponseRetString(str);
            // parseBoolean yields true only for the text true, in any case, so any other reply
            // counts as not liked.
            Boolean ret = Boolean.parseBoolean(strRc);
            Log.d(TAG, "onMsg "+ret);
            if (ret != null ) {
                hasLiked = ret;
            }
            updateHasLiked();
        } else if (((NetOperator) msg.getIn()).getTag() == NOPT.change_like_or_not) {
            updateHasLiked();
        }
    }
}
