/*
 * A dialog where the user types a custom gold amount. newInstance stores the amount already given,
 * the gold balance, the largest reward one question allows and a first-time flag, and
 * onCreateDialog reads them back. While the user types, a watcher caps the input so the amount
 * already given plus the input stays within both the balance and the reward limit. Confirm
 * enforces a minimum of 20 on the first time and checks the input against the balance, then passes
 * it to the action set by setOnConfirmAction. onResume sets the window to 75% of the screen width.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;

import com.orhanobut.logger.Logger;

import vv.cc.tt.misc.ToastInstance;

/**
 * Desc     其他金币
 */

public class OtherGoldDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance and onCreateDialog.
     */
    public static final String GOLD_AMOUNT = "GOLD_AMOUNT";
    public static final String IS_FIRST = "IS_FIRST";
    public static final String ORIGINAL_AMOUNT = "original_amount";
    public static final String MAX_REWARD = "max_reward";

    /**
     * Values travel in the arguments bundle rather than fields, so onCreateDialog can read them
     * again when the fragment is re-created.
     */
    public static OtherGoldDialog newInstance(int originalAmount,long goldAmount, int maxReward, boolean isFirst) {
        Bundle args = new Bundle();
        args.putInt(ORIGINAL_AMOUNT, originalAmount);
        args.putLong(GOLD_AMOUNT, goldAmount);
        args.putInt(MAX_REWARD, maxReward);
        args.putBoolean(IS_FIRST, isFirst);
        OtherGoldDialog fragment = new OtherGoldDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private EditText mEtAmount;
    /**
     * The user's gold balance, from GOLD_AMOUNT.
     */
    private long mMaxAmount;
    private boolean isFirst = false;
    /**
     * Optional: when it is null, a valid confirm does nothing.
     */
    private Action1<Integer> onConfirmAction;
    private int mMaxReward;
    private int mOriginalAmount;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mMaxAmount = getArguments().getLong(GOLD_AMOUNT);
        isFirst = getArguments().getBoolean(IS_FIRST);
        mMaxReward = getArguments().getInt(MAX_REWARD);
        mOriginalAmount = getArguments().getInt(ORIGINAL_AMOUNT);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_other_gold, null);
        builder.setView(view);
        mEtAmount = (EditText) view.findViewById(R.id.et_amount);
        // The hint shows 20 as the minimum when isFirst is set, otherwise 1.
        mEtAmount.setHint(getString(R.string.input_amount_hint, String.valueOf(isFirst ? 20 : 1)));
        mEtAmount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) return;
                    // parseInt throws on text that is not a number or does not fit in an int. The
                    // catch below logs it and leaves the text unchanged.
                    int amount = Integer.parseInt(str) + mOriginalAmount;
                    // Example: balance 500, reward limit 300 and 50 already given give a cap of
                    // 300. Typing 280 makes 330, so the text becomes "250" and the cursor moves to
                    // its end. setText fires this watcher again, but 250 + 50 = 300 is not above
                    // the cap, so the loop ends.
                    int maxInput = (int) Math.min(mMaxAmount, mMaxReward);
                    if(amount > maxInput){
                        String newAmount = String.valueOf(maxInput - mOriginalAmount);
                        if(TextUtils.isEmpty(newAmount)) return;
                        mEtAmount.setText(newAmount);
                        mEtAmount.setSelection(newAmount.length());
                    }
                }catch (Exception e){
                    Logger.d("otherGoldDialog: error");
                }
            }
        });
        TextView viewById = (TextView) view.findViewById(R.id.tv_title);
        // The title states the per-question reward limit.
        viewById.setText("单个问题最高悬赏"+ mMaxReward+"金币");
        TextView viewById1 = (TextView) view.findViewById(R.id.tv_left);
        setSpannableLeft(viewById1);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Example: a 1080-pixel-wide screen gives an 810-pixel dialog. This runs in onResume,
        // after the dialog window exists.
        layoutParams.width = (int) (Systems.getScreenWidth(getActivity()) * 0.75);
        getDialog().getWindow().setAttributes(layoutParams);
    }

    private void setSpannableLeft(TextView tvLeft) {
        String amount = String.valueOf(mMaxAmount);
        String leftGold = getString(R.string.left_gold_count, amount);
        SpannableString spannableString = new SpannableString(leftGold);
        // Colours the text from the first place the balance appears through to the end of the
        // string.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_f2)),
                leftGold.indexOf(amount), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvLeft.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // Any view other than confirm (here, cancel) dismisses.
        switch (v.getId()) {
            case R.id.tv_confirm:
                doConfirm();
                break;
            default:
                dismiss();
                break;
        }
    }

    public void setOnConfirmAction(Action1<Integer> onConfirmAction) {
        this.onConfirmAction = onConfirmAction;
    }

    /**
     * Confirm never dismisses the dialog itself; the action decides. Empty input returns silently.
     * The balance check compares only the typed amount, without the amount already given. Example:
     * on the first time, 15 shows the minimum toast.
     */
    private void doConfirm() {
        String str = Systems.getTxt(mEtAmount);
        if (Strings.isEmpty(str)) return;
        try {
            int amount = Integer.parseInt(str);
            if (isFirst && amount < 20) {
                ToastInstance.ShowText("最少20金币");
                return;
            }
            if (amount > mMaxAmount) {
                ToastInstance.ShowText("金币余额不足");
                return;
            }
            if (onConfirmAction != null) {
                onConfirmAction.call(amount);
            }
        } catch (Exception e) {
            Log.e("---OtherGoldDialog---",e.getMessage());
        }
    }
}
