/*
 * Shows one user's job-hopping entry (status, target duty and intention text) and lets them edit,
 * publish or delete it. setJobHoppingData keeps a copy of the received values in remoteJobInfo.
 * Edits from the status dialog or from ItemEditActivity results land in localJobInfo.
 * checkSaveEnable compares the two copies to enable the save control, which lives in the host
 * activity. Save calls jobPublish and delete calls deleteJob on the cache layer, each tagged with
 * a NOPT value. onMsg reads the reply, toasts errors and finishes the activity on success.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataJobInfo;
import cn.elvenia.jishulink.datastruct.JobStatusType;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.JobRequest;
import cn.elvenia.jishulink.view.BottomDialog;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class UserSelfJobHoppingDetailFragment extends Fragment implements IOne2OneMsgCallback {


	/**
	 * Tags attached to each cache request so onMsg can tell a publish reply from a delete reply.
	 */
	private enum NOPT{JOB_HOPPING_DELETE,JOB_HOPPING_PUBLISH};
	private String TAG = "JobHoppingDetailFragment";
	private JobHoppingDetailViewHolder viewHolder;
	private View mainView;

	
	/**
	 * Edited values. The view holder's setData replaces this with the passed object itself, so
	 * edits then write into the caller's DataJobInfo.
	 */
	private DataJobInfo localJobInfo = new DataJobInfo();
	/**
	 * Holds three fields (status, description, intention duties) as received. Edits never write
	 * here, so it is the baseline that checkSaveEnable compares against.
	 */
	private DataJobInfo remoteJobInfo = new DataJobInfo();
	
	private TextView tvSave;
	private Button btnDelete;
	private BottomDialog dialog;
	private TextView tvStatus, tvTargetDuty, tvIntention;
	
	/**
	 * Taken from jobInfo.id and passed as the first argument to both jobPublish and deleteJob.
	 */
	private String userId;


	/**
	 * Copies only the three compared fields into remoteJobInfo rather than keeping the reference.
	 * This matters because setData makes localJobInfo the same object as jobInfo, and later edits
	 * must not move the baseline. A null jobInfo leaves the baseline as it was and makes setData
	 * show a no-info toast.
	 */
	public void setJobHoppingData(DataJobInfo jobInfo) {

		if (jobInfo != null) {
			userId = jobInfo.id;
			remoteJobInfo.jobStatus = jobInfo.jobStatus;
			remoteJobInfo.description = jobInfo.description;
			remoteJobInfo.intention_duties = jobInfo.intention_duties;
		}
		
		// viewHolder exists only after onCreateView. Before that, neither the screen nor
		// localJobInfo is touched here, only the remote copy.
		if (viewHolder != null) {
			viewHolder.setData(jobInfo);
		}

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate --------------");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.mine_detail_of_job_hopping_layout, container, false);
		// The save control is looked up in the host activity's view tree, not in mainView. The
		// activity's layout must therefore contain save_btn, and its content must be set before
		// this runs.
		this.tvSave = (TextView) getActivity().findViewById(R.id.save_btn);
		this.tvSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvSave.isEnabled();
				// Enabled only after checkSaveEnable found a difference. The request is built from
				// the edited local values.
				if (tvSave.isEnabled()) {
					// call jobhopping update api
					
					JobRequest jobHopping = new JobRequest(JobRequest.StatusStrToStatus(localJobInfo.jobStatus), 
							localJobInfo.intention_duties, localJobInfo.description);
					
					// The reply arrives in onMsg, where the JOB_HOPPING_PUBLISH tag selects the
					// publish success message.
					CFactory.getInstance().mCacheMiscs.jobPublish(userId, jobHopping, NOPT.JOB_HOPPING_PUBLISH, UserSelfJobHoppingDetailFragment.this);
				}
			}
			
		});
		
		viewHolder = new JobHoppingDetailViewHolder(mainView);
		btnDelete = (Button) mainView.findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh dialog is made on each click and kept in the fragment field so the
				// delete and cancel handlers can dismiss it.
				dialog = new BottomDialog(getActivity());
				dialog.setLayout(R.layout.dialog_delete_alert_layout);
				dialog.show();
				
				dialog.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// call jobhopping delete api
						
						CFactory.getInstance().mCacheMiscs.deleteJob(userId, NOPT.JOB_HOPPING_DELETE, UserSelfJobHoppingDetailFragment.this);
						
						dialog.dismiss();
					}
					
				});
				
				dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
					
				});
				
				
			}
			
		});
		
		return mainView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult + requestCode is " + requestCode + " and the resultCode is " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			// The codes must match the startActivityForResult calls in the view holder, and
			// the edited text comes back in the "CONTENT" extra.
			switch (requestCode) {
			
			case ItemEditActivity.JOB_HOPPING_TARGET_DUTY:
				setTargetDuty(data.getStringExtra("CONTENT"));

				break;
			case ItemEditActivity.JOB_HOPPING_INTENTION:

				setIntention(data.getStringExtra("CONTENT"));

				break;
			}
			
			// Runs after any OK result, including a request code neither case matches, to
			// recompute the save state.
			checkSaveEnable();
		}
	}
	
	/**
	 * Updates the label only if the view exists, but always records the raw status string in
	 * localJobInfo. None of the three setters refresh the save control; their callers run
	 * checkSaveEnable afterwards.
	 */
	public void setStatus(String status) {
		if (tvStatus != null) {
			tvStatus.setText(DataJobInfo.JobStatus2String(getActivity(), status));
		}
		localJobInfo.jobStatus = status;
	}
	
	public void setTargetDuty(String targetDuty) {
		if (tvTargetDuty != null) {
			tvTargetDuty.setText(targetDuty);
		}
		localJobInfo.intention_duties = targetDuty;
	}
	
	public void setIntention(String intemtion) {
		if (tvIntention!= null) {
			tvIntention.setText(intemtion);
		}
		localJobInfo.description = intemtion;
	}
	
	private void checkSaveEnable() {
		if (localJobInfo == null && remoteJobInfo == null) {
			tvSave.setEnabled(false);
		}
		
		// TextUtils.equals treats two nulls as equal and is case-sensitive. Example: remote status
		// WorkingAndWantChangeJob, user picks NoIntentionChangeJob, so the status differs and save
		// enables. Picking WorkingAndWantChangeJob again makes all three fields equal and disables
		// save.
		if (TextUtils.equals(localJobInfo.jobStatus, remoteJobInfo.jobStatus) &&
				TextUtils.equals(localJobInfo.description, remoteJobInfo.description) &&
				TextUtils.equals(localJobInfo.intention_duties, remoteJobInfo.intention_duties)) {
			tvSave.setEnabled(false);
		} else {
			tvSave.setEnabled(true);
		}
		
		Log.d(TAG, "checkSaveEnable the button of save enable is " + tvSave.isEnabled());
	}
	

	@Override
	public void onMsg(One2OneMsg msg) {
		String strRsp;
		
		if (msg != null && msg.getOut() != null) {
			// Any type other than CACHE_UPDATED_REACHEND is a failure; its output string is mapped
			// to an error text and shown.
			if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
				strRsp = (String) msg.getOut();
				ToastInstance.ShowText(CacheError.ErrorNo2String(strRsp));
				
			} else {
				strRsp = (String) msg.getOut();
				// A nonzero response code is shown as an error and the screen stays open.
				int rc = CFactory.getResponseRC(strRsp);
				if (rc != 0) {
					ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
				} else {
					CFactory.getResponseRetString(strRsp);
					// The request is cast to NetOperator and its tag is compared with the NOPT
					// values, the same ones passed to jobPublish and deleteJob, to pick the
					// success message. The activity is finished before the toast is built, still
					// using getActivity() as context.
					if (((NetOperator) msg.getIn()).getTag() == NOPT.JOB_HOPPING_PUBLISH) {

						getActivity().finish();
						Toast.makeText(getActivity(), R.string.publish_succeeded, Toast.LENGTH_SHORT).show();
					} else if (((NetOperator) msg.getIn()).getTag() == NOPT.JOB_HOPPING_DELETE) {
						// delete the job item succeeded
						getActivity().finish();
						Toast.makeText(getActivity(), R.string.action_delete_success, Toast.LENGTH_SHORT).show();
					}					
				}
			}
		}
	}

	@Override
	public boolean isQXActive() {
		return true;
	}
	
	/**
	 * Used only as a holder for mainView. Its constructor fills the fragment's text view fields
	 * and wires the three rows, so the fragment's setters and setData update the screen only once
	 * it has been built.
	 */
	private class JobHoppingDetailViewHolder extends RecyclerView.ViewHolder implements OnClickListener{
		
		/**
		 * Shadows the fragment's dialog field; the status-choice listener below dismisses this
		 * one.
		 */
		private BottomDialog dialog;
		public JobHoppingDetailViewHolder(View itemView) {
			super(itemView);
			
			tvStatus = (TextView) itemView.findViewById(R.id.job_hopping_status);
			tvTargetDuty = (TextView) itemView.findViewById(R.id.job_hopping_duty);
			tvIntention = (TextView) itemView.findViewById(R.id.job_intention_detail);
			
			itemView.findViewById(R.id.job_status_item).setOnClickListener(this);
			itemView.findViewById(R.id.job_hopping_duty_item).setOnClickListener(this);
			itemView.findViewById(R.id.job_hopping_intention_item).setOnClickListener(this);
		}
		
		public void setData(DataJobInfo jobInfo) {
			if (jobInfo != null) {
				// From here on localJobInfo is the caller's object, so edits are written into it
				// while remoteJobInfo keeps the copied values.
				localJobInfo = jobInfo;
				tvStatus.setText(DataJobInfo.JobStatus2String(getActivity(), jobInfo.jobStatus));
				tvTargetDuty.setText(jobInfo.intention_duties);
				tvIntention.setText(jobInfo.description);
			} else
				Toast.makeText(getActivity(), R.string.msg_no_job_hopping_info, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.job_status_item:
				Log.d(TAG, "onClick the job status");
				
				dialog = new BottomDialog(getActivity());
				dialog.show();
				Button dismissionLooking = (Button) dialog.findViewById(R.id.dismission_and_looking_work);
				Button workingWantChange = (Button) dialog.findViewById(R.id.working_and_want_change_job);
				Button workingConsiderBetter = (Button) dialog.findViewById(R.id.working_and_consider_better_opportunity);
				Button noIntention = (Button) dialog.findViewById(R.id.no_intention_change_job);
				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				
				dismissionLooking.setOnClickListener(new JobStatusItemOnClickListener());
				workingWantChange.setOnClickListener(new JobStatusItemOnClickListener());
				workingConsiderBetter.setOnClickListener(new JobStatusItemOnClickListener());
				noIntention.setOnClickListener(new JobStatusItemOnClickListener());
				cancel.setOnClickListener(new JobStatusItemOnClickListener());
				
				break;
				
			case R.id.job_hopping_duty_item:
				Log.d(TAG, "onClick the duty");		
				
				Intent inDuty = new Intent();
				// Passes the current value so the editor starts from it.
				inDuty.putExtra("CONTENT", localJobInfo.intention_duties);
				inDuty.putExtra("TITLE", getResources().getString(R.string.fill_with_your_job_hopping_target_duty));
				inDuty.setClass(getActivity(), ItemEditActivity.class);
				// Read back in onActivityResult as the target duty.
				startActivityForResult(inDuty, ItemEditActivity.JOB_HOPPING_TARGET_DUTY);
				
				break;
				
			case R.id.job_hopping_intention_item:
				Log.d(TAG, "onClick the intention");
				
				Intent inIntention = new Intent();
				inIntention.putExtra("CONTENT", localJobInfo.description);
				inIntention.putExtra("TITLE", ThisApplication.mApplication.getResources().getString(R.string.fill_with_your_job_hopping_intention));
				inIntention.putExtra("TEXT_LINE", 4);
				inIntention.setClass(getActivity(), ItemEditActivity.class);
				// Read back as the intention text. TEXT_LINE asks the editor for four lines.
				startActivityForResult(inIntention, ItemEditActivity.JOB_HOPPING_INTENTION);
				
				break;
			}
			
		}
		
		/**
		 * Handles the choices from the status dialog; each button gets its own instance.
		 */
		private class JobStatusItemOnClickListener implements OnClickListener {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dismission_and_looking_work:
					
					// equalsIgnoreCase leaves a stored status that differs from the enum name only
					// in case as it is, so no change is recorded. Otherwise setStatus stores the
					// enum's exact name.
					if (localJobInfo == null || 
							!JobStatusType.DimissionAndLookingWork.name().equalsIgnoreCase(localJobInfo.jobStatus)) {
						setStatus(JobStatusType.DimissionAndLookingWork.name());
					}
					
					dialog.dismiss();
					break;
					
				case R.id.working_and_want_change_job:
					
					if (localJobInfo == null || 
							!JobStatusType.WorkingAndWantChangeJob.name().equalsIgnoreCase(localJobInfo.jobStatus)) {
						setStatus(JobStatusType.WorkingAndWantChangeJob.name());
					}
					dialog.dismiss();
					break;
					
				case R.id.working_and_consider_better_opportunity:
					
					if (localJobInfo == null || 
							!JobStatusType.WorkingAndConsiderBetterOpportunity.name().equalsIgnoreCase(localJobInfo.jobStatus)) {
						setStatus(JobStatusType.WorkingAndConsiderBetterOpportunity.name());
					}
					dialog.dismiss();
					break;
					
				case R.id.no_intention_change_job:
					
					if (localJobInfo == null || 
							!JobStatusType.NoIntentionChangeJob.name().equalsIgnoreCase(localJobInfo.jobStatus)) {
						setStatus(JobStatusType.NoIntentionChangeJob.name());
					}
					dialog.dismiss();
					break;
					
				case R.id.cancel:
					dialog.dismiss();
				}
				// Runs after every choice, cancel included, so the save state always follows the
				// current local values.
				checkSaveEnable();
			}
			
		}
	}

}
