/*
 * Shows a two-option dialog for choosing sex and reports the choice as a localized string from
 * R.string.man or R.string.female through an IDialogCallback. onCreate sets the untitled style,
 * onResume sizes the window from the activity's content width, and onViewCreated attaches one
 * shared listener to both option views.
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

public class SelectSexDialog extends DialogFragment {

    private IDialogCallback mCallback = null;

    public static final int MAN = 0;
    public static final int FEMALE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it applies before the dialog is created; theme 0 keeps the default.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Adds nothing to the default dialog; the style set in onCreate shapes it.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        final View view = getActivity().findViewById(android.R.id.content);
        int dialogWidth = Math.round((float) (0.78 * view.getMeasuredWidth()));
        // The height is 0.58 of the width. Example: content 1080 px gives width 842 and height 842
        // × 0.58 = 488.36, rounded to 488.
        int dialogHeight = Math.round(dialogWidth * 0.58F);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_dialog_layout, container,
                false);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.findViewById(R.id.man_item).setOnClickListener(mClickListener);
        view.findViewById(R.id.woman_item).setOnClickListener(mClickListener);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Shared by both options; the view id tells them apart.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (mCallback != null) {
                // Only man_item and woman_item use this listener, so any id other than man_item
                // means female.
                if (v.getId() == R.id.man_item) {
                    mCallback.onResult(getString(R.string.man));
                } else {
                    mCallback.onResult(getString(R.string.female));
                }
                // Dismisses only after reporting; without a callback the dialog stays open and the
                // tap is just tracked.
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Must be set before a tap for the choice to be delivered.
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
