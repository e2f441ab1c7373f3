/*
 * Shows the detail of one user's own demand post: a job-hopping entry, a part-time job, or a
 * lesson request. onCreate reads the user id and post type from the host activity's intent.
 * onCreateView inflates the layout for that type and asks the cache for the matching data, passing
 * this fragment as the receiver and a NOPT value as the request tag. When the reply reaches onMsg,
 * it checks the reply for errors, parses the payload by its tag, and binds the result through a
 * new view holder built on mainView. The job-hopping holder also lets the user pick a job status
 * from a bottom dialog, and it keeps each pick apart from the loaded data.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataFindLessonInfo;
import cn.elvenia.jishulink.datastruct.DataJobInfo;
import cn.elvenia.jishulink.datastruct.DataPartTimeJobInfo;
import cn.elvenia.jishulink.datastruct.JobStatusType;
import cn.elvenia.jishulink.view.BottomDialog;

import java.util.LinkedList;

import junit.framework.Assert;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class UserSelfDemandDetailFragment extends EditBabseFragment {
	private String type;
	private String TAG = "UserSelfDemandDetail";
	/**
	 * Passed to changeTextViewState to set the activity's Save button; while it is false the
	 * button stays grey and disabled.
	 */
	private boolean hasEdited = false;
	private String userId;
	private TextView tvSave;
	/**
	 * Root of the layout inflated for the current type, kept so onMsg can bind the later cache
	 * reply onto it.
	 */
	private View mainView;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		Assert.assertNotNull("You should attach 'GlobleDef.USER_ID' and 'GlobleDef.POST_TYPE' to the Intent.", intent);
		// Both extras are read as Strings; type then selects the layout and the cache request in
		// onCreateView.
		userId = (String) getActivity().getIntent().getExtras().get("USER_ID");
		type = (String) getActivity().getIntent().getExtras().get("POST_TYPE");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView view = (ImageView) getActivity().findViewById(R.id.back_btn);
		// The back and save buttons belong to the host activity's layout, not to this fragment's
		// view, so they are found through getActivity().
		tvSave = (TextView) getActivity().findViewById(R.id.save_btn);
		changeTextViewState(tvSave, hasEdited);   // to set the whole view's Save button's state
		// A type outside the three cases leaves mainView null, so the fragment shows no view and
		// sends no request.
		switch (type) {
			case "JOB_HOPPING":
				mainView = inflater.inflate(R.layout.mine_detail_of_job_hopping_layout, container, false);
				// The NOPT tag goes out with the request, and onMsg reads it back from the
				// NetOperator to choose the parser and holder.
				CFactory.getInstance().mCacheMiscs.jobDetail(userId, NOPT.JOB_HOPPING, this);
				break;
			case "PART_TIME":
				mainView = inflater.inflate(R.layout.mine_detail_parttime_layout, container, false);
				CFactory.getInstance().mCacheMiscs.userparttimejob(userId, NOPT.PART_TIME, this);
				break;
			case "LESSON":
				mainView =  inflater.inflate(R.layout.mine_detail_lesson_layout, container, false);
				CFactory.getInstance().mCacheMiscs.userLesson(userId, NOPT.LESSON, this);
				break;
			default:
				break;
		}

		return mainView;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onMsg(One2OneMsg msg) {
		// A message with no output has nothing to parse or report, so it is dropped.
		if (msg == null || msg.getOut() == null) {
			return;
		}
		// what if have error
		if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
			// Any message type other than CACHE_UPDATED_REACHEND counts as a failure; its output
			// is an error code string that is turned into toast text.
			String str = (String) msg.getOut();
			ToastInstance.ShowText(CacheError.ErrorNo2String(str));
			return;
		}

		// if msg return successfully
		String str = (String) msg.getOut();
		// Even a completed message can carry a nonzero return code inside its response; only rc 0
		// goes on to parsing.
		int rc = CFactory.getResponseRC(str);
		if (rc != 0) {
			ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
			return;
		}

		String ret = CFactory.getResponseRetString(str);
		// Comparing with == is enough because each enum constant is a single instance.
		if (((NetOperator) msg.getIn()).getTag() == NOPT.JOB_HOPPING) {
			DataJobInfo jobInfo = DataJobInfo.From(ret);
			// A fresh holder is made for every reply, and its constructor sets the row click
			// listeners on mainView again, replacing those of any earlier holder.
			JobHoppingDetailViewHolder viewHolder = new JobHoppingDetailViewHolder(mainView);
			viewHolder.setData(jobInfo);

		} else if (((NetOperator) msg.getIn()).getTag() == NOPT.PART_TIME) {
			DataPartTimeJobInfo partTimeJobInfo = DataPartTimeJobInfo.From(ret);
			PartTimeJobViewHolder viewHolder = new PartTimeJobViewHolder(mainView);
			viewHolder.setData(partTimeJobInfo);

		} else if (((NetOperator) msg.getIn()).getTag() == NOPT.LESSON) {
			DataFindLessonInfo lessonInfo = DataFindLessonInfo.From(ret);
			LessonViewHolder viewHolder = new LessonViewHolder(mainView);
			viewHolder.setData(lessonInfo);
		}
	}

	/**
	 * Binds loaded job info into three rows. The loaded data sits in mDataJobInfo, and the user's
	 * picks build up separately in newDataJobInfo.
	 */
	private class JobHoppingDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView tvStatus;
		private TextView tvTargetDuty;
		private TextView tvIntention;
		private DataJobInfo mDataJobInfo;
		private BottomDialog dialog;
		/**
		 * Set true once a status different from the loaded one is picked; nothing here resets it.
		 */
		private boolean isChanged = false;
		/**
		 * Starts empty, so it only holds fields the user has chosen in this holder.
		 */
		private DataJobInfo newDataJobInfo = new DataJobInfo();
		
		public JobHoppingDetailViewHolder(View itemView) {
			super(itemView);
			tvStatus = (TextView) itemView.findViewById(R.id.job_hopping_status);
			tvTargetDuty = (TextView) itemView.findViewById(R.id.job_hopping_duty);
			tvIntention = (TextView) itemView.findViewById(R.id.job_intention_detail);

			itemView.findViewById(R.id.job_status_item).setOnClickListener(this);
			itemView.findViewById(R.id.job_hopping_duty_item).setOnClickListener(this);
			itemView.findViewById(R.id.job_hopping_intention_item).setOnClickListener(this);
		}

		/* Show the result of selecting Job Status in the status view */
		public void setStatus(String status) {
			// The stored status name is turned into display text using the activity as context;
			// the raw name is what gets saved.
			tvStatus.setText(DataJobInfo.JobStatus2String(UserSelfDemandDetailFragment.this.getActivity(), status));
			newDataJobInfo.jobStatus = status;
		}

		/* Show the result of selecting Target duty in the duty view */
		public void setTargetDuty(String duty) {
			tvTargetDuty.setText(duty);
			if (newDataJobInfo.intentionDuties == null)
				newDataJobInfo.intentionDuties = new LinkedList<>();
			// Duties are appended, not replaced: picking "A" and then "B" leaves the list [A, B],
			// while the view shows only "B".
			newDataJobInfo.intentionDuties.add(duty);
		}

		/* Show the result of Job Intention in the intention view */
		public void setIntention(String intention) {
			tvIntention.setText(intention);
			newDataJobInfo.description = intention;
		}

		/* Fill the views with the loaded job info, or tell the user there is none */
		public void setData(DataJobInfo jobInfo) {
			// An empty description counts as no job info even when a status or duties are present;
			// mDataJobInfo then stays null, so any later status pick counts as a change.
			if (jobInfo == null || jobInfo.description == null || jobInfo.description.equals("")) {
				Toast.makeText(getContext(), R.string.msg_no_job_hopping_info, Toast.LENGTH_SHORT).show();
			
			} else {
				mDataJobInfo = jobInfo;
				tvStatus.setText(DataJobInfo.JobStatus2String(getActivity(), jobInfo.jobStatus));
				tvTargetDuty.setText(DataJobInfo.dutyList2String(jobInfo.intentionDuties));
				tvIntention.setText(jobInfo.description);
			}
		}

		@Override
		public void onClick(View v) {
			// The intention and duty rows only log when clicked; only the status row opens a
			// dialog.
			switch (v.getId()) {
				// click intention 
				case R.id.job_hopping_intention_item:
					Log.d(TAG, "onClick the intention");
					break;
				// click job status
				case R.id.job_status_item:			
					Log.d(TAG, "onClick the job status");
					// Each click makes a new dialog and stores it in the field, so the status
					// listeners dismiss the dialog that is currently open.
					dialog = new BottomDialog(UserSelfDemandDetailFragment.this.getContext());
					dialog.show();
					Button btnDisAndLook = (Button) dialog.findViewById(R.id.dismission_and_looking_work);
					Button btnWorkAndWant = (Button) dialog.findViewById(R.id.working_and_want_change_job);
					Button btnWorkAndConsider = (Button) dialog.findViewById(R.id.working_and_consider_better_opportunity);
					Button btnNoIntention = (Button) dialog.findViewById(R.id.no_intention_change_job);
					Button btnCancel = (Button) dialog.findViewById(R.id.cancel);

					// Every button gets its own listener instance, and that listener tells the
					// buttons apart by view id.
					btnDisAndLook.setOnClickListener(new JobStatusItemOnClickListener());
					btnWorkAndWant.setOnClickListener(new JobStatusItemOnClickListener());
					btnWorkAndConsider.setOnClickListener(new JobStatusItemOnClickListener());
					btnNoIntention.setOnClickListener(new JobStatusItemOnClickListener());
					btnCancel.setOnClickListener(new JobStatusItemOnClickListener());
					
					break;
				// click target duty
				case R.id.job_hopping_duty_item:
					Log.d(TAG, "onClick the duty");
					break;
			}
		}

		private class JobStatusItemOnClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.dismission_and_looking_work:
						// The check ignores case, so a loaded status of "dimissionandlookingwork"
						// matches this button and is not marked as changed. When nothing was
						// loaded, any pick counts as a change.
						if (mDataJobInfo == null ||
							!JobStatusType.DimissionAndLookingWork.name().equalsIgnoreCase(mDataJobInfo.jobStatus)) {
							isChanged = true;
							setStatus(JobStatusType.DimissionAndLookingWork.name());
						}
						// The dialog closes whether or not the status changed.
						dialog.dismiss();
						break;
					case R.id.working_and_want_change_job:
						if (mDataJobInfo == null ||
							!JobStatusType.WorkingAndWantChangeJob.name().equalsIgnoreCase(mDataJobInfo.jobStatus)) {
							isChanged = true;
							setStatus(JobStatusType.WorkingAndWantChangeJob.name());
						}
						dialog.dismiss();
						break;
					case R.id.working_and_consider_better_opportunity:
						if (mDataJobInfo == null || 
							!JobStatusType.WorkingAndConsiderBetterOpportunity.name().equalsIgnoreCase(mDataJobInfo.jobStatus)) {
							isChanged = true;
							setStatus(JobStatusType.WorkingAndConsiderBetterOpportunity.name());
						}
						dialog.dismiss();
						break;
					case R.id.no_intention_change_job:
						if (mDataJobInfo == null ||
							!JobStatusType.NoIntentionChangeJob.name().equalsIgnoreCase(mDataJobInfo.jobStatus)) {
							isChanged = true;
							setStatus(JobStatusType.NoIntentionChangeJob.name());
						}
						dialog.dismiss();
						break;
					// Cancel only closes the dialog and leaves the status and isChanged as they
					// were.
					case R.id.cancel:
						dialog.dismiss();
						break;
				}
			}
		}
	}

	/* the view of PartTime Job */
	private class PartTimeJobViewHolder extends RecyclerView.ViewHolder {
		private TextView tvPartTimeInfo;

		public PartTimeJobViewHolder(View itemView) {
			super(itemView);
			tvPartTimeInfo = (TextView) itemView.findViewById(R.id.part_time_info);
		}

		public void setData(DataPartTimeJobInfo partTimeInfo) {
			// A null or empty description gets the same handling as missing data: a toast is shown
			// and the text view is left as it was.
			if (partTimeInfo == null || partTimeInfo.description == null || partTimeInfo.description.equals(""))
				Toast.makeText(getContext(), R.string.msg_no_part_time_job_info, Toast.LENGTH_SHORT).show();
			else
				tvPartTimeInfo.setText(partTimeInfo.description);
		}
	}

	/* the view of Find Lesson */
	private class LessonViewHolder extends RecyclerView.ViewHolder {

		private TextView tvLessonInfo;

		public LessonViewHolder(View itemView) {
			super(itemView);
			tvLessonInfo = (TextView) itemView.findViewById(R.id.lesson_detail);
		}

		public void setData(DataFindLessonInfo lessonInfo) {
			// The check is on the lessonInfo field inside the object, not only on the object
			// itself.
			if (lessonInfo == null || lessonInfo.lessonInfo == null || lessonInfo.lessonInfo.equals(""))
				Toast.makeText(getContext(), R.string.msg_no_lesson_info, Toast.LENGTH_SHORT).show();
			else
				tvLessonInfo.setText(lessonInfo.lessonInfo);
		}
	}

	@Override
	public void onCancelClick() {
		// Confirm and cancel from the base fragment only log here, and neither one saves
		// newDataJobInfo.
		Log.d(TAG, "onCancelClick the view of cancel");
	}

	@Override
	public void onConfirmClick() {
		Log.d(TAG, "onConfirmClick the view of confirm");
	}

	/* To judge if the Fragment had been edited and set the state of Save text */
	private void changeTextViewState(TextView textView, boolean hasEdited) {
		// A null here means the host activity's layout has no save_btn.
		Assert.assertNotNull("Should not be null", textView);
		if (hasEdited) {
			textView.setTextColor(getContext().getResources().getColor(android.R.color.white));
			textView.setEnabled(true);
		} else {
			textView.setTextColor(getContext().getResources().getColor(R.color.text_grey_color));
			textView.setEnabled(false);
		}
	}

	/**
	 * Creates the ViewHolder matching the given view type.
	 * @return the ViewHolder, or null for an unknown type
	 */
	private RecyclerView.ViewHolder createViewHolder(View view, NOPT type) {
		RecyclerView.ViewHolder holder = null;
		switch (type) {
		case JOB_HOPPING:
			holder = new JobHoppingDetailViewHolder(view);
			break;
		case PART_TIME:
			holder = new PartTimeJobViewHolder(view);
			break;
		case LESSON:
			holder = new LessonViewHolder(view);
			break;
		default:
			holder = null;
		}
		return holder;
	}

	private interface OnItemSelectedListener {
		 void onItemSelected();
	}

	/**
	 * Request tags sent with the cache calls in onCreateView and matched again in onMsg; each
	 * constant pairs one layout with one parser and one holder.
	 */
	private enum NOPT {
		JOB_HOPPING, PART_TIME, LESSON        
	}
}
