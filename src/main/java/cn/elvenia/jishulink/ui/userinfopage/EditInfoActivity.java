/*
 * Hosts one editing fragment under a shared toolbar and chooses it from an int extra that holds
 * the id of the view that opened the screen. onCreate picks the fragment and the title, adds the
 * fragment to the container, and then wires the toolbar. The back button runs the normal back
 * handling, and the save button forwards to the fragment's onConfirmClick. While it runs, the
 * fragment can call setTitle and enableSaveBtn to change the toolbar.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;
import cn.elvenia.jishulink.ui.transmitandcomment.TransmitPostFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EditInfoActivity extends MMintsBaseActivity {

    public enum OPT_TYPE{
        ADD_PRODUCT_IMGS,
        EDIT_PRODUCT_IMGS,
        comment_post,
        transmit_post,
        commet_doc,
        transmit_doc
    }
    /**
     * These fields are static, so they belong to the class rather than to an instance: their
     * values persist across launches, and a value set anywhere in the process is seen by every
     * instance.
     */
    public static Object		sEditObject = null;
    public static OPT_TYPE		sopttype;
    private EditBabseFragment   mFragment = null;
    private TextView            mTitle = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_fragment_container);

        // The save button is shown for every action, including an unknown one, but it only gets a
        // click handler when a fragment is chosen below.
        findViewById(R.id.save_btn).setVisibility(View.VISIBLE);

        mTitle = (TextView) findViewById(R.id.title);
        // Callers pass a view id as the action, so the cases compare against R.id values; a
        // missing extra gives 0, which matches no case and leaves mFragment null.
        int action = getIntent().getIntExtra("personal_action",0);
        switch (action)
        {
            // Transmit and comment use the same fragment class and differ only in the title set
            // here.
            case R.id.transmit_post:
            {
                mTitle.setText(getString(R.string.transmit));
                mFragment = new TransmitPostFragment();
            }
            break;
            case R.id.comment:
            {
                mTitle.setText(getString(R.string.comment));
                mFragment = new TransmitPostFragment();
            }
            break;
            case R.id.rl_publish:
            {
                // For publish and edit, "type" is passed through to the fragment and "title" is
                // formatted into the title resource, so publish with title "X" shows the
                // publish_str pattern filled with "X".
                int advType = getIntent().getIntExtra("type",0);
                String title = getIntent().getStringExtra("title");
                mTitle.setText(getString(R.string.publish_str,title));
                mFragment = AdvMyMsgFragment.newInstance(advType, AdvMyMsgFragment.UsrAct.publish);
            }
            break;

            case R.id.ll_edit:
            {
                int advType = getIntent().getIntExtra("type",0);
                String title = getIntent().getStringExtra("title");
                mTitle.setText(getString(R.string.edit_str,title));
                mFragment = AdvMyMsgFragment.newInstance(advType, AdvMyMsgFragment.UsrAct.edit);
            }
            break;
        }


        // With no fragment, nothing is added and neither toolbar button gets a listener, which
        // leaves an empty screen with a save button that does nothing.
        if(mFragment != null) {
            FragmentTransaction mTran = getSupportFragmentManager().beginTransaction();
            mTran.add(R.id.fragment_container, mFragment, null);
            mTran.commit();

            findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(mFragment != null){
                        mFragment.onConfirmClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void initTitle(String title)
    {
        mTitle.setText("");
    }

    private void setAdvTitle(int type)
    {
        String title = null;
        switch (type)
        {
            case 0:
                title = getString(R.string.hunt_job);
                break;
            case 1:
                title = getString(R.string.outside_service);
                break;
            case 2:
                title = getString(R.string.teaching);
                break;
            case 3:
                title = getString(R.string.job_hopping);
                break;
            case 4:
                title = getString(R.string.part_time_job);
                break;
            case 5:
                title = getString(R.string.find_class);
                break;
        }
        mTitle.setText(title);
    }

    /**
     * Public so the hosted fragment can replace the title chosen in onCreate.
     */
    public void setTitle(String title)
    {
        mTitle.setText(title);
    }

    /**
     * Lets the hosted fragment turn the save button on or off while the screen is open.
     */
    public void enableSaveBtn(boolean enable)
    {
        findViewById(R.id.save_btn).setEnabled(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
