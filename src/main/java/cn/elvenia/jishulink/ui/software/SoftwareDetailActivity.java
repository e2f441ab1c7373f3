/*
 * Shows the detail screen for one software item. It reads the id from the launching intent and
 * fetches the detail record. It then chains four content requests (DOCUMENT, CASE, COURSE, POST),
 * each started only from the previous one's success callback, so rows land in one multi-type list
 * in a fixed order. DetailAdapter maps each row's integer type to a layout, and nested horizontal
 * lists show cases and courses. Picking another software through the ShowSoftwareView callback
 * raises a generation counter, empties the list and restarts the chain, so late responses from the
 * old chain are dropped.
 */
package cn.elvenia.jishulink.ui.software;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SoftwareActivityData;
import cn.elvenia.jishulink.model.entity.SoftwareCaseData;
import cn.elvenia.jishulink.model.entity.SoftwareContentData;
import cn.elvenia.jishulink.model.entity.SoftwareDetailData;
import cn.elvenia.jishulink.model.entity.SoftwareInstructionData;
import cn.elvenia.jishulink.model.entity.SoftwareIntroduceData;
import cn.elvenia.jishulink.model.entity.SoftwareVideoData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.ShowSoftwareView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件频道详情
 */
public class SoftwareDetailActivity extends BaseLayoutActivity implements ShowSoftwareView.ViewSet {

    /**
     * Title-bar views. tvTitle is written both by the detail response and directly by setPoint.
     */
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivMore;

    /**
     * Entry tiles that all share the single click listener below, which switches on the view id.
     */
    private ConstraintLayout clGetMoney;
    private ConstraintLayout clUser;
    private ConstraintLayout clTrain;
    private ConstraintLayout clCount;
    private ConstraintLayout clReply;

    private RecyclerView recyclerView;

    private ShowSoftwareView showSoftwareView;

    private DetailAdapter detailAdapter;

    /**
     * Current software id, read from the intent in initData and replaced in setPoint. Every
     * request and every sub-screen intent reads this field at the moment it runs.
     */
    private Integer softwareId = null;

    /**
     * Raised on every software switch so responses of an earlier request chain are ignored.
     */
    private int requestGeneration = 0;

    /**
     * Assigned in initData and used by the click handlers to build intents for sub-screens.
     */
    private Context context;

    /**
     * Builds the launch intent. The extra key "softwareId" must match the key read in initData, or
     * the screen sees the default 0 and closes.
     */
    public static Intent instance(Context context, int softwareId) {
        return new Intent(context, SoftwareDetailActivity.class)
                .putExtra("softwareId", softwareId);
    }

