/*
 * Lets the signed-in user edit their basic profile, with an organization variant for users whose
 * userType is "ORGANIZATION". initData adjusts which rows are visible, then fills the views from
 * cached user data, the certification response and the base-info response. Each row opens a
 * chooser or editor through startActivityForResult, and onActivityResult writes the result back
 * into the text views and into the fields city, chooseIndustry, mChooseImgPath and onlyEditAvatar.
 * The header's right button calls doSave, which compresses any chosen avatar and then sends either
 * the organization request (submit) or the personal request (requestSave), both built from what
 * the views currently show. A successful save posts ChangeBaseInfoEvent, sets RESULT_OK and
 * finishes.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ChangeBaseInfoEvent;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.CertInfo;
import cn.elvenia.jishulink.model.entity.CertTotalInfo;
import cn.elvenia.jishulink.model.entity.District;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;
import cn.elvenia.jishulink.ui.dialog.BottomItemDialog;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.location.ChooseLocationActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.GenderUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

/**
 * 个人资料-基本信息编辑页
 */
public class EditBasicInfoActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Items for the gender dialog; the chosen label is written into mTvSex and later converted
     * back by GenderUtil.cnGender2En in getReqMap.
     */
    public static final String[] GENDER_TITLES = {"男", "女"};

    public static final String TAG_IMGS = "TAG_IMGS"; // 修改头像
    /**
     * onActivityResult dispatches on these codes together with the Constants.ImageReq codes and
     * the literal 505 used for the industry chooser.
     */
    public static final int REQUEST_LOCATION = 10086;// 请求定位
    public static final int REQUEST_REAL_NAME = 10087;// 请求编辑真实姓名
    public static final int REQUEST_NICK_NAME = 10088;
    // 请求年龄
    public static final int REQUEST_YEAR = 10089;
    public static final int REQUEST_SIGNATURE = 10090;
    public static final int REQUEST_ORGANIZE = 10091;

    private ImageView mIvAvatar;            // 头像
    private TextView mTvNickname, mTvRealName;// 昵称
    private SwitchButton mSbShow;           // 是否展示真实姓名
    private View mRlSex;
    private TextView mTvSex;                // 性别
    private View mRlBirth;                  // 年龄
    private TextView mTvBirth, mTvCity;       // 年龄

    private View mRlNickName, mRlRealName;

    /**
     * Read once when the activity object is constructed, and used only by setUserBasic; later
     * changes to the application's user are not picked up here.
     */
    private BaseUserInfo mUser = JslApplicationLike.me().getUser();
    private TextView tvSignature;
    private RelativeLayout rlSignature;
    private CertInfo mCertInfo;             // 基本信息
    /**
     * Becomes true only when the identity certificate status is "APPROVED"; getReqMap then
     * includes the real name.
     */
    private boolean mCerted = false;

    /**
     * Starts true and is cleared by location, nickname, organization-subject and industry results
     * only; real name, age, signature and gender edits leave it set. When it is still true, submit
     * replaces its chosen request with editUserInfoByOrganization.
     */
    private boolean onlyEditAvatar = true;
    private BottomItemDialog mGenderDialog;
    /**
     * Regenerated on every avatar tap; the camera branch of onActivityResult only uses it if a
     * file exists at this path.
     */
    private String mCameraPath;             // 拍照地址
    /**
     * Stays null until an image is picked, and is passed to ImgUtil.compressAndAction unchanged on
     * save.
     */
    private String mChooseImgPath;          // 选中的图片地址

    private TextView tvIndustry;
    private TextView tvMain;
    private Industry chooseIndustry;

    /**
     * Filled either from orgCert in queryCert or from the location chooser; submit refuses to send
     * while it is null.
     */
    private District city;
    /**
     * Id of the first orgCert attachment, re-sent as "attachmentIds" so the existing attachment is
     * kept.
     */
    private String fileId;

    public static Intent intentFor(Context context) {
        return new Intent(context, EditBasicInfoActivity.class);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_base_info;
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        headRelative.setLeftListener(this);
        headRelative.setRightListener(this);
    }

    @Override
    protected void bindClickListeners() {
        findViewById(R.id.rl_avatar).setOnClickListener(this);
        mRlSex.setOnClickListener(this);
        mRlBirth.setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        mRlNickName.setOnClickListener(this);
        mRlRealName.setOnClickListener(this);
        rlSignature.setOnClickListener(this);
        findViewById(R.id.rl_main).setOnClickListener(this);
        // The industry row gets its own listener: it opens the industry list with extra allData=1
        // under request code 505, and the result is read back as the Parcelable extra "data".
        tvIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = ChooseIndustryListActivity.intentFor(EditBasicInfoActivity.this, null);
                intent.putExtra("allData", 1);
                startActivityForResult(intent, 505);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void findViews() {
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvNickname = (TextView) findViewById(R.id.tv_nick_name);
        mTvRealName = (TextView) findViewById(R.id.tv_real_name);
        mSbShow = (SwitchButton) findViewById(R.id.sb_show);
        mRlSex = findViewById(R.id.rl_sex);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mRlBirth = findViewById(R.id.rl_birth);
        mTvBirth = (TextView) findViewById(R.id.tv_birth);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mRlNickName = findViewById(R.id.rl_nick_name);
        mRlRealName = findViewById(R.id.rl_real_name);
        tvSignature = (TextView) findViewById(R.id.tv_signature);
        rlSignature = (RelativeLayout) findViewById(R.id.rl_signature);
        tvIndustry = (TextView) findViewById(R.id.tv_industry);
        tvMain = (TextView) findViewById(R.id.tv_main);
    }

    @Override
    protected void initData() {
        // For organizations, the personal rows are hidden, the industry and subject rows are
        // shown, and the nickname row is relabelled as the organization name, which submit
        // validates as the name.
        if (JslApplicationLike.me().getUser().userType != null && JslApplicationLike.me().getUser().userType.equals("ORGANIZATION")) {
            findViewById(R.id.ll_user_need).setVisibility(View.GONE);
            findViewById(R.id.rl_industry).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_type_hint)).setText("机构名");
            findViewById(R.id.rl_main).setVisibility(View.VISIBLE);
        }
        // queryCert and queryUserInfo are asynchronous, so setUserBasic fills cached values first;
        // when the certificate arrives, setCertInfo may overwrite the nickname.
        queryCert();
        setUserBasic();
        queryUserInfo();
    }

    public void setUserBasic() {
        UserUtils.loadUserAvatar(this, mIvAvatar);
        if (mUser != null) {
            Systems.setTxt(mTvCity, mUser.city);
            Systems.setTxt(mTvNickname, mUser.userName);
        }
    }

    private void queryCert() {
        // The response passes through aliveFilter before any view is touched; the organization
        // fields are filled only for ORGANIZATION users with a non-null orgCert.
        RetrofitUtil.getApi().getCertInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<CertTotalInfo>(this))
                .filter(aliveFilter())
                .subscribe(new HttpObserver<CertTotalInfo>() {

                    @Override
                    public void onNext(CertTotalInfo certInfo) {
                        super.onNext(certInfo);
                        // Taken from idCert for every user type; setCertInfo does nothing if it is
                        // null.
                        mCertInfo = certInfo.idCert;
                        if (JslApplicationLike.me().getUser().userType != null && JslApplicationLike.me().getUser().userType.equals("ORGANIZATION") && certInfo.orgCert != null) {
                            chooseIndustry = new Industry();
                            chooseIndustry.id = certInfo.orgCert.industryId;
                            chooseIndustry.name = certInfo.orgCert.industryName;
                            city = new District();
                            city.code = certInfo.orgCert.cityId;
                            city.name = certInfo.orgCert.city;
                            tvIndustry.setText(chooseIndustry.name);
                            tvMain.setText(certInfo.orgCert.organizationName);
                            // Only the first attachment is kept; with no attachments fileId stays
                            // null and is not sent.
                            if (!Collections.isEmpty(certInfo.orgCert.attachments)) {
                                fileId = certInfo.orgCert.attachments.get(0).fileId;
                            }
                        }
                        setCertInfo();
                    }
                });
    }

    /**
     * An age of 0 counts as unset, so the birth text is left as it is. An "APPROVED" status locks
     * the sex, birth and real-name rows and makes the real-name and show-name rows visible;
     * otherwise their visibility stays as laid out.
     */
    private void setCertInfo() {
        if (mCertInfo == null) return;
        Systems.setTxt(mTvNickname, mCertInfo.nickname);
        Systems.setTxt(mTvRealName, mCertInfo.realName);
        if (mCertInfo.age != 0) {
            mTvBirth.setText(String.valueOf(mCertInfo.age));
        }
        mSbShow.setChecked(mCertInfo.allowPublic);
        Systems.setTxt(mTvSex, GenderUtil.enGender2Cn(mCertInfo.gender));
        if (TextUtils.equals(mCertInfo.status, "APPROVED")) {
            mCerted = true;
            mRlSex.setEnabled(false);
            mRlBirth.setEnabled(false);
            mRlRealName.setEnabled(false);
            mRlRealName.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_show_name).setVisibility(View.VISIBLE);
        }
    }

    private void addStrRequestBody(Map<String, RequestBody> dataMap, String key, String value) {
        // Values that Strings.isEmpty treats as empty are sent as an empty text/plain part rather
        // than being left out of the map.
        dataMap.put(key, RequestBody.create(MediaType.parse("text/plain"), Strings.isEmpty(value) ? "" : value));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_avatar:
                chooseImgFile();
                break;
            case R.id.rl_nick_name:
                // Each editor receives the row's current text, and its result comes back under
                // "intent_result_edit_text".
                startActivityForResult(EditTxtActivity.intentFor(this, Systems.getTxt(mTvNickname), EditTxtActivity.TYPE_NICK_NAME), REQUEST_NICK_NAME);
                break;
            case R.id.rl_main:
                startActivityForResult(EditTxtActivity.intentFor(this, "机构主体", null, Systems.getTxt(tvMain), EditTxtActivity.TYPE_ORGANIZE), REQUEST_ORGANIZE);
                break;
            case R.id.rl_real_name:
                startActivityForResult(EditTxtActivity.intentFor(this, "真实姓名", null, Systems.getTxt(mTvRealName)), REQUEST_REAL_NAME);
                break;
            case R.id.rl_sex:
                showGenderDialog();
                break;
            case R.id.rl_birth:
                startActivityForResult(EditTxtActivity.intentFor(this, Systems.getTxt(mTvBirth), EditTxtActivity.TYPE_AGE), REQUEST_YEAR);
                break;
            case R.id.rl_city:
                startActivityForResult(ChooseLocationActivity.intentFor(this), REQUEST_LOCATION);
                break;
            case R.id.rl_signature:
                // Passes the signature field, which is "" until queryUserInfo returns a non-empty
                // value; the REQUEST_SIGNATURE result updates tvSignature only.
                startActivityForResult(SignatureActivity.instance(this, signature), REQUEST_SIGNATURE);
                break;
            // The header ids wired in initHeader: left closes without saving, right saves.
            case R.id.hiv_left:
                finish();
                break;

            case R.id.htv_right:
                doSave();
                break;
            default:

                break;
        }
        // Runs for every click, including ids that fall through to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void queryUserInfo() {
        // Unlike queryCert, the transform gets null instead of the activity. An empty signature
        // from the server leaves both the view and the field unchanged.
        RetrofitUtil.getApi().getBaseInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<BaseUserInfo>(null))
                .filter(aliveFilter())
                .subscribe(new HttpObserver<BaseUserInfo>() {

                    @Override
                    public void onNext(BaseUserInfo baseUserInfo) {
                        super.onNext(baseUserInfo);

                        if (!TextUtils.isEmpty(baseUserInfo.signature)) {
                            Systems.setTxt(tvSignature, baseUserInfo.signature);
                            signature = baseUserInfo.signature;
                        }
                    }
                });
    }

    private String signature = "";

    /**
     * The dialog is built lazily once and reused; a tap while it is already showing is ignored.
     */
    private void showGenderDialog() {
        if (mGenderDialog != null && mGenderDialog.isShowing()) return;
        if (mGenderDialog != null) {
            mGenderDialog.show();
            return;
        }

        mGenderDialog = new BottomItemDialog(this, chooseClick(), GENDER_TITLES);
        mGenderDialog.show();
    }

    private Action1<String> chooseClick() {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                // Dismisses first, then applies the choice; an empty string leaves the current
                // gender text.
                if (mGenderDialog != null) {
                    mGenderDialog.dismiss();
                }
                if (!TextUtils.isEmpty(s)) {
                    mTvSex.setText(s);
                }
            }
        };
    }

    private void chooseImgFile() {
        // A fresh timestamped file path is handed to the chooser dialog, which is shown under
        // TAG_IMGS.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath)
                .show(getSupportFragmentManager(), TAG_IMGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case Constants.ImageReq.REQUEST_CAMERA:// 拍照
                // A camera result is used only if the photo file really exists at mCameraPath.
                if (new File(mCameraPath).exists()) {
                    onImageChoose(mCameraPath);
                }
                break;
            case Constants.ImageReq.REQUEST_FILE:// 相册
                // For a gallery result, the content URI is resolved to a file path by UriUtil and
                // used only if that file exists.
                if (data == null) return;
                String imgPath = UriUtil.getPath(this, data.getData());
                if (new File(imgPath).exists()) {
                    onImageChoose(imgPath);
                }
                break;
            case REQUEST_LOCATION:// 位置
                // The display text comes from "intent_result_edit_location" and the District
                // object from "loca"; submit sends the District's code, while getReqMap sends the
                // display text.
                mTvCity.setText(Systems.getTxtFromIntent(data, "intent_result_edit_location"));

                city = (District) data.getSerializableExtra("loca");
                onlyEditAvatar = false;
                break;

            case REQUEST_REAL_NAME:// 真实姓名
                if (data != null)
                    Systems.setTxt(mTvRealName, data.getStringExtra("intent_result_edit_text")
                    );

                break;

            case REQUEST_NICK_NAME:// 昵称
                if (data != null) {
                    Systems.setTxt(mTvNickname, data.getStringExtra("intent_result_edit_text"));
                    onlyEditAvatar = false;
                }
                break;

            // The text is accepted only if Integer.valueOf parses it: "25" is shown, while "abc",
            // "25.5" or a null extra throw and are dropped, keeping the previous age.
            case REQUEST_YEAR:// 年龄
                if (data != null) {
                    String num = data.getStringExtra("intent_result_edit_text");
                    try {
                        Integer.valueOf(num);
                        Systems.setTxt(mTvBirth, num);
                    } catch (Exception e) {

                    }
                }
                break;

            case REQUEST_SIGNATURE:
                if (data != null) {
                    Systems.setTxt(tvSignature, data.getStringExtra("signature"));
                }
                break;
            case REQUEST_ORGANIZE:
                // The organization subject is shown as returned and marks the save as more than an
                // avatar change.
                tvMain.setText(data.getStringExtra("intent_result_edit_text"));
                onlyEditAvatar = false;
                break;

            case 505:
                // The industry chooser returns a Parcelable Industry whose name is shown and whose
                // id submit sends.
                chooseIndustry = (Industry) data.getParcelableExtra("data");
                tvIndustry.setText(chooseIndustry.name);
                onlyEditAvatar = false;
                break;
        }
    }

    /**
     * Only records the path and shows a round preview; nothing is uploaded until doSave.
     */
    private void onImageChoose(String imgPath) {
        mChooseImgPath = imgPath;
        PhotoLoader.displayRound(this, mIvAvatar, imgPath);
    }

    private void doSave() {
        // The choice between the organization and personal requests is posted with runOnUiThread,
        // because both paths read view contents while building their maps.
        ImgUtil.compressAndAction(mChooseImgPath, new Action1<File>() {
            @Override
            public void call(final File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 机构用户走机构认证接口
                        if (JslApplicationLike.me().getUser().userType != null && JslApplicationLike.me().getUser().userType.equals("ORGANIZATION")) {
                            submit(file);
                        } else {
                            requestSave(file);
                        }
                    }
                });
            }
        });
    }

    private void submit(File file) {
        // Checks run in this order: industry, subject, name, city; the first one that fails shows
        // a toast and returns without sending.
        if (chooseIndustry == null) {
            ToastInstance.ShowText("请选择行业");
            return;
        }
        if (TextUtils.isEmpty(tvMain.getText().toString())) {
            ToastInstance.ShowText("请输入机构主体");
            return;
        }
        if (TextUtils.isEmpty(mTvNickname.getText().toString())) {
            ToastInstance.ShowText("请输入机构名");
            return;
        }
        if (city == null) {
            ToastInstance.ShowText("请选择城市");
            return;
        }
        Map<String, RequestBody> map = new HashMap<>();
        addStrRequestBody(map, "name",mTvNickname.getText().toString());
        addStrRequestBody(map, "industryId", chooseIndustry.id + "");
        if (city != null) {
            addStrRequestBody(map, "cityId", city.code + "");
        }
        addStrRequestBody(map, "organizationName", tvMain.getText().toString());

        if (!TextUtils.isEmpty(fileId)) {
            addStrRequestBody(map, "attachmentIds", fileId);
        }

        // With no new image, the existing avatar URL is sent as a text field instead of an image
        // part.
        if (file == null) {
            addStrRequestBody(map, "avatarUrl", JslApplicationLike.me().getUser().avatar);
        }

        Observable<ObjResponse<Object>> p;
        // If the profile's organizationCert is "APPROVED", proveOrganize is used; otherwise
        // editUserInfoByOrganization. The image list is null when there is no file.
        if (JslUtils.getProfile().organizationCert != null && JslUtils.getProfile().organizationCert.equals("APPROVED")) {
            p = RetrofitUtil.getApi().proveOrganize(JslApplicationLike.me().getUserId(), map,
                    file == null ? null : Arrays.asList(JslUtils.getBody4Img(file)));
        } else {
            p = RetrofitUtil.getApi().editUserInfoByOrganization(JslApplicationLike.me().getUserId(),map, file == null ? null : Arrays.asList(JslUtils.getBody4Img(file)));
        }

        // Overrides the choice above while only the avatar has changed, and always wraps the file
        // in a list.
        if (onlyEditAvatar) {
            p = RetrofitUtil.getApi().editUserInfoByOrganization(JslApplicationLike.me().getUserId(), map, Arrays.asList(JslUtils.getBody4Img(file)));
        }
        // On success it shows a toast, posts ChangeBaseInfoEvent so other screens can refresh,
        // sets RESULT_OK and closes.
        p.compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        ToastInstance.ShowText("修改成功");
                        EventBus.getDefault().post(new ChangeBaseInfoEvent());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void requestSave(File file) {
        // The personal path sends the getReqMap fields together with the image body in one
        // certBaseIdentity call, with emissions passed through aliveFilter.
        RetrofitUtil.getApi()
                .certBaseIdentity(JslApplicationLike.me().getUserId(), getReqMap(), JslUtils.getBody4Img(file))
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(aliveFilter())
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse objResponse) {
                        super.onNext(objResponse);
                        ToastInstance.ShowText("修改成功");
                        EventBus.getDefault().post(new ChangeBaseInfoEvent());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Every value is read from the views at save time. "realname" is included only when mCerted is
     * true, the switch state is sent through Systems.bool2Int, the gender label is converted back,
     * and an empty age becomes "0", which setCertInfo treats as unset.
     */
    private Map<String, RequestBody> getReqMap() {
        Map<String, RequestBody> reqMap = new HashMap<>();
        reqMap.put("nickname", Systems.str2ReqBody(Systems.getTxt(mTvNickname)));
        if (mCerted) {
            reqMap.put("realname", Systems.str2ReqBody(Systems.getTxt(mTvRealName)));
        }
        reqMap.put("allowPublic", Systems.str2ReqBody(String.valueOf(Systems.bool2Int(mSbShow.isChecked()))));
        reqMap.put("gender", Systems.str2ReqBody(GenderUtil.cnGender2En(Systems.getTxt(mTvSex))));
        String age = Systems.getTxt(mTvBirth);
        reqMap.put("age", Systems.str2ReqBody(TextUtils.isEmpty(age) ? "0" : age));
        reqMap.put("city", Systems.str2ReqBody(Systems.getTxt(mTvCity)));
        return reqMap;
    }
}
