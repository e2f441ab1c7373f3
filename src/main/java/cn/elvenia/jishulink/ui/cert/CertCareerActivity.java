/*
 * Lets the user fill in and submit either an education certification (school, major, degree, proof
 * images) or a career certification (employer, duty, work years, industry, social titles, proof
 * attachments, images and links). On start it fetches the user's saved cert info and prefills both
 * forms. A single file list is rebuilt from either the student lists or the job lists, chosen by
 * isStudent, which the two tab headers toggle. Editor screens return values through
 * onActivityResult, keyed by the REQUEST_ codes. Submitting validates the visible form, may branch
 * through an expert-guide prompt, compresses the new images, posts a multipart request and then
 * routes on mCertType and openType.
 */
package cn.elvenia.jishulink.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.CertAttach;
import cn.elvenia.jishulink.model.entity.CertInfo;
import cn.elvenia.jishulink.model.entity.CertTotalInfo;
import cn.elvenia.jishulink.model.entity.LinkPage;
import cn.elvenia.jishulink.model.params.LinksReq;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.business.OpenPaidBusinessActivity;
import cn.elvenia.jishulink.ui.cert.dataholder.ItemCertFile;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;
import cn.elvenia.jishulink.ui.dialog.BottomItemDialog;
import cn.elvenia.jishulink.ui.dialog.BottomRecyclerDialog;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.expert.ExpertApplySuccessActivity;
import cn.elvenia.jishulink.ui.mine.ChooseIndustryListActivity;
import cn.elvenia.jishulink.ui.mine.EditHintsActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.ExpertSpUtil;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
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

import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

/**
 * The activity is the click listener for every clickable view and dispatches by view id in
 * onClick.
 */
