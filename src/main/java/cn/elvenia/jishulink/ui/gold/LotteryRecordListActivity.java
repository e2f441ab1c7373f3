/*
 * Lists the user's lottery records in pages of 20 below a fixed header row. loadData fetches from
 * the current pageIndex. setLotteryList then either rebuilds or appends adapter items and decides
 * whether more can be loaded.
 */
package cn.elvenia.jishulink.ui.gold;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.LotteryInfo;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.gold.holder.LotteryRecordHeadItem;
import cn.elvenia.jishulink.ui.gold.holder.LotteryRecordItem;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

public class LotteryRecordListActivity extends BaseLoadMoreActivity {

    /**
     * The same header instance is put back at the top each time a first page is loaded.
     */
    private LotteryRecordHeadItem headItem = new LotteryRecordHeadItem();

    public static Intent intentFor(Context context) {
        return new Intent(context, LotteryRecordListActivity.class);
    }

    @Override
    protected void loadData() {
        String userId = JslApplicationLike.me().getUserId();
        // pageIndex is sent as an item offset, because setLotteryList advances it by the number of
        // records received rather than by one. For example, after two full pages it is 40.
        RetrofitUtil.getApi().getLotteryRecord(userId, pageIndex, 20)
                .compose(new ObjTransform<List<LotteryInfo>>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<List<LotteryInfo>>(getRefreshLayout()) {
                    @Override
                    public void onNext(List<LotteryInfo> lotteryInfos) {
                        super.onNext(lotteryInfos);
                        setLotteryList(lotteryInfos);
                    }
                });
    }

    private void setLotteryList(List<LotteryInfo> lotteryInfos) {
        // An empty result shows the empty view and stops load-more on any page, even when earlier
        // records are already listed.
        if (lotteryInfos.size() == 0) {
            showEmpty();
            getAdapter().disableLoadMore();
        } else {
            // For the first page the old items are cleared and the header is re-added, so loading
            // again from index 0 rebuilds the list instead of appending to it.
            if (pageIndex == 0) {
                getAdapter().clearDatas();
                getAdapter().addData(headItem);
                setEmptyVisible(lotteryInfos);
            }
            for (LotteryInfo info : lotteryInfos) {
                getAdapter().addData(new LotteryRecordItem(info));
            }
            pageIndex += lotteryInfos.size();
            // A page with fewer than 20 records is treated as the last one. For example, 7 records
            // disable load-more and 20 enable it.
            if (lotteryInfos.size() < 20) {
                getAdapter().disableLoadMore();
            } else {
                getAdapter().enableLoadMore();
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void setHeaderBackListener(HeadRelative header) {
        super.setHeaderBackListener(header);
        header.setCenterTxt("抽奖记录");
    }

    @Override
    protected int getRefreshBackgroundColor() {
        return Color.WHITE;
    }
}
