/*
 * Shows an influence leaderboard, for one major when a majorId is passed and across all majors
 * otherwise, filtered by a period tab (month, year, total) and a category tab. The three fields
 * majorId, chooseTime and chooseType are shared state: both requests read them, and the adapters
 * read chooseType to highlight tabs. Changing a tab refetches the top 100 list, and only a
 * successful list load then fetches the current user's own rank. Follow buttons in each row call
 * the follow or unfollow API and redraw that row after the server confirms. initData depends on
 * the views found in initViews.
 */
package cn.elvenia.jishulink.ui.major;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.IdNameValue;
import cn.elvenia.jishulink.model.entity.MajorInfluenceData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class NewMajorInfluenceActivity extends BaseLayoutActivity {

    private ImageView ivBack;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvMyRank;
    private RecyclerView rvInfluence;
    private RecyclerView rvType;
    private LinearLayout llMonth;
    private LinearLayout llYear;
    private LinearLayout llTimeAll;

    /**
     * Empty or null switches both requests to the "total" scope; any other value selects the
     * "topic" scope.
     */
    private String majorId;
    /**
     * month 本月   year 本年  total 总
     */
    private String chooseTime;
    /**
     * Holds one of the six ids added in initData, sent as the ranking category and compared with
     * IdNameValue.id to highlight the chosen tab.
     */
    private String chooseType;

    /**
     * Kept as a field because getList, the follow callbacks and the click listeners all update or
     * read this adapter.
     */
    private InfluenceAdapter influenceAdapter;

    /**
     * majorId may be left null, which makes the screen show the overall ranking rather than one
     * major's.
     */
    public static Intent getInstance(Context context, String majorId){
        return new Intent(context,NewMajorInfluenceActivity.class)
                .putExtra("majorId",majorId);
    }

    @Override
    protected void initViews() {
        ivBack = findViewById(R.id.iv_back);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvMyRank = findViewById(R.id.tv_my_rank);
        rvInfluence = findViewById(R.id.rv_influence);
        rvType = findViewById(R.id.rv_type);
        llMonth = findViewById(R.id.ll_month);
        llYear = findViewById(R.id.ll_year);
        llTimeAll = findViewById(R.id.ll_time_all);
    }

    @Override
    protected void initData() {
        // Must be read before getList below, since the request scope is derived from it.
        majorId = getIntent().getStringExtra("majorId");

        // These defaults must match the initially highlighted month tab and the influence tab, or
        // the list would not match the selected tabs.
        chooseTime = "month";
        chooseType = "influenceScore";

        // Only the month tab starts selected; onTimeClick keeps the three tabs' selected state in
        // step with chooseTime after that.
        llMonth.setSelected(true);

        UserUtils.loadUserAvatar(this,ivAvatar);
        tvName.setText(JslApplicationLike.me().getUser().realName);

        // Lays the category tabs out as a left-aligned horizontal flow.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvType.setLayoutManager(flexboxLayoutManager);
        rvType.setNestedScrollingEnabled(false);
        rvType.setFocusableInTouchMode(false);
        TypeAdapter typeAdapter = new TypeAdapter();
        // The id is the value sent to the server as the category; the second argument is the tab
        // label shown by bindType.
        IdNameValue influenceType = new IdNameValue("influenceScore","影响力");
        IdNameValue creationType = new IdNameValue("creationScore","创作榜");
        IdNameValue answerType = new IdNameValue("answerQuestionsScore","答疑榜");
        IdNameValue documentType = new IdNameValue("documentScore","文档榜");
        IdNameValue learningType = new IdNameValue("learningScore","学习榜");
        IdNameValue shareType = new IdNameValue("shareScore","分享榜");
        typeAdapter.addData(influenceType);
        typeAdapter.addData(creationType);
        typeAdapter.addData(answerType);
        typeAdapter.addData(documentType);
        typeAdapter.addData(learningType);
        typeAdapter.addData(shareType);

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already-chosen tab sends no request. A real change redraws every tab
                // so the old one loses and the new one gains the selected state.
                if (!chooseType.equals(typeAdapter.getItem(position).id)){
                    chooseType = typeAdapter.getItem(position).id;
                    typeAdapter.notifyDataSetChanged();
                    getList();
                }
            }
        });

        rvType.setAdapter(typeAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvInfluence.setLayoutManager(linearLayoutManager);
        influenceAdapter = new InfluenceAdapter();
        influenceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any tap on a row outside the follow button opens that user's profile.
                startActivity(OtherFileActivity.intentFor(NewMajorInfluenceActivity.this,influenceAdapter.getItem(position).userId));
            }
        });
        influenceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.bt_follow:
                        // The choice follows the row's current flag, which only flips after the
                        // server confirms, so a second tap before the reply repeats the same
                        // request.
                        if (!influenceAdapter.getData().get(position).followed){
                            follow(position);
                        }else {
                            cancelFollow(position);
                        }
                        break;
                }
            }
        });
        rvInfluence.setAdapter(influenceAdapter);

        // First load uses the defaults set above: the month period and the influenceScore
        // category.
        getList();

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

        llMonth.setOnClickListener(onTimeClick);
        llYear.setOnClickListener(onTimeClick);
        llTimeAll.setOnClickListener(onTimeClick);
    }

    private void getList(){
        // For example, a null majorId gives "total" and a non-empty id gives "topic".
        // getUserRanking derives the scope the same way so both requests agree.
        String scope = TextUtils.isEmpty(majorId)?"total":"topic";
        // Asks for at most 100 rows for the current period and category.
        RetrofitUtil.getApi().getMajorInfluenceList(majorId,scope,100,
                chooseTime,chooseType,JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<List<MajorInfluenceData>>(){
                    @Override
                    public void onNext(List<MajorInfluenceData> majorInfluenceData) {
                        super.onNext(majorInfluenceData);
                        // Replaces the whole list. The user's rank is fetched only after this
                        // succeeds, so on failure tvMyRank keeps its previous text.
                        influenceAdapter.setNewData(majorInfluenceData);
                        getUserRanking();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getUserRanking(){
        String scope = TextUtils.isEmpty(majorId)?"total":"topic";
        RetrofitUtil.getApi().getMajorInfluenceUser(majorId,scope,
                chooseTime,chooseType,JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<MajorInfluenceData>(){
                    @Override
                    public void onNext(MajorInfluenceData majorInfluenceData) {
                        super.onNext(majorInfluenceData);
                        // Caps the displayed rank, for example a ranking of 1200 shows "999+" and
                        // 42 shows "42".
                        if (majorInfluenceData.ranking > 999){
                            tvMyRank.setText("999+");
                        }else {
                            tvMyRank.setText(majorInfluenceData.ranking+"");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Shows a dash in place of a rank when the rank request fails.
                        tvMyRank.setText("-");
                    }
                });
    }

    private void follow(int position){
        // The row object is captured now because the list may be replaced by a tab change before
        // the response arrives.
        final MajorInfluenceData item = influenceAdapter.getItem(position);
        RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(),item.userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>(){
                    @Override
                    public void onNext(Object o) {
                        // The user captured at click time is updated once the request succeeds,
                        // and its row is refreshed only if it is still in the list.
                        item.followed = true;
                        int index = influenceAdapter.getData().indexOf(item);
                        if (index >= 0){
                            influenceAdapter.notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void cancelFollow(int position){
        final MajorInfluenceData item = influenceAdapter.getItem(position);
        RetrofitUtil.getApi().unFollowUser(JslApplicationLike.me().getUserId(),item.userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>(){
                    @Override
                    public void onNext(Object o) {
                        // Same rule as in follow: only the captured object is changed, and its row
                        // is redrawn only if that object is still in the list.
                        item.followed = false;
                        int index = influenceAdapter.getData().indexOf(item);
                        if (index >= 0){
                            influenceAdapter.notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Shared by the three period tabs. All three are cleared and the tapped one is reselected, so
     * exactly one stays highlighted. A request is sent only when the period actually changes, for
     * example from "month" to "year".
     */
    private View.OnClickListener onTimeClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            llMonth.setSelected(false);
            llYear.setSelected(false);
            llTimeAll.setSelected(false);
            switch (v.getId()){
                case R.id.ll_month:
                    if (!chooseTime.equals("month")){
                        chooseTime = "month";
                        getList();
                    }
                    llMonth.setSelected(true);
                    break;
                case R.id.ll_year:
                    if (!chooseTime.equals("year")){
                        chooseTime = "year";
                        getList();
                    }
                    llYear.setSelected(true);
                    break;
                case R.id.ll_time_all:
                    if (!chooseTime.equals("total")){
                        chooseTime = "total";
                        getList();
                    }
                    llTimeAll.setSelected(true);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_major_influence;
    }

    /**
     * Reads chooseType from the activity at bind time, so a full notifyDataSetChanged is enough to
     * move the highlight.
     */
    private class TypeAdapter extends BaseQuickAdapter<IdNameValue,BaseViewHolder>{

        public TypeAdapter() {
            super(R.layout.item_influence_type);
        }

        @Override
        protected void convert(BaseViewHolder helper, IdNameValue item) {
            bindType(helper,item);
        }

        protected void bindType(BaseViewHolder helper,IdNameValue item){
            helper.setText(R.id.tv_name,item.value);
            helper.getView(R.id.tv_name).setSelected(item.id.equals(chooseType));
        }
    }

    /**
     * Binds one ranked user per row; rows are recycled, so every branch sets all views it touches.
     */
    private class InfluenceAdapter extends BaseQuickAdapter<MajorInfluenceData,BaseViewHolder>{

        public InfluenceAdapter() {
            super(R.layout.item_influence_user);
        }

        @Override
        protected void convert(BaseViewHolder helper, MajorInfluenceData item) {
            bindInfluence(helper,item);
        }

        protected void bindInfluence(BaseViewHolder helper,MajorInfluenceData item){
            // Ranks 1 to 3 show a medal image and hide the number; every other rank shows its
            // number. Both views are set in each branch so a recycled row never shows both.
            if (item.ranking == 1){
                helper.setVisible(R.id.iv_ranking,true);
                helper.setVisible(R.id.tv_ranking,false);
                helper.setImageResource(R.id.iv_ranking,R.drawable.ic_first);
            }else if (item.ranking == 2){
                helper.setVisible(R.id.iv_ranking,true);
                helper.setVisible(R.id.tv_ranking,false);
                helper.setImageResource(R.id.iv_ranking,R.drawable.ic_second);
            }else if (item.ranking == 3){
                helper.setVisible(R.id.iv_ranking,true);
                helper.setVisible(R.id.tv_ranking,false);
                helper.setImageResource(R.id.iv_ranking,R.drawable.ic_third);
            }else {
                helper.setVisible(R.id.iv_ranking,false);
                helper.setVisible(R.id.tv_ranking,true);
                helper.setText(R.id.tv_ranking,item.ranking+"");
            }

            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext,ivAvatar,item.avatar);

            helper.setText(R.id.tv_name,item.realName);
            // The server's data field is shown as the influence score for the chosen category.
            helper.setText(R.id.tv_influence,"影响力："+item.data);

            // Always makes the follow button visible; its label and background then show the
            // current follow state.
            helper.setGone(R.id.bt_follow,true);
            if (item.followed){
                helper.setText(R.id.bt_follow,"已关注");
                helper.setBackgroundRes(R.id.bt_follow,R.drawable.gray_corner3_bg);
            }else {
                helper.setText(R.id.bt_follow,"关注");
                helper.setBackgroundRes(R.id.bt_follow,R.drawable.blue_corner3_bg);
            }

            // Routes taps on the follow button to the activity's item child click listener instead
            // of the row click.
            helper.addOnClickListener(R.id.bt_follow);
        }
    }
}
