/*
 * Runs the wallet screen: balance, gold coins, voucher count, the linked payout account and a
 * paged list of transactions. initList starts the wealth query and the first transaction page, and
 * onResume reloads the balance and linked accounts every time the screen comes back. The accounts
 * list filled by queryAccount decides where the withdraw button and the account row lead.
 * Withdrawing first needs the user profile, taken from the cache or fetched, and an approved
 * identity check. Pull-to-refresh and load-more both go through queryTransaction, sharing begin,
 * length and the walletRefresh flag.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.TransactionAdapter;
import cn.elvenia.jishulink.datastruct.DataAccount;
import cn.elvenia.jishulink.datastruct.DataTicket;
import cn.elvenia.jishulink.datastruct.DataTransActions;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.entity.WalletInfo;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;
import cn.elvenia.jishulink.ui.userinfopage.BindAccountAvtivity;
import cn.elvenia.jishulink.ui.userinfopage.RemoveAccountAvtivity;
import cn.elvenia.jishulink.ui.userinfopage.WithdrawActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NewWalletActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TextView tvBalance;
    private TextView tvGold;
    private TextView tvVoucher;
    private Button btWithdraw;
    private RelativeLayout rlGold;
    private TextView tvAlipay;
    private TextView tvAward;
    private RecyclerView rvTransaction;
    private TransactionAdapter adapter;
    /**
     * Starts empty and is replaced by bindAccounts on each queryAccount response; until the first
     * response arrives, the account row and withdraw both act as if no account is linked.
     */
    private List<DataAccount> accounts = new ArrayList<>();
    /**
     * Offset of the next transaction page: reset to 0 by onRefresh and advanced by length after
     * each successful page.
     */
    private int begin = 0;
    private int length = 10;
    /**
     * Set by onRefresh so that the next successful page replaces the shown rows instead of being
     * appended to them.
     */
    private boolean walletRefresh = false;
    private SwipeRefreshLayout refreshLayout;
    private ImageView ivBack;

    public static Intent instance(Context context) {
        return new Intent(context, NewWalletActivity.class);
    }

    @Override
    protected void initViews() {
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvGold = (TextView) findViewById(R.id.tv_gold);
        tvVoucher = (TextView) findViewById(R.id.tv_voucher);
        btWithdraw = (Button) findViewById(R.id.bt_with_draw);
        rlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        tvAlipay = (TextView) findViewById(R.id.tv_alipay);
        tvAward = (TextView) findViewById(R.id.tv_award);
        rvTransaction = (RecyclerView) findViewById(R.id.rv_transaction);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTransaction.setLayoutManager(layoutManager);
        Systems.initRefreshLayout(refreshLayout);
        // The wealth and transaction requests are independent and may complete in either order.
        queryWealth();
        queryTransaction();
    }

    @Override
    protected void bindListeners() {
        btWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Uses the cached profile when one exists; otherwise the signed-in user's profile
                // is fetched first and the check runs in the callback.
                UserProfile userProfile = JslUtils.getProfile();
                if (userProfile != null) {
                    checkProfile(userProfile);
                } else {
                    RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId())
                            .compose(new ObjTransform<>(NewWalletActivity.this)).
                            subscribe(new HttpObserver<UserProfile>() {
                                @Override
                                public void onNext(UserProfile userProfile) {
                                    super.onNext(userProfile);
                                    checkProfile(userProfile);
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rlGold.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passes whatever gold text is shown right now, which is the coins value once
                // queryWealth has answered and the layout's text before then.
                startActivity(GoldActivity.instance(NewWalletActivity.this, tvGold.getText().toString()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no linked account, the user is sent to bind a telephone first if none is
                // set, else to bind an account. Otherwise only the first linked account's details
                // go to the removal screen.
                if (accounts == null || accounts.size() == 0) {
                    if (JslApplicationLike.me().emptyTelephone()) {
                        startActivity(new Intent(NewWalletActivity.this, BindTelephoneActivity.class));
                    } else {
                        startActivity(new Intent(NewWalletActivity.this, BindAccountAvtivity.class));
                    }
                } else {
                    DataAccount account = accounts.get(0);
                    Intent intent = new Intent(NewWalletActivity.this, RemoveAccountAvtivity.class);
                    intent.putExtra("account", account.account);
                    intent.putExtra("name", account.name);
                    intent.putExtra("accountType", account.accountType);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        findViewById(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(MyCouponActivity.intentFor(NewWalletActivity.this));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the bind, remove or withdraw screens started
        // here reloads the balance and linked accounts.
        queryAccount();
    }

    private void checkProfile(UserProfile userProfile) {
        // Only the exact value "APPROVED" passes; putting the constant first means a null
        // identityCert simply fails the check.
        if ("APPROVED".equals(userProfile.identityCert)) {
            getMoney();
        } else {
            // Unverified users get a dialog whose confirm action opens CertIdentityActivity with
            // argument 1.
            DialogHelper.showMaterialCommon(this,
                    "为保护用户的账户资金安全，只有经过实名认证的用户才能进行交易和提现。",
                    "去认证", null, new Action0() {
                        @Override
                        public void call() {
                            startActivity(CertIdentityActivity.intentFor(NewWalletActivity.this, 1));
                        }
                    });
        }
    }

    private void getMoney() {
        // The order differs from the account row: the linked account is checked first. With an
        // account, a missing telephone leads to telephone binding and otherwise to withdrawal;
        // with none, to account binding.
        if (Collections.isNotEmpty(accounts)) {
            if (JslApplicationLike.me().emptyTelephone()) {
                startActivity(new Intent(this, BindTelephoneActivity.class));
            } else {
                startActivity(new Intent(this, WithdrawActivity.class));
            }
        } else {
            startActivity(new Intent(this, BindAccountAvtivity.class));
        }
    }

    private void queryWealth() {

        RetrofitUtil.getApi().getAccountMsg(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this)).subscribe(new HttpObserver<DataTicket>() {
            @Override
            public void onNext(DataTicket dataTicket) {
                super.onNext(dataTicket);
                // Both counts are shown as plain decimal strings.
                tvGold.setText(String.valueOf(dataTicket.coins));
                tvVoucher.setText(String.valueOf(dataTicket.ticketCount));
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    private void queryTransaction() {
        RetrofitUtil.getApi().getTransaction(JslApplicationLike.me().getUserId(), begin, length)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<List<DataTransActions>>() {
                    @Override
                    public void onNext(List<DataTransActions> actions) {
                        super.onNext(actions);
                        // The first successful response creates the adapter with this page as its
                        // initial data, together with its load-more hook and empty view, and
                        // attaches it. Later responses take the else branch and append.
                        if (null == adapter) {
                            walletRefresh = false;
                            adapter = new TransactionAdapter(R.layout.transaction_item, actions);
                            adapter.setOnLoadMoreListener(NewWalletActivity.this, rvTransaction);
                            RecycleEmptyView emptyView = new RecycleEmptyView(NewWalletActivity.this);
                            emptyView.setIvEmpty(R.drawable.empty_wallet);
                            emptyView.setTvEmpty("还没有余额往来记录");
                            emptyView.setCenter();
                            adapter.setEmptyView(emptyView);
                            rvTransaction.setAdapter(adapter);
                        } else {
                            // On a refresh, the old rows are dropped before the page fetched from
                            // offset 0 is added, and the flag is cleared so later pages append
                            // again.
                            if (walletRefresh) {
                                walletRefresh = false;
                                adapter.clear();
                            }
                            adapter.addData(actions);
                            adapter.notifyDataSetChanged();
                        }
                        // The offset advances after every success, e.g. 0, then 10, then 20, until
                        // a refresh resets it.
                        begin = begin + length;
                        adapter.loadMoreComplete();
                        // A page of at least length rows keeps load-more on: 10 rows keeps it
                        // enabled, while 7 rows turns it off.
                        adapter.setEnableLoadMore(actions.size() >= length);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // If the very first request fails there is no adapter yet, so only the
                        // refresh spinner is stopped.
                        if (null != adapter)
                            adapter.loadMoreFail();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void queryAccount() {
        RetrofitUtil.getApi().queryBalanceInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null)).subscribe(new HttpObserver<WalletInfo>() {
            @Override
            public void onNext(WalletInfo walletInfo) {
                super.onNext(walletInfo);
                // The shown balance is free plus restricted, e.g. 50 free and 20 restricted shows
                // 70.
                tvBalance.setText(String.valueOf(walletInfo.balanceInfo.freeBalance + walletInfo.balanceInfo.restrictBalance));
                int color = ContextCompat.getColor(NewWalletActivity.this, R.color.orange_ffa);
                // A restricted amount of zero or less hides the award line; otherwise the amount
                // with "元" appended is shown in orange inside the award_money text.
                if (walletInfo.balanceInfo.restrictBalance <= 0) {
                    tvAward.setVisibility(View.GONE);
                } else {
                    tvAward.setVisibility(View.VISIBLE);
                    tvAward.setText(getSpan(R.string.award_money, String.valueOf(walletInfo.balanceInfo.restrictBalance) + "元", color));
                }
                // Replaces the list read by the account row and withdraw with the server's bound
                // accounts.
                accounts = walletInfo.bindAccounts;
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits 400 ms before the request, posted through a Handler on the calling thread's
        // looper.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        queryTransaction();
                    }
                }, 400);
    }


    @Override
    public void onRefresh() {
        // The flag and the offset are both set before the delayed request, so its response
        // replaces the list starting from offset 0.
        walletRefresh = true;
        begin = 0;
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        queryTransaction();
                    }
                }, 400);
    }

    /**
     * Formats the string resource with the substring, then colours the first place the substring
     * occurs; for example, a substring 5 characters long found at index 4 colours characters 4 to
     * 9.
     */
    private CharSequence getSpan(int strId, String substring, int color) {
        String total = getString(strId, substring);
        int index = total.indexOf(substring);
        return Systems.getSpannableTxt(total, index, index + substring.length(), color);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_wallet;
    }
}
