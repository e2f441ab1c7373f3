/*
 * Runs the wallet withdrawal screen. On start it loads the withdrawable balance, and when the view
 * is created it loads the bound accounts. Before sending a verification code by text message or by
 * voice call, it shows an image-check popup. It then submits the withdrawal with the last bound
 * account. Cache requests are tagged with an NOPT value and answer through onMsg, which uses the
 * tag to decide how to update the shared fields (balance, account, the countdown and the
 * voice-call flag).
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataAccount;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.entity.WalletInfo;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.WithDrawOkDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.app.CubeFragment;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Implements PopSetData so the image-check popup can read the phone number and trigger code
 * sending through setHttp, and implements IOne2OneMsgCallback so cache requests deliver their
 * replies to onMsg.
 */
public class WithdrawFragment extends CubeFragment implements ImgCheckPopWindow.PopSetData, IOne2OneMsgCallback {

    View rootView;
    /**
     * Withdrawable amount that the confirm handler checks against. onStart sets it to free minus
     * restricted balance, floored at 0, and a BALANCE reply can overwrite it.
     */
    private double balance;
    /**
     * Set by tapping the voice-code link. The next setHttp then requests a voice code instead of a
     * text code and clears the flag, so the choice applies once.
     */
    private boolean call;
    private TextView mTel;
    private ImgCheckPopWindow popWindow;
    TextView securityCodePhone;
    TextView securityCodeForPhone;
    EditText withdrawCount;
    private EditText vcode1;
    TextView balanceView;
    private String type="text";
    private Button mconfirm;
    /**
     * Guards against double submission: it is cleared before the withdraw call and restored only
     * when the call fails, so after a success further taps do nothing.
     */
    private boolean onclick = true;
    /**
     * Filled from COUNT replies. The field account always points to the last entry added.
     */
    private List<DataAccount> accounts = new ArrayList<>();
    private DataAccount account;
    TextView vcodeButton;
    /**
     * Tags passed with cache requests and read back in onMsg from the request object to tell the
     * replies apart. The voice-code request passes a null tag, so its successful reply matches no
     * branch and only dismisses the popup.
     */
    private enum NOPT{
        SENDCODE,
        WITHDRAW,
        COUNT,
        BALANCE
    }
    @Override
    public String getPhone() {
        return  mTel.getText().toString();
    }
    @Override
    public boolean isQXActive() {
        return true;
    }

