/*
 * Shows one major's page: a header from the detail request, an influence strip of six avatar
 * slots, pinned top posts, and a three-page pager of 精华, 最新发布 and 最新评论 lists that share one tag
 * bar and one type popup. initData wires the adapters and listeners, then starts the influence,
 * detail and first 最新发布 requests; getDetail's success then starts getTop. The paging fields
 * (begin, length, queryType, contentType, selectTag) are shared by every list request, and
 * listRequestSeq lets only the latest reply reach the adapter for the pager's current page. The 精华
 * page instead caches one MajorCreamData and swaps between its four sublists locally.
 */
package cn.elvenia.jishulink.ui.major;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.ArticleMajorAdapter;
import cn.elvenia.jishulink.adapter.salvage.ViewAdapter;
import cn.elvenia.jishulink.eventdto.MajorActionEvent;
import cn.elvenia.jishulink.model.entity.HotArticleData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.MajorCreamData;
import cn.elvenia.jishulink.model.entity.MajorInfluenceData;
import cn.elvenia.jishulink.model.entity.MajorTagData;
import cn.elvenia.jishulink.model.entity.NewMajorData;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.dialog.PublishDialog;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.DensityUtil;
import cn.elvenia.jishulink.utils.FastBlur;
import cn.elvenia.jishulink.utils.Image.CenterAlignImageSpan;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.BottomDialog;
import cn.elvenia.jishulink.view.ChooseMajorTypePop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

/**
 * Screen for a single major, opened through getInstance with a majorId extra; the layout comes
 * from getLayoutId, and the base class is expected to call initViews, initData and initListeners.
 */
public class MajorDetailActivity extends BaseLayoutActivity {
    /**
     * Horizontal strip of related majors; tapping an item opens another instance of this screen
     * for that topic id.
     */
    private ArticleMajorAdapter relativeAdapter;
    /**
     * The same adapter class is used for pages 0 and 1, and its rows style themselves from the tab
     * that is selected at bind time.
     */
    private MajorPostAdapter creamAdapter;
    private MajorPostAdapter publishAdapter;
    /**
     * Rows on page 2, which add the reply and its reply time to each row.
     */
    private CommentAdapter commentAdapter;


    /**
     * Popup that picks the 精华 duration on page 0 and the content type on pages 1 and 2; its
     * listener is created after the tab listener, which calls setType on it.
     */
    private ChooseMajorTypePop chooseMajorTypePop;

    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private ConstraintLayout clHead;
    private View viewBg;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivMajor;
    private TextView tvMajorName;
    private ImageView ivCover;
    private ImageView ivAvatar;
    private TextView tvUserName;
    private Button btFollow;
    private RecyclerView rvRelative;
    private RecyclerView rvTop;
    private RecyclerView rvTag;
    private TabLayout tabLayout;
    private ImageView ivType;
    private LinearLayout llRelative;
    private ConstraintLayout clTag;
    private ImageView ivShare;
    private ImageView ivPublish;
    private ImageView ivSearch;
    private CoordinatorLayout coor;

    private ImageView ivAvatar1;
    private ImageView ivAvatar2;
    private ImageView ivAvatar3;
    private ImageView ivAvatar4;
    private ImageView ivAvatar5;
    private ImageView ivAvatar6;
    /**
     * Built in initData from the six ivAvatar fields so getInfluenceList can index them in order;
     * index i holds the i-th influence entry.
     */
    private ImageView avatars[];
    private LinearLayout llInfluence;
    private ImageView ivIcon;
    private ConstraintLayout clInfluence;


    /**
     * Read from the intent in initData, and required: an empty value finishes the screen before
     * any request is made.
     */
    private String majorId;
    /**
     * Null until getDetail succeeds; the follow button, share button and beginShare all check it
     * before use.
     */
    private NewMajorData detail;

    /**
     * Server sort key for getList: "essence" on tab 0, "newest" on tab 1 and "latest_reply" on tab
     * 2, set in onTabSelected and at the end of initData.
     */
    private String queryType = "essence";
    /**
     * Offset of the next page; it is reset to 0 before each fresh load and grows by length after
     * every reply, including empty ones.
     */
    private int begin = 0;
    /**
     * Page size sent with each list request and added to begin; with 20, the first request uses
     * begin 0 and the second uses begin 20.
     */
    private int length = 20;
    /**
     * Number of the latest list request. Responses to earlier requests are dropped.
     */
    private int listRequestSeq = 0;
    /**
     * Content-type filter from the popup for pages 1 and 2; getList sends no filter while it is
     * "all".
     */
    private String contentType = "all";

    /**
     * Ids of the four 精华 type tags; they select which MajorCreamData sublist the cream adapter
     * shows.
     */
    private final String cream_post = "post";
    private final String cream_video = "video";
    private final String cream_qa = "qa";
    private final String cream_doc = "doc";

    /**
     * Time window passed to getMajorGoodList; it changes only through the popup while tab 0 is
     * selected.
     */
    private String duration = "all";
    /**
     * Cached 精华 reply; while it is non-null, tag clicks and returns to tab 0 reuse it instead of
     * requesting again.
     */
    private MajorCreamData creamData;

    /**
     * Tag shown as selected; MajorTagAdapter compares it by reference, so it must always be one of
     * the objects held in tagList or creamTypeList.
     */
    private MajorTagData selectTag;

    private MajorTagAdapter majorTagAdapter;
    private TopAdapter topAdapter;
    /**
     * Tag bar for pages 1 and 2; index 0 is always the "全部" tag with id "-1", and getDetail
     * appends the server's filter tags after it.
     */
    private List<MajorTagData> tagList = new ArrayList<>();
    /**
     * Tag bar for page 0: the four 精华 types and no "全部" entry.
     */
    private List<MajorTagData> creamTypeList = new ArrayList<>();
    private CoordinatorLayout coordinatorLayout;

    /**
     * Builds the intent this screen expects, with the major id under the "majorId" key that
     * initData reads.
     */
    public static Intent getInstance(Context context, String majorId) {
        return new Intent(context, MajorDetailActivity.class).putExtra("majorId", majorId);
    }

