/*
 * Shows a two-tab pager where the user picks people to share with, each tab being a
 * PersonListFragment that loads one list page by page. The RECENT_AT_ tab loads the userfans list
 * and the FOCUS_PERSON tab loads the userfollowers list. Each request goes through CFactory's
 * cache with a NOPT tag, and its reply comes back to onMsg, which branches on that tag. Typing in
 * the search box switches the list to search results. Tapping rows toggles ids in userIds,
 * share_sure sends those ids and to_share_all sends to the whole list. Either share, once it
 * succeeds, shows a toast and finishes the activity.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataFollower;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.view.SlidingTabLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * 分享
 */

public class RecommendShareFragment extends CubeFragment
{
    /**
     * The two sub types handed to PersonListFragment.newInstance. Their fragments are added in
     * this order, so the values also equal the tab positions 0 and 1.
     */
    public static final int RECENT_AT_ = 0;
    private static final int FOCUS_PERSON = 1;
    private static final int TITLE_ITEM = 2;
    private static final int NORMAL_ITEM = 3;

    private SlidingTabLayout mSlidingTabLayout = null;
    private MyViewPager mViewPager = null;
    /**
     * Pager pages and tab titles are matched by index, so the two lists must stay in the same
     * order.
     */
    private ArrayList<Fragment> mFragmentList = null;
    private ArrayList<String> mCategoryList = null;
    private FragmentViewPagerAdapter mAdapter = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.at_list_layout,container,false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = (MyViewPager)view.findViewById(R.id.view_pager);

        mFragmentList = new ArrayList<Fragment>();
        mCategoryList = new ArrayList<>();
        // Tab titles come from the share_item string array. It needs at least as many entries as
        // there are pages, because getPageTitle indexes this list by page position.
        String[] shares = getResources().getStringArray(R.array.share_item);

        for(int i = 0;i<shares.length;i++)
            mCategoryList.add(shares[i]);

        mFragmentList.add(PersonListFragment.newInstance(RECENT_AT_));
        mFragmentList.add(PersonListFragment.newInstance(FOCUS_PERSON));

