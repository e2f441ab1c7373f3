/*
 * Shows one ranking board as a paged list, with total, year and month tabs that switch the period;
 * the board is expert score, fan count or like count, chosen by the sub_type argument 0, 1 or 2.
 * onViewCreated requests the first page of the total ranking. A tab tap sets SubType, and
 * loadData2 clears that board's list and asks for page one again. Laying out the footer row calls
 * loadMore, which asks for the next 20 rows starting at the list size. Every reply comes back
 * through onMsg, which appends rows only from the request held in pending and redraws the adapter.
 * The adapter reads mSubType to pick the list and SubType to pick how each row shows its value.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataSortInfo;
import cn.elvenia.jishulink.ui.launch.LoadMoreViewHolder;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * 排行榜二级页面
 */

public class SortSubFragment extends RefreshFragment implements IOne2OneMsgCallback {
    /**
     * Argument key under which newInstance stores the board index and onCreate reads it back.
     */
    private static final String SUB_TYPE = "sub_type";
    private int mSubType = 0;//传递过来，非点击事件时的状态
    private int SubType = 0;//点击时的状态
    /**
     * View type that getItemViewType returns while the selected board's list is empty.
     */
    private final static int NO_CONTENT = 6;
    /**
     * The codes 101 to 109 combine board and period. loadData2 and loadMore pick the request
     * method from them, and onBindViewHolder uses them to choose between showing a score and
     * showing a ranking change.
     */
    private final static int EXPERT_TOTAL = 101;//总专家
    private final static int EXPERT_YEAR = 102;//年度专家
    private final static int EXPERT_MONTH = 103;//月度专家
    private final static int FANS_TOTAL = 104;//总粉丝
    private final static int FANS_YEAR = 105;//年度粉丝
    private final static int FANS_MONTH = 106;//月度粉丝
    private final static int LIKE_TOTAL = 107;//总涌墨
    private final static int LIKE_YEAR = 108;//年度涌墨
    private final static int LIKE_MONTH = 109;//月度涌墨
    /**
     * Offset of the last page request for each board. loadData2 resets it to 0 and loadMore sets
     * it to the list size. If the offset still equals the list size, the request for that offset
     * has not added rows yet, so loadMore sends nothing.
     */
    int fansOffset = 0;
    int expertOffset = 0;
    int likeOffset = 0;
    boolean loading = false;
    /**
     * The request sent last. onMsg drops the answer to any earlier one, so a tab switch or a
     * second tap never appends rows of an older request.
     */
    private NetOperator pending;
    /**
     * Page size for every request. getItemCount also uses it to decide on the footer.
     */
    private final static int limitcount_feeds = 20;//排行榜默认分页为20
    /**
     * Root view kept from onViewCreated so tabClickListener can recolor the three tab labels.
     */
    private View view;
    /**
     * Read in onCreate, and read again in loadData2 if it is still null there.
     */
    private String userId;

