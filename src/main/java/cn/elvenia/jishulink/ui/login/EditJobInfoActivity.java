/*
 * Collects a company and a position, plus a switch for whether the company is public, on top of
 * EditRegisterBaseActivity. Tapping either field opens EditHintsActivity with the current text,
 * and onActivityResult writes the returned "hint_result" into the field matching the request code.
 * The complete button sends the fields through submitInfo. School, major, degree and industry come
 * from the loaded userInfo, or are empty strings when it is null. Work age is passed as 0, so
 * submitInfo leaves it out of the request.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.ui.mine.EditHintsActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.view.HeadRelative;

import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EditJobInfoActivity extends EditRegisterBaseActivity implements View.OnClickListener {

	public static Intent intentFor(Context context) {
		return new Intent(context, EditJobInfoActivity.class);
	}

	/**
	 * These request codes tell onActivityResult which field the returned hint belongs to.
	 */
	public static final int REQUEST_COMPANY = 301;
	public static final int REQUEST_POSITION = 302;
	private TextView mTvCompany;
	private TextView mTvPosition;
	private SwitchButton mSbPublic;

	@Override
	protected void bindHeader() {
		HeadRelative hr = (HeadRelative) findViewById(R.id.header_layout);
		hr.setLeftListener(this);
	}

	@Override
	protected void initViews() {
		mTvCompany = (TextView) findViewById(R.id.tv_company);
		mTvPosition = (TextView) findViewById(R.id.tv_position);
		mSbPublic = (SwitchButton) findViewById(R.id.sb_public);
	}

	@Override
	protected void bindListeners() {
		mTvPosition.setOnClickListener(this);
		mTvCompany.setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
	}

	@Override
	protected void setUserInfo(BaseUserInfo info) {
		super.setUserInfo(info);
		// The guard keeps the fields as they are when no user info is given.
		if(info != null) {
			mTvCompany.setText(info.company);
			mTvPosition.setText(info.duties);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_company:
				startHints(REQUEST_COMPANY, Systems.getTxt(mTvCompany));
				break;
			case R.id.tv_position:
				startHints(REQUEST_POSITION, Systems.getTxt(mTvPosition));
				break;
			case R.id.btn_complete:
				complete();
				break;
			// bindHeader registers this activity as the header's left listener, so the left header
			// view lands here and closes the screen.
			case R.id.hiv_left:
				finish();
				break;
			default:
				break;
		}
		// Tracking runs after every branch, including the one that has just called finish.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void complete() {
		if (!checkValid()) {
			return;
		}

		String company = Systems.getTxt(this.mTvCompany);
		String duty = Systems.getTxt(this.mTvPosition);

		if(userInfo == null) {
			// userInfo is still null when the base-info request has not delivered yet. Only
			// company, duty and the switch then carry values.
			submitInfo("", "", "", company, "", duty, 0 , mSbPublic.isChecked());
		} else {
			// The stored education text is turned into the degree value with Systems.getDegree
			// before it is sent.
			String degree = Systems.getDegree(userInfo.education);
			submitInfo(userInfo.school, userInfo.major, degree,  company, userInfo.industry, duty, 0, mSbPublic.isChecked());
		}

	}

	private void startHints(int requestCode, String curContent) {
		// Starting from TYPE_COMPANY means any code other than REQUEST_POSITION opens company
		// hints.
		int type = EditHintsActivity.TYPE_COMPANY;
		if(requestCode == REQUEST_COMPANY) {
			type = EditHintsActivity.TYPE_COMPANY;
		} else if(requestCode == REQUEST_POSITION) {
			type = EditHintsActivity.TYPE_DUTY;
		}
		Intent intent = EditHintsActivity.intentFor(this, type, curContent);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen or missing data leaves both fields unchanged.
		if (data == null || resultCode != Activity.RESULT_OK) {
			return;
		}

		String result = data.getStringExtra("hint_result");

		// A missing "hint_result" extra also leaves the fields as they are.
		if(result == null) {
			return;
		}

		switch (requestCode) {
			case REQUEST_COMPANY:
				mTvCompany.setText(result);
				break;
			case REQUEST_POSITION:
				mTvPosition.setText(result);
				break;
			default:
				break;
		}
	}

	private boolean checkValid() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_edit_job_info;
	}
}
