/*
 * Collects a user's real name, phone, ID-card number, an optional photo and a public-visibility
 * choice, then submits them as one multipart identity-certification request. The three text fields
 * are edited in EditTxtActivity and come back through onActivityResult. The photo comes from a
 * bottom dialog that offers camera capture or file selection. On the next button, nextStep
 * validates the fields, doUpload builds the text parts, beginSendImg optionally compresses the
 * photo into mSendAvatar, and doCert sends everything. onCertResponse then routes by the openType
 * read from the launching intent, and mChoosePath and mSendAvatar carry state between these steps.
 */
package cn.elvenia.jishulink.ui.cert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ChangeBaseInfoEvent;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;
import cn.elvenia.jishulink.ui.dialog.BottomIdentityImgDialog;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Image.compress.Luban;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.RegexUtil;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

public class CertIdentityActivity extends BaseLayoutActivity
        implements View.OnClickListener {
    private SwitchButton mSbShow;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvNumber;
    private TextView mTvWrong;

    private ImageView mImageView;

    /**
     * Target file path, created fresh on each photo request; a REQUEST_CAMERA result only counts
     * if a file exists at this path.
     */
    private String mCameraPath;
    /**
     * Local path of the most recently chosen photo; while it stays empty, the upload skips the
     * image entirely.
     */
    private String mChoosePath;

    /**
     * Multipart avatar part built after compression, or null when no photo was chosen; doCert
     * passes it as it is.
     */
    private MultipartBody.Part mSendAvatar;

    public static final int REQUEST_NAME = 404;
    public static final int REQUEST_PHONE = 405;
    public static final int REQUEST_ID = 406;
    public static final String OPEN_TYPE = "open_type";
    private TextView tvExpertHint;

    /**
     * Decides where onCertResponse goes after a successful submission.
     */
    private int openType;

    public static Intent intentFor(Context ctx, int openType) {
        return new Intent(ctx, CertIdentityActivity.class).putExtra(OPEN_TYPE, openType);
    }

    @Override
    protected void readIntent() {
        // Falls back to 1 when the extra is absent, which is the branch that marks the stored
        // profile approved and just closes the screen.
        openType = getIntent().getIntExtra(OPEN_TYPE, 1);
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        // Routes the header's back button into onClick, where the hiv_left id closes the activity.
        headRelative.setLeftListener(this);
    }

    @Override
    protected void initView() {
        tvExpertHint = (TextView) findViewById(R.id.tv_expert_hint);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvNumber = (TextView) findViewById(R.id.tv_number);

        mSbShow = (SwitchButton) findViewById(R.id.sb_show);
        mImageView = (ImageView) findViewById(R.id.iv_image);
        mTvWrong = (TextView) findViewById(R.id.tv_wrong);
        // The ID-format error starts hidden but keeps its layout space, so showing it later does
        // not shift the other views.
        mTvWrong.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_next).setOnClickListener(this);

        mImageView.setOnClickListener(this);
        mSbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching public display off shows the explanatory dialog; switching it on
                // is silent.
                if (!isChecked) {
                    DialogHelper.showKnowDialog(CertIdentityActivity.this, getString(R.string.show_name_hint), null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        mTvName.setOnClickListener(this);
        mTvNumber.setOnClickListener(this);
        mTvPhone.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Pre-fills the phone from registration data when it is present; the other fields start
        // empty.
        RegisterInfo registerInfo = JslApplicationLike.me().getRegisterInfo();
        if (registerInfo != null) {
            Systems.setTxt(mTvPhone, registerInfo.telephone);
        }

    }

    /**
     * 点击事件
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_number:
                startActivityForResult(EditTxtActivity.intentFor(this, Systems.getTxt(mTvNumber), EditTxtActivity.TYPE_ID), REQUEST_ID);
                break;
            case R.id.tv_phone:
                startActivityForResult(EditTxtActivity.intentFor(this, Systems.getTxt(mTvPhone), EditTxtActivity.TYPE_PHONE), REQUEST_PHONE);
                break;
            case R.id.tv_name:
                // The name editor uses a different overload that passes a title and the current
                // text rather than a field type.
                startActivityForResult(EditTxtActivity.intentFor(this, "真实姓名", null, Systems.getTxt(mTvName)), REQUEST_NAME);
                break;
            case R.id.hiv_left:
                CertIdentityActivity.this.finish();
                break;
            case R.id.iv_image:
                choosePics();
                break;
            case R.id.btn_next:
                nextStep();
                break;


            default:
                break;
        }
        // Runs after every branch, including unmatched ids, so each click is reported to the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 上传数据
     */
    private void nextStep() {

        // Clears any earlier ID error before validating again, so only a current failure shows it.
        mTvWrong.setVisibility(View.INVISIBLE);
        String name = Systems.getTxt(mTvName);
        String phone = Systems.getTxt(mTvPhone);
        String number = Systems.getTxt(mTvNumber);

        if (checkValid(name,phone ,number)){
            doUpload(name, phone, number);
        }


    }

    // 上传数据
    private void doUpload(String name, String phone, String number) {
        // The capacity of 4 matches the four text parts; the photo travels separately as its own
        // multipart part.
        Map<String, RequestBody> params = new HashMap<>(4);
        params.put("realname", Systems.str2ReqBody(name));
        params.put("telephone", Systems.str2ReqBody(phone));
        params.put("identityNumber", Systems.str2ReqBody(number));
        // Sent as the literal text "true" or "false", taken from the switch state at submit time.
        params.put("allowPublic", RequestBody.create(MediaType.parse("text/plain"), mSbShow.isChecked() ? "true" : "false"));
        beginSendImg(params);

    }

    // 检查是否合格
    private boolean checkValid(String name, String phone, String number) {
        // Checks stop at the first failure: an empty name, phone or ID each shows a toast, while a
        // malformed ID shows the inline error instead.
        if (TextUtils.isEmpty(name)) {
            ToastInstance.ShowText("请输入姓名");
            return false;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastInstance.ShowText("请输入手机号");
            return false;
        }

        if (TextUtils.isEmpty(number)) {
            ToastInstance.ShowText("请输入身份证号");
            return false;
        }

        if (!RegexUtil.isIdNum(number)) {
            mTvWrong.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * 选择图片
     */
    private void choosePics() {
        // A new timestamp file is created on every tap, so each camera attempt writes to a fresh
        // path that is handed to the dialog.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        new BottomIdentityImgDialog(this, mCameraPath).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results change nothing, for text edits and photo picks alike.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_NAME:
                String name = Systems.getTxtFromIntent(data, "intent_result_edit_text");
                mTvName.setText(name);
                break;
            case REQUEST_PHONE:

                String phone = Systems.getTxtFromIntent(data, "intent_result_edit_text");
                mTvPhone.setText(phone);
                break;
            case REQUEST_ID:
                String number = Systems.getTxtFromIntent(data, "intent_result_edit_text");
                mTvNumber.setText(number);
                // Validates as soon as the editor returns, so the inline error reflects the new ID
                // before the user submits.
                if (!RegexUtil.isIdNum(number)) {
                    mTvWrong.setVisibility(View.VISIBLE);
                } else {
                    mTvWrong.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                break;

        }

        // 图片选择结果
        switch (requestCode) {
            case Constants.ImageReq.REQUEST_CAMERA:
                if (mCameraPath != null && new File(mCameraPath).exists()) {
                    onImageChoose(mCameraPath);
                }
                return;

            case Constants.ImageReq.REQUEST_FILE:
                // A file pick with no data intent is ignored; otherwise the content URI is
                // resolved to a filesystem path, which is used only if that file exists.
                if (null == data) {
                    return;
                }

                Uri uri = data.getData();
                String filePath = UriUtil.getPath(this, uri);
                if (new File(filePath).exists()) {
                    onImageChoose(filePath);
                }
                return;
        }
    }


    private void onImageChoose(String mChoosePath) {
        // The parameter shadows the field, so this explicit assignment is what stores the path for
        // beginSendImg.
        this.mChoosePath = mChoosePath;

        // Switches to center-crop once a real photo replaces the placeholder, then loads the photo
        // with rounded display.
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PhotoLoader.displayRound(this, mImageView, mChoosePath);
    }

    // 上传头像到服务器
    private void beginSendImg(Map<String, RequestBody> params) {

        //没有选择图片的情况
        if (TextUtils.isEmpty(mChoosePath)) {
            // Without a photo the avatar part is reset to null, so a part from an earlier attempt
            // is not resent.
            mSendAvatar = null;
            doCert(params);
            return;
        }
        // 压缩图片
        Luban.get()
                .load(new File(mChoosePath))
                .putGear(3)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The mainThread subscribeOn placed after this callback makes it run on
                        // the UI thread, so the waiting dialog is shown there. The earlier io
                        // subscribeOn still keeps the compression itself off the main thread.
                        DialogUtil.showWaittingDialog(CertIdentityActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {

                        String contentType = "image/jpeg";

                        // The content type follows the original file's extension, not the
                        // compressed file's: "shot.png" gives image/png, "a.gif" gives image/gif,
                        // and anything else gives image/jpeg.
                        if (mChoosePath.endsWith(".png")) {
                            contentType = "image/png";
                        } else if (mChoosePath.endsWith(".gif")) {
                            contentType = "image/gif";
                        }

                        // The form field name is "avatar"; doCert runs only after this part is
                        // built, so the request carries the compressed image.
                        mSendAvatar = MultipartBody.Part.createFormData("avatar", file.getName(), RequestBody.create(
                                MediaType.parse(contentType),
                                file));
                        doCert(params);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("------", "luban error");
                        // On a compression failure the dialog is closed and nothing is sent, so
                        // the user must pick the photo again.
                        DialogUtil.closeWaittingDialog();
                        ToastInstance.ShowText("图片处理失败，请重新选择");
                    }
                });
    }

    //网络请求
    private void doCert(Map<String, RequestBody> params) {
        // Posts the text parts and optional avatar under the current user id. The response passes
        // through ApiTransform, which is given this activity, and through lifecycleFilter before
        // reaching the observer; only onNext is overridden here.
        RetrofitUtil.getApi()
                .certIdentity(JslApplicationLike.me().getUserId(), params, mSendAvatar)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse response) {
                        onCertResponse();
                    }
                });
    }

    private void onCertResponse() {
        // openType 1 records the identity certificate as approved in the locally stored profile,
        // creating an empty profile if none is stored, then closes.
        if (openType == 1) {
            UserProfile profile = JslUtils.getProfile();
            if (profile == null) {
                profile = new UserProfile();
            }
            profile.identityCert = "APPROVED";
            JslUtils.writeProfile(profile);
            finish();
        } else if (openType == Constants.BACK_EDU_CERT) {
            startActivity(CertEducationActivity.intentFor(this));
            finish();
        } else {
            // Any other openType continues to career certification with TYPE_CERT_ALL and the same
            // openType. It also posts ChangeBaseInfoEvent so subscribers can refresh base info.
            startActivity(CertCareerActivity.intentFor(this, CertCareerActivity.TYPE_CERT_ALL, openType));
            EventBus.getDefault().post(new ChangeBaseInfoEvent());
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cert_identity;
    }
}
