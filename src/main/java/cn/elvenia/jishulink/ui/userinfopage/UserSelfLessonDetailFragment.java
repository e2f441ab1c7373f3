/*
 * Shows a user's lesson description and lets them edit it in ItemEditActivity, save it with
 * userupdateLesson or delete it with userLessonDelete. setLessonData keeps the passed object as
 * localLessonInfo and copies only its lessonInfo into remoteLessonInfo. checkSaveEnable compares
 * the two to enable the save control found in the host activity. onMsg handles both replies, told
 * apart by their NOPT tag, toasting errors or finishing the activity on success.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.elvenia.jishulink.datastruct.DataFindLessonInfo;
import cn.elvenia.jishulink.view.BottomDialog;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class UserSelfLessonDetailFragment extends CubeFragment implements IOne2OneMsgCallback {

	/**
	 * Tags on each cache request so onMsg can tell an update reply from a delete reply.
	 */
	private enum NOPT{LESSON_UPDATE,LESSON_DELETE};
	private View mainView;
	private TextView tvSave;
	private Button btnDelete;
	private BottomDialog dialog;
	
	private String userId;
	private DataFindLessonInfo localLessonInfo;
	/**
	 * Holds only lessonInfo from the data given to setLessonData. It stays null if that data was
	 * null, which keeps save disabled.
	 */
	private DataFindLessonInfo remoteLessonInfo;
	private TextView tvDescripiton;
	
	/**
	 * Must run after onCreateView, because setLessonDescription writes to tvDescripiton, which is
	 * found there. With null, a blank local object is created and userId and the baseline stay
	 * unset.
	 */
	public void setLessonData(DataFindLessonInfo dataLesson) {
		
		if (dataLesson != null) {
			userId = dataLesson.userId;
			localLessonInfo = dataLesson;
			remoteLessonInfo = new DataFindLessonInfo();
			remoteLessonInfo.lessonInfo = dataLesson.lessonInfo;
		} else {
			localLessonInfo = new DataFindLessonInfo();
		}
		setLessonDescription(localLessonInfo.lessonInfo);
	}
	
	private void checkSaveEnable() {
		// If either side is missing there is nothing to compare, so save stays off. Example:
		// baseline "Intro", edited to "Intro 2", enables save; editing back to "Intro" disables
		// it.
		if (localLessonInfo == null || remoteLessonInfo == null) {
			tvSave.setEnabled(false);
		} else {
			if (TextUtils.equals(localLessonInfo.lessonInfo, remoteLessonInfo.lessonInfo)) {
				tvSave.setEnabled(false);
			} else
				tvSave.setEnabled(true);
		}
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns null; the layout is instead inflated in the onCreateView override below.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.mine_detail_lesson_layout, container, false);
		tvDescripiton = (TextView) mainView.findViewById(R.id.lesson_detail);
		tvDescripiton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("CONTENT", tvDescripiton.getText());
				in.putExtra("TEXT_LINE", 4);
				in.putExtra("TITLE", ThisApplication.mApplication.getResources().getString(R.string.lesson_infomation));
				in.setClass(getActivity(), ItemEditActivity.class);
				// The request code must match the case in onActivityResult.
				startActivityForResult(in, ItemEditActivity.LESSON_DESCRIPTION);
			}
			
		});
		
		// Looked up in the host activity, not in mainView, so the activity's layout must provide
		// save_btn.
		this.tvSave = (TextView) getActivity().findViewById(R.id.save_btn);
		tvSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tvSave.isEnabled()) {
					CFactory.getInstance().mCacheMiscs.userupdateLesson(userId, localLessonInfo.lessonInfo, NOPT.LESSON_UPDATE, UserSelfLessonDetailFragment.this);
				}
			}
			
		});
		
		btnDelete = (Button) mainView.findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new BottomDialog(getActivity());
				dialog.setLayout(R.layout.dialog_delete_alert_layout);
				dialog.show();
				
				dialog.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// call the lesson delete api
						CFactory.getInstance().mCacheMiscs.userLessonDelete(userId, NOPT.LESSON_DELETE, UserSelfLessonDetailFragment.this);
						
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
		// Only an OK result changes anything: the description is replaced and the save state
		// recomputed.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ItemEditActivity.LESSON_DESCRIPTION:
				setLessonDescription(data.getStringExtra("CONTENT"));
				break;

			default:
				break;
			}
			
			checkSaveEnable();
		}
	}
	
	private void setLessonDescription(String description) {
		tvDescripiton.setText(description);
		// Writes into the object given to setLessonData, since localLessonInfo is that same
		// object.
		localLessonInfo.lessonInfo = description;
	}
	
	@Override
	public void onMsg(One2OneMsg msg) {
		String strRsp;
		
		if (msg != null && msg.getOut() != null) {
			// Non-REACHEND types carry an error string. A REACHEND reply still fails if its
			// response code is nonzero.
			if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
				strRsp = (String) msg.getOut();
				ToastInstance.ShowText(CacheError.ErrorNo2String(strRsp));
				
			} else {
				strRsp = (String) msg.getOut();
				int rc = CFactory.getResponseRC(strRsp);
				if (rc != 0) {
					ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
				} else {
					CFactory.getResponseRetString(strRsp);
					// Compares against the NOPT values, the same ones passed to userupdateLesson
					// and userLessonDelete, to choose the success text before the activity
					// finishes.
					if (((NetOperator) msg.getIn()).getTag() == NOPT.LESSON_UPDATE) {

						getActivity().finish();
						Toast.makeText(getActivity(), R.string.publish_succeeded, Toast.LENGTH_SHORT).show();
					} else if (((NetOperator) msg.getIn()).getTag() == NOPT.LESSON_DELETE) {
						// delete the lesson item succeeded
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
}
