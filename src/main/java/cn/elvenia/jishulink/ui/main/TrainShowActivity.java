/*
 * Shows a paged list of training posts with pull-to-refresh and load-more. Paging state is shared
 * between the callbacks and getTrainList: begin is the offset of the next page, length is the page
 * size, and refresh marks that the next successful response should replace the list. Both refresh
 * and load-more wait 500 ms on a main-thread Handler before fetching. Each response appends a
 * page, advances begin, and turns load-more off once a page comes back short. Tapping a row opens
 * the post detail screen.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.TrainData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TrainShowActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView ivBack;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TrainAdapter trainAdapter;
    /**
     * Page size sent with each request; it is also the threshold that decides whether more pages
     * may follow.
     */
    private int length = 10;
    /**
     * Offset of the next page to request; it moves 0, 10, 20 and so on after each success, and a
     * refresh resets it to 0.
     */
    private int begin = 0;
    /**
     * Set by onRefresh and cleared by the next successful response, which first empties the
     * adapter.
     */
    private boolean refresh = false;
    /**
     * Created with the activity on the main thread, so the delayed fetches run there too.
     */
    private Handler handler = new Handler();

    public static Intent instance(Context context) {
        return new Intent(context, TrainShowActivity.class);
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        trainAdapter = new TrainAdapter(R.layout.case_item, null);
        // Load-more fires when recyclerView scrolls to the adapter's end and calls
        // onLoadMoreRequested.
        trainAdapter.setOnLoadMoreListener(this, recyclerView);
        trainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The static entrance label is set before the detail screen starts, so that screen
                // sees this list as the source.
                ThisApplication.site_entrance = "培训";
                // The detail is opened with the tapped row's postId and the fixed type "TRAIN".
                startActivity(PostDetailActivity.intentFor(TrainShowActivity.this, trainAdapter.getItem(position).postId,"TRAIN"));
            }
        });
        // Shown by the adapter whenever it holds no rows, for example when the first page is
        // empty.
        RecycleEmptyView emptyView = new RecycleEmptyView(this);
        emptyView.setTvEmpty("暂无内容");
        emptyView.setIvEmpty(R.drawable.empty_word_list);
        trainAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(trainAdapter);
        Systems.initRefreshLayout(refreshLayout);
        // The first page is fetched with begin at 0.
        getTrainList();
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                TrainShowActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    private void getTrainList() {
        // begin and length select the page; the remaining arguments are fixed filters and sort
        // options for this list.
        RetrofitUtil.getApi().getTrainList(null, begin, length, null
                , "TRAINS", null, "TRAINS_TIME", false, "ALL")
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<TrainData>>() {
                    @Override
                    public void onNext(ListTotalData<TrainData> trainData) {
                        super.onNext(trainData);
                        // a pull-to-refresh replaces the list instead of appending to it
                        if (refresh) {
                            trainAdapter.clear();
                            refresh = false;
                        }
                        trainAdapter.addData(trainData.list);
                        refreshLayout.setRefreshing(false);
                        trainAdapter.loadMoreComplete();
                        // Load-more stays on only if a full page came back: 10 rows keep it on,
                        // while 7 mark the last page and turn it off.
                        trainAdapter.setEnableLoadMore(trainData.list.size() >= length);
                        // begin advances by the full page size even for a short page; this is
                        // harmless because load-more is then off until a refresh resets begin.
                        begin = begin + length;
                        // A full redraw is needed because clear() empties the data without
                        // notifying the adapter.
                        trainAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // begin is not advanced on failure, so a retried load-more asks for the
                        // same page again.
                        trainAdapter.loadMoreFail();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Resets paging so the delayed fetch asks for the first page, and the flag makes its
        // response replace the old rows.
        begin = 0;
        refresh = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTrainList();
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page at the current begin after the same 500 ms delay; begin was already
        // advanced by the previous success.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTrainList();
            }
        }, 500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_train_show;
    }

    private class TrainAdapter extends BaseQuickAdapter<TrainData, BaseViewHolder> {

        private TrainAdapter(int layoutResId, @Nullable List<TrainData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TrainData item) {
            convertTrain(helper, item);
        }

        protected void convertTrain(BaseViewHolder helper, TrainData item) {
            // Missing title or summary text shows as empty; the summary is rendered as HTML.
            helper.setText(R.id.tv_title, item.subject != null ? item.subject : "");
            helper.setText(R.id.tv_content, item.briefBody != null ? Html.fromHtml(item.briefBody) : "");
            helper.setText(R.id.tv_comment, item.counter.replyCount + "")
                    .setText(R.id.tv_praise, item.counter.likeCount + "");
            // A liked post gets the filled praise icon and blue count, otherwise the plain icon
            // and grey count.
            if (item.counter.liked) {
                helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.already_praise));
                helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.blue_dd));
            } else {
                helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.main_praise));
                helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.gray_99));
            }
            ImageView img = helper.getView(R.id.iv_content);
            // Rows without a thumbnail hide the image view entirely, and rows with one show it
            // again, since recycled views may carry either state.
            if (TextUtils.isEmpty(item.thumbnail)) {
                img.setVisibility(View.GONE);
            } else {
                img.setVisibility(View.VISIBLE);
                PhotoLoader.displayCorner(mContext, img, item.thumbnail);
            }
            // BaseViewHolder.setGone takes a visible flag, so this hides iv_more and shows tv_time
            // with the post's actionOn text.
            helper.setGone(R.id.iv_more, false)
                    .setGone(R.id.tv_time, true)
                    .setText(R.id.tv_time, item.actionOn);
        }

        /**
         * Empties the backing list without notifying the adapter, so the caller must refresh the
         * view itself, as onNext does after adding the new page.
         */
        private void clear() {
            mData.clear();
        }
    }
}
