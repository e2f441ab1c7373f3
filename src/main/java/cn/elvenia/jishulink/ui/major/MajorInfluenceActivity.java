/*
 * Shows a ranked list of users, scoped to a major when a "majorId" extra is present, plus the
 * signed-in user's own rank. Two independent selectors drive the queries: the time chips in rvType
 * set chooseTime, and the three LinearLayout tabs set chooseType. Every change calls getList,
 * which loads the list and, only on success, chains getUserRanking for the rank label. Follow
 * buttons in each row call follow or cancelFollow, which update that row's flag only after the
 * server accepts the request. initData and initListeners rely on the view fields assigned in
 * initViews.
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

import java.util.List;

public class MajorInfluenceActivity extends BaseLayoutActivity {
    private ImageView ivBack;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvMyRank;
    private RecyclerView rvInfluence;
    private RecyclerView rvType;
    /**
     * Holds the id of the selected time chip ("total", "month" or "year"); it is sent with both
     * requests and compared in bindTypeItem to decide which chip is highlighted.
     */
    private String chooseTime;
    /**
     * Score kind sent with both requests; only onTimeClick changes it, always to one of three
     * fixed strings.
     */
    private String chooseType;
    /**
     * Read from the launching intent; when null or empty, both requests use type "total" instead
     * of "topic".
     */
    private String majorId;
    private InfluenceAdapter influenceAdapter;

    private LinearLayout llMonth;
    private LinearLayout llYear;
    private LinearLayout llTimeAll;

    /**
     * The "majorId" extra key here must match the key read in initData, or majorId stays null and
     * the screen falls back to the "total" query.
     */
    public static Intent getInstance(Context context, String majorId) {
        return new Intent(context, MajorInfluenceActivity.class).putExtra("majorId", majorId);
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
        majorId = getIntent().getStringExtra("majorId");
        chooseTime ="total";
        chooseType ="influenceScore";
        // llMonth is preselected because onTimeClick maps it to "influenceScore", the initial
        // chooseType, so the first tap on it does not trigger a reload.
        llMonth.setSelected(true);
        UserUtils.loadUserAvatar(this,ivAvatar);
        tvName.setText(JslApplicationLike.me().getUser().realName);

        // Chips are laid out left to right from the start edge; nested scrolling and touch focus
        // are switched off for this list.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvType.setLayoutManager(flexboxLayoutManager);
        rvType.setNestedScrollingEnabled(false);
        rvType.setFocusableInTouchMode(false);
        TypeAdapter typeAdapter = new TypeAdapter();
        // Chips are added in the order total, month, year; each id is the exact value later sent
        // as chooseTime, so the initial "total" chip renders highlighted.
        IdNameValue allInfo = new IdNameValue("total", "全部");
        IdNameValue yearInfo = new IdNameValue("year", "一年");
        IdNameValue monthInfo = new IdNameValue("month", "一月");
        typeAdapter.addData(allInfo);
        typeAdapter.addData(monthInfo);
        typeAdapter.addData(yearInfo);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already selected chip does nothing. Otherwise chooseTime must change
                // before notifyDataSetChanged, so that bindTypeItem moves the highlight, and then
                // the list is reloaded. Example: with chooseTime "total", tapping "month" sets it
                // to "month", redraws all three chips and calls getList.
                if (!chooseTime.equals(typeAdapter.getItem(position).id)) {
                    chooseTime = typeAdapter.getItem(position).id;
                    typeAdapter.notifyDataSetChanged();
                    getList();
                }
            }
        });
        rvType.setAdapter(typeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvInfluence.setLayoutManager(layoutManager);
        influenceAdapter = new InfluenceAdapter();
        influenceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row opens the profile screen for that row's userId.
                startActivity(OtherFileActivity.intentFor(MajorInfluenceActivity.this, influenceAdapter.getItem(position).userId));
            }
        });
        influenceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only bt_follow is registered for child clicks, in bindInfluenceUser. The row's
                // current followed flag picks the request: false sends a follow, true sends an
                // unfollow.
                int id = view.getId();
                if (id == R.id.bt_follow) {
                    if (!influenceAdapter.getData().get(position).followed) {
                        follow(position);
                    } else {
                        cancelFollow(position);
                    }
                }
            }
        });
        rvInfluence.setAdapter(influenceAdapter);
        getList();
    }




    /**
     * Shared by the three tabs. It first clears all three selections so that exactly one tab ends
     * up selected. It reloads only when chooseType actually changes, so tapping the active tab
     * just reselects it. Example: with chooseType "influenceScore", tapping ll_year sets
     * "creationScore", calls getList and selects llYear.
     */
    private View.OnClickListener onTimeClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            llMonth.setSelected(false);
            llTimeAll.setSelected(false);
            llYear.setSelected(false);
            switch (v.getId()) {
                case R.id.ll_month:
                    if(!chooseType.equals("influenceScore")){
                        chooseType ="influenceScore";
                        getList();
                    }

                    llMonth.setSelected(true);
                    break;
                case R.id.ll_year:
                    if(!chooseType.equals("creationScore")){
                        chooseType ="creationScore";
                        getList();
                    }
                      llYear.setSelected(true);

                    break;
                case R.id.ll_time_all:
                    if(!chooseType.equals("answerQuestionsScore")){
                        chooseType ="answerQuestionsScore";
                        getList();
                    }

                    llTimeAll.setSelected(true);
                    break;
            }
        }
    };



    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llMonth.setOnClickListener(onTimeClick);
        llYear.setOnClickListener(onTimeClick);
        llTimeAll.setOnClickListener(onTimeClick);

    }

    /**
     * The scope type is "total" when majorId is null or empty and "topic" otherwise. The request
     * passes a fixed 100, the two current selections and the signed-in user's id.
     */
    private void getList() {
        String type = "total";
        if (!TextUtils.isEmpty(majorId)) {
            type = "topic";
        }
        RetrofitUtil.getApi().getMajorInfluenceList(majorId, type, 100, chooseTime,chooseType,JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<List<MajorInfluenceData>>() {
                    @Override
                    public void onNext(List<MajorInfluenceData> majorInfluenceDataList) {
                        super.onNext(majorInfluenceDataList);
                        // setNewData replaces the whole list. The rank request runs only after the
                        // list arrives, so a failed list request leaves the previous rank text in
                        // place.
                        influenceAdapter.setNewData(majorInfluenceDataList);
                        getUserRanking();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getUserRanking() {
        // Computes the scope type the same way as getList, so the rank always matches the query
        // behind the list on screen.
        String type = "total";
        if (!TextUtils.isEmpty(majorId)) {
            type = "topic";
        }
        RetrofitUtil.getApi().getMajorInfluenceUser(majorId, type, chooseTime, chooseType,JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<MajorInfluenceData>() {
                    @Override
                    public void onNext(MajorInfluenceData majorInfluenceData) {
                        super.onNext(majorInfluenceData);
                        // Large ranks are capped for display: 1000 shows "999+", while 999 shows
                        // "999". A failed request shows "-" instead.
                        if (majorInfluenceData.ranking > 999) {
                            tvMyRank.setText("999+");
                        } else {
                            tvMyRank.setText(majorInfluenceData.ranking + "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        tvMyRank.setText("-");
                    }
                });
    }

    private void follow(int position) {
        // Sends the signed-in user's id and the target row's userId. ApiTransform is used here,
        // whereas the list and rank requests use ObjTransform.
        RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), influenceAdapter.getItem(position).userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The flag is set only after the server reports success. notifyItemChanged
                        // then rebinds that single row, so the button switches to the followed
                        // text and gray background.
                        influenceAdapter.getData().get(position).followed = true;
                        influenceAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void cancelFollow(int position) {
        // Mirrors follow: the row's flag is cleared only on success, and that row is then rebound
        // to the blue unfollowed style.
        RetrofitUtil.getApi().unFollowUser(JslApplicationLike.me().getUserId(), influenceAdapter.getItem(position).userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        influenceAdapter.getData().get(position).followed = false;
                        influenceAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_major_influence;
    }

    /**
     * Binds one ranked user per row; every row's follow button reports its clicks to the
     * onItemChildClick listener set up in initData.
     */
    private class InfluenceAdapter extends BaseQuickAdapter<MajorInfluenceData, BaseViewHolder> {
        public InfluenceAdapter() {
            super(R.layout.item_influence_user, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MajorInfluenceData item) {
            bindInfluenceUser(helper, item);
        }

        protected void bindInfluenceUser(BaseViewHolder helper, MajorInfluenceData item) {
            // Ranks 1 to 3 show a medal image and hide the number text; any other rank shows the
            // number instead. Example: ranking 4 hides iv_ranking and shows "4". Both views are
            // set on every bind because rows are recycled.
            if (item.ranking == 1) {
                helper.setVisible(R.id.iv_ranking, true);
                helper.setVisible(R.id.tv_ranking, false);
                helper.setImageResource(R.id.iv_ranking, R.drawable.ic_first);
            } else if (item.ranking == 2) {
                helper.setVisible(R.id.iv_ranking, true);
                helper.setVisible(R.id.tv_ranking, false);
                helper.setImageResource(R.id.iv_ranking, R.drawable.ic_second);
            } else if (item.ranking == 3) {
                helper.setVisible(R.id.iv_ranking, true);
                helper.setVisible(R.id.tv_ranking, false);
                helper.setImageResource(R.id.iv_ranking, R.drawable.ic_third);
            } else {
                helper.setVisible(R.id.iv_ranking, false);
                helper.setVisible(R.id.tv_ranking, true);
                helper.setText(R.id.tv_ranking, item.ranking + "");
            }
            ImageView ivAvatar = (ImageView) helper.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, ivAvatar, item.avatar);
            helper.setText(R.id.tv_name, item.realName);
            helper.setText(R.id.tv_influence, "影响力：" + item.data);
            // The true argument keeps the follow button visible on every row, whether or not the
            // user is already followed.
            helper.setGone(R.id.bt_follow, true);
            // Text and background both follow the followed flag, so a recycled row never keeps the
            // previous user's button style.
            if (item.followed) {
                helper.setText(R.id.bt_follow, "已关注");
                helper.setBackgroundRes(R.id.bt_follow, R.drawable.gray_corner3_bg);
            } else {
                helper.setText(R.id.bt_follow, "关注");
                helper.setBackgroundRes(R.id.bt_follow, R.drawable.blue_corner3_bg);
            }
            // Without this registration, taps on the button would not reach onItemChildClick and
            // following would not work.
            helper.addOnClickListener(R.id.bt_follow);
        }
    }

    /**
     * Renders the time chips; it reads the activity's chooseTime field directly, so it needs a
     * full redraw whenever that field changes.
     */
    private class TypeAdapter extends BaseQuickAdapter<IdNameValue, BaseViewHolder> {
        public TypeAdapter() {
            super(R.layout.item_influence_type, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, IdNameValue item) {
            bindTypeItem(helper, item);
        }

        /**
         * The label comes from the item's value. The chip is selected only when its id equals
         * chooseTime, so exactly one chip is highlighted after each notifyDataSetChanged.
         */
        protected void bindTypeItem(BaseViewHolder helper, IdNameValue item) {
            helper.setText(R.id.tv_name, item.value);
            ((TextView) helper.getView(R.id.tv_name)).setSelected(item.id.equals(chooseTime));
        }
    }
}
