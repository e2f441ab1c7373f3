/*
 * Builds a community feed panel with a horizontal strip of followed tags, a horizontal strip of
 * content kinds, three sort tabs and a paged list with pull-to-refresh and load-more. Choosing a
 * tag, kind or sort tab resets the page offset and calls getList, which sends the current tag,
 * kind id and sort key to the server and fills the list. Each request takes a new sequence number,
 * and only the latest response may touch the list. The click flag blocks repeated setRefresh calls
 * until that response or its error arrives. Tapping an item opens a post, Q&A, reply or course
 * screen, chosen by the item's type.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.CommunityAdapter;
import cn.elvenia.jishulink.model.entity.Common;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SubscribeCourse;
import cn.elvenia.jishulink.model.entity.SubscribeWord;
import cn.elvenia.jishulink.model.entity.TagData;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CommunitySubscribeView extends LinearLayout implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rvMySubscribe;
    private RecyclerView rvKind;
    private TextView tvNormal;
    private TextView tvNew;
    private TextView tvHot;
    private RecyclerView recyclerView;

    private View mView;
    /**
     * Sort key sent with each list request. It takes one of the three tab values and starts as
     * "ACTION_ON" to match the preselected tvNormal tab.
     */
    private String type = "ACTION_ON";
    private SubscribeAdapter subscribeAdapter;
    /**
     * Selected tag filter. The built-in first entry uses tPointId "-1", which getList turns into a
     * null tag, so no tag filter is sent.
     */
    private TagData chooseTag;
    private CommonAdapter commonAdapter;
    /**
     * Selected content kind. Its id goes to the server as the content type and also decides
     * whether postType is overwritten on parsed items.
     */
    private Common chooseCommon;
    /**
     * kindNames and kindId are parallel arrays: index i pairs a label with its server id, so both
     * must keep the same length and order.
     */
    private String[] kindNames = {"全部", "问答", "帖子", "案例", "文档", "视频"};
    private String[] kindId = {"ALL_CONTENT", "QA", "ARTICLE", "CASE", "DOC", "COURSE"};
    private SwipeRefreshLayout refreshLayout;
    /**
     * Offset of the next page to fetch. Each successful response adds length to it (0, 20, 40,
     * ...), and any filter change or refresh sets it back to 0.
     */
    private int begin = 0;
    private int length = 20;
    /**
     * Incremented by every getList call. A response whose captured number no longer equals this
     * field is ignored, so a slow older request cannot overwrite newer results.
     */
    private int requestSeq = 0;
    private CommunityAdapter communityAdapter;
    private RecycleEmptyView emptyView;

    /**
     * Each branch acts only when its tab is not already the current sort, so tapping the active
     * tab does not reload.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_normal:
                    if (!type.equals("ACTION_ON")) {
                        unselect();
                        type = "ACTION_ON";
                        tvNormal.setSelected(true);
                        begin = 0;
                        getList();
                    }
                    break;
                case R.id.tv_new:
                    if (!type.equals("CREATED_ON")) {
                        unselect();
                        type = "CREATED_ON";
                        tvNew.setSelected(true);
                        begin = 0;
                        getList();
                    }
                    break;
                case R.id.tv_hot:
                    if (!type.equals("HOT_COURSE")) {
                        unselect();
                        type = "HOT_COURSE";
                        tvHot.setSelected(true);
                        begin = 0;
                        getList();
                    }
                    break;
            }
            // The tracking call runs for every click, including taps that were ignored.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public CommunitySubscribeView(Context context) {
        this(context,null);
    }

    public CommunitySubscribeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommunitySubscribeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * Every shorter constructor chains to this one, so init runs exactly once per instance.
     */
    public CommunitySubscribeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        init();
    }

    private void init(){
        // With this view passed as the root, the layout is attached here and inflate returns this
        // view, so findViewFromView searches the inflated children.
        mView = inflate(getContext(), R.layout.view_community_subscribe,this);
        initViews();
    }


    private View findViewFromView(int id){
        return mView.findViewById(id);
    }

    protected void initViews() {
        this.rvMySubscribe = (RecyclerView) findViewFromView(R.id.rv_my_subscribe);
        this.rvKind = (RecyclerView) findViewFromView(R.id.rv_kind);
        this.recyclerView = (RecyclerView) findViewFromView(R.id.recycler_view);
        this.tvHot = (TextView) findViewFromView(R.id.tv_hot);
        this.tvNew = (TextView) findViewFromView(R.id.tv_new);
        this.tvNormal = (TextView) findViewFromView(R.id.tv_normal);
        this.refreshLayout = (SwipeRefreshLayout) findViewFromView(R.id.refresh_layout);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at the first page, so the response clears the list
                // instead of appending.
                begin = 0;
                getList();
            }
        });
        initData();
    }

    private void initData() {
        Systems.initRefreshLayout(this.refreshLayout);
        tvHot.setOnClickListener(tabClickListener);
        tvNew.setOnClickListener(tabClickListener);
        tvNormal.setOnClickListener(tabClickListener);
        // Starts with only the "ACTION_ON" tab selected, matching the initial value of type.
        unselect();
        type = "ACTION_ON";
        tvNormal.setSelected(true);

        subscribeAdapter = new SubscribeAdapter(R.layout.item_community_my_subscribe, null);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvMySubscribe.setLayoutManager(manager);
        rvMySubscribe.setAdapter(subscribeAdapter);
        subscribeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                chooseTag = subscribeAdapter.getItem(position);
                // Rebinds every tag so convertTag moves the highlight to the new chooseTag.
                subscribeAdapter.notifyDataSetChanged();
                begin = 0;
                getList();
            }
        });

        emptyView = new RecycleEmptyView(getContext());
        emptyView.setTvEmpty("读取中...");
        emptyView.setIvEmpty(R.drawable.empty_word_list);
        // The built-in "all" tag is added before the network fetch, so it sits at position 0 and
        // is the default selection. Followed tags are appended after it.
        TagData tagData = new TagData();
        tagData.name = "所有订阅";
        tagData.tPointId = "-1";
        chooseTag = tagData;
        subscribeAdapter.addData(tagData);
        getSubscribeList();
        List<Common> list = new ArrayList<>();
        for (int i = 0; i < kindNames.length; i++) {
            Common kind = new Common();
            kind.value = kindNames[i];
            kind.id = kindId[i];
            list.add(kind);
        }
        LinearLayoutManager hor2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvKind.setLayoutManager(hor2);
        // The first kind, "ALL_CONTENT", is the default, so the first request is not narrowed to
        // one kind.
        chooseCommon = list.get(0);
        commonAdapter = new CommonAdapter(R.layout.item_kind, list);
        rvKind.setAdapter(commonAdapter);
        commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chooseCommon = commonAdapter.getItem(position);
                commonAdapter.notifyDataSetChanged();
                begin = 0;
                getList();
            }
        });
        communityAdapter = new CommunityAdapter(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        communityAdapter.setLoadMoreView(new RecyclerViewLoadMore());
        communityAdapter.setEmptyView(emptyView);
        // Load-more calls onLoadMoreRequested, which fetches the page at the current begin offset.
        communityAdapter.setOnLoadMoreListener(this, recyclerView);
        communityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sets this static value for every item tap before the item type is checked.
                ThisApplication.site_entrance = "标签";
                MultiItemEntity multiItemEntity = communityAdapter.getItem(position);
                if (multiItemEntity != null) {
                    switch (multiItemEntity.getItemType()) {
                        // Type 0 holds posts (SubscribeWord) and type 1 holds courses
                        // (SubscribeCourse), matching how getList builds the list.
                        case 0:
                            SubscribeWord subscribeWord = (SubscribeWord) multiItemEntity;
                            switch (subscribeWord.postType) {
                                // An empty postType opens nothing.
                                case "":
                                    break;
                                case "QA":
                                    // A Q&A item that carries replies opens its first reply as
                                    // "REPLY". Without replies it opens the question itself.
                                    if (Collections.isNotEmpty(subscribeWord.replyData)) {
                                        startActivity(RorDetailActivity.intentFor(getContext(), subscribeWord.replyData.get(0).postId, "REPLY"));
                                    } else {
                                        startActivity(QaDetailActivity.intentFor(getContext(), subscribeWord.postId, "QA"));
                                    }
                                    break;
                                default:
                                    startActivity(PostDetailActivity.intentFor(getContext(), subscribeWord.postId, subscribeWord.postType));

                                    break;
                            }
                            break;
                        case 1:
                            SubscribeCourse subscribeCourse = (SubscribeCourse) multiItemEntity;
                            startActivity(CoursePlayActivity.intentFor(getContext(), subscribeCourse.courseId));
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(communityAdapter);
        // The first load runs only after all three adapters are attached, because getList reads
        // chooseTag and chooseCommon and fills communityAdapter.
        getList();
    }

    private void unselect() {
        tvNormal.setSelected(false);
        tvNew.setSelected(false);
        tvHot.setSelected(false);
    }

    private void getSubscribeList() {
        RetrofitUtil.getApi().getFollowTag(JslApplicationLike.me().getUserId()).compose(new ObjTransform<List<TagData>>(getContext())).subscribe(new HttpObserver<List<TagData>>() {
            @Override
            public void onNext(List<TagData> result) {
                super.onNext(result);
                // Server tags are appended after the built-in entry. A null or empty result leaves
                // only that entry.
                if (Collections.isNotEmpty(result)) subscribeAdapter.addData(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void getList() {
        // Maps the "-1" entry to null, so the request is not limited to one tag.
        String tPointId = chooseTag.tPointId.equals("-1") ? null : chooseTag.tPointId;
        emptyView.setTvEmpty("读取中...");
        // Only first-page requests give ObjTransform a context. Load-more requests pass null.
        Context context = begin == 0 ? getContext() : null;
        // Captures this request's number for the stale checks in onNext and onError.
        final int seq = ++requestSeq;
        RetrofitUtil.getApi().getTagAllContent2(begin, length, JslApplicationLike.me().getUserId(), chooseCommon.id, type, tPointId, "App", true).compose(new ObjTransform<ListTotalData>(context)).subscribe(new HttpObserver<ListTotalData>() {
            @Override
            public void onNext(ListTotalData e) {
                super.onNext(e);
                // A newer request has started since this one, so this response is dropped without
                // changing the list, spinner or click flag.
                if (seq != requestSeq) {
                    return;
                }
                // Clearing this lets setRefresh run again. It is cleared when a response or an
                // error arrives.
                click = false;
                // A first-page response replaces the list. Later pages append to it.
                if (begin == 0) {
                    communityAdapter.clear();
                }
                emptyView.setTvEmpty("暂无数据");
                refreshLayout.setRefreshing(false);
                // Moves the offset forward by one page size, so the next load-more asks for the
                // following page, e.g. from 20 to 40.
                begin += length;

                Gson gson = new Gson();
                List<MultiItemEntity> list = new ArrayList<>();
                if (Collections.isNotEmpty(e.list)) {
                    // Serialises the raw list back to JSON so that each element can be inspected
                    // and parsed into the class matching its postType.
                    JsonArray asJsonArray = new JsonParser().parse(gson.toJson(e.list)).getAsJsonArray();
                    for (int i = 0; i < asJsonArray.size(); i++) {
                        JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
                        if (asJsonObject.get("postType").getAsString().equals("COURSE")) {
                            SubscribeCourse subscribeCourse = gson.fromJson(asJsonObject, SubscribeCourse.class);
                            list.add(subscribeCourse);
                        } else {
                            SubscribeWord subscribeWord = gson.fromJson(asJsonObject, SubscribeWord.class);
                            // With a specific kind chosen, each non-course item takes that kind id
                            // as its postType, so the item click handler routes it by the chosen
                            // kind.
                            if (!chooseCommon.id.equals("ALL_CONTENT")) {
                                subscribeWord.postType = chooseCommon.id;
                            }
                            list.add(subscribeWord);
                        }
                    }

                    communityAdapter.addData(list);
                    communityAdapter.notifyDataSetChanged();
                    // Marks this page as done so the adapter can ask for the next page later.
                    communityAdapter.loadMoreComplete();
                } else {
                    // An empty page ends load-more. On a first page the list was just cleared, so
                    // the empty view shows the "no data" text set above.
                    communityAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors from superseded requests are ignored, as in onNext.
                if (seq != requestSeq) {
                    return;
                }
                click = false;
                emptyView.setTvEmpty("读取失败，请刷新后重试");
                refreshLayout.setRefreshing(false);
                // Shows the load-more failure state so the user can retry the page.
                communityAdapter.loadMoreFail();
            }
        });
    }

    public void setChecked(){
        // Scrolls back to the top. The null check covers calls made before initViews has run.
        if (recyclerView != null) recyclerView.scrollToPosition(0);
    }

    public void setRefresh() {
        // Ignores repeat calls while a refresh is pending. The flag is cleared only when the
        // current request's response or error arrives.
        if (click){
            return;
        }
        click = true;
        setChecked();
        refresh2();

    }


    private void refresh2() {
        // Waits 300 ms after the scroll to the top, then shows the spinner and reloads the first
        // page.
        this.postDelayed(refreshRunnable, 300);
    }
    /**
     * True from setRefresh until the current request answers.
     */
    private boolean click = false;
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
            begin = 0;
            getList();
        }
    };

    private void startActivity(Intent intent){
        // Starts the screen from the view's own context, which is whatever context the view was
        // built with.
        getContext().startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }

    private class SubscribeAdapter extends BaseQuickAdapter<TagData, BaseViewHolder> {
        private SubscribeAdapter(int layoutResId, @Nullable List<TagData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagData item) {
            convertTag(helper, item);
        }

        protected void convertTag(BaseViewHolder helper, TagData item) {
            helper.setText(R.id.tv_name, item.name);
            TextView textView = helper.getView(R.id.tv_name);
            // An item is highlighted only when both its tPointId and its name match chooseTag.
            if (chooseTag != null && item.tPointId.equals(chooseTag.tPointId) && item.name.equals(chooseTag.name)) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    private class CommonAdapter extends BaseQuickAdapter<Common, BaseViewHolder> {
        private CommonAdapter(int layoutResId, @Nullable List<Common> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Common item) {
            convertCommon(helper, item);
        }

        protected void convertCommon(BaseViewHolder helper, Common item) {
            helper.setText(R.id.tv_name, item.value);
            TextView tvName = helper.getView(R.id.tv_name);
            View view = helper.getView(R.id.view);
            // Only the chosen kind shows its label as selected and its indicator view. All other
            // kinds, and every kind when nothing is chosen, hide the indicator.
            if (chooseCommon != null) {
                if (chooseCommon.id.equals(item.id)) {
                    tvName.setSelected(true);
                    view.setVisibility(VISIBLE);
                } else {
                    tvName.setSelected(false);
                    view.setVisibility(GONE);
                }
            } else {
                tvName.setSelected(false);
                view.setVisibility(GONE);
            }
        }

        private void clear() {
            if (mData != null) {
                mData.clear();
            }
        }
    }
}
