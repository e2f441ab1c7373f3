/*
 * Shows the signed-in user's own part-time job description, lets it be edited, saved or deleted,
 * and closes the host activity once the server confirms. The caller supplies the data through
 * setPartTimeData after the view exists. Edits come back from ItemEditActivity through
 * onActivityResult, which enables saving only when the text differs from the snapshot taken on
 * load. Save and delete go through CFactory's cache layer, tagged with an NOPT value. The result
 * comes back to onMsg, which uses the tag to choose the success message.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.DataPartTimeJobInfo;
import cn.elvenia.jishulink.view.BottomDialog;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class UserSelfPartTimeDetailFragment extends CubeFragment implements IOne2OneMsgCallback {
	/**
	 * Tags handed to the cache layer with each request; onMsg compares the returned NetOperator
	 * tag against them to know which request finished.
	 */
	private enum NOPT {
		PART_TIME_PUBLISH, PART_TIME_DELETE
	}

	/**
	 * Working copy whose description follows user edits; it is the object the caller passed in, so
	 * edits show up in it too.
	 */
	private DataPartTimeJobInfo localPartTimeJobInfo;
	/**
	 * Snapshot of the description as loaded, kept in a separate object so later edits to the
	 * working copy never change it; it stays null when no data was supplied.
	 */
	private DataPartTimeJobInfo remotePartTiemJobInfo;
	private TextView tvSave, tvDescription;
	private Button btnDelete;
	private String userId;
	private BottomDialog dialog;
	private View mainView;

	/**
	 * Must run after onCreateView, because setPartTimeJobDescription writes to tvDescription. With
	 * null input only an empty working copy is made, so the snapshot stays null and
	 * checkSaveEnable keeps saving disabled.
	 */
	public void setPartTimeData(DataPartTimeJobInfo partTimeJobInfo) {
		if (partTimeJobInfo != null) {
			userId = partTimeJobInfo.userId;
			remotePartTiemJobInfo = new DataPartTimeJobInfo();
			remotePartTiemJobInfo.description = partTimeJobInfo.description;
			localPartTimeJobInfo = partTimeJobInfo;
		} else {
			localPartTimeJobInfo = new DataPartTimeJobInfo();
		}
		setPartTimeJobDescription(localPartTimeJobInfo.description);
	}

	/**
	 * Save is enabled only when both copies exist and their descriptions differ; TextUtils.equals
	 * treats two nulls as equal, so null against null stays disabled.
	 */
	private void checkSaveEnable() {
		if (localPartTimeJobInfo == null || remotePartTiemJobInfo == null) {
			tvSave.setEnabled(false);
			return;
		}
		if (TextUtils.equals(localPartTimeJobInfo.description, remotePartTiemJobInfo.description)) {
			tvSave.setEnabled(false);
		} else {
			tvSave.setEnabled(true);
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns nothing because onCreateView is overridden directly and builds the view itself.
		return null;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.mine_detail_parttime_layout, container, false);
		// The save button is looked up in the host activity's layout, not in this fragment's view,
		// so the activity must provide save_btn.
		tvSave = ((TextView) getActivity().findViewById(R.id.save_btn));
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (tvSave.isEnabled()) {
					CFactory.getInstance().mCacheMiscs.userupdateparttimejob(userId, localPartTimeJobInfo.description,
							NOPT.PART_TIME_PUBLISH, UserSelfPartTimeDetailFragment.this);
				}
			}
		});

		tvDescription = (TextView) mainView.findViewById(R.id.part_time_info);
		tvDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in = new Intent();
				in.putExtra("CONTENT", tvDescription.getText());
				// Limits the editor to 4 lines of text.
				in.putExtra("TEXT_LINE", 4);
				in.putExtra("TITLE",
						ThisApplication.mApplication.getResources().getString(R.string.part_time_job_desc_title));
				in.setClass(getActivity(), ItemEditActivity.class);
				// Matched in onActivityResult to read the edited text back.
				startActivityForResult(in, ItemEditActivity.PART_TIME_DESCRIPTION);
			}
		});
		btnDelete = (Button) mainView.findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog = new BottomDialog(getActivity());
				dialog.setLayout(R.layout.dialog_delete_alert_layout);
				dialog.show();
				dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The server request is sent before the dialog closes; the outcome arrives
						// later in onMsg.
						CFactory.getInstance().mCacheMiscs.deleteparttimejob(userId, NOPT.PART_TIME_DELETE,
								UserSelfPartTimeDetailFragment.this);
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		});
		return mainView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ItemEditActivity.PART_TIME_DESCRIPTION:
				setPartTimeJobDescription(data.getStringExtra("CONTENT"));
				break;
			}
			// Runs for every successful result, so the save button always reflects the newest
			// edited text.
			checkSaveEnable();
		}
	}

	private void setPartTimeJobDescription(String description) {
		tvDescription.setText(description);
		localPartTimeJobInfo.description = description;
	}

	@Override
	public void onMsg(One2OneMsg msg) {
		if (msg == null || msg.getOut() == null)
			return;

		// Here a reply that reached the server carries a response string whose return code decides
		// success. Any other message type carries an error value that is turned into a toast.
		if (msg.getMsgType() == One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
			String sData = (String) msg.getOut();
			int res = CFactory.getResponseRC(sData);
			// A return code other than 0 is shown as an error and the screen stays open.
			if (res != 0) {
				ToastInstance.ShowText(CacheError.ErrorNo2String(res));
			} else {
				CFactory.getResponseRetString(sData);
				// Both successful operations close the host activity; only the toast text differs
				// by tag.
				if (((NetOperator) msg.getIn()).getTag() == NOPT.PART_TIME_PUBLISH) {
					getActivity().finish();
					Toast.makeText(getActivity(), R.string.publish_succeeded, Toast.LENGTH_SHORT).show();
				} else if (((NetOperator) msg.getIn()).getTag() == NOPT.PART_TIME_DELETE) {
					getActivity().finish();
					Toast.makeText(getActivity(), R.string.action_delete_success, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			String sData = (String) msg.getOut();
			ToastInstance.ShowText(CacheError.ErrorNo2String(sData));
		}
	}

	@Override
	public boolean isQXActive() {
		return true;
	}
}
