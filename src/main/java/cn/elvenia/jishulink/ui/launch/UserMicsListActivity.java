/*
 * Hosts a UserMiscListFragment whose ViewPara is built from the launching intent's "msg_type" and
 * "see_whom" extras, and reports resume and pause to Baidu Mobile Stats.
 */
package cn.elvenia.jishulink.ui.launch;

import android.os.Bundle;

import cn.elvenia.jishulink.R;

import com.baidu.mobstat.StatService;

import in.srain.cube.mints.base.MintsBaseActivity;

public class UserMicsListActivity extends MintsBaseActivity {

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_base);

        // -1 when the intent has no msg_type extra; uid stays null when see_whom is missing.
        int type = getIntent().getIntExtra("msg_type", -1);
        String uid = getIntent().getStringExtra("see_whom");
        UserMiscListFragment.ViewPara viewpara = new UserMiscListFragment.ViewPara();
        viewpara.type = type;
        viewpara.uid = uid;
        
        pushFragmentToBackStack(UserMiscListFragment.class, viewpara);
	}
	

	@Override
    protected int getFragmentContainerId() 
    {
        return R.id.id_fragment;
    }
	

    @Override
    public void onBackPressed()
    {
    	// Back closes the whole activity rather than popping the fragment back stack.
    	this.finish();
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

}
