/*
 * Edits and publishes one of six kinds of posting: recruitment, outsourcing, training, job
 * hunting, part-time work or lesson seeking. The integer type passed to newInstance picks the
 * kind. The fragment reads its type and action from the arguments bundle, inflates the matching
 * layout, fills the text rows from StatusFragment.selectedTag and opens an edit screen when a row
 * is clicked. Each edit result is written back into its row, and the host's save button is enabled
 * only when every required row is non-empty. Confirming builds a publish call through the cache
 * factory, a delete click sends the delete call for the selected item's type, and a successful
 * response finishes the host activity with RESULT_OK.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.MultipartRequest;
import cn.elvenia.jishulink.datastruct.DataFindLessonInfo;
import cn.elvenia.jishulink.datastruct.DataJobInfo;
import cn.elvenia.jishulink.datastruct.DataOutSourceInfo;
import cn.elvenia.jishulink.datastruct.DataPartTimeJobInfo;
import cn.elvenia.jishulink.datastruct.DataRecruitmentInfo;
import cn.elvenia.jishulink.datastruct.DataTrainingInfo;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.JobRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.OutsourceRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.RecruitmentRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.TrainingRequest;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Listens for multipart responses through onResponse and for cache results through onMsg, and
 * shows a toast for any non-zero response code.
 */
