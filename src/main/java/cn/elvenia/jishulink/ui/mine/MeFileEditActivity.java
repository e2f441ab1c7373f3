/*
 * Shows the signed-in user's profile for editing, covering identity, education and career
 * certification, a good-at description, application and software skill labels, and a horizontal
 * strip of showcased works. initData fires four independent API requests whose callbacks each fill
 * only their own section, so they may complete in any order. Clicks open the matching editor with
 * startActivityForResult, and onActivityResult refetches or applies the returned data by request
 * code. The latest certification response (mCertTotalInfo) is shared state, read later by the
 * click handlers to choose between a confirm-then-edit path and a direct edit. EventBus
 * registration spans onCreate to onDestroy so base-info and skill change events can trigger
 * refetches.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ChangeBaseInfoEvent;
import cn.elvenia.jishulink.eventdto.ChangeSkillEvent;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.CertAttach;
import cn.elvenia.jishulink.model.entity.CertInfo;
import cn.elvenia.jishulink.model.entity.CertTotalInfo;
import cn.elvenia.jishulink.model.entity.ExpertCapabilitiesRet;
import cn.elvenia.jishulink.model.entity.LinkPage;
import cn.elvenia.jishulink.model.entity.ProductShow;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.cert.CertCareerActivity;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.ui.cert.dataholder.ItemCertFile;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.ui.info.WorkDetailActivity;
import cn.elvenia.jishulink.ui.info.WorkListActivity;
import cn.elvenia.jishulink.ui.mine.dataholder.ProductShowItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.misc.ToastInstance;

public class MeFileEditActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Request codes for the editors launched from onClick; they must stay distinct because
     * onActivityResult routes solely on them, and every certification-related editor reuses
     * CHANGE_CERT.
     */
    public static final int CHANGE_GOOD_AT = 2222;
    public static final int CHANGE_CAPABILITIES = 2223;
    public static final int ADD_WORKS = 2224;
    public static final int CHANGE_CERT = 2225;
    /**
     * Retrofit API used by every query method; each call is composed with ObjTransform and
     * filtered by lifecycleFilter before subscribing.
     */
    private JslApi mApi = RetrofitUtil.getApi();
    /**
     * Current user id, filled in initData before any query runs; every request in this activity is
     * made for this id.
     */
    private String userId;
    private HeadRelative mHeadRelative;
    private ImageView mIvAvatar;
    private TextView mTvName;
    /** 真实姓名 */
    private TextView mTvRealName;
    private TextView mTvAge;
    private TextView mTvLocation;
    /** 是否已认证 */
    private boolean mHasOneCert = false;

    private TextView mTvEduCerted;
    private TextView mTvSchool;
    private TextView mTvMajor;
    private TextView mTvPeriod;
    private RecyclerView mRcvStudent;
    private BaseSimpleAdapter<ItemCertFile> mStudentAdapter;

    private TextView mTvJobCerted;
    private TextView mTvDuty;
    private TextView mTvCompany;
    private TextView mTvYear;
    private TextView mTvSocial;
    private RecyclerView mRcvJob;
    private BaseSimpleAdapter<ItemCertFile> mJobAdapter;

    private TextView mTvGoodAt;

    private FlexboxLayout mFlexApp;
    private FlexboxLayout mFlexSoft;
    /**
     * Last capabilities response, kept even when null, and handed unchanged to the skill editor
     * from onClick.
     */
    private ExpertCapabilitiesRet mCapabilities;

    private RecyclerView mRcvProduct;
    private BaseSimpleAdapter<ProductShowItem> mProductAdapter;

    /**
     * Latest certification response, replaced on every queryCertInfo callback including with null;
     * avatarClick, eduEditClick and jobEditClick read it, so before the first response they treat
     * everything as not approved.
     */
    private CertTotalInfo mCertTotalInfo;

    /**
     * Cached user, first taken from the application and later replaced by queryBaseInfo;
     * setUserInfo reads it to show the city.
     */
    private BaseUserInfo mUserInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_file_edit;
    }

    /**
     * Builds a plain launch intent with no extras; everything shown is fetched for the signed-in
     * user.
     */
    public static Intent intentFor(Context context) {
        return new Intent(context, MeFileEditActivity.class);
    }

    /**
     * Needs the views from initViews to be assigned already, since the RecyclerViews found there
     * get their layout managers and adapters here.
     */
    @Override
    protected void initData() {
        mUserInfo = JslApplicationLike.me().getUser();
        userId = JslApplicationLike.me().getUserId();

        // Education and career certification files each get a vertical list with their own
        // adapter, so addAttachs can clear and refill one list without touching the other.
        mRcvStudent.setLayoutManager(new LinearLayoutManager(this));
        mStudentAdapter = new BaseSimpleAdapter<>(this);
        mRcvStudent.setAdapter(mStudentAdapter);

        mRcvJob.setLayoutManager(new LinearLayoutManager(this));
        mJobAdapter = new BaseSimpleAdapter<>(this);
        mRcvJob.setAdapter(mJobAdapter);

        // Works scroll horizontally; queryWorks rebuilds this adapter's contents on every
        // response.
        mRcvProduct.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mProductAdapter = new BaseSimpleAdapter<>(this);
        mRcvProduct.setAdapter(mProductAdapter);

        // 如果是机构
        if (JslApplicationLike.me().getUser().userType != null && JslApplicationLike.me().getUser().userType.equals("ORGANIZATION")) {
            // An organization account has no education, career or works sections, so those blocks
            // are hidden and two section headers are relabelled for organization content.
            findViewById(R.id.rl_job).setVisibility(View.GONE);
            findViewById(R.id.rl_edu).setVisibility(View.GONE);
            findViewById(R.id.rl_apply_result).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_good_at_hint)).setText("机构介绍");
            ((TextView) findViewById(R.id.tv_skill_hint)).setText("技术标签");
        }

        // The wait dialog is shown before the four requests start; each request updates only its
        // own section and none waits for another.
        DialogUtil.showWaittingDialog(this);
        queryCertInfo();
        queryGoodAtDesp();
        queryCapabilities();
        queryWorks();
    }

    /**
     * Runs only when a ChangeBaseInfoEvent arrives; a null response is ignored, otherwise the
     * result replaces both the local copy and the application-wide user before the view is
     * refreshed.
     */
    private void queryBaseInfo() {
        mApi.getBaseInfo(userId).compose(new ObjTransform<BaseUserInfo>(null)).filter(lifecycleFilter()).subscribe(new HttpObserver<BaseUserInfo>() {
            @Override
            public void onNext(BaseUserInfo baseUserInfo) {
                super.onNext(baseUserInfo);
                if (null != baseUserInfo) {
                    mUserInfo = baseUserInfo;
                    JslApplicationLike.me().setUser(baseUserInfo);
                    setUserInfo();
                }
            }
        });
    }

    /**
     * Updates just the location line from the cached user, hiding it when the city is empty;
     * setIdCertInfo also writes mTvLocation, so whichever runs last decides what is shown.
     */
    private void setUserInfo() {
        if (null == mUserInfo) return;

        if (TextUtils.isEmpty(mUserInfo.city)) {
            mTvLocation.setVisibility(View.GONE);
        } else {
            mTvLocation.setVisibility(View.VISIBLE);
            Systems.setTxt(mTvLocation, mUserInfo.city);
        }
    }

    /**
     * The response is stored before rendering, so even a null result resets mCertTotalInfo, while
     * setCertInfo then leaves the views as they were.
     */
    private void queryCertInfo() {
        mApi.getCertInfo(userId).compose(new ObjTransform<CertTotalInfo>(null)).filter(lifecycleFilter()).subscribe(new HttpObserver<CertTotalInfo>() {
            @Override
            public void onNext(CertTotalInfo certTotalInfo) {
                super.onNext(certTotalInfo);
                mCertTotalInfo = certTotalInfo;
                setCertInfo();
            }
        });
    }

    /**
     * Renders the identity, education and career sections from mCertTotalInfo in one pass.
     */
    private void setCertInfo() {
        if (mCertTotalInfo == null) {
            return;
        }
        // Must run before the education and career renderers, because setStatus reads mHasOneCert
        // to decide whether their "un-cert" entry is offered.
        setOneCerted();
        setIdCertInfo(mCertTotalInfo.idCert);
        setEduCertInfo(mCertTotalInfo.eduCert);
        setCareerCertInfo(mCertTotalInfo.careerCert);
    }

    /**
     * Sets the flag only when an identity certificate is present; with no identity certificate the
     * previous value is kept rather than reset to false.
     */
    private void setOneCerted() {
        if (mCertTotalInfo != null && mCertTotalInfo.idCert != null) {
            mHasOneCert = TextUtils.equals("APPROVED", mCertTotalInfo.idCert.status);
        }
    }

    /**
     * Fills the header from the identity certificate; a null certificate leaves the header
     * untouched.
     */
    private void setIdCertInfo(CertInfo idCert) {
        if (idCert == null) {
            return;
        }
        // An age of 0 means no age, so the line is hidden rather than rendering a zero.
        if (idCert.age == 0) {
            mTvAge.setVisibility(View.GONE);
        } else {
            mTvAge.setVisibility(View.VISIBLE);
            Systems.setTxt(mTvAge, getString(R.string.age_how, idCert.age));
        }

        // The avatar is loaded with a round crop from the certificate's avatar, the same value
        // avatarClick opens full size.
        PhotoLoader.displayRound(this, mIvAvatar, idCert.avatar);
        // The real name shows only when it is non-empty and the identity certificate is APPROVED;
        // an unapproved name is never displayed.
        if (!TextUtils.isEmpty(idCert.realName) && isCerted(idCert)) {
            Systems.setTxt(mTvRealName, "真实姓名：" + idCert.realName);
            mTvRealName.setVisibility(View.VISIBLE);
        } else {
            mTvRealName.setVisibility(View.GONE);
        }
        Systems.setTxt(mTvName, idCert.nickname);

        // Overwrites the location that setUserInfo may have set, using the certificate's city
        // instead.
        Systems.setTxtWithVisible(mTvLocation, idCert.city);
    }

    /**
     * Fills the education block; the approved badge is set before the null check so a null
     * certificate still hides it.
     */
    private void setEduCertInfo(CertInfo eduCert) {
        Systems.setVisible(mTvEduCerted, isCerted(eduCert));
        if (eduCert == null) {
            return;
        }
        Systems.setTxtWithVisible(mTvSchool, eduCert.institution);
        // Degree and major are joined with one space, skipping empty parts; a mapped degree "A"
        // and major "B" give "A B", a major alone gives just "B", and both empty give an empty
        // string.
        List<String> licenseNames = new ArrayList<>(2);
        String degree = Systems.degree2Common(eduCert.degree);
        if (!TextUtils.isEmpty(degree)) {
            licenseNames.add(degree);
        }
        String major = eduCert.major;
        if (!TextUtils.isEmpty(major)) {
            licenseNames.add(major);
        }
        Systems.setTxtWithVisible(mTvMajor, TextUtils.join(" ", licenseNames));
        // onStudy is treated as a flag: 0 hides the period line, and any other value shows the
        // fixed "currently studying" text.
        if (eduCert.onStudy == 0) {
            mTvPeriod.setVisibility(View.GONE);
        } else {
            mTvPeriod.setText("在读");
            mTvPeriod.setVisibility(View.VISIBLE);
        }

        // Replaces the education file list with this certificate's attachments.
        addAttachs(mStudentAdapter, eduCert.attachments);

        // The whole education block is hidden only when it has no institution, no degree or major
        // text, no attachments and onStudy is 0; any single one of these keeps it visible.
        boolean gone = TextUtils.isEmpty(eduCert.institution)
                && Collections.isEmpty(licenseNames)
                && Collections.isEmpty(eduCert.attachments)
                && eduCert.onStudy == 0;
        Systems.setVisible(findViewById(R.id.ll_edu), !gone);
        setStatus(eduCert.status, R.id.tv_edu_cert_ing, R.id.iv_edu_edit, R.id.tv_edu_un_cert);
    }

    /**
     * Fills the career block; as with education, the approved badge is updated before the null
     * check.
     */
    private void setCareerCertInfo(CertInfo careerCert) {
        Systems.setVisible(mTvJobCerted, isCerted(careerCert));
        if (careerCert == null) {
            return;
        }
        Systems.setTxtWithVisible(mTvDuty, careerCert.duty);
        Systems.setTxtWithVisible(mTvCompany, careerCert.workUnit);
        // Vocation and work age are joined with a space, and an age of 0 is left out; vocation
        // "Design" with age 5 shows "Design 5年", age 0 alone hides the line.
        List<String> ageInfos = new ArrayList<>(2);
        if (!TextUtils.isEmpty(careerCert.vocation)) {
            ageInfos.add(careerCert.vocation);
        }
        if (careerCert.workAge != 0) {
            ageInfos.add(careerCert.workAge + "年");
        }
        if (Collections.isNotEmpty(ageInfos)) {
            mTvYear.setText(TextUtils.join(" ", ageInfos));
            mTvYear.setVisibility(View.VISIBLE);
        } else {
            mTvYear.setVisibility(View.GONE);
        }

        // Social titles are shown space-joined on one line, or the line is hidden when the list is
        // null or empty.
        ArrayList<String> socialTitle = careerCert.socialTitle;
        if (Collections.isNotEmpty(socialTitle)) {
            mTvSocial.setText(TextUtils.join(" ", socialTitle));
            mTvSocial.setVisibility(View.VISIBLE);
        } else {
            mTvSocial.setVisibility(View.GONE);
        }

        // addAttachs clears the job adapter, so it must run before the link pages are appended;
        // reversing the order would wipe the links.
        addAttachs(mJobAdapter, careerCert.attachments);

        // 每个链接作为一条文件项追加
        List<LinkPage> linkPages = careerCert.linkPages;
        if (Collections.isNotEmpty(linkPages)) {
            for (LinkPage linkPage : linkPages) {
                mJobAdapter.addData(new ItemCertFile(linkPage.linkage, linkPage.linkage, Constants.CertFileType.LINK, null));
            }
        }
        // The job file list is shown when it holds at least one attachment or link after both
        // passes.
        Systems.setVisible(mRcvJob, Collections.isNotEmpty(mJobAdapter.getDatas()));

        // The career info block is hidden only when every text field, the work age, the social
        // titles and the link pages are all empty; attachments are not part of this test.
        boolean empty = TextUtils.isEmpty(careerCert.duty)
                && TextUtils.isEmpty(careerCert.workUnit)
                && TextUtils.isEmpty(careerCert.vocation)
                && careerCert.workAge == 0
                && Collections.isEmpty(socialTitle)
                && Collections.isEmpty(careerCert.linkPages);
        Systems.setVisible(findViewById(R.id.ll_job_info), !empty);

        // Shows the status labels and edit button for the career section using the same rules as
        // education.
        setStatus(careerCert.status, R.id.tv_job_cert_ing, R.id.iv_job_edit, R.id.tv_job_un_cert);
    }

    /**
     * Maps a certification status to the visibility of three views: the in-progress label, the
     * edit button and the un-cert entry. An empty or null status hides all three.
     */
    private void setStatus(String status, int ingIdRes, int editIdRes, int unCertedIdRes) {
        if (TextUtils.isEmpty(status)) {
            setResIdVisibility(ingIdRes, View.GONE);
            setResIdVisibility(editIdRes, View.GONE);
            setResIdVisibility(unCertedIdRes, View.GONE);
            return;
        }
        // Status values outside the four listed cases fall through the switch and leave all three
        // views as they were.
        switch (status) {
            case "APPLIED":
                setResIdVisibility(ingIdRes, View.VISIBLE);
                setResIdVisibility(editIdRes, View.GONE);
                setResIdVisibility(unCertedIdRes, View.GONE);
                break;
            case "UNSPECIFIED":
            case "REJECTED":
                setResIdVisibility(ingIdRes, View.GONE);
                setResIdVisibility(editIdRes, View.VISIBLE);
                // For a rejected or unspecified status, the un-cert entry is offered only when the
                // identity certificate is APPROVED, as computed by setOneCerted.
                if (mHasOneCert) {
                    setResIdVisibility(unCertedIdRes, View.VISIBLE);
                } else {
                    setResIdVisibility(unCertedIdRes, View.GONE);
                }
                break;
            case "APPROVED":
                setResIdVisibility(ingIdRes, View.GONE);
                setResIdVisibility(editIdRes, View.VISIBLE);
                setResIdVisibility(unCertedIdRes, View.GONE);
                break;
        }
    }

    /**
     * Rebuilds an adapter from certificate attachments: it clears first, so calling it again
     * replaces the list rather than adding duplicates.
     */
    private void addAttachs(BaseSimpleAdapter adapter, List<CertAttach> attachments) {
        adapter.clearDatas();
        if (Collections.isNotEmpty(attachments)) {
            for (CertAttach attachment : attachments) {
                if (null != attachment) {
                    // Any media type containing "pdf" is shown as a PDF entry; a null or other
                    // type is shown as an image.
                    boolean isPdf = attachment.mediaType != null && attachment.mediaType.contains("pdf");
                    adapter.addData(new ItemCertFile(attachment.localKey, attachment.filename, isPdf ? Constants.CertFileType.PDF : Constants.CertFileType.IMAGE, null));
                }
            }
        }
        // A single full refresh after the rebuild, which also covers the cleared case when the
        // list is null or empty.
        adapter.notifyDataSetChanged();
    }

    /**
     * A certificate counts as certified only when it is non-null and its status is exactly
     * "APPROVED".
     */
    private boolean isCerted(CertInfo certInfo) {
        return certInfo != null && TextUtils.equals(certInfo.status, "APPROVED");
    }

    /**
     * Passes the current user id for both arguments; the result text goes straight to setGoodAtTv.
     */
    private void queryGoodAtDesp() {
        mApi.getGoodAtDesp(userId, userId).compose(new ObjTransform<String>(null)).filter(lifecycleFilter()).subscribe(new HttpObserver<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                setGoodAtTv(s);
            }
        });
    }

    /**
     * Hides the good-at line for a null or empty description; onClick later hands this view's text
     * to the editor as the starting value.
     */
    private void setGoodAtTv(String goodAt) {
        if (TextUtils.isEmpty(goodAt)) {
            mTvGoodAt.setVisibility(View.GONE);
            return;
        }
        mTvGoodAt.setVisibility(View.VISIBLE);
        mTvGoodAt.setText(goodAt);
    }

    /**
     * Also re-run by onSkillEvent, so skill changes made elsewhere show up here.
     */
    private void queryCapabilities() {
        mApi.getCapabilities(userId).compose(new ObjTransform<ExpertCapabilitiesRet>(null)).filter(lifecycleFilter()).subscribe(new HttpObserver<ExpertCapabilitiesRet>() {
            @Override
            public void onNext(ExpertCapabilitiesRet expertCapabilitiesRet) {
                super.onNext(expertCapabilitiesRet);
                setCapabilities(expertCapabilitiesRet);
            }
        });
    }

    /**
     * Stores the result even when null, then rebuilds the application and software label rows;
     * each row is hidden when its list is null or empty.
     */
    private void setCapabilities(ExpertCapabilitiesRet capabilities) {
        mCapabilities = capabilities;
        if (capabilities == null) {
            return;
        }
        ArrayList<Tpoint> applyOrients = capabilities.applyOrients;
        if (Collections.isNotEmpty(applyOrients)) {
            setResIdVisibility(R.id.ll_application, View.VISIBLE);
            addSkillLabel(mFlexApp, applyOrients);
        } else {
            setResIdVisibility(R.id.ll_application, View.GONE);
        }
        ArrayList<Tpoint> softUseds = capabilities.softUseds;
        if (Collections.isNotEmpty(softUseds)) {
            setResIdVisibility(R.id.ll_software, View.VISIBLE);
            addSkillLabel(mFlexSoft, softUseds);
        } else {
            setResIdVisibility(R.id.ll_software, View.GONE);
        }
    }

    /**
     * Removes existing labels first so repeated calls replace the row instead of appending, then
     * adds one label per Tpoint name in list order.
     */
    private void addSkillLabel(FlexboxLayout flexboxLayout, List<Tpoint> tpoints) {
        flexboxLayout.removeAllViews();
        for (Tpoint tpoint : tpoints) {
            flexboxLayout.addView(FlexViewUtils.getMySkillLabel(this, tpoint.name, null));
        }
    }

    /**
     * Rebuilds the works strip on each response: clear, add one item per work, then show or hide
     * the list and refresh once at the end.
     */
    private void queryWorks() {
        mApi.getProductShow(userId).compose(new ObjTransform<List<ProductShow>>(null)).filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<ProductShow>>() {
                    @Override
                    public void onNext(List<ProductShow> products) {
                        super.onNext(products);
                        mProductAdapter.clearDatas();
                        if (Collections.isNotEmpty(products)) {
                            for (ProductShow product : products) {
                                // Each item gets its own delete and detail callbacks, which work
                                // on this activity's adapter and context.
                                mProductAdapter.addData(new ProductShowItem(product, delWork(), detailWork()));
                            }
                            mRcvProduct.setVisibility(View.VISIBLE);
                        } else {
                            mRcvProduct.setVisibility(View.GONE);
                        }
                        mProductAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Removes a work from the strip by adapter position; a position below 0 or at or beyond the
     * current size is ignored, so a stale index after a refresh cannot go out of range.
     */
    private Action1<Integer> delWork() {
        return new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer < 0 || integer >= mProductAdapter.size()) {
                    return;
                }
                // The item is removed from the data before notifyItemRemoved so the adapter's
                // count already matches when the list animates.
                mProductAdapter.removeData(integer);
                mProductAdapter.notifyItemRemoved(integer);
            }
        };
    }

    /**
     * Opens the detail screen for the clicked work; it uses startActivity, so returning from it
     * triggers no refetch.
     */
    private Action1<ProductShow> detailWork() {
        return new Action1<ProductShow>() {
            @Override
            public void call(ProductShow productShow) {
                startActivity(WorkDetailActivity.intentFor(MeFileEditActivity.this, productShow));
            }
        };
    }

    /**
     * Finds every view that initData, the renderers and the click handlers use; those methods rely
     * on these fields being set.
     */
    @Override
    protected void initViews() {
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvRealName = (TextView) findViewById(R.id.tv_real_name);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mTvLocation = (TextView) findViewById(R.id.tv_location);

        mTvEduCerted = (TextView) findViewById(R.id.tv_edu_certed);
        mTvSchool = (TextView) findViewById(R.id.tv_school);
        mTvMajor = (TextView) findViewById(R.id.tv_major);
        mTvPeriod = (TextView) findViewById(R.id.tv_period);
        mRcvStudent = (RecyclerView) findViewById(R.id.rcv_student);

        mTvJobCerted = (TextView) findViewById(R.id.tv_job_certed);
        mTvDuty = (TextView) findViewById(R.id.tv_duty);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvYear = (TextView) findViewById(R.id.tv_year);
        mTvSocial = (TextView) findViewById(R.id.tv_social);
        mRcvJob = (RecyclerView) findViewById(R.id.rcv_job);

        mTvGoodAt = (TextView) findViewById(R.id.tv_good_at);

        mFlexApp = (FlexboxLayout) findViewById(R.id.flex_application);
        mFlexSoft = (FlexboxLayout) findViewById(R.id.flex_software);

        mRcvProduct = (RecyclerView) findViewById(R.id.rcv_product);
    }

    /**
     * Left-button clicks on the header go to this activity's onClick.
     */
    @Override
    protected void initHeader() {
        mHeadRelative = (HeadRelative) findViewById(R.id.header_layout);
        mHeadRelative.setLeftListener(this);
        mHeadRelative.setCenterTxt("编辑资料");
    }

    /**
     * Routes the section headers and edit icons to onClick, then sets up the organization row
     * separately from the profile's organization certification status.
     */
    @Override
    protected void initListeners() {
        mIvAvatar.setOnClickListener(this);
        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.iv_edu_edit).setOnClickListener(this);
        findViewById(R.id.iv_job_edit).setOnClickListener(this);
        findViewById(R.id.iv_good_at_edit).setOnClickListener(this);
        findViewById(R.id.iv_skill_edit).setOnClickListener(this);
        findViewById(R.id.iv_result_add).setOnClickListener(this);
        findViewById(R.id.tv_edu_un_cert).setOnClickListener(this);
        findViewById(R.id.tv_job_un_cert).setOnClickListener(this);
        findViewById(R.id.fl_preview).setOnClickListener(this);
        findViewById(R.id.tv_product_more).setOnClickListener(this);

        findViewById(R.id.rl_job_header).setOnClickListener(this);
        findViewById(R.id.rl_edu_header).setOnClickListener(this);
        findViewById(R.id.rl_good_at_header).setOnClickListener(this);
        findViewById(R.id.rl_skill_header).setOnClickListener(this);
        findViewById(R.id.rl_result_header).setOnClickListener(this);
        // With no organization status, only the click handler is set and the three status labels
        // keep their layout defaults.
        if (JslUtils.getProfile().organizationCert != null) {
            switch (JslUtils.getProfile().organizationCert) {
                // While the application is pending, the row shows the in-progress label and
                // clicking only shows a toast instead of opening the organization screen.
                case "APPLIED":
                    findViewById(R.id.tv_organization_cert_ing).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_organization_un_cert).setVisibility(View.GONE);
                    findViewById(R.id.tv_organization_certed).setVisibility(View.GONE);
                    findViewById(R.id.rl_organization).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            ToastInstance.ShowText("认证中");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                // When approved, the certified label is shown and the un-cert label hidden; the
                // in-progress label is not touched here.
                case "APPROVED":
                    findViewById(R.id.tv_organization_un_cert).setVisibility(View.GONE);
                    findViewById(R.id.tv_organization_certed).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_organization).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            ProveOrganizeActivity.instance(MeFileEditActivity.this);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                // Any other status shows the un-cert label and opens the organization screen on
                // click.
                default:
                    findViewById(R.id.tv_organization_certed).setVisibility(View.GONE);
                    findViewById(R.id.tv_organization_un_cert).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_organization).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            ProveOrganizeActivity.instance(MeFileEditActivity.this);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
            }
        } else {
            // Same click behaviour as the default case.
            findViewById(R.id.rl_organization).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ProveOrganizeActivity.instance(MeFileEditActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Single click handler for every view registered in initListeners and the header; each case
     * opens an editor, a viewer or finishes, and the analytics call after the switch runs for
     * every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_job_edit:
            case R.id.rl_job_header:
                jobEditClick();
                break;
            case R.id.rl_head:
                // The confirmation is shown only for an organization account whose organization
                // certification is APPROVED; confirming opens the basic-info editor and cancelling
                // just closes the dialog.
                if (JslApplicationLike.me().getUser().userType != null && JslApplicationLike.me().getUser().userType.equals("ORGANIZATION")
                        && JslUtils.getProfile().organizationCert != null && JslUtils.getProfile().organizationCert.equals("APPROVED")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("注意").setCancelable(false);
                    builder.setMessage("已认证信息修改后需重新审核\n是否确定修改");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(EditBasicInfoActivity.intentFor(MeFileEditActivity.this), CHANGE_CERT);
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    builder.show();
                } else {
                    // Any other account opens the basic-info editor directly; both paths use
                    // CHANGE_CERT so the certification data is refetched on success.
                    startActivityForResult(EditBasicInfoActivity.intentFor(this), CHANGE_CERT);
                }
                break;
            case R.id.iv_avatar:
                avatarClick();
                break;
            case R.id.hiv_left:
                finish();
                break;
            case R.id.tv_job_un_cert:
                // The un-cert entry goes straight to career certification, without the
                // confirmation that jobEditClick shows for approved data.
                startActivityForResult(CertCareerActivity.intentFor(this, CertCareerActivity.TYPE_CERT_CAREER, Constants.OPEN_NORMAL), CHANGE_CERT);
                break;
            case R.id.rl_edu_header:
            case R.id.iv_edu_edit:
                eduEditClick();
                break;
            case R.id.tv_edu_un_cert:
                startActivityForResult(EditHighEducationActivity.intentFor(this, EditHighEducationActivity.TYPE_CERT), CHANGE_CERT);
                break;
            case R.id.rl_good_at_header:
            case R.id.iv_good_at_edit:
                // The current good-at text is passed in as the starting value; a successful result
                // is handled under CHANGE_GOOD_AT.
                startActivityForResult(EditGoodAtFieldActivity.intentFor(this, Systems.getTxt(mTvGoodAt), EditGoodAtFieldActivity.TYPE_NORMAL), CHANGE_GOOD_AT);
                break;
            case R.id.rl_skill_header:
            case R.id.iv_skill_edit:
                // The last capabilities response is passed to the editor as is, possibly null
                // before the first response.
                startActivityForResult(SkillLabelDetailActivity.intentFor(this, mCapabilities), CHANGE_CAPABILITIES);
                break;
            case R.id.rl_result_header:
            case R.id.iv_result_add:
                // Opens the product editor with null; on success the works strip is refetched
                // under ADD_WORKS.
                startActivityForResult(EditProductActivity.intentFor(this, null), ADD_WORKS);
                break;
            case R.id.tv_product_more:
                startActivity(WorkListActivity.intentFor(MeFileEditActivity.this, JslApplicationLike.me().getUserId()));
                break;
            case R.id.fl_preview:
                startActivity(OtherFileActivity.intentFor(MeFileEditActivity.this, JslApplicationLike.me().getUserId()));
                break;
            default:
        }
        // Runs after the switch for every click, including unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the full-size avatar only when the certification data has a non-empty identity avatar;
     * otherwise the click does nothing.
     */
    private void avatarClick() {
        if (mCertTotalInfo == null || mCertTotalInfo.idCert == null || TextUtils.isEmpty(mCertTotalInfo.idCert.avatar)) {
            return;
        }
        startActivity(BigImageActivity.intentFor(this, mCertTotalInfo.idCert.avatar));
    }

    /**
     * Approved data reopens the editor in TYPE_CERT mode; unapproved data uses TYPE_EDIT.
     */
    private void eduEditClick() {
        // Approved education needs confirmation and then opens the editor. Unapproved
        // education opens it directly.
        if (mCertTotalInfo != null && isCerted(mCertTotalInfo.eduCert)) {
            showCertedChangeDialog(new Action0() {
                @Override
                public void call() {
                    startActivityForResult(EditHighEducationActivity.intentFor(MeFileEditActivity.this, EditHighEducationActivity.TYPE_CERT), CHANGE_CERT);
                }
            });
        } else {
            startActivityForResult(EditHighEducationActivity.intentFor(this, EditHighEducationActivity.TYPE_EDIT), CHANGE_CERT);
        }
    }

    /**
     * Approved career data goes through confirmation to the career certification screen; otherwise
     * the plain job editor opens with no dialog.
     */
    private void jobEditClick() {
        if (mCertTotalInfo != null && isCerted(mCertTotalInfo.careerCert)) {
            showCertedChangeDialog(new Action0() {
                @Override
                public void call() {
                    startActivityForResult(CertCareerActivity.intentFor(MeFileEditActivity.this, CertCareerActivity.TYPE_CERT_CAREER, Constants.OPEN_NORMAL), CHANGE_CERT);
                }
            });
        } else {
            startActivityForResult(EditBaseJobActivity.intentFor(this), CHANGE_CERT);
        }
    }

    /**
     * Shows a confirm dialog warning that approved data must be reviewed again; the action runs
     * only when the user confirms.
     */
    private void showCertedChangeDialog(Action0 action) {
        DialogHelper.showMaterialCommon(this, "已认证信息修改后需重新审核\n是否确定修改", null, action);
    }

    /**
     * The id must exist in the inflated layout, since the found view is used without a null check.
     */
    private void setResIdVisibility(int id, int visibility) {
        View view = findViewById(id);
        view.setVisibility(visibility);
    }

    /**
     * Registers after super.onCreate and stays registered until onDestroy, so events that arrive
     * while the activity is in the background still trigger refetches.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Delivered on the main thread; refetches the base info, which updates the cached user and the
     * location line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeBaseInfoEvent changeHeadEvent) {
        queryBaseInfo();
    }

    /**
     * Delivered on the main thread; refetches capabilities so both label rows are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillEvent(ChangeSkillEvent changeSkillEvent) {
        queryCapabilities();
    }

    /**
     * Handles editor results by request code; anything other than RESULT_OK is ignored, so
     * cancelling an editor leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHANGE_GOOD_AT:
                if (null != data) {
                    // The returned description is shown at once, and the request that follows then
                    // replaces it with the stored value.
                    setGoodAtTv(data.getStringExtra("intent_result_good_at_description"));
                    queryGoodAtDesp();
                }
                break;
            case CHANGE_CAPABILITIES:
                if (null != data) {
                    // The returned capabilities are applied directly without a new request; a
                    // missing extra leaves the current labels in place.
                    ExpertCapabilitiesRet capabilities = data.getParcelableExtra("intent_result_capabilities");
                    if (null != capabilities) {
                        setCapabilities(capabilities);
                    }
                }
                break;
            case ADD_WORKS:
                // The result data is ignored; the whole works list is fetched again.
                queryWorks();
                break;
            case CHANGE_CERT:
                // Every certification-related editor returns under this code, so identity,
                // education and career are all re-rendered from one fresh response.
                queryCertInfo();
                break;
        }
    }
}
