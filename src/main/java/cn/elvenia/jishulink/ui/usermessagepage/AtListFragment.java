/*
 * Builds a two-page picker for choosing a user to mention. The outer fragment inflates a layout
 * with a pager and a sliding tab strip, fills the pager with two PersonListFragment pages (recent
 * mentions, then followers) and takes their tab titles from a string array resource. Each page
 * asks the cache layer for its list once when its view is created, passing itself as the callback.
 * onMsg parses the reply, appends it to that page's list and refreshes the RecyclerView. Tapping a
 * row puts the chosen name and user id into an Intent, sets it as the host activity's result and
 * finishes that activity.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataFollower;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.view.SlidingTabLayout;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class AtListFragment extends CubeFragment {
    /**
     * Sub-type codes handed to PersonListFragment.newInstance: FOCUS_PERSON (1) selects the
     * followers list, and any other value, such as RECENT_AT_ (0), selects the recent-mention
     * list. The checks in onViewCreated, onBindViewHolder and getItemCount all rely on this.
     */
    private final static int FOCUS_PERSON = 1;
    private final static int NORMAL_ITEM = 3;
    public final static int RECENT_AT_ = 0;
    private final static int TITLE_ITEM = 2;

    private MyViewPager mViewPager;

    private ArrayList<Fragment> mFragmentList = null;

    private ArrayList<String> mCategoryList = null;

    private FragmentViewPagerAdapter mAdapter = null;

    private SlidingTabLayout mSlidingTabLayout;

    public AtListFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Returns no view here; the layout is inflated by the onCreateView override below.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.at_list_layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = (MyViewPager)view.findViewById(R.id.view_pager);
        mFragmentList = new ArrayList<>();
        mCategoryList = new ArrayList<>();

        // Tab titles come from the at_item array in array order. getPageTitle indexes this list by
        // page position, so the array needs at least as many entries as the two pages added below,
        // and in the same order.
        String[] items = getResources().getStringArray(R.array.at_item);
        for (int i=0; i<items.length; i++){
            mCategoryList.add(items[i]);
        }
        // Page order is fixed here: position 0 is the recent-mention list and position 1 the
        // followers list.
        mFragmentList.add(PersonListFragment.newInstance(RECENT_AT_));
        mFragmentList.add(PersonListFragment.newInstance(FOCUS_PERSON));

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than the activity.
        mViewPager.setAdapter(mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragmentList));

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.id_indicator);
        mSlidingTabLayout.setCustomTabView(R.layout.user_info_tab_layout, R.id.find_password_tab);
        mSlidingTabLayout.setPerDivider(true);
        mSlidingTabLayout.setDividerColors(android.R.color.transparent);
        // Runs last, after the pager has its adapter and the tab strip has its custom tab layout
        // and divider settings.
        mSlidingTabLayout.setViewPager(mViewPager);

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Closes the host activity without setting a result here, unlike a row tap, which
              // sets one first.
              getActivity().finish();
            }
        });
    }

    /* =======================================VIEWPAGER 适配器==== => */
    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object the outer fragment built. getItem returns its entries directly, so
         * each position always maps to the one fragment created in onViewCreated.
         */
        private final ArrayList<Fragment> mViewPagerFragments;
        private Fragment mCurrentFragment;


        public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            mViewPagerFragments = fragments;
        }

        /**
         * The empty body skips the superclass removal. A page that scrolls out of range therefore
         * keeps its fragment, and its loaded list, in the child fragment manager.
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

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer fragment's category list. A position past the end of the at_item
            // array would throw.
            return mCategoryList.get(position);
        }
    }


    /**
     * One page of the picker. mSubType, read from its arguments, decides which request it sends,
     * which list it shows and how rows are bound.
     */
    public static class PersonListFragment extends RefreshFragment implements IOne2OneMsgCallback {
        private int mSubType = 0;
        private static final String SUB_TYPE = "sub_type";
        private RecyclerView mAtListView = null;
        private RecyclerView.Adapter mAtListAdapter = null;

        /**
         * Both lists are created up front, so getItemCount returns 0 before any reply arrives and
         * onMsg can append without a null check.
         */
        public PersonListFragment()
        {
            mlistFollowers = new ArrayList<>();
            mlistAtUsers = new ArrayList<>();
        }

        @Override
        protected void loadData() {

        }

        /**
         * The sub type travels in the arguments bundle, so a fragment the framework recreates gets
         * the same value back in onCreate.
         */
        public static PersonListFragment newInstance(int sub_type) {
            PersonListFragment fragment = new PersonListFragment();
            Bundle args = new Bundle();
            args.putInt(SUB_TYPE, sub_type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle
                savedInstanceState) {

            return null;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Requires creation through newInstance; a page built with the bare constructor has no
            // arguments bundle, and this line fails.
            mSubType = getArguments().getInt(SUB_TYPE);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
                savedInstanceState) {
            return inflater.inflate(R.layout.group_sub_recycler_view,container,false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mImageLoader = ImageLoaderFactory.create(getActivity());
            mAtListView = (RecyclerView) view.findViewById(R.id.recycler_list);

            mAtListView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    OrientationHelper.VERTICAL, false));

            mAtListAdapter = new AtListAdapter();
            mAtListView.setAdapter(mAtListAdapter);

            // Each divider gets a new Paint of stroke width 1 in the separate_line_color colour.
            mAtListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .paintProvider(new FlexibleDividerDecoration.PaintProvider() {
                        @Override
                        public Paint dividerPaint(int position, RecyclerView parent) {
                            Paint paint = new Paint();
                            paint.setStrokeWidth(1);
                            paint.setColor(getContext().getResources().getColor(R.color.separate_line_color));
                            return paint;
                        }
                    }).build());
            // Only the first UPDATE_PAGE_LEN (20) entries from offset 0 are requested. The NOPT
            // tag passed with the request comes back on the NetOperator in onMsg, where it picks
            // the list to fill. The followers request passes the current user id as both user
            // arguments.
            if (mSubType == FOCUS_PERSON) {
                //my followers
                CFactory.getInstance().mCacheMiscs.userfollowers(
                        ConfigDynamic.getInstance().getUserId(),
                        ConfigDynamic.getInstance().getUserId(),
                        0, UPDATE_PAGE_LEN, NOPT.followsers, this);
            } else {
                //recent @
                CFactory.getInstance().mCacheMiscs.at_users(
                        ConfigDynamic.getInstance().getUserId(),
                        0, UPDATE_PAGE_LEN, NOPT.atusers, this);
            }

            initRefreshLayout();
            hideLoading();
        }

        final int UPDATE_PAGE_LEN = 20;

        /**
         * The followers page fills mlistFollowers and the recent page fills mlistAtUsers. Each
         * page sends only one request, so the other list stays empty.
         */
        List<DataFollower> mlistFollowers;
        List<UserHeadInfo> mlistAtUsers;

        ImageLoader mImageLoader;
        @Override
        public void onMsg(One2OneMsg m) {
            // Any message type other than CACHE_UPDATED_REACHEND counts as a failure, and its
            // output is read as an error string for the toast. Only a reached-end message is
            // parsed as a reply.
            if (m != null && m.getOut() != null) {
                if (m.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                    String s_err = (String) m.getOut();
                    ToastInstance.ShowText(CacheError.ErrorNo2String(s_err));
                } else {
                    String res = (String) m.getOut();
                    // A non-zero response code is shown as a toast and the reply is dropped,
                    // leaving the list unchanged.
                    int rc = CFactory.getResponseRC(res);
                    if (rc != 0) {
                        ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                        return;
                    }

                    if (((NetOperator) m.getIn()).getTag() == NOPT.followsers) {
                        List<DataFollower> listFollowers = DataFollower.ToList(CFactory.getResponseRetString(res));
                        // A null or empty parsed list changes nothing. Otherwise the entries are
                        // appended, so each delivered reply adds to what is already shown instead
                        // of replacing it.
                        if (listFollowers != null && listFollowers.size() > 0 ){
                            mlistFollowers.addAll(listFollowers);
                            mAtListAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (((NetOperator) m.getIn()).getTag() == NOPT.atusers) {
                        List<UserHeadInfo> listAtUsers = UserHeadInfo.ToList(CFactory.getResponseRetString(res));
                        if (listAtUsers !=  null && listAtUsers.size() > 0 ){
                            mlistAtUsers.addAll(listAtUsers);
                            mAtListAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }

        /**
         * Reports this page as ready for callbacks only while it is added to an activity.
         */
        @Override
        public boolean isQXActive() {
            return isAdded();
        }

        /**
         * Tags that tell onMsg which request a reply belongs to.
         */
        private enum NOPT {
            atusers,
            followsers
        }

        private class AtTitleItemHolder extends RecyclerView.ViewHolder {
            public AtTitleItemHolder(View itemView) {
                super(itemView);
            }
        }

        private class AtItemHolder extends RecyclerView.ViewHolder {
            CubeImageView userIcon = null;
            TextView name;

            public AtItemHolder(View itemView) {
                super(itemView);
                userIcon = (CubeImageView) itemView.findViewById(R.id.user_icon);
                name = (TextView) itemView.findViewById(R.id.name);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        // onBindViewHolder sets the row's tag to the bound DataFollower or
                        // UserHeadInfo, and the click reads it back. Both kinds return the name as
                        // at_whom and the id as USER_ID. Any other tag cancels, and the host
                        // activity finishes in every case.
                        Object obj = v.getTag();
                        if (obj instanceof DataFollower) {
                            it.putExtra("at_whom", ((DataFollower) obj).name);
                            it.putExtra("USER_ID", ((DataFollower) obj).userId);
                            getActivity().setResult(Activity.RESULT_OK, it);
                        } else if (obj instanceof UserHeadInfo) {
                            it.putExtra("at_whom", ((UserHeadInfo) obj).name);
                            it.putExtra("USER_ID", ((UserHeadInfo) obj).userId);
                            getActivity().setResult(Activity.RESULT_OK, it);
                        } else {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                        }
                        getActivity().finish();
                    }
                });
            }
        }

        private class AtListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every view type gets an AtItemHolder inflated from at_list_item.
                return new AtItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.at_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof AtItemHolder) {
                    AtItemHolder itemHolder = (AtItemHolder) holder;
                    // The list is chosen by the same mSubType test as in getItemCount, so the
                    // position is always within the list being counted. Avatars are requested at
                    // the 60dp size.
                    if (mSubType == FOCUS_PERSON) {
                        DataFollower follower = mlistFollowers.get(position);
                        JslUtils.avatarLoader(itemHolder.userIcon,follower.avatar.getAvatarByDp(60));
                        itemHolder.name.setText(follower.name);
                        // The tag is what the row's click listener uses to build the result
                        // Intent.
                        itemHolder.itemView.setTag(follower);
                    }
                    else
                    {
                        UserHeadInfo atUser = mlistAtUsers.get(position);
                        JslUtils.avatarLoader(itemHolder.userIcon, atUser.avatar.getAvatarByDp(60));
                        itemHolder.name.setText(atUser.name);
                        itemHolder.itemView.setTag(atUser);
                    }
                }

            }

            @Override
            public int getItemViewType(int position) {
                super.getItemViewType(position);
                // Returns RecyclerView.Adapter's default type, 0, for every position, so all rows
                // share one holder type.
                return  super.getItemViewType(position);
            }

            @Override
            public int getItemCount() {
                // The count comes from whichever list this page's sub type fills, matching the
                // list read in onBindViewHolder.
                return mSubType == FOCUS_PERSON? mlistFollowers.size() : mlistAtUsers.size();
            }
        }
    }
}
