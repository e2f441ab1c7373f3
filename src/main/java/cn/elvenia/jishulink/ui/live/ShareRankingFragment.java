/*
 * Shows the invite ranking for one live session. initData reads liveId, attaches a RankingAdapter
 * to the list and then requests the ranking for that live and the current user. The response fills
 * the user's own row, with rank, name and round avatar, and replaces the list contents. The invite
 * button switches the host ShareLiveActivity to choice 0. Each list row shows a medal image for
 * ranks one to three, the number for other ranks, and a dash when there is no rank.
 */
package cn.elvenia.jishulink.ui.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ShareLiveData;
import cn.elvenia.jishulink.model.entity.ShareLiveRankingData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShareRankingFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private Button btInvite;
    private TextView tvRanking;
    private ImageView ivAvatar;
    private TextView tvName;

    /**
     * Created in initData before getRanking runs, so the response callback always has an adapter
     * to fill.
     */
    private RankingAdapter rankingAdapter;
    private String liveId;

    public static ShareRankingFragment getInstance(String liveId) {
        ShareRankingFragment fragment = new ShareRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void onViewReady() {
        // findViews runs before initData because initData sets up recyclerView and the response
        // callback writes into the own-rank views.
        findViews();
        initData();
        initListener();
    }

    private void findViews() {
        recyclerView = findView2(R.id.recycler_view);
        btInvite = findView2(R.id.bt_invite);
        tvRanking = findView2(R.id.tv_ranking);
        ivAvatar = findView2(R.id.iv_avatar);
        tvName = findView2(R.id.tv_name);
    }

    private void initData() {
        if (getArguments() != null) {
            liveId = getArguments().getString("liveId");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        rankingAdapter = new RankingAdapter();
        recyclerView.setAdapter(rankingAdapter);

        getRanking();
    }

    private void initListener() {
        btInvite.setOnClickListener(new View.OnClickListener() {
            // The host activity must be a ShareLiveActivity; with any other host, the cast throws
            // ClassCastException.
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((ShareLiveActivity) getActivity()).choose(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void getRanking(){
        RetrofitUtil.getApi().getShareRanking(liveId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<ShareLiveRankingData>(null))
                .subscribe(new HttpObserver<ShareLiveRankingData>() {
                    @Override
                    public void onNext(ShareLiveRankingData shareLiveData) {
                        super.onNext(shareLiveData);
                        // When selfRank is missing, the own-rank views keep their layout defaults,
                        // but the list below is still updated.
                        if (shareLiveData.selfRank != null) {
                            // rank is a nullable wrapper, so a missing rank shows a dash instead
                            // of the text "null".
                            if (shareLiveData.selfRank.rank != null)
                                tvRanking.setText("" + shareLiveData.selfRank.rank);
                            else
                                tvRanking.setText("-");
                            tvName.setText(shareLiveData.selfRank.realname);
                            PhotoLoader.displayRound(getContext(), ivAvatar, shareLiveData.selfRank.avatar);
                        }
                        // setNewData replaces the whole list with this response instead of adding
                        // to it.
                        rankingAdapter.setNewData(shareLiveData.datas);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_ranking;

    }

    /**
     * List items reuse ShareLiveData, reading its rank, avatar, realname and shareCount.
     */
    private class RankingAdapter extends BaseQuickAdapter<ShareLiveData, BaseViewHolder> {
        public RankingAdapter() {
            // Starts with no data; the list is filled later by getRanking's setNewData.
            super(R.layout.item_share_ranking, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareLiveData item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, ShareLiveData data) {
            // The boxed rank is unboxed for each comparison. For example, rank 2 shows the
            // second-place image and hides the number, while rank 7 hides the image and shows "7".
            if (data.rank != null) {
                if (data.rank == 1) {
                    // Every branch sets both views' visibility because rows are recycled; a row
                    // last used for a top-three entry must hide its image again.
                    holder.setVisible(R.id.iv_ranking, true);
                    holder.setVisible(R.id.tv_ranking, false);
                    holder.setImageResource(R.id.iv_ranking, R.drawable.ic_first);
                } else if (data.rank == 2) {
                    holder.setVisible(R.id.iv_ranking, true);
                    holder.setVisible(R.id.tv_ranking, false);
                    holder.setImageResource(R.id.iv_ranking, R.drawable.ic_second);
                } else if (data.rank == 3) {
                    holder.setVisible(R.id.iv_ranking, true);
                    holder.setVisible(R.id.tv_ranking, false);
                    holder.setImageResource(R.id.iv_ranking, R.drawable.ic_third);
                } else {
                    holder.setVisible(R.id.iv_ranking, false);
                    holder.setVisible(R.id.tv_ranking, true);
                    holder.setText(R.id.tv_ranking, "" + data.rank);
                }
            } else {
                holder.setVisible(R.id.iv_ranking, false);
                holder.setVisible(R.id.tv_ranking, true);
                holder.setText(R.id.tv_ranking, "-");
            }
            ImageView ivAvatar = holder.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, ivAvatar, data.avatar);
            holder.setText(R.id.tv_name, data.realname);
            // shareCount goes between fixed words, so a count of 5 shows the number 5 in the
            // sentence.
            holder.setText(R.id.tv_invite_count, "邀请" + data.shareCount + "位好友");
        }
    }
}
