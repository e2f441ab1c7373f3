/*
 * Shows one subscription tag: a header with its name, follower count and follow state, and a paged
 * content list that can be switched between a mixed "all" list and five per-category lists through
 * a full-screen popup. Each category keeps its own adapter, offset and total in fields, and the
 * shared `type` field decides both which adapter is attached to the RecyclerView and which loader
 * onLoadMoreRequested calls. setupRecyclerViews builds every adapter, requests the tag header,
 * attaches the all-content adapter and loads its first page. Picking a category in the popup
 * attaches that category's adapter and loads its first page only while the adapter is still empty.
 * The follow button sends a subscribe or unsubscribe request and adjusts the cached follower count
 * locally on success.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.CollegeAdapter;
import cn.elvenia.jishulink.adapter.salvage.WordDataAdapter;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.model.entity.SubscribeCourse;
import cn.elvenia.jishulink.model.entity.SubscribeWord;
import cn.elvenia.jishulink.model.entity.TagData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.ReportActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.CenterAlignImageSpan;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as the load-more listener for all six adapters, so a load-more event is routed
 * only by the current value of type, never by which adapter raised it.
 */
public class SubscribeDetailActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The extra key "subscribeId" must match the key read in readIntentExtras; the tag id passed
     * here becomes tPointId and is sent with every request.
     */
    public static Intent instance(Context context, String tPointId) {
        Intent intent = new Intent(context, SubscribeDetailActivity.class);
        intent.putExtra("subscribeId", tPointId);
        return intent;
    }

    private ImageView ivBack;

    private TextView tvSubscribe;
    private TextView tvCount;
    private TextView tvContentCount;
    private LinearLayout llClassify;
    private TextView tvClassify;
    private Button btSubscribe;
    private RecyclerView rvContent;

    /**
     * Starts as the all-content type because setupRecyclerViews attaches allAdapter first; it must
     * always equal one of the type constants below, or onLoadMoreRequested and getWordSubscribe
     * fall through to their default branches and load nothing.
     */
    private String type = "ALL_CONTENT";
    private String tPointId;
    //案例，问答，资讯，帖子，课程，全部
    private int caseBegin = 0;
    private int qaBegin = 0;
    private int articleBegin = 0;
    private int courseBegin = 0;
    private int newsBegin = 0;
    private int allBegin = 0;
    /**
     * Page size sent with every request and also the threshold for paging: a page of 10 items
     * keeps load-more enabled, a page of 7 turns it off.
     */
    private int length = 10;
    /**
     * These are constant variables, since they are final and initialised with literals, which is
     * what lets them serve as case labels in the switches; the same strings are sent to the server
     * as the content type.
     */
    private final String CASE_TYPE = "CASE";
    private final String QA_TYPE = "QA";
    private final String NEWS_TYPE = "NEWS";
    private final String COURSE_TYPE = "COURSE";
    private final String ARTICLE_TYPE = "ARTICLE";
    private final String ALL_TYPE = "ALL_CONTENT";

    private ClassifyPop pop;
    /**
     * Local copy of the server's follow flag; set from the header response and flipped only after
     * a subscribe or unsubscribe request succeeds.
     */
    private boolean followed = false;

    /**
     * Tag header from initSubscribe; null until that response arrives, which is why the subscribe
     * callbacks check it before touching followCount.
     */
    private TagData data;
    /**
     * Totals per category, shown in the count label when the user switches; each stays 0 until its
     * category's first response.
     */
    private int caseCount = 0;
    private int qaCount = 0;
    private int newsCount = 0;
    private int allCount = 0;
    private int courseCount = 0;
    private int articleCount = 0;

    @Override
    protected void readIntentExtras() {
        // Null when the intent has no "subscribeId" extra; it is then passed as is to every
        // request.
        tPointId = getIntent().getStringExtra("subscribeId");
    }

    @Override
    protected void onPreInit() {

    }

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        tvSubscribe = findViewById(R.id.tv_subscribe);
        tvCount = findViewById(R.id.tv_count);
        tvContentCount = findViewById(R.id.tv_content_count);
        tvClassify = findViewById(R.id.tv_classify);
        llClassify = findViewById(R.id.ll_classify);
        btSubscribe = findViewById(R.id.bt_subscribe);
        rvContent = findViewById(R.id.rv_content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_detail;
    }

    @Override
    protected void setupRecyclerViews() {
        // The layout manager is set before any adapter is attached so the list can lay out the
        // first page.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(manager);
        //初始化关注信息
        initSubscribe();

        caseAdapter = new WordDataAdapter(R.layout.case_item, null, CASE_TYPE);
        caseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's own postType is passed through, so one adapter can open case items of
                // any post type.
                startActivity(PostDetailActivity.intentFor(SubscribeDetailActivity.this, caseAdapter.getData().get(position).postId, caseAdapter.getData().get(position).postType));
            }
        });
        caseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_more) {
                    // Reports always target the item's postId with target type "POST".
                    showPopMenu(view, caseAdapter.getItem(position).postId, "POST");
                }
            }
        });
        caseAdapter.setEmptyView(emptyView());
        // Every adapter registers this activity on the same RecyclerView; only the adapter
        // currently attached can trigger paging, and type tells onLoadMoreRequested which loader
        // to call.
        caseAdapter.setOnLoadMoreListener(this, rvContent);

        qaAdapter = new WordDataAdapter(R.layout.case_item, null, QA_TYPE);
        qaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null or empty replyData opens the question itself. Otherwise its first reply
                // opens as a REPLY.
                if (Collections.isEmpty(qaAdapter.getItem(position).replyData)) {
                    startActivity(QaDetailActivity.intentFor(SubscribeDetailActivity.this, qaAdapter.getData().get(position).postId, "QA"));
                } else {
                    startActivity(RorDetailActivity.intentFor(SubscribeDetailActivity.this, qaAdapter.getData().get(position).replyData.get(0).postId, "REPLY"));
                }
            }
        });
        qaAdapter.setEmptyView(emptyView());
        qaAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_more) {
                    // When the question has replies, the report targets the first reply's id,
                    // matching what the click handler opens.
                    if (Collections.isNotEmpty(qaAdapter.getItem(position).replyData))
                        showPopMenu(view, qaAdapter.getItem(position).replyData.get(0).postId, "POST");
                    else
                        showPopMenu(view, qaAdapter.getItem(position).postId, "POST");
                }
            }
        });
        qaAdapter.setOnLoadMoreListener(this, rvContent);

        // Both the news and the note adapter render in ARTICLE_TYPE mode; they differ only in
        // which request type fills them, NEWS for this one and ARTICLE for noteAdapter.
        newsAdapter = new WordDataAdapter(R.layout.case_item, null, ARTICLE_TYPE);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(PostDetailActivity.intentFor(SubscribeDetailActivity.this, newsAdapter.getData().get(position).postId, newsAdapter.getData().get(position).postType));
            }
        });
        newsAdapter.setEmptyView(emptyView());
        newsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_more) {
                    showPopMenu(view, newsAdapter.getItem(position).postId, "POST");
                }
            }
        });
        newsAdapter.setOnLoadMoreListener(this, rvContent);


        noteAdapter = new WordDataAdapter(R.layout.case_item, null, ARTICLE_TYPE);
        noteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(PostDetailActivity.intentFor(SubscribeDetailActivity.this, noteAdapter.getData().get(position).postId, noteAdapter.getData().get(position).postType));
            }
        });
        noteAdapter.setEmptyView(emptyView());
        noteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_more) {
                    showPopMenu(view, noteAdapter.getItem(position).postId, "POST");
                }
            }
        });
        noteAdapter.setOnLoadMoreListener(this, rvContent);

        // Course items open the player by courseId; this adapter has no more-button handler.
        courseAdapter = new CollegeAdapter(R.layout.college_item, null);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(CoursePlayActivity.intentFor(SubscribeDetailActivity.this, courseAdapter.getData().get(position).courseId));
            }
        });
        courseAdapter.setEmptyView(emptyView());
        courseAdapter.setOnLoadMoreListener(this, rvContent);

        // Holds a mix of SubscribeWord and SubscribeCourse items built in getDetailSubscribe; the
        // adapter picks the layout from each item's item type.
        allAdapter = new AllSubscribeAdapter(null);
        allAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item type 1 is the course layout registered in AllSubscribeAdapter, so the cast
                // to SubscribeCourse relies on that pairing.
                if (allAdapter.getData().get(position).getItemType() == 1) {
                    SubscribeCourse course = (SubscribeCourse) allAdapter.getData().get(position);
                    startActivity(CoursePlayActivity.intentFor(SubscribeDetailActivity.this, course.courseId));
                } else {
                    SubscribeWord word = (SubscribeWord) allAdapter.getData().get(position);
                    // A question in the mixed list is routed the same way as in qaAdapter: its
                    // first reply when replies exist, otherwise the question.
                    if (word.postType.equals(QA_TYPE)) {
                        if (Collections.isNotEmpty(word.replyData))
                            startActivity(RorDetailActivity.intentFor(SubscribeDetailActivity.this, word.replyData.get(0).postId, "REPLY"));
                        else
                            startActivity(QaDetailActivity.intentFor(SubscribeDetailActivity.this, word.postId, "QA"));
                    } else {
                        startActivity(PostDetailActivity.intentFor(SubscribeDetailActivity.this, word.postId, word.postType));
                    }
                }
            }
        });
        allAdapter.setEmptyView(emptyView());
        allAdapter.setOnLoadMoreListener(this, rvContent);
        // allAdapter is attached to match the initial type, then its first page is requested at
        // offset 0.
        rvContent.setAdapter(allAdapter);
        getDetailSubscribe();
        // The popup is built once and reused; its checkmark state persists between openings.
        pop = new ClassifyPop(this);
    }

    /**
     * Any item chosen from the inflated menu opens the report screen; the chosen item is not
     * checked.
     */
    private void showPopMenu(View v, final String targetId, final String targetType) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.report_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(ReportActivity.instance(SubscribeDetailActivity.this,targetId, targetType));
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    protected void bindListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is sized MATCH_PARENT in both directions, so centring it on llClassify
                // covers the whole window.
                pop.showAtLocation(llClassify, Gravity.CENTER, 0, 0);
            }
        });

        btSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request chosen depends on the local followed flag, which only changes after
                // the previous request succeeds; a tap while a request is in flight sends the same
                // request again.
                if (followed)
                    unSubscribe();
                else
                    setSubscribe();
            }
        });
    }

    private void initSubscribe() {
        // Requests the tag header for the current user; on success it fills the name, the follower
        // count and the button state, and on error the header keeps its layout defaults.
        RetrofitUtil.getApi().getDetailTag("Filtration", tPointId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<TagData>(this))
                .subscribe(new HttpObserver<TagData>() {
                    @Override
                    public void onNext(TagData data) {
                        super.onNext(data);
                        SubscribeDetailActivity.this.data = data;
                        tvSubscribe.setText(data.name);
                        // This label has the "人订阅" suffix. The subscribe and unsubscribe callbacks
                        // keep the same suffix.
                        tvCount.setText(data.followCount + "人订阅");
                        followed = data.followed;
                        setBtBg();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Keeps the button's selected state and label in step with followed; the selected flag lets
     * any state-list background on the button show the subscribed look.
     */
    private void setBtBg() {
        if (followed) {
            btSubscribe.setSelected(true);
            btSubscribe.setText("已订阅");
        } else {
            btSubscribe.setSelected(false);
            btSubscribe.setText("订阅标签");
        }
    }

    private void getDetailSubscribe() {
        // Loads the mixed list sorted by "CREATED_ON" from allBegin. Example: a first page of 10
        // items, 3 with postType COURSE, adds 3 SubscribeCourse and 7 SubscribeWord items, moves
        // allBegin from 0 to 10 and keeps paging on; a next page of 4 moves allBegin to 20 and
        // turns paging off.
        RetrofitUtil.getApi().getTagAllContent(allBegin, length, JslApplicationLike.me().getUserId(), ALL_TYPE, "CREATED_ON", tPointId,"App")
                .compose(new ObjTransform<ListTotalData<SimplePlatFormData>>(this))
                .subscribe(new HttpObserver<ListTotalData<SimplePlatFormData>>() {
                    @Override
                    public void onNext(ListTotalData<SimplePlatFormData> data) {
                        super.onNext(data);
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();

                        // The label shows the server's total for the tag, not the size of the
                        // page.
                        tvContentCount.setText("共" + data.total + "条内容");
                        allCount = data.total;
                        List<MultiItemEntity> temp = new ArrayList<>();
                        // The offset advances on every successful response, including an empty
                        // one.
                        allBegin = allBegin + length;
                        if (Collections.isNotEmpty(data.list)) {
                            // The list is serialised back to JSON so that each element can be
                            // decoded into the class its postType calls for: COURSE becomes
                            // SubscribeCourse, every other value SubscribeWord.
                            JsonArray jsonArray = parser.parse(gson.toJson(data.list)).getAsJsonArray();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject object = jsonArray.get(i).getAsJsonObject();
                                if (object.get("postType").getAsString().equals(COURSE_TYPE)) {
                                    temp.add(gson.fromJson(object, SubscribeCourse.class));
                                } else {
                                    temp.add(gson.fromJson(object, SubscribeWord.class));
                                }
                            }
                            allAdapter.addData(temp);
                            allAdapter.notifyDataSetChanged();
                        }
                        allAdapter.loadMoreComplete();
                        // A null list or a short page ends paging for the mixed list.
                        allAdapter.setEnableLoadMore(data.list != null && data.list.size() >= length);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The offset is unchanged on failure, so the retry offered by loadMoreFail
                        // requests the same page again.
                        allAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Serves the four word categories. It picks the offset that belongs to the current type and
     * requests pages sorted by "ACTION_ON"; for any other type the offset stays 0.
     */
    private void getWordSubscribe() {
        int start = 0;
        final String reqType = type;
        switch (type) {
            case CASE_TYPE:
                start = caseBegin;
                break;
            case QA_TYPE:
                start = qaBegin;
                break;
            case NEWS_TYPE:
                start = newsBegin;
                break;
            case ARTICLE_TYPE:
                start = articleBegin;
                break;
            default:
                break;
        }

        RetrofitUtil.getApi().getTagWordContent(start, length, JslApplicationLike.me().getUserId(), type, "ACTION_ON", tPointId,"App")
                .compose(new ObjTransform<ListTotalData<SimplePlatFormData>>(this))
                .subscribe(new HttpObserver<ListTotalData<SimplePlatFormData>>() {
                    @Override
                    public void onNext(ListTotalData<SimplePlatFormData> data) {
                        super.onNext(data);
                        tvContentCount.setText("共" + data.total + "条内容");
                        if (Collections.isNotEmpty(data.list)) {
                            // The category is captured when the request is made, so the page goes
                            // to the adapter and offset of the category that was requested.
                            switch (reqType) {
                                case CASE_TYPE:
                                    // Word offsets advance only when the page has items, unlike
                                    // the all and course loaders. Example: caseBegin 10 with a
                                    // page of 10 becomes 20, while an empty page leaves it at 10.
                                    caseBegin = caseBegin + length;
                                    caseAdapter.addData(data.list);
                                    caseAdapter.notifyDataSetChanged();
                                    break;
                                case QA_TYPE:
                                    qaBegin = qaBegin + length;
                                    qaAdapter.addData(data.list);
                                    qaAdapter.notifyDataSetChanged();
                                    break;
                                case NEWS_TYPE:
                                    newsBegin = newsBegin + length;
                                    newsAdapter.addData(data.list);
                                    newsAdapter.notifyDataSetChanged();
                                    break;
                                case ARTICLE_TYPE:
                                    articleBegin = articleBegin + length;
                                    noteAdapter.addData(data.list);
                                    noteAdapter.notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Completes the load and stores the total for the requested category.
                        // Example: a QA page of 10 keeps qaAdapter paging on, and a page of 3
                        // turns it off.
                        switch (reqType) {
                            case CASE_TYPE:
                                caseAdapter.loadMoreComplete();
                                caseAdapter.setEnableLoadMore(data.list.size() >= length);
                                caseCount = data.total;
                                break;
                            case QA_TYPE:
                                qaAdapter.loadMoreComplete();
                                qaAdapter.setEnableLoadMore(data.list.size() >= length);
                                qaCount = data.total;
                                break;
                            case NEWS_TYPE:
                                newsAdapter.loadMoreComplete();
                                newsAdapter.setEnableLoadMore(data.list.size() >= length);
                                newsCount = data.total;
                                break;
                            case ARTICLE_TYPE:
                                noteAdapter.loadMoreComplete();
                                noteAdapter.setEnableLoadMore(data.list.size() >= length);
                                articleCount = data.total;
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the requested category's adapter is marked failed; its offset is
                        // left where it was, so a retry fetches the same page.
                        switch (reqType) {
                            case CASE_TYPE:
                                caseAdapter.loadMoreFail();
                                break;
                            case QA_TYPE:
                                qaAdapter.loadMoreFail();
                                break;
                            case NEWS_TYPE:
                                newsAdapter.loadMoreFail();
                                break;
                            case ARTICLE_TYPE:
                                noteAdapter.loadMoreFail();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * As in the other loaders, loadMoreComplete and the paging switch are updated on every
     * response, even an empty one. The offset advances on every response.
     */
    private void getCourseSubscribe() {
        // Requests courses sorted by "HOT_COURSE" from courseBegin, so with length 10 the offsets
        // run 0, 10, 20 and so on.
        RetrofitUtil.getApi().getTagCourseContent(courseBegin, length, JslApplicationLike.me().getUserId(), COURSE_TYPE, "HOT_COURSE", tPointId,"App")
                .compose(new ObjTransform<ListTotalData<CourseDetail>>(this))
                .subscribe(new HttpObserver<ListTotalData<CourseDetail>>() {
                    @Override
                    public void onNext(ListTotalData<CourseDetail> data) {
                        super.onNext(data);
                        tvContentCount.setText("共" + data.total + "条内容");
                        courseBegin = courseBegin + length;
                        // Stored so the popup can show this total when the user returns to the
                        // course category.
                        courseCount = data.total;
                        if (Collections.isNotEmpty(data.list)) {
                            courseAdapter.addData(data.list);
                            courseAdapter.notifyDataSetChanged();
                        }
                        courseAdapter.loadMoreComplete();
                        // A null list or a short page ends paging for courses.
                        courseAdapter.setEnableLoadMore(data.list != null && data.list.size() >= length);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        courseAdapter.loadMoreFail();
                    }
                });
    }


    private void unSubscribe() {
        // The response body is ignored. On success the flag flips, the button restyles and the
        // cached count drops by one without a refetch, e.g. 12 becomes 11.
        RetrofitUtil.getApi().unSubscribe(JslApplicationLike.me().getUserId(), tPointId)
                .compose(new ApiTransform(SubscribeDetailActivity.this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        followed = false;
                        setBtBg();
                        if (data != null) {
                            data.followCount--;
                            tvCount.setText(data.followCount + "人订阅");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    private void setSubscribe() {
        // The subscribe call takes a list of tag ids; here it holds only this tag.
        List<String> list = new ArrayList<>();
        list.add(tPointId);
        RetrofitUtil.getApi().setLoginTag(JslApplicationLike.me().getUserId(), list)
                .compose(new ApiTransform(SubscribeDetailActivity.this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // Mirrors unSubscribe: the flag flips, the button restyles and the cached
                        // count rises by one, e.g. 12 becomes 13.
                        followed = true;
                        setBtBg();
                        if (data != null) {
                            data.followCount++;
                            tvCount.setText(data.followCount + "人订阅");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // The four word categories share one loader, which picks its offset from type; course and
        // all have their own loaders.
        switch (type) {
            case CASE_TYPE:
            case QA_TYPE:
            case NEWS_TYPE:
            case ARTICLE_TYPE:
                getWordSubscribe(); //文章
                break;
            case COURSE_TYPE:
                getCourseSubscribe();//课程
                break;
            case ALL_TYPE:
                getDetailSubscribe(); //全部列表
                break;
            default:
                break;
        }
    }

    /**
     * Created in setupRecyclerViews and null before it runs; each keeps its loaded pages while
     * another adapter is attached.
     */
    private WordDataAdapter caseAdapter;
    private WordDataAdapter qaAdapter;
    private WordDataAdapter newsAdapter;
    private WordDataAdapter noteAdapter;
    private CollegeAdapter courseAdapter;
    private AllSubscribeAdapter allAdapter;

    /**
     * Builds a new empty view on each call, so every adapter gets its own view instance, since an
     * Android view can have only one parent.
     */
    private RecycleEmptyView emptyView() {
        RecycleEmptyView view = new RecycleEmptyView(this);
        view.setTvEmpty("暂无数据");
        view.setIvEmpty(R.drawable.empty_subscribe);
        return view;
    }

    /**
     * Binds the mixed list, mapping item type 0 to the case layout and item type 1 to the course
     * layout.
     */
    private class AllSubscribeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        /**
         * This int COURSE_TYPE hides the outer String COURSE_TYPE inside this class, while QA_TYPE
         * here still means the outer string.
         */
        private final int WORD_TYPE = 0;
        private final int COURSE_TYPE = 1;

        private AllSubscribeAdapter(List<MultiItemEntity> data) {
            super(data);
            init();
        }

        private void init() {
            addItemType(WORD_TYPE, R.layout.case_item);
            addItemType(COURSE_TYPE, R.layout.college_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            // All binding is delegated to bindItem.
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, MultiItemEntity item) {
            switch (item.getItemType()) {
                case WORD_TYPE:
                    SubscribeWord word = (SubscribeWord) item;
                    // Case titles get a fixed prefix, and their more button is registered for
                    // child clicks.
                    if (word.postType.equals("CASE")) {
                        holder.setText(R.id.tv_title, "案例：" + word.title);
                        holder.addOnClickListener(R.id.iv_more);
                    } else if (word.postType.equals(QA_TYPE)) {
                        // A question with a non-zero reward gets the coin suffix built by qaTitle;
                        // a reward of 0 shows the plain title.
                        if (word.counter.rewardCoins != 0)
                            holder.setText(R.id.tv_title, qaTitle(word.title, word.counter.rewardCoins));
                        else
                            holder.setText(R.id.tv_title, word.title);
                    } else {
                        holder.setText(R.id.tv_title, word.title);
                    }
                    // The post's own counters are set first; a question with replies overwrites
                    // them below with the first reply's counts.
                    holder.setText(R.id.tv_comment, word.counter.replyCount + "")
                            .setText(R.id.tv_praise, word.counter.likeCount + "");

                    // The praise icon and colour follow the post's own liked flag, even when the
                    // counts shown come from a reply.
                    if (word.counter.liked) {
                        holder.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.already_praise));
                        holder.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.blue_dd));
                    } else {
                        holder.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.main_praise));
                        holder.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.gray_99));
                    }

                    //设置内容信息
                    ImageView view = holder.getView(R.id.iv_content);
                    if (word.postType.equals(QA_TYPE)) {
                        holder.addOnClickListener(R.id.iv_more);
                        if (Collections.isEmpty(word.replyData)) {
                            holder.setText(R.id.tv_content, "暂无回答，期待您的真知灼见。");
                            // setGone with false hides the counter row, so an unanswered question
                            // shows only the placeholder text.
                            holder.setGone(R.id.rl_count, false);
                            view.setVisibility(View.GONE);
                        } else {
                            SpannableString spannableString = new SpannableString(word.replyData.get(0).author.name +
                                    "：" + word.replyData.get(0).description);
                            // Colours the author name and the full-width colon. Example: a
                            // 4-character name plus the colon gives a span from 0 to 5, leaving
                            // the reply text in the default colour.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")),
                                    0, (word.replyData.get(0).author.name + "：").length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.tv_content, spannableString);
                            // An answered question shows the reply's replyCount and tickCount
                            // instead of the post's replyCount and likeCount.
                            holder.setText(R.id.tv_comment, word.replyData.get(0).counter.replyCount + "")
                                    .setText(R.id.tv_praise, word.replyData.get(0).counter.tickCount + "");

                            if (TextUtils.isEmpty(word.replyData.get(0).cover)) {
                                view.setVisibility(View.GONE);
                            } else {
                                view.setVisibility(View.VISIBLE);
                                PhotoLoader.displayCorner(mContext, view, word.replyData.get(0).cover);
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(word.cover)) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                            PhotoLoader.displayCorner(mContext, view, word.cover);
                        }
                        // The description is parsed as HTML and set only when it is not empty.
                        if (!TextUtils.isEmpty(word.description)) {
                            holder.setText(R.id.tv_content, Html.fromHtml(word.description));
                        }
                        holder.setText(R.id.tv_comment, word.counter.replyCount + "")
                                .setText(R.id.tv_praise, word.counter.likeCount + "");
                    }
                    // Every word item registers its more button, so child clicks reach the adapter
                    // for all post types.
                    holder.addOnClickListener(R.id.iv_more);
                    break;
                case COURSE_TYPE:
                    SubscribeCourse course = (SubscribeCourse) item;
                    holder.setText(R.id.tv_title, course.title);
                    // Only the exact string "0.00" counts as free; any other value, e.g. "9.90",
                    // is shown after the currency sign.
                    if (course.price.equals("0.00")) {
                        holder.setText(R.id.tv_price, "免费");
                    } else {
                        holder.setText(R.id.tv_price, "￥" + course.price);
                    }
                    holder.setText(R.id.tv_play_count, course.playCount + " 次播放");
                    ImageView cover = holder.getView(R.id.iv_cover);
                    PhotoLoader.displayCorner(mContext, cover, course.cover);
                    break;
                default:
                    break;
            }
        }

        private SpannableStringBuilder qaTitle(String content, int coins) {
            // Builds the title, two spaces and the coin count. Example: title "abc" (length 3)
            // with 50 coins gives "abc  50"; the size and colour spans cover 3 to 7, and the coin
            // image replaces the first space at 3 to 4.
            String qaCoins = "  " + coins;
            int length = content.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(content);
            spannableStringBuilder.append(qaCoins);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(mContext, R.drawable.gold_coins);
            // AbsoluteSizeSpan with a single argument reads 35 as pixels, not density-independent
            // units.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(35), length, length + qaCoins.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F36B08")), length, length + qaCoins.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(imageSpan, length, length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        }
    }

    /**
     * Full-screen category picker. Each of the six rows switches the list, and tapping the root
     * view outside the rows dismisses it.
     */
    private class ClassifyPop extends PopupWindow implements View.OnClickListener {

        private Context context;
        private ImageView ivAllSelect;
        private ImageView ivCaseSelect;
        private ImageView ivQaSelect;
        private ImageView ivNoteSelect;
        private ImageView ivNewsSelect;
        private ImageView ivCourseSelect;

        private ClassifyPop(Context context) {
            this.context = context;
            init();
        }

        private void init() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.subscribe_pop, null);
            setContentView(view);
            // MATCH_PARENT in both directions lets the root view fill the window, so a tap outside
            // the rows lands on rl_root.
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            view.findViewById(R.id.rl_sub_all).setOnClickListener(this);
            view.findViewById(R.id.rl_sub_case).setOnClickListener(this);
            view.findViewById(R.id.rl_sub_qa).setOnClickListener(this);
            view.findViewById(R.id.rl_sub_note).setOnClickListener(this);
            view.findViewById(R.id.rl_sub_news).setOnClickListener(this);
            view.findViewById(R.id.rl_sub_course).setOnClickListener(this);
            view.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ivAllSelect = view.findViewById(R.id.iv_all_select);
            ivCaseSelect = view.findViewById(R.id.iv_case_select);
            ivQaSelect = view.findViewById(R.id.iv_qa_select);
            ivNoteSelect = view.findViewById(R.id.iv_note_select);
            ivNewsSelect = view.findViewById(R.id.iv_news_select);
            ivCourseSelect = view.findViewById(R.id.iv_course_select);
        }

        @Override
        public void onClick(View v) {
            // All checkmarks are cleared first, so exactly one is visible after a row is tapped.
            setSelectGone();
            switch (v.getId()) {
                case R.id.rl_sub_all://全部
                    // Shows the cached total, which is still 0 for a category whose first page has
                    // not arrived.
                    tvContentCount.setText("共" + allCount + "条内容");
                    // type must be set before the load call, because getWordSubscribe reads it to
                    // choose the offset and the request type.
                    type = ALL_TYPE;
                    ivAllSelect.setVisibility(View.VISIBLE);
                    tvClassify.setText("全部");
                    rvContent.setAdapter(allAdapter);
                    // The first page is loaded only when the adapter is empty; otherwise its
                    // earlier pages and offset are kept, and scrolling continues from there.
                    if (Collections.isEmpty(allAdapter.getData()))
                        getDetailSubscribe();
                    break;
                case R.id.rl_sub_qa://问答
                    type = QA_TYPE;
                    tvContentCount.setText("共" + qaCount + "条内容");
                    rvContent.setAdapter(qaAdapter);
                    ivQaSelect.setVisibility(View.VISIBLE);
                    tvClassify.setText("问答");
                    if (Collections.isEmpty(qaAdapter.getData()))
                        getWordSubscribe();
                    break;
                case R.id.rl_sub_case://案例
                    type = CASE_TYPE;
                    tvContentCount.setText("共" + caseCount + "条内容");
                    rvContent.setAdapter(caseAdapter);
                    ivCaseSelect.setVisibility(View.VISIBLE);
                    tvClassify.setText("案例");
                    if (Collections.isEmpty(caseAdapter.getData()))
                        getWordSubscribe();
                    break;
                case R.id.rl_sub_note://帖子
                    type = ARTICLE_TYPE;
                    tvContentCount.setText("共" + articleCount + "条内容");
                    rvContent.setAdapter(noteAdapter);
                    ivNoteSelect.setVisibility(View.VISIBLE);
                    tvClassify.setText("帖子");
                    if (Collections.isEmpty(noteAdapter.getData()))
                        getWordSubscribe();
                    break;
                case R.id.rl_sub_news://资讯
                    type = NEWS_TYPE;
                    tvContentCount.setText("共" + newsCount + "条内容");
                    rvContent.setAdapter(newsAdapter);
                    tvClassify.setText("资讯");
                    ivNewsSelect.setVisibility(View.VISIBLE);
                    if (Collections.isEmpty(newsAdapter.getData()))
                        getWordSubscribe();
                    break;
                case R.id.rl_sub_course://课程
                    type = COURSE_TYPE;
                    tvContentCount.setText("共" + courseCount + "条内容");
                    rvContent.setAdapter(courseAdapter);
                    tvClassify.setText("课程");
                    ivCourseSelect.setVisibility(View.VISIBLE);
                    if (Collections.isEmpty(courseAdapter.getData()))
                        getCourseSubscribe();
                    break;
                default:
                    break;
            }
            // The popup closes after any row is tapped, including an unknown id.
            dismiss();
        }

        /**
         * Hides all six checkmarks; onClick then shows only the selected one.
         */
        private void setSelectGone() {
            ivAllSelect.setVisibility(View.GONE);
            ivCourseSelect.setVisibility(View.GONE);
            ivNewsSelect.setVisibility(View.GONE);
            ivNoteSelect.setVisibility(View.GONE);
            ivQaSelect.setVisibility(View.GONE);
            ivCaseSelect.setVisibility(View.GONE);
        }
    }
}
