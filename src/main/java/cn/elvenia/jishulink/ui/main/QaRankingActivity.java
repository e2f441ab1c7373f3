/*
 * Shows a ranking of users for answering questions, with the first three in a top section and the
 * rest in a list, each with a follow toggle. initData sets up the list and its click handlers,
 * then loads the ranking once; getList splits the result between setTopData and the adapter.
 * Follow state lives in each MajorInfluenceData item. The top cards' handlers flip it on the
 * captured item, while list taps go through follow or cancelFollow and rebind the row by position.
 * Tapping a user's avatar or row opens that user's profile.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.MajorInfluenceData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class QaRankingActivity extends BaseLayoutActivity {
    /**
     * Builds the Intent that opens this screen; no extras are needed.
     */
    public static Intent instance(Context context){
        return new Intent(context,QaRankingActivity.class);
    }
    private RecyclerView recyclerView;
    /**
     * Created in initData before getList runs, so responses always find it set.
     */
    private InfluenceAdapter influenceAdapter;

    @Override
    protected void findViews() {
        // Each numbered group of four views forms one top card, filled by setTopData for ranks 1
        // to 3.
        ivAvatar1 = (ImageView) findViewById(R.id.iv_avatar1);
        tvUserName1 = (TextView) findViewById(R.id.tv_user_name1);
        tvFollow1 = (TextView) findViewById(R.id.tv_follow1);
        tvAnswerCount1 = (TextView) findViewById(R.id.tv_answer_count1);
        ivAvatar2 = (ImageView) findViewById(R.id.iv_avatar2);
        tvUserName2 = (TextView) findViewById(R.id.tv_user_name2);
        tvFollow2 = (TextView) findViewById(R.id.tv_follow2);
        tvAnswerCount2 = (TextView) findViewById(R.id.tv_answer_count2);
        ivAvatar3 = (ImageView) findViewById(R.id.iv_avatar3);
        tvUserName3 = (TextView) findViewById(R.id.tv_user_name3);
        tvFollow3 = (TextView) findViewById(R.id.tv_follow3);
        tvAnswerCount3 = (TextView) findViewById(R.id.tv_answer_count3);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        clTop = (ConstraintLayout) findViewById(R.id.cl_top);
        ivBack = (ImageView) findViewById(R.id.iv_back);

    }

    @Override
    protected void initListening() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        influenceAdapter = new InfluenceAdapter();
        recyclerView.setAdapter(influenceAdapter);
        // A row tap opens the profile of the user at that position in the adapter's current data.
        influenceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(OtherFileActivity.intentFor(QaRankingActivity.this, influenceAdapter.getItem(position).userId));
            }
        });
        // Only the follow button is registered as a child view in bindItem, so it is the single
        // case here; the item's current followed flag picks follow or unfollow.
        influenceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.bt_follow:
                        if (influenceAdapter.getData().get(position).followed == false) {
                            follow(position);
                        } else {
                            cancelFollow(position);
                        }
                        break;
                }
            }
        });
        // Called last, so the adapter and its handlers are ready when the data arrives.
        getList();
    }

    /**
     * Loads the ranking once, with fixed query arguments and the current user's id.
     */
    private void getList() {
        RetrofitUtil.getApi().getMajorInfluenceList(null, "total", 100, "total",
                "answerQuestionsScore", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<MajorInfluenceData>>(this))
                .subscribe(new HttpObserver<List<MajorInfluenceData>>() {
                    @Override
                    public void onNext(List<MajorInfluenceData> respData) {
                        super.onNext(respData);
                        // The first three users fill the top section, the rest go into the list
                        if (respData.size() >= 3) {
                            MajorInfluenceData UserInfo1 = respData.get(0);
                            MajorInfluenceData UserInfo2 = respData.get(1);
                            MajorInfluenceData UserInfo3 = respData.get(2);
                            setTopData(UserInfo1, ivAvatar1, tvAnswerCount1, tvUserName1, tvFollow1);
                            setTopData(UserInfo2, ivAvatar2, tvAnswerCount2, tvUserName2, tvFollow2);
                            setTopData(UserInfo3, ivAvatar3, tvAnswerCount3, tvUserName3, tvFollow3);
                            // Removal is by object and matches the first equal entry; with 10
                            // users returned, the 7 that remain start with the entry at index 3
                            // and go to the list.
                            respData.remove(UserInfo1);
                            respData.remove(UserInfo2);
                            respData.remove(UserInfo3);
                            influenceAdapter.addData(respData);
                        } else {
                            // With fewer than three entries the top section is hidden and the
                            // adapter receives nothing, so for example 2 ranked users leave the
                            // screen empty.
                            clTop.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On a failed request the top section is hidden and the list stays empty.
                        clTop.setVisibility(View.GONE);
                    }
                });

    }

    private ImageView ivAvatar1;
    private TextView tvUserName1;
    private TextView tvFollow1;
    private TextView tvAnswerCount1;
    private ImageView ivAvatar2;
    private TextView tvUserName2;
    private TextView tvFollow2;
    private TextView tvAnswerCount2;
    private ImageView ivAvatar3;
    private TextView tvUserName3;
    private TextView tvFollow3;
    private TextView tvAnswerCount3;
    private ConstraintLayout clTop;
    private ImageView ivBack;

    /**
     * Fills one top card and binds its click handlers to the given item. The handlers capture
     * data, so each toggle reads and updates that item's followed flag, and the next tap sends the
     * opposite request.
     */
    private void setTopData(MajorInfluenceData data, ImageView ivAvatar, TextView tvAnswerCount, TextView tvUserName, TextView tvFollow) {
        PhotoLoader.displayRound(this, ivAvatar, data.avatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(OtherFileActivity.intentFor(QaRankingActivity.this, data.userId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Selected means not yet followed: selected with the follow label when followed is false,
        // unselected with the followed label otherwise. The list rows use the same convention.
        if (data.followed) {
            tvFollow.setSelected(false);
            tvFollow.setText("已关注");
        } else {
            tvFollow.setSelected(true);
            tvFollow.setText("+关注");
        }
        tvFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The request is chosen from the flag at tap time; the flag and the label change
                // only in onNext, so a failed request leaves both unchanged.
                if (data.followed) {
                    RetrofitUtil.getApi().unFollowUser(JslApplicationLike.me().getUserId(), data.userId)
                            .compose(new ApiTransform<Object>(QaRankingActivity.this))
                            .subscribe(new HttpObserver<Object>() {
                                @Override
                                public void onNext(Object respData) {
                                    data.followed = false;
                                    tvFollow.setSelected(true);
                                    tvFollow.setText("+关注");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                } else {
                    RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), data.userId)
                            .compose(new ApiTransform<Object>(QaRankingActivity.this))
                            .subscribe(new HttpObserver<Object>() {
                                @Override
                                public void onNext(Object respData) {
                                    data.followed = true;
                                    tvFollow.setSelected(false);
                                    tvFollow.setText("已关注");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvUserName.setText(data.realName);
        // Builds two lines: for example 12 answers and 5 adopted answers give "12次回答" over
        // "5次被采纳".
        tvAnswerCount.setText(data.answerCount + "次回答\n" + data.adoptedCount + "次被采纳");
    }


    /**
     * Follows the user at this position; on success it marks the item followed and rebinds only
     * that row, which redraws the button through bindItem.
     */
    private void follow(int position) {
        RetrofitUtil.getApi()
                .followUser(JslApplicationLike.me().getUserId(), influenceAdapter.getItem(position).userId)
                .compose(new ApiTransform<Object>(QaRankingActivity.this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object respData) {
                        influenceAdapter.getData().get(position).followed = true;
                        influenceAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Mirror of follow: unfollows, clears the flag on success, then rebinds the row.
     */
    private void cancelFollow(int position) {
        RetrofitUtil.getApi()
                .unFollowUser(JslApplicationLike.me().getUserId(), influenceAdapter.getItem(position).userId)
                .compose(new ApiTransform<Object>(QaRankingActivity.this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object respData) {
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
        return R.layout.activity_qa_ranking;
    }

    /**
     * Binds one ranked user per row; passing null data to the base adapter starts it with an empty
     * list, which getList fills through addData.
     */
    private class InfluenceAdapter extends BaseQuickAdapter<MajorInfluenceData, BaseViewHolder> {

        public InfluenceAdapter() {
            super(R.layout.item_influence_user_qa, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MajorInfluenceData item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, MajorInfluenceData item) {

            helper.setVisible(R.id.tv_ranking, true);
            // Shows the rank stored on the item rather than the row position, so removing the top
            // three does not renumber the list.
            helper.setText(R.id.tv_ranking, item.ranking + "");
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, ivAvatar, item.avatar);
            helper.setText(R.id.tv_name, item.realName);
            helper.setText(R.id.tv_answer_count, item.answerCount + "");
            helper.setText(R.id.tv_adopt_count, item.adoptedCount + "");

            Button btFollow = helper.getView(R.id.bt_follow);
            if (item.followed) {
                btFollow.setSelected(false);
                helper.setText(R.id.bt_follow, "已关注");
            } else {
                btFollow.setSelected(true);
                helper.setText(R.id.bt_follow, "+关注");
            }
            // Registers the button for child clicks, so taps reach the onItemChildClick handler
            // set in initData instead of the row click handler.
            helper.addOnClickListener(R.id.bt_follow);
        }
    }
}
