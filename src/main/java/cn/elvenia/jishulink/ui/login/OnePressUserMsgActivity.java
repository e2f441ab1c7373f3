/*
 * Profile setup screen in the one-press login flow. It prefills name and avatar from a WeChat
 * authorization and lets the user change the avatar and save. initData registers this activity as
 * WXEntryActivity's bridge and sends an auth request; the result comes back through tp, which
 * stores the bundle in mValues and posts a message that mHandler uses to fill the fields. Picking
 * a photo runs through chooseImgFile, onActivityResult and update, which uploads the file and
 * keeps the returned URL. Saving sends the name and avatar, updates the cached user, then sends
 * organizations to main and others to interest selection or main.
 */
package cn.elvenia.jishulink.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.UpdateResponse;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.wxapi.WXEntryActivity;
import cn.elvenia.jishulink.wxapi.WXIBridge;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import vv.cc.tt.misc.ToastInstance;

public class OnePressUserMsgActivity extends BaseLayoutActivity implements WXIBridge, IWXAPIEventHandler {
    private EditText etName;
    private LinearLayout llAvatar;
    private ImageView ivAvatar;
    private Button btSave;
    /**
     * File the camera writes into. It is created before the chooser opens and saved across
     * recreation under KEY_CAMERA_PATH, because the camera result can arrive after the activity is
     * rebuilt.
     */
    private String mCameraPath; // 相机图片存储路径
    public static final String TAG_IMGS = "TAG_IMGS";
    private String mChooseImgPath; // 选中图片路径
    /**
     * Avatar URL to save. It is set either from the WeChat user icon in mHandler or from the
     * upload response in update, and whichever ran last wins.
     */
    private String avatar;

    public static Intent instance(Context context) {
        return new Intent(context, OnePressUserMsgActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_press_user_msg;
    }

    @Override
    protected void initData() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The static bridge lets WXEntryActivity hand the auth result back here; onDestroy clears
        // it only if it still points to this instance.
        WXEntryActivity.sIBridge = this;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // If the WeChat app is not installed, only a toast is shown and no auth request is sent,
        // so the fields start empty.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, getString(R.string.no_weixin_installed), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile data such as nickname and icon, not just the open id.
        // state is a fixed tag that is sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        api.sendReq(req);
    }

    @Override
    protected void bindViews() {
        llAvatar = (LinearLayout) findViewById(R.id.ll_avatar);
        etName = (EditText) findViewById(R.id.et_name);
        btSave = (Button) findViewById(R.id.bt_save);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
    }

    @Override
    protected void setListeners() {
        llAvatar.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Both storage permissions are required before the chooser opens; without them,
                // only a permission request is made.
                if (EasyPermissions.hasPermissions(OnePressUserMsgActivity.this, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    chooseImgFile();
                } else {
                    EasyPermissions.requestPermissions(OnePressUserMsgActivity.this, "需要文件读写权限用以获取照片", 1024,
                            Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btSave.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                requestSave();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sends whatever the name field holds along with the current avatar, which is still null if
     * neither WeChat data nor an upload has arrived.
     */
    private void requestSave() {
        RetrofitUtil.getApi().updateUserMsg(JslApplicationLike.me().getUserId(), etName.getText()
                .toString(), avatar)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse objResponse) {
                        super.onNext(objResponse);
                        ToastInstance.ShowText("个人信息设置成功");
                        // Writes the saved values into the cached user so other screens see them
                        // without fetching again.
                        BaseUserInfo user = JslApplicationLike.me().getUser();
                        user.avatar = avatar;
                        user.realName = etName.getText().toString();
                        JslApplicationLike.me().setUser(user);
                        // Organization accounts skip interest selection and go straight to main; a
                        // null userType counts as non-organization.
                        if (JslApplicationLike.me().getUser().userType != null &&
                                JslApplicationLike.me().getUser().userType.equals("ORGANIZATION")) {
                            startMain();
                        } else {
                            goInterest();
                        }
                    }
                });
    }

    private void update(File file) {
        // Wraps the file as a single multipart form part named "file"; only the resulting part
        // list is passed to the upload call.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), image);
        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitUtil.getApi().updateFile(false, parts).compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<UpdateResponse>() {
                    @Override
                    public void onNext(UpdateResponse updateResponse) {
                        super.onNext(updateResponse);
                        // The returned URL becomes the avatar to save and is shown as a round
                        // image right away.
                        avatar = updateResponse.url;
                        PhotoLoader.displayRound(OnePressUserMsgActivity.this, ivAvatar, avatar);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    private void goInterest() {
        RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile userProfile) {
                        super.onNext(userProfile);
                        if (userProfile != null) {
                            // Interest selection opens unless showTips contains REGISTER_TAGS; a
                            // null or empty list counts as not containing it. A null profile
                            // leaves the user on this screen.
                            if (userProfile.showTips == null || userProfile.showTips.size() == 0 || !userProfile.showTips.contains("REGISTER_TAGS")) {
                                Intent intent = new Intent(OnePressUserMsgActivity.this, InterestActivity.class);
                                // Launches InterestActivity with the extra isRegister set to true.
                                intent.putExtra("isRegister",true);
                                startActivity(intent);
                            } else {
                                startMain();
                            }
                        }
                    }
                });
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Opens main first, then asks AppManager to finish activities, keeping the MainActivity
        // class.
        AppManager.finishAllActivityExceptClass(MainActivity.class);
    }
    
    /**
     * 选择照片
     */
    private void chooseImgFile() {
        // Each open makes a new timestamped file, so every camera shot gets its own path. The
        // dialog receives that path, and its results return under the request codes handled in
        // onActivityResult.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath).show(getSupportFragmentManager(), TAG_IMGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.ImageReq.REQUEST_CAMERA: // 相机
                // The camera result is read from mCameraPath, not from the result intent; if the
                // file does not exist, no upload is made.
                File file = new File(mCameraPath);
                if (file.exists()) {
                    update(file);
                }
                break;
            case Constants.ImageReq.REQUEST_FILE: // 相册
                if (data != null) {
                    // A gallery pick returns a URI, which UriUtil turns into a file path before
                    // the upload.
                    String fileName = UriUtil.getPath(this, data.getData());
                    file = new File(fileName);
                    if (file.exists()) {
                        update(file);
                    }
                }
                break;
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path so a recreated activity can still find the file when the
        // camera result comes back.
        outState.putString(KEY_CAMERA_PATH, mCameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path only if nothing has set it again since recreation.
        if (mCameraPath == null) {
            mCameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
    }

    @Override
    protected void onDestroy() {
        if (WXEntryActivity.sIBridge == this) {
            WXEntryActivity.sIBridge = null;
        }
        super.onDestroy();
    }

    private static final String KEY_CAMERA_PATH = "camera_path";
    private Bundle mValues;

    //=======微信登录回调==========start=======

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
    }

    private IWXAPI api;

    @Override
    public void tp(Message msg, Bundle bundle) {
        mValues = bundle;
        mHandler.sendMessage(msg);

    }

    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 carries user data. The nickname fills the name field, and user_icon
            // becomes the avatar to save and is shown at once; a null mValues leaves the fields
            // unchanged.
            if (msg.what == 0) {

                if (mValues == null) {
                    return;
                }
                String token = mValues.getString("access_token");
                String openid = mValues.getString("openid");
                String nickname = mValues.getString("nickname");
                avatar = mValues.getString("user_icon");
                etName.setText(nickname);
                PhotoLoader.displayRound(OnePressUserMsgActivity.this, ivAvatar, avatar);
            } else {

            }
        }
    };
}
