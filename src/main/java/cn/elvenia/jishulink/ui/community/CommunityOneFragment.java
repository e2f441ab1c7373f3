/*
 * Builds a community feed screen: a header with five top-influence avatars, a three-column grid of
 * weekly-recommended topics and a fixed video cover, followed by titled sections whose item lists
 * are filled by separate network requests. initData runs once the view is ready; it creates the
 * sections in a fixed order, attaches the header and fires the requests. Each community response
 * appends into its section's list by index and notifies the outer adapter, which rebuilds every
 * section's inner list on bind. Pull-to-refresh bumps refreshGeneration and empties the section
 * lists in place, so responses still in flight from the earlier round are dropped. Taps route to
 * listing or detail screens based on the section title or the item's postType.
 */
package cn.elvenia.jishulink.ui.community;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.CommunityRecommend;
import cn.elvenia.jishulink.model.entity.CommunityRecommendType;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.model.entity.TPointData;
import cn.elvenia.jishulink.model.entity.UserInfluenceData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.cases.CaseShowActivity;
import cn.elvenia.jishulink.ui.cases.DocShowActivity;
import cn.elvenia.jishulink.ui.main.QaShowActivity;
import cn.elvenia.jishulink.ui.main.RewardActivity;
import cn.elvenia.jishulink.ui.main.RewardDetailActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.subscribe.InfluenceRankingActivity;
import cn.elvenia.jishulink.ui.subscribe.NewSubscribeDetailActivity;
import cn.elvenia.jishulink.ui.subscribe.SubscribePageActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CommunityOneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private int length = 20;
    private int begin = 0;
    /**
     * Timestamp taken once in initData and sent with every community list request, including those
     * made by onRefresh, since nothing else assigns it.
     */
    private long time;
    private TPointAdapter tPointAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The five header avatars in display order, set by initHeader; slot i shows entry i of
     * influenceDataList, and avatarClickListener relies on the same order.
     */
    private ImageView[] imageViews;
    /**
     * Latest influence response; null until the first response arrives, and avatar clicks do
     * nothing while it is null.
     */
    private List<UserInfluenceData> influenceDataList;
    private CommunityAdapter communityAdapter;
    private Community2Adapter community2Adapter;
    /**
     * Round counter for community requests: onRefresh increments it and each request captures the
     * value current when it was sent, so only responses from the latest round are applied.
     */
    private int refreshGeneration;

    public static CommunityOneFragment instance() {
        return new CommunityOneFragment();
    }

    @Override
    protected void onViewReady() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        // findView must run first because initData uses both views.
        initData();
    }

    private void initData() {
        time = System.currentTimeMillis();
        Systems.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The order of these titles fixes the section indices used by getCommunityList2: 0 "推荐", 1
        // "问答", 2 "文档", 3 "付费案例".
        String[] strs = {
          "推荐",
                "问答",
                "文档",
                "付费案例"
        };
        List<CommunityRecommendType> datas = new ArrayList<>();
        for (String str : strs) {
            CommunityRecommendType type = new CommunityRecommendType();
            type.type = str;
            // Each section gets its own list instance; clear and the response handlers mutate it
            // in place, and bindSection hands this same instance to the inner adapter, so
            // replacing it would disconnect the display.
            List<CommunityRecommend> recommends = new ArrayList<>();
            type.list = recommends;
            datas.add(type);
        }
        community2Adapter = new Community2Adapter(R.layout.item_community_type, datas);
        community2Adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only tv_more is registered as a clickable child (in bindSection), and the target
                // screen is chosen by matching the section's title text, so any title change in
                // strs must be mirrored in these cases.
                if (view.getId() == R.id.tv_more) {
                    switch (community2Adapter.getItem(position).type) {
                        case "问答":
                            startActivity(QaShowActivity.instance(getContext()));
                            break;
                        case "付费案例":
                            startActivity(CaseShowActivity.intentFor(getContext(),"PAY_CASE"));
                            break;
                        case "悬赏":
                            startActivity(RewardActivity.instance(getContext()));
                            break;
                        case "推荐":
                            startActivity(CaseShowActivity.intentFor(getContext(),"CASE"));
                            break;
                        case "文档":
                            startActivity(DocShowActivity.intentFor(getContext()));
                            break;
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(community2Adapter);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to that throwaway LinearLayout and
        // returns the LinearLayout itself; initHeader still finds the children because
        // findViewById searches descendants.
        View header = inflater.inflate(R.layout.head_view_community, new LinearLayout(getContext()));
        community2Adapter.addHeaderView(header);
        // initHeader must run before getInfluenceList, because the influence response writes into
        // imageViews, which initHeader creates.
        initHeader(header);
        getInfluenceList();
        getTPoint();
        // The four requests run independently and may complete in any order; each writes only to
        // its own section index, so arrival order does not change the result.
        getCommunityList2("RECOMMEND");
        getCommunityList2("QA");
        getCommunityList2("PAY_CASE");
        getCommunityList2("DOC");

    }


    private void initHeader(View header) {
        ImageView iv_avatar1 = header.findViewById(R.id.iv_avatar1);
        ImageView iv_avatar2 = header.findViewById(R.id.iv_avatar2);
        ImageView iv_avatar3 = header.findViewById(R.id.iv_avatar3);
        ImageView iv_avatar4 = header.findViewById(R.id.iv_avatar4);
        ImageView iv_avatar5 = header.findViewById(R.id.iv_avatar5);
        iv_avatar1.setOnClickListener(avatarClickListener);
        iv_avatar2.setOnClickListener(avatarClickListener);
        iv_avatar3.setOnClickListener(avatarClickListener);
        iv_avatar4.setOnClickListener(avatarClickListener);
        iv_avatar5.setOnClickListener(avatarClickListener);
        ImageView videoCover = header.findViewById(R.id.text2);
        ImageView iv_avatar_more = header.findViewById(R.id.iv_avatar_more);
        iv_avatar_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InfluenceRankingActivity.instance(getContext()));
            }
        });
        TextView tv_more = header.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SubscribePageActivity.instance(getContext()));
            }
        });
        RecyclerView rv_subscribe = header.findViewById(R.id.rv_subscribe);
        // Three columns combined with the cap of six in getTPoint give at most two rows of topics.
        rv_subscribe.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv_subscribe.setFocusableInTouchMode(false);
        // Turning off nested scrolling and touch focus lets the outer RecyclerView handle
        // scrolling, so the header grid does not compete for gestures.
        rv_subscribe.setNestedScrollingEnabled(false);
        // Starts with no data; getTPoint appends the items once its response arrives.
        tPointAdapter = new TPointAdapter(R.layout.item_community_subscribe, null);
        tPointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(NewSubscribeDetailActivity.instance(getContext(), tPointAdapter.getItem(position).tPointId));
            }
        });
        videoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens one fixed post id with type "ARTICLE", independent of any fetched data.
                startActivity(PostDetailActivity.intentFor(getContext(), "437559", "ARTICLE"));
            }
        });
        rv_subscribe.setAdapter(tPointAdapter);
        // The array order must match the index used for each avatar id in avatarClickListener.
        imageViews = new ImageView[]{iv_avatar1, iv_avatar2, iv_avatar3, iv_avatar4, iv_avatar5};
    }

    private void getInfluenceList() {
        // Switches to the io scheduler for the call and back to the main thread for onNext, which
        // is required because onNext touches ImageViews.
        RetrofitUtil.getStrApi().getInfluenceList(0, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<List<UserInfluenceData>>() {
                    @Override
                    public void onNext(List<UserInfluenceData> data) {
                        super.onNext(data);
                        influenceDataList = data;
                        // A null response leaves the avatars as laid out and keeps avatar clicks
                        // inert.
                        if (influenceDataList == null) return;
                        // Bounded by both the list size and the five slots; with three entries,
                        // avatars 1 to 3 get images and avatars 4 and 5 keep their layout image.
                        for (int i = 0; i < influenceDataList.size() && i < 5; i++) {
                            PhotoLoader.displayRound(getContext(), imageViews[i], influenceDataList.get(i).avatar);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getTPoint() {
        // Fetches the "WEEKLY_RECOMMEND" topic list for the current user and shows at most six of
        // them in the header grid.
        RetrofitUtil.getApi().getTPointList("WEEKLY_RECOMMEND", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<TPointData>>(getContext()))
                .subscribe(new HttpObserver<List<TPointData>>() {
                    @Override
                    public void onNext(List<TPointData> tPointData) {
                        super.onNext(tPointData);
                        if (tPointData != null) {
                            // With ten topics the first six are appended one by one; with four,
                            // all four are appended in one call.
                            if (tPointData.size() > 6) {
                                for (int i = 0; i < 6; i++) {
                                    tPointAdapter.addData(tPointData.get(i));
                                }
                            } else {
                                tPointAdapter.addData(tPointData);
                            }
                            // Rebinds the grid after the items are appended; a null response
                            // leaves the grid unchanged.
                            tPointAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Fetches one section's items for the given type and appends them to the matching section,
     * tagged with a postType where the section needs one.
     */
    private void getCommunityList2(String type) {
        // Captured before the request so the callback can tell whether an onRefresh happened while
        // the request was in flight.
        final int generation = refreshGeneration;
        RetrofitUtil.getApi().getCommunityList(time,type,JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<ListTotalData<CommunityRecommend>>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<CommunityRecommend>>() {
                    @Override
                    public void onNext(ListTotalData<CommunityRecommend> data) {
                        super.onNext(data);
                        // Example: the four initial requests carry generation 0; if the user pulls
                        // to refresh, the counter becomes 1 and a late generation-0 "QA" response
                        // returns here without touching the freshly cleared lists.
                        if (generation != refreshGeneration) return;
                        // Stops the spinner on the first accepted response of the round, without
                        // waiting for the other types.
                        refreshLayout.setRefreshing(false);
                        if (data != null && data.list != null) {
                            // A type that matches none of these cases leaves every section
                            // untouched but still reaches the notify below.
                            switch (type) {
                                case "RECOMMEND":
                                    // Recommended items keep the postType sent by the server, so
                                    // their icon and click target come from the response.
                                    community2Adapter.getData().get(0).list.addAll(data.list);
                                    break;
                                case "QA":
                                    for (CommunityRecommend recommend : data.list) {
                                        // Tags each item so ContentAdapter shows the Q&A icon and
                                        // the click opens QaDetailActivity.
                                        recommend.postType = "QA";
                                    }
                                    community2Adapter.getData().get(1).list.addAll(data.list);
                                    break;
                                case "PAY_CASE":
                                    for (CommunityRecommend recommend : data.list) {
                                        // Paid cases are tagged "CASE", which ContentAdapter draws
                                        // with the case icon and whose click falls to the default
                                        // branch, opening PostDetailActivity with "CASE".
                                        recommend.postType = "CASE";
                                    }
                                    // Index 3 is the "付费案例" section, because strs puts it last.
                                    community2Adapter.getData().get(3).list.addAll(data.list);
                                    break;
                                case "DOC":
                                    for (CommunityRecommend recommend : data.list) {
                                        recommend.postType = "DOC";
                                    }
                                    // Index 2 is the "文档" section, third in strs.
                                    community2Adapter.getData().get(2).list.addAll(data.list);
                                    break;
                            }
                            // Rebinding the outer list re-creates each section's inner adapter
                            // over the updated list, so this call is what makes the appended items
                            // appear.
                            community2Adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure also clears the spinner; this path does not check the
                        // generation.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks before the first influence response, or after a null one, do nothing.
            if (influenceDataList == null) return;
            String id = null;
            switch (v.getId()) {
                case R.id.iv_avatar1:
                    // Each case checks the list size before reading its index; with two entries,
                    // avatars 3 to 5 yield null and the click opens nothing.
                    id = influenceDataList.size() != 0 ? influenceDataList.get(0).userId : null;
                    break;
                case R.id.iv_avatar2:
                    id = influenceDataList.size() > 1 ? influenceDataList.get(1).userId : null;
                    break;
                case R.id.iv_avatar3:
                    id = influenceDataList.size() > 2 ? influenceDataList.get(2).userId : null;
                    break;
                case R.id.iv_avatar4:
                    id = influenceDataList.size() > 3 ? influenceDataList.get(3).userId : null;
                    break;
                case R.id.iv_avatar5:
                    id = influenceDataList.size() > 4 ? influenceDataList.get(4).userId : null;
                    break;
            }
            // OtherFileActivity is opened only when the tapped slot has a matching entry.
            if (id != null) {
                startActivity(OtherFileActivity.intentFor(getContext(), id));
            }
        }
    };

    @Override
    public void onRefresh() {
        begin = 0;
        // Incrementing before clearing means every response already in flight is rejected by the
        // check in getCommunityList2.
        refreshGeneration++;
        // Empties each section's list but keeps the four section entries, so the indices 0 to 3
        // used in getCommunityList2 stay valid.
        community2Adapter.clear();
        // Shows the emptied sections right away instead of waiting for the new responses.
        community2Adapter.notifyDataSetChanged();
        getCommunityList2("RECOMMEND");
        getCommunityList2("QA");
        getCommunityList2("PAY_CASE");
        getCommunityList2("REWARD");
        getCommunityList2("DOC");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_one;
    }

    /**
     * Grid adapter for weekly topics: each cell shows the topic name, and a tap opens
     * NewSubscribeDetailActivity with that item's tPointId.
     */
    private class TPointAdapter extends BaseQuickAdapter<TPointData, BaseViewHolder> {

        private TPointAdapter(int layoutResId, @Nullable List<TPointData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TPointData item) {
            bindTPoint(helper, item);
        }

        protected void bindTPoint(BaseViewHolder holder, TPointData item) {
            holder.setText(R.id.tv_subscribe, item.name);
        }
    }

    /**
     * Outer adapter holding one entry per section; each bound row shows the section title, a
     * tv_more link and an inner list of that section's items.
     */
    private class Community2Adapter extends BaseQuickAdapter<CommunityRecommendType, BaseViewHolder> {

        private Community2Adapter(int layoutResId, @Nullable List<CommunityRecommendType> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommunityRecommendType item) {
            bindSection(helper, item);
        }

        /**
         * A new LinearLayoutManager and ContentAdapter are built on every bind, wrapping item.list
         * directly, so the inner list always reflects the section list's current contents.
         */
        protected void bindSection(BaseViewHolder holder, CommunityRecommendType item) {
            holder.setText(R.id.tv_type, item.type);
            // Registers tv_more so taps reach the OnItemChildClickListener set in initData.
            holder.addOnClickListener(R.id.tv_more);
            RecyclerView rv_content = holder.getView(R.id.rv_content);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            rv_content.setFocusableInTouchMode(false);
            rv_content.setNestedScrollingEnabled(false);
            rv_content.setLayoutManager(layoutManager);
            ContentAdapter contentAdapter = new ContentAdapter(R.layout.item_community_content, item.list);
            rv_content.setAdapter(contentAdapter);
            contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Sets the shared static site_entrance to "社区" before any navigation from a
                    // section item, so the opened screen can read where it was entered from.
                    ThisApplication.site_entrance = "社区";

                    // Items without a postType open the reward detail, matching the reward icon
                    // ContentAdapter draws for a null postType.
                    if (contentAdapter.getItem(position).postType == null) {
                        startActivity(RewardDetailActivity.instance(getContext(),contentAdapter.getItem(position).contentId));
                    } else {
                        switch (contentAdapter.getItem(position).postType) {
                            case "QA":
                                startActivity(QaDetailActivity.intentFor(getContext(), contentAdapter.getItem(position).contentId, "QA"));
                                break;
                            case "REWARD":
                                startActivity(RewardDetailActivity.instance(getContext(),contentAdapter.getItem(position).contentId));
                                break;
                            case "DOC":
                                startActivity(PostDetailActivity.intentFor(getContext(), contentAdapter.getItem(position).contentId, "DOC"));
                                break;
                            // Other types, such as "CASE", "ARTICLE" or "NEWS", pass their own
                            // postType to PostDetailActivity.
                            default:
                                startActivity(PostDetailActivity.intentFor(getContext(), contentAdapter.getItem(position).contentId, contentAdapter.getItem(position).postType));
                        }
                    }
                }
            });

        }

        /**
         * Clears the contents of each section's list in place while leaving the section entries in
         * mData, which is what lets onRefresh reuse the same indices.
         */
        private void clear() {
            for (CommunityRecommendType type : mData) {
                if (type.list != null) type.list.clear();
            }
        }

    }

    /**
     * Inner adapter for a section's items: shows a title and an icon chosen by postType.
     */
    private class ContentAdapter extends BaseQuickAdapter<CommunityRecommend, BaseViewHolder> {

        private ContentAdapter(int layoutResId, @Nullable List<CommunityRecommend> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommunityRecommend item) {
            bindContent(helper, item);
        }

        protected void bindContent(BaseViewHolder holder, CommunityRecommend item) {
            // Falls back to briefBody when subject is null or empty.
            if (TextUtils.isEmpty(item.subject)) {
                holder.setText(R.id.tv_title,item.briefBody);
            } else {
                holder.setText(R.id.tv_title,item.subject);
            }
            // A null postType gets the reward icon, the same as "REWARD".
            if (item.postType == null) {
                holder.setImageResource(R.id.iv_icon,R.drawable.ic_reward_main);
            } else {
                switch (item.postType) {
                    case "QA":
                        holder.setImageResource(R.id.iv_icon,R.drawable.item_main_qa_bg);
                        break;
                    case "REWARD":
                        holder.setImageResource(R.id.iv_icon,R.drawable.ic_reward_main);
                        break;
                    case "DOC":
                        holder.setImageResource(R.id.iv_icon,R.drawable.item_main_doc_bg);
                        break;
                    case "NEWS":
                        holder.setImageResource(R.id.iv_icon,R.drawable.item_main_news_bg);
                        break;
                    case "CASE":
                        holder.setImageResource(R.id.iv_icon,R.drawable.item_main_case_bg);
                        break;
                    // "ARTICLE" reuses the case icon; any type not listed gets the note icon.
                    case "ARTICLE":
                        holder.setImageResource(R.id.iv_icon,R.drawable.item_main_case_bg);
                        break;
                    default:
                        holder.setImageResource(R.id.iv_icon,R.drawable.item_main_note_bg);
                }
            }

        }
    }

    /**
     * Card adapter for platform items: shows counters, a title, a type icon, body text and an
     * optional rounded cover, with Q&A items showing their first reply instead of a description.
     */
    private class CommunityAdapter extends BaseQuickAdapter<SimplePlatFormData, BaseViewHolder> {

        private CommunityAdapter(int layoutResId, @Nullable List<SimplePlatFormData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(
                BaseViewHolder holder, SimplePlatFormData item) {
            bindPlatform(holder, item);
        }

        protected void bindPlatform(BaseViewHolder holder, SimplePlatFormData item) {
            ImageView iv_cover = holder.getView(R.id.iv_cover);
            // Sets the default counter labels; the "QA" case below overwrites the right label with
            // a reply-count label.
            holder.setText(R.id.tv_right, item.counter.replyCount + "评论").setText(R.id.tv_left, item.counter.likeCount + "赞");
            holder.setText(R.id.tv_title,item.title);
            switch (item.postType) {
                case "QA":
                    holder.setImageResource(R.id.iv_icon,R.drawable.item_main_qa_bg);
                    holder.setText(R.id.tv_right, item.counter.replyCount + "回复")
                            .setText(R.id.tv_left, item.counter.likeCount + "赞");
                    // A Q&A without replies shows a placeholder text and hides the cover.
                    if (Collections.isEmpty(item.replyData)) {
                        holder.setText(R.id.tv_content, "暂无回答，期待您的真知灼见。");
                        iv_cover.setVisibility(View.GONE);
                    } else {
                        // Builds "name：description" from the first reply; for author "Li", the
                        // prefix "Li：" has length 3, so the color span below covers characters 0
                        // to 2.
                        SpannableString replyContent = new SpannableString(item.replyData.get(0).author.name + "：" + item.replyData.get(0).description);
                        // Colors only the author prefix; SPAN_INCLUSIVE_EXCLUSIVE means text
                        // inserted at the end of the prefix is not colored.
                        replyContent.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")), 0,
                                (item.replyData.get(0).author.name + "：").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_content, replyContent);
                        // The cover comes from the first reply, not the question, and is hidden
                        // when its URL is null or empty.
                        if (TextUtils.isEmpty(item.replyData.get(0).cover)) {
                            iv_cover.setVisibility(View.GONE);
                        } else {
                            iv_cover.setVisibility(View.VISIBLE);
                            PhotoLoader.displayCorner(mContext,iv_cover,item.replyData.get(0).cover);
                        }
                    }

                    break;
                case "DOC":
                    holder.setImageResource(R.id.iv_icon,R.drawable.ic_doc);
                    // The description is HTML and is rendered through Html.fromHtml; when it is
                    // null, tv_content is not set.
                    if (item.description != null) {
                        holder.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    // Shows the rounded cover only when a cover URL is present, otherwise
                    // collapses the view with GONE.
                    if (TextUtils.isEmpty(item.cover)) {
                        iv_cover.setVisibility(View.GONE);
                    } else {
                        iv_cover.setVisibility(View.VISIBLE);
                        PhotoLoader.displayCorner(mContext,iv_cover,item.cover);
                    }
                    break;
                case "NEWS":
                    holder.setImageResource(R.id.iv_icon,R.drawable.item_main_news_bg);
                    if (item.description != null) {
                        holder.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    if (TextUtils.isEmpty(item.cover)) {
                        iv_cover.setVisibility(View.GONE);
                    } else {
                        iv_cover.setVisibility(View.VISIBLE);
                        PhotoLoader.displayCorner(mContext,iv_cover,item.cover);
                    }
                    break;
                case "CASE":
                    holder.setImageResource(R.id.iv_icon,R.drawable.item_main_case_bg);
                    if (item.description != null) {
                        holder.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    if (TextUtils.isEmpty(item.cover)) {
                        iv_cover.setVisibility(View.GONE);
                    } else {
                        iv_cover.setVisibility(View.VISIBLE);
                        PhotoLoader.displayCorner(mContext,iv_cover,item.cover);
                    }
                    break;
                case "ARTICLE":
                    holder.setImageResource(R.id.iv_icon,R.drawable.item_main_note_bg);
                    if (item.description != null) {
                        holder.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    if (TextUtils.isEmpty(item.cover)) {
                        iv_cover.setVisibility(View.GONE);
                    } else {
                        iv_cover.setVisibility(View.VISIBLE);
                        PhotoLoader.displayCorner(mContext,iv_cover,item.cover);
                    }
                    break;
                default:
                    // Unlisted types share the "ARTICLE" icon and the same description and cover
                    // handling.
                    holder.setImageResource(R.id.iv_icon,R.drawable.item_main_note_bg);
                    if (item.description != null) {
                        holder.setText(R.id.tv_content, Html.fromHtml(item.description));
                    }
                    if (TextUtils.isEmpty(item.cover)) {
                        iv_cover.setVisibility(View.GONE);
                    } else {
                        iv_cover.setVisibility(View.VISIBLE);
                        PhotoLoader.displayCorner(mContext,iv_cover,item.cover);
                    }

            }

        }

        /**
         * Unlike Community2Adapter.clear, this removes the items themselves rather than emptying
         * nested lists.
         */
        private void clear() {
            mData.clear();
        }
    }

}