public class CertCareerActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Values for the TYPE_CERT extra; the chosen value decides the header title, which tab starts
     * visible and whether the tab row is shown.
     */
    public static final int TYPE_CERT_CAREER = 0;
    public static final int TYPE_CERT_EDUCATION = 1;
    // 表示同时要进行教育和职场认证
    public static final int TYPE_CERT_ALL = 2;
    /**
     * Extra keys written by intentFor and read back in parseIntentExtras.
     */
    public static final String OPEN_TYPE = "open_type";
    public static final String TYPE_CERT = "type_extra";

    /**
     * Fragment tag under which the image chooser dialog is shown.
     */
    public static final String TAG_IMGS = "TAG_IMGS";

    @Retention(RetentionPolicy.SOURCE)
    public @interface CertType {
    }

    /**
     * Request codes for startActivityForResult; onActivityResult switches on the same values, and
     * startEditActivity also uses them to pick the editor type.
     */
    public static final int REQUEST_SCHOOL = 501;
    public static final int REQUEST_MAJOR = 502;
    public static final int REQUEST_COMPANY = 503;
    public static final int REQUEST_DUTY = 504;
    public static final int REQUEST_INDUSTRY = 505;
    public static final int REQUEST_LINK = 506;
    public static final int REQUEST_SOCIAL = 507;
    public static final int REQUEST_YEAR = 508;
    private JslApi mApi = RetrofitUtil.getApi();
    /**
     * Multipart text fields for the current submit, rebuilt from scratch inside jobAction and
     * studentAction.
     */
    private Map<String, RequestBody> mReqMap;
    /**
     * Created on first use in showChooseEducation and reused afterwards, so the education choices
     * are built once.
     */
    private BottomRecyclerDialog mDialog;
    private String[] mEducationTitles;
    private int mCertType;
    /**
     * Starts true so the job header performClick in setListeners passes the guard in onClick and
     * really switches to the job form.
     */
    private boolean isStudent = true;
    private RelativeLayout mRlJobHeader;
    private RelativeLayout mRlStudentHeader;
    private TextView tvExpertHint;
    private TextView mTvSchool;
    private TextView mTvEducation;
    private TextView mTvMajor;
    private TextView mBtnSchoolUpload;
    private TextView mTvCompany;
    private TextView mTvDuty;
    private TextView mTvYear;
    private TextView mTvIndustry;
    private Button mBtnJobSite;
    private RecyclerView mRcvFile;
    private TextView mTvSocial;
    private SwitchButton mSbPublic;
    private LinearLayout mLlJob;
    private LinearLayout mLlStudent;
    /**
     * Links added in this session; the file list shows them after mBeforeLinks, and delFileAction
     * depends on that order.
     */
    private List<LinksReq> mNewPages = new ArrayList<>();
    private ArrayList<String> mSocialList = new ArrayList<>();
    private Button mBtnJobFile;
    private BaseSimpleAdapter<ItemCertFile> mFileAdapter;
    /**
     * Job and student attachments come from the server and stay null until queryCertInfo delivers
     * data.
     */
    private List<CertAttach> mJobAttachs;
    private List<CertAttach> mStudentAttachs;
    /**
     * Saved links from the server; they are sent back together with mNewPages in the linkages
     * field.
     */
    private List<LinkPage> mBeforeLinks;
    /**
     * Local paths of images picked in this session, one list per tab, uploaded as "attachments"
     * parts.
     */
    private List<String> mJobImgs = new ArrayList<>();
    private List<String> mStudentImgs = new ArrayList<>();
    /**
     * Target file of the last camera capture; it is kept in the saved state so a recreated
     * activity can still find the photo.
     */
    private String mCameraPath;
    /**
     * Null until the cert info arrives; while it is null, nextStep skips the "already approved"
     * prompt.
     */
    private CertTotalInfo mCertTotalInfo;
    private int openType; // 开通业务类型

    /**
     * type selects the form mode (one of the TYPE_CERT_ values) and openType selects where
     * onUploadSuccess goes next.
     */
    public static Intent intentFor(Context context, int type, int openType) {
        return new Intent(context,CertCareerActivity.class).putExtra(OPEN_TYPE, openType).putExtra(TYPE_CERT, type);
    }


    @Override
    protected void parseIntentExtras() {
        // A missing type extra falls back to TYPE_CERT_ALL, with both tabs available. A missing
        // open type falls back to Constants.OPEN_NORMAL.
        mCertType = getIntent().getIntExtra(TYPE_CERT, TYPE_CERT_ALL);
        openType = getIntent().getIntExtra(OPEN_TYPE, Constants.OPEN_NORMAL);
    }

    @Override
    protected void initHeader() {
        HeadRelative hiv = ((HeadRelative) findViewById(R.id.header_layout));
        hiv.setLeftListener(this);
        // Only education-only mode gets the education title; career-only and combined mode both
        // show the career title.
        if(mCertType == TYPE_CERT_EDUCATION){
            hiv.setCenterTxt("教育认证");
        }else{
            hiv.setCenterTxt("职场认证");
        }
    }

    @Override
    protected void findViews() {
        tvExpertHint = ((TextView) findViewById(R.id.tv_expert_hint));
        mRlJobHeader = ((RelativeLayout) findViewById(R.id.rl_job_header));
        mRlStudentHeader = ((RelativeLayout) findViewById(R.id.rl_student_header));
        mLlJob = ((LinearLayout) findViewById(R.id.ll_job));
        mLlStudent = (LinearLayout) findViewById(R.id.ll_student);
        mTvSchool = ((TextView) findViewById(R.id.tv_school));
        mTvEducation = ((TextView) findViewById(R.id.tv_education));
        mTvMajor = ((TextView) findViewById(R.id.tv_major));
        mBtnSchoolUpload = ((TextView) findViewById(R.id.btn_school_upload));
        mTvCompany = ((TextView) findViewById(R.id.tv_company));
        mTvDuty = ((TextView) findViewById(R.id.tv_duty));
        mTvYear = ((TextView) findViewById(R.id.tv_year));
        mTvIndustry = ((TextView) findViewById(R.id.tv_industry));
        mBtnJobFile = ((Button) findViewById(R.id.btn_upload_file));
        mBtnJobSite = ((Button) findViewById(R.id.btn_submit_site));
        mRcvFile = ((RecyclerView) findViewById(R.id.rcv_file));
        mTvSocial = ((TextView) findViewById(R.id.tv_social));
        mSbPublic = (SwitchButton) findViewById(R.id.sb_public);
    }

    @Override
    protected void setListeners() {
        mRlStudentHeader.setOnClickListener(this);
        mRlJobHeader.setOnClickListener(this);
        mTvSchool.setOnClickListener(this);
        mTvEducation.setOnClickListener(this);
        mTvMajor.setOnClickListener(this);
        mBtnSchoolUpload.setOnClickListener(this);
        mTvCompany.setOnClickListener(this);
        mTvDuty.setOnClickListener(this);
        mTvYear.setOnClickListener(this);
        mTvIndustry.setOnClickListener(this);
        mBtnJobFile.setOnClickListener(this);
        mBtnJobSite.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mTvSocial.setOnClickListener(this);
        // performClick runs onClick at once, switching to the job form and rebuilding the file
        // list. In education-only mode the second click switches back, so that mode ends on the
        // student form.
        mRlJobHeader.performClick();
        if (mCertType == TYPE_CERT_EDUCATION) {
            mRlStudentHeader.performClick();
        }
        // The tab row is visible only in combined mode, so the single-type modes cannot switch
        // tabs.
        Systems.setVisible(findViewById(R.id.ll_tab_header), mCertType == TYPE_CERT_ALL);
    }


    @Override
    protected void initData() {
        // The degree titles from this resource array become the choices in the bottom dialog
        // opened by the education field.
        mEducationTitles = getResources().getStringArray(R.array.new_education);
        queryCertInfo();
        mRcvFile.setLayoutManager(new LinearLayoutManager(this));
        mRcvFile.setAdapter(mFileAdapter = new BaseSimpleAdapter<>(this));
    }

    private void queryCertInfo() {
        // Loads the current user's saved certs and prefills both forms, whichever tab is shown.
        // The result passes through lifecycleFilter() before it reaches onNext.
        mApi.getCertInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<CertTotalInfo>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<CertTotalInfo>() {
                    @Override
                    public void onNext(CertTotalInfo certTotalInfo) {
                        super.onNext(certTotalInfo);
                        // Kept for nextStep, which reads the approval status of both certs.
                        mCertTotalInfo = certTotalInfo;
                        // Education first, then career; each call rebuilds the file list for the
                        // active tab.
                        setBeforeEdu(certTotalInfo.eduCert);
                        setBeforeCareer(certTotalInfo.careerCert);
                    }
                });
    }

    private void setBeforeCareer(CertInfo careerCert) {
        if (careerCert != null) {
            Systems.setTxt(mTvCompany, careerCert.workUnit);
            Systems.setTxt(mTvDuty, careerCert.duty);
            // A work age of 0 is shown as empty text, so checkValid treats it as missing.
            Systems.setTxt(mTvYear, careerCert.workAge == 0 ? "" : String.valueOf(careerCert.workAge));
            Systems.setTxt(mTvIndustry, careerCert.vocation);
            mSbPublic.setCheckedNoEvent(careerCert.allowPublic);
            // These assignments replace the local lists with the server's lists, so mSocialList
            // may become null; setSocialTitles checks for that.
            mJobAttachs = careerCert.attachments;
            mBeforeLinks = careerCert.linkPages;
            mSocialList = careerCert.socialTitle;
            setRecyclerAttaches();
            setSocialTitles();
        }
    }

    private void setSocialTitles() {
        if(Collections.isNotEmpty(mSocialList)){
            // Joins the titles with the Chinese enumeration comma; for example ["A", "B"] shows as
            // "A、B".
            mTvSocial.setText(TextUtils.join("、",mSocialList));
        }else{
            mTvSocial.setText("");
        }
    }

    /**
     * Rebuilds the adapter from scratch in a fixed order: attachments, then images, then, on the
     * job tab only, saved links and then new links. Adapter positions therefore map onto these
     * lists in that order, and delFileAction and removeImg undo that mapping. Link items use the
     * linkage as both key and display name.
     */
    private void setRecyclerAttaches() {
        mFileAdapter.clearDatas();
        if (isStudent) {
            addAttachments(mStudentAttachs);
            addImages(mStudentImgs);
        } else {
            addAttachments(mJobAttachs);
            addImages(mJobImgs);
            if (Collections.isNotEmpty(mBeforeLinks)) {
                for (LinkPage page : mBeforeLinks) {
                    if (page != null) {
                        mFileAdapter.addData(new ItemCertFile(page.linkage,
                                page.linkage, Constants.CertFileType.LINK, delFileAction()));
                    }
                }
            }
            if (Collections.isNotEmpty(mNewPages)) {
                for (LinksReq page : mNewPages) {
                    if (page != null) {
                        mFileAdapter.addData(new ItemCertFile(page.linkage,
                                page.linkage, Constants.CertFileType.LINK, delFileAction()));
                    }
                }
            }
        }
        mFileAdapter.notifyDataSetChanged();
    }

    /**
     * The item type comes from mediaType. Any value containing "pdf", such as "application/pdf",
     * gives PDF. Anything else, including "image/jpeg" or null, gives IMAGE. Items are keyed by
     * localKey and labelled with filename.
     */
    private void addAttachments(List<CertAttach> attachments) {
        if (Collections.isNotEmpty(attachments)) {
            for (CertAttach certAttach : attachments) {
                if (certAttach != null) {
                    int type;
                    String fileType = certAttach.mediaType;
                    if (fileType != null){
                        if(fileType.contains("pdf")){
                            type = Constants.CertFileType.PDF;
                        }else{
                            type = Constants.CertFileType.IMAGE;
                        }
                    }else{
                        type = Constants.CertFileType.IMAGE;
                    }
                    mFileAdapter.addData(new ItemCertFile(certAttach.localKey,
                            certAttach.filename, type, delFileAction()));
                }
            }
        }
    }

    /**
     * Empty paths are skipped. The label is the part after the last separator when that separator
     * is neither first nor last. For example "/sdcard/a/b.jpg" gives "b.jpg". "b.jpg" and "/b.jpg"
     * keep the whole path, because the index is -1 or 0.
     */
    private void addImages(List<String> imgs) {
        if (Collections.isNotEmpty(imgs)) {
            for (String file : imgs) {
                if(TextUtils.isEmpty(file)){
                    continue;
                }
                int index = file.lastIndexOf(File.separator);
                String fileName = file;
                if(index > 0 && index+1 < file.length()){
                    fileName = file.substring(index + 1);
                }
                mFileAdapter.addData(new ItemCertFile(file,
                        fileName, Constants.CertFileType.IMAGE, delFileAction()));
            }
        }
    }

    /**
     * Builds the delete callback given to each item; it receives the item's adapter position.
     * Negative positions are ignored; otherwise the position is traced back to its list and that
     * entry is removed.
     */
    private Action1<Integer> delFileAction() {
        return new Action1<Integer>() {
            @Override
            public void call(Integer index) {
                if (index < 0) {
                    return;
                }
                if (isStudent) {
                    removeImg(index, mStudentAttachs, mStudentImgs);
                } else {
                    // A false result means the position lies past all attachments and images, so
                    // it must belong to a link.
                    boolean removeOk = removeImg(index, mJobAttachs, mJobImgs);
                    if (!removeOk) { // 要删除的是外链
                        // Subtracts the attachment and image counts to get a position among the
                        // links. For example, with 2 attachments, 1 image and 3 saved links, index
                        // 4 gives linkIndex 1, which removes the second saved link. Index 7 gives linkIndex 4,
                        // which removes the second new link (4 - 3 = 1).
                        int linkIndex = index - (Collections.isEmpty(mJobAttachs) ? 0 : mJobAttachs.size()) -
                                (Collections.isEmpty(mJobImgs) ? 0 : mJobImgs.size());
                        if (linkIndex >= 0) {
                            // Saved links fill the first link positions and new links follow them;
                            // a link index beyond both lists removes nothing.
                            if (Collections.isNotEmpty(mBeforeLinks)) {
                                if (linkIndex < mBeforeLinks.size()) {
                                    mBeforeLinks.remove(linkIndex);
                                } else if(linkIndex - mBeforeLinks.size() < mNewPages.size()){
                                    mNewPages.remove(linkIndex - mBeforeLinks.size());
                                }
                            } else {
                                if(linkIndex < mNewPages.size()){
                                    mNewPages.remove(linkIndex);
                                }
                            }
                        }
                    }
                }
                // The file list is rebuilt even when nothing was removed, so the adapter always
                // reflects the lists.
                setRecyclerAttaches();
            }
        };
    }

    /**
     * Counts positions over attachments first and images second, and returns false when the index
     * is past both. With 3 attachments and 2 images, index 1 removes attachment 1, index 4 removes
     * image 4 - 3 = 1, and index 5 returns false. When the attachment list is null or empty, the
     * index applies directly to the images.
     */
    private boolean removeImg(int index, List<CertAttach> Attach, List<String> imgs) {
        if (Collections.isNotEmpty(Attach)) {
            if (index < Attach.size()) {
                Attach.remove(index);
            } else {
                if (index - Attach.size() < imgs.size()) {
                    imgs.remove(index - Attach.size());
                } else {
                    return false;
                }
            }
        } else {
            if (index < imgs.size()) {
                imgs.remove(index);
            } else {
                return false;
            }
        }
        return true;
    }

    private void setBeforeEdu(CertInfo eduCert) {
        if (eduCert != null) {
            Systems.setTxt(mTvSchool, eduCert.institution);
            Systems.setTxt(mTvMajor, eduCert.major);
            // The stored degree is turned into its display text; studentAction turns that text
            // back through Systems.getDegree.
            Systems.setTxt(mTvEducation, Systems.degree2Common(eduCert.degree));
            mStudentAttachs = eduCert.attachments;
            setRecyclerAttaches();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_job_header:
                // Clicking the tab that is already active does nothing. The flag is flipped before
                // setRecyclerAttaches because that method reads isStudent to pick the lists.
                if (!isStudent) {
                    break;
                }
                isStudent = false;
                showJobLayout();
                setRecyclerAttaches();
                break;
            case R.id.rl_student_header:
                if (isStudent) {
                    break;
                }
                isStudent = true;
                setRecyclerAttaches();
                showStudentLayout();
                break;
            case R.id.tv_company:
                startEditActivity(REQUEST_COMPANY, mTvCompany);
                break;
            case R.id.tv_duty:
                startEditActivity(REQUEST_DUTY, mTvDuty);
                break;
            case R.id.tv_year:
                // The work-year editor returns its text under "intent_result_edit_text", which the
                // REQUEST_YEAR branch reads.
                startActivityForResult(EditTxtActivity.intentFor(this, Systems.getTxt(mTvYear), EditTxtActivity.TYPE_WORK_YEAR), REQUEST_YEAR);
                break;
            case R.id.tv_industry:
                startActivityForResult(ChooseIndustryListActivity.intentFor(this, Systems.getTxt(mTvIndustry)), REQUEST_INDUSTRY);
                break;
            case R.id.tv_social:
                // Passes the current titles; the result replaces the whole list.
                startActivityForResult(AddCertSocialActivity.intentFor(this, mSocialList), REQUEST_SOCIAL);
                break;
            case R.id.btn_upload_file:
                // Both upload buttons open the same chooser; onImageChoose adds the picked file to
                // the list of whichever tab is active.
                chooseImgFile();
                break;
            case R.id.btn_submit_site: {
                // Opens a free-text editor for a proof link; a non-empty result is appended to
                // mNewPages.
                startActivityForResult(EditTxtActivity.intentFor(this, "证明网站", null, null), REQUEST_LINK);
                break;
            }
            case R.id.tv_school:
                startEditActivity(REQUEST_SCHOOL, mTvSchool);
                break;
            case R.id.tv_education:
                showChooseEducation();
                break;
            case R.id.tv_major:
                startEditActivity(REQUEST_MAJOR, mTvMajor);
                break;
            case R.id.btn_school_upload:
                chooseImgFile();
                break;
            case R.id.btn_next:
                nextStep();
                break;
            // hiv_left is the header's back control, which initHeader wires to this listener.
            case R.id.hiv_left:
                finish();
                break;
        }
        // The click is reported for analytics after handling, for every view id including
        // unmatched ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stops on the first failed check. In expert-guide mode with cert info loaded, an already
     * approved cert on the current tab triggers a prompt: the negative button resubmits through
     * afterNextJudge, and the positive button skips the upload and calls expertNext directly. In
     * every other case the form is submitted.
     */
    private void nextStep() {
        if (!checkValid()) {
            return;
        }
        // --------------------专家开通--------业务计费-----于此处分岔-----------------
        if (openType == Constants.EXPERT_GUIDE && mCertTotalInfo != null) {
            // 判断当前这项认证（教育认证 / 职场认证）是否已经通过
            if (isStudent) {
                // The flag is written before the approval check, so it is set for every education
                // submit in this mode, whatever the dialog choice.
                ExpertSpUtil.putBoolean("sp_edu_cert_or_pass", true);
            }
            // Approved means the status equals "APPROVED" exactly; a missing cert or a null status
            // counts as not approved.
            boolean careerPass = mCertTotalInfo.careerCert != null && TextUtils.equals(mCertTotalInfo.careerCert.status, "APPROVED");
            boolean eduPass = mCertTotalInfo.eduCert != null && TextUtils.equals(mCertTotalInfo.eduCert.status, "APPROVED");
            String msg = null;
            if (isStudent && eduPass) { // 教育认证
                msg = "目前已经通过教育认证，是否再次提交认证申请";
            }
            if (!isStudent && careerPass) { // 目前已经通过职场认证
                msg = "目前已经通过职场认证，是否再次提交认证申请";
            }
            if (msg != null) {
                new MaterialDialog.Builder(this).negativeText("重新申请").negativeColor(Color.parseColor("#248bd2")).positiveText("直接跳过").content(msg).positiveColor
                        (Color.parseColor(
                        "#999999"))
                        .contentGravity(GravityEnum.CENTER)
                        .contentColor(Color.parseColor("#666666"))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                expertNext();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        afterNextJudge();
                    }
                }).build().show();
                // Returns so that any submission waits for a dialog button; closing the dialog
                // without a choice does nothing further.
                return;
            }
        }
        // --------------------专家开通--------业务计费-----于此处分岔-----------------
        afterNextJudge();
    }


    private void afterNextJudge() {
        // Shows the waiting dialog, then compresses the current tab's image paths; the submit
        // action is passed to ImgUtil.compressAndAction.
        DialogUtil.showWaittingDialog(this);
        if (isStudent) {
            ImgUtil.compressAndAction(mStudentImgs, studentAction());
        } else {
            ImgUtil.compressAndAction(mJobImgs, jobAction());
        }
    }


    private void chooseImgFile() {
        // The path is stored before the chooser opens because the camera branch of
        // onActivityResult looks for the photo at mCameraPath.
        File file = FileUtil.createTimeStampFile();
        mCameraPath = file.getAbsolutePath();
        ImageChooseDialog.newInstance(file.getAbsolutePath())
                .show(getSupportFragmentManager(), TAG_IMGS);
    }

    /**
     * Sends the career form. Text fields are converted to RequestBody values; level is always an
     * empty string. Linkages merge saved and new links, and attachmentIds lists only the server
     * attachments still present, so deleted ones drop out. New images go up as "attachments"
     * parts.
     */
    private Action0 jobAction() {
        return new Action0() {
            @Override
            public void call() {
                mReqMap = new HashMap<>();
                mReqMap.put("workUnit", getReqFromTv(mTvCompany));
                mReqMap.put("allowPublic", Systems.bool2ReqBody(mSbPublic.isChecked()));
                mReqMap.put("duty", getReqFromTv(mTvDuty));
                mReqMap.put("level", Systems.str2ReqBody(""));
                mReqMap.put("workAge", getReqFromTv(mTvYear));
                mReqMap.put("vocation", getReqFromTv(mTvIndustry));
                mReqMap.put("linkages", JslUtils.linkPage2ReqBody(mBeforeLinks, mNewPages));
                mReqMap.put("attachmentIds", JslUtils.attachments2ReqBody(mJobAttachs));
                mReqMap.put("socialTitles", JslUtils.listStr2ReqBody(mSocialList));
                mApi.certCareer(JslApplicationLike.me().getUserId(), mReqMap, JslUtils.getImageBody(mJobImgs, "attachments"))
                        .compose(new ApiTransform<ObjResponse>(CertCareerActivity.this))
                        .filter(lifecycleFilter())
                        .subscribe(new HttpObserver<ObjResponse>() {
                            @Override
                            public void onNext(ObjResponse objResponse) {
                                super.onNext(objResponse);
                                onUploadSuccess();
                            }
                        });
            }
        };
    }

    /**
     * Sends the education form, with onStudy always set to true. The degree is mapped from its
     * display text; new images go up as "attachments" parts. On success it follows the same path
     * as the career form.
     */
    private Action0 studentAction() {
        return new Action0() {
            @Override
            public void call() {
                mReqMap = new HashMap<>();
                mReqMap.put("institution", getReqFromTv(mTvSchool));
                mReqMap.put("onStudy", Systems.bool2ReqBody(true));
                mReqMap.put("degree", Systems.str2ReqBody(Systems.getDegree(Systems.getTxt(mTvEducation))));
                mReqMap.put("major", getReqFromTv(mTvMajor));
                mReqMap.put("attachmentIds", JslUtils.attachments2ReqBody(mStudentAttachs));
                mApi.certEducation(JslApplicationLike.me().getUserId(), mReqMap, JslUtils.getImageBody(mStudentImgs, "attachments"))
                        .compose(new ApiTransform<ObjResponse>(CertCareerActivity.this)).filter(lifecycleFilter())
                        .subscribe(new HttpObserver<ObjResponse>() {
                            @Override
                            public void onNext(ObjResponse objResponse) {
                                super.onNext(objResponse);
                                onUploadSuccess();
                            }
                        });
            }
        };
    }

    private RequestBody getReqFromTv(TextView tv) {
        return Systems.str2ReqBody(Systems.getTxt(tv));
    }

    /**
     * Checks only the current tab, field by field in screen order, and stops at the first empty
     * one with a toast. As proof, the student form needs at least one attachment or image; the job
     * form accepts any attachment, image, saved link or new link.
     */
    private boolean checkValid() {
        if (isStudent) {
            if (checkTxtEmpty(mTvSchool)) {
                ToastInstance.ShowText("请输入学校");
                return false;
            }
            if (checkTxtEmpty(mTvMajor)) {
                ToastInstance.ShowText("请输入专业");
                return false;
            }
            if (checkTxtEmpty(mTvEducation)) {
                ToastInstance.ShowText("请选择在读学历");
                return false;
            }
            if (Collections.isEmpty(mStudentAttachs) && Collections.isEmpty(mStudentImgs)) {
                ToastInstance.ShowText("请完善证明材料");
                return false;
            }
        } else {
            if (checkTxtEmpty(mTvCompany)) {
                ToastInstance.ShowText("请输入在职单位");
                return false;
            }
            if (checkTxtEmpty(mTvDuty)) {
                ToastInstance.ShowText("请输入职位");
                return false;
            }
            if (checkTxtEmpty(mTvYear)) {
                ToastInstance.ShowText("请输入工作年限");
                return false;
            }
            if (checkTxtEmpty(mTvIndustry)) {
                ToastInstance.ShowText("请输入行业");
                return false;
            }
            if (Collections.isEmpty(mJobAttachs) && Collections.isEmpty(mJobImgs)
                    && Collections.isEmpty(mBeforeLinks) && Collections.isEmpty(mNewPages)) {
                ToastInstance.ShowText("请完善证明材料");
                return false;
            }

        }
        return true;
    }

    private void onUploadSuccess() {
        // In single-type mode the activity reports RESULT_OK to its caller and closes. Only
        // combined mode continues to a follow-up screen.
        if (mCertType != TYPE_CERT_ALL) {
            ToastInstance.ShowText("资料上传成功，请等待审核");
            setResult(RESULT_OK);
            finish();
            return;
        }
        // CertSuccessActivity receives 2 for education and 1 for career.
        int certType = isStudent ? 2 : 1;
        // The QA, project and reopen-QA types open the paid-business screen. EXPERT_GUIDE requests
        // expert certification. Other open types just close.
        if (openType != Constants.OPEN_NORMAL) {
            switch (openType) {
                case Constants.OPEN_TYPE_QA:
                case Constants.OPEN_TYPE_PROJECT:
                case Constants.REOPEN_TYPE_QA:
                    startActivity(OpenPaidBusinessActivity.intentFor(this, openType, null, 0.0F, null));
                    break;
                case Constants.EXPERT_GUIDE: {
                    expertNext();
                    break;
                }
            }
        } else {
            startActivity(CertSuccessActivity.intentFor(this, certType));
        }
        finish();
    }

    /**
     * Requests expert certification for the current user and opens the expert apply success screen
     * when the request succeeds.
     */
    private void expertNext() {
        RetrofitUtil.getApi().certExpert(JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        startActivity(ExpertApplySuccessActivity.intentFor(CertCareerActivity.this));
                    }
                });
    }

    private boolean checkTxtEmpty(TextView tv) {
        // True for null or empty text; whitespace-only text counts as filled.
        return TextUtils.isEmpty(tv.getText());
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_cert_career;
    }

    /**
     * The request code doubles as the result route.
     */
    public void startEditActivity(int type, TextView textView) {
        // Any code other than school, major or company, REQUEST_DUTY included, opens the duty
        // editor.
        int editType = EditHintsActivity.TYPE_DUTY;
        switch (type) {
            case REQUEST_SCHOOL:
                editType = EditHintsActivity.TYPE_SCHOOL;
                break;
            case REQUEST_MAJOR:
                editType = EditHintsActivity.TYPE_MAJOR;
                break;
            case REQUEST_COMPANY:
                editType = EditHintsActivity.TYPE_COMPANY;
                break;
        }
        startActivityForResult(EditHintsActivity.intentFor(this, editType, Systems.getTxt(textView)), type);
    }


    private void showChooseEducation() {
        // If the dialog is already showing, nothing happens; otherwise an existing dialog is shown
        // again, keeping its instance and choices.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (mDialog != null) {
            mDialog.show();
            return;
        }
        mDialog = new BottomItemDialog(this, chooseClick(), mEducationTitles);
        mDialog.show();
    }


    private Action1<String> chooseClick() {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                // An empty selection closes the dialog but leaves the current education text
                // unchanged.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (!TextUtils.isEmpty(s)) {
                    mTvEducation.setText(s);
                }
            }
        };
    }


    /**
     * Highlights the active header, clears the other header's background and swaps which form is
     * visible; showStudentLayout mirrors it.
     */
    private void showJobLayout() {
        mRlJobHeader.setBackgroundResource(R.drawable.bg_cert_career_header);
        mRlStudentHeader.setBackground(null);
        mLlJob.setVisibility(View.VISIBLE);
        mLlStudent.setVisibility(View.GONE);
    }

    private void showStudentLayout() {
        mRlStudentHeader.setBackgroundResource(R.drawable.bg_cert_career_header);
        mRlJobHeader.setBackground(null);
        mLlJob.setVisibility(View.GONE);
        mLlStudent.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target so a photo taken while the activity was destroyed can still be
        // matched on return.
        outState.putString("camera_path", mCameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only fills the path when it is unset, so a value already held in memory wins.
        if (mCameraPath == null) {
            mCameraPath = savedInstanceState.getString("camera_path");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled editor, are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SCHOOL:
                // getTxtFromResult returns "" for a null intent, which clears the field.
                mTvSchool.setText(getTxtFromResult(data, "hint_result"));
                break;
            case REQUEST_MAJOR:
                mTvMajor.setText(getTxtFromResult(data, "hint_result"));
                break;
            case REQUEST_COMPANY:
                mTvCompany.setText(getTxtFromResult(data, "hint_result"));
                break;
            case REQUEST_DUTY:
                mTvDuty.setText(getTxtFromResult(data, "hint_result"));
                break;
            case REQUEST_INDUSTRY:
                mTvIndustry.setText(getTxtFromResult(data, "intent_result_industry"));
                break;
            case REQUEST_LINK:
                String link = getTxtFromResult(data, "intent_result_edit_text");
                // Empty links are dropped; the link text fills both fields of the new LinksReq.
                if (!TextUtils.isEmpty(link)) {
                    mNewPages.add(new LinksReq(link, link));
                    setRecyclerAttaches();
                }
                break;
            case REQUEST_SOCIAL:
                String key = "intent_result_social_title";
                ArrayList<String> socialTitle = data.getStringArrayListExtra(key);
                // The list is replaced only when the result carries the extra.
                if (socialTitle != null) {
                    mSocialList = socialTitle;
                    setSocialTitles();
                }
                break;
            case REQUEST_YEAR:
                mTvYear.setText(getTxtFromResult(data, "intent_result_edit_text"));
                break;
            // 拍照返回
            case Constants.ImageReq.REQUEST_CAMERA:
                // The photo is added only when a file exists at the stored target path.
                if (mCameraPath != null && new File(mCameraPath).exists()) {
                    onImageChoose(mCameraPath);
                }
                break;
            // 相册选择返回
            case Constants.ImageReq.REQUEST_FILE:
                if (data != null) {
                    // The gallery URI is resolved to a file path by UriUtil before the existence
                    // check.
                    String albumPath = UriUtil.getPath(this, data.getData());
                    if (new File(albumPath).exists()) {
                        onImageChoose(albumPath);
                    }
                }
                break;
        }
    }

    private String getTxtFromResult(Intent data, String key) {
        // Returns the extra under key, or null when absent; only a null intent yields "".
        if (data != null) {
            return data.getStringExtra(key);
        }
        return "";
    }

    /**
     * Adds the path to the active tab's image list, hands that list and the path to
     * ImgUtil.compressImg and then rebuilds the file list.
     */
    private void onImageChoose(String path) {
        if (isStudent) {
            mStudentImgs.add(path);
            ImgUtil.compressImg(mStudentImgs, path);
        } else {
            mJobImgs.add(path);
            ImgUtil.compressImg(mJobImgs, path);
        }
        setRecyclerAttaches();
    }
}