    /**
     * Called through PopSetData with the image code and a mark. Only mark is forwarded to either
     * request; imgcode is not passed on.
     */
    @Override
    public void setHttp(String imgcode, String mark) {
        if(call){
            CFactory.getInstance().mCacheUser.voice_withdrawvcode(JslApplicationLike.me().getUserId(), null, this,mark);
            call = false;
            // After a voice request the hint changes and the voice link is hidden until a later
            // SENDCODE success makes it visible again.
            securityCodePhone.setText(R.string.pls_check_voice_foe_verifycode);
            securityCodeForPhone.setVisibility(View.GONE);
        }else {
            CFactory.getInstance().mCacheUser.send_withdrawvcode(JslApplicationLike.me().getUserId(), NOPT.SENDCODE, this,mark);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requests the bound accounts before the view exists. The COUNT branch of onMsg writes
        // them into views found through rootView, which is assigned on the next line.
        CFactory.getInstance().mCacheUser.usercount(JslApplicationLike.me().getUserId(), NOPT.COUNT, this);
        rootView = inflater.inflate(R.layout.withdraw_layout,container,false);
        return  rootView;
    }

    @Override
    public void onViewCreated(final View root, Bundle savedInstanceState) {
        super.onViewCreated( root, savedInstanceState);
        balanceView = (TextView)root.findViewById(R.id.balance);
        vcodeButton = (TextView)root.findViewById(R.id.get_vcode);
        root.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        root.findViewById(R.id.replace_account).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BindAccountAvtivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mTel = (TextView) root.findViewById(R.id.telephone);
        RegisterInfo myInfo = JslApplicationLike.me().getRegisterInfo();
        if (myInfo != null) {
            Systems.setTxt(mTel, myInfo.telephone);
        }
        popWindow = new ImgCheckPopWindow(getContext());
        popWindow.setpopSetData(this);
        popWindow.setFocusable(true);
        securityCodePhone = (TextView) root.findViewById(R.id.security_code_phone);
        securityCodeForPhone = (TextView) root.findViewById(R.id.security_code_forphone);
        withdrawCount = (EditText) root.findViewById(R.id.withdraw_count);
        vcode1 = (EditText) root.findViewById(R.id.bind_cvode);
        vcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A code may only be requested once an amount is entered; otherwise the popup is
                // not shown.
                if (Strings.isEmpty(withdrawCount.getText().toString())){
                    ToastInstance.ShowText(R.string.pls_input_money);
                }else {
                    popWindow.setImg();
                    popWindow.setFocusable(true);
                    popWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        securityCodeForPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                call = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mconfirm = (Button) root.findViewById(R.id.confirm);
        // Confirm starts disabled. Only the watcher on the code field enables it.
        mconfirm.setEnabled(false);
        root.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String count = withdrawCount.getText().toString();
                double money;
                // An empty field throws and shows the same prompt as the empty-amount check; input
                // such as "12." parses as 12.0.
                try {
                    money = Double.parseDouble(count);
                } catch (NumberFormatException ex) {
                    ToastInstance.ShowText(R.string.pls_input_money);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Example with balance 25.5: entering 30 shows the insufficient-funds toast, 5
                // shows the minimum-10 prompt, and 12 goes on to the withdrawal.
                if (money > balance) {
                    ToastInstance.ShowText("余额不足！");
                } else {
                    if (money < 10) {
                        ToastInstance.ShowText(R.string.pls_input_money_more_than_10);
                    } else {
                        // If no bound account has arrived yet, the tap silently does nothing.
                        if (onclick && account != null) {
                            onclick = false;
                            // The call returns the response string directly, and a response code
                            // of 0 means success. money + "" turns 12 into "12.0".
                            String result = CFactory.getInstance().mCacheMiscs.withdraw(money + "", "Alipay", account.account, account.name, vcode1.getText().toString(), null);
                            if (CFactory.getResponseRC(result) == 0) {
                                showWithdrawOkDialog();
                            } else {
                                ToastInstance.ShowText(CFactory.getResponseRetString(result));
                                onclick = true;
                            }
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        vcode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both the amount and the code must be non-empty. No watcher is attached to the
                // amount field, so editing it later does not re-check this.
                if (Strings.isEmpty(withdrawCount.getText().toString()) || editable.length() <= 0) {
                    mconfirm.setEnabled(false);
                    mconfirm.setBackground(getResources().getDrawable(R.drawable.corners_grey_layout));
                } else {
                    mconfirm.setEnabled(true);
                    mconfirm.setBackground(getResources().getDrawable(R.drawable.corners_layout));
                }
            }
        });
        withdrawCount.setFilters(new InputFilter[]{decimalFilter});

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

        @Override
    public void onStart() {
        super.onStart();
            // Runs on every start, so returning from the account-binding screen refreshes the
            // balance. Example: free 100 and restricted 30 give 70, while free 20 and restricted
            // 30 give -10, which is floored to 0.
            RetrofitUtil.getApi().queryBalanceInfo(JslApplicationLike.me().getUserId())
                    .compose(new ObjTransform<WalletInfo>(null))
        .subscribe(new HttpObserver<WalletInfo>() {
            @Override
            public void onNext(WalletInfo info) {
                super.onNext(info);
                balance = info.balanceInfo.freeBalance - info.balanceInfo.restrictBalance;
                if (balance <= 0) {
                    balance = 0;
                }
                withdrawCount.setHint("可提现金额：" + balance);
            }
        });

    }

    private void showWithdrawOkDialog() {
        WithDrawOkDialog okDialog = new WithDrawOkDialog();
        // The success dialog cannot be dismissed by back or an outside tap.
        okDialog.setCancelable(false);
        okDialog.show(getFragmentManager(), "");
    }
    /**
     * The countdown counts up once per second to this limit, and the remaining seconds shown are
     * the limit minus countdown.
     */
    final int countdownLimit = 60;
    int countdown = 0;
    Handler handler = new Handler();

    // Ticks once per second until the verification code may be requested again
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first tick comes one second after a send, so countdown 1 shows 59 seconds
            // left; at 60 the button reads the retry text again and is re-enabled.
            countdown ++;
            if(countdown >= countdownLimit){
                String str = getContext().getResources().getString(R.string.retrive_verifycode);
                vcodeButton.setText(str);
                vcodeButton.setEnabled(true);
            }else{
                // The runnable schedules its own next tick before updating the label, and stops
                // rescheduling once the limit is reached.
                handler.postDelayed(countdownRunnable,1000);
                String str = getContext().getResources().getString(R.string.retrive_verifycode);
                String number = String.format(getContext().getResources().getString(R.string.retrive_verifycode_s), countdownLimit - countdown);
                vcodeButton.setText(str + number);
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks so the runnable does not touch the context or the button after the
        // view is gone.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void setChecked(boolean isChecked) {
    }

    /**
     * Limits the amount to two decimal places by looking at the existing text. Example: with
     * "12.3" there is one decimal, diff is 0 and input is accepted; with "12.34" diff is 1, so a
     * one-character insert is trimmed to nothing. Because the insertion point is ignored, digits
     * typed into the integer part are also rejected once two decimals exist.
     */
    InputFilter decimalFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence src, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // An empty source means a deletion, and returning null keeps it as typed.
            if ("".equals(src.toString())) {
                return null;
            }
            String dValue = dest.toString();
            // For "12." split drops the trailing empty piece and gives one element, so the first
            // decimal digit is still allowed.
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() + 1 - 2;
                if (diff > 0) {
                    return src.subSequence(start, Math.max(start, end - diff));
                }
            }
            return null;
        }
    };

    boolean checked = false;

    @Override
    public void onMsg(One2OneMsg msg) {
        // Messages without a response are ignored.
        if(msg == null || msg.getOut() == null){
            return;
        }
        if(msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
            String  rsp = (String)msg.getOut();
            {
                final int rc = CFactory.getResponseRC(rsp);
                // A failed request shows the error text and reloads the popup image so the user
                // can retry the check.
                if(rc != 0){
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                    popWindow.setImg();
                }
                else {
                    // Any successful reply, whatever its tag, closes the image-check popup.
                    popWindow.dismiss();
                    if (((NetOperator) msg.getIn()).getTag() == NOPT.SENDCODE) {
                        ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
                        String str = getContext().getResources().getString(R.string.retrive_verifycode);
                        securityCodePhone.setVisibility(View.VISIBLE);
                        securityCodeForPhone.setVisibility(View.VISIBLE);
                        // The pending tick is removed before restarting at 0, so repeated sends do
                        // not run two countdown chains at once.
                        handler.removeCallbacks(countdownRunnable);
                        countdown = 0;
                        handler.postDelayed(countdownRunnable, 1000);
                        vcodeButton.setText(str);
                        vcodeButton.setEnabled(false);
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.WITHDRAW) {
                        ToastInstance.ShowText("成功！");
                    } else if (((NetOperator) msg.getIn()).getTag() == NOPT.COUNT) {
                        List<DataAccount> list = new ArrayList<>();
                        list = DataAccount.ToList(CFactory.getResponseRetString(rsp));
                        if (list != null) {
                            // addAll appends, so a repeated COUNT reply, such as one issued after
                            // the view is recreated, adds entries again; the last element is shown
                            // either way.
                            accounts.addAll(list);
                            if (accounts != null && accounts.size() != 0) {
                                account = accounts.get(accounts.size() - 1);
                                ((TextView) rootView.findViewById(R.id.account)).setText(account.account);
                                ((TextView) rootView.findViewById(R.id.account_name)).setText(account.name);
                            }

                        }
                    }else if(((NetOperator)msg.getIn()).getTag() == NOPT.BALANCE){
                        // Parses the returned string as the balance and appends a literal "0" to
                        // the hint, so 12.5 is shown as 12.50.
                        balance = Double.valueOf(CFactory.getResponseRetString(rsp));
                        ((EditText)rootView.findViewById(R.id.withdraw_count)).setHint("可提现金额：" + balance + "0");

                    }
                }
            }
        }
        else{
            // Other message types only show the response's return string.
            String rsp = (String)msg.getOut();
            ToastInstance.ShowText(CFactory.getResponseRetString(rsp));

        }
    }
}
