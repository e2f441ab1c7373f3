/*
 * Lets the user edit a free-text description of at most 300 characters, prefilled from the
 * launching intent, and saves it through updateDescription. In normal mode a successful save
 * returns the text to the caller as an activity result under "intent_result_good_at_description".
 * In expert mode a successful save instead fetches the user's certification info and routes to
 * identity certification, career certification or an expert-certification request, depending on
 * the statuses. initData writes to headRelative for organization users, so initHeader must already
 * have run by then.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.CertTotalInfo;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.cert.CertCareerActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;
import cn.elvenia.jishulink.ui.expert.ExpertApplySuccessActivity;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.ExpertSpUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

/**
 * 编辑擅长领域
 *
 */
public class EditGoodAtFieldActivity extends BaseLayoutActivity implements View.OnClickListener{

	public static final String ORIGINAL_TXT = "original_txt";

	public static final String REQUEST_TYPE = "request_type";

	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_EXPERT = 1;

	/**
	 * Passed to CountLimitEditText in initData as its character cap.
	 */
	public static final int MAX_LENGTH = 300;

	/**
	 * A null or empty original leaves the field blank; type selects the hint, button label and
	 * post-save path.
	 */
	public static Intent intentFor(Context context, String original, int type) {
		return new Intent(context, EditGoodAtFieldActivity.class)
				.putExtra(ORIGINAL_TXT, original)
				.putExtra(REQUEST_TYPE, type);
	}


	private String mOriginal;

	private int mType;

	private CountLimitEditText mEtContent;

	private Button btnSave;

	private HeadRelative headRelative;

	private TextView tvExpertHint;

	@Override
	protected void initViews() {
		tvExpertHint = (TextView) findViewById(R.id.tv_expert_hint);
		mEtContent = (CountLimitEditText) findViewById(R.id.et_content);
		btnSave = (Button) findViewById(R.id.btn_save);
	}

	@Override
	protected void initIntentData() {
		mOriginal = getIntent().getStringExtra(ORIGINAL_TXT);
		// A missing extra falls back to normal mode.
		mType = getIntent().getIntExtra(REQUEST_TYPE, TYPE_NORMAL);
	}

	@Override
	protected void initData() {
		mEtContent.setMaxCount(MAX_LENGTH);
		if (!TextUtils.isEmpty(mOriginal)) {
			mEtContent.setText(mOriginal);
		}

		// Any type other than TYPE_EXPERT gets the normal UI here, but doSave's switch only acts
		// on 0 and 1, so another value would save with no follow-up.
		if (mType != TYPE_EXPERT) {
			tvExpertHint.setVisibility(View.GONE);
			btnSave.setText("保存");
		} else {
			tvExpertHint.setVisibility(View.VISIBLE);
			btnSave.setText("下一步");
		}

		// userType is null-checked before equals; organization accounts get a different title and
		// hint but the same save flow.
		if (JslApplicationLike.me().getUser().userType != null && JslApplicationLike.me().getUser().userType.equals("ORGANIZATION")) {
			headRelative.setCenterTxt("机构介绍");
			mEtContent.setHint("请重点描述您的机构特点");
		}

	}

	@Override
	protected void initHeader() {
		headRelative = (HeadRelative) findViewById(R.id.header_layout);
		headRelative.setLeftListener(this);
		headRelative.setRightListener(this);
	}

	@Override
	protected void initListeners() {
		btnSave.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_edit_good_at_field;
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// The back icon closes the screen, while the header's right text and the save button both
		// save; every click is reported to analytics after the switch.
		switch (view.getId()) {
			case R.id.hiv_left:
				finish();
				break;

			case R.id.htv_right:
			case R.id.btn_save:
				doSave();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}


	private void doSave() {
		final String content = mEtContent.getText();
		// Empty text stops here with a toast and sends no request.
		if (TextUtils.isEmpty(content)) {
			ToastInstance.ShowText("请填写技术专长");
			return;
		}

		RetrofitUtil.getApi().updateDescription(JslApplicationLike.me().getUserId(), content)
				.compose(new ApiTransform<>(this))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver() {
					@Override
					public void onNext(Object o) {
						super.onNext(o);
						// Only the normal path closes the waiting dialog and finishes here; the
						// expert path moves on to fetch certification info and keeps this screen
						// open.
						switch (mType) {
							case TYPE_EXPERT:
								expertNext();
								break;

							case TYPE_NORMAL:
								DialogUtil.closeWaittingDialog();
								Intent intent = new Intent();
								intent.putExtra("intent_result_good_at_description", content);
								setResult(Activity.RESULT_OK, intent);
								ToastInstance.ShowText("保存成功");
								finish();
								break;
						}

					}

					// An empty override, so the base observer's completion handling does not run.
					@Override
					public void onComplete() {

					}
				});
	}



	private void expertNext() {
		// retry(5) resubscribes up to five more times if the certification query fails, before the
		// error reaches the observer.
		RetrofitUtil.getApi().getCertInfo(JslApplicationLike.me().getUserId())
				.retry(5)
				.compose(new ObjTransform<>(null))
				.filter(lifecycleFilter())
				.subscribe(new HttpObserver<CertTotalInfo>() {
					@Override
					public void onNext(CertTotalInfo info) {
						super.onNext(info);
						expertHandleCertInfo(info);
					}
				});

	}


	/**
	 * For example, with idCert APPROVED, careerCert REJECTED and eduCert null, the flag stores
	 * false and the user goes to CertCareerActivity with TYPE_CERT_ALL. If idCert were not
	 * APPROVED, identity certification would come first. idCert and careerCert are dereferenced
	 * without null checks, so both must be present in the response.
	 */
	private void expertHandleCertInfo(CertTotalInfo info) {
		if (null == info) {
			return;
		}

		// True when an education certificate exists and is either approved or pending; stored for
		// later screens in the expert flow.
		boolean eduOrPass = info.eduCert != null && (TextUtils.equals(info.eduCert.status, "APPROVED") || TextUtils.equals(info.eduCert.status, "APPLIED"));
		ExpertSpUtil.putBoolean("sp_edu_cert_or_pass", eduOrPass);

		if (TextUtils.equals("APPROVED", info.idCert.status)) { //认证通过
			// A pending career or education certificate is enough to submit the expert request
			// directly; otherwise the user must fill in career certification first.
			if (TextUtils.equals(info.careerCert.status, "APPLIED") || (info.eduCert != null && TextUtils.equals(info.eduCert.status, "APPLIED"))) {
				RetrofitUtil.getApi().certExpert(JslApplicationLike.me().getUserId())
						.compose(new ApiTransform<>(this))
						.filter(lifecycleFilter())
						.subscribe(new HttpObserver() {
							@Override
							public void onNext(Object o) {
								super.onNext(o);
								startActivity(ExpertApplySuccessActivity.intentFor(EditGoodAtFieldActivity.this));
							}
						});
			} else {
				startActivity(CertCareerActivity.intentFor(this, CertCareerActivity.TYPE_CERT_ALL, Constants.EXPERT_GUIDE));
			}
		} else {
			startActivity(CertIdentityActivity.intentFor(this, Constants.EXPERT_GUIDE));
		}
	}
}
