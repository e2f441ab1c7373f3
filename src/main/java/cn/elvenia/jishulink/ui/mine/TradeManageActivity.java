/*
 * Builds the trade-management menu as one fixed list of TradeManageHolder rows inside
 * BaseScrollActivity. Gray 10 dp dividers split the rows into four groups, under a header titled
 * trade_manage.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.SimpleDividerHolder;
import cn.elvenia.jishulink.ui.base.activity.BaseScrollActivity;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.mine.dataholder.TradeManageHolder;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.view.HeadRelative;

/**
 * 交易管理-订单管理
 */
public class TradeManageActivity extends BaseScrollActivity {

    public static Intent intentFor(Context context) {
        return new Intent(context, TradeManageActivity.class);
    }

    @Override
    protected BaseSimpleAdapter<TradeManageHolder> createAdapter() {
        // Rows appear in insertion order, so the holder indices here decide both grouping and
        // on-screen order: 0, 1, 2, 6, then 3, 4, 5, 7, then 8, then 9. Dividers use the same
        // gray_ec color as the background, so they read as gaps between groups.
        BaseSimpleAdapter adapter = new BaseSimpleAdapter<>(this);
        int gray = ContextCompat.getColor(this, R.color.gray_ec);
        // Converted from 10 dp to pixels once and shared by every divider.
        int height = Systems.dpToPx(this, 10);
        adapter.addData(new SimpleDividerHolder(gray, height));
        adapter.addData(new TradeManageHolder(0));
        adapter.addData(new TradeManageHolder(1));
        adapter.addData(new TradeManageHolder(2));
        adapter.addData(new TradeManageHolder(6));
        adapter.addData(new SimpleDividerHolder(gray, height));
        adapter.addData(new TradeManageHolder(3));
        adapter.addData(new TradeManageHolder(4));
        adapter.addData(new TradeManageHolder(5));
        adapter.addData(new TradeManageHolder(7));
        adapter.addData(new SimpleDividerHolder(gray, height));
        adapter.addData(new TradeManageHolder(8));
        adapter.addData(new SimpleDividerHolder(gray, height));
        adapter.addData(new TradeManageHolder(9));
        return adapter;
    }

    @Override
    protected void bindHeader(HeadRelative header) {
        super.bindHeader(header);
        header.setCenterTxt(getString(R.string.trade_manage));
    }

    @Override
    protected int getBackgroundColor() {
        return ContextCompat.getColor(this, R.color.gray_ec);
    }
}
