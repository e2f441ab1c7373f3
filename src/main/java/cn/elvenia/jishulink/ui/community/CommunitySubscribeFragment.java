/*
 * Shows a paged feed of content from the user's subscribed tags, with a horizontal row of
 * subscribed tags, a row of content kinds and three sort tabs. The selected kind (chooseCommon),
 * tag (chooseTag) and sort key (type), plus the paging offset begin, are shared state read by
 * getList. Each filter change, and each pull-to-refresh, resets begin to 0, clears the feed and
 * calls getList again; scrolling to the end calls it with the current offset. requestSeq numbers
 * every request so that replies to requests that have since been superseded are dropped. Returned
 * items are turned into course or word entities by their postType, and tapping one opens the
 * matching detail or player screen.
 */
package cn.elvenia.jishulink.ui.community;

import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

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

/**
 * Implements the load-more callback so the feed adapter can ask for the next page.
 */
public class CommunitySubscribeFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rvMySubscribe, rvKind, recyclerView;
    private TextView tvHot, tvNew, tvNormal;
    private SubscribeAdapter subscribeAdapter;
    private CommonAdapter commonAdapter;
    private CommunityAdapter communityAdapter;
    /**
     * Sort key sent to the server; the tab listener compares against it so that clicking the tab
     * already active does not reload.
     */
    private String type = "ACTION_ON";

    private SwipeRefreshLayout refreshLayout;

    /**
     * Display labels paired by index with kindId; the two arrays must keep the same length and
     * order.
     */
    private String[] kindNames = {"全部", "问答", "帖子", "案例", "文档", "视频"};
    /**
     * Sent as the content kind; ALL_CONTENT is the unfiltered entry, and only for it does getList
     * keep each item's own postType.
     */
    private String[] kindId = {"ALL_CONTENT", "QA", "ARTICLE", "CASE", "DOC", "COURSE"};

    private Common chooseCommon;

    private TagData chooseTag;

    /**
     * Offset of the next page to request. It grows by length after each successful reply, so after
     * two pages it is 40.
     */
    private int begin = 0;

    private int length = 20;

    /**
     * Incremented by every getList call; a reply whose captured number no longer matches belongs
     * to an older request and is ignored, so a slow reply for a previous filter cannot append to
     * the new list.
     */
    private int requestSeq = 0;

    public static CommunitySubscribeFragment instance() {
        return new CommunitySubscribeFragment();
    }

    @Override
    protected void onViewReady() {
        rvMySubscribe = (RecyclerView) findView2(R.id.rv_my_subscribe);
        rvKind = (RecyclerView) findView2(R.id.rv_kind);
        recyclerView = (RecyclerView) findView2(R.id.recycler_view);
        tvHot = (TextView) findView2(R.id.tv_hot);
        tvNew = (TextView) findView2(R.id.tv_new);
        tvNormal = (TextView) findView2(R.id.tv_normal);
        refreshLayout = (SwipeRefreshLayout) findView2(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from offset 0 with the current filters.
                begin = 0;
                communityAdapter.clear();
                communityAdapter.notifyDataSetChanged();
                getList();
            }
        });
        // Runs after the lookups above because it wires listeners and adapters onto those views.
        initData();
    }

    private void initData() {
        Systems.initRefreshLayout(refreshLayout);
        tvHot.setOnClickListener(tabClickListener);
        tvNew.setOnClickListener(tabClickListener);
        tvNormal.setOnClickListener(tabClickListener);
        // The list starts on the ACTION_ON sort with tvNormal highlighted.
        unselect();
        type = "ACTION_ON";
        tvNormal.setSelected(true);
        subscribeAdapter = new SubscribeAdapter(R.layout.item_community_my_subscribe, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvMySubscribe.setLayoutManager(linearLayoutManager);
        rvMySubscribe.setAdapter(subscribeAdapter);
        subscribeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the "all subscriptions" entry added below, which has no real tag
                // to open.
                if (position != 0) {
                    TagData tagData = subscribeAdapter.getItem(position);
                    startActivity(NewSubscribeDetailActivity.instance(getContext(), tagData.tPointId));
                }
            }
        });
        RecycleEmptyView recycleEmptyView = new RecycleEmptyView(getContext());
        recycleEmptyView.setTvEmpty("暂无内容");
        recycleEmptyView.setIvEmpty(R.drawable.empty_word_list);

        // Leading "all subscriptions" entry; tPointId "-1" means no tag filter
        TagData tagData = new TagData();
        tagData.name = "所有订阅";
        tagData.tPointId = "-1";
        // Must be set before getList runs, because getList reads chooseTag.tPointId without a null
        // check.
        chooseTag = tagData;
        subscribeAdapter.addData(tagData);

        // Asynchronous; the followed tags are appended after the leading entry, so that entry
        // stays at position 0.
        getSubscribeList();

        List<Common> commonList = new ArrayList<>();
        for (int i = 0; i < kindNames.length; i++) {
            Common common = new Common();
            common.value = kindNames[i];
            common.id = kindId[i];
            commonList.add(common);
        }
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvKind.setLayoutManager(linearLayoutManager1);
        // Defaults to the first kind, ALL_CONTENT; getList also reads chooseCommon without a null
        // check.
        chooseCommon = commonList.get(0);
        commonAdapter = new CommonAdapter(R.layout.item_kind, commonList);
        rvKind.setAdapter(commonAdapter);
        commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chooseCommon = commonAdapter.getItem(position);
                // Rebinds every row so bindCommon moves the highlight to the new choice.
                commonAdapter.notifyDataSetChanged();
                begin = 0;
                communityAdapter.clear();
                getList();
            }
        });

        communityAdapter = new CommunityAdapter(null);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager2);
        communityAdapter.setEmptyView(recycleEmptyView);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        communityAdapter.setOnLoadMoreListener(this, recyclerView);
        communityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ThisApplication.site_entrance = "标签";
                MultiItemEntity multiItemEntity = communityAdapter.getItem(position);
                if (multiItemEntity != null) {
                    // The casts assume item type 0 is a SubscribeWord and 1 a SubscribeCourse, the
                    // only two classes getList builds.
                    switch (multiItemEntity.getItemType()) {
                    case 0:
                        SubscribeWord word = (SubscribeWord) multiItemEntity;
                        switch (word.postType) {
                        case "QA":
                            // A QA item that has replies opens the first reply's detail with type
                            // "REPLY"; otherwise it opens the question itself.
                            if (Collections.isNotEmpty(word.replyData)) {
                                startActivity(RorDetailActivity.intentFor(getContext(), word.replyData.get(0).postId, "REPLY"));
                            } else {
                                startActivity(QaDetailActivity.intentFor(getContext(), word.postId, "QA"));
                            }
                            break;
                        // An empty postType opens nothing.
                        case "":
                            break;
                        default:
                            // Other types pass postType through. With a specific kind selected,
                            // getList has already replaced it with that kind's id.
                            startActivity(PostDetailActivity.intentFor(getContext(), word.postId, word.postType));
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
        getList();
    }

    private void unselect() {
        tvNormal.setSelected(false);
        tvNew.setSelected(false);
        tvHot.setSelected(false);
    }

    private void getSubscribeList() {
        RetrofitUtil.getApi().getFollowTag(JslApplicationLike.me().getUserId())
            .compose(new ObjTransform<>(getContext()))
            .subscribe(new HttpObserver<List<TagData>>() {
                @Override
                public void onNext(List<TagData> tagDatas) {
                    super.onNext(tagDatas);
                    // A null or empty reply adds nothing, leaving only the leading entry.
                    if (Collections.isNotEmpty(tagDatas)) {
                        subscribeAdapter.addData(tagDatas);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }
            });
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.tv_normal:
                // Each branch reloads only when switching to a different sort: it moves the
                // highlight, resets paging and refetches.
                if (!type.equals("ACTION_ON")) {
                    unselect();
                    type = "ACTION_ON";
                    tvNormal.setSelected(true);
                    begin = 0;
                    communityAdapter.clear();
                    getList();
                }
                break;
            case R.id.tv_new:
                if (!type.equals("CREATED_ON")) {
                    unselect();
                    type = "CREATED_ON";
                    tvNew.setSelected(true);
                    begin = 0;
                    communityAdapter.clear();
                    getList();
                }
                break;
            case R.id.tv_hot:
                if (!type.equals("HOT_COURSE")) {
                    unselect();
                    type = "HOT_COURSE";
                    tvHot.setSelected(true);
                    begin = 0;
                    communityAdapter.clear();
                    getList();
                }
                break;
            }
            // Tracking runs for every click, including clicks on the tab already active.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private class SubscribeAdapter extends BaseQuickAdapter<TagData, BaseViewHolder> {

        private SubscribeAdapter(int layoutResId, @Nullable List<TagData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagData item) {
            bindTag(helper, item);
        }

        protected void bindTag(BaseViewHolder helper, TagData tag) {
            helper.setText(R.id.tv_name, tag.name);
            TextView name = (TextView) helper.getView(R.id.tv_name);
            // A tag is highlighted only when both its id and its name match chooseTag.
            if (chooseTag != null && tag.tPointId.equals(chooseTag.tPointId) && tag.name.equals(chooseTag.name)) {
                name.setSelected(true);
            } else {
                name.setSelected(false);
            }
        }
    }

    private class CommonAdapter extends BaseQuickAdapter<Common, BaseViewHolder> {

        private CommonAdapter(int layoutResId, @Nullable List<Common> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Common item) {
            bindCommon(helper, item);
        }

        protected void bindCommon(BaseViewHolder helper, Common common) {
            helper.setText(R.id.tv_name, common.value);
            TextView name = (TextView) helper.getView(R.id.tv_name);
            View view = helper.getView(R.id.view);
            // The chosen kind gets a selected label and a visible indicator view; every other row,
            // and every row when nothing is chosen, has the view GONE.
            if (chooseCommon != null) {
                if (chooseCommon.id.equals(common.id)) {
                    name.setSelected(true);
                    view.setVisibility(View.VISIBLE);
                } else {
                    name.setSelected(false);
                    view.setVisibility(View.GONE);
                }
            } else {
                name.setSelected(false);
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Empties the backing list without notifying, so the caller must refresh the view itself.
         */
        private void clear() {
            if (mData != null) {
                mData.clear();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_subscribe;
    }

    private void getList() {
        // The "-1" entry is sent as null, meaning the request has no tag filter.
        String tPointId = chooseTag.tPointId.equals("-1") ? null : chooseTag.tPointId;
        // Captured per request and compared in both callbacks against the latest number.
        final int seq = ++requestSeq;
        RetrofitUtil.getApi().getTagAllContent2(begin, length, JslApplicationLike.me().getUserId(),
            chooseCommon.id, type, tPointId, "App", true)
            .compose(new ObjTransform<>(getContext()))
            .subscribe(new HttpObserver<ListTotalData>() {
                @Override
                public void onNext(ListTotalData listTotalData) {
                    super.onNext(listTotalData);
                    if (seq != requestSeq) {
                        return;
                    }
                    refreshLayout.setRefreshing(false);
                    // Advances even when the page is empty, for example from 0 to 20.
                    begin += length;
                    Gson gson = new Gson();
                    List<MultiItemEntity> list = new ArrayList<>();
                    if (Collections.isNotEmpty(listTotalData.list)) {
                        // Round-trips the list through Gson into a JsonArray so each element's
                        // postType can be read before picking the concrete class to parse it into.
                        JsonArray jsonElements = new JsonParser().parse(gson.toJson(listTotalData.list)).getAsJsonArray();
                        for (int i = 0; i < jsonElements.size(); i++) {
                            JsonObject jsonObject = jsonElements.get(i).getAsJsonObject();
                            String postType = jsonObject.get("postType").getAsString();
                            if (postType.equals("COURSE")) {
                                SubscribeCourse subscribeCourse = gson.fromJson(jsonObject, SubscribeCourse.class);
                                list.add(subscribeCourse);
                            } else {
                                SubscribeWord subscribeWord = gson.fromJson(jsonObject, SubscribeWord.class);
                                // With a specific kind chosen, postType is replaced by that kind
                                // id, which the click handler then uses for routing; for example
                                // the QA kind sends every item down the QA path.
                                if (!chooseCommon.id.equals("ALL_CONTENT")) {
                                    subscribeWord.postType = chooseCommon.id;
                                }
                                list.add(subscribeWord);
                            }
                        }
                        communityAdapter.addData(list);
                        communityAdapter.notifyDataSetChanged();
                        // A full page (20 items) means more may follow; a shorter one, such as 13
                        // items, turns load-more off.
                        communityAdapter.setEnableLoadMore(listTotalData.list.size() == length);
                    } else {
                        communityAdapter.setEnableLoadMore(false);
                    }
                    // Ends the loading footer in both branches.
                    communityAdapter.loadMoreComplete();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (seq != requestSeq) {
                        return;
                    }
                    refreshLayout.setRefreshing(false);
                    // begin is not advanced on failure, so a retry requests the same offset again.
                    communityAdapter.loadMoreFail();
                }
            });
    }

    @Override
    public void onLoadMoreRequested() {
        // Fetches the next page with the current offset and filters.
        getList();
    }
}
