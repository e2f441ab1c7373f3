/*
 * Shows a single scrolling list that mixes live sessions, a "more" marker row and paged playback
 * courses, and opens the live player or course player when a row is tapped. initData loads the
 * whole live list once, and the list then holds the live rows followed by one type 1 marker row.
 * Playback pages are appended below only when the adapter asks for more through
 * onLoadMoreRequested, paced by the begin and length fields. Pull to refresh sets liveRefresh so
 * that the next live-list response wipes every row, playback included, before rebuilding.
 * firstShowCourse makes sure the click listener is swapped exactly once, when the first playback
 * page arrives.
 */
package cn.elvenia.jishulink.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.CollectionData;
import cn.elvenia.jishulink.model.entity.LiveDetail;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.net.NetAddrManager;

public class LiveListActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    private ImageView ivBack;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvLive;
    private LiveListAdapter liveAdapter;
    private ImageView ivSearch;

    /**
     * begin is the offset of the next playback page and length is both the page size and the
     * threshold for keeping load-more on; begin only grows by length after a successful page and
     * goes back to 0 on refresh.
     */
    private int begin = 0;
    private int length = 10;

    /**
     * Stays true until the first playback page arrives, so the listener that also handles course
     * rows is installed once and not re-created on later pages.
     */
    private boolean firstShowCourse = true;
    /**
     * Created when the activity object is constructed, so the delayed fetches posted below run on
     * the main thread, where the adapter and refresh layout may be touched.
     */
    private Handler handler = new Handler();

    /**
     * Consumed by the next live-list response, which clears all rows once and then resets the
     * flag, so a plain first load appends instead of clearing.
     */
    private boolean liveRefresh = false;

    public static Intent instance(Context context) {
        return new Intent(context, LiveListActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_list;
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvLive = (RecyclerView) findViewById(R.id.rv_live);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
    }


    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvLive.setLayoutManager(layoutManager);

        // The adapter starts with no rows; rows only arrive through addData in the two response
        // callbacks.
        liveAdapter = new LiveListAdapter(null);
        rvLive.setAdapter(liveAdapter);
        // Handing over the RecyclerView lets the adapter call onLoadMoreRequested when the list
        // reaches its end, which is the only path that fetches playback pages.
        liveAdapter.setOnLoadMoreListener(this, rvLive);

        // This first listener handles only live rows; the cast to LiveDetail holds because only
        // type 0 rows register ll_live as a clickable child.
        liveAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int vid = view.getId();
                if (vid == R.id.ll_live) {
                    ThisApplication.site_entrance = "直播";
                    startActivity(VideoWebActivity.intentFor(LiveListActivity.this,
                            NetAddrManager.getLiveUrl(((LiveDetail) liveAdapter.getItem(position)).id),
                            "直播",
                            ((LiveDetail) liveAdapter.getItem(position)).id));
                }
            }
        });
        // Only the live list is fetched at startup; playback arrives later through load-more.
        getLiveList();

        Systems.initRefreshLayout(refreshLayout);
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(this);

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SearchCourseActivity.instance(LiveListActivity.this));
            }
        });

    }

    private void getLiveList() {
        // A single request for offset 0 and up to 100 entries, so the live section is not paged
        // the way playback is.
        RetrofitUtil.getApi().getLiveList(0, 100)
                .compose(new ObjTransform<List<LiveDetail>>(this))
                .subscribe(new HttpObserver<List<LiveDetail>>() {
                    @Override
                    public void onNext(List<LiveDetail> datas) {
                        super.onNext(datas);
                        List<MultiItemEntity> liveList = new ArrayList<>();
                        liveList.addAll(datas);
                        // On refresh every row, including earlier playback pages, is dropped
                        // before the new live rows go in.
                        if (liveRefresh) {
                            liveAdapter.clear();
                            liveRefresh = false;
                        }
                        liveAdapter.addData(liveList);

                        // The marker row reports type 1, so it renders with live_more and sits
                        // between the live rows and any playback rows appended after it.
                        MultiItemEntity liveMore = new MultiItemEntity() {
                            @Override
                            public int getItemType() {
                                return 1;
                            }
                        };
                        liveAdapter.addData(liveMore);
                        // A full notify is needed because clear() empties the backing list without
                        // telling the RecyclerView.
                        liveAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    private void getLivePlayBack() {
        RetrofitUtil.getApi().getLivePlayBack(begin, length, "App")
                .compose(new ObjTransform<List<CollectionData>>(this))
                .subscribe(new HttpObserver<List<CollectionData>>() {
                    @Override
                    public void onNext(List<CollectionData> datas) {
                        super.onNext(datas);
                        List<MultiItemEntity> livePlayback = new ArrayList<>();
                        livePlayback.addAll(datas);
                        // Replaces the startup listener with one that also opens courses, now that
                        // type 2 rows with ll_course can appear.
                        if (firstShowCourse) {
                            liveAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Here the global entrance label is set before the id check,
                                    // so it is assigned for course taps as well as live taps.
                                    ThisApplication.site_entrance = "直播";
                                    int vid = view.getId();
                                    if (vid == R.id.ll_live) {
                                        startActivity(VideoWebActivity.intentFor(LiveListActivity.this,
                                                NetAddrManager.getLiveUrl(((LiveDetail) liveAdapter.getItem(position)).id),
                                                "直播",
                                                ((LiveDetail) liveAdapter.getItem(position)).id));
                                    } else if (vid == R.id.ll_course) {
                                        // The cast to CollectionData holds because only type 2
                                        // rows register ll_course.
                                        startActivity(CoursePlayActivity.intentFor(LiveListActivity.this,
                                                ((CollectionData) liveAdapter.getData().get(position)).id));
                                    }
                                }
                            });
                            firstShowCourse = false;
                        }
                        liveAdapter.addData(livePlayback);
                        liveAdapter.notifyDataSetChanged();

                        // The offset grows by the page size, not by the count received: after the
                        // first page begin goes from 0 to 10 even if only 6 items came back.
                        begin += length;
                        liveAdapter.loadMoreComplete();
                        refreshLayout.setRefreshing(false);
                        // Load-more stays on only after a full page: 10 items keep it enabled,
                        // while 6 turn it off until the next refresh turns it back on.
                        liveAdapter.setEnableLoadMore(datas.size() >=length);


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Marks the load-more footer as failed, so the adapter can offer another
                        // attempt, and begin stays put so the same page is asked for again.
                        liveAdapter.loadMoreFail();;
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    @Override
    public void onRefresh() {
        // The flag, the reset offset and re-enabled load-more prepare a rebuild: the live list
        // replaces all rows, and playback starts again from offset 0 on the next load-more.
        liveRefresh = true;
        begin = 0;
        liveAdapter.setEnableLoadMore(true);
        // The 500 ms delay leaves the refresh spinner visible briefly before the request starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLiveList();
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more is delayed by the same 500 ms before the playback request starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLivePlayBack();
            }
        }, 500);
    }


    /**
     * Raw-typed adapter; convert casts each row to MultiItemEntity and hands it to bindItem, which
     * picks the layout work by view type.
     */
    private class LiveListAdapter extends BaseMultiItemQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (MultiItemEntity) item);
        }

        private LiveListAdapter(List<MultiItemEntity> data) {
            super(data);
            initLayout();
        }

        private void initLayout() {
            // View types 0, 1 and 2 map to the live row, the marker row and the course row, and
            // bindItem casts to LiveDetail for 0 and CollectionData for 2, so entities must report
            // those types.
            addItemType(0, R.layout.live_item);
            addItemType(1, R.layout.live_more);
            addItemType(2, R.layout.college_item);
        }

        protected void bindItem(BaseViewHolder holder, MultiItemEntity item) {
            switch (holder.getItemViewType()) {
                case 0:
                    LiveDetail liveDetail = ((LiveDetail)item);
                    holder.setText(R.id.tv_live_title, liveDetail.title);
                    ImageView ivCover = (ImageView) holder.getView(R.id.iv_live_cover);
                    PhotoLoader.displayLiveCorner(mContext, ivCover, liveDetail.appImg);
                    holder.addOnClickListener(R.id.ll_live);
                    holder.setText(R.id.tv_live_time, liveDetail.liveTime);

                    // With this library's setGone, true shows a view and false hides it: LIVING
                    // shows the status icon and hides the count block, NOT_START hides the icon
                    // and shows the sign-up count, and any other status hides both.
                    if (liveDetail.status.equals("LIVING")) {
                        holder.setGone(R.id.iv_live_status, true);
                        holder.setText(R.id.tv_live_count, liveDetail.allOnlineNumber + "人正在观看");
                        holder.setGone(R.id.ll_count, false);
                    } else {
                        holder.setGone(R.id.iv_live_status, false);
                        if (liveDetail.status.equals("NOT_START")) {
                            holder.setText(R.id.tv_live_count, liveDetail.allApplyNumber + "人报名");
                            holder.setGone(R.id.ll_count, true);
                        } else {
                            holder.setGone(R.id.ll_count, false);
                        }
                    }

                    break;
                case 1:
                    holder.addOnClickListener(R.id.ll_more);

                    break;

                case 2:
                    CollectionData courseDetail = (CollectionData)item;
                    holder.setText(R.id.tv_title, courseDetail.title);
                    // Only the exact string "0.00" counts as free; "12.50" is shown as "￥12.50",
                    // and "0" or "0.0" would also be shown with the currency sign.
                    if (courseDetail.finalDiscount.equals("0.00")) {
                        holder.setText(R.id.tv_price, "免费");
                    } else {
                        holder.setText(R.id.tv_price, "￥" + courseDetail.finalDiscount);
                    }
                    holder.addOnClickListener(R.id.ll_course);

                    holder.setText(R.id.tv_play_count, courseDetail.playCount + " 次播放");
                    ImageView ivCover2 = (ImageView) holder.getView(R.id.iv_cover);
                    PhotoLoader.displayCorner(mContext, ivCover2, courseDetail.cover);
                    break;
            }
        }

        /**
         * Empties the backing list without notifying; the caller must refresh the view, as
         * getLiveList does right after addData.
         */
        private void clear() {
            mData.clear();
        }
    }
}
