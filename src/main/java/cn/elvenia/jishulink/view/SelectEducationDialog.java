/*
 * Shows a list of education levels read from the R.array.education string array and marks the one
 * equal to the value given to newInstance. The current value travels in the fragment arguments, is
 * read in onCreate and compared by the adapter; the list itself is rebuilt in onViewCreated.
 * Tapping a row passes that row's string to the IDialogCallback and dismisses, and the remaining
 * lifecycle overrides report to the SensorsData tracker.
 */
package cn.elvenia.jishulink.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class SelectEducationDialog extends DialogFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Arguments key under which newInstance stores the current education.
     */
    private static final String CURRENT_EDUCATION = "current_education";
    /**
     * Filled in onViewCreated; the adapter and onItemClick both index this same list by position.
     */
    private ArrayList<String> mEducationList = null;
    /**
     * May be null, in which case no row is marked.
     */
    private String mCurrentEducation = null;
    private IDialogCallback mResultCallback = null;

    private class EducationListAdapter extends BaseAdapter {

        /**
         * Shares the dialog's list rather than a copy.
         */
        private ArrayList<String> educationList = null;

        public EducationListAdapter(ArrayList<String> list) {
            this.educationList = list;
        }

        @Override
        public int getCount() {
            return educationList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the else branch below clears the check so a reused row cannot
            // keep the mark of the row it last showed.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.education_item, null);
            }
            TextView textView = (TextView) convertView
                    .findViewById(R.id.education_name);
            ImageView selectedIndicator = (ImageView) convertView
                    .findViewById(R.id.selected_indicator);
            // The match is by string equality. Example: if the current value equals the third
            // array entry, only row 2 shows the check.
            if (mCurrentEducation != null
                    && mCurrentEducation.equals(educationList.get(position))) {
                selectedIndicator
                        .setImageResource(R.drawable.share_is_check);
            } else {
                selectedIndicator
                        .setImageBitmap(null);
            }
            textView.setText(educationList.get(position));
            return convertView;
        }

    }

    /**
     * Stores the current value in arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static SelectEducationDialog newInstance(String currentEducation) {
        SelectEducationDialog dialog = new SelectEducationDialog();
        Bundle args = new Bundle();
        args.putString(CURRENT_EDUCATION, currentEducation);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance.
        mCurrentEducation = getArguments().getString(CURRENT_EDUCATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_education_dialog, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        final View view = getActivity().findViewById(android.R.id.content);
        // The width is 78% of the content view. Example: 1080 px gives 842.4, rounded to 842; the
        // height wraps the list.
        int dialogWidth = Math.round((float) (0.78 * view.getMeasuredWidth()));
        getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView educationListView = (ListView) view
                .findViewById(R.id.education_list);
        mEducationList = new ArrayList<String>();
        String[] tempList = getResources().getStringArray(R.array.education);
        for (int i = 0; i < tempList.length; i++) {
            mEducationList.add(tempList[i]);
        }
        EducationListAdapter adapter = new EducationListAdapter(
                mEducationList);
        educationListView.setAdapter(adapter);
        educationListView.setOnItemClickListener(this);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Held only in a field, so it must be set on each instance, including one the framework
     * recreates.
     */
    public void setCallback(IDialogCallback callback) {
        mResultCallback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ImageView selectedMark = (ImageView) view
                .findViewById(R.id.selected_indicator);
        // With no callback set, a tap neither reports nor dismisses; it is only tracked.
        if (mResultCallback != null) {
            mResultCallback.onResult(mEducationList.get(position));
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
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
}
