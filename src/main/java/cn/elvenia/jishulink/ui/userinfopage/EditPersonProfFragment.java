/*
 * Form for adding, editing or deleting one work-experience entry, driven by the same static mode
 * and edit object in EditBaseActivity as the education form. Company and duty come back as strings
 * from a picker activity. Industries come back as a string list from SetPersonInfoActivity; they
 * are shown comma-joined and kept in two lists. onConfirmClick runs Save, which validates and
 * sends a DataWorkExp to the cache. onMsg then toasts an error or finishes the activity with
 * RESULT_OK.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.ui.launch.SetPersonInfoActivity;
import cn.elvenia.jishulink.view.JskDatePickerDialog;

import in.srain.cube.app.CubeFragmentActivity;

import java.util.ArrayList;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.One2OneMsg;

public class EditPersonProfFragment extends EditBabseFragment{
	
	/**
	 * Tags passed with each cache request, next to this fragment as the listener.
	 */
	private enum NOPT {
		delwork,
		editwork,
		addwork,
	}
	/**
	 * Inflated root, kept so the click listener can look up the date text views.
	 */
	View mContentView;
	/**
	 * The list Save writes into industries. In EDIT mode it is the edited object's own list; each
	 * industry result replaces it. In ADD mode the business text only becomes non-empty through a
	 * picker result, which also sets this list before Save can pass.
	 */
	ArrayList<String> mindustryresultList;
	CheckBox mcbSofar;
	View     mvEndtimeSel;
	
	@Override
	protected View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onConfirmClick() {
		Save();
	}

	@Override
	public void onCancelClick() {
		
	}
	
	/**
	 * Separate copy of the current industries, sent to the picker as the "business" extra so it
	 * opens with the current selection.
	 */
	private ArrayList<String> businessList = new ArrayList<String>();
	
	@Override
	public CubeFragmentActivity getContext() {
		return super.getContext();
		
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mcbSofar = (CheckBox) view.findViewById(R.id.cb_sofar);
		mvEndtimeSel= view.findViewById(R.id.end_job_set);
		mcbSofar.setChecked(false);
		
		// Tapping to check writes TIME_SO_FAR into the end time. Save here rejects only an
		// unfilled end time, so TIME_SO_FAR passes whether or not the box is checked.
		mcbSofar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mcbSofar.isChecked()){
					Utils.initTimeCtrlYYYYMM(Utils.TIME_SO_FAR, getTextView(R.id.end_job_time));
				}
		         
			}
		});
		
		// Also fires on programmatic setChecked, keeping the end row's enabled state tied to the
		// checkbox.
		mcbSofar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mvEndtimeSel.setEnabled(!isChecked);
			}
		});
		
		// In EDIT mode sEditObjet must hold a DataWorkExp, or this cast throws ClassCastException.
		if (EditBaseActivity.sopttype ==EditBaseActivity.OPT_TYPE.EDIT){
			DataWorkExp obj = (DataWorkExp)EditBaseActivity.sEditObjet;
			mindustryresultList = obj.industries;
			String strIndustries ="";
			if (obj.industries != null) {
				for (String v : obj.industries) {
					strIndustries += v;
					strIndustries += ",";
				}
				
				// The display text is the list joined by commas, e.g. ["A","B"] becomes "A,B".
				strIndustries = TextUtils.join(",", obj.industries);
				
				businessList.clear();
				businessList.addAll(obj.industries);
			}
			
			getTextView(R.id.business_name).setText(strIndustries);
			getTextView(R.id.profession_name).setText(obj.duty);
			getTextView(R.id.company_name).setText(obj.company);
			getTextView(R.id.company_name).setText(obj.company);
			Utils.initTimeCtrlYYYYMM(obj.entryDate, getTextView(R.id.start_job_time));
			Utils.initTimeCtrlYYYYMM(obj.leaveDate, getTextView(R.id.end_job_time));
			
			// The delete button only appears when editing an existing entry.
			view.findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
		}else{
			getTextView(R.id.business_name).setText("");
			getTextView(R.id.profession_name).setText("");
			getTextView(R.id.company_name).setText("");
			view.findViewById(R.id.delete_btn).setVisibility(View.GONE);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.edit_person_profession_info,
				container, false);

	    
		// All rows share one listener that switches on the view id.
		view.findViewById(R.id.business_set).setOnClickListener(mOnclickListern);
		view.findViewById(R.id.profession_set).setOnClickListener(mOnclickListern);
		view.findViewById(R.id.company_set).setOnClickListener(mOnclickListern);
		view.findViewById(R.id.start_job_set).setOnClickListener(mOnclickListern);
		view.findViewById(R.id.end_job_set).setOnClickListener(mOnclickListern);
		view.findViewById(R.id.delete_btn).setOnClickListener(mOnclickListern);
		
		mContentView = view;
		
		return view;
	}
	
	 View.OnClickListener mOnclickListern= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfigDynamic.getInstance().getUserId();

				int id = v.getId();
				 switch(v.getId()){
				 // Deletion happens only after confirmation, and only if an edit object exists;
				 // the reply comes through onMsg.
				 case R.id.delete_btn:{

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
										
										DataWorkExp obj = (DataWorkExp)EditBaseActivity.sEditObjet;
										if (obj!=null){
											CFactory.getInstance().mCacheMiscs.delWorkExp(obj.workExperienceId,NOPT.delwork, EditPersonProfFragment.this);
										}
									}
								});
						builder.setNegativeButton("取消", null);
						builder.create().show();	 
				 break;
				 }
				case R.id.company_set: 
					// onActivityResult matches the returned personal_action extra against these
					// row ids.
					startActivityForResult(id,
							getString(R.string.company), getTextView(R.id.company_name)
									.getText().toString() == null ? ""
									: getTextView(R.id.company_name).getText()
											.toString());
					break;
				case R.id.business_set: 
					// Industries need a list extra, so this intent is built here. The row id goes
					// in as personal_action, and request code 1 is not checked when the result
					// comes back.
					Intent intent = new Intent(getActivity(),SetPersonInfoActivity.class);
					intent.putExtra("personal_action", id);
					intent.putExtra("title_name", getString(R.string.business));
					intent.putExtra("content",
							getTextView(R.id.business_name).getText()
									.toString() == null ? ""
									: getTextView(R.id.business_name).getText()
											.toString());
					intent.putStringArrayListExtra("business", businessList);
					startActivityForResult(intent, 1);
					break;
				case R.id.profession_set:
					startActivityForResult(id,
							getString(R.string.profession), getTextView(R.id.profession_name)
									.getText().toString() == null ? ""
									: getTextView(R.id.profession_name).getText()
											.toString());
					break;
				case R.id.start_job_set:
					// Looked up through mContentView; this is the same view Save reads via
					// getTextView.
					TextView startTime = (TextView) mContentView.findViewById(R.id.start_job_time);
					JskDatePickerDialog.DateBuilder(getContext(),startTime);
					break;
				case R.id.end_job_set:
					TextView tvEndTime = (TextView) mContentView.findViewById(R.id.end_job_time);
					JskDatePickerDialog.DateBuilder(getContext(),tvEndTime);
					break;
				case R.id.cb_showcompany:
				    CheckBox cb = (CheckBox) mContentView.findViewById(R.id.cb_showcompany);
				    cb.isChecked();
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

		// A missing extra gives -1 and is ignored by the id <= 0 check.
		int id = data.getIntExtra("personal_action", -1);
		if(id <=0 || resultCode !=Activity.RESULT_OK){
			return;
		}
		switch (id) {
		
				case R.id.company_set: {
					String s = data.getStringExtra("set_result");
					getTextView(R.id.company_name).setText(s);
					break;
				}
			
			// Result is a string list. It replaces mindustryresultList, is copied into
			// businessList and is shown joined, e.g. ["X","Y"] as "X,Y".
			case R.id.business_set: {
				// 行业
				mindustryresultList = data
						.getStringArrayListExtra("set_result");

				String strIndustries = TextUtils.join(",", mindustryresultList);
				
				businessList.clear();
				businessList.addAll(mindustryresultList);

				getTextView(R.id.business_name).setText(strIndustries);

				break;
			}
			case R.id.profession_set:
			{
				// 领域
				String s = data.getStringExtra("set_result");
				getTextView(R.id.profession_name).setText(s);
				
					break;
			}
			default:
				break;
		}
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
	
	/**
	 * Checks run in order (industries, start, end, duty, company, then date order); the first
	 * failure toasts and stops. For example, entry 2018-03 and leave 2017-01 fail the <= test.
	 */
	void Save(){
		String strBusinessName = getTextView(R.id.business_name).getText().toString();
		String strProfessionName = getTextView(R.id.profession_name).getText().toString();
		String strCompanName = getTextView(R.id.company_name).getText().toString();
		String strStartTime = getTextView(R.id.start_job_time).getText().toString();
		String strEndTime =  getTextView(R.id.end_job_time).getText().toString();
		if (strBusinessName.length()<=0){
			ToastInstance.ShowText(R.string.work_save_lost_businessname);
			return;
		}
		
		if (Utils.getTimeMillis(strStartTime)==Utils.TIME_UN_FILL){
			ToastInstance.ShowText(R.string.work_save_lost_starttime);
			return;
		}
		
		if (Utils.getTimeMillis(strEndTime)==Utils.TIME_UN_FILL){
			ToastInstance.ShowText(R.string.work_save_lost_endtime);
			return;
		}
		
		if (strProfessionName.length()<=0){
			ToastInstance.ShowText(R.string.work_save_lost_duty);
			return;
		}
		
		if (strCompanName.length()<=0){
			ToastInstance.ShowText(R.string.work_save_lost_company);
			return;
		}
		
		// an open-ended end time skips the ordering check
		if (Utils.getTimeMillis(strEndTime)!= Utils.TIME_SO_FAR && Utils.getTimeMillis(strEndTime)<=Utils.getTimeMillis(strStartTime)){
			ToastInstance.ShowText("入职时间必须小于离职时间");
			return;
		}
		
		// The shared sEditObjet is changed in place before the update request, so it keeps the new
		// values even if the cache later reports an error.
		if (EditBaseActivity.sopttype ==EditBaseActivity.OPT_TYPE.EDIT){
			DataWorkExp obj = (DataWorkExp)EditBaseActivity.sEditObjet;
			
			obj.industries = mindustryresultList;
			obj.duty = strProfessionName;
			obj.company = strCompanName;
			obj.entryDate = Utils.getTimeMillis(strStartTime);
			obj.leaveDate = Utils.getTimeMillis(strEndTime);
			
			CFactory.getInstance().mCacheMiscs.updateWorkExp(obj.workExperienceId, obj, NOPT.editwork, this);
			return;
		}
		
		// A new entry is built and filed under the current user id from ConfigDynamic.
		if (EditBaseActivity.sopttype ==EditBaseActivity.OPT_TYPE.ADD){
			DataWorkExp obj  = new DataWorkExp();	
			
			obj.industries = mindustryresultList;
			obj.duty = strProfessionName;
			obj.company = strCompanName;
			obj.entryDate = Utils.getTimeMillis(strStartTime);
			obj.leaveDate = Utils.getTimeMillis(strEndTime);
			
			CFactory.getInstance().mCacheMiscs.addWorkExp(ConfigDynamic.getInstance().getUserId(), obj,NOPT.addwork, this);
			return;
		}
		
	}
}
