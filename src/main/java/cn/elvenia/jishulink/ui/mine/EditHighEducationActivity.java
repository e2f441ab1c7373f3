/*
 * Edits the user's higher-education record (school, degree, major and an in-school switch) in one
 * of two modes. TYPE_EDIT saves just the fields through updateEduInfo. TYPE_CERT also shows an
 * attachment list and submits the fields plus files through certEducation. The form is prefilled
 * from getCertInfo. Previously uploaded attachments (mBeforeAttachs) and newly picked local images
 * (mChooseImgs) share one adapter, with server items first and new ones after, and delImgAction
 * depends on that order to map a row back to its list. School and major come back from
 * EditHintsActivity, degree from a bottom dialog, and images from the camera or gallery through
 * onActivityResult.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.CertAttach;
import cn.elvenia.jishulink.model.entity.CertInfo;
import cn.elvenia.jishulink.model.entity.CertTotalInfo;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.cert.dataholder.ItemCertFile;
import cn.elvenia.jishulink.ui.dialog.BottomItemDialog;
import cn.elvenia.jishulink.ui.dialog.BottomRecyclerDialog;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

/**
 * 专家认证，填写各项信息
 *
 */
public class EditHighEducationActivity extends BaseLayoutActivity implements View.OnClickListener{

	/**
	 * Restricts the mode passed to intentFor and held in mType to TYPE_CERT or TYPE_EDIT at
	 * compile time.
	 */
	@IntDef({TYPE_CERT, TYPE_EDIT})
	@Retention(RetentionPolicy.SOURCE)
	@interface Type{}

	public static final String EDIT_TYPE = "edit_type";

	public static final int TYPE_CERT = 1;

	public static final int TYPE_EDIT = 2;


	/**
	 * Used both as the request code when starting EditHintsActivity and to route its result in
	 * onActivityResult.
	 */
	public static final int REQUEST_SCHOOL = 501;

	public static final int REQUEST_MAJOR = 502;

	/**
	 * Fragment tag for the image-source dialog.
	 */
	public static final String TAG_IMGS = "tag_imgs";

	public static Intent intentFor(Context context, @Type int type) {
		return new Intent(context, EditHighEducationActivity.class).putExtra(EDIT_TYPE, type);
	}

	private TextView mTvSchool, mTvEducation, mTvMajor;

	private SwitchButton mSbInSchool;

	private BaseSimpleAdapter<ItemCertFile> mFileAdapter;

	private Button mBtnUpload;

	private String[] mEducationTitles;

	private BottomRecyclerDialog mDialog;

	/**
	 * The file the camera is told to write into; it must survive recreation, see
	 * onSaveInstanceState.
	 */
	private String mCameraPath;

	/**
	 * Local image paths picked this session, in the same order as their adapter rows after the
	 * server attachments.
	 */
	private List<String> mChooseImgs = new ArrayList<>();

	private RecyclerView mRcvAttahs;

	/**
	 * Server-side attachments still kept; whatever remains is sent as attachmentIds on
	 * certification save.
	 */
	private List<CertAttach> mBeforeAttachs;

	@Type private int mType;

	@Override
	protected void initIntentData() {
		// Defaults to plain editing when no mode is given.
		mType = getIntent().getIntExtra(EDIT_TYPE, TYPE_EDIT);
	}

	@Override
	protected void initListeners() {
		mBtnUpload.setOnClickListener(this);
		findViewById(R.id.rl_school).setOnClickListener(this);
		findViewById(R.id.rl_major).setOnClickListener(this);
		findViewById(R.id.rl_education).setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		mSbInSchool = (SwitchButton) findViewById(R.id.sb_in_school);
		mTvSchool = (TextView) findViewById(R.id.tv_school);
		mTvEducation = (TextView) findViewById(R.id.tv_education);
		mTvMajor = (TextView) findViewById(R.id.tv_major);
		mBtnUpload = (Button) findViewById(R.id.btn_upload);
		mRcvAttahs = (RecyclerView) findViewById(R.id.rcv_attachments);
	}

