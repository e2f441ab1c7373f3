/*
 * Collects company, position, years of work, major and education, plus a switch for whether the
 * company is public. Company, position and major open EditHintsActivity, years open
 * EditTxtActivity, and education is picked from a bottom dialog listing the R.array.new_education
 * titles. onActivityResult sends each returned value to its field by request code. complete parses
 * the years, falling back to 0 when the text is not a number, and converts the education text with
 * Systems.getDegree. School and industry come from userInfo, or are empty strings when it is null,
 * and everything goes to submitInfo.
 */
package cn.elvenia.jishulink.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;
import cn.elvenia.jishulink.ui.dialog.BottomItemDialog;
import cn.elvenia.jishulink.ui.dialog.BottomRecyclerDialog;
import cn.elvenia.jishulink.ui.mine.EditHintsActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.view.HeadRelative;

import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class EditSkillJobInfoActivity extends EditRegisterBaseActivity implements View.OnClickListener {

	public static Intent intentFor(Context context) {
		return new Intent(context, EditSkillJobInfoActivity.class);
	}

	/**
	 * These request codes route results in onActivityResult and also choose the hint type in
	 * startHint.
	 */
	public static final int REQUEST_COMPANY = 202;
	public static final int REQUEST_POSITION = 203;
	public static final int REQUEST_MAJOR = 204;
	public static final int REQUEST_YEAR = 205;
	private TextView mTvCompany;
	private TextView mTvPosition;
	private TextView mTvYear;
	private TextView mTvMajor;
	private TextView mTvEducation;
	private SwitchButton mSbPublic;
	private BottomRecyclerDialog mDialog;
	private String[] mEducationTitles;

	@Override
	protected void initViews() {
		mTvCompany = (TextView) findViewById(R.id.tv_company);
		mTvPosition = (TextView) findViewById(R.id.tv_position);
		mTvYear = (TextView) findViewById(R.id.tv_year);
		mTvMajor = (TextView) findViewById(R.id.tv_major);
		mTvEducation = (TextView) findViewById(R.id.tv_education);
		mSbPublic = (SwitchButton) findViewById(R.id.sb_public);
	}

	@Override
	protected void loadUserInfo() {
		super.loadUserInfo();
		// The titles must be loaded before the education dialog is first built, because the dialog
		// keeps the array it is given.
		mEducationTitles = getResources().getStringArray(R.array.new_education);
	}

	@Override
	protected void setUserInfo(BaseUserInfo info) {
		super.setUserInfo(info);
		if(info != null) {
			Systems.setTxt(mTvCompany, info.company);
			Systems.setTxt(mTvPosition, info.duties);
			// A workAge of 0 counts as not set, so the years field keeps whatever it showed
			// before.
			if(info.workAge != 0) {
				mTvYear.setText("" + info.workAge);
			}
			Systems.setTxt(mTvMajor, info.major);
			Systems.setTxt(mTvEducation, info.education);
		}
	}

	@Override
	protected void bindHeader() {
		HeadRelative hr = (HeadRelative) findViewById(R.id.header_layout);
		hr.setLeftListener(this);
	}

	@Override
	protected void bindListeners() {
		findViewById(R.id.btn_complete).setOnClickListener(this);
		mTvEducation.setOnClickListener(this);
		mTvCompany.setOnClickListener(this);
		mTvPosition.setOnClickListener(this);
		mTvMajor.setOnClickListener(this);
		mTvYear.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_company:
				startHint(REQUEST_COMPANY, Systems.getTxt(mTvCompany));
				break;
			case R.id.tv_year:
				// The current years text is passed in, so the edit screen opens prefilled with it.
				Intent intent = EditTxtActivity.intentFor(this, "工作年限", "请输入工作年限", Systems.getTxt(mTvYear), EditTxtActivity.TYPE_WORK_YEAR);
				startActivityForResult(intent, REQUEST_YEAR);
				break;
			case R.id.tv_education:
				showChooseEducation();
				break;
			case R.id.tv_major:
				startHint(REQUEST_MAJOR, Systems.getTxt(mTvMajor));
				break;
			case R.id.btn_complete:
				complete();
				break;
			case R.id.tv_position:
				startHint(REQUEST_POSITION, Systems.getTxt(mTvPosition));
				break;
			case R.id.hiv_left:
				finish();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void complete() {
		if (!checkValid()) {
			return;
		}

		String company = Systems.getTxt(this.mTvCompany);
		String duty = Systems.getTxt(this.mTvPosition);
		String major = Systems.getTxt(mTvMajor);
		String edu = Systems.getTxt(mTvEducation);
		int year = 0;
		try {
			// A failed parse leaves year at 0, which submitInfo omits: an empty field sends no
			// work age, while "12" sends 12.
			year = Integer.parseInt(Systems.getTxt(mTvYear));
		} catch (Exception ignored) {}

		if(userInfo == null) {
			submitInfo("", major, Systems.getDegree(edu), company, "", duty, year , mSbPublic.isChecked());
		} else {
			submitInfo(userInfo.school, major, Systems.getDegree(edu),  company, userInfo.industry, duty, year, mSbPublic.isChecked());
		}

	}

	private void startHint(int requestCode, String curContent) {
		// Starting from TYPE_MAJOR covers REQUEST_MAJOR and any other code not named in the
		// switch.
		int type = EditHintsActivity.TYPE_MAJOR;
		switch (requestCode) {
			case REQUEST_COMPANY:
				type = EditHintsActivity.TYPE_COMPANY;
				break;
			case REQUEST_POSITION:
				type = EditHintsActivity.TYPE_DUTY;
				break;
			default:
				break;
		}
		Intent intent = EditHintsActivity.intentFor(this, type, curContent);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || resultCode != Activity.RESULT_OK) {
			return;
		}

		String result;

		switch (requestCode) {
			case REQUEST_COMPANY:
				result = data.getStringExtra("hint_result");
				Systems.setTxt(mTvCompany, result);
				break;
			case REQUEST_POSITION:
				result = data.getStringExtra("hint_result");
				Systems.setTxt(mTvPosition, result);
				break;
			case REQUEST_MAJOR:
				result = data.getStringExtra("hint_result");
				Systems.setTxt(mTvMajor, result);
				break;
			case REQUEST_YEAR:
				String year = data.getStringExtra("intent_result_edit_text");
				try {
					if(!TextUtils.isEmpty(year)) {
						// More than two characters is rejected with a toast, so 99 is the largest
						// value accepted. "100" is refused, while "5" passes on to the numeric
						// check.
						if(year.length() > 2) {
							ToastInstance.ShowText("不合法的工作年限");
							return;
						}
						// only accept a numeric value
						Integer.valueOf(year);
						// The field is only set when Integer.valueOf did not throw. Text such as
						// "abc" goes to the catch and leaves the field unchanged.
						mTvYear.setText(year);
					}
				} catch (Exception e) {
					return;
				}
			// REQUEST_YEAR has no break and falls through to here, where the only step is break.
			default:
				break;
		}
	}

	private void showChooseEducation() {
		// A dialog that is already showing is left alone, and a built one is reused, so the dialog
		// is created only once.
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}

		if (mDialog != null) {
			mDialog.show();
			return;
		}

		// The dialog is built from the mEducationTitles that loadUserInfo stored.
		mDialog = new BottomItemDialog(this, chooseClick(), mEducationTitles);
		mDialog.show();
	}

	private Action1<String> chooseClick() {
		return new Action1<String>() {
			@Override
			public void call(String s) {
				if (mDialog != null) {
					// The dialog is dismissed on every pick, but an empty choice leaves the
					// education field unchanged.
					mDialog.dismiss();
				}

				if(!TextUtils.isEmpty(s)) {
					mTvEducation.setText(s);
				}
			}
		};
	}

	private boolean checkValid() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_edit_skill_job;
	}
}
