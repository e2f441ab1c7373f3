/*
 * Shows an influence ranking screen: the signed-in user's own score and rank at the top, and below
 * it one of three leaderboards fetched from offset 0 with sizes 10, 50 and 100. initData creates
 * three adapters, attaches the ten-row one, and starts four independent requests that each fill
 * either the header or one adapter. The tab listener swaps which adapter the single RecyclerView
 * shows, so switching tabs never refetches. Each row's follow button calls the follow or unfollow
 * API based on the row's current followed flag, then flips that flag and redraws the row. Ranks 1
 * to 3 show as medal images and any other rank as plain number text, both in rows and in the
 * header.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.InfluenceData;
import cn.elvenia.jishulink.model.entity.UserInfluenceData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InfluenceRankingActivity extends BaseLayoutActivity {
    private ImageView ivAsk;
    private ImageView ivBack;

    private ImageView ivAvatar;
    private ImageView ivRanking;
    private TextView tvRanking;
    private TextView tvInfluence;
    private TextView tvName;

    private RecyclerView recyclerView;
    private TextView tv10;
    private TextView tv50;
    private TextView tv100;

    /**
     * All three adapters share one RecyclerView; only one is attached at a time, and the detached
     * ones keep their rows, so a tab switch just reattaches a list that is already loaded.
     */
    private UserAdapter tenAdapter;
    private UserAdapter fiftyAdapter;
    private UserAdapter hundredAdapter;

    /**
     * Builds a plain launch Intent with no extras, since this screen reads nothing from its
     * Intent.
     */
    public static Intent instance(Context context) {
        return new Intent(context, InfluenceRankingActivity.class);
    }

    @Override
    protected void initViews() {
        ivBack = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recycler_view);
        tv10 = findViewById(R.id.tv_ten);
        tv50 = findViewById(R.id.tv_fifty);
        tv100 = findViewById(R.id.tv_hundred);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivRanking = findViewById(R.id.iv_ranking);
        tvRanking = findViewById(R.id.tv_ranking);
        tvInfluence = findViewById(R.id.tv_influence);
        tvName = findViewById(R.id.tv_name);
        ivAsk = findViewById(R.id.iv_ask);

    }

    @Override
    protected void initData() {
        // Relies on initViews having run first, because every view field used here is assigned
        // there.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Each adapter starts with no rows and is filled later by addData when its own request
        // answers.
        tenAdapter = new UserAdapter(R.layout.item_influence_user, null);
        fiftyAdapter = new UserAdapter(R.layout.item_influence_user, null);
        hundredAdapter = new UserAdapter(R.layout.item_influence_user, null);
        // The ten-row list is the default tab, which is why tv10 is marked selected on the next
        // line to match it.
        recyclerView.setAdapter(tenAdapter);
        tv10.setSelected(true);
        // Name and avatar come from the locally held user object, while the score and rank in the
        // same header arrive later from getInfluence.
        tvName.setText(JslApplicationLike.me().getUser().realName);
        PhotoLoader.displayRound(this,ivAvatar,JslApplicationLike.me().getUser().avatar);

        initAdapter(tenAdapter);
        initAdapter(fiftyAdapter);
        initAdapter(hundredAdapter);

        // The four requests run concurrently and may finish in any order; each writes only to its
        // own adapter or to the header views, so their order does not matter.
        getInfluence();
        getTen();
        getFifty();
        getHundred();

    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv10.setOnClickListener(listener);
        tv50.setOnClickListener(listener);
        tv100.setOnClickListener(listener);
        ivAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ask icon opens a fixed post by its id with type "ARTICLE".
                startActivity(PostDetailActivity.intentFor(InfluenceRankingActivity.this,"437559", "ARTICLE"));
            }
        });
    }

    /**
     * Called once for each adapter; the listeners capture that adapter, so a click always reads
     * the user from the list that was tapped.
     */
    private void initAdapter(UserAdapter userAdapter){
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(OtherFileActivity.intentFor(InfluenceRankingActivity.this,userAdapter.getItem(position).userId));
            }
        });
        userAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only bt_follow is registered as a child click in bindUser, so it is the only id
                // that reaches this handler.
                switch (view.getId()){
                    case R.id.bt_follow:
                        // The current flag picks the call, for example a row with followed false
                        // sends a follow request and becomes true on success.
                        if (!userAdapter.getData().get(position).followed) {
                            follow(userAdapter,position);
                        } else {
                            cancelFollow(userAdapter,position);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_influence_ranking;
    }

    private  class UserAdapter extends BaseQuickAdapter<UserInfluenceData, BaseViewHolder> {

        private UserAdapter(int layoutResId, @Nullable List<UserInfluenceData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserInfluenceData item) {
            bindUser(helper,item);
        }

        /**
         * Rows are recycled, so both ranking views are set on every bind; a row that showed a
         * medal must hide it again when rebound to, say, rank 7, which then shows the text "7".
         */
        protected void bindUser(BaseViewHolder holder, UserInfluenceData userInfluenceData){
            if (userInfluenceData.effectRanking == 1) {
                holder.setVisible(R.id.iv_ranking,true);
                holder.setVisible(R.id.tv_ranking,false);
                holder.setImageResource(R.id.iv_ranking,R.drawable.ic_first);
            } else if (userInfluenceData.effectRanking == 2) {
                holder.setVisible(R.id.iv_ranking,true);
                holder.setVisible(R.id.tv_ranking,false);
                holder.setImageResource(R.id.iv_ranking,R.drawable.ic_second);
            } else if (userInfluenceData.effectRanking == 3) {
                holder.setVisible(R.id.iv_ranking,true);
                holder.setVisible(R.id.tv_ranking,false);
                holder.setImageResource(R.id.iv_ranking,R.drawable.ic_third);
            } else {
                holder.setVisible(R.id.iv_ranking,false);
                holder.setVisible(R.id.tv_ranking,true);
                holder.setText(R.id.tv_ranking,userInfluenceData.effectRanking + "");
            }
            ImageView ivAvatar = holder.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, ivAvatar, userInfluenceData.avatar);
            holder.setText(R.id.tv_name, userInfluenceData.name);
            holder.setText(R.id.tv_influence,"影响力：" + userInfluenceData.effectScore);
            // The button's selected state carries the followed flag for its styling, and it is
            // refreshed whenever notifyItemChanged rebinds the row.
            holder.getView(R.id.bt_follow).setSelected(userInfluenceData.followed);
            // Registers the button so its taps are routed to the onItemChildClick handler set up
            // in initAdapter.
            holder.addOnClickListener(R.id.bt_follow);

        }
    }

    /**
     * Requests the top 10 from offset 0 on the io scheduler and handles the result on the main
     * thread; addData appends, so each list relies on its loader running only once, from initData,
     * and a null result leaves the list empty.
     */
    private void getTen(){
        RetrofitUtil.getStrApi().getInfluenceList(0,10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<List<UserInfluenceData>>() {

                    @Override
                    public void onNext(List<UserInfluenceData> userInfluenceData ) {
                        super.onNext(userInfluenceData);
                        if (userInfluenceData != null){
                            tenAdapter.addData(userInfluenceData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }
    /**
     * Same flow as getTen with a count of 50, filling fiftyAdapter.
     */
    private void getFifty(){
        RetrofitUtil.getStrApi().getInfluenceList(0,50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<List<UserInfluenceData>>() {

                    @Override
                    public void onNext(List<UserInfluenceData> userInfluenceData ) {
                        super.onNext(userInfluenceData);
                        if (userInfluenceData != null){
                            fiftyAdapter.addData(userInfluenceData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }
    /**
     * Same flow as getTen with a count of 100, filling hundredAdapter.
     */
    private void getHundred(){
        RetrofitUtil.getStrApi().getInfluenceList(0,100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<List<UserInfluenceData>>() {

                    @Override
                    public void onNext(List<UserInfluenceData> userInfluenceData ) {
                        super.onNext(userInfluenceData);
                        if (userInfluenceData != null){
                            hundredAdapter.addData(userInfluenceData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }
    /**
     * Sends the signed-in user's id and the row's user id; only on success is the row's followed
     * flag set true and that single row rebound, using the position captured at click time.
     */
    private void follow(UserAdapter userAdapter, int position) {
        RetrofitUtil.getApi()
                .followUser(JslApplicationLike.me().getUserId(), userAdapter.getItem(position).userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object baseResponseData) {
                        userAdapter.getData().get(position).followed = true;
                        userAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Mirror of follow: the unfollow call clears the row's followed flag on success and rebinds
     * only that row.
     */
    private void cancelFollow(UserAdapter userAdapter, int position) {
        RetrofitUtil.getApi()
                .unFollowUser(JslApplicationLike.me().getUserId(), userAdapter.getItem(position).userId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object baseResponseData) {
                        userAdapter.getData().get(position).followed = false;
                        userAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
    /**
     * Clears all three tabs first so exactly one stays selected; for example tapping tv_fifty
     * leaves only tv50 selected and attaches fiftyAdapter.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            unselect();
            switch (v.getId()){
                case R.id.tv_ten:
                    tv10.setSelected(true);
                    recyclerView.setAdapter(tenAdapter);
                    break;
                case R.id.tv_fifty:
                    tv50.setSelected(true);
                    recyclerView.setAdapter(fiftyAdapter);
                    break;
                case R.id.tv_hundred:
                    tv100.setSelected(true);
                    recyclerView.setAdapter(hundredAdapter);
                    break;
            }
        }
    };
    private void unselect(){
        tv10.setSelected(false);
        tv50.setSelected(false);
        tv100.setSelected(false);
    }
    /**
     * Loads the signed-in user's score and rank into the header, prefixing the score with a fixed
     * label and applying the same medal-or-number rule as the rows. It hides views with INVISIBLE
     * so they keep their space in the header layout.
     */
    private void getInfluence(){

        RetrofitUtil.getStrApi().getUserInfluence(JslApplicationLike.me().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<InfluenceData>() {

                    @Override
                    public void onNext(InfluenceData influenceData ) {
                        super.onNext(influenceData);
                        tvInfluence.setText("影响力：" + influenceData.effectScore);
                        if (influenceData.effectRanking == 1){
                            ivRanking.setVisibility(View.VISIBLE);
                            tvRanking.setVisibility(View.INVISIBLE);
                            ivRanking.setImageDrawable(getResources().getDrawable(R.drawable.ic_first));
                        }else if (influenceData.effectRanking == 2){
                            ivRanking.setVisibility(View.VISIBLE);
                            tvRanking.setVisibility(View.INVISIBLE);
                            ivRanking.setImageDrawable(getResources().getDrawable(R.drawable.ic_second));
                        }else if (influenceData.effectRanking == 3){
                            ivRanking.setVisibility(View.VISIBLE);
                            tvRanking.setVisibility(View.INVISIBLE);
                            ivRanking.setImageDrawable(getResources().getDrawable(R.drawable.ic_third));
                        }else {
                            ivRanking.setVisibility(View.INVISIBLE);
                            tvRanking.setVisibility(View.VISIBLE);
                            tvRanking.setText(influenceData.effectRanking+"");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the header keeps whatever its layout shows, and this handler
                        // only closes the waiting dialog.
                        DialogUtil.closeWaittingDialog();
                    }

                });
    }
}
