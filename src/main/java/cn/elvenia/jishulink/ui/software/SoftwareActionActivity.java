/*
 * Handles the inquiry and purchase-request form for one piece of software, sending either a
 * business card image or five typed contact fields to applySoftware. Callers build the Intent with
 * instance, and initData reads its extras, splitting describe for INQUIRE requests. Picking or
 * shooting a card sets cardFile, shows a preview and starts an upload whose URL lands in imgUrl.
 * On commit, a set card file switches to card mode, which needs imgUrl; without a card, every
 * field must be filled. A successful submit posts SoftwareFinishEvent and closes the activity.
 */
package cn.elvenia.jishulink.ui.software;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.SoftwareFinishEvent;
import cn.elvenia.jishulink.model.entity.UpdateResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

/**
 * 这个Activity是询价和申购的界面
 */
public class SoftwareActionActivity extends BaseLayoutActivity {
    private EditText etUserName;
    private EditText etPhone;
    private EditText etDepartment;
    private EditText etMajor;
    private EditText etMail;
    private TextView tvCancel;
    private TextView tvCommit;
    /**
     * Becomes -1 when the Intent has no softwareId extra.
     */
    private int softwareId;
    /**
     * "INQUIRE" sends the plan and acquire type; any other value sends describe as the
     * requirement.
     */
    private String type;
    private String describe;
    /**
     * For INQUIRE, the part of describe before the first underscore; it stays null when there is
     * no underscore.
     */
    private String moneyTime;
    /**
     * For INQUIRE, the parsed second part of describe; it stays 0 when there is no underscore.
     */
    private int moneyType;
    /**
     * Where the camera writes the card photo; kept across recreation through the saved instance
     * state.
     */
    private String mCameraPath;
    private ImageView ivTakePhoto;
    private ImageView ivCamera;
    /**
     * The current card image. When non-null, commit uses card mode and ignores the typed fields.
     */
    private File cardFile;
    /**
     * The server URL for cardFile. It is cleared when a new card is chosen and set only by a
     * matching upload reply.
     */
    private String imgUrl;

    /**
     * These extra keys must match the ones read in initData.
     */
    public static Intent instance(Context context, int softwareId, String type, String describe) {
        return new Intent(context, SoftwareActionActivity.class)
                .putExtra("softwareId", softwareId)
                .putExtra("type", type)
                .putExtra("describe", describe);
    }

