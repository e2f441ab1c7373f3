/*
 * Shows a fixed confirmation dialog with one ok button, whose click dismisses the dialog and
 * finishes the host activity. The dialog is sized on each resume from the host's content width and
 * given a transparent window background. Its lifecycle callbacks also report fragment events to
 * the Sensors analytics helper.
 */
package cn.elvenia.jishulink.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.elvenia.jishulink.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WithDrawOkDialog extends DialogFragment {


    public static final int MAN = 0;
    public static final int FEMALE = 1;

    /**
     * Shared ok handler: dismissing alone would leave the host screen open, so it also finishes
     * the activity that showed the dialog.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public
        @SensorsDataInstrumented
        void onClick(View v) {
            dismiss();
            getActivity().finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private IDialogCallback mCallback = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme and drops only the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public
    @SensorsDataInstrumented
    void onResume() {
        super.onResume();
        // The width is read from the host's already measured content view, so the dialog follows
        // the current screen width each time it resumes.
        int totalWidth = getActivity().findViewById(android.R.id.content).getMeasuredWidth();
        // Example: a 1080 px content width gives round(842.4) = 842 px wide and round(421.0) = 421
        // px tall; the height is always half the rounded width.
        int dailogWidth = Math.round((float) (totalWidth * 0.78));
        int dailogHeight = Math.round(dailogWidth * 0.5f);

        getDialog().getWindow().setLayout(dailogWidth, dailogHeight);
        // A transparent window background means only the inflated layout's own drawing shows, not
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SensorsDataAutoTrackHelper.trackFragmentResume(WithDrawOkDialog.this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.withdrawok_dialog_layout, container, false);
    }

    @Override
    public
    @SensorsDataInstrumented
    void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout must contain a view with id ok; otherwise findViewById returns null and this
        // call throws.
        view.findViewById(R.id.ok).setOnClickListener(mClickListener);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(WithDrawOkDialog.this, view, savedInstanceState);
    }



    public void setSelectCallback(IDialogCallback callback) {
        this.mCallback = callback;
    }

    public interface SelectCallback {
        void onResult(int sex);
    }

    @Override
    public
    @SensorsDataInstrumented
    void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(WithDrawOkDialog.this, hidden);
    }

    @Override
    public
    @SensorsDataInstrumented
    void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(WithDrawOkDialog.this, isVisibleToUser);
    }
}