        // The pages are added through the child FragmentManager returned by
        // getChildFragmentManager.
        mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);

        mSlidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.id_indicator);

        mSlidingTabLayout.setCustomTabView(R.layout.user_info_tab_layout, R.id.find_password_tab);

        mSlidingTabLayout.setPerDivider(true);

        mSlidingTabLayout.setDividerColors(android.R.color.transparent);
        mSlidingTabLayout.setViewPager(mViewPager);

        // The shared at_list_layout is reused here with its search bar hidden and the plain title
        // text shown instead.
        view.findViewById(R.id.search_layout).setVisibility(View.GONE);
        view.findViewById(R.id.search).setVisibility(View.GONE);
        view.findViewById(R.id.title_content_txt).setVisibility(View.VISIBLE);

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The back button closes the whole host activity, not just this fragment.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Fragment> mViewPagerFragments;
        private Fragment mCurrentFragment;

        public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.mViewPagerFragments = fragments;
        }

        /**
         * With no call to the base method, the step that removes an off-screen page's fragment is
         * skipped, so each page's fragment stays added once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the instances built in onViewCreated; no new fragment is created per
            // position.
            return this.mViewPagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return this.mViewPagerFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryList.get(position);
        }
    }

    /**
     * One list page. It implements IOne2OneMsgCallback so that every cache request it starts
     * reports its result through onMsg on this fragment.
     */
    public static class PersonListFragment extends RefreshFragment implements IOne2OneMsgCallback {
        ImageLoader imageLoader;

        private String keyword = null;
        private int mSubType = RECENT_AT_;

        private RecyclerView mAtListView = null;
        private RecyclerView.Adapter mAtListAdapter = null;
        /**
         * Chooses which list the adapter reads: followers while false, searchResults while true.
         * Only dosearch sets it, and nothing shown sets it back to false.
         */
        private boolean SEARCH = false;

        /**
         * Paging state: begin is the row offset of the next request, noMoreData stops paging after
         * a short page, and loadingMore blocks a second load-more while one is outstanding.
         */
        private int begin = 0;
        final int pageSize = 20;
        boolean noMoreData = false;
        private boolean loadingMore = false;
        private static final String SUB_TYPE = "sub_type";
        /**
         * Rows for the normal list (DataFollower) and for search (UserHeadInfo) are held
         * separately; getCount picks one by SEARCH.
         */
        List<DataFollower> followers = new ArrayList<>();
        List<UserHeadInfo> searchResults = new ArrayList<>();
        /**
         * Ids of the checked rows, in the order they were tapped. The row click removes an id that
         * is already present, so an id appears at most once. loadData and dosearch clear it, so a
         * refresh or a new search drops the current selection.
         */
        private List<String> userIds = new ArrayList<>();
        /**
         * The search request sent last. onMsg drops the answer to any earlier one, so a keyword
         * typed quickly never appends results of an older keyword.
         */
        private NetOperator pending;
        /**
         * Restarts from the first page: it clears paging state, rows and selection, then sends
         * either the search call, once a keyword has been set, or the plain list call for this
         * tab. After any search the keyword stays non-null, so a refresh keeps searching.
         */
        @Override
        protected void loadData()
        {
            begin = 0;
            userIds.clear();
            noMoreData = false;
            followers.clear();
            searchResults.clear();
            if(keyword != null) {
                if (mSubType == RECENT_AT_) {
                    pending = CFactory.getInstance().mCacheMiscs.searchforUserfansOrfollower(JslApplicationLike.me().getUserId(), "2", keyword, begin, pageSize, NOPT.SEARCH, this);
                } else if (mSubType == FOCUS_PERSON) {
                    pending = CFactory.getInstance().mCacheMiscs.searchforUserfansOrfollower(JslApplicationLike.me().getUserId(), "1", keyword, begin, pageSize, NOPT.SEARCH, this);
                }
            }
            else {
                if (mSubType == FOCUS_PERSON) {
                    CFactory.getInstance().mCacheMiscs.userfollowers(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId(), begin, pageSize, NOPT.followsers, this);
                } else if (mSubType == RECENT_AT_) {
                    CFactory.getInstance().mCacheMiscs.userfans(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId(), begin, pageSize, NOPT.atusers, this);
                }
            }
        }

        /**
         * Asks for the next page in whichever mode is active, and does nothing if the last page
         * was short or a request is still pending.
         */
        private void loadmoreData()
        {
            if(noMoreData || loadingMore)
                return;
            // The offset is the number of rows already held in the active list. For example, after
            // one full page begin is 20.
            begin = keyword != null ? searchResults.size() : followers.size();
            // Set before sending. onMsg clears it on every reply, including errors, so a failed
            // page can be retried by scrolling again.
            loadingMore = true;

            if(keyword != null) {
                if (mSubType == RECENT_AT_) {
                    pending = CFactory.getInstance().mCacheMiscs.searchforUserfansOrfollower(JslApplicationLike.me().getUserId(), "2", keyword, begin, pageSize, NOPT.SEARCH, this);
                } else if (mSubType == FOCUS_PERSON) {
                    pending = CFactory.getInstance().mCacheMiscs.searchforUserfansOrfollower(JslApplicationLike.me().getUserId(), "1", keyword, begin, pageSize, NOPT.SEARCH, this);
                }
            }
            else {
                if (mSubType == FOCUS_PERSON) {
                    CFactory.getInstance().mCacheMiscs.userfollowers(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId(), begin, pageSize, NOPT.followsers, this);
                } else if (mSubType == RECENT_AT_) {
                    CFactory.getInstance().mCacheMiscs.userfans(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId(), begin, pageSize, NOPT.atusers, this);
                }
            }
        }

        public PersonListFragment()
        {

        }

        /**
         * Stores the sub type in the arguments Bundle. onCreate reads it back from there, so pages
         * must be built through this method rather than the bare constructor.
         */
        public static PersonListFragment newInstance(int subType)
        {
            PersonListFragment person = new PersonListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(SUB_TYPE, subType);
            person.setArguments(bundle);
            return person;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // getArguments is non-null only for instances made by newInstance.
            mSubType = getArguments().getInt(SUB_TYPE);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.share_recycler_layout,container,false);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return null;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
           imageLoader = ImageLoaderFactory.create(getActivity());

            // The host activity's "userId" intent extra is passed to RecommendAll and
            // RecommendMany together with the chosen targets.
            userId = getActivity().getIntent().getStringExtra("userId");

            mAtListView = (RecyclerView) view.findViewById(R.id.recycler_list);
            mAtListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mAtListAdapter = new AtListAdapter();
            mAtListView.setAdapter(mAtListAdapter);


            // Draws a 1-pixel line between rows in separate_line_color. A new Paint is built for
            // each position the decoration asks about.
            HorizontalDividerItemDecoration build = new HorizontalDividerItemDecoration.Builder(getActivity()).
                    paintProvider(new FlexibleDividerDecoration.PaintProvider() {
                        @Override
                        public Paint dividerPaint(int position, RecyclerView parent) {
                            Paint paint = new Paint();
                            paint.setStrokeWidth(1);
                            paint.setColor(getContext().getResources().getColor(R.color.separate_line_color));
                            return paint;
                        }
                    })
                    .build();
            mAtListView.addItemDecoration(build);

            // The FOCUS_PERSON tab hides the share-to-all controls. Each tab then requests its
            // first page directly with begin 0, and the rows arrive later in onMsg.
            if (mSubType == FOCUS_PERSON) {
                view.findViewById(R.id.to_share_all).setVisibility(View.GONE);
                view.findViewById(R.id.inalienable).setVisibility(View.GONE);
                CFactory.getInstance().mCacheMiscs.userfollowers(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId(), begin, pageSize, NOPT.followsers, this);

            } else if (mSubType == RECENT_AT_) {
                CFactory.getInstance().mCacheMiscs.userfans(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId(), begin, pageSize, NOPT.atusers, this);
            }

            ((EditText) view.findViewById(R.id.search_item)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit, including deleting the whole text, so each keystroke
                    // starts a fresh first-page search.
                    dosearch(s.toString());
                }
            });

            view.findViewById(R.id.to_share_all).setOnClickListener(shareClickListener);
            view.findViewById(R.id.share_sure).setOnClickListener(shareClickListener);
            initRefreshLayout();
            hideLoading();

        }

        /**
         * Shared by both share buttons, told apart by view id. The list name sent is "FOLLOWERS"
         * for FOCUS_PERSON and "FANS" for RECENT_AT_.
         */
        View.OnClickListener shareClickListener = new View.OnClickListener()
        {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v)
            {
                switch(v.getId())
                {
                    case R.id.to_share_all:
                    {
                        if(mSubType == FOCUS_PERSON)
                            CFactory.getInstance().mCacheMiscs.RecommendAll(JslApplicationLike.me().getUserId(), "FOLLOWERS",userId, NOPT.TOALL, PersonListFragment.this);
                        else if(mSubType == RECENT_AT_)
                        {
                            CFactory.getInstance().mCacheMiscs.RecommendAll(JslApplicationLike.me().getUserId(), "FANS", userId, NOPT.TOALL, PersonListFragment.this);
                        }
                    }
                    break;
                    case R.id.share_sure:
                    {
                        // Sends userIds as it stands, an empty list if no row is checked.
                        if(mSubType == FOCUS_PERSON)
                            CFactory.getInstance().mCacheMiscs.RecommendMany(JslApplicationLike.me().getUserId(), "FOLLOWERS", userIds, userId, NOPT.TOMANY, PersonListFragment.this);
                        else if(mSubType == RECENT_AT_)
                            CFactory.getInstance().mCacheMiscs.RecommendMany(JslApplicationLike.me().getUserId(), "FANS", userIds, userId, NOPT.TOMANY, PersonListFragment.this);
                    }

                    break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        /**
         * Starts a new search from offset 0. The parameter hides the field; a null keyword becomes
         * the empty string before it is stored. The search type sent is "2" for RECENT_AT_ and "1"
         * for FOCUS_PERSON.
         */
        private void dosearch(String keyword)
        {
            userIds.clear();

            if (keyword == null) {
                keyword = "";
            }
            SEARCH = true;
            this.keyword = keyword;
            followers.clear();
            searchResults.clear();
            begin = 0;
            noMoreData = false;

            if (mSubType == RECENT_AT_) {
                pending = CFactory.getInstance().mCacheMiscs.searchforUserfansOrfollower(JslApplicationLike.me().getUserId(), "2", keyword, begin, pageSize, NOPT.SEARCH, this);
            } else if (mSubType == FOCUS_PERSON) {
                pending = CFactory.getInstance().mCacheMiscs.searchforUserfansOrfollower(JslApplicationLike.me().getUserId(), "1", keyword, begin, pageSize, NOPT.SEARCH, this);
            }
        }

        /**
         * Tags attached to each request. onMsg reads the tag from msg.getIn() to decide how to
         * handle the reply.
         */
        private enum NOPT {
            atusers,
            followsers,
            user,
            TOALL,
            TOMANY,
            SEARCH
        }
        private  String userId;
        /**
         * Handles every reply. Messages that are null or have no output are dropped. Any type
         * other than CACHE_UPDATED_REACHEND, or a response code other than 0, is shown as an error
         * toast. Otherwise the reply goes to the branch for its NOPT tag: list pages append rows,
         * search pages append results, and share replies close the screen.
         */
        @Override
        public void onMsg(One2OneMsg msg) {
            // Cleared first, so even an error or an ignored reply unblocks the next load-more.
            loadingMore = false;
            if (msg == null || msg.getOut() == null) {
                return;
            }

            // For these message types the output string itself is passed to
            // CacheError.ErrorNo2String and shown as a toast.
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String error = (String) msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(error));
                return;
            }

            {
                String info = (String) msg.getOut();
                int rc = CFactory.getResponseRC(info);

                if (rc != 0) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                    return;
                }


                {
                        if (((NetOperator) msg.getIn()).getTag() == NOPT.followsers) {
                            List<DataFollower> followersTmp = DataFollower.ToList(CFactory.getResponseRetString(info));
                            if (followersTmp != null && followersTmp.size() > 0)
                                followers.addAll(followersTmp);

                            mAtListAdapter.notifyDataSetChanged();
                            // A page shorter than pageSize ends paging. For example, 12 rows
                            // against 20 set noMoreData, so getItemCount stops adding the footer.
                            if (followersTmp == null || followersTmp.size() < pageSize) {
                                noMoreData = true;
                            }
                        } else if (((NetOperator) msg.getIn()).getTag() == NOPT.atusers) {
                            List<DataFollower> followersTmp = DataFollower.ToList(CFactory.getResponseRetString(info));
                            if (followersTmp != null && followersTmp.size() > 0)
                                followers.addAll(followersTmp);

                            mAtListAdapter.notifyDataSetChanged();
                            if (followersTmp == null || followersTmp.size() < pageSize) {
                                noMoreData = true;
                            }
                        } else if (((NetOperator) msg.getIn()).getTag() == NOPT.SEARCH) {
                            // The answer to a search sent before the last one is ignored.
                            if (msg.getIn() != pending)
                                return;
                            List<UserHeadInfo> userheadinfoTmp = UserHeadInfo.ToList(CFactory.getResponseRetString(info));
                            if (userheadinfoTmp != null && userheadinfoTmp.size() > 0) {
                                // Follower rows are cleared only when the search returned rows; an
                                // empty result just leaves searchResults as dosearch cleared it.
                                followers.clear();
                                searchResults.addAll(userheadinfoTmp);
                            }
                            mAtListAdapter.notifyDataSetChanged();
                            if (userheadinfoTmp == null || userheadinfoTmp.size() < pageSize) {
                                noMoreData = true;
                            }
                        }
                        else if (((NetOperator) msg.getIn()).getTag() == NOPT.TOALL)
                        {
                            // Both share tags end the same way: a success toast, then the host
                            // activity finishes.
                            ToastInstance.ShowText("分享成功");
                            getActivity().finish();
                        }
                        else if(((NetOperator)msg.getIn()).getTag() == NOPT.TOMANY)
                        {
                            ToastInstance.ShowText("分享成功");
                            getActivity().finish();
                        }
                    }
            }
        }

        @Override
        public boolean isQXActive()
        {
            // Reports this callback as active only while the fragment is added to an activity.
            return isAdded();
        }

        /**
         * Binds the active list, and adds one extra footer row while more pages may exist. When
         * that footer's type is asked for, the next page is fetched.
         */
        private class AtListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // 679045 is the load-more footer view type
                if(viewType == 679045)
                {
                    return new LoadMoreViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer, parent, false));
                }
                else
                    return new AtItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.at_list_item, parent, false));
            }


            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                // The footer holder has nothing to bind.
                if(holder instanceof AtItemHolder)
                {
                    AtItemHolder itemHolder = (AtItemHolder)holder;
                    if(!SEARCH) {
                        DataFollower follower = followers.get(position);
                        JslUtils.avatarLoader(itemHolder.avatarView,follower.avatar.getAvatarByDp(60));
                        itemHolder.nameView.setText(follower.name);
                        // Holders are recycled, so the check icon is reset from userIds on each
                        // bind. The row's user id goes into the view tag for the click handler.
                        update(follower.userId,itemHolder.checkIcon);
                        itemHolder.itemView.setTag(follower.userId);
                    }
                    else
                    {
                        UserHeadInfo userHeadInfo = searchResults.get(position);
                        JslUtils.avatarLoader(itemHolder.avatarView,userHeadInfo.avatar.getAvatarByDp(60));
                        itemHolder.nameView.setText(userHeadInfo.name);
                        update(userHeadInfo.userId,itemHolder.checkIcon);
                        itemHolder.itemView.setTag(userHeadInfo.userId);
                    }
                }
            }

            /**
             * Linear scan of userIds: it shows share_is_check if the id is selected and
             * share_no_check otherwise.
             */
            private void update(String useId,ImageView img)
            {
                boolean isCheck = false;
                Iterator iterator = userIds.iterator();
                while(iterator.hasNext())
                {
                    String  id = (String)iterator.next();
                    if(id.equals(useId))
                    {
                        isCheck = true;
                        img.setImageDrawable(getResources().getDrawable(R.drawable.share_is_check));
                        break;
                    }
                }
                if(!isCheck)
                    img.setImageDrawable(getResources().getDrawable(R.drawable.share_no_check));
            }


            @Override
            public int getItemViewType(int position) {
                // A position equal to the row count exists only when getItemCount added the
                // footer. Asking for its type triggers loadmoreData, whose flags stop repeated
                // calls. For example, with 20 rows, position 20 is the footer and requests begin
                // 20.
                if(getCount() != getItemCount() && position == getCount()) {
                    loadmoreData();
                    return 679045;
                }
                return super.getItemViewType(position);
            }

            @Override
            public int getItemCount() {
                // The footer is added only once at least one full page is held and paging has not
                // ended. With 20 rows it gives 21; with 15 rows, or once noMoreData is set, it
                // gives just the rows.
                int count = getCount();
                if(count >= pageSize && !noMoreData)
                    return count+1;

                return count;
            }
            public int getCount() {
                // Row count of the list chosen by SEARCH, or 0 if that list is null.
                if(!SEARCH && followers!= null)
                    return followers.size();
                else if(SEARCH && searchResults!= null)
                    return searchResults.size();
                return 0;
            }

            private class AtItemHolder  extends RecyclerView.ViewHolder
            {
                CubeImageView avatarView = null;
                TextView nameView;
                ImageView checkIcon;
                public AtItemHolder(View itemView)
                {
                    super(itemView);
                    avatarView = (CubeImageView)itemView.findViewById(R.id.user_icon);
                    nameView = (TextView)itemView.findViewById(R.id.name);
                    checkIcon = (ImageView)itemView.findViewById(R.id.check_icon);
                    // Toggles the tapped user in userIds and updates the icon in place, without
                    // notifying the adapter.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {

                            boolean isCheck = false;
                            Iterator iterator = userIds.iterator();
                            // The tag is the user id set in onBindViewHolder.
                            String id = v.getTag().toString();
                            while(iterator.hasNext())
                            {
                                String _id = (String)iterator.next();
                                if(_id.equals(id))
                                {
                                    isCheck = true;
                                    ((ImageView)v.findViewById(R.id.check_icon)).
                                            setImageDrawable(getResources().getDrawable(R.drawable.share_no_check));
                                    // Removing through the iterator avoids a
                                    // ConcurrentModificationException while the list is being
                                    // walked.
                                    iterator.remove();
                                    break;
                                }

                            }
                            if(!isCheck)
                            {
                                userIds.add(id);
                                ((ImageView)v.findViewById(R.id.check_icon)).
                                        setImageDrawable(getResources().getDrawable(R.drawable.share_is_check));
                            }

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            private class AtTitleItemHolder extends RecyclerView.ViewHolder
            {
                public AtTitleItemHolder(View itemView) {
                    super(itemView);
                }
            }
        }
    }
}