public class AdvMyMsgFragment extends EditBabseFragment
		implements MultipartRequest.MultipartRequestListener {

	/**
	 * Set by newInstance and restored from the arguments bundle in onCreate. In edit mode the
	 * delete button is wired; otherwise it is hidden.
	 */
	UsrAct			action;
	/**
	 * Only edit changes behaviour, in onCreateView; any other value, including null, hides the
	 * delete button.
	 */
	public enum UsrAct{
		edit,
		publish,
	}

	/**
	 * Bundle keys for the arguments; onCreate reads back the same two keys, so renaming one here
	 * stops the type and action from being restored.
	 */
	private static final String TYPE_2 = "type";
	private static final String ACT_2 = "act";
	/**
	 * Selects the posting kind: 0 recruitment, 1 outsourcing, 2 training, 3 job hunt, 4 part-time
	 * job, 5 lesson seeking, matching the classes fillFields casts to. It stays 0 until onCreate
	 * reads the bundle, so every view method depends on onCreate having run first.
	 */
	private int mViewType = 0;

	/**
	 * Stores type and act in the arguments so they survive recreation; action is also set
	 * directly, but onCreate overwrites it from the bundle anyway.
	 */
	public static final AdvMyMsgFragment newInstance(int type, UsrAct act) {
		AdvMyMsgFragment f = new AdvMyMsgFragment();
		final Bundle bdl = new Bundle();
		bdl.putInt(TYPE_2, type);
		bdl.putSerializable(ACT_2, act);
		f.setArguments(bdl);
		f.action = act;
		return f;
	}

	@Override
	protected View createView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return super.createView(inflater,container, savedInstanceState);
	}

	/**
	 * Fills the rows only once the view exists, because fillFields looks up TextViews inside it.
	 * Save starts disabled even when fillFields filled every row; only updateSaveButton, run after
	 * an edit result, can enable it. The host must be an EditInfoActivity or the cast fails.
	 */
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.fillFields();
		final EditInfoActivity hostActivity = (EditInfoActivity)this.getActivity();
		hostActivity.enableSaveBtn(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Current user's id, read in onCreateView and passed to the recruitment, outsource and
	 * training deletes.
	 */
	private String     userId;
	/**
	 * Opens the edit screen for the clicked row with a title and the row's current text. The row's
	 * view id is passed along so onActivityResult can write the result back into the matching
	 * TextView. Description rows name EditDetailInfoActivity; the other rows call the overload
	 * without an activity class.
	 */
	View.OnClickListener    editClickListener = new View.OnClickListener(){
		@Override
		@SensorsDataInstrumented
		public void onClick(View arg0)
		{
			// Each type answers only the ids its own layout wires in onCreateView; an id from
			// another type falls to default and opens nothing.
			if (AdvMyMsgFragment.this.mViewType==0){
				switch (arg0.getId()) {
					case R.id.person_location_layout:{
						startEditActivity(arg0.getId(), getString(R.string.location),
								null!=findTextView(R.id.person_location).getText().toString()?findTextView(R.id.person_location).getText().toString():"");
					}break;
					case R.id.adv_job_set:{
						startEditActivity(arg0.getId(), getString(R.string.adv_job_name),
								null!=findTextView(R.id.adb_job_name).getText().toString()?findTextView(R.id.adb_job_name).getText().toString():"");
					}break;
					case R.id.company_set:{
						startEditActivity(arg0.getId(),   getString(R.string.company),
								null!=findTextView(R.id.company_name).getText().toString()?findTextView(R.id.company_name).getText().toString():"");
					}break;
					case R.id.person_phone_mail_layout:{
						startEditActivity(arg0.getId(),  getString(R.string.way),
								null!=findTextView(R.id.person_phone_mail).getText().toString()?findTextView(R.id.person_phone_mail).getText().toString():"");
					}break;
					case R.id.desc_set:{
						startEditActivity(arg0.getId(),   getString(R.string.recruitment_desc_nocolon),
								null!=findTextView(R.id.job_desc).getText().toString()?findTextView(R.id.job_desc).getText().toString():"",
								EditDetailInfoActivity.class);
					}break;
					default:break;
				}
			}else if (AdvMyMsgFragment.this.mViewType==1){
				switch (arg0.getId()) {
					case R.id.person_location_layout:{
						startEditActivity(arg0.getId(),   getString(R.string.location),
								null!=findTextView(R.id.person_location).getText().toString()?findTextView(R.id.person_location).getText().toString():"");
					}
					break;
					case R.id.company_set:{
						startEditActivity(arg0.getId(),   getString(R.string.company),
								null!=findTextView(R.id.company_name).getText().toString()?findTextView(R.id.company_name).getText().toString():"");
					}break;
					case R.id.person_phone_mail_layout:{
						startEditActivity(arg0.getId(),   getString(R.string.way),
								null!=findTextView(R.id.person_phone_mail).getText().toString()?findTextView(R.id.person_phone_mail).getText().toString():"");
					}break;
					case R.id.adv_outresource_set:{
						startEditActivity(arg0.getId(),   getString(R.string.project_name),
								null!=findTextView(R.id.adv_outresource_name).getText().toString()?findTextView(R.id.adv_outresource_name).getText().toString():"");
					}break;
					case R.id.out_desc_layout:{
						startEditActivity(arg0.getId(),   getString(R.string.outsource_description_nocolon),
								null!=findTextView(R.id.out_desc).getText().toString()?findTextView(R.id.out_desc).getText().toString():"",
								EditDetailInfoActivity.class);
					}break;
					default:break;
				}
			}else if (AdvMyMsgFragment.this.mViewType==2) {
				switch (arg0.getId()) {
					case R.id.person_location_layout: {
						startEditActivity(arg0.getId(),  getString(R.string.location),
								null!=findTextView(R.id.person_location).getText().toString()?findTextView(R.id.person_location).getText().toString():"");
					}
					break;
					case R.id.company_set: {
						startEditActivity(arg0.getId(),  getString(R.string.company),
								null!=findTextView(R.id.company_name).getText().toString()?findTextView(R.id.company_name).getText().toString():"");
					}
					break;
					case R.id.person_phone_mail_layout: {
						startEditActivity(arg0.getId(),  getString(R.string.way),
								null!=findTextView(R.id.person_phone_mail).getText().toString()?findTextView(R.id.person_phone_mail).getText().toString():"");
					}
					break;
					case R.id.adv_train_set:{
						startEditActivity(arg0.getId(),  getString(R.string.train_name),
								null!=findTextView(R.id.adv_train_name).getText().toString()?findTextView(R.id.adv_train_name).getText().toString():"");
					}
					break;
					case R.id.adv_train_itme_set:{
						// Uses a literal title here rather than a string resource like the other
						// rows.
						startEditActivity(arg0.getId(),  "时间",
								null!=findTextView(R.id.train_time).getText().toString()?findTextView(R.id.train_time).getText().toString():"");
					}break;
					case R.id.train_desc_layout:{
						startEditActivity(arg0.getId(),   getString(R.string.train_desc),
								null!=findTextView(R.id.train_desc).getText().toString()?findTextView(R.id.train_desc).getText().toString():"",
								EditDetailInfoActivity.class);
					}break;
					default:break;
				}
			}else if (AdvMyMsgFragment.this.mViewType==3){
				switch (arg0.getId()) {
					case R.id.adv_hunt_job_set: {
						startEditActivity(arg0.getId(),   getString(R.string.hunt_job_status),
								null!=findTextView(R.id.hunt_job_status).getText().toString()?findTextView(R.id.hunt_job_status).getText().toString():"");
					}
					break;
					case R.id.hope_hunt_job_set: {
						startEditActivity(arg0.getId(),   getString(R.string.hunt_job_hope),
								null!=findTextView(R.id.hun_job_hope).getText().toString()?findTextView(R.id.hun_job_hope).getText().toString():"");
					}
					break;
					case R.id.hope_hunt_job_desc_layout:{
						startEditActivity(arg0.getId(),   getString(R.string.job_intents),
								null!=findTextView(R.id.hunt_job_hope_desc).getText().toString()?findTextView(R.id.hunt_job_hope_desc).getText().toString():"");
					}break;
					default:break;
				}
			} else if ((AdvMyMsgFragment.this.mViewType==4)||(AdvMyMsgFragment.this.mViewType==5)) {
				switch (arg0.getId()) {
					case R.id.hope_hunt_job_desc_layout: {
						String newTitle = getString(R.string.part_time_job_desc_title);
						if (AdvMyMsgFragment.this.mViewType==5) {
							newTitle = getString(R.string.look_class_desc_title);
						}
						startEditActivity(arg0.getId(), newTitle,
								null != findTextView(R.id.desc).getText().toString() ? findTextView(R.id.desc).getText().toString() : "");
					}
					break;
					default:break;
				}
			}
			// Tracking runs after the switch for every click, whichever branch ran, or if none
			// did.
			SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		}
	};
	/**
	 * Chooses the delete call by the runtime class of StatusFragment.selectedTag, not by
	 * mViewType. Recruitment, outsource and training pass the item id plus the current userId. The
	 * job delete passes only the item id, and the part-time job and lesson deletes pass the item's
	 * own userId field. A null tag, or one of any other class, sends nothing. The fragment itself
	 * is passed as the callback.
	 */
	View.OnClickListener    deleteClickListener = new View.OnClickListener(){
		@Override
		@SensorsDataInstrumented
		public void onClick(View arg0)
		{
			if (StatusFragment.selectedTag!=null) {
				if (StatusFragment.selectedTag instanceof DataRecruitmentInfo) {
					DataRecruitmentInfo ep = (DataRecruitmentInfo) StatusFragment.selectedTag;
					CFactory.getInstance().mCacheMiscs.deleteRecruitment(ep.recruitmentId, userId, NOPT.del_recruitmentinfo, AdvMyMsgFragment.this);
				} else if (StatusFragment.selectedTag instanceof DataOutSourceInfo) {
					DataOutSourceInfo ep = (DataOutSourceInfo) StatusFragment.selectedTag;
					CFactory.getInstance().mCacheMiscs.deleteoutsource(ep.id,userId,NOPT.del_outsource,AdvMyMsgFragment.this);
				}else if (StatusFragment.selectedTag instanceof DataTrainingInfo) {
					DataTrainingInfo ep = (DataTrainingInfo) StatusFragment.selectedTag;
					CFactory.getInstance().mCacheMiscs.deleteTraining(ep.id,userId,NOPT.del_trinning,AdvMyMsgFragment.this);
				}else if (StatusFragment.selectedTag instanceof DataJobInfo) {
					DataJobInfo ep = (DataJobInfo) StatusFragment.selectedTag;
					CFactory.getInstance().mCacheMiscs.deleteJob(ep.id,NOPT.del_huntjob,AdvMyMsgFragment.this);
				}else if (StatusFragment.selectedTag instanceof DataPartTimeJobInfo) {
					DataPartTimeJobInfo ep = (DataPartTimeJobInfo) StatusFragment.selectedTag;
					CFactory.getInstance().mCacheMiscs.deleteparttimejob(ep.userId,NOPT.del_parttimejob,AdvMyMsgFragment.this);
				}else if (StatusFragment.selectedTag instanceof DataFindLessonInfo) {
					DataFindLessonInfo ep = (DataFindLessonInfo) StatusFragment.selectedTag;
					CFactory.getInstance().mCacheMiscs.userLessonDelete(ep.userId,NOPT.del_lookclass,AdvMyMsgFragment.this);
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		}
	};
	/**
	 * Reads userId and inflates the layout for mViewType, wiring each editable row to
	 * editClickListener. mViewType must be 0 to 5: for any other value no layout is inflated, and
	 * the delete_btn lookup below has no view to search.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View retV=null;
		userId =  JslApplicationLike.me().getUserId();
		if (mViewType==0) {
			retV = inflater.inflate(R.layout.adv_job_info, container, false);
			retV.findViewById(R.id.adv_job_set).setOnClickListener(editClickListener);
			retV.findViewById(R.id.person_location_layout).setOnClickListener(editClickListener);
			retV.findViewById(R.id.company_set).setOnClickListener(editClickListener);
			retV.findViewById(R.id.person_phone_mail_layout).setOnClickListener(editClickListener);
			retV.findViewById(R.id.desc_set).setOnClickListener(editClickListener);
		}else if (mViewType==1) {
			retV = inflater.inflate(R.layout.adv_outresource_info, container, false);
			retV.findViewById(R.id.adv_outresource_set).setOnClickListener(editClickListener);
			retV.findViewById(R.id.person_location_layout).setOnClickListener(editClickListener);
			retV.findViewById(R.id.company_set).setOnClickListener(editClickListener);
			retV.findViewById(R.id.person_phone_mail_layout).setOnClickListener(editClickListener);
			retV.findViewById(R.id.out_desc_layout).setOnClickListener(editClickListener);
		}else if (mViewType==2) {
			retV = inflater.inflate(R.layout.adv_train_info, container, false);
			retV.findViewById(R.id.adv_train_set).setOnClickListener(editClickListener);
			retV.findViewById(R.id.person_location_layout).setOnClickListener(editClickListener);
			retV.findViewById(R.id.adv_train_itme_set).setOnClickListener(editClickListener);
			retV.findViewById(R.id.company_set).setOnClickListener(editClickListener);
			retV.findViewById(R.id.person_phone_mail_layout).setOnClickListener(editClickListener);
			retV.findViewById(R.id.train_desc_layout).setOnClickListener(editClickListener);
		}else if (mViewType==3){
			retV = inflater.inflate(R.layout.adv_hunt_job_info, container, false);
			retV.findViewById(R.id.adv_hunt_job_set).setOnClickListener(editClickListener);
			retV.findViewById(R.id.hope_hunt_job_set).setOnClickListener(editClickListener);
			retV.findViewById(R.id.hope_hunt_job_desc_layout).setOnClickListener(editClickListener);
		}else if ((mViewType==4)||(mViewType==5)) {
			retV = inflater.inflate(R.layout.adv_look_class_part_time_job_info, container, false);
			TextView titleTextView = (TextView)retV.findViewById(R.id.title_name);
			TextView subtitleTextView = (TextView)retV.findViewById(R.id.sub_title_name);
			TextView descTextView = (TextView)retV.findViewById(R.id.desc_title);
			retV.findViewById(R.id.hope_hunt_job_desc_layout).setOnClickListener(editClickListener);
			if (mViewType==4) {
				titleTextView.setText(getString(R.string.part_time_job_title));
				subtitleTextView.setText(getString(R.string.part_time_job_sub_title));
				descTextView.setText(getString(R.string.part_time_job_desc_title));
			}else {
				titleTextView.setText(getString(R.string.look_class_title));
				subtitleTextView.setText(getString(R.string.look_class_sub_title));
				descTextView.setText(getString(R.string.look_class_desc_title));
			}
		}

		// Delete is offered only in edit mode; in publish mode, or with a null action, the button
		// is set to GONE and takes no space.
		if (action==UsrAct.edit) {
			retV.findViewById(R.id.delete_btn).setOnClickListener(deleteClickListener);
		}else {
			retV.findViewById(R.id.delete_btn).setVisibility(View.GONE);
		}
		return retV;
	}

	/**
	 * Copies the selected item's fields into the rows; with no selection every row gets an empty
	 * string. selectedTag must be null or of the class matching mViewType, since each branch casts
	 * it without a check. A recruitment item shown under type 1, for example, throws
	 * ClassCastException.
	 */
	void fillFields(){
		if (mViewType==0){
			DataRecruitmentInfo ep = (DataRecruitmentInfo)StatusFragment.selectedTag;
			findTextView(R.id.adb_job_name).setText(ep!=null?ep.duty:"");
			findTextView(R.id.person_location).setText(ep!=null?ep.address:"");
			findTextView(R.id.company_name).setText(ep!=null?ep.company:"");
			findTextView(R.id.person_phone_mail).setText(ep!=null?ep.contact:"");
			findTextView(R.id.job_desc).setText(ep!=null?ep.description:"");
		}else if (mViewType==1) {
			DataOutSourceInfo ep = (DataOutSourceInfo)StatusFragment.selectedTag;
			findTextView(R.id.adv_outresource_name).setText(ep!=null?ep.project:"");
			findTextView(R.id.person_location).setText(ep!=null?ep.address:"");
			findTextView(R.id.company_name).setText(ep!=null?ep.company:"");
			findTextView(R.id.person_phone_mail).setText(ep!=null?ep.contact:"");
			findTextView(R.id.out_desc).setText(ep!=null?ep.description:"");
		}else if (mViewType==2) {
			DataTrainingInfo ep = (DataTrainingInfo)StatusFragment.selectedTag;
			findTextView(R.id.adv_train_name).setText(ep!=null?ep.lessonName:"");
			findTextView(R.id.person_location).setText(ep!=null?ep.address:"");
			if (ep !=null) {
				findTextView(R.id.train_time).setText(ep != null ? ep.trainingTime : "");
			} else {
				findTextView(R.id.train_time).setText("");
			}
			findTextView(R.id.company_name).setText(ep!=null?ep.company:"");
			findTextView(R.id.person_phone_mail).setText(ep!=null?ep.contact:"");
			findTextView(R.id.train_desc).setText(ep!=null?ep.description:"");
		}else if (mViewType==3) {
			DataJobInfo ep = (DataJobInfo)StatusFragment.selectedTag;
			// The stored job status is turned into display text here. submitData reads this text
			// back into a status.
			String jobStatusStr = null!=ep?DataJobInfo.JobStatus2String(getActivity(),ep.jobStatus):"";
			findTextView(R.id.hunt_job_status).setText(jobStatusStr);
			// intentionDuties must be non-null whenever ep is set; its toString text is what
			// submitData sends back as the intention unless the row is edited.
			findTextView(R.id.hun_job_hope).setText(ep!=null?ep.intentionDuties.toString():"");
			findTextView(R.id.hunt_job_hope_desc).setText(ep!=null?ep.description:"");
		}else if (mViewType==4){
			DataPartTimeJobInfo ep = (DataPartTimeJobInfo)StatusFragment.selectedTag;
			findTextView(R.id.desc).setText(null!=ep? ep.description:"");
		}else if (mViewType==5){
			DataFindLessonInfo ep = (DataFindLessonInfo)StatusFragment.selectedTag;
			findTextView(R.id.desc).setText(null!=ep? ep.lessonInfo:"");
		}
	}

	/**
	 * Runs before onCreateView, so mViewType and action come from the bundle before the layout is
	 * chosen. This also restores them after the fragment is recreated, when the field set by
	 * newInstance is no longer there.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null here, so the fragment has to be created through
		// newInstance.
		this.mViewType = this.getArguments().getInt(TYPE_2);
		this.action = (UsrAct) this.getArguments().getSerializable(ACT_2);
	}

	/**
	 * Goes straight to submitData with no field check of its own; the emptiness checks live in
	 * updateSaveButton.
	 */
	@Override
	public void onConfirmClick() {
		this.submitData();
	}

	@Override
	public void onCancelClick() {

	}

	/**
	 * Request code 1 carries an edit result: personal_action holds the view id of the clicked row
	 * and set_result holds the new text. The id is matched, per type, against the ids
	 * editClickListener used, and the text is written into that row's TextView. A missing
	 * personal_action defaults to -1 and fails the > 0 test. A cancelled or empty result returns
	 * before updateSaveButton; any other request code skips the switch but still reaches it.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK && null != data) {
					JslApplicationLike.me().getUserId();
					final int dataUsr =  data.getIntExtra("personal_action", -1);
					if (dataUsr > 0){
						if (resultCode == Activity.RESULT_OK) {
							final String acResult = data.getStringExtra("set_result");
							if (mViewType==0) {
								switch (dataUsr) {
									case R.id.person_location_layout: {
										this.findTextView(R.id.person_location).setText(acResult);
									}break;
									case R.id.adv_job_set: {
										this.findTextView(R.id.adb_job_name).setText(acResult);
									}break;
									case R.id.company_set: {
										this.findTextView(R.id.company_name).setText(acResult);
									}break;
									case R.id.person_phone_mail_layout: {
										this.findTextView(R.id.person_phone_mail).setText(acResult);
									}break;
									case R.id.desc_set: {
										this.findTextView(R.id.job_desc).setText(acResult);
									}
									break;
									default:break;
								}
							}else if (mViewType==1){
								switch (dataUsr) {
									case R.id.person_location_layout: {
										this.findTextView(R.id.person_location).setText(acResult);
									}break;
									case R.id.company_set: {
										this.findTextView(R.id.company_name).setText(acResult);
									}break;
									case R.id.person_phone_mail_layout: {
										this.findTextView(R.id.person_phone_mail).setText(acResult);
									}break;
									case R.id.adv_outresource_set:{
										this.findTextView(R.id.adv_outresource_name).setText(acResult);
									}break;
									case R.id.out_desc_layout:{
										this.findTextView(R.id.out_desc).setText(acResult);
									}break;
									default:break;
								}

							}else if (mViewType==2) {
								switch (dataUsr) {
									case R.id.person_location_layout: {
										this.findTextView(R.id.person_location).setText(acResult);
									}break;
									case R.id.company_set: {
										this.findTextView(R.id.company_name).setText(acResult);
									}break;
									case R.id.person_phone_mail_layout: {
										this.findTextView(R.id.person_phone_mail).setText(acResult);
									}break;
									case R.id.adv_train_set:{
										this.findTextView(R.id.adv_train_name).setText(acResult);
									}break;
									case R.id.adv_train_itme_set:{
										this.findTextView(R.id.train_time).setText(acResult);
									}break;
									// This id also writes the time row, the same as
									// adv_train_itme_set.
									case R.id.train_time_time:{
										this.findTextView(R.id.train_time).setText(acResult);
									}
									break;
									case R.id.train_desc_layout:{
										this.findTextView(R.id.train_desc).setText(acResult);
									}break;
									default:break;
								}
							}else if (mViewType==3){
								switch (dataUsr) {
									case R.id.adv_hunt_job_set: {
										this.findTextView(R.id.hunt_job_status).setText(acResult);
									}
									break;
									case R.id.hope_hunt_job_set: {
										this.findTextView(R.id.hun_job_hope).setText(acResult);
									}
									break;
									case R.id.hope_hunt_job_desc_layout: {
										this.findTextView(R.id.hunt_job_hope_desc).setText(acResult);
									}
									break;
									default:break;
								}
							}else if ((mViewType==4)||(mViewType==5)){
								switch (dataUsr) {
									case R.id.hope_hunt_job_desc_layout: {
										this.findTextView(R.id.desc).setText(acResult);
									}break;
									default:break;
								}
							}
						}
					}
				} else {
					// a cancelled or empty result leaves the save button as it is
					return;
				}
				break;
			default:
				break;
		}
		// Runs after each accepted edit so the save button follows the current row contents.
		this.updateSaveButton();
	}

	/**
	 * Enables save only when every row of the current type is non-empty. That is five rows for
	 * types 0 and 1, six for type 2 including the time, three for type 3 and the single
	 * description for 4 and 5. For example, a training form with every row filled but train_time
	 * empty gives false. The test is length > 0, so a single space counts as filled. Nothing
	 * happens unless the host is an EditInfoActivity, and an unknown type leaves canenable false.
	 */
	void updateSaveButton(){
		final FragmentActivity hActivity = this.getActivity();
		boolean canenable=false;
		if (hActivity instanceof EditInfoActivity) {
			if (this.mViewType==0) {
				final String adv_job_set = this.findTextView(R.id.adb_job_name).getText().toString();
				final String adv_person_location = this.findTextView(R.id.person_location).getText().toString();
				final String adv_company_set = this.findTextView(R.id.company_name).getText().toString();
				final String adv_person_phone_mail = this.findTextView(R.id.person_phone_mail).getText().toString();
				final String adv_job_desc = this.findTextView(R.id.job_desc).getText().toString();
				if ((adv_job_set.length() > 0) && (adv_person_location.length() > 0) && (adv_company_set.length() > 0) && (adv_person_phone_mail.length() > 0) && (adv_job_desc.length() > 0)) {
					canenable = true;
				} else {
					canenable = false;
				}
			}else if (this.mViewType==1) {
				final String outsource_name = this.findTextView(R.id.adv_outresource_name).getText().toString();
				final String outsource_location = this.findTextView(R.id.person_location).getText().toString();
				final String outsource_company = this.findTextView(R.id.company_name).getText().toString();
				final String outsource_contact = this.findTextView(R.id.person_phone_mail).getText().toString();
				final String outsource_desc= this.findTextView(R.id.out_desc).getText().toString();
				if ((outsource_name.length() > 0) && (outsource_location.length() > 0) && (outsource_company.length() > 0) && (outsource_contact.length() > 0) && (outsource_desc.length() > 0)) {
					canenable = true;
				} else {
					canenable = false;
				}
			}else if (this.mViewType==2) {
				final String train_name = this.findTextView(R.id.adv_train_name).getText().toString();
				final String train_location = this.findTextView(R.id.person_location).getText().toString();
				final String train_company = this.findTextView(R.id.company_name).getText().toString();
				final String train_contact = this.findTextView(R.id.person_phone_mail).getText().toString();
				final String train_desc = this.findTextView(R.id.train_desc).getText().toString();
				final String train_time = this.findTextView(R.id.train_time).getText().toString();
				if ((train_name.length() > 0) && (train_location.length() > 0) && (train_company.length() > 0) && (train_contact.length() > 0) && (train_desc.length() > 0)&&(train_time.length() > 0)) {
					canenable = true;
				} else {
					canenable = false;
				}
			}else if (this.mViewType==3) {
				final String hunt_job_status = this.findTextView(R.id.hunt_job_status).getText().toString();
				final String hunt_job_hope = this.findTextView(R.id.hun_job_hope).getText().toString();
				final String hunt_job_desc = this.findTextView(R.id.hunt_job_hope_desc).getText().toString();
				if ((hunt_job_status.length() > 0) && (hunt_job_hope.length() > 0) && (hunt_job_desc.length() > 0)) {
					canenable = true;
				} else {
					canenable = false;
				}
			}else if ((this.mViewType==4)||(this.mViewType==5)) {
				final String part_time_job_desc = this.findTextView(R.id.desc).getText().toString();
				if (part_time_job_desc.length() > 0) {
					canenable = true;
				} else {
					canenable = false;
				}
			}
			final EditInfoActivity hostActivity = (EditInfoActivity) hActivity;
			hostActivity.enableSaveBtn(canenable);
		}
	}

	/**
	 * Publishes a new item only when StatusFragment.selectedTag is null; when an item is selected
	 * this method sends nothing. Each type reads its rows into the matching request or call and
	 * passes a NOPT tag so the response can be told apart. Types 4 and 5 send just the description
	 * text with the user id.
	 */
	void submitData(){
		if (StatusFragment.selectedTag==null) {
			if (this.mViewType==0) {
				final String adv_job_set = this.findTextView(R.id.adb_job_name).getText().toString();
				final String adv_person_location = this.findTextView(R.id.person_location).getText().toString();
				final String adv_company_set = this.findTextView(R.id.company_name).getText().toString();
				final String adv_person_phone_mail = this.findTextView(R.id.person_phone_mail).getText().toString();
				final String adv_job_desc = this.findTextView(R.id.job_desc).getText().toString();
				final RecruitmentRequest req = new RecruitmentRequest(JslApplicationLike.me().getUserId(), adv_job_set, adv_person_location, adv_company_set, adv_person_phone_mail, adv_job_desc,null);
				CFactory.getInstance().mCacheMiscs.recruitmentPublish(req, NOPT.publish_recruitment, this);

			}else if (this.mViewType==1){
				final String outsource_name = this.findTextView(R.id.adv_outresource_name).getText().toString();
				final String outsource_location = this.findTextView(R.id.person_location).getText().toString();
				final String outsource_company = this.findTextView(R.id.company_name).getText().toString();
				final String outsource_contact = this.findTextView(R.id.person_phone_mail).getText().toString();
				final String outsource_desc= this.findTextView(R.id.out_desc).getText().toString();

				final OutsourceRequest req = new OutsourceRequest(JslApplicationLike.me().getUserId(), outsource_name, outsource_location, outsource_company, outsource_contact, outsource_desc,null);
				CFactory.getInstance().mCacheMiscs.outsourcePublish(req, NOPT.publish_outsource, this);
			}else if (this.mViewType==2){
				final String train_name = this.findTextView(R.id.adv_train_name).getText().toString();
				final String train_location = this.findTextView(R.id.person_location).getText().toString();
				final String train_company = this.findTextView(R.id.company_name).getText().toString();
				final String train_contact = this.findTextView(R.id.person_phone_mail).getText().toString();
				final String train_desc = this.findTextView(R.id.train_desc).getText().toString();
				final String train_time = this.findTextView(R.id.train_time).getText().toString();
				// The argument order differs from the other requests: location comes before name
				// here.
				final TrainingRequest req = new TrainingRequest(JslApplicationLike.me().getUserId(), train_location, train_name, train_time, train_company, train_contact, train_desc,null);
				CFactory.getInstance().mCacheMiscs.trainingPublish(req, NOPT.publish_trainning, this);
			}else if (this.mViewType==3){
				final String hunt_job_status = this.findTextView(R.id.hunt_job_status).getText().toString();
				final String hunt_job_hope = this.findTextView(R.id.hun_job_hope).getText().toString();
				final String hunt_job_desc = this.findTextView(R.id.hunt_job_hope_desc).getText().toString();

				// The status sent is the one whose display text the status field shows, as
				// fillFields writes it; any other text is sent as NoIntentionChangeJob.
				JobRequest.JobStatus status =JobRequest.JobStatus.NoIntentionChangeJob;
				// Every value is checked and a later match overwrites an earlier one, so if two
				// statuses shared one display text, the last in declaration order would be sent.
				for (JobRequest.JobStatus shownStatus : JobRequest.JobStatus.values()) {
					if (DataJobInfo.JobStatus2String(getActivity(), shownStatus.name()).equals(hunt_job_status)) {
						status = shownStatus;
					}
				}
				// Joining a one-element list returns that element unchanged, so the intention row
				// is sent exactly as shown; text "a,b" goes out as "a,b".
				List<String> stringsName = new ArrayList<>();
				String strtName = hunt_job_hope;
				stringsName.add(strtName);
				JobRequest req = new JobRequest(status, TextUtils.join(",", stringsName), hunt_job_desc);
				CFactory.getInstance().mCacheMiscs.jobPublish(JslApplicationLike.me().getUserId(), req, NOPT.pubish_huntjob, this);
			}else if (this.mViewType==5){
				final String part_time_job_desc = this.findTextView(R.id.desc).getText().toString();
				CFactory.getInstance().mCacheMiscs.userupdateLesson(JslApplicationLike.me().getUserId(), part_time_job_desc,NOPT.publish_findlesson,this);
			}else if (this.mViewType==4) {
				final String part_time_job_desc = this.findTextView(R.id.desc).getText().toString();
				CFactory.getInstance().mCacheMiscs.userupdateparttimejob(JslApplicationLike.me().getUserId(), part_time_job_desc,NOPT.publish_parttimejob,this);
			}
		}
	}

	/**
	 * Ignores a null message or one with a null out. A message of any type other than
	 * CACHE_UPDATED_REACHEND carries an error number in out, shown as a toast. For a REACHEND
	 * message the response code is parsed: non-zero shows a toast, zero finishes the host with
	 * RESULT_OK. Every tag branch, including the final else that catches the delete tags, does the
	 * same, so any successful operation closes the host.
	 */
	@Override
	public void onMsg(final One2OneMsg msg) {
		if (msg == null || msg.getOut() == null) {
			return;
		}
		if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
			// For these messages out is cast to String and read as the error number.
			final String errorText = CacheError.ErrorNo2String((String) msg.getOut());
			ToastInstance.ShowText(errorText);
			return;
		} else if (msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
			final int responseCode = CFactory.getResponseRC((String) msg.getOut());
			if (0 != responseCode) {
				final String errorText = CacheError.ErrorNo2String(responseCode);
				ToastInstance.ShowText(errorText);
			}else {
				// getIn is cast to NetOperator to read back the NOPT tag passed with the original
				// call.
				final NetOperator op = (NetOperator) msg.getIn();
				if (op.getTag() == NOPT.publish_recruitment) {
					FragmentActivity hostActivity = getActivity();
					hostActivity.setResult(Activity.RESULT_OK);
					hostActivity.finish();
				} else if(op.getTag() == NOPT.publish_outsource){
					FragmentActivity hostActivity = getActivity();
					hostActivity.setResult(Activity.RESULT_OK);
					hostActivity.finish();
				}else if(op.getTag() == NOPT.publish_trainning){
					FragmentActivity hostActivity = getActivity();
					hostActivity.setResult(Activity.RESULT_OK);
					hostActivity.finish();
				}else if(op.getTag() == NOPT.pubish_huntjob){
					FragmentActivity hostActivity = getActivity();
					hostActivity.setResult(Activity.RESULT_OK);
					hostActivity.finish();
				}else if(op.getTag() == NOPT.publish_findlesson){
					FragmentActivity hostActivity = getActivity();
					hostActivity.setResult(Activity.RESULT_OK);
					hostActivity.finish();
				}else if(op.getTag() == NOPT.publish_parttimejob){
					FragmentActivity hostActivity = getActivity();
					hostActivity.setResult(Activity.RESULT_OK);
					hostActivity.finish();
				}else {
					FragmentActivity hostActivity = getActivity();
					hostActivity.setResult(Activity.RESULT_OK);
					hostActivity.finish();
				}
			}
		}
	}
	/**
	 * Tags passed with each cache call and read back from the NetOperator in onMsg to tell which
	 * operation finished.
	 */
	private enum NOPT{
		// publish recruitment/outsource/training/hunt_job/part_time_job/class_job
		publish_recruitment,
		publish_outsource,
		publish_trainning,
		pubish_huntjob,
		publish_parttimejob,
		publish_findlesson,
		// edit recruitment/outsource/training/hunt_job/part_time_job/class_job
		edit_recruitment,
		edit_outsource,
		edit_trainning,
		edit_huntjob,
		edit_parttimejob,
		edit_findlesson,
		// delete
		del_recruitmentinfo,
		del_outsource,
		del_trinning,
		del_huntjob,
		del_parttimejob,
		del_lookclass,
	}

	/**
	 * Multipart callback: a non-zero response code is shown as a toast, while a zero code does
	 * nothing here and leaves the host open.
	 */
	@Override
	public void onResponse(String response) {
		int responseCode = CFactory.getResponseRC(response);
		if (0 != responseCode) {
			final String errorText = CacheError.ErrorNo2String(responseCode);
			ToastInstance.ShowText(errorText);
		}
	}

}
