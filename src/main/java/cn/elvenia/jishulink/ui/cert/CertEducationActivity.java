/*
 * Collects an education certification and submits it as one multipart request: school, major,
 * degree, an on-study switch and supporting files. On start it loads the user's existing
 * certification and fills the fields and the file list from it. School and major come back from
 * EditHintsActivity, the degree from a bottom list dialog, and new images from the camera or a
 * file picker. The file list shows the earlier server attachments first and newly chosen image
 * paths after them, and deletions rely on that order to decide whether to shrink mBeforeAttachs or
 * mChooseImgs. Submitting validates the fields, compresses the chosen images, then uploads the
 * form; a response with rc 0 returns RESULT_OK and closes the screen.
 */
package cn.elvenia.jishulink.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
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
import cn.elvenia.jishulink.ui.mine.EditHintsActivity;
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

public class CertEducationActivity extends BaseLayoutActivity implements View.OnClickListener {
    /**
     * Request codes for the school and major pickers, matched in onActivityResult's switch
     * alongside the Constants.ImageReq codes, so none of them may share a value or the switch will
     * not compile.
     */
    public static final int REQUEST_SCHOOL=401;
    public static final int REQUEST_MAJOR=402;
    private RecyclerView mRcvFile;
    private BaseSimpleAdapter<ItemCertFile> mFileAdapter;
    /**
     * Fragment tag under which the image choice dialog is shown.
     */
    public static final String TAG_IMGS="TAG_IMGS";

    /**
     * Created lazily on the first degree tap and reused afterwards; it holds a BottomItemDialog.
     */
    private BottomRecyclerDialog mDialog;
    private TextView mTvTip,mTvSchool,mTvMajor,mTvEducation;
    private SwitchCompat mSwOnstudy;
    /**
     * Local paths of images chosen in this session; in the file list their rows follow all rows of
     * mBeforeAttachs.
     */
    private List<String> mChooseImgs=new ArrayList<>();
    /**
     * Attachments from the earlier certification, which may be null; the ones still present when
     * submitting are sent back as attachmentIds.
     */
    private List<CertAttach> mBeforeAttachs;
    /**
     * Target path handed to the camera before it opens, so the REQUEST_CAMERA result can look for
     * the photo there.
     */
    private String mCameraPath;
    /**
     * Degree labels for the bottom dialog, loaded from R.array.new_education.
     */
    private String[] mEducationTitles;


    public static Intent intentFor(Context context){
        return new Intent(context, CertEducationActivity.class);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_education_cert;
    }

    @Override
    protected void initHeader() {
        HeadRelative relative= (HeadRelative) findViewById(R.id.header_layout);
        relative.setLeftListener(this);
    }

    @Override
    protected void initViews() {
        mTvSchool= (TextView) findViewById(R.id.tv_school);
        mTvMajor= (TextView) findViewById(R.id.tv_major);
        mTvEducation= (TextView) findViewById(R.id.tv_education);
        mRcvFile= (RecyclerView) findViewById(R.id.rcv_file);
        mTvTip= (TextView) findViewById(R.id.tv_tip);
        mSwOnstudy= (SwitchCompat) findViewById(R.id.choose_student);
    }