    /**
     * Looks up the title-bar views by id so later steps can set the title and attach click
     * handlers.
     */
    @Override
    protected void initHeader() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivMore = findViewById(R.id.iv_more);
    }

    /**
     * Looks up the body views: the five tiles, the main list and the software picker view.
     */
    @Override
    protected void findViews() {
        clGetMoney = findViewById(R.id.cl_get_money);
        clUser = findViewById(R.id.cl_user);
        clTrain = findViewById(R.id.cl_train);
        clCount = findViewById(R.id.cl_count);
        clReply = findViewById(R.id.cl_reply);
        recyclerView = findViewById(R.id.recycler_view);
        showSoftwareView = findViewById(R.id.show_software_view);
    }

    @Override
    protected void initData() {
        context = this;
        // A missing extra falls back to 0, which the next check treats as "no software". Closing
        // and returning skips the adapter setup and the first request.
        softwareId = getIntent().getIntExtra("softwareId", 0);

        if (softwareId == 0) {
            finish();
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no rows; they are appended as each response in the request chain
        // arrives.
        detailAdapter = new DetailAdapter(null);
        recyclerView.setAdapter(detailAdapter);

        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check covers a position that no longer maps to a row, for example after
                // setPoint has emptied the list.
                MultiItemEntity item = detailAdapter.getItem(position);
                if (item == null)
                    return;

                switch (item.getItemType()) {
                    // Introduction rows toggle showAll, and the rebind switches the text between
                    // 50 and 2 max lines. The list then scrolls back to its first row 200 ms
                    // later.
                    case 1:// 简介
                        SoftwareIntroduceData introduceData = (SoftwareIntroduceData) detailAdapter.getItem(position);
                        if (introduceData != null) {
                            introduceData.showAll = !introduceData.showAll;
                        }
                        detailAdapter.notifyItemChanged(position);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        }, 200);
                        break;
                    // Instruction rows open the instruction screen for the current softwareId
                    // rather than using the row's own data.
                    case 2:// 功能
                        startActivity(SoftwareInstructionActivity.instance(context, softwareId));
                        break;
                    // Activity rows carry the content id copied in the POST branch, which opens
                    // the post as an ARTICLE. site_entrance is set before the new screen starts.
                    case 6:// 活动
                        ThisApplication.site_entrance = "软件频道";
                        SoftwareActivityData data = (SoftwareActivityData) detailAdapter.getItem(position);
                        startActivity(PostDetailActivity.intentFor(SoftwareDetailActivity.this, data.id, "ARTICLE"));
                        break;

                }
            }
        });

        detailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = detailAdapter.getItem(position);
                if (item == null)
                    return;

                // Only ll_more is registered as a child-click target, and only in case and video
                // rows (types 3 and 4). The type check therefore picks which list screen to open.
                if (view.getId() == R.id.ll_more) {
                    if (item.getItemType() == 3) {
                        startActivity(SoftwareCaseActivity.instance(context, softwareId));
                    }

                    if (item.getItemType() == 4) {
                        startActivity(SoftwareCourseActivity.instance(context, softwareId));
                    }

                }
            }
        });

        // Starts the request chain: detail first, then the content types in sequence.
        getDetail();
    }

    @Override
    protected void initListener() {
        // Registers this activity as the ViewSet, so a choice in the picker comes back through
        // setPoint.
        showSoftwareView.setViewSet(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens the software picker. Picking an item calls back into setPoint.
                showSoftwareView.showMajor();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        clCount.setOnClickListener(listener);
        clGetMoney.setOnClickListener(listener);
        clReply.setOnClickListener(listener);
        clTrain.setOnClickListener(listener);
        clUser.setOnClickListener(listener);

    }


    /**
     * One handler for the five tiles. Each branch passes the current softwareId.
     * SoftwareUseActivity also receives a per-tile number (4, 1, 2 or 3), which that screen
     * interprets.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.cl_get_money:// 赚钱
                    intent = SoftwareMoneyActivity.instance(context, softwareId);
                    startActivity(intent);
                    break;
                case R.id.cl_user:// 安装与使用
                    intent = SoftwareUseActivity.instance(context, 4, softwareId);
                    startActivity(intent);
                    break;
                case R.id.cl_train:// 培训/证书
                    intent = SoftwareUseActivity.instance(context, 1, softwareId);
                    startActivity(intent);
                    break;
                case R.id.cl_count:// 会注册模型
                    intent = SoftwareUseActivity.instance(context, 2, softwareId);
                    startActivity(intent);
                    break;
                case R.id.cl_reply:// 常见问题
                    intent = SoftwareUseActivity.instance(context, 3, softwareId);
                    startActivity(intent);
                    break;
            }
            // Click tracking runs after the switch, for every click that reaches this handler.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Fetches the detail record. On success it sets the title, appends the introduction data and
     * starts the DOCUMENT request. On error nothing further is requested, so the list stays with
     * whatever rows it already has.
     */
    private void getDetail() {
        // Captures the generation at request time. The callback compares it with the live field to
        // tell a stale response from a current one.
        final int generation = requestGeneration;
        RetrofitUtil.getApi().getSoftwareDetail(softwareId)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<SoftwareDetailData>() {
                    @Override
                    public void onNext(SoftwareDetailData data) {
                        super.onNext(data);
                        // Worked case: a request starts with generation 0, then the user picks
                        // another software and setPoint raises the counter to 1. When the old
                        // response arrives, 0 != 1, so it neither renames the screen nor appends
                        // rows to the new list.
                        if (generation != requestGeneration)
                            return;
                        tvTitle.setText(data.name);
                        detailAdapter.addData(data.introduce);
                        getContent("DOCUMENT");
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    /**
     * Fetches the first page (offset 0, size 10) of one content type. Each successful branch
     * appends its rows and requests the next type, giving this row order: introduction, space,
     * instruction, space, cases, space, videos, space, activity head, activities, space.
     */
    private void getContent(final String contentType) {
        final int generation = requestGeneration;
        RetrofitUtil.getApi().getSoftwareContent(softwareId, contentType, 0, 10)
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<ListTotalData<SoftwareContentData>>() {
                    @Override
                    public void onNext(ListTotalData<SoftwareContentData> data) {
                        super.onNext(data);
                        // Same staleness guard as in getDetail, applied at every step of the
                        // chain.
                        if (generation != requestGeneration)
                            return;
                        List<SoftwareContentData> list = data.list;
                        switch (contentType) {
                            case "DOCUMENT":
                                detailAdapter.addData(spaceData());
                                // 功能说明
                                SoftwareInstructionData instructionData = new SoftwareInstructionData();
                                // The instruction row shows the first document's filename, or its
                                // description when the filename is null. An empty or null list
                                // leaves the name unset, but the row is still added.
                                if (list != null && list.size() > 0){
                                    if(list.get(0).getFilename()!=null){
                                        instructionData.name = list.get(0).getFilename();
                                    }else{
                                        instructionData.name = list.get(0).getDescription();
                                    }
                                }
                                detailAdapter.addData(instructionData);
                                detailAdapter.addData(spaceData());
                                getContent("CASE");
                                break;
                            case "CASE":
                                SoftwareCaseData caseData = new SoftwareCaseData();
                                // A null list is replaced with an empty one, so the nested
                                // CaseAdapter always receives a list.
                                if (list != null) {
                                    caseData.caseList = list;
                                } else
                                    caseData.caseList = new ArrayList<>();
                                detailAdapter.addData(caseData);
                                detailAdapter.addData(spaceData());
                                getContent("COURSE");
                                break;
                            case "COURSE":
                                SoftwareVideoData courseData = new SoftwareVideoData();
                                // Same null-to-empty rule for the course list that feeds
                                // VideoAdapter.
                                if (list != null) {
                                    courseData.course = list;
                                } else
                                    courseData.course = new ArrayList<>();
                                detailAdapter.addData(courseData);
                                detailAdapter.addData(spaceData());
                                // The activity header is appended here, before POST is requested.
                                // It therefore appears even if the POST request fails or returns
                                // no list.
                                detailAdapter.addData(activityHead());
                                getContent("POST");
                                break;
                            // The last step: nothing else is requested after it.
                            case "POST":
                                // 活动
                                if (list != null) {
                                    // Each post becomes a ranked activity row. Ranking is the
                                    // 1-based position in the response, so a page of 10 gives
                                    // ranks 1 to 10, and only ranks 1 to 3 get a badge when bound.
                                    List<SoftwareActivityData> activityList = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        SoftwareActivityData activityData = new SoftwareActivityData();
                                        activityData.ranking = (i + 1);
                                        activityData.name = list.get(i).getTitle();
                                        activityData.id = list.get(i).getContentId();

                                        activityList.add(activityData);
                                    }
                                    // Appends all activity rows at once, then a trailing spacer.
                                    // With a null list, neither is added.
                                    detailAdapter.addData(activityList);
                                    detailAdapter.addData(spaceData());
                                }
                                break;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    /**
     * 分隔条
     */
    private MultiItemEntity spaceData() {
        return new MultiItemEntity() {
            @Override
            public int getItemType() {
                return 50;
            }
        };
    }

    /**
     * 功能说明
     */
    private MultiItemEntity instructionData() {
        return new MultiItemEntity() {
            @Override
            public int getItemType() {
                return 2;
            }
        };
    }

    /**
     * 活动头部
     */
    private MultiItemEntity activityHead() {
        // Returns a data-less row of type 5, which DetailAdapter maps to the activity header
        // layout.
        return new MultiItemEntity() {
            @Override
            public int getItemType() {
                return 5;
            }
        };
    }

    /**
     * Switches the screen to another software. softwareId is set and the generation raised before
     * getDetail runs, so the new chain reads the new id and captures the new generation. Clearing
     * the data removes the old rows before new ones are appended.
     */
    @Override
    public void setPoint(int id, String name) {
        tvTitle.setText(name);

        softwareId = id;
        requestGeneration++;

        detailAdapter.setNewData(null);

        // Makes the same showMajor call that the more button uses.
        showSoftwareView.showMajor();
        getDetail();
    }


    // 视频
    private class VideoAdapter extends BaseQuickAdapter<SoftwareContentData, BaseViewHolder> {
        /**
         * Horizontal list of course items inside a type-4 row. Each item shows a rounded cover and
         * the title, and a tap opens the course player.
         */
        private VideoAdapter(@LayoutRes int layoutResId, @Nullable List<SoftwareContentData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SoftwareContentData item) {
            bindContent(helper, item);
        }

        protected void bindContent(BaseViewHolder holder, SoftwareContentData data) {
            ImageView imageView = holder.getView(R.id.iv_cover);
            PhotoLoader.displayCorner(mContext, imageView, data.getThumbnail());
            holder.setText(R.id.tv_name, data.getTitle());
        }
    }

    // 案例
    private class CaseAdapter extends BaseQuickAdapter<SoftwareContentData, BaseViewHolder> {
        /**
         * Horizontal list of case items inside a type-3 row. It uses the same item layout as
         * VideoAdapter but sets the play icon to GONE.
         */
        private CaseAdapter(@LayoutRes int layoutResId, @Nullable List<SoftwareContentData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SoftwareContentData item) {
            bindContent(helper, item);
        }

        protected void bindContent(BaseViewHolder holder, SoftwareContentData data) {
            holder.setGone(R.id.iv_play, false);
            ImageView imageView = holder.getView(R.id.iv_cover);
            PhotoLoader.displayCorner(mContext, imageView, data.getThumbnail());

            holder.setText(R.id.tv_name, data.getTitle());
        }
    }

    /**
     * The main list adapter. Each row's getItemType value selects the layout registered here, so
     * every type produced by the request chain needs a matching entry.
     */
    private class DetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        private DetailAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(50, R.layout.item_space);// 分隔条
            addItemType(1, R.layout.item_software_introduce);// 简介
            addItemType(2, R.layout.item_software_instruction);// 功能说明
            addItemType(3, R.layout.item_software_case);// 案例
            addItemType(4, R.layout.item_software_video);// 视频
            addItemType(5, R.layout.item_software_activity_head);// 活动头部
            addItemType(6, R.layout.item_software_activity);// 活动
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            bindItem(helper, item);
        }

        /**
         * Casts each row to the class its type stands for. The row type and its class must agree,
         * or the cast fails.
         */
        protected void bindItem(BaseViewHolder holder, MultiItemEntity item) {
            switch (item.getItemType()) {
                case 1:// 简介
                    SoftwareIntroduceData introduceData = (SoftwareIntroduceData) item;
                    holder.setText(R.id.tv_introduce_type, introduceData.name);
                    holder.setText(R.id.tv_introduce, introduceData.value);

                    TextView tvIntroduce = holder.getView(R.id.tv_introduce);
                    if (introduceData.showAll)
                        tvIntroduce.setMaxLines(50);
                    else
                        tvIntroduce.setMaxLines(2);
                    break;
                case 2:// 功能说明
                    SoftwareInstructionData instructionData = (SoftwareInstructionData) item;
                    holder.setText(R.id.tv_instruction, instructionData.name);
                    break;
                case 3:// 案例
                    final SoftwareCaseData caseData = (SoftwareCaseData) item;
                    RecyclerView rvCase = holder.getView(R.id.rv_software_case);
                    // The nested list gets a new layout manager and adapter on every bind. This
                    // reflects the current row's data after recycling.
                    rvCase.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    final CaseAdapter caseAdapter = new CaseAdapter(R.layout.item_software_content, caseData.caseList);
                    caseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            ThisApplication.site_entrance = "软件频道";
                            startActivity(PostDetailActivity.intentFor(mContext, caseAdapter.getItem(position).getContentId(), "ARTICLE"));
                        }
                    });
                    // Registers ll_more so taps on it reach the activity's child-click handler
                    // instead of the row click handler.
                    holder.addOnClickListener(R.id.ll_more);
                    rvCase.setAdapter(caseAdapter);
                    break;
                case 4:// 视频
                    final SoftwareVideoData videoData = (SoftwareVideoData) item;
                    RecyclerView rvVideo = holder.getView(R.id.rv_software_video);
                    rvVideo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    final VideoAdapter videoAdapter = new VideoAdapter(R.layout.item_software_content, videoData.course);
                    videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            ThisApplication.site_entrance = "软件频道";
                            startActivity(CoursePlayActivity.intentFor(mContext, videoAdapter.getItem(position).getContentId()));
                        }
                    });
                    // Same child-click registration for the video row's "more" link.
                    holder.addOnClickListener(R.id.ll_more);
                    rvVideo.setAdapter(videoAdapter);
                    break;
                case 6:// 活动
                    SoftwareActivityData activityData = (SoftwareActivityData) item;
                    ImageView ivRanking = holder.getView(R.id.iv_ranking);
                    // recycled holders may have been hidden for a lower rank
                    ivRanking.setVisibility(View.VISIBLE);

                    // Ranks 1 to 3 show a badge image. Any other rank hides the badge with
                    // INVISIBLE, which keeps its space so names stay aligned.
                    switch (activityData.ranking) {
                        case 1:
                            PhotoLoader.displayResId(mContext, ivRanking, R.drawable.ic_software_no1);
                            break;
                        case 2:
                            PhotoLoader.displayResId(mContext, ivRanking, R.drawable.ic_software_no2);
                            break;
                        case 3:
                            PhotoLoader.displayResId(mContext, ivRanking, R.drawable.ic_software_no3);
                            break;
                        default:
                            ivRanking.setVisibility(View.INVISIBLE);
                            break;
                    }

                    holder.setText(R.id.tv_name, activityData.name);
                    break;
            }
        }

    }

    /**
     * Supplies the screen layout that holds the header, tiles, list and picker views.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_software_detail;
    }

    @Override
    public void setAdapter() {

    }
}
