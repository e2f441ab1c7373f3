/*
 * Shows the user's gold coins, a daily sign-in button and a paged transaction history in a
 * RecyclerView whose header view holds the balance and action rows. initData builds the adapter
 * and header, shows the balance passed in the Intent, asks the server whether today's sign-in is
 * done, which also yields the lottery id, and loads the first page. onStart re-reads the balance
 * each time the screen becomes visible. Refresh and load-more share the begin/length paging state:
 * a refresh resets begin and sets goldRefresh so the next page replaces the list instead of
 * appending. A successful sign-in updates the button and balance and, when a lottery id is known,
 * opens a dialog leading to the lottery page.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.TransactionAdapter;
import cn.elvenia.jishulink.datastruct.DataTicket;
import cn.elvenia.jishulink.datastruct.DataTransActions;
import cn.elvenia.jishulink.model.entity.LotteryCurrent;
import cn.elvenia.jishulink.model.entity.LotteryRet;
import cn.elvenia.jishulink.model.entity.SignStatusRet;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.dialog.PopSignSuccess;
import cn.elvenia.jishulink.ui.gold.GoldShopActivity;
import cn.elvenia.jishulink.ui.gold.LotteryActivity;
import cn.elvenia.jishulink.ui.login.NewInviteActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class GoldActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rvTransaction;
    private TransactionAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ImageView ivBack;
    private TextView tvGold;
    private Button btLottery;
    private RelativeLayout rlInvite;
    private RelativeLayout rlExchange;
    private TextView tvExplain;

    /**
     * Balance passed by the caller, shown only until queryWealth returns the server value.
     */
    private String goldCount;
    /**
     * Set by checkSigned or a successful doSign; once true, taps on the sign-in button do nothing.
     */
    private boolean mSigned;
    private String mLotteryId;
    private PopSignSuccess popSignSuccess;
    /**
     * Remaining draws as reported by getLotteryTimes; it reaches tvExplain only when mSigned is
     * true.
     */
    private int mLotteryTimes = 0;

    /**
     * Offset of the next page, advanced by length after each loaded page and reset to 0 on
     * refresh. Example: successive pages request offsets 0, 10, 20.
     */
    private int begin = 0;
    private int length = 10;
    /**
     * Set by onRefresh and cleared by the next successful page, which then clears the adapter
     * before adding.
     */
    private boolean goldRefresh = false;

    public static Intent instance(Context context, String gold) {
        Intent intent = new Intent(context, GoldActivity.class);
        intent.putExtra("gold", gold);
        return intent;
    }

    @Override
    protected void parseIntent() {
        goldCount = getIntent().getStringExtra("gold");
    }

    @Override
    protected void findViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        rvTransaction = (RecyclerView) findViewById(R.id.rv_transaction);
        ivBack = (ImageView) findViewById(R.id.iv_back);


    }

    @Override
    protected void initData() {

        // Starts with no data; the first page arrives from getCoinTransaction at the end of
        // initData.
        adapter = new TransactionAdapter(R.layout.transaction_item, null);
        adapter.setOnLoadMoreListener(this, rvTransaction);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.gold_head_item, null);
        // initHeadView fills the header fields used right below and by initListeners, so initData
        // must run before initListeners.
        initHeadView(inflate);

        adapter.addHeaderView(inflate);
        tvGold.setText(goldCount);
        // Runs asynchronously; until it returns, mSigned is false and mLotteryId is null.
        checkSigned();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvTransaction.setLayoutManager(linearLayoutManager);

        Systems.initRefreshLayout(refreshLayout);
        rvTransaction.setAdapter(adapter);

        getCoinTransaction();
    }

    private void initHeadView(View view) {
        tvGold = (TextView) view.findViewById(R.id.tv_gold);
        btLottery = (Button) view.findViewById(R.id.bt_lottery);
        rlInvite = (RelativeLayout) view.findViewById(R.id.rl_invite);
        rlExchange = (RelativeLayout) view.findViewById(R.id.rl_exchange);
        tvExplain = (TextView) view.findViewById(R.id.tv_explain);
    }

    @Override
    protected void initListeners() {
        btLottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap signs in only while unsigned, so a signed user cannot send a second
                // sign-in.
                if (!mSigned) {
                    doSign();
                }
            }
        });
        rlInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NewInviteActivity.instance(GoldActivity.this));
            }
        });
        rlExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GoldShopActivity.intentFor(GoldActivity.this, ""));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(this);


    }

    private void doSign() {
        RetrofitUtil.getApi().signIn(JslApplicationLike.me().getUserId(), "APP")
                .compose(new ObjTransform<SignStatusRet>(this)).filter(lifecycleFilter())
                .subscribe(new HttpObserver<SignStatusRet>() {
                    @Override
                    public void onNext(SignStatusRet signStatusRet) {
                        super.onNext(signStatusRet);
                        // The sign-in counts only if the response reports positive gold and a
                        // positive streak; otherwise mSigned stays false and the button can be
                        // tapped again.
                        if (signStatusRet == null || signStatusRet.goldCount <= 0 || signStatusRet.continuedDay <= 0) {
                            return;
                        }
                        mSigned = true;
                        btLottery.setText("已签到");
                        // The sign-in reward changes the coin count, so the balance is re-read.
                        queryWealth();
                        showSuccessDialog(signStatusRet.goldCount);
                    }
                });
    }

    public void showSuccessDialog(int count) {
        // Without a lottery id from checkSigned there is nowhere to send the user, so no dialog
        // appears.
        if (TextUtils.isEmpty(mLotteryId)) {
            return;
        }
        // The dialog is built once and reused, so its count and action are fixed by the first
        // call.
        if (popSignSuccess == null) {
            popSignSuccess = new PopSignSuccess(this, count);
            popSignSuccess.setBtAction(new Action0() {
                @Override
                public void call() {
                    toLotteryPage();
                }
            });
        }
        popSignSuccess.showAtLocation(btLottery, Gravity.CENTER, 0, 0);
    }

    private void getLotteryTimes() {
        RetrofitUtil.getApi().getLotteryTimes(mLotteryId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<LotteryRet>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<LotteryRet>() {

                    @Override
                    public void onNext(LotteryRet lotteryRet) {
                        super.onNext(lotteryRet);
                        LotteryCurrent current = lotteryRet.current;
                        // A response without a current block leaves the stored count and the text
                        // unchanged.
                        if (current == null) return;
                        mLotteryTimes = current.remainTimes;
                        // The explanation text changes only after sign-in; otherwise it keeps the
                        // layout's text.
                        if (mSigned) {
                            if (mLotteryTimes > 0) {
                                tvExplain.setText("你还有" + mLotteryTimes + "抽奖机会");
                            } else {
                                tvExplain.setText("你没有抽奖机会了哦。");
                            }
                        }
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when returning from the invite or shop screens, so the balance is
        // refreshed after actions there.
        queryWealth();
    }

    private void checkSigned() {
        RetrofitUtil.getApi().getSignStatus(JslApplicationLike.me().getUserId(), "APP")
                .compose(new ObjTransform<SignStatusRet>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<SignStatusRet>() {
                    @Override
                    public void onNext(SignStatusRet signStatusRet) {
                        super.onNext(signStatusRet);
                        // Records both the signed state and the lottery id that showSuccessDialog
                        // and toLotteryPage need.
                        mSigned = signStatusRet.signed;
                        mLotteryId = signStatusRet.signLotteryId;
                        if (mSigned) {
                            btLottery.setText("已签到");
                        }
                    }
                });
    }

    private void getCoinTransaction() {
        RetrofitUtil.getApi()
                .getCoinTransaction(JslApplicationLike.me().getUserId(), length, begin)
                .compose(new ObjTransform<List<DataTransActions>>(this))
                .subscribe(new HttpObserver<List<DataTransActions>>() {
                    @Override
                    public void onNext(List<DataTransActions> dataTransActions) {
                        super.onNext(dataTransActions);
                        // After a refresh the old rows are cleared here, on arrival of the new
                        // first page, so the list is not emptied while waiting.
                        if (goldRefresh) {
                            goldRefresh = false;
                            adapter.clear();
                        }
                        adapter.addData(dataTransActions);
                        adapter.notifyDataSetChanged();
                        begin = begin + length;
                        adapter.loadMoreComplete();
                        // A short page means the end is reached, so load-more is turned off.
                        // Example: 7 items with length 10 disables it, while exactly 10 keeps it
                        // on.
                        adapter.setEnableLoadMore(dataTransActions.size() >= length);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // begin is not advanced on failure, so the next load-more retries the same
                        // page.
                        adapter.loadMoreFail();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void toLotteryPage() {
        startActivity(LotteryActivity.intentFor(this, mLotteryId, true));
    }

    private void queryWealth() {
        RetrofitUtil.getApi().getAccountMsg(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<DataTicket>(this))
                .subscribe(new HttpObserver<DataTicket>() {
                    @Override
                    public void onNext(DataTicket dataTicket) {
                        super.onNext(dataTicket);
                        tvGold.setText(String.valueOf(dataTicket.coins));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gold;
    }

    @Override
    public void onLoadMoreRequested() {
        // The fetch waits 400 ms and is skipped if a pull-to-refresh is running, so refresh and
        // load-more do not both fetch at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                getCoinTransaction();
            }
        }, 400L);
    }

    @Override
    public void onRefresh() {
        // begin is reset before the delayed fetch, so the refreshed request asks for offset 0.
        goldRefresh = true;
        begin = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCoinTransaction();
            }
        }, 400L);
    }
}