    /**
     * Putting the board index in the arguments lets onCreate read it back, including after the
     * system recreates the fragment from its saved arguments.
     */
    public static SortSubFragment newInstance(int subType) {
        SortSubFragment mFragment = new SortSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SUB_TYPE, subType);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance, because getArguments() returns null when
        // no arguments were set.
        mSubType = getArguments().getInt(SUB_TYPE);
        this.userId = JslApplicationLike.me().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.group_sub_recycler_view, container, false);
        rootView.findViewById(R.id.sort_check).setVisibility(View.VISIBLE);
        // All three tabs share one listener, which tells them apart by view id.
        rootView.findViewById(R.id.total).setOnClickListener(tabClickListener);
        rootView.findViewById(R.id.year).setOnClickListener(tabClickListener);
        rootView.findViewById(R.id.mouth).setOnClickListener(tabClickListener);
        // The loader is built here because onCreateView runs before onViewCreated creates the
        // adapter, so every bind already has a loader to use.
        imageLoader = ImageLoaderFactory.create(getContext());
        DefaultImageLoadHandler imageLoadHandler = new DefaultImageLoadHandler(getContext());
        imageLoadHandler.setImageRounded(true, 1.0656812E09F);
        // A failed avatar load falls back to the same default avatar that sort() sets when a row
        // has no avatar URL.
        imageLoadHandler.setErrorResources(R.drawable.default_rounded_avatar);
        imageLoader.setImageLoadHandler(imageLoadHandler);
        return rootView;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public boolean isQXActive() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private RecyclerView mListView = null;
    private SortPageAdapter mAdapter = null;
    /**
     * Running sum of the dy values from every onScrolled call, compared with the list height to
     * toggle the back-to-top button.
     */
    private long scroolly;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        mListView = (RecyclerView) view.findViewById(R.id.recycler_list);
        ImageView toTopView = (ImageView) view.findViewById(R.id.to_top);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(mLinearLayoutManager);

        // The first load always uses the total period, matching the total tab. An mSubType outside
        // 0 to 2 sends no request and leaves SubType at 0.
        if (mSubType == 0) {
            SubType = EXPERT_TOTAL;
            pending = CFactory.getInstance().mCacheMiscs.total_expert_score(0, limitcount_feeds, NOPT.EXPERT_SCORE, this);
        } else if (mSubType == 1) {
            SubType = FANS_TOTAL;
            pending = CFactory.getInstance().mCacheMiscs.total_fans_count(0, limitcount_feeds, NOPT.FANS_COUNT, this);
        } else if (mSubType == 2) {
            SubType = LIKE_TOTAL;
            pending = CFactory.getInstance().mCacheMiscs.total_like_count(0, limitcount_feeds, NOPT.LIKE_COUNT, this);
        }
        mListView.setAdapter(mAdapter = new SortPageAdapter());
        initRefreshLayout();
        // The loading state stays until onMsg calls hideLoading, on either a success or a failure.
        showLoading();
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);
        // show the back-to-top button once scrolled past one list height
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is negative when scrolling up, so moving back toward the top lowers the sum
                // and hides the button again.
                scroolly = scroolly + dy;
                if (scroolly > mListView.getHeight()) {
                    toTopView.setVisibility(View.VISIBLE);
                } else {
                    toTopView.setVisibility(View.GONE);
                }
            }
        });

        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The smooth scroll produces negative onScrolled deltas, which bring scroolly back
                // under the list height on the way up.
                mListView.smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


    /**
     * Looks up a resource id by name in the app's own package; for example level 3 gives the
     * drawable "level_3". Resources.getIdentifier returns 0 when no resource has that name.
     */
    public int getResId(String variableName, String resName) {
        String packageName = getContext().getApplicationInfo().packageName;
        return getContext().getResources().getIdentifier(variableName, resName, packageName);
    }

    /**
     * One list per board. onMsg appends to it and loadData2 clears it, and all three periods of a
     * board share the same list.
     */
    List<DataSortInfo> expertList = new ArrayList<>();
    List<DataSortInfo> fansList = new ArrayList<>();
    List<DataSortInfo> likeList = new ArrayList<>();

    private ImageLoader imageLoader;

    /**
     * Item count, view type and binding all read mSubType to choose which of the three lists backs
     * the rows.
     */
    private class SortPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater mInflater;

        SortPageAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 679045: load-more footer view type
            if (viewType == 679045) {
                // The footer holder is not a SortHolder, so onBindViewHolder returns before
                // binding anything to it.
                return new LoadMoreViewHolder(mInflater.inflate(R.layout.loadmore_footer, parent, false));
            } else {
                View view = mInflater.inflate(R.layout.sort_item, parent, false);
                return new SortHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DataSortInfo dataSortInfo;
            if (!(holder instanceof SortHolder)) {
                return;
            }
            dataSortInfo = new DataSortInfo();
            SortHolder sortHolder = (SortHolder) holder;
            if (mSubType == 0) {
                dataSortInfo = expertList.get(position);
                // The info view is made visible first because the zero-change case below hides it,
                // and holders are reused across rows and tab switches.
                sortHolder.sortInfoView.setVisibility(View.VISIBLE);
                if (SubType == EXPERT_TOTAL || SubType == EXPERT_YEAR) {
                    // Total and year rows show the score, for example 87 shows as "87分". The text
                    // color goes back to the colors captured when the holder was built, because
                    // month rows recolor this view.
                    sortHolder.sortInfoView.setText(dataSortInfo.score + "分");
                    sortHolder.sortInfoView.setTextColor(sortHolder.defaultInfoColors);
                    sortHolder.sortChangeView.setVisibility(View.GONE);
                    // The level badge uses the drawable named "level_" plus the level, and it is
                    // visible only on the total tab.
                    sortHolder.sortImageView.setImageResource(getResId("level_" + dataSortInfo.level, "drawable"));
                    if (SubType == EXPERT_TOTAL)
                        sortHolder.sortImageView.setVisibility(View.VISIBLE);
                    else
                        sortHolder.sortImageView.setVisibility(View.GONE);
                } else {
                    // Month rows show the ranking change. A positive value gets the ff3131 color
                    // with sort_up, a negative one gets title_bg_color with sort_down, and zero
                    // hides the text and shows rect_grayaa. The raw value becomes the text, for
                    // example -2 shows as "-2".
                    sortHolder.sortImageView.setVisibility(View.GONE);
                    sortHolder.sortChangeView.setVisibility(View.VISIBLE);
                    if (dataSortInfo.rankingFloat > 0) {
                        sortHolder.sortInfoView.setTextColor(getResources().getColor(R.color.ff3131));
                        sortHolder.sortChangeView.setImageDrawable(getResources().getDrawable(R.drawable.sort_up));
                    } else if (dataSortInfo.rankingFloat < 0) {
                        sortHolder.sortInfoView.setTextColor(getResources().getColor(R.color.title_bg_color));
                        sortHolder.sortChangeView.setImageDrawable(getResources().getDrawable(R.drawable.sort_down));
                    } else {
                        sortHolder.sortInfoView.setVisibility(View.GONE);
                        sortHolder.sortChangeView.setImageDrawable(getResources().getDrawable(R.drawable.rect_grayaa));
                    }
                    sortHolder.sortInfoView.setText("" + dataSortInfo.rankingFloat);
                }
                // The rank number, name and avatar are filled the same way for every board.
                sort(sortHolder, dataSortInfo, position);

            } else if (mSubType == 1) {
                dataSortInfo = fansList.get(position);
                sortHolder.sortInfoView.setVisibility(View.VISIBLE);
                if (SubType == FANS_TOTAL || SubType == FANS_YEAR) {
                    // Fan rows show the score followed by "人", for example 150 shows as "150人".
                    sortHolder.sortInfoView.setText(dataSortInfo.score + "人");
                    sortHolder.sortInfoView.setTextColor(sortHolder.defaultInfoColors);
                    sortHolder.sortChangeView.setVisibility(View.GONE);
                } else {
                    // Month rows use the same sign rules as the expert month rows above.
                    sortHolder.sortImageView.setVisibility(View.GONE);
                    sortHolder.sortChangeView.setVisibility(View.VISIBLE);
                    if (dataSortInfo.rankingFloat > 0) {
                        sortHolder.sortInfoView.setTextColor(getResources().getColor(R.color.ff3131));
                        sortHolder.sortChangeView.setImageDrawable(getResources().getDrawable(R.drawable.sort_up));
                    } else if (dataSortInfo.rankingFloat < 0) {
                        sortHolder.sortInfoView.setTextColor(getResources().getColor(R.color.title_bg_color));
                        sortHolder.sortChangeView.setImageDrawable(getResources().getDrawable(R.drawable.sort_down));
                    } else {
                        sortHolder.sortInfoView.setVisibility(View.GONE);
                        sortHolder.sortChangeView.setImageDrawable(getResources().getDrawable(R.drawable.rect_grayaa));
                    }
                    sortHolder.sortInfoView.setText("" + dataSortInfo.rankingFloat);
                }
                sort(sortHolder, dataSortInfo, position);

            } else if (mSubType == 2) {
                dataSortInfo = likeList.get(position);
                sortHolder.sortInfoView.setVisibility(View.VISIBLE);
                if (SubType == LIKE_TOTAL || SubType == LIKE_YEAR) {
                    // Like rows show the score followed by "个", for example 12 shows as "12个".
                    sortHolder.sortInfoView.setText(dataSortInfo.score + "个");
                    sortHolder.sortInfoView.setTextColor(sortHolder.defaultInfoColors);
                    sortHolder.sortChangeView.setVisibility(View.GONE);
                } else {
                    sortHolder.sortImageView.setVisibility(View.GONE);
                    sortHolder.sortChangeView.setVisibility(View.VISIBLE);
                    if (dataSortInfo.rankingFloat > 0) {
                        sortHolder.sortInfoView.setTextColor(getResources().getColor(R.color.ff3131));
                        sortHolder.sortChangeView.setImageDrawable(getResources().getDrawable(R.drawable.sort_up));
                    } else if (dataSortInfo.rankingFloat < 0) {
                        sortHolder.sortInfoView.setTextColor(getResources().getColor(R.color.title_bg_color));
                        sortHolder.sortChangeView.setImageDrawable(getResources().getDrawable(R.drawable.sort_down));
                    } else {
                        sortHolder.sortInfoView.setVisibility(View.GONE);
                        sortHolder.sortChangeView.setImageDrawable(getResources().getDrawable(R.drawable.rect_grayaa));
                    }
                    sortHolder.sortInfoView.setText("" + dataSortInfo.rankingFloat);
                }
                sort(sortHolder, dataSortInfo, position);
            }
            // The tag holds the user id that itemClickListener reads when the row is tapped.
            sortHolder.itemView.setTag(dataSortInfo.userId);
        }

        private void sort(SortHolder sortHolder, DataSortInfo dataSortInfo, int position) {
            sortHolder.userNameView.setText(dataSortInfo.name);
            // The first three ranks each get their own color, and every later rank uses
            // default_color5.
            if (position == 0) {
                sortHolder.sortNumView.setTextColor(getResources().getColor(R.color.ff3535));
            } else if (position == 1) {
                sortHolder.sortNumView.setTextColor(getResources().getColor(R.color.ff6134));
            } else if (position == 2) {
                sortHolder.sortNumView.setTextColor(getResources().getColor(R.color.f98e2d));
            } else {
                sortHolder.sortNumView.setTextColor(getResources().getColor(R.color.default_color5));
            }
            // Ranks are padded to two digits: position 0 shows "01", 8 shows "09", 9 shows "10"
            // and 99 shows "100".
            if (position < 9) {
                sortHolder.sortNumView.setText("0" + (position + 1));
            } else {
                sortHolder.sortNumView.setText((position + 1) + "");
            }
            // An avatar is loaded only when its URL is non-empty, requested at the 35dp size.
            // Otherwise the default drawable is set directly without going through the loader.
            if (dataSortInfo.avatar != null && dataSortInfo.avatar.avatar != null && dataSortInfo.avatar.avatar.length() > 0) {
                sortHolder.userIconView.loadImage(imageLoader, dataSortInfo.avatar.getAvatarByDp(35.0F));
            } else {
                sortHolder.userIconView.setImageDrawable(JslApplicationLike.me().getApplication().getResources().getDrawable(R.drawable.default_rounded_avatar));
            }
        }

        /**
         * A footer row is added once the list holds at least one page. For example, 20 rows give
         * 21 items with the footer at position 20, 15 rows give 15 items with no footer, and 35
         * rows give 36 items.
         */
        @Override
        public int getItemCount() {
            int count = getCount();
            if (count >= limitcount_feeds)
                return count + 1;
            else
                return count;
        }

        /**
         * Any mSubType other than 0 or 1 falls through to the like list.
         */
        public int getCount() {
            if (mSubType == 0) {
                return expertList.size();
            } else if (mSubType == 1) {
                return fansList.size();
            } else {
                return likeList.size();
            }
        }

        /**
         * Asking for the footer position's type calls loadMore, so the next page is requested as
         * soon as the RecyclerView lays out the footer. loadMore's offset check stops repeated
         * lookups of the same footer from sending duplicate requests. Other rows get the default
         * type.
         */
        @Override
        public int getItemViewType(int position) {
            if (mSubType == 0) {
                if (expertList.size() == 0)
                    return NO_CONTENT;
                if (getItemCount() != getCount() && position == getItemCount() - 1) {
                    loadMore();
                    return 679045;
                }
                return super.getItemViewType(position);
            } else if (mSubType == 1) {
                if (fansList.size() == 0)
                    return NO_CONTENT;
                if (getItemCount() != getCount() && position == getItemCount() - 1) {
                    loadMore();
                    return 679045;
                }
                return super.getItemViewType(position);
            } else {
                if (likeList.size() == 0)
                    return NO_CONTENT;
                if (getItemCount() != getCount() && position == getItemCount() - 1) {
                    loadMore();
                    return 679045;
                }
                return super.getItemViewType(position);
            }
        }
    }


    /**
     * Holds one row's views and gives every row the same click listener.
     */
    private class SortHolder extends RecyclerView.ViewHolder {
        TextView sortNumView;
        TextView userNameView;
        TextView sortInfoView;
        CubeImageView userIconView;
        ImageView sortChangeView;
        ImageView sortImageView;
        View itemView;
        ColorStateList defaultInfoColors;

        public SortHolder(View itemView) {
            super(itemView);
            sortNumView = (TextView) itemView.findViewById(R.id.sort_num);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            sortInfoView = (TextView) itemView.findViewById(R.id.sort_info);
            // Captured before any bind recolors the view, so total and year rows can restore the
            // layout's own colors.
            defaultInfoColors = sortInfoView.getTextColors();
            userIconView = (CubeImageView) itemView.findViewById(R.id.user_icon);
            sortChangeView = (ImageView) itemView.findViewById(R.id.sort_change);
            sortImageView = (ImageView) itemView.findViewById(R.id.sort_img);
            this.itemView = itemView;
            this.itemView.setOnClickListener(itemClickListener);
        }
    }


    /**
     * Highlights the tapped tab, greys the other two and sets SubType for the current board. It
     * then reloads through loadData2, even when the tab already selected is tapped again.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.total:
                    ((TextView) view.findViewById(R.id.total)).setTextColor(getResources().getColor(R.color.title_bg_color));
                    ((TextView) view.findViewById(R.id.year)).setTextColor(getResources().getColor(R.color.d88888));
                    ((TextView) view.findViewById(R.id.mouth)).setTextColor(getResources().getColor(R.color.d88888));
                    if (mSubType == 0) {
                        SubType = EXPERT_TOTAL;//总专家
                    } else if (mSubType == 2) {
                        SubType = LIKE_TOTAL;//总涌墨
                    } else if (mSubType == 1) {
                        SubType = FANS_TOTAL;//总粉丝
                    }
                    break;
                case R.id.year:
                    ((TextView) view.findViewById(R.id.total)).setTextColor(getResources().getColor(R.color.d88888));
                    ((TextView) view.findViewById(R.id.year)).setTextColor(getResources().getColor(R.color.title_bg_color));
                    ((TextView) view.findViewById(R.id.mouth)).setTextColor(getResources().getColor(R.color.d88888));
                    if (mSubType == 0) {
                        SubType = EXPERT_YEAR;//年度专家
                    } else if (mSubType == 2) {
                        SubType = LIKE_YEAR;//年度涌墨
                    } else if (mSubType == 1) {
                        SubType = FANS_YEAR;//年度粉丝
                    }
                    break;
                case R.id.mouth:
                    ((TextView) view.findViewById(R.id.total)).setTextColor(getResources().getColor(R.color.d88888));
                    ((TextView) view.findViewById(R.id.year)).setTextColor(getResources().getColor(R.color.d88888));
                    ((TextView) view.findViewById(R.id.mouth)).setTextColor(getResources().getColor(R.color.title_bg_color));
                    if (mSubType == 0) {
                        SubType = EXPERT_MONTH;//月度专家
                    } else if (mSubType == 2) {
                        SubType = LIKE_MONTH;//月度涌墨
                    } else if (mSubType == 1) {
                        SubType = FANS_MONTH;//月度粉丝
                    }
                    break;
            }
            loadData2();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Opens OtherFileActivity for the user id that onBindViewHolder stored in the row's tag.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            startActivity(OtherFileActivity.intentFor(getContext(), (String) v.getTag()));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Starts the current board and period over: it resets the offset to 0, clears the list and
     * requests rows 0 to 19. The new request becomes pending, so onMsg drops late replies to
     * earlier ones. The adapter is redrawn only when onMsg gets the reply.
     */
    void loadData2() {
        loading = false;
        if (userId == null)
            userId = JslApplicationLike.me().getUserId();

        if (SubType == EXPERT_TOTAL) {
            expertOffset = 0;
            if (expertList != null)
                expertList.clear();
            pending = CFactory.getInstance().mCacheMiscs.total_expert_score(0, limitcount_feeds, NOPT.EXPERT_SCORE, this);
        } else if (SubType == FANS_TOTAL) {
            fansOffset = 0;
            if (fansList != null)
                fansList.clear();
            pending = CFactory.getInstance().mCacheMiscs.total_fans_count(0, limitcount_feeds, NOPT.FANS_COUNT, this);
        } else if (SubType == LIKE_TOTAL) {
            likeOffset = 0;
            if (likeList != null)
                likeList.clear();
            pending = CFactory.getInstance().mCacheMiscs.total_like_count(0, limitcount_feeds, NOPT.LIKE_COUNT, this);
        } else if (SubType == EXPERT_YEAR) {
            expertOffset = 0;
            if (expertList != null)
                expertList.clear();
            pending = CFactory.getInstance().mCacheMiscs.year_expert_score(0, limitcount_feeds, NOPT.EXPERT_SCORE, this);
        } else if (SubType == FANS_YEAR) {
            fansOffset = 0;
            if (fansList != null)
                fansList.clear();
            pending = CFactory.getInstance().mCacheMiscs.year_fans_count(0, limitcount_feeds, NOPT.FANS_COUNT, this);
        } else if (SubType == LIKE_YEAR) {
            likeOffset = 0;
            if (likeList != null)
                likeList.clear();
            pending = CFactory.getInstance().mCacheMiscs.year_like_count(0, limitcount_feeds, NOPT.LIKE_COUNT, this);
        } else if (SubType == EXPERT_MONTH) {
            expertOffset = 0;
            if (expertList != null)
                expertList.clear();
            pending = CFactory.getInstance().mCacheMiscs.month_expert_score(0, limitcount_feeds, NOPT.EXPERT_SCORE, this);
        } else if (SubType == FANS_MONTH) {
            fansOffset = 0;
            if (fansList != null)
                fansList.clear();
            pending = CFactory.getInstance().mCacheMiscs.month_fans_count(0, limitcount_feeds, NOPT.FANS_COUNT, this);
        } else if (SubType == LIKE_MONTH) {
            likeOffset = 0;
            if (likeList != null)
                likeList.clear();
            pending = CFactory.getInstance().mCacheMiscs.month_like_count(0, limitcount_feeds, NOPT.LIKE_COUNT, this);
        }
        // onMsg hides this toast when a response or an error arrives.
        ToastInstance.ShowLoading1();
    }

    /**
     * Requests the next page from the current list size. For example, with 20 rows and an offset
     * of 0, the offset becomes 20 and rows 20 to 39 are requested. If the offset already equals
     * the size, the page at that offset has not added rows yet, so nothing is sent. A SubType
     * outside 101 to 109 sends nothing.
     */
    void loadMore() {
        if (SubType == EXPERT_TOTAL) {
            if (expertOffset == expertList.size())
                return;
            expertOffset = expertList.size();
            pending = CFactory.getInstance().mCacheMiscs.total_expert_score(expertOffset, limitcount_feeds, NOPT.EXPERT_SCORE, this);
        } else if (SubType == FANS_TOTAL) {
            if (fansOffset == fansList.size())
                return;
            fansOffset = fansList.size();
            pending = CFactory.getInstance().mCacheMiscs.total_fans_count(fansOffset, limitcount_feeds, NOPT.FANS_COUNT, this);
        } else if (SubType == LIKE_TOTAL) {
            if (likeOffset == likeList.size())
                return;
            likeOffset = likeList.size();
            pending = CFactory.getInstance().mCacheMiscs.total_like_count(likeOffset, limitcount_feeds, NOPT.LIKE_COUNT, this);
        } else if (SubType == EXPERT_YEAR) {
            if (expertOffset == expertList.size())
                return;
            expertOffset = expertList.size();
            pending = CFactory.getInstance().mCacheMiscs.year_expert_score(expertOffset, limitcount_feeds, NOPT.EXPERT_SCORE, this);
        } else if (SubType == FANS_YEAR) {
            if (fansOffset == fansList.size())
                return;
            fansOffset = fansList.size();
            pending = CFactory.getInstance().mCacheMiscs.year_fans_count(fansOffset, limitcount_feeds, NOPT.FANS_COUNT, this);
        } else if (SubType == LIKE_YEAR) {
            if (likeOffset == likeList.size())
                return;
            likeOffset = likeList.size();
            pending = CFactory.getInstance().mCacheMiscs.year_like_count(likeOffset, limitcount_feeds, NOPT.LIKE_COUNT, this);
        } else if (SubType == EXPERT_MONTH) {
            if (expertOffset == expertList.size())
                return;
            expertOffset = expertList.size();
            pending = CFactory.getInstance().mCacheMiscs.month_expert_score(expertOffset, limitcount_feeds, NOPT.EXPERT_SCORE, this);
        } else if (SubType == FANS_MONTH) {
            if (fansOffset == fansList.size())
                return;
            fansOffset = fansList.size();
            pending = CFactory.getInstance().mCacheMiscs.month_fans_count(fansOffset, limitcount_feeds, NOPT.FANS_COUNT, this);
        } else if (SubType == LIKE_MONTH) {
            if (likeOffset == likeList.size())
                return;
            likeOffset = likeList.size();
            pending = CFactory.getInstance().mCacheMiscs.month_like_count(likeOffset, limitcount_feeds, NOPT.LIKE_COUNT, this);
        }
    }


    @Override
    protected void loadData() {
        loadData2();
    }

    /**
     * All requests share one callback, so the tag tells onMsg which list a response belongs to.
     * The tag names the board only, not the period; pending tells the current request apart.
     */
    private enum NOPT {
        EXPERT_SCORE, FANS_COUNT, LIKE_COUNT
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // A message without output, or the answer to a request sent before the last one, is
        // ignored.
        if ((msg == null) || msg.getOut() == null || msg.getIn() != pending) {
            return;
        }
        // Every type other than CACHE_UPDATED_REACHEND is treated as a failure. Its output is an
        // error code string that CacheError turns into the toast text.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String err = (String) msg.getOut();
            completeRefresh();
            ToastInstance.Hide();
            hideLoading();
            ToastInstance.ShowText(CacheError.ErrorNo2String(err));
        } else {
            String ret = (String) msg.getOut();
            int RC = CFactory.getResponseRC(ret);
            // A nonzero RC clears the refresh state and loading indicators, then returns without
            // touching the lists.
            if (RC != 0) {
                completeRefresh();
                ToastInstance.Hide();
                hideLoading();
                ToastInstance.ShowText(CacheError.ErrorNo2String(RC));
                return;
            }

            // On success the request's tag picks the list to append to. A null or empty parse
            // appends nothing, but the adapter still redraws and the loading state is still
            // hidden.
            completeRefresh();
            ToastInstance.Hide();
            if (((NetOperator) msg.getIn()).getTag() == NOPT.EXPERT_SCORE) {
                String resp = CFactory.getResponseRetString(ret);
                List<DataSortInfo> list = DataSortInfo.ToList(resp);
                if (list != null && list.size() > 0) {
                    expertList.addAll(list);
                }
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.FANS_COUNT) {
                String resp = CFactory.getResponseRetString(ret);
                List<DataSortInfo> list = DataSortInfo.ToList(resp);
                if (list != null && list.size() > 0) {
                    fansList.addAll(list);
                }
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.LIKE_COUNT) {
                String resp = CFactory.getResponseRetString(ret);
                List<DataSortInfo> list = DataSortInfo.ToList(resp);
                if (list != null && list.size() > 0) {
                    likeList.addAll(list);
                }
            }
            // Redrawing recomputes getItemCount, so a list that now holds 20 or more rows gains
            // its footer.
            mAdapter.notifyDataSetChanged();
            hideLoading();
        }
    }


}