    /**
     * Binds every view field to the activity_major_detail layout; initData depends on these being
     * set first, starting with the avatars array.
     */
    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        clHead = (ConstraintLayout) findViewById(R.id.cl_head);
        viewBg = findViewById(R.id.view_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivMajor = (ImageView) findViewById(R.id.iv_major);
        tvMajorName = (TextView) findViewById(R.id.tv_major_name);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        btFollow = (Button) findViewById(R.id.bt_follow);
        rvRelative = (RecyclerView) findViewById(R.id.rv_relative);
        rvTop = (RecyclerView) findViewById(R.id.rv_top);
        rvTag = (RecyclerView) findViewById(R.id.rv_tag);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ivType = (ImageView) findViewById(R.id.iv_type);
        llRelative = (LinearLayout) findViewById(R.id.ll_relative);
        clTag = (ConstraintLayout) findViewById(R.id.cl_tag);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivPublish = (ImageView) findViewById(R.id.iv_publish);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        coor = (CoordinatorLayout) findViewById(R.id.coor);
        ivAvatar1 = (ImageView) findViewById(R.id.iv_avatar1);
        ivAvatar2 = (ImageView) findViewById(R.id.iv_avatar2);
        ivAvatar3 = (ImageView) findViewById(R.id.iv_avatar3);
        ivAvatar4 = (ImageView) findViewById(R.id.iv_avatar4);
        ivAvatar5 = (ImageView) findViewById(R.id.iv_avatar5);
        ivAvatar6 = (ImageView) findViewById(R.id.iv_avatar6);
        llInfluence = (LinearLayout) findViewById(R.id.ll_influence);
        ivIcon = (ImageView) findViewById(R.id.icon);
        clInfluence = (ConstraintLayout) findViewById(R.id.cl_influence);

    }