	@Override
	protected void initHeader() {
		HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
		headRelative.setLeftListener(this);
		headRelative.setRightListener(this);
		if (mType == TYPE_CERT) {
			headRelative.setCenterTxt("教育认证");
		} else {
			headRelative.setCenterTxt("教育信息");
		}
	}

	@Override
	protected void initData() {
		// The attachment list, its divider and the upload row are shown only in certification
		// mode.
		boolean isCert = mType == TYPE_CERT;
		Systems.setVisible(mRcvAttahs, isCert);
		Systems.setVisible(findViewById(R.id.line0), isCert);
		Systems.setVisible(findViewById(R.id.rl_upload), isCert);
		queryEducation();
		mEducationTitles = getResources().getStringArray(R.array.new_education);
		mRcvAttahs.setLayoutManager(new LinearLayoutManager(this));
		mRcvAttahs.setAdapter(mFileAdapter = new BaseSimpleAdapter<>(this));
	}


	private void queryEducation() {
		RetrofitUtil.getApi().getCertInfo(JslApplicationLike.me().getUserId())
				.compose(new ObjTransform<>(this))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver<CertTotalInfo>() {
					@Override
					public void onNext(CertTotalInfo certTotalInfo) {
						super.onNext(certTotalInfo);
						// A response without eduCert leaves the form blank, because setBeforeEdu
						// returns early.
						setBeforeEdu(certTotalInfo.eduCert);
					}
				});
	}

	private void setBeforeEdu(CertInfo education) {
		if (null == education) {
			return;
		}
		Systems.setTxt(mTvSchool, education.institution);
		Systems.setTxt(mTvMajor, education.major);
		Systems.setTxt(mTvEducation, Systems.degree2Common(education.degree));
		mSbInSchool.setChecked(Systems.int2Bool(education.onStudy));
		// The server list is kept by reference, so later removals in delImgAction change what is
		// sent as attachmentIds.
		mBeforeAttachs = education.attachments;
		if (Collections.isNotEmpty(mBeforeAttachs)) {
			// Removing null entries keeps the list indices equal to the adapter rows that the loop
			// below creates.
			mBeforeAttachs.removeAll(java.util.Collections.singleton((CertAttach) null));
			for (CertAttach attach : mBeforeAttachs) {
				if (null != attach) {
					mFileAdapter.addData(new ItemCertFile(attach.localKey, attach.filename, Constants.CertFileType.IMAGE, delImgAction()));
				}
			}
			mFileAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Maps an adapter row back to its list. For example, with 2 server attachments and 3 chosen
	 * images, position 3 gives chooseIndex 1 and removes the second chosen image, while position 1
	 * removes the second server attachment.
	 */
	private Action1<Integer> delImgAction() {
		return new Action1<Integer>() {
			@Override
			public void call(Integer position) {
				// Negative positions are ignored.
				if (position >= 0) {
					if (Collections.isNotEmpty(mBeforeAttachs)) {
						if (position < mBeforeAttachs.size()) {
							mBeforeAttachs.remove(position.intValue());
						} else {
							int chooseIndex = position - mBeforeAttachs.size();
							// An index past both lists returns without touching the adapter, so
							// the list and rows stay aligned.
							if (chooseIndex >= mChooseImgs.size()) {
								return;
							}
							mChooseImgs.remove(chooseIndex);
						}
					} else {
						if (position >= mChooseImgs.size()) {
							return;
						}
						mChooseImgs.remove(position.intValue());

					}
					// The row is dropped only after its backing entry is removed, keeping later
					// positions consistent.
					mFileAdapter.removeData(position);
					mFileAdapter.notifyItemRemoved(position);
				}

			}
		};
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_edit_high_education;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera path is stored so that a photo taken while the activity was destroyed can
		// still be found in onActivityResult.
		outState.putString("camera_path", mCameraPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restored value is used only when the field was not already set.
		if (mCameraPath == null) {
			mCameraPath = savedInstanceState.getString("camera_path");
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_school:
				startEditHint(REQUEST_SCHOOL, Systems.getTxt(mTvSchool));
				break;
			case R.id.rl_education:
				showChooseEducation();
				break;
			case R.id.rl_major:
				startEditHint(REQUEST_MAJOR, Systems.getTxt(mTvMajor));
				break;
			case R.id.btn_upload:
				chooseFile();
				break;
			case R.id.hiv_left:
				finish();
				break;
			case R.id.htv_right:
				// The header's right text acts as the save button; the mode chooses which request
				// is sent.
				if (mType == TYPE_EDIT) {
					doEditSave();
				} else {
					doCertSave();
				}
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}



	/**************************认证流程**********************************/
	private void doCertSave() {
		// New images are compressed first, and the upload runs as the callback once compression is
		// done.
		if (checkValid()) {
			DialogUtil.showWaittingDialog(this);
			ImgUtil.compressAndAction(mChooseImgs, doUpload());
		}
	}

	/**
	 * Builds the multipart text fields, sends them with the image parts and closes the screen on
	 * success.
	 */
	private Action0 doUpload() {
		return new Action0() {
			@Override
			public void call() {
				Map<String, RequestBody> map = new HashMap<>();
				map.put("institution", getReqFromTv(mTvSchool));
				map.put("onStudy", Systems.bool2ReqBody(mSbInSchool.isChecked()));
				// Converts the displayed degree label back to its request value via
				// Systems.getDegree.
				map.put("degree", Systems.str2ReqBody(Systems.getDegree(Systems.getTxt(mTvEducation))));
				map.put("major", getReqFromTv(mTvMajor));
				map.put("attachmentIds", JslUtils.attachments2ReqBody(mBeforeAttachs));
				RetrofitUtil.getApi().certEducation(JslApplicationLike.me().getUserId(), map, getImageBody())
						.compose(new ApiTransform<>(EditHighEducationActivity.this))
						.filter(lifecycleFilter())
						.subscribe(new HttpObserver<ObjResponse>() {
							@Override
							public void onNext(ObjResponse response) {
								super.onNext(response);
								onUploadSuccess();
							}
						});
			}
		};
	}

	private RequestBody getReqFromTv(TextView textView) {
		return Systems.str2ReqBody(Systems.getTxt(textView));
	}

	private List<MultipartBody.Part> getImageBody() {
		// Returns null rather than an empty list when no new images were picked, so only
		// attachmentIds carry files.
		if (Collections.isEmpty(mChooseImgs)) {
			return null;
		}

		List<MultipartBody.Part> list = new ArrayList<>(mChooseImgs.size());
		if (Collections.isNotEmpty(mChooseImgs)) {
			for (String filePath : mChooseImgs) {
				// The MIME type follows a case-sensitive extension check, so "a.png" is sent as
				// image/png but "a.PNG" or "a.jpg" goes as image/jpeg.
				String mimeType = "image/jpeg";
				if (filePath.endsWith(".png")) {
					mimeType = "image/png";
				} else if (filePath.endsWith(".gif")) {
					mimeType = "image/gif";
				}
				// 指定上传文件的mime-type,表单key值为attachments
				File file = new File(filePath);
				RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), file);
				// Every file goes under the same form field "attachments", with its own file name.
				MultipartBody.Part body = MultipartBody.Part.createFormData("attachments", file.getName(), requestFile);
				list.add(body);
			}
		}

		return list;
	}

	private void onUploadSuccess() {
		ToastInstance.ShowText("资料上传成功，请等待审核");
		// Tells the caller that certification material was submitted.
		setResult(Activity.RESULT_OK);
		finish();
	}


	/******************编辑信息自己使用***************************/
	private void doEditSave() {
		// Edit mode sends only the text fields and the switch; attachments are never uploaded from
		// here.
		if (checkValid()) {
			RetrofitUtil.getApi()
					.updateEduInfo(JslApplicationLike.me().getUserId(), Systems.bool2Int(mSbInSchool.isChecked()), Systems.getTxt(mTvSchool),
							Systems.getTxt(mTvMajor), Systems.getDegree(Systems.getTxt(mTvEducation)))
					.compose(new ApiTransform<>(this))
					.filter(lifecycleFilter())
					.subscribe(new HttpObserver<ObjResponse>() {
						@Override
						public void onNext(ObjResponse response) {
							super.onNext(response);
							ToastInstance.ShowText("修改成功");
							setResult(Activity.RESULT_OK);
							finish();
						}
					});
		}
	}

	/**
	 * Checks run in order, and the first failure shows its toast and returns false. Certification
	 * mode also needs at least one attachment, either old or new.
	 */
	private boolean checkValid() {
		if (TextUtils.isEmpty(Systems.getTxt(mTvSchool))) {
			ToastInstance.ShowText("请输入学校");
			return false;
		}

		if (TextUtils.isEmpty(Systems.getTxt(mTvEducation))) {
			ToastInstance.ShowText("请选择学历");
			return false;
		}

		if (TextUtils.isEmpty(Systems.getTxt(mTvMajor))) {
			ToastInstance.ShowText("请输入专业");
			return false;
		}

		if (mType == TYPE_CERT && Collections.isEmpty(mBeforeAttachs) && Collections.isEmpty(mChooseImgs)) {
			ToastInstance.ShowText("请完善认证材料");
			return false;
		}

		return true;
	}

	private void startEditHint(int requestCode, String input) {
		// Any other request code falls back to the major hint type.
		int hintType = EditHintsActivity.TYPE_MAJOR;
		switch (requestCode) {
			case REQUEST_SCHOOL:
				hintType = EditHintsActivity.TYPE_SCHOOL;
				break;

			case REQUEST_MAJOR:
				hintType = EditHintsActivity.TYPE_MAJOR;
				break;
		}
		startActivityForResult(EditHintsActivity.intentFor(this, hintType, input), requestCode);
	}

	private void chooseFile() {
		// A fresh timestamped file path is created on each tap, before the chooser opens, so the
		// camera has a place to write.
		mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
		ImageChooseDialog.newInstance(mCameraPath).show(getSupportFragmentManager(), TAG_IMGS);
	}


	private void showChooseEducation() {
		// A single dialog is reused; a tap while it is showing does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		if (mDialog != null) {
			mDialog.show();
		} else {
			mDialog = new BottomItemDialog(this, chooseClick(), mEducationTitles);
			mDialog.show();
		}
	}

	@NonNull
	private Action1<String> chooseClick() {
		return new Action1<String>() {
			@Override
			public void call(String s) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// An empty selection closes the dialog but keeps the current degree.
				if (!TextUtils.isEmpty(s)) {
					mTvEducation.setText(s);
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// 拍照
			case Constants.ImageReq.REQUEST_CAMERA:
				// The photo is taken only if the camera actually wrote the file at the stored
				// path.
				if (mCameraPath != null && new File(mCameraPath).exists()) {
					onImageChoose(mCameraPath);
				}
				break;
			// 相册选择
			case Constants.ImageReq.REQUEST_FILE:
				if (data != null) {
					// The gallery URI is resolved to a file path, and only an existing file is
					// added.
					String filePath = UriUtil.getPath(this, data.getData());
					File file = new File(filePath);
					if (file.exists()) {
						onImageChoose(filePath);
					}
				}
				break;

			case REQUEST_SCHOOL:
				if (data != null) {
					// A null result clears the school text.
					String schoolValue = data.getStringExtra("hint_result");
					mTvSchool.setText(schoolValue);
				}
				break;

			case REQUEST_MAJOR:
				if (data != null) {
					String majorValue = data.getStringExtra("hint_result");
					mTvMajor.setText(majorValue);
				}
				break;
		}
	}

	private void onImageChoose(String filePath) {
		// The path is appended and its row is added last, keeping rows in the order of server
		// attachments followed by chosen images, which delImgAction relies on.
		mChooseImgs.add(filePath);
		ImgUtil.compressImg(mChooseImgs, filePath);
		File file = new File(filePath);
		if (file.exists()) {
			mFileAdapter.addData(new ItemCertFile(file.getAbsolutePath(), file.getName(), Constants.CertFileType.IMAGE, delImgAction()));
			mFileAdapter.notifyDataSetChanged();
		}
	}

}
