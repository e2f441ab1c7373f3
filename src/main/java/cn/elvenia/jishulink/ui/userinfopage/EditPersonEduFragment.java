/*
 * Form for adding, editing or deleting one education entry; the mode comes from the static
 * EditBaseActivity.sopttype, and in EDIT mode the entry being changed is
 * EditBaseActivity.sEditObjet. Values reach the text views from a picker activity (school, major)
 * through onActivityResult, from SelectEducationDialog through onResult, and from date pickers.
 * onConfirmClick runs Save, which validates the fields and hands a DataEducationExp to the cache
 * with this fragment as listener. onMsg receives the outcome: it toasts an error, or on a zero
 * response code returns RESULT_OK and finishes the activity.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.view.IDialogCallback;
import cn.elvenia.jishulink.view.JskDatePickerDialog;
import cn.elvenia.jishulink.view.SelectEducationDialog;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.One2OneMsg;

public class EditPersonEduFragment extends EditBabseFragment implements IDialogCallback{

	/**
	 * Tags passed with each cache request, next to this fragment as the listener.
	 */
	private enum NOPT {
		add,
		del, 
		edit,
	}
	
	/**
	 * Checked means the entry is still ongoing; the end time then shows Utils.TIME_SO_FAR and the
	 * end-time row is disabled.
	 */
	CheckBox mcbSofar;
	View     mvEndtimeSel;
	@Override
	protected View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Returns null because the layout is inflated in onCreateView instead.
		return null;
	}

	@Override
	public void onConfirmClick() {
		Save();
	}

	@Override
	public void onCancelClick() {
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mcbSofar = (CheckBox) view.findViewById(R.id.cb_sofar);
		mvEndtimeSel= view.findViewById(R.id.end_study_set);
		// This runs before any listener is attached, so resetting it here fires nothing.
		mcbSofar.setChecked(false);
		
		// The click listener runs only on a user tap and fills the end time only when checking.
		// Unchecking leaves TIME_SO_FAR in place, and Save rejects that until a real date is
		// picked.
		mcbSofar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mcbSofar.isChecked()){
					Utils.initTimeCtrlYYYYMM(Utils.TIME_SO_FAR, getTextView(R.id.end_study_time));
				}
		         
			}
		});
		
		// The change listener also fires on programmatic setChecked, so the setChecked below keeps
		// the end row's enabled state in step.
		mcbSofar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mvEndtimeSel.setEnabled(!isChecked);
			}
		});
		
		// In EDIT mode sEditObjet must hold a DataEducationExp, or this cast throws
		// ClassCastException.
		if (EditBaseActivity.sopttype ==EditBaseActivity.OPT_TYPE.EDIT){
			DataEducationExp obj = (DataEducationExp)EditBaseActivity.sEditObjet;
			getTextView(R.id.school_name).setText(obj.school);
			getTextView(R.id.major_name).setText(obj.major);
			getTextView(R.id.education_level_name).setText(obj.education);
			
			Utils.initTimeCtrlYYYYMM(obj.schoolTime, getTextView(R.id.start_study_time));
			Utils.initTimeCtrlYYYYMM(obj.graduationTime, getTextView(R.id.end_study_time));		
			mcbSofar.setChecked(obj.graduationTime==Utils.TIME_SO_FAR);
			
			// The delete button only appears when an existing entry is being edited.
			view.findViewById(R.id.next_step_btn).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.next_step_btn).setVisibility(View.GONE);
			getTextView(R.id.school_name).setText("");
			getTextView(R.id.major_name).setText("");
			getTextView(R.id.education_level_name).setText("");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
 
		View view = inflater.inflate(R.layout.edit_person_education_info,
				container, false);
		
		// All rows share one listener that switches on the view id.
		view.findViewById(R.id.school_set).setOnClickListener(mOnclickListern);
		view.findViewById(R.id.major_set).setOnClickListener(mOnclickListern);
		view.findViewById(R.id.education_level_set).setOnClickListener(mOnclickListern);
		view.findViewById(R.id.start_study_set).setOnClickListener(mOnclickListern);
		view.findViewById(R.id.end_study_set).setOnClickListener(mOnclickListern);
		
		view.findViewById(R.id.next_step_btn).setOnClickListener(mOnclickListern);
		

		return view;
	}
	
	 View.OnClickListener mOnclickListern= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfigDynamic.getInstance().getUserId();

				int id = v.getId();
				 switch(v.getId()){
				 // Nothing is deleted until the positive button is pressed; the cache replies
				 // later through onMsg.
				 case R.id.next_step_btn:{

						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setTitle("删除");
						builder.setMessage("确定要删除该项吗?");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										DataEducationExp obj = (DataEducationExp)EditBaseActivity.sEditObjet;
										
										CFactory.getInstance().mCacheMiscs.delEducation(obj.educationExperienceId,NOPT.del, EditPersonEduFragment.this);
									}
								});
						builder.setNegativeButton("取消", null);
						builder.create().show();	 
				 break;
				 }
				case R.id.school_set:
					// onActivityResult matches the returned personal_action extra against these
					// same row ids.
					startActivityForResult(id,
							getString(R.string.school), getTextView(R.id.school_name)
									.getText().toString() == null ? ""
									: getTextView(R.id.school_name).getText()
											.toString());
					break;
				case R.id.major_set:
					startActivityForResult(id,
							getString(R.string.major), getTextView(R.id.major_name)
									.getText().toString() == null ? ""
									: getTextView(R.id.major_name).getText()
											.toString());
					break;
				case R.id.education_level_set:
					// mCurrentEducation is null until onResult first sets it, so the first dialog
					// opens with null as its selection.
					showEducationSelectDialog(mCurrentEducation);
					break;
				case R.id.start_study_set:
					// The picker gets the same text view that Save later parses with
					// Utils.getTimeMillis.
					JskDatePickerDialog.DateBuilder(
							EditPersonEduFragment.this.getActivity(),
							getTextView(R.id.start_study_time));
					break;
				case R.id.end_study_set:
					JskDatePickerDialog.DateBuilder(
							EditPersonEduFragment.this.getActivity(),
							getTextView(R.id.end_study_time));
					break;
				default:
					break;
				} 
			}
		};
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or data-less result leaves every field untouched.
		if (resultCode != Activity.RESULT_OK || null == data) {
			return;
		}

		ConfigDynamic.getInstance().getUserId();

		// A missing extra gives -1, which fails the id <= 0 check and is ignored.
		int id = data.getIntExtra("personal_action", -1);
		if(id <=0 || resultCode !=Activity.RESULT_OK){
			return;
		}
		String s = data.getStringExtra("set_result");
		switch (id) {
		
				case R.id.school_set: 
					getTextView(R.id.school_name).setText(s);	
					break;
				case R.id.major_set: 
					getTextView(R.id.major_name).setText(s);
					break;
				default:
				break; 
		}
	}
	
	/**
	 * Checks run in order (school, start, end, major, level, then date order); the first failure
	 * toasts and stops. For example, start 2015-09 and end 2015-09 give equal millis, and the <=
	 * test rejects them.
	 */
	void Save(){
		String strSchool = getTextView(R.id.school_name).getText().toString();
		String strMajor = getTextView(R.id.major_name).getText().toString();
		String strEduLevel = getTextView(R.id.education_level_name).getText().toString();
		String strStartTime = getTextView(R.id.start_study_time).getText().toString();
		String strEndTime =  getTextView(R.id.end_study_time).getText().toString();
		if (strSchool.length()<=0){
			ToastInstance.ShowText(R.string.edu_save_lost_name);
			return;
		}
		
		if (Utils.getTimeMillis(strStartTime)==Utils.TIME_UN_FILL){
			ToastInstance.ShowText(R.string.edu_save_lost_starttime);
			return;
		}
		
		// The end time is invalid if it is unfilled, or if it still reads "so far" while the
		// checkbox is unchecked.
		if (Utils.getTimeMillis(strEndTime)==Utils.TIME_UN_FILL
				|| (!mcbSofar.isChecked() && Utils.getTimeMillis(strEndTime)==Utils.TIME_SO_FAR)){
			ToastInstance.ShowText(R.string.edu_save_lost_endtime);
			return;
		}
		
		if (strMajor.length()<=0){
			ToastInstance.ShowText(R.string.edu_save_lost_major);
			return;
		}
		
		if (strEduLevel.length()<=0){
			ToastInstance.ShowText(R.string.edu_save_lost_edulevel);
			return;
		}
		
		// an open-ended end time skips the ordering check
		if (Utils.getTimeMillis(strEndTime)!= Utils.TIME_SO_FAR && Utils.getTimeMillis(strEndTime)<=Utils.getTimeMillis(strStartTime)){
			ToastInstance.ShowText("入学时间必须小于毕业时间");
			return;
		}
		
		// The shared sEditObjet is changed in place before the update is sent, so it holds the new
		// values even if the cache later reports an error.
		if (EditBaseActivity.sopttype ==EditBaseActivity.OPT_TYPE.EDIT){
			DataEducationExp obj = (DataEducationExp)EditBaseActivity.sEditObjet;
			
			obj.school= strSchool;
			obj.education = strEduLevel;
			obj.major = strMajor;
			obj.schoolTime = Utils.getTimeMillis(strStartTime);
			obj.graduationTime = Utils.getTimeMillis(strEndTime);
			
			CFactory.getInstance().mCacheMiscs.updateEducation(obj.educationExperienceId, obj, NOPT.edit, this);
			return;
		}
		
		// A new entry is filed under the current user id from ConfigDynamic.
		if (EditBaseActivity.sopttype ==EditBaseActivity.OPT_TYPE.ADD){
			DataEducationExp obj  = new DataEducationExp();	
			
			obj.school= strSchool;
			obj.education = strEduLevel;
			obj.major = strMajor;
			obj.schoolTime = Utils.getTimeMillis(strStartTime);
			obj.graduationTime = Utils.getTimeMillis(strEndTime);
			
			CFactory.getInstance().mCacheMiscs.addEducation(ConfigDynamic.getInstance().getUserId(), obj,NOPT.edit, this);
			return;
		}
		
	}

    /**
     * Last level picked in the dialog, used to preselect it next time.
     */
    private String mCurrentEducation = null;
    private void showEducationSelectDialog(String sel) {
        SelectEducationDialog dialog = SelectEducationDialog.newInstance(sel);
        dialog.setCallback(this);
        dialog.show(getFragmentManager(), null);
    }

    @Override
    public void onResult(String strResult) {
        mCurrentEducation = strResult;
		ConfigDynamic.getInstance().getUserId();
        getTextView(R.id.education_level_name).setText(strResult);
    }
    
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
    
    @Override
	public void onMsg(One2OneMsg msg) {
		// A null message or payload is ignored. Other message types carry an error-code string.
		// CACHE_UPDATED_REACHEND carries a response JSON whose code 0 means success.
		if (null != msg && null != msg.getOut()) {
			if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
				
				String strV = (String) msg.getOut();
				ToastInstance.ShowText(CacheError.ErrorNo2String(strV));
			}else{
				String strJson = (String) msg.getOut();
				int rc = CFactory.getResponseRC(strJson);
				if (rc != 0){
					ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
				} else {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		}
	}
}
