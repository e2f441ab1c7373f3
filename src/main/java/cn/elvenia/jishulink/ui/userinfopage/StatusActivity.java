/*
 * Hosts a StatusFragment in the shared toolbar layout and turns the toolbar's add button into an
 * edit button. Tapping it starts EditInfoActivity for a result, choosing title text and a numeric
 * type from the "personal_action" extra this activity was started with; any other action value
 * does nothing. setTitle lets code holding this activity change the toolbar title once onCreate
 * has found the title view.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

import com.baidu.mobstat.StatService;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.mints.base.MintsBaseActivity;

public class StatusActivity extends MintsBaseActivity {

    /**
     * Values stored in the static field stype.
     */
    public static enum TYPE {
        WORK,
        EDU,
        PRJ,
    }

    /**
     * Static, so these two fields are shared by every instance and outlive any single activity.
     */
    public static TYPE stype;
    public static Object sEditObjet;

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    private CubeFragment mFragment = null;
    /**
     * Request code 100, used for every EditInfoActivity launch from the edit button.
     */
    final int puslish_xxx = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_fragment_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // that it can be lost if the activity is later restored.
        fragmentTransaction.replace(R.id.fragment_container, mFragment = new StatusFragment(), null);
        fragmentTransaction.commitAllowingStateLoss();

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle = (TextView) findViewById(R.id.title);
        // The add button is reused with the edit icon, and the save button is hidden.
        ImageView tvsave = (ImageView) findViewById(R.id.add_btn);
        tvsave.setImageResource(R.drawable.main_page_edit_icon);
        tvsave.setVisibility(View.VISIBLE);
        findViewById(R.id.save_btn).setVisibility(View.GONE);

        tvsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditInfoActivity.class);
                // rl_recruit gives type 0 with the hunt_job title, rl_outsource type 1, rl_tearch
                // type 2; each passes rl_publish as the new action. A missing extra reads as 0 and
                // matches no case, so the tap does nothing.
                switch (getIntent().getIntExtra("personal_action", 0)) {
                    case R.id.rl_recruit:
                        intent.putExtra("personal_action", R.id.rl_publish);
                        intent.putExtra("title", getString(R.string.hunt_job));
                        intent.putExtra("type", 0);
                        startActivityForResult(intent, puslish_xxx);
                        break;
                    case R.id.rl_outsource:
                        intent.putExtra("personal_action", R.id.rl_publish);
                        intent.putExtra("title", getString(R.string.outside_service));
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, puslish_xxx);
                        break;
                    case R.id.rl_tearch:
                        intent.putExtra("personal_action", R.id.rl_publish);
                        intent.putExtra("title", getString(R.string.teaching));
                        intent.putExtra("type", 2);
                        startActivityForResult(intent, puslish_xxx);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public interface TitleClickListener {
        void onCancelClick();

        void onConfirmClick();
    }

    private TextView mTitle = null;

    /**
     * Overload taking a String that writes straight to the toolbar TextView, so it throws a
     * NullPointerException if called before onCreate sets mTitle.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

}