    /**
     * Sets up the adapters, tag lists, pager and popup, then starts the first requests. The pager
     * is moved to page 1 before the tab listener is registered, so the end of this method repeats
     * the tab-1 setup by hand.
     */
    @Override
    protected void initData() {
        avatars = new ImageView[]{ivAvatar1, ivAvatar2, ivAvatar3, ivAvatar4, ivAvatar5, ivAvatar6};
        // Everything below uses majorId in requests, so an empty id closes the screen and returns
        // at once.
        majorId = getIntent().getStringExtra("majorId");
        if (TextUtils.isEmpty(majorId)) {
            finish();
            return;
        }
        // Related majors scroll sideways; each click starts a new MajorDetailActivity for the
        // tapped topic, stacking screens.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        rvRelative.setLayoutManager(linearLayoutManager);
        relativeAdapter = new ArticleMajorAdapter();
        relativeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(MajorDetailActivity.getInstance(MajorDetailActivity.this, relativeAdapter.getItem(position).getTopicId()));
            }
        });
        rvRelative.setAdapter(relativeAdapter);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTop.setLayoutManager(layoutManager);


        // The four 精华 type tags use the cream_* ids, and the fifth tag, id "-1" named "全部", heads
        // the list-page tag bar; getList treats "-1" as no tag filter.
        MajorTagData tagData = new MajorTagData();
        tagData.id = cream_post;
        tagData.filterName = "文章";
        MajorTagData tagData1 = new MajorTagData();
        tagData1.id = cream_video;
        tagData1.filterName = "视频";
        MajorTagData tagData2 = new MajorTagData();
        tagData2.id = cream_qa;
        tagData2.filterName = "问答";
        MajorTagData tagData3 = new MajorTagData();
        tagData3.id = cream_doc;
        tagData3.filterName = "文档";
        MajorTagData tagData4 = new MajorTagData();
        tagData4.id = "-1";
        tagData4.filterName = "全部";
        creamTypeList.add(tagData);
        creamTypeList.add(tagData1);
        creamTypeList.add(tagData2);
        creamTypeList.add(tagData3);
        // Starts on "全部" because the first page shown is the 最新发布 list.
        selectTag = tagData4;
        topAdapter = new TopAdapter();
        // A pinned item opens the Q&A detail when its contentType is "QUESTION"; every other type
        // opens the post detail with that type.
        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (topAdapter.getItem(position).contentType.equals("QUESTION")) {
                    startActivity(QaDetailActivity.intentFor(MajorDetailActivity.this, topAdapter.getItem(position).contentId, "QA"));
                } else {
                    startActivity(PostDetailActivity.intentFor(MajorDetailActivity.this, topAdapter.getItem(position).contentId, topAdapter.getItem(position).contentType));
                }
            }
        });
        rvTop.setAdapter(topAdapter);


        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        rvTag.setLayoutManager(layoutManager1);
        majorTagAdapter = new MajorTagAdapter();
        // tagList holds only "全部" until getDetail appends the server tags.
        tagList.add(tagData4);
        majorTagAdapter.setNewData(tagList);
        // A tag tap stores the tapped object as selectTag and rebinds every chip, so exactly one
        // chip shows as selected.
        majorTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectTag = majorTagAdapter.getItem(position);
                majorTagAdapter.notifyDataSetChanged();
                // On 精华 a cached reply is only re-sliced by type with no request; otherwise the
                // list restarts from offset 0 with the new tag.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    if (creamData != null) {
                        if (selectTag.id.equals(cream_post)) {
                            creamAdapter.setNewData(creamData.posts);
                        } else if (selectTag.id.equals(cream_doc)) {
                            creamAdapter.setNewData(creamData.docs);
                        } else if (selectTag.id.equals(cream_qa)) {
                            creamAdapter.setNewData(creamData.qas);
                        } else if (selectTag.id.equals(cream_video)) {
                            creamAdapter.setNewData(creamData.videos);
                        }
                    } else {
                        getCreamList();
                    }
                } else {
                    begin = 0;
                    setNewNull();
                    getList();
                }
            }
        });
        rvTag.setAdapter(majorTagAdapter);


        // Three pages in order: 精华 (index 0), 最新发布 (index 1), 最新评论 (index 2); getNewAdapter and
        // setNewNull rely on this order.
        List<View> views = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add("精华");
        titles.add("最新发布");
        titles.add("最新评论");

        RecyclerView creamView = new RecyclerView(this);
        creamAdapter = new MajorPostAdapter();
        creamView.setLayoutManager(new LinearLayoutManager(this));
        creamView.setAdapter(creamAdapter);


        RecyclerView recyclerView = new RecyclerView(this);
        publishAdapter = new MajorPostAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(publishAdapter);
        // Load-more on pages 1 and 2 calls getList, which continues from begin with the current
        // tag, type and queryType.
        publishAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList();
            }
        }, recyclerView);


        RecyclerView recyclerView1 = new RecyclerView(this);
        commentAdapter = new CommentAdapter();
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        recyclerView1.setAdapter(commentAdapter);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList();
            }
        }, recyclerView1);

        views.add(creamView);
        views.add(recyclerView);
        views.add(recyclerView1);

        // All three lists share one click router keyed on contentType.
        setAdapterClick(creamAdapter);
        setAdapterClick(publishAdapter);
        setAdapterClick(commentAdapter);

        // Titles are paired with the views by index, and setupWithViewPager builds the tabs from
        // them.
        ViewAdapter viewAdapter = new ViewAdapter(views, titles);
        viewPager.setAdapter(viewAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The jump to page 1 without animation happens before the listener below exists, so
        // onTabSelected does not run for it.
        viewPager.setCurrentItem(1, false);
        // On each tab change this sets queryType, the popup mode and the type icon, then clears
        // the new page and loads it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 gives the popup the cream duration; tabs 1 and 2 give it contentType, so
                // the popup reopens showing the current choice.
                switch (tab.getPosition()) {
                    case 0:
                        queryType = "essence";
                        ivType.setImageDrawable(getResources().getDrawable(R.drawable.ic_cream));
                        chooseMajorTypePop.setType(0, duration);
                        ivIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        queryType = "newest";
                        ivType.setImageDrawable(getResources().getDrawable(R.drawable.ic_list2));
                        chooseMajorTypePop.setType(1, contentType);
                        ivIcon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        queryType = "latest_reply";
                        ivType.setImageDrawable(getResources().getDrawable(R.drawable.ic_list2));
                        chooseMajorTypePop.setType(1, contentType);
                        ivIcon.setVisibility(View.VISIBLE);
                        break;

                }
                // Clearing and resetting happen before any reload, and a list request still in
                // flight is superseded, so a late page cannot be added to this tab's rows.
                setNewNull();
                begin = 0;
                listRequestSeq++;
                // List pages always restart on "全部"; the tag bar is hidden when "全部" is the only
                // tag.
                if (tab.getPosition() != 0) {
                    selectTag = tagList.get(0);
                    if (tagList.size() == 1) {
                        clTag.setVisibility(View.GONE);
                    } else {
                        clTag.setVisibility(View.VISIBLE);
                    }
                    majorTagAdapter.setNewData(tagList);
                    getList();
                } else {
                    // Page 0 always shows the type bar and selects "文章", the first cream type, and
                    // reuses the cached reply when there is one.
                    clTag.setVisibility(View.VISIBLE);
                    selectTag = creamTypeList.get(0);
                    majorTagAdapter.setNewData(creamTypeList);
                    if (creamData != null) {
                        if (selectTag.id.equals(cream_post)) {
                            creamAdapter
                                    .setNewData(creamData.posts);
                        } else if (selectTag.id.equals(cream_doc)) {
                            creamAdapter.setNewData(creamData.docs);
                        } else if (selectTag.id.equals(cream_qa)) {
                            creamAdapter.setNewData(creamData.qas);
                        } else if (selectTag.id.equals(cream_video)) {
                            creamAdapter.setNewData(creamData.videos);
                        }
                    } else {
                        getCreamList();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A popup choice on tab 0 stores the duration and refetches 精华. On the other tabs it
        // clears the page, stores the type and restarts paging from 0.
        chooseMajorTypePop = new ChooseMajorTypePop(this, new ChooseMajorTypePop.OnChooseMajorTypeListener() {
            @Override
            public void onChooseMajorType(String s) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    duration = s;
                    getCreamList();
                } else {
                    setNewNull();
                    contentType = s;
                    begin = 0;
                    getList();
                }

            }
        });

        // The influence and detail requests run in parallel with the first list request; getTop
        // runs later, from getDetail's success.
        getInfluenceList();
        getDetail();

        // Repeats what onTabSelected would do for tab 1, because the earlier setCurrentItem(1) ran
        // before the listener was added.
        queryType = "newest";
        ivType.setImageDrawable(getResources().getDrawable(R.drawable.ic_list2));
        chooseMajorTypePop.setType(1, contentType);
        ivIcon.setVisibility(View.VISIBLE);

        // tagList still holds only "全部" here, so the tag bar starts hidden; getDetail shows it if
        // it adds tags.
        selectTag = tagList.get(0);
        if (tagList.size() == 1) {
            clTag.setVisibility(View.GONE);
        } else {
            clTag.setVisibility(View.VISIBLE);
        }
        majorTagAdapter.setNewData(tagList);
        getList();
    }

    /**
     * Click and scroll listeners; these are the only paths to the influence list, publish dialog,
     * share, search, type popup, back and follow actions.
     */
    @Override
    protected void initListeners() {
        llInfluence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MajorInfluenceActivity.getInstance(MajorDetailActivity.this, majorId));
            }
        });
        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishDialog.newInstance().show(getSupportFragmentManager(), "publish");
            }
        });
        // Sharing does nothing until the detail reply has arrived.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail != null) {
                    beginShare();
                }
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MajorDetailActivity.this.startActivity(MajorSearchActivity.getInstance(MajorDetailActivity.this, 1, majorId));
            }
        });
        ivType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseMajorTypePop.showAtLocation(viewPager, Gravity.CENTER, 0, 0);
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Collapse distance of 100dp, in pixels, at which the toolbar background and title become
        // visible.
        int totalDistance = DensityUtil.dip2px(this, 100f);
        // i is the app bar offset, which is 0 when expanded and negative as it collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Above the threshold the title bar stays transparent. Below it the integer
                // division gives at least 1, so alpha is 1; for example, totalDistance 300 and i
                // -450 give 450 / 300 = 1.
                if (i > -totalDistance) {
                    viewBg.setAlpha(0f);
                    tvTitle.setAlpha(0f);
                } else if (i <= -totalDistance) {
                    int range = -i;
                    float e = (range / totalDistance) > 1 ? 1 : range / totalDistance;
                    viewBg.setAlpha(e);
                    tvTitle.setAlpha(e);
                } else {
                    if (viewBg.getAlpha() == 1) {
                        return;
                    }
                    viewBg.setAlpha(1);
                    tvTitle.setAlpha(1);
                }

            }
        });
        // getFollow() == 1 means the user already follows the major, so a tap unfollows; before
        // the detail reply arrives, a tap only shows a loading toast.
        btFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    if (detail.getFollow() == 1) {
                        unfollow();
                    } else {
                        follow();
                    }
                } else ToastInstance.ShowText("数据加载中");
            }
        });
    }

    /**
     * Empties the publish or comment adapter for the pager's current page before a fresh load, so
     * getList's addData starts from an empty list; page 0 is left alone because it is filled with
     * setNewData.
     */
    private void setNewNull() {
        switch (viewPager.getCurrentItem()) {
            case 1:
                publishAdapter.setNewData(null);
                break;
            case 2:
                commentAdapter.setNewData(null);
                break;
            default:
                break;

        }
    }

    /**
     * Fills the influence avatars and hides the whole block when the list is empty or the request
     * fails.
     */
    private void getInfluenceList() {
        RetrofitUtil.getApi()
                .getMajorInfluenceList(majorId, "topic", 6, "total", "influenceScore", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<List<MajorInfluenceData>>() {
                    @Override
                    public void onNext(List<MajorInfluenceData> datas) {
                        super.onNext(datas);
                        // The first n slots get an avatar and a link to that user's profile, and
                        // the remaining slots are hidden; with 4 entries, slots 0–3 are filled and
                        // slots 4 and 5 are gone. The 6 in the request matches the six slots.
                        if (datas.size() != 0) {
                            int i = 0;
                            for (; i < datas.size(); i++) {
                                PhotoLoader.displayRound(MajorDetailActivity.this, avatars[i], datas.get(i).avatar);
                                // The user id is copied into a local per iteration so each click
                                // listener keeps its own user.
                                String userId = datas.get(i).userId;
                                avatars[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(OtherFileActivity.intentFor(MajorDetailActivity.this, userId));
                                    }
                                });
                            }
                            for (; i < avatars.length; i++) {
                                avatars[i].setVisibility(View.GONE);
                            }

                        } else {
                            clInfluence.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        clInfluence.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Routes a tapped row by contentType: COURSE opens the player, QUESTION opens the Q&A detail,
     * five article-like types open the post detail, and any other type does nothing.
     */
    private void setAdapterClick(BaseQuickAdapter<HotArticleData, BaseViewHolder> articleAdapter) {
        articleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HotArticleData articleData = articleAdapter.getItem(position);
                if (articleData != null) {
                    switch (articleData.contentType) {
                        case "COURSE":
                            startActivity(CoursePlayActivity.intentFor(MajorDetailActivity.this, articleData.contentId));
                            break;
                        case "QUESTION":
                            startActivity(QaDetailActivity.intentFor(MajorDetailActivity.this, articleData.contentId, "QA"));
                            break;
                        case "NEWS":
                        case "TRAINING":
                        case "ARTICLE":
                        case "DOC":
                        case "CASE":
                            startActivity(PostDetailActivity.intentFor(MajorDetailActivity.this, articleData.contentId, articleData.contentType));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Loads the cover image on an io thread, redraws it into a new ARGB_8888 bitmap and blurs it
     * with radius 10, then sets the result on ivCover on the main thread. lifecycleFilter drops
     * the result if it passes nothing, and errors are ignored, leaving the image PhotoLoader
     * already put there.
     */
    public void blur(String url) {
        Observable
                .create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        Bitmap bmp = PhotoLoader.getBitmap2(MajorDetailActivity.this, url);
                        // The bitmap is copied into a newly created ARGB_8888 bitmap, drawn with
                        // bitmap filtering, before FastBlur works on it.
                        Bitmap background = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(background);
                        Paint paint = new Paint();
                        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                        canvas.drawBitmap(bmp, 0, 0, paint);
                        bmp = FastBlur.doBlur(background, 10, true);
                        emitter.onNext(bmp);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lifecycleFilter())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        ivCover.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Loads the major's header data and keeps it in detail for follow and share. It fills the
     * title, cover, blurred cover, moderator, related majors, follow label and filter tags, then
     * chains getTop.
     */
    public void getDetail() {
        RetrofitUtil.getApi().getMajorDetail(JslApplicationLike.me().getUserId(), majorId)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<NewMajorData>() {
                    @Override
                    public void onNext(NewMajorData detailData) {
                        super.onNext(detailData);
                        detail = detailData;
                        tvTitle.setText(detailData.getTopicName());
                        // ivCover first shows the plain cover or the default drawable; the blur
                        // started below replaces it when it finishes.
                        PhotoLoader.display(MajorDetailActivity.this, ivMajor, detailData.getCover(), R.drawable.ic_major_defalt_cover);
                        tvMajorName.setText(detailData.getTopicName());
                        PhotoLoader.display(MajorDetailActivity.this, ivCover, detailData.getCover(), R.drawable.ic_major_defalt_cover);
                        if (!TextUtils.isEmpty(detailData.getCover()))
                            blur(detailData.getCover());
                        if (detailData.getModerator() != null) {
                            PhotoLoader.displayRound(MajorDetailActivity.this, ivAvatar, detailData.getModerator().avatar);
                            tvUserName.setText(detailData.getModerator().realName);
                        }
                        // Hides the related-major strip when there are none; the adapter still
                        // receives the value, which may be null.
                        if (detailData.getRelateTopics() == null || detailData.getRelateTopics().size() == 0)
                            llRelative.setVisibility(View.GONE);
                        relativeAdapter.setNewData(detailData.getRelateTopics());
                        if (detailData.getFollow() == 1) {
                            btFollow.setText("取消关注");
                        } else {
                            btFollow.setText("关注");
                        }
                        // Appended after "全部". If a list page is showing, the tag bar is shown
                        // and refreshed at once.
                        if (detailData.getFilterTags() != null && detailData.getFilterTags().size() > 0) {
                            tagList.addAll(detailData.getFilterTags());
                            if (tabLayout.getSelectedTabPosition() != 0) {
                                clTag.setVisibility(View.VISIBLE);
                                majorTagAdapter.setNewData(tagList);
                            }
                        }
                        getTop();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * Loads the pinned posts; an empty reply hides the pinned list, and either way tab 1 is then
     * selected.
     */
    private void getTop() {
        RetrofitUtil.getApi().getMajorTopContent(majorId)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<HotArticleData>>() {
                    @Override
                    public void onNext(List<HotArticleData> datas) {
                        super.onNext(datas);
                        if (datas.size() == 0) {
                            rvTop.setVisibility(View.GONE);
                        } else {
                            topAdapter.setNewData(datas);
                        }
                        // If the user moved to another tab while the requests ran, this brings
                        // them back to 最新发布 and the tab listener reloads it.
                        tabLayout.getTabAt(1).select();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The list is already requested from initData, so nothing reloads here.
                    }

                });

    }


    /**
     * Fetches up to 10 entries per type for the current duration and shows the sublist that
     * matches selectTag. A selectTag from tagList, such as "-1", matches none of the four ids and
     * leaves the list unchanged.
     */
    private void getCreamList() {
        RetrofitUtil.getApi().getMajorGoodList(duration, 10, majorId)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<MajorCreamData>() {
                    @Override
                    public void onNext(MajorCreamData data) {
                        super.onNext(data);
                        // The whole reply is cached, so later type switches on tab 0 need no
                        // request.
                        creamData = data;
                        if (selectTag.id.equals(cream_post)) {
                            creamAdapter.setNewData(creamData.posts);
                        } else if (selectTag.id.equals(cream_doc)) {
                            creamAdapter.setNewData(creamData.docs);
                        } else if (selectTag.id.equals(cream_qa)) {
                            creamAdapter.setNewData(creamData.qas);
                        } else if (selectTag.id.equals(cream_video)) {
                            creamAdapter.setNewData(creamData.videos);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * On success, marks detail as followed and posts a MajorActionEvent with code 0, then switches
     * the button to 取消关注; on failure the button keeps its label.
     */
    private void follow() {
        RetrofitUtil.getApi()
                .followMajor(JslApplicationLike.me().getUserId(), majorId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        if (detail != null) {
                            detail.setFollow(1);
                            EventBus.getDefault().post(new MajorActionEvent(0, detail));
                        }
                        btFollow.setText("取消关注");
                        ToastInstance.ShowText("关注成功。");
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * Mirror of follow: on success the button reads 关注, detail is set to 0, and the
     * MajorActionEvent carries code 1.
     */
    private void unfollow() {
        RetrofitUtil.getApi()
                .unfollowMajor(JslApplicationLike.me().getUserId(), majorId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        btFollow.setText("关注");
                        if (detail != null) {
                            detail.setFollow(0);
                            EventBus.getDefault().post(new MajorActionEvent(1, detail));
                        }
                        ToastInstance.ShowText("您已取消关注。");
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }


    /**
     * Maps the pager's current page to its adapter; page 0 and any other index fall back to
     * creamAdapter.
     */
    private BaseQuickAdapter<HotArticleData, BaseViewHolder> getNewAdapter() {
        switch (viewPager.getCurrentItem()) {
            case 1:
                return publishAdapter;
            case 2:
                return commentAdapter;
            default:
                return creamAdapter;

        }
    }

    /**
     * Requests one page from begin for the current queryType, tag and type, and appends it to the
     * adapter of the pager's current page.
     */
    private void getList() {
        // The "全部" tag (id "-1") and a null selectTag both send no tag filter; any other tag sends
        // its id.
        String searchTag = null;
        if (selectTag != null) {
            if (!selectTag.id.equals("-1")) {
                searchTag = selectTag.id;
            }

        }
        String filterType = null;
        if (!contentType.equals("all")) {
            filterType = contentType;
        }
        // Each call claims a new sequence number; a later getList, or a tab change, makes this
        // request stale.
        final int requestSeq = ++listRequestSeq;
        RetrofitUtil.getApi().getMajorContentList(begin, length, queryType, searchTag, majorId, filterType)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ListTotalData<HotArticleData>>() {
                    @Override
                    public void onNext(ListTotalData<HotArticleData> datas) {
                        super.onNext(datas);
                        // A response superseded by a later request is dropped, so the adapter
                        // resolved here is the one the request was sent for.
                        if (requestSeq != listRequestSeq) return;
                        getNewAdapter().loadMoreComplete();
                        // The offset moves forward even when the page is empty, and loadMoreEnd
                        // then stops further load-more calls for this list.
                        begin += length;
                        if (datas.list == null || datas.list.size() == 0) {
                            getNewAdapter().loadMoreEnd();
                        } else {
                            getNewAdapter().addData(datas.list);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (requestSeq != listRequestSeq) return;
                        // A stale failure is ignored too; a current one lets the adapter offer a
                        // retry of load-more.
                        getNewAdapter().loadMoreFail();
                    }
                });
    }

    /**
     * Rows without a case do nothing.
     */
    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_with_weibo_layout:
                    OpenShare.shareMajor(OpenShare.SHARE_WEIBO, MajorDetailActivity.this, detail);
                    break;
                case R.id.share_with_qq_layout:
                    OpenShare.shareMajor(OpenShare.SHARE_QQ, MajorDetailActivity.this, detail);
                    break;
                case R.id.share_with_qqzone_layout:
                    OpenShare.shareMajor(OpenShare.SHARE_QQ_ZONE, MajorDetailActivity.this, detail);
                    break;
                case R.id.share_wechat_layout:
                    OpenShare.shareMajor(OpenShare.SHARE_WE_CHAT, MajorDetailActivity.this, detail);
                    break;
                case R.id.share_friends_in_wechat_layout:
                    OpenShare.shareMajor(OpenShare.SHARE_WE_CHAT_TIMELINE, MajorDetailActivity.this, detail);
                    break;
            }
        }
    };

    /**
     * Shows the share sheet with the delete row hidden and every share row wired to
     * shareOnClickListener; does nothing before detail is loaded.
     */
    private void beginShare() {

        if (detail == null) {
            return;
        }

        final BottomDialog dialog = new BottomDialog(this);
        dialog.setLayout(R.layout.dialog_share_layout);
        dialog.show();
        dialog.findViewById(R.id.delete_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.share_wechat_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_friends_in_wechat_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_with_qq_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_with_qqzone_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_with_weibo_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_with_email_layout).setOnClickListener(shareOnClickListener);
        dialog.findViewById(R.id.share_im_layout).setOnClickListener(shareOnClickListener);
        // Cancel only dismisses the sheet; the sheet is a local, so each tap on share builds a new
        // one.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Row adapter for 最新评论; rows use item_hot_post2 like MajorPostAdapter but show the latest
     * reply under the title and the time of that reply.
     */
    public class CommentAdapter extends BaseQuickAdapter<HotArticleData, BaseViewHolder> {

        public CommentAdapter() {
            super(R.layout.item_hot_post2, null);
        }

        /**
         * Binds one row. Views are recycled, so every branch sets visibility both ways and resets
         * the count icon before the per-type overrides.
         */
        protected void convertComment(BaseViewHolder helper, HotArticleData item) {
            helper.setGone(R.id.tv_name, false)
                    .setGone(R.id.iv_avatar, false);
            helper.setGone(R.id.cl_content, true);

            helper.setGone(R.id.tv_intro, false);

            TextView tvComment = helper.getView(R.id.tv_content);
            TextView tvLikeCount = helper.getView(R.id.tv_view_count);
            // tv_view_count doubles as the download or play counter for DOC and COURSE rows, so
            // its icon is reset to the view icon on every bind.
            tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_tpoints, 0, 0, 0);
            CardView cardView = helper.getView(R.id.cv_position);
            cardView.setVisibility(View.GONE);

            // Counts come from the nested count object when present, else from the item's own
            // fields; collectCount always comes from the item. A count of 0 hides its label.
            if (item.count != null) {
                helper.setGone(R.id.tv_view_count, item.count.viewCount != 0)
                        .setGone(R.id.tv_praise, item.count.likeCount != 0)
                        .setGone(R.id.tv_comment, item.count.replyCount != 0)
                        .setGone(R.id.tv_collect, item.collectCount != 0);

                helper.setText(R.id.tv_view_count, item.count.viewCount + "")
                        .setText(R.id.tv_praise, item.count.likeCount + "")
                        .setText(R.id.tv_comment, item.count.replyCount + "")
                        .setText(R.id.tv_collect, item.collectCount + "");
            } else {
                helper.setGone(R.id.tv_view_count, item.viewCount != 0)
                        .setGone(R.id.tv_praise, item.likeCount != 0)
                        .setGone(R.id.tv_comment, item.replyCount != 0)
                        .setGone(R.id.tv_collect, item.collectCount != 0);

                helper.setText(R.id.tv_view_count, item.viewCount + "")
                        .setText(R.id.tv_praise, item.likeCount + "")
                        .setText(R.id.tv_comment, item.replyCount + "")
                        .setText(R.id.tv_collect, item.collectCount + "");
            }


            ImageView ivCover = helper.getView(R.id.iv_cover);
            if (TextUtils.isEmpty(item.thumbnail)) {
                helper.setGone(R.id.iv_cover, false);
            } else {
                helper.setGone(R.id.iv_cover, true);
                PhotoLoader.displayCorner(mContext, ivCover, item.thumbnail);
            }

            helper.setText(R.id.tv_title, item.title);

            if (TextUtils.isEmpty(item.briefBody)) {
                helper.setGone(R.id.tv_content, false);
            } else {
                helper.setGone(R.id.tv_content, true);
                helper.setText(R.id.tv_content, item.briefBody);
            }

            if (TextUtils.isEmpty(item.readablePrice)) {
                helper.setGone(R.id.tv_price, false);
            } else {
                helper.setGone(R.id.tv_price, true);
                helper.setText(R.id.tv_price, item.readablePrice);
            }

            if (item.author == null) {
                helper.setGone(R.id.iv_avatar, false);
                helper.setGone(R.id.tv_name, false);
            } else {
                helper.setGone(R.id.iv_avatar, true);
                helper.setGone(R.id.tv_name, true);
                ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                PhotoLoader.displayRound(mContext, ivAvatar, item.author.avatar);
                if (TextUtils.isEmpty(item.author.userName)) {
                    helper.setText(R.id.tv_name, item.author.realName);
                } else {
                    helper.setText(R.id.tv_name, item.author.userName);
                }
            }
            // Whatever the author branch chose, name, avatar and intro end up hidden here, and the
            // row shows the time since the last reply.
            helper.setGone(R.id.tv_name, false).setGone(R.id.iv_avatar, false).setGone(R.id.tv_intro, false);
            helper.setGone(R.id.tv_time, true).setText(R.id.tv_time, DateUtil.getHommization(new Date(DateUtil.getTime(item.lastRepliedOn, "yyyy-MM-dd HH:mm:ss"))));
            // With a reply, the grey box shows "author：body" with the author part colored blue;
            // without one the whole box is hidden.
            if (item.reply != null) {
                helper.setBackgroundColor(R.id.cl_content, Color.parseColor("#F6F6F6"));
                helper.setGone(R.id.tv_content, true);
                String author = "";
                if (item.reply.author != null) {
                    if (TextUtils.isEmpty(item.reply.author.userName))
                        author = item.reply.author.realName;
                    else {
                        author = item.reply.author.userName;
                    }
                }
                // The span covers the author plus the full-width colon; for author "Li" it spans
                // characters 0 to 3. The name comes from userName, falling back to realName.
                SpannableString spannableString = new SpannableString(author + "：" + item.reply.briefBody);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")), 0, (author + "：").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_content, spannableString);//replybody
                helper.setGone(R.id.iv_cover, false);
            } else {
                helper.setGone(R.id.cl_content, false);
            }
            // Picks the type badge, which defaults to the note drawable for ARTICLE and any type
            // not listed.
            int type = R.drawable.item_main_note_bg;
            switch (item.contentType) {
                case "ARTICLE":
                    break;
                case "DOC":
                    type = R.drawable.item_main_doc_bg;
                    if (item.attachment != null) {
                        helper.setText(R.id.tv_title, item.attachment.filename);
                    }
                    // DOC rows replace the view count with the download count and a download icon,
                    // and hide it when the count is 0.
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_download, 0, 0, 0);
                    if (item.count != null) {
                        if (item.count.downloadCount == 0) {
                            tvLikeCount.setVisibility(View.GONE);
                        } else {
                            tvLikeCount.setVisibility(View.VISIBLE);
                            tvLikeCount.setText(item.count.downloadCount + "");
                        }
                    } else {
                        if (item.downloadCount == 0) {
                            tvLikeCount.setVisibility(View.GONE);
                        } else {
                            tvLikeCount.setVisibility(View.VISIBLE);
                            tvLikeCount.setText(item.downloadCount + "");
                        }
                    }

                    break;
                case "COURSE":
                    type = R.drawable.item_main_course_bg;
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_play, 0, 0, 0);
                    if (item.count != null) {
                        if (item.count.playCount == 0) {
                            tvLikeCount.setVisibility(View.GONE);
                        } else {
                            tvLikeCount.setVisibility(View.VISIBLE);
                            tvLikeCount.setText(item.count.playCount + "");
                        }
                    } else {
                        if (item.playCount == 0) {
                            tvLikeCount.setVisibility(View.GONE);
                        } else {
                            tvLikeCount.setVisibility(View.VISIBLE);
                            tvLikeCount.setText(item.playCount + "");
                        }
                    }
                    // COURSE rows show plays instead of views and drop the praise and collect
                    // labels.
                    helper.setGone(R.id.tv_praise, false).setGone(R.id.tv_collect, false);
                    break;
                case "CASE":
                    type = R.drawable.item_main_case_bg;
                    break;
                case "TRAINING":
                    type = R.drawable.item_main_train_bg;
                    break;
                case "QUESTION":
                    helper.setGone(R.id.tv_price, false);
                    // QUESTION rows hide price and every counter except replies, and keep the
                    // default badge.
                    helper.setGone(R.id.tv_praise, false).setGone(R.id.tv_view_count, false).setGone(R.id.tv_collect, false);
                    break;
                case "NEWS":
                    type = R.drawable.item_main_news_bg;
                    break;

            }
            helper.setImageResource(R.id.iv_type, type);

        }

        @Override
        protected void convert(BaseViewHolder helper, HotArticleData item) {
            convertComment(helper, item);
        }
    }

    /**
     * Row adapter for 精华 and 最新发布; it picks the ranked or timed style from the tab selected at
     * bind time.
     */
    public class MajorPostAdapter extends BaseQuickAdapter<HotArticleData, BaseViewHolder> {

        public MajorPostAdapter() {
            super(R.layout.item_hot_post2, null);
        }

        /**
         * Binds one row. The grey background, content box, max lines and count icon are reset
         * first because QUESTION, CASE, DOC and COURSE rows change them on a recycled holder.
         */
        protected void convertPost(BaseViewHolder helper, HotArticleData item) {
            helper.setGone(R.id.tv_name, true)
                    .setGone(R.id.iv_avatar, true);
            helper.setBackgroundColor(R.id.cl_content, Color.parseColor("#00000000"));
            helper.setGone(R.id.cl_content, true);
            helper.setGone(R.id.tv_intro, false);

            TextView tvComment = helper.getView(R.id.tv_content);
            TextView tvLikeCount = helper.getView(R.id.tv_view_count);
            tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_tpoints, 0, 0, 0);
            tvComment.setMaxLines(2);
            CardView cardView = helper.getView(R.id.cv_position);

            if (TextUtils.isEmpty(item.readablePrice)) {
                helper.setGone(R.id.tv_price, false);
            } else {
                helper.setGone(R.id.tv_price, true);
                helper.setText(R.id.tv_price, item.readablePrice);
            }

            // On tab 0 each row gets a rank badge: red, orange and yellow for the first three
            // positions and grey after that.
            if (tabLayout.getSelectedTabPosition() == 0) {
                cardView.setVisibility(View.VISIBLE);
                final int bgColor = getResources().getColor(R.color.transparent);
                int color;
                switch (helper.getLayoutPosition()) {
                    case 0:
                        color = Color.parseColor("#EE4B41");
                        break;
                    case 1:
                        color = Color.parseColor("#EC8144");
                        break;
                    case 2:
                        color = Color.parseColor("#F3AA49");
                        break;
                    default:
                        color = Color.parseColor("#BFBFBF");
                        break;
                }
                // Ranks are 1-based; layout position 0 shows "1".
                helper.setText(R.id.tv_position, helper.getLayoutPosition() + 1 + "");
                cardView.setCardBackgroundColor(color);
            } else {
                // Tab 1 shows the time since creation; any other tab hides the time.
                cardView.setVisibility(View.GONE);
                helper.setGone(R.id.tv_time, false);
                if (tabLayout.getSelectedTabPosition() == 1) {
                    helper.setGone(R.id.tv_time, true).setText(R.id.tv_time,
                            DateUtil.getHommization(new Date(DateUtil.getTime(item.createdOn, "yyyy-MM-dd HH:mm:ss"))));
                }
            }
            if (item.count != null) {
                helper.setGone(R.id.tv_view_count, item.count.viewCount != 0)
                        .setGone(R.id.tv_praise, item.count.likeCount != 0)
                        .setGone(R.id.tv_comment, item.count.replyCount != 0)
                        .setGone(R.id.tv_collect, item.collectCount != 0);

                helper.setText(R.id.tv_view_count, item.count.viewCount + "")
                        .setText(R.id.tv_praise, item.count.likeCount + "")
                        .setText(R.id.tv_comment, item.count.replyCount + "")
                        .setText(R.id.tv_collect, item.collectCount + "");
            } else {
                helper.setGone(R.id.tv_view_count, item.viewCount != 0)
                        .setGone(R.id.tv_praise, item.likeCount != 0)
                        .setGone(R.id.tv_comment, item.replyCount != 0)
                        .setGone(R.id.tv_collect, item.collectCount != 0);

                helper.setText(R.id.tv_view_count, item.viewCount + "")
                        .setText(R.id.tv_praise, item.likeCount + "")
                        .setText(R.id.tv_comment, item.replyCount + "")
                        .setText(R.id.tv_collect, item.collectCount + "");
            }

            ImageView ivCover = helper.getView(R.id.iv_cover);
            if (TextUtils.isEmpty(item.thumbnail)) {
                helper.setGone(R.id.iv_cover, false);
            } else {
                helper.setGone(R.id.iv_cover, true);
                PhotoLoader.displayCorner(mContext, ivCover, item.thumbnail);
            }

            helper.setText(R.id.tv_title, item.title);

            if (TextUtils.isEmpty(item.briefBody)) {
                helper.setGone(R.id.tv_content, false);
            } else {
                helper.setGone(R.id.tv_content, true);
                helper.setText(R.id.tv_content, item.briefBody);
            }

            if (item.author == null) {
                helper.setGone(R.id.iv_avatar, false);
                helper.setGone(R.id.tv_name, false);
            } else {
                helper.setGone(R.id.iv_avatar, true);
                helper.setGone(R.id.tv_name, true);
                ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                PhotoLoader.displayRound(mContext, ivAvatar, item.author.avatar);
                if (TextUtils.isEmpty(item.author.userName)) {
                    helper.setText(R.id.tv_name, item.author.realName);
                } else {
                    helper.setText(R.id.tv_name, item.author.userName);
                }
            }

            int type = R.drawable.item_main_note_bg;
            switch (item.contentType) {
                case "ARTICLE":
                    break;
                case "DOC":
                    type = R.drawable.item_main_doc_bg;
                    if (item.attachment != null) {
                        helper.setText(R.id.tv_title, item.attachment.filename);
                    }
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_download, 0, 0, 0);
                    if (item.count != null) {
                        if (item.count.downloadCount == 0) {
                            tvLikeCount.setVisibility(View.GONE);
                        } else {
                            tvLikeCount.setVisibility(View.VISIBLE);
                            tvLikeCount.setText(item.count.downloadCount + "");
                        }
                    } else {
                        if (item.downloadCount == 0) {
                            tvLikeCount.setVisibility(View.GONE);
                        } else {
                            tvLikeCount.setVisibility(View.VISIBLE);
                            tvLikeCount.setText(item.downloadCount + "");
                        }
                    }

                    break;
                case "COURSE":
                    // COURSE repeats the price rule from above and swaps in play counts, hiding
                    // praise and collect.
                    helper.setGone(R.id.tv_price, !TextUtils.isEmpty(item.readablePrice));
                    type = R.drawable.item_main_course_bg;
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_play, 0, 0, 0);
                    if (item.count != null) {
                        if (item.count.playCount == 0) {
                            tvLikeCount.setVisibility(View.GONE);
                        } else {
                            tvLikeCount.setVisibility(View.VISIBLE);
                            tvLikeCount.setText(item.count.playCount + "");
                        }
                    } else {
                        if (item.playCount == 0) {
                            tvLikeCount.setVisibility(View.GONE);
                        } else {
                            tvLikeCount.setVisibility(View.VISIBLE);
                            tvLikeCount.setText(item.playCount + "");
                        }
                    }
                    helper.setGone(R.id.tv_praise, false).setGone(R.id.tv_collect, false);
                    break;
                case "CASE":
                    type = R.drawable.item_main_case_bg;
                    // Free CASE rows get a third line of summary.
                    if (TextUtils.isEmpty(item.readablePrice)) {
                        tvComment.setMaxLines(3);
                    }
                    break;
                case "TRAINING":
                    type = R.drawable.item_main_train_bg;
                    break;
                case "QUESTION":
                    helper.setGone(R.id.tv_price, false);
                    // QUESTION rows hide price and author. An adopted reply fills the grey box
                    // with one line of "author：body" and hides the cover; otherwise the box is
                    // hidden.
                    helper.setGone(R.id.tv_name, false).setGone(R.id.iv_avatar, false);
                    if (item.reply != null && item.reply.adopted) {
                        helper.setBackgroundColor(R.id.cl_content, Color.parseColor("#F6F6F6"));
                        helper.setGone(R.id.tv_content, true);
                        helper.setGone(R.id.tv_intro, true);

                        String author = "";
                        if (item.reply.author != null) {
                            if (TextUtils.isEmpty(item.reply.author.userName))
                                author = item.reply.author.realName;
                            else {
                                author = item.reply.author.userName;
                            }
                        }
                        helper.setText(R.id.tv_content, author + "：" + item.reply.briefBody);//replybody
                        helper.setGone(R.id.iv_cover, false);
                        tvComment.setMaxLines(1);
                    } else {
                        helper.setGone(R.id.cl_content, false);
                    }
                    helper.setGone(R.id.tv_praise, false).setGone(R.id.tv_view_count, false).setGone(R.id.tv_collect, false);
                    type = R.drawable.item_main_qa_bg;
                    break;
                case "NEWS":
                    type = R.drawable.item_main_news_bg;
                    break;
            }
            helper.setImageResource(R.id.iv_type, type);
        }

        @Override
        protected void convert(BaseViewHolder helper, HotArticleData item) {
            convertPost(helper, item);
        }
    }

    /**
     * Pinned-post rows: each shows the pin icon and one line of text.
     */
    private class TopAdapter extends BaseQuickAdapter<HotArticleData, BaseViewHolder> {

        public TopAdapter() {
            super(R.layout.item_major_top, null);
        }

        /**
         * The text is the title, or the attachment file name for a DOC with an attachment, and
         * falls back to briefBody when that is empty.
         */
        protected void convertTop(BaseViewHolder helper, HotArticleData item) {
            TextView tvContent = helper.getView(R.id.tv_title);
            String filename = item.title;
            helper.setImageResource(R.id.iv_type, R.drawable.ic_major_top);
            if (!TextUtils.isEmpty(item.contentType) && item.contentType.equals("DOC") && item.attachment != null) {
                filename = item.attachment.filename;
            }
            tvContent.setText(TextUtils.isEmpty(filename) ? item.briefBody : filename);
        }

        @Override
        protected void convert(BaseViewHolder helper, HotArticleData item) {
            convertTop(helper, item);
        }

        /**
         * Prefixes text with two spaces and puts the drawable as a centered image span over the
         * first one, leaving the second as a gap before the text.
         */
        private void setSpanText(TextView textView, @DrawableRes int recId, String text) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String blank = "  ";
            builder.append(blank).append(text);
            // 设置图标
            builder.setSpan(
                    new CenterAlignImageSpan(mContext, recId),
                    0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            textView.setText(builder);
        }
    }

    /**
     * Chips for the tag bar; the adapter is given tagList or creamTypeList depending on the tab.
     */
    private class MajorTagAdapter extends BaseQuickAdapter<MajorTagData, BaseViewHolder> {

        public MajorTagAdapter() {
            super(R.layout.item_major_filter, null);
        }

        /**
         * A chip is selected only when its object is selectTag itself. This is a reference check,
         * so an equal tag that is a different object would not be selected.
         */
        protected void convertTag(BaseViewHolder helper, MajorTagData item) {
            TextView tvName = helper.getView(R.id.tv_name);
            if (selectTag != null) {
                if (selectTag == item) {
                    tvName.setSelected(true);
                } else tvName.setSelected(false);
            } else {
                tvName.setSelected(false);
            }
            tvName.setText(item.filterName);
        }

        @Override
        protected void convert(BaseViewHolder helper, MajorTagData item) {
            convertTag(helper, item);
        }
    }

    /**
     * Layout inflated by the base activity; initViews looks up its ids.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_major_detail;
    }
}
