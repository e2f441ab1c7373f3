/*
 * Shows a yes-or-no dialog and reports the answer as the literal string 是 or 否 through an
 * IDialogCallback, then dismisses. Sizing, style and listener wiring follow the same steps as the
 * sex dialog: untitled style in onCreate, width 78% of the content view and height 0.58 of that
 * width in onResume, and one shared listener on both options.
 */
package cn.elvenia.jishulink.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.elvenia.jishulink.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SelectYesDialog extends DialogFragment {

    private IDialogCallback mCallback = null;

    public static final int YES = 0;
    public static final int NO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the dialog exists; theme 0 keeps the default.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        final View view = getActivity().findViewById(android.R.id.content);
        // Example: content 1000 px wide gives width 780 and height 780 × 0.58 = 452.4, rounded to
        // 452.
        int dialogWidth = Math.round((float) (0.78 * view.getMeasuredWidth()));
        int dialogHeight = Math.round(dialogWidth * 0.58F);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_dialog_yes_layout, container,
                false);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The yes layout reuses the man_item and woman_item ids: the first means yes, the second
        // no.
        view.findViewById(R.id.man_item).setOnClickListener(mClickListener);
        view.findViewById(R.id.woman_item).setOnClickListener(mClickListener);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (mCallback != null) {
                // Any id other than man_item reports 否; only the two option views carry this
                // listener.
                if (v.getId() == R.id.man_item) {
                    mCallback.onResult("是");
                } else {
                    mCallback.onResult("否");
                }
                // Without a callback nothing is reported and the dialog stays open; the tap is
                // still tracked.
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Must be set before a tap for the answer to be delivered.
     */
    public void setSelectCallback(IDialogCallback callback) {
        mCallback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public interface SelectCallback {

        void onResult(int which);
    }
}