    @Override
    protected void initViews() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etDepartment = (EditText) findViewById(R.id.et_department);
        etMajor = (EditText) findViewById(R.id.et_major);
        etMail = (EditText) findViewById(R.id.et_mail);
        ivTakePhoto = (ImageView) findViewById(R.id.iv_take_photo);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
    }

    @Override
    protected void initData() {
        softwareId = getIntent().getIntExtra("softwareId", -1);
        type = getIntent().getStringExtra("type");
        describe = getIntent().getStringExtra("describe");
        // A type extra is needed here. For INQUIRE, a describe of "3_2" gives moneyTime "3" and
        // moneyType 2, and any parts after the second are ignored.
        if (type.equals("INQUIRE")) {
            String[] split = describe.split("_");
            if (split.length > 1) {
                moneyTime = split[0];
                moneyType = Integer.parseInt(split[1]);
            }
        }
    }

    @Override
    protected void initListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A chosen card takes priority, so the typed fields are neither checked nor sent.
                if (cardFile != null) {
                    //需要判断cardUrl
                    commit(true);
                } else {
                    // Fields are checked top to bottom, and the first empty one shows a toast and
                    // stops. The tracking call is repeated before each return so that click is
                    // still recorded.
                    if (isEmpty(etUserName)) {
                        ToastInstance.ShowText("请输入姓名");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (isEmpty(etPhone)) {
                        ToastInstance.ShowText("请输入电话");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (isEmpty(etDepartment)) {
                        ToastInstance.ShowText("请输入单位");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (isEmpty(etMajor)) {
                        ToastInstance.ShowText("请输入职位");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (isEmpty(etMail)) {
                        ToastInstance.ShowText("请输入邮箱");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    commit(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                choosePics();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void choosePics() {
        // A fresh timestamped path is made on each pick and handed to the dialog. onActivityResult
        // reads it back for the camera case.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath).show(getSupportFragmentManager(), "tag_imgs");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the camera path is still known if the activity is recreated while the camera is
        // open.
        outState.putString("cameraPath", mCameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraPath = savedInstanceState.getString("cameraPath");
    }

    private boolean isEmpty(EditText editText) {
        // Only a zero-length text counts as empty, so spaces alone pass.
        return TextUtils.isEmpty(editText.getText().toString());
    }

    private void commit(boolean useCard) {
        Map<String, Object> param = new HashMap<>();
        // applyType, softwareId and the logged-in user id are sent with every request.
        param.put("applyType", type);
        param.put("softwareId", softwareId);
        param.put("userId", JslApplicationLike.me().getUserId());
        if (type.equals("INQUIRE")) {
            param.put("acquirePlan", moneyTime);
            param.put("acquireType", moneyType);
        } else {
            param.put("requirement", describe);
        }
        //判断cardUrl
        if (useCard) {
            // Stops without sending while the card upload is pending or has failed, since imgUrl
            // stays null until a matching reply sets it.
            if (TextUtils.isEmpty(imgUrl)) {
                ToastInstance.ShowText("名片还未上传成功，请稍后");
                return;
            }
            param.put("cardUrl", imgUrl);
        } else {
            param.put("company", etDepartment.getText().toString());
            param.put("duty", etMajor.getText().toString());
            param.put("email", etMail.getText().toString());
            param.put("name", etUserName.getText().toString());
            param.put("telephone", etPhone.getText().toString());

        }

        // On success it shows a toast, posts SoftwareFinishEvent and finishes. Errors are passed
        // to the base observer only.
        RetrofitUtil.getApi().applySoftware(param)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object obj) {
                        super.onNext(obj);
                        ToastInstance.ShowText("成功提交");
                        EventBus.getDefault().post(new SoftwareFinishEvent());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "enter");
        // Results other than RESULT_OK are ignored, and cardFile keeps its earlier value.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.ImageReq.REQUEST_FILE) {
                if (data == null) {
                    return;
                }
                // A picked file replaces cardFile only if its Uri resolves to a path that exists.
                String path = UriUtil.getPath(this, data.getData());
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        cardFile = new File(path);
                        ivCamera.setVisibility(View.GONE);
                        PhotoLoader.displayFileCorner(this, ivTakePhoto, cardFile);
                    }
                }
            } else if (requestCode == Constants.ImageReq.REQUEST_CAMERA) {
                // The camera case takes the file at mCameraPath set by choosePics.
                cardFile = new File(mCameraPath);
                ivCamera.setVisibility(View.GONE);
                PhotoLoader.displayFileCorner(this, ivTakePhoto, cardFile);
            }
            // Runs for any OK result while a card file is set, so imgUrl is cleared first and
            // commit waits for the new upload.
            if (cardFile != null) {
                imgUrl = null;
                update();
            }
        }
    }

    private void update() {
        // Captures the File being uploaded so the reply can tell whether it still matches the
        // current card.
        final File uploadFile = cardFile;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), cardFile);
        // The whole file is sent as one multipart form part named "file", using the file's own
        // name.
        builder.addFormDataPart("file", cardFile.getName(), body);

        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitUtil.getApi()
                .updateFile(false, parts)
                .compose(new ObjTransform<UpdateResponse>(null))
                .subscribe(new HttpObserver<UpdateResponse>() {
                    @Override
                    public void onNext(UpdateResponse updateResponse) {
                        super.onNext(updateResponse);
                        // Compares references, so a reply for an older pick, which was a different
                        // File object, does not overwrite the URL for the newer card.
                        if (uploadFile == cardFile) {
                            imgUrl = updateResponse.url;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_software_action;
    }
}
