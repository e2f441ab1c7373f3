/*
 * Shows a paged list of Q&A posts under two tabs, "all" and "followed", each with its own
 * QaAdapter, page offset and refresh flag. Only one adapter is attached to the RecyclerView at a
 * time, but initData and setAdapter load both lists. getQaList is the single loader: it requests
 * one page of up to length items for the chosen tab, then advances that tab's offset.
 * Pull-to-refresh, load-more, tab clicks and the ShowMajorView category callbacks only change
 * offsets, flags or tagId before calling it again. Each row shows the post title and its first
 * reply, and has a popup that opens the report screen.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.ReportActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;
import cn.elvenia.jishulink.view.ShowMajorView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

/**
 * 问答板块.
 */

public class QaShowActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, ShowMajorView.ViewSet, BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView ivBack;
    private RecyclerView recyclerView;
    private TextView tvAllQa;
    private TextView tvFollowedQa;
    /**
     * True while the followed tab is showing; picks which adapter refresh and load-more act on.
     */
    private boolean isFollowed = false;
    private LinearLayout llClassify;//分类
    private SwipeRefreshLayout refreshLayout;
    private ShowMajorView showMajorView; //专业选择
    private ImageView ivEdit;
    private TextView tvMajor;
    /**
     * Offset of the next page for the all tab; it grows by length after each successful page.
     */
    private int allBegin = 0;
    /**
     * Page size sent with every request; a page shorter than this turns load-more off for that
     * tab.
     */
    private int length = 10;
    private QaAdapter followAdapter;
    private QaAdapter allAdapter;
    /**
     * Offset of the next page for the followed tab; it works like allBegin.
     */
    private int followBegin = 0;

    public static Intent instance(Context context) {
        return new Intent(context, QaShowActivity.class);
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The two tab labels use the layout ids tv_hot and tv_newest; tabClickListener tells them
        // apart by these ids.
        tvAllQa = (TextView) findViewById(R.id.tv_hot);
        tvFollowedQa = (TextView) findViewById(R.id.tv_newest);
        llClassify = (LinearLayout) findViewById(R.id.ll_classify);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        showMajorView = (ShowMajorView) findViewById(R.id.show_major_view);
        ivEdit = (ImageView) findViewById(R.id.iv_ask);
        tvMajor = (TextView) findViewById(R.id.tv_major);
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_vip_course).setVisibility(View.GONE);
        tvAllQa.setTextColor(getResources().getColor(R.color.blue_dd));
        tvFollowedQa.setTextColor(getResources().getColor(R.color.black_55));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapters must exist before the first one is attached and before either request is
        // sent, since onNext writes into them.
        initAdapter();
        recyclerView.setAdapter(allAdapter);
        tvAllQa.setText("全部问答");
        tvFollowedQa.setText("关注问题");
        // Two requests are sent: isFollowed is false here, so the first fills the all list and the
        // second fills the followed list. The followed tab then has data as soon as it is chosen.
        getQaList(tagId, isFollowed);
        getQaList(tagId, !isFollowed);
        Systems.initRefreshLayout(refreshLayout);
        // From here on, ShowMajorView calls setPoint and setAdapter on this activity when a
        // category is chosen.
        showMajorView.setViewSet(this);
        showMajorView.setType("QA");
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAllQa.setOnClickListener(tabClickListener);
        tvFollowedQa.setOnClickListener(tabClickListener);
        llClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showMajorView.showMajor();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(NewPublishActivity.instancePublishActivity(QaShowActivity.this,"QA"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Each tab gets its own adapter, so switching tabs keeps each list's rows and scroll data.
     * Both register this activity as their load-more listener.
     */
    private void initAdapter() {
        followAdapter = new QaAdapter();
        setOnItemClick(followAdapter);
        // A new empty view is made per adapter because one View can have only one parent.
        followAdapter.setEmptyView(emptyView());
        followAdapter.setOnLoadMoreListener(this, recyclerView);
        followAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child click on a row opens the report popup for that row's post; iv_more is
                // the child view registered in convertItem.
                showPopMenu(view, followAdapter.getItem(position).postId, "POST");
            }
        });

        allAdapter = new QaAdapter();
        setOnItemClick(allAdapter);
        allAdapter.setEmptyView(emptyView());
        allAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                showPopMenu(view, allAdapter.getItem(position).postId, "POST");
            }
        });
        allAdapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * Selecting any item of report_menu opens ReportActivity with the post id and type, and
     * returns true to mark the click as handled.
     */
    private void showPopMenu(View view, final String postId, final String type) {
        final PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.report_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(ReportActivity.instance(QaShowActivity.this, postId, type));
                SensorsDataAutoTrackHelper.trackMenuItem(item);
                return true;
            }
        });
        popup.show();
    }

    /**
     * Serves as the placeholder while a tab has no rows; its text reads "loading", and the same
     * text stays if a request returns an empty list.
     */
    private RecycleEmptyView emptyView() {
        RecycleEmptyView emptyView = new RecycleEmptyView(this);
        emptyView.setTvEmpty("读取中...");
        emptyView.setIvEmpty(0);
        return emptyView;
    }

    /**
     * Current category filter. It stays null until setPoint stores one, and every reload reads it
     * from here.
     */
    private String tagId = null;

    /**
     * Loads the next page for one tab. The offset is chosen from the flag, and the success and
     * error paths update only that tab's adapter, offset and refresh flag. The tagId parameter
     * shadows the field of the same name.
     */
    private void getQaList(String tagId, final boolean followed) {
        int offset = followed ? followBegin : allBegin;
        RetrofitUtil.getApi()
                .getWordList(null, offset, length, JslApplicationLike.me().getUserId(), "QA", tagId, "ACTION_ON", followed, "ALL")
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<SimplePlatFormData>>() {

                    @Override
                    public void onNext(ListTotalData<SimplePlatFormData> plaData) {
                        List<SimplePlatFormData> list = plaData.list;
                        if (followed) {
                            // A pending refresh clears the old rows only when new data arrives, so
                            // the list is not left empty while the request is in flight.
                            if (followRefresh) {
                                followAdapter.clear();
                                followRefresh = false;
                            }

                            followAdapter.addData(list);
                            followAdapter.notifyDataSetChanged();
                            // The offset moves by the page size, not by the rows received. From
                            // offset 0, a page of 7 rows sets followBegin to 10 and disables
                            // load-more because 7 < 10.
                            followBegin += length;
                            followAdapter.loadMoreComplete();
                            followAdapter.setEnableLoadMore(list.size() < length ? false : true);
                        } else {
                            if (allRefresh) {
                                allAdapter.clear();
                                allRefresh = false;
                            }
                            allAdapter.addData(list);
                            allAdapter.notifyDataSetChanged();
                            allAdapter.loadMoreComplete();
                            allAdapter.setEnableLoadMore(list.size() < length ? false : true);
                            allBegin += length;
                        }
                        // The spinner is stopped after every response, even one for the tab that
                        // is not showing.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastInstance.ShowText(e.getMessage());
                        refreshLayout.setRefreshing(false);
                        if (followed) {
                            followAdapter.loadMoreFail();
                        } else {
                            allAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Row clicks open the post's detail screen by its postId, using the row's position in this
     * adapter's data.
     */
    private void setOnItemClick(final QaAdapter baseQuickAdapter) {
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entrance label is stored in a shared static field before the detail screen
                // starts.
                ThisApplication.site_entrance = "社区更多";
                startActivity(QaDetailActivity.intentFor(QaShowActivity.this, baseQuickAdapter.getData().get(position).postId, "QA"));
            }
        });
    }

    /**
     * Set by onRefresh and cleared by the first successful page for that tab, which replaces the
     * old rows instead of appending.
     */
    private boolean followRefresh = false;
    private boolean allRefresh = false;

    @Override
    public void onRefresh() {
        if (isFollowed) {
            followBegin = 0;
            followRefresh = true;
        } else {
            allBegin = 0;
            allRefresh = true;
        }
        // The request is posted with a 400 ms delay and targets the tab that was showing when
        // the swipe started.
        final boolean refreshFollowed = isFollowed;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getQaList(tagId, refreshFollowed);
            }
        }, 400);
    }

    /**
     * Switching tabs only swaps the attached adapter and the highlight colours. No request is
     * sent, because both lists were loaded in advance.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_hot:
                    isFollowed = false;
                    tvAllQa.setTextColor(getResources().getColor(R.color.blue_dd));
                    tvFollowedQa.setTextColor(getResources().getColor(R.color.black_55));
                    recyclerView.setAdapter(allAdapter);
                    break;
                case R.id.tv_newest:
                    isFollowed = true;
                    tvAllQa.setTextColor(getResources().getColor(R.color.black_55));
                    tvFollowedQa.setTextColor(getResources().getColor(R.color.blue_dd));
                    recyclerView.setAdapter(followAdapter);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void setPoint(String pointId, String pointName) {
        tagId = pointId;
        if (!TextUtils.isEmpty(pointName)) {
            if (pointName.equals("全部")) {
                tvMajor.setText("全部分类");
            } else {
                tvMajor.setText(pointName);
            }
        }
    }

    @Override
    public void setAdapter() {
        followAdapter.clear();
        followBegin = 0;
        allAdapter.clear();
        allBegin = 0;
        getQaList(tagId, isFollowed);
        getQaList(tagId, !isFollowed);
    }

    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getQaList(tagId, isFollowed);
            }
        }, 500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qa_show;
    }

    /**
     * Binds one SimplePlatFormData to the case_item layout for either tab. It has no data at
     * start; rows come only from addData calls in getQaList.
     */
    private class QaAdapter extends BaseQuickAdapter<SimplePlatFormData, BaseViewHolder> {

        public QaAdapter() {
            super(R.layout.case_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, SimplePlatFormData item) {
            convertItem(helper, item);
        }

        protected void convertItem(BaseViewHolder helper, SimplePlatFormData item) {
            // The reward still unpaid is rewardCoins minus costRewardCoins. Only a positive value
            // adds the coin prefix: for 50 and 20, the title starts with the coin icon and "30".
            int cost = item.counter.rewardCoins - item.counter.costRewardCoins;
            if (cost > 0) {
                helper.setText(R.id.tv_title, initText(item.title, item.counter.rewardCoins - item.counter.costRewardCoins + ""));
            } else {
                helper.setText(R.id.tv_title, item.title);
            }

            // These counts come from the post itself. When a first reply exists, the branch below
            // overwrites both with that reply's counts.
            helper.setText(R.id.tv_comment, item.counter.replyCount + "")/*评论*/
                    .setText(R.id.tv_praise, item.counter.likeCount + "");/*点赞*/

            if (item.counter.liked) {
                helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.already_praise));
                helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.blue_dd));
            } else {
                helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.main_praise));
                helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.gray_99));
            }
            ImageView ivContent = helper.getView(R.id.iv_content);
            helper.addOnClickListener(R.id.iv_more);
            // With no replies, a prompt inviting an answer is shown, and the count row and reply
            // image are hidden.
            if (Collections.isEmpty(item.replyData)) {
                helper.setText(R.id.tv_content, "暂无回答，期待您的真知灼见。");
                helper.setGone(R.id.rl_count, false);
                ivContent.setVisibility(View.GONE);
            } else {
                SpannableString spannableString = new SpannableString(item.replyData.get(0).author.name + "：" + item.replyData.get(0).description);
                // Only the first reply's author name and the full-width colon are coloured blue;
                // the span ends right after the colon.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")), 0, (item.replyData.get(0).author.name + "：").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_content, spannableString);
                // The reply's counts replace the post's counts, and a zero shows as empty text
                // instead of "0".
                helper.setText(R.id.tv_comment, item.replyData.get(0).counter.replyCount == 0 ? "" : item.replyData.get(0).counter.replyCount + "")/*评论*/
                        .setText(R.id.tv_praise, item.replyData.get(0).counter.tickCount == 0 ? "" : item.replyData.get(0).counter.tickCount + "");
                // The first reply's cover image is shown only when its URL text is non-empty;
                // otherwise the image view is hidden.
                if (TextUtils.isEmpty(item.replyData.get(0).cover)) {
                    ivContent.setVisibility(View.GONE);
                } else {
                    ivContent.setVisibility(View.VISIBLE);
                    PhotoLoader.displayCorner(mContext, ivContent, item.replyData.get(0).cover);
                }
                helper.setGone(R.id.rl_count, true);
            }
            helper.addOnClickListener(R.id.iv_more);
        }

        /**
         * Builds "[icon] " + price + "  " + content. The six characters "[icon]" at 0..6 are drawn
         * as the coin image. The price starts at index 7 after one space and is coloured orange:
         * for price "30" the span covers 7..9.
         */
        private SpannableString initText(String content, String price) {
            String msg = "[icon] " + price + "  " + content;
            SpannableString spannableString = new SpannableString(msg);
            // The second argument, 1, is the baseline alignment of the image.
            ImageSpan imageSpan = new ImageSpan(getBtDrawable(), 1);
            spannableString.setSpan(imageSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.orange_f2)), 7, price.length() + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        private Drawable getBtDrawable() {
            Drawable drawable = getResources().getDrawable(R.drawable.gold_coins);
            // An ImageSpan draws its drawable at the drawable's bounds, so the coin image is set
            // to a 16dp square here.
            drawable.setBounds(0, 0, ScreenUtil.dip2px(16), ScreenUtil.dip2px(16));
            return drawable;
        }

        /**
         * Empties the backing list without notifying. The screen updates when the next response
         * calls notifyDataSetChanged.
         */
        private void clear() {
            mData.clear();
        }
    }
}