    @Override
    protected void setListeners() {
        mTvSchool.setOnClickListener(this);
        mTvMajor.setOnClickListener(this);
        mTvEducation.setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_cert).setOnClickListener(this);
        mSwOnstudy.isChecked();
    }

    @Override
    protected void initData() {
        mTvTip.setText(Html.fromHtml("新用户完成工科在读学历认证，即可领取<font color=\"#FFA300\">5元红包。</font>"));
        queryEducation();
        mEducationTitles=getResources().getStringArray(R.array.new_education);
        mRcvFile.setLayoutManager(new LinearLayoutManager(this));
        mRcvFile.setAdapter(mFileAdapter=new BaseSimpleAdapter<>(this));
    }

    private void queryEducation(){
        RetrofitUtil.getApi()
                .getCertInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<CertTotalInfo>() {
                    @Override
                    public void onNext(CertTotalInfo certTotalInfo) {
                        super.onNext(certTotalInfo);
                        // setBeforeEdu tolerates a null eduCert, so a user with no earlier
                        // education certification simply sees empty fields.
                        setBeforeEdu(certTotalInfo.eduCert);
                    }
                });
    }

    private void setBeforeEdu(CertInfo cert){
        if (cert!=null){
            Systems.setTxt(mTvSchool,cert.institution);
            Systems.setTxt(mTvMajor,cert.major);
            // The server's degree value is shown as readable text; on upload Systems.getDegree
            // turns the displayed text back into a request value.
            Systems.setTxt(mTvEducation, Systems.degree2Common(cert.degree));
            mBeforeAttachs=cert.attachments;
            if (Collections.isNotEmpty(mBeforeAttachs)){
                int type;
                for (CertAttach attach:mBeforeAttachs){
                    if (attach!=null){
                        // Any media type containing "pdf", such as "application/pdf", gives a PDF
                        // row; everything else, including a null media type, is treated as an
                        // image.
                        type=(attach.mediaType!=null&&attach.mediaType.contains("pdf"))?Constants.CertFileType.PDF:Constants.CertFileType.IMAGE;
                        // Earlier attachments are appended in list order, so row i matches
                        // mBeforeAttachs index i, which delImgAction depends on.
                        mFileAdapter.addData( new ItemCertFile(attach.localKey, attach.filename,
                                type, delImgAction()));
                    }
                }
                mFileAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_school:
                // The current text is passed along so the hint screen can start from the value
                // already chosen.
                startEditHint(REQUEST_SCHOOL,Systems.getTxt(mTvSchool));
                break;
            case R.id.tv_education:
                showChooseEducation();
                break;
            case R.id.tv_major:
                startEditHint(REQUEST_MAJOR,Systems.getTxt(mTvMajor));
                break;
            case R.id.btn_upload:
                chooseFile();
                break;
            case R.id.btn_cert:
                cert();
                break;
            case R.id.hiv_left:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void cert(){
        if (checkValid()){
            DialogUtil.showWaittingDialog(this);
            // Image compression runs first, and the upload is built only once it calls back
            // through doUpload.
            ImgUtil.compressAndAction( mChooseImgs, doUpload());
        }
    }

    private Action0 doUpload(){
        return new Action0(){
            @Override
            public void call() {
                // Each form field is a separate RequestBody keyed by its part name.
                Map<String, RequestBody> body=new HashMap<>();
                body.put("institution",getReqFromTv(mTvSchool));
                body.put("onStudy",Systems.bool2ReqBody(mSwOnstudy.isChecked()));
                body.put("degree",Systems.str2ReqBody(Systems.getDegree(Systems.getTxt(mTvEducation))));
                body.put("major",getReqFromTv(mTvMajor));
                // Built from whatever remains in mBeforeAttachs, so earlier files deleted with
                // delImgAction are left out.
                body.put("attachmentIds", JslUtils.attachments2ReqBody(mBeforeAttachs));
                RetrofitUtil.getApi().certEducation(JslApplicationLike.me().getUserId(),body,
                        getImageBody())
                        .compose(new ApiTransform<>(CertEducationActivity.this))
                        .filter(lifecycleFilter())
                        .subscribe(new HttpObserver<ObjResponse>() {
                            @Override
                            public void onNext(ObjResponse t) {
                                super.onNext(t);
                                // Only rc 0 counts as success; any other code leaves the screen
                                // open with the entered data.
                                if (t!=null&&t.rc==0) onUploadSuccess();
                            }
                        });
            }
        };
    }

    private void onUploadSuccess(){
        ToastInstance.ShowText("资料上传成功，请等待审核");
        setResult(RESULT_OK);
        finish();
    }

    private boolean checkValid(){
        // Checks run in order school, degree, major, files, and the first missing item shows its
        // toast and stops.
        if (TextUtils.isEmpty(Systems.getTxt(mTvSchool))){
            ToastInstance.ShowText("请选择学校");
            return false;
        }
        if (TextUtils.isEmpty(Systems.getTxt(mTvEducation))){
            ToastInstance.ShowText("请选择学历");
            return false;
        }
        if (TextUtils.isEmpty(Systems.getTxt(mTvMajor))){
            ToastInstance.ShowText("请选择专业");
            return false;
        }
        // Either kept earlier attachments or newly chosen images satisfy the file requirement.
        if (Collections.isEmpty(mBeforeAttachs)&&Collections.isEmpty(mChooseImgs)){
            ToastInstance.ShowText("请完善认证材料");
            return false;
        }
        return true;
    }

    private void chooseFile(){
        // The camera needs an output file ahead of time, so a timestamped file is created and its
        // path kept for the result.
        File f=FileUtil.createTimeStampFile();
        mCameraPath=f.getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath).show(getSupportFragmentManager(),TAG_IMGS);
    }

    private void startEditHint(int request,String now){
        // Major is the default type; only REQUEST_SCHOOL switches it to the school list.
        int type=EditHintsActivity.TYPE_MAJOR;
        switch (request){
            case REQUEST_SCHOOL:
                type=EditHintsActivity.TYPE_SCHOOL;
                break;
        }
        startActivityForResult(EditHintsActivity.intentFor(this,type,now),request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, whichever request it answers.
        if (resultCode!=RESULT_OK) return;
        switch (requestCode){
            case REQUEST_SCHOOL:
                if (data!=null){
                    String school=data.getStringExtra("hint_result");
                    mTvSchool.setText(school);
                }
                break;
            case REQUEST_MAJOR:
                if (data!=null){
                    String  major=data.getStringExtra("hint_result");
                    mTvMajor.setText(major);
                }
                break;
            // photo taken with the camera
            case Constants.ImageReq.REQUEST_CAMERA:
                // The camera result carries no data here; the photo is found by checking the path
                // chosen in chooseFile.
                File file = new File(mCameraPath);
                if (file.exists()) {
                    onImageChoose(mCameraPath);
                }
                break;
            // file picked from storage
            case Constants.ImageReq.REQUEST_FILE:
                if (data != null) {
                    Uri u=data.getData();
                    // The picked content Uri is turned into a file path so it can be checked and
                    // uploaded as a File.
                    String path= UriUtil.getPath(this,u);
                    file = new File(path);
                    if (file.exists()){
                        onImageChoose(path);
                    }
                }
                break;
        }
    }

    private void onImageChoose(String path){
        // The path goes into mChooseImgs before its row is added, keeping the list order and the
        // row order in step.
        mChooseImgs.add(path);
        ImgUtil.compressImg(mChooseImgs,path);
        File file=new File(path);
        if (file.exists()) {
            // A row shows only when the file exists at the path, using its absolute path and file
            // name.
            mFileAdapter.addData(new ItemCertFile(file.getAbsolutePath(), file.getName(),
                    Constants.CertFileType.IMAGE, delImgAction()));
            mFileAdapter.notifyDataSetChanged();
        }
    }

    private Action1<Integer> delImgAction(){
        return new Action1<Integer>(){
            @Override
            public void call(Integer integer) {
                // Example: with 2 earlier attachments and 3 new images, position 1 removes the
                // second earlier attachment, position 3 removes new image 3 - 2 = 1, and position
                // 5 gives 5 - 2 = 3, which is past the end, so nothing is removed.
                if (integer>=0){
                    // positions cover the earlier attachments first, then the newly chosen images
                    if (Collections.isNotEmpty(mBeforeAttachs)){
                        if (integer<mBeforeAttachs.size()){
                            // intValue() selects remove(int), which removes by index; passing the
                            // Integer itself would call remove(Object) and search for that value
                            // instead.
                            mBeforeAttachs.remove(integer.intValue());
                        } else {
                            if (integer-mBeforeAttachs.size()>=mChooseImgs.size()) return;
                            mChooseImgs.remove(integer-mBeforeAttachs.size());
                        }
                    } else {
                        if (integer >= mChooseImgs.size()) return;
                        mChooseImgs.remove(integer.intValue());
                    }
                    // The adapter row is removed only after a backing list entry was removed, so
                    // rows and lists shrink together.
                    mFileAdapter.removeData(integer);
                    mFileAdapter.notifyItemRemoved(integer);
                }
            }
        };
    }

    private List<MultipartBody.Part> getImageBody(){
        // Returning null rather than an empty list is the no-new-images case that doUpload passes
        // to certEducation.
        if (Collections.isEmpty(mChooseImgs)) return null;
        List<MultipartBody.Part> bodies = new ArrayList<>(mChooseImgs.size());
        if (Collections.isNotEmpty( mChooseImgs)) {
            String type ;
            for (String path : mChooseImgs) {
                // The MIME type is chosen from the extension and defaults to JPEG; the match is
                // case-sensitive, so "a.PNG" is sent as image/jpeg.
                type = "image/jpeg";
                if (path.endsWith(".png")) {
                    type = "image/png";
                } else if (path.endsWith(".gif")) {
                    type = "image/gif";
                }
                File file = new File(path);
                RequestBody part = RequestBody.create(MediaType.parse(type), file);
                // Every image goes under the same part name, "attachments", using its file name.
                bodies.add(MultipartBody.Part.createFormData("attachments",file.getName(),part));
            }
        }
        return bodies;
    }

    private void showChooseEducation(){
        // Repeated taps neither stack dialogs nor rebuild the existing one.
        if (mDialog!=null&&mDialog.isShowing()) return;
        if (mDialog!=null) {
            mDialog.show();
            return;
        }
        mDialog=new BottomItemDialog(this,chooseClick(),mEducationTitles);
        mDialog.show();
    }

    private Action1<String> chooseClick(){
        return new Action1<String>(){
            @Override
            public void call(String s) {
                // The dialog closes on every choice, but the degree text changes only when the
                // chosen label is non-empty.
                if (mDialog!=null) mDialog.dismiss();
                if (!TextUtils.isEmpty(s)) mTvEducation.setText(s);
            }
        };
    }

    /**
     * Wraps a TextView's current text as a request body for the form map.
     */
    private RequestBody getReqFromTv(TextView tv){
        return Systems.str2ReqBody(Systems.getTxt(tv));
    }
}
