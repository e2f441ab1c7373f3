/*
 * A bottom dialog for choosing a gold reward of 20, 50, 100 or 200 from the user's balance. The
 * balance arrives as a fragment argument and decides which tier buttons are enabled. Tapping a
 * tier parses its label such as "+50" and reports the amount through setGoldChose's callback, but
 * only if the balance covers it. The "other" button calls a separate callback with null. The
 * dialog does not close itself after a choice.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ChangeRewardDialog extends DialogFragment implements View.OnClickListener {
    //金币数的字符串
    public static final String MY_GOLD_COUNT = "my_gold_count";
    /**
     * Holds the four tier buttons in ascending order, so a position lines up with the count that
     * getMaxIndex returns.
     */
    private ArrayList<TextView> mTvLists = new ArrayList<>(8);
    //我的金币
    private long mMaxGold;
    /**
     * Receives the chosen amount; it may be left unset, in which case a tap still marks the button
     * selected but reports nothing.
     */
    private Action1<Integer> mGoldChose;
    private Action1 mOtherClick;

    /**
     * The balance goes through arguments so it survives fragment recreation; onCreateView reads it
     * back with 0 as the default.
     */
    public static ChangeRewardDialog newInstance(long maxGoldCount) {
        Bundle bundle = new Bundle();
        bundle.putLong(MY_GOLD_COUNT, maxGoldCount);
        ChangeRewardDialog dialog = new ChangeRewardDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setGoldChose(Action1<Integer> goldChose) {
        this.mGoldChose = goldChose;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removing the title bar and using a transparent background leaves only the inflated
        // layout visible.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参值
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // Together with full width and wrap height, this pins the dialog to the bottom of the
        // screen like a sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        mMaxGold = getArguments().getLong(MY_GOLD_COUNT, 0);
        View view = inflater.inflate(R.layout.dialog_change_reward, null);
        initView(view);
        return view;
    }

    private void initView(View root) {
        mTvLists.add(getTv(root, R.id.tv_gold20));
        mTvLists.add(getTv(root, R.id.tv_gold50));
        mTvLists.add(getTv(root, R.id.tv_gold100));
        mTvLists.add(getTv(root, R.id.tv_gold200));
        int maxIndex = getMaxIndex();
        for (int i = 0; i < mTvLists.size(); i++) {
            TextView tv = mTvLists.get(i);
            tv.setOnClickListener(this);
            // Only affordable tiers are enabled, e.g. a balance of 75 gives maxIndex 2, so the 20
            // and 50 buttons are enabled and 100 and 200 are not.
            tv.setEnabled(i < maxIndex);
        }
        getTv(root, R.id.tv_count).setText(String.valueOf(mMaxGold));
        getTv(root, R.id.tv_other).setOnClickListener(this);
    }

    /**
     * Counts the tier thresholds the balance reaches: below 20 gives 0, 20 to 49 gives 1, 50 to 99
     * gives 2, 100 to 199 gives 3, and 200 or more gives 4.
     */
    private int getMaxIndex() {
        if (mMaxGold < 20) {
            return 0;
        } else if (mMaxGold < 50) {
            return 1;
        } else if (mMaxGold < 100) {
            return 2;
        } else if (mMaxGold < 200) {
            return 3;
        }
        return 4;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gold20:
            case R.id.tv_gold50:
            case R.id.tv_gold100:
            case R.id.tv_gold200:
                // The amount is taken from the button's text, not its id, so the layout's labels
                // must keep the "+number" form.
                v.setSelected(true);
                doGoldChoose(Systems.getTxt((TextView) v));
                break;
            case R.id.tv_other:
                if (mOtherClick != null)
                    mOtherClick.call(null);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void doGoldChoose(String text) {
        // Labels without a leading "+" are ignored; "+100" becomes 100 after the sign is cut off.
        if (text != null && text.startsWith("+")) {
            try {
                int index = 1;
                int endIndex = text.length();
                int count = Integer.valueOf(text.substring(index, endIndex));
                // Zero, negative or unaffordable amounts are dropped here even when the button was
                // enabled, and a non-numeric label is only logged.
                if (count > 0 && count <= mMaxGold && mGoldChose != null)
                    mGoldChose.call(count);
            } catch (Exception e) {
                Log.e("ChangeRewardDialog", "parse error", e);
            }
        }
    }

    private TextView getTv(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /**
     * Raw Action1, invoked with null when "other" is tapped.
     */
    public void setOtherClick(Action1 otherClick) {
        this.mOtherClick = otherClick;
    }

    /**
     * This and the lifecycle overrides below only call super and then forward the event to the
     * Sensors Data auto-track helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
