/*
 * Hosts one profile section editor fragment under a toolbar whose title comes from the static
 * stype, so callers must set stype before starting the activity; a null or PRODUCT stype leaves
 * the title empty. The back button tells an EditBabseFragment to cancel and then goes back. The
 * save button only calls onConfirmClick and leaves closing to the fragment.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EditBaseActivity extends MMintsBaseActivity {
    public static enum TYPE {
        BASICINFO,
        WORK,
        EDU,
        PRJ,
        BOOK,
        PRODUCT
    }

    public static enum OPT_TYPE {
        ADD,
        EDIT,
    }


    /**
     * These fields are static, so they outlive any one activity and hold whatever the last caller
     * assigned until it is overwritten.
     */
    public static Object sEditObjet = null;
    public static TYPE stype;
    public static OPT_TYPE sopttype;

    public TextView mtvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.toolbar_fragment_container);

        mtvTitle = (TextView) findViewById(R.id.title);
        String title = "";
        if (stype == TYPE.BASICINFO) {
            title = getString(R.string.personal_info);
        } else if (stype == TYPE.WORK) {
            title = getString(R.string.work_experience);
        } else if (stype == TYPE.EDU) {
            title = getString(R.string.education_background);
        } else if (stype == TYPE.PRJ) {
            title = getString(R.string.projection_experience);
        } else if (stype == TYPE.BOOK) {
            title = getString(R.string.book);
        } else if (stype == TYPE.PRODUCT) {
            // products keep an empty title
        }
        mtvTitle.setText(title);

        pushFragmentToBackStack(null, this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // onCancelClick runs before onBackPressed, so the fragment receives the cancel
                // while it is still current; other fragment types just go back.
                if (null != mCurrentFragment && mCurrentFragment instanceof EditBabseFragment) {
                    ((EditBabseFragment) mCurrentFragment).onCancelClick();
                }
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != mCurrentFragment && mCurrentFragment instanceof EditBabseFragment) {
                    ((EditBabseFragment) mCurrentFragment).onConfirmClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Implemented by EditBabseFragment; the activity calls these methods from its back and save
     * buttons.
     */
    public static interface TitleClickListener {
        public void onCancelClick();

        public void onConfirmClick();
    }


}
