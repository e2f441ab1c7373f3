/*
 * Shows the user's two paid services, paid Q&A and paid project cooperation, each with its audit
 * status, price, description, rating, order count and an on/off switch, and lets the user apply,
 * reapply, view details or toggle them. loadData starts three independent requests: project and
 * Q&A results are stored in mPayProject and mPayAnswer and drawn by setProjectShow and setQaShow,
 * and certification progress is cached in mCertProgress. The apply buttons go through
 * queryCertProgress and doOpen, which either open the application screen or a dialog leading to
 * the first missing profile step. Each switch flip asks for confirmation, then calls the open or
 * close API, and flips itself back on cancel or error. A ChangePaidBusinessEvent replaces either
 * cached entity and redraws it; the EventBus registration made in loadData is removed in
 * onDestroy.
 */
package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ChangePaidBusinessEvent;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.model.entity.Counter;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.cert.CertCareerActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.kyleduo.switchbutton.SwitchButton;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.misc.ToastInstance;

public class BusinessInfoActivity extends BaseLayoutActivity implements View.OnClickListener{

    /**
     * Audit codes compared against PayAnswer.auditStatus and PayProject.status; AUDIT_NO is a
     * local value used only to hide the status label when nothing has been applied for.
     */
    public static final int AUDIT_PASS = 1;
    public static final int AUDIT_FAIL = 2;
    public static final int AUDIT_NO = -1;
    /**
     * Passed to queryCertProgress to mean "fetch and cache only, open nothing"; it shares the
     * value 0 with AUDIT_ING but the two are used in unrelated places.
     */
    public static final int PROGRESS_BEFORE = 0;
    /**
     * Colour passed to JslUtils.getSpannableString to highlight the price number.
     */
    public static final String RED_PATTERN = "#fd7b68";
    public static final int AUDIT_ING = 0;

    /**
     * Plain launch intent with no extras; everything shown is fetched in loadData.
     */
    public static Intent intentFor(Context context){
        return new Intent(context,BusinessInfoActivity.class);
    }

    private TextView mTvQaPrice;
    private TextView mTvQaStatus;
    private TextView mTvQaDesp;
    private TextView mTvQaServe;
    private RatingBar mRbQaStar;
    private TextView mTvQaReason;
    private View mLlQaServe;
    private Button mBtnQa;
    private SwitchButton mSbQa;
    private TextView mTvProPrice;
    private TextView mTvProStatus;
    private TextView mTvProDesp;
    private TextView mTvProServe;
    private RatingBar mRbProStar;
    private TextView mTvProReason;
    private View mLlProServe;
    private Button mBtnProject;
    private SwitchButton mSbPro;
    private TextView mTvOriginPrice;
    /**
     * Null until queryProject returns or an event arrives; null or newa == false is drawn as "not
     * applied".
     */
    private PayProject mPayProject;
    /**
     * Null until queryQa returns or an event arrives; null is drawn as "not applied".
     */
    private PayAnswer mPayAnswer;
    /**
     * Confirm action of the Q&A "enable" dialog; it is only offered by the switch listener after
     * its mPayAnswer null check, so payAnswerId is read from a loaded entity.
     */
    private Action0 openQaAction = new Action0() {
        @Override
        public void call() {
            Observable<ObjResponse<String>> observable =
                    RetrofitUtil.getApi().openPayAnswer(mPayAnswer.payAnswerId);
            handleQaAction(observable);
        }
    };
    private Action0 closeQaAction = new Action0() {
        @Override
        public void call() {
            Observable<ObjResponse<String>> observable =
                    RetrofitUtil.getApi().closePayAnswer(mPayAnswer.payAnswerId);
            handleQaAction(observable);
        }
    };
    /**
     * Confirm action of the project "enable" dialog; the request is keyed by the project's
     * answerId plus the current user id.
     */
    private Action0 openProAction = new Action0() {
        @Override
        public void call() {
            Observable<ObjResponse> observable =
                    RetrofitUtil.getApi().upShelvesPro(mPayProject.answerId, JslApplicationLike.me().getUserId());
            handleProAction(observable);
        }
    };
    private Action0 closeProAction = new Action0() {
        @Override
        public void call() {
            Observable<ObjResponse> observable =
                    RetrofitUtil.getApi().offShelvesPro(mPayProject.answerId, JslApplicationLike.me().getUserId());
            handleProAction(observable);
        }
    };

    /**
     * The switch already shows the new state when this runs, so success needs no UI work. On error
     * the switch is flipped back with toggleNoEvent, so the checked listener does not fire and
     * reopen the dialog.
     */
    private void handleQaAction(Observable<ObjResponse<String>> observable) {
        observable.compose(new ApiTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mSbQa.toggleNoEvent();
                    }
                });
    }

    /**
     * Project counterpart of handleQaAction, with the same rollback on error.
     */
    private void handleProAction(Observable<ObjResponse> observable) {
        observable.compose(new ApiTransform(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mSbPro.toggleNoEvent();
                    }
                });
    }

    /**
     * Cancel action of the Q&A dialog: undoes the user's flip without triggering the listener
     * again.
     */
    private Action0 cancelQa = new Action0() {
        @Override
        public void call() {
            mSbQa.toggleNoEvent();
        }
    };
    /**
     * Cancel action of the project dialog, reverting the project switch the same way.
     */
    private Action0 cancelPro = new Action0() {
        @Override
        public void call() {
            mSbPro.toggleNoEvent();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_info;
    }

    /**
     * Every later rendering method dereferences these views without null checks, so each id must
     * exist in activity_business_info.
     */
    @Override
    protected void initViews() {
        mTvQaPrice = (TextView) findViewById(R.id.tv_qa_price);
        mTvQaStatus = (TextView) findViewById(R.id.tv_qa_status);
        mTvQaDesp = (TextView) findViewById(R.id.tv_qa_desp);
        mTvQaServe = (TextView) findViewById(R.id.tv_qa_serve);
        mRbQaStar = (RatingBar) findViewById(R.id.rb_qa_star);
        mTvQaReason = (TextView) findViewById(R.id.tv_qa_reason);
        mLlQaServe = findViewById(R.id.ll_qa_serve);
        mBtnQa = (Button) findViewById(R.id.btn_qa);
        mSbQa = (SwitchButton) findViewById(R.id.sb_qa);
        mTvProPrice = (TextView) findViewById(R.id.tv_project_price);
        mTvProStatus = (TextView) findViewById(R.id.tv_project_status);
        mTvProDesp = (TextView) findViewById(R.id.tv_project_desp);
        mTvProServe = (TextView) findViewById(R.id.tv_project_serve);
        mRbProStar = (RatingBar) findViewById(R.id.rb_project_star);
        mTvProReason = (TextView) findViewById(R.id.tv_project_reason);
        mLlProServe = findViewById(R.id.ll_project_serve);
        mBtnProject = (Button) findViewById(R.id.btn_project);
        mSbPro = (SwitchButton) findViewById(R.id.sb_pro);
        mTvOriginPrice = (TextView) findViewById(R.id.tv_origin_price);
    }

    @Override
    protected void initHeader() {
        // The header's left listener is this activity; onClick finishes the screen for
        // R.id.hiv_left.
        HeadRelative header = (HeadRelative) findViewById(R.id.header_layout);
        header.setLeftListener(this);
    }

    @Override
    protected void bindListeners() {
        mBtnQa.setOnClickListener(this);
        mBtnProject.setOnClickListener(this);
        mTvQaDesp.setOnClickListener(this);
        mTvProDesp.setOnClickListener(this);
        // Fires only for user flips, because rendering sets the state with setCheckedNoEvent.
        // isChecked is the new state, so checked asks to enable and unchecked asks to disable.
        // Before any data has loaded a flip is ignored.
        mSbQa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null == mPayAnswer) {
                    return;
                }
                if (isChecked) {
                    showAnswerToggleAction("确认开启该服务？",cancelQa, openQaAction);
                } else {
                    showAnswerToggleAction("确认关闭该服务？",cancelQa, closeQaAction);
                }
            }
        });
        // Same confirm-then-call flow for the project switch, guarded on mPayProject.
        mSbPro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null == mPayProject) {
                    return;
                }
                if (isChecked) {
                    showAnswerToggleAction("确认开启该服务？",cancelPro, openProAction);
                } else {
                    showAnswerToggleAction("确认关闭该服务？",cancelPro, closeProAction);
                }
            }
        });
    }

    /**
     * Shows a two-button dialog; the cancel action reverts the switch and the confirm action sends
     * the request.
     */
    private void showAnswerToggleAction(String hint,Action0 cancelAction, Action0 confirmAction) {
        DialogHelper.showMaterialCommon(this, hint, cancelAction, confirmAction);
    }

    /**
     * The three requests run in parallel and may finish in any order, because each one updates
     * only its own section. EventBus registration pairs with the unregister in onDestroy.
     */
    @Override
    protected void loadData() {
        queryProject();
        queryQa();
        queryCertProgress(PROGRESS_BEFORE);
        EventBus.getDefault().register(this);
    }

    /**
     * onError still calls setProjectShow, so a failed first load draws the "not applied" layout
     * from the null mPayProject, while a failed reload redraws whatever was cached.
     */
    private void queryProject() {
        RetrofitUtil.getApi().getCooperation(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<PayProject>() {
                    @Override
                    public void onNext(PayProject payProject) {
                        super.onNext(payProject);
                        mPayProject = payProject;
                        setProjectShow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setProjectShow();
                    }
                });
    }

    /**
     * Draws one of three project layouts. Null or not newa gives the apply layout. AUDIT_PASS
     * shows price, description, rating and the switch. AUDIT_FAIL shows the reason and a reapply
     * button. AUDIT_ING shows price and rating but no switch. Any other status only changes the
     * label, and the other views keep their previous state.
     */
    private void setProjectShow(){
        if (null == mPayProject || !mPayProject.newa){
            setStatusType(mTvProStatus,AUDIT_NO);
            mTvProPrice.setVisibility(View.GONE);
            mTvProDesp.setText(getString(R.string.project_accept_hint));
            mTvProReason.setVisibility(View.GONE);
            mLlProServe.setVisibility(View.GONE);
            mBtnProject.setVisibility(View.VISIBLE);
            mSbPro.setVisibility(View.GONE);
            mTvProStatus.setVisibility(View.VISIBLE);
            mBtnProject.setText("立即开通");
            return;
        }
        // setStatusType runs first so the label text and colour match the status even where the
        // cases below then hide it.
        int status = mPayProject.status;
        setStatusType(mTvProStatus,status);
        switch (status){
            case AUDIT_PASS:
                mTvProPrice.setVisibility(View.VISIBLE);
                // price_per_time is formatted with the price, and the number is drawn at size 18
                // in RED_PATTERN.
                mTvProPrice.setText(JslUtils.getSpannableString(this
                        , R.string.price_per_time, 18, RED_PATTERN
                        , String.valueOf(mPayProject.price)));
                mTvProDesp.setText(mPayProject.description);
                mTvProReason.setVisibility(View.GONE);
                mBtnProject.setVisibility(View.GONE);

                // A missing counter is replaced by a fresh Counter so the field reads below cannot
                // throw.
                Counter counter = mPayProject.counter;
                if (counter == null){
                    counter = new Counter();
                }
                // The cast makes this a float division: 14 stars over 4 evaluations gives 3.5, not
                // 3. The zero check keeps a 0/0 float division from producing NaN as a rating.
                if(counter.evaluationCount != 0){
                    float r = (float) counter.totalStars/counter.evaluationCount;
                    mRbProStar.setRating(r);
                }
                else {
                    mRbProStar.setRating(0);
                }
                mTvProServe.setText(String.valueOf(counter.evaluationCount));
                // The served-count row appears only once at least one evaluation exists.
                Systems.setVisible(mLlProServe,counter.evaluationCount != 0);
                mTvProStatus.setVisibility(View.GONE);
                // The switch is checked when the service is not closed; NoEvent keeps this
                // programmatic update from opening the confirm dialog.
                mSbPro.setCheckedNoEvent(!mPayProject.closed);
                mSbPro.setVisibility(View.VISIBLE);
                break;
            case AUDIT_FAIL:
                mTvProPrice.setVisibility(View.GONE);
                mTvProDesp.setText(getString(R.string.project_accept_hint));
                mTvProReason.setVisibility(View.VISIBLE);
                mLlProServe.setVisibility(View.GONE);
                mBtnProject.setVisibility(View.VISIBLE);
                mSbPro.setVisibility(View.GONE);
                mTvProStatus.setVisibility(View.VISIBLE);
                mBtnProject.setText("重新申请");
                break;
            // The same display as AUDIT_PASS minus the switch, since a service still under review
            // cannot be toggled.
            case AUDIT_ING:

                mTvProPrice.setVisibility(View.VISIBLE);
                mTvProPrice.setText(JslUtils.getSpannableString(this
                        , R.string.price_per_time, 18, RED_PATTERN
                        , String.valueOf(mPayProject.price)));
                mTvProDesp.setText(mPayProject.description);
                mTvProReason.setVisibility(View.GONE);
                mBtnProject.setVisibility(View.GONE);
                Counter counter2 = mPayProject.counter;
                if (counter2 == null){
                    counter2 = new Counter();
                }
                if(counter2.evaluationCount != 0){
                    float r = (float) counter2.totalStars/counter2.evaluationCount;
                    mRbProStar.setRating(r);
                }
                else {
                    mRbProStar.setRating(0);
                }
                mTvProServe.setText(String.valueOf(counter2.evaluationCount));
                Systems.setVisible(mLlProServe,counter2.evaluationCount != 0);
                mSbPro.setVisibility(View.GONE);
                mTvProStatus.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Mirrors queryProject: both success and failure redraw the Q&A section from whatever
     * mPayAnswer then holds.
     */
    private void queryQa() {
        RetrofitUtil.getApi().getPayAnswer(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<PayAnswer>() {
                    @Override
                    public void onNext(PayAnswer payAnswer) {
                        super.onNext(payAnswer);
                        mPayAnswer = payAnswer;
                        setQaShow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setQaShow();
                    }
                });
    }

    /**
     * Draws one of three Q&A layouts, with the same meaning as setProjectShow. The status field
     * here is auditStatus, and the rating comes straight from star rather than from a counter.
     */
    private void setQaShow(){
        if (null == mPayAnswer){
            setStatusType(mTvQaStatus,AUDIT_NO);
            mTvQaPrice.setVisibility(View.GONE);
            mTvQaDesp.setText(getString(R.string.paid_qa_hint));
            mTvQaReason.setVisibility(View.GONE);
            mLlQaServe.setVisibility(View.GONE);
            mBtnQa.setVisibility(View.VISIBLE);
            mBtnQa.setText("立即开通");
            mTvQaStatus.setVisibility(View.VISIBLE);
            mSbQa.setVisibility(View.GONE);
            return;
        }
        // Baseline for the loaded case: the switch is hidden and the label shown, and only
        // AUDIT_PASS brings the switch back.
        mSbQa.setVisibility(View.GONE);
        mTvQaStatus.setVisibility(View.VISIBLE);
        int status = mPayAnswer.auditStatus;
        setStatusType(mTvQaStatus,status);
        switch (status){
            case AUDIT_ING:
                mTvQaPrice.setVisibility(View.VISIBLE);
                // When a discount applies, the discounted price is the highlighted one and the
                // full price moves to the struck-through label below.
                mTvQaPrice.setText(JslUtils.getSpannableString(this
                        , R.string.price_per_time, 18, RED_PATTERN
                        , JslUtils.getPaidQaPriceStr(mPayAnswer.discountAvailable ?
                                mPayAnswer.discountedPrice:mPayAnswer.price)));
                // Without a discount the original-price label is emptied rather than hidden.
                mTvOriginPrice.setText(mPayAnswer.discountAvailable?
                        getString(R.string.price_per_time
                                , JslUtils.getPaidQaPriceStr(mPayAnswer.price)):"");
                // setFlags replaces all paint flags, so anti-aliasing has to be included again
                // alongside strike-through.
                mTvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                mTvQaDesp.setText(mPayAnswer.description);
                mTvQaReason.setVisibility(View.GONE);
                mBtnQa.setVisibility(View.GONE);
                // Served orders are success plus complete counts, e.g. 3 + 2 shows "5"; the row
                // stays hidden while the sum is 0.
                int completeCount = mPayAnswer.successOrderCount+mPayAnswer.completeOrderCount;
                mTvQaServe.setText(String.valueOf(completeCount));
                Systems.setVisible(mLlQaServe,completeCount != 0);
                mRbQaStar.setRating(mPayAnswer.star);
                // The label ends visible in this state: the later call wins, and the switch stays
                // hidden until approval.
                mTvQaStatus.setVisibility(View.GONE);
                mTvQaStatus.setVisibility(View.VISIBLE);
                mSbQa.setVisibility(View.GONE);
                break;
            case AUDIT_FAIL:
                mTvQaPrice.setVisibility(View.GONE);
                mTvQaDesp.setText(getString(R.string.paid_qa_hint));
                mTvQaReason.setVisibility(View.VISIBLE);
                mLlQaServe.setVisibility(View.GONE);
                mBtnQa.setVisibility(View.VISIBLE);
                mBtnQa.setText("重新申请");
                mTvQaStatus.setVisibility(View.VISIBLE);
                mSbQa.setVisibility(View.GONE);
                break;
            case AUDIT_PASS:
                mTvQaPrice.setVisibility(View.VISIBLE);
                mTvQaPrice.setText(JslUtils.getSpannableString(this
                        , R.string.price_per_time, 18, RED_PATTERN
                        , JslUtils.getPaidQaPriceStr(mPayAnswer.discountAvailable ?
                                mPayAnswer.discountedPrice:mPayAnswer.price)));
                mTvOriginPrice.setText(mPayAnswer.discountAvailable?
                        getString(R.string.price_per_time
                                , JslUtils.getPaidQaPriceStr(mPayAnswer.price)):"");
                mTvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                mTvQaDesp.setText(mPayAnswer.description);
                mTvQaReason.setVisibility(View.GONE);
                mBtnQa.setVisibility(View.GONE);
                int completeCount2 = mPayAnswer.successOrderCount+mPayAnswer.completeOrderCount;
                mTvQaServe.setText(String.valueOf(completeCount2));
                Systems.setVisible(mLlQaServe,completeCount2 != 0);
                mRbQaStar.setRating(mPayAnswer.star);
                mTvQaStatus.setVisibility(View.GONE);
                // Only an approved Q&A exposes the switch, checked when not closed, set without
                // firing the listener.
                mSbQa.setVisibility(View.VISIBLE);
                mSbQa.setCheckedNoEvent(!mPayAnswer.closed);
                break;
        }
    }

    /**
     * Cached certification progress. Null means the next apply press must fetch it again;
     * showCompleteInfoActivity clears it so progress made on other screens is picked up.
     */
    private CertProgress mCertProgress;

    /**
     * With PROGRESS_BEFORE the progress is always fetched and only cached. With an open type, a
     * cached value goes straight to doOpen; otherwise it is fetched first and doOpen runs in
     * onNext. A failed fetch opens nothing, because onError is not overridden.
     */
    private void queryCertProgress(final int type) {
        if (mCertProgress != null && type != PROGRESS_BEFORE){
            doOpen(type);
            return;
        }
        RetrofitUtil.getApi()
                .getCertProgress(JslApplicationLike.me().getUserId(),true)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<CertProgress>() {
                    @Override
                    public void onNext(CertProgress certProgress) {
                        super.onNext(certProgress);
                        mCertProgress = certProgress;
                        if (type != PROGRESS_BEFORE) {
                            doOpen(type);
                        }
                    }
                });
    }

    /**
     * Both services need a description, technical points, identity, and either education or career
     * completed. For example, everything true except education, with career true, passes. A failed
     * check leads to the guidance dialog instead. Other type values do nothing.
     */
    private void doOpen(int type) {
        switch (type){
            // paid Q&A
            case Constants.OPEN_TYPE_QA:
                if (mCertProgress.completeDescription
                        && mCertProgress.completeTPoints
                        && mCertProgress.completeIdentity
                        && (mCertProgress.completeEducation || mCertProgress.completeCareer)){
                    // Defaults used when applying for the first time; a reapply pre-fills the
                    // existing price, description and id.
                    float price = 0;
                    String desc = "";
                    String answerId = null;
                    if (mPayAnswer != null) {
                        price = mPayAnswer.price;
                        desc = mPayAnswer.description;
                        answerId = mPayAnswer.payAnswerId;
                    }
                    openVerified(type,desc,price,answerId);
                }
                else {
                    showCompleteInfoActivity(type);
                }
                break;
            // paid project cooperation
            case Constants.OPEN_TYPE_PROJECT:
                if (mCertProgress.completeDescription
                        && mCertProgress.completeTPoints
                        && mCertProgress.completeIdentity
                        && (mCertProgress.completeEducation || mCertProgress.completeCareer)){
                    int price = 0;
                    String desc = "";
                    // Only an entity with newa set supplies defaults. Any exception from the price
                    // conversion leaves the price at 0, and no id is passed for projects.
                    if (mPayProject != null && mPayProject.newa){
                        try {
                            price = Integer.valueOf(mPayProject.price);
                        } catch (Exception e) {
                        }
                        desc = mPayProject.description;
                    }
                    openVerified(type,desc,price,null);
                }
                else {
                    showCompleteInfoActivity(type);
                }
                break;
        }
    }

    /**
     * The dialog has no cancel action. Its confirm sends the user to the first missing step: skill
     * editing when the description or technical points are missing (carrying the three
     * certification flags), otherwise identity certification, otherwise career certification with
     * TYPE_CERT_ALL when neither career nor education is done.
     */
    private void showCompleteInfoActivity(final int type) {
        String project = getString(R.string.project_accept);
        DialogHelper.showMaterialCommon(this,
                "开通" + (type == Constants.OPEN_TYPE_QA ?
                        getString(R.string.paid_qa) : project) + "功能，" +
                        "需完善\"技术专长\"和\"技能标签\"，并且需通过职场认证",
                null, new Action0() {
                    @Override
                    public void call() {
                        // Guards against a cache already cleared by an earlier confirm of this
                        // dialog.
                        if (mCertProgress == null){
                            return;
                        }
                        boolean completeIdentity = mCertProgress.completeIdentity;
                        boolean completeEducation = mCertProgress.completeEducation;
                        boolean completeCareer = mCertProgress.completeCareer;

                        if (!mCertProgress.completeDescription
                                || !mCertProgress.completeTPoints){
                            startActivity(BusinessEditSkillActivity.intentFor(
                                    BusinessInfoActivity.this,type
                                    , completeIdentity, completeCareer, completeEducation));
                        }
                        else {
                            if (!completeIdentity){
                                startActivity(CertIdentityActivity
                                        .intentFor(BusinessInfoActivity.this,type));
                            }
                            else if (!completeCareer && !completeEducation){
                                startActivity(CertCareerActivity
                                        .intentFor(BusinessInfoActivity.this,CertCareerActivity.TYPE_CERT_ALL,type));
                            }
                        }
                        // Dropping the cache forces the next apply press to re-fetch, since the
                        // user is about to change the progress on another screen.
                        mCertProgress = null;
                    }
                });
    }

    /**
     * The project path passes an int price, widened to float here.
     */
    private void openVerified(int type,String desc,float price,String id) {
        startActivity(
                OpenPaidBusinessActivity.intentFor(
                        this,type,desc,price,id));
    }

    /**
     * Maps a status code to label text and colour. AUDIT_NO hides the label with empty text. Any
     * unlisted value leaves it visible, white and empty.
     */
    private void setStatusType(TextView tv, int type){
        String content = "";
        int visible = View.VISIBLE;
        int color = R.color.white;
        switch (type){
            case AUDIT_ING:
                color = R.color.orange_ff;
                content = "审核中";
                break;
            case AUDIT_PASS:
                color = R.color.blue_3a;
                content = "已开通";
                break;
            case AUDIT_FAIL:
                color = R.color.orange_fd;
                content = "审核失败";
                break;
            case AUDIT_NO:
                visible = View.GONE;
                break;
        }
        tv.setVisibility(visible);
        tv.setTextColor(ContextCompat.getColor(this,color));
        tv.setText(content);
    }

    /**
     * Tapping a description opens the detail screen when approved, shows a "under review, wait 1–2
     * working days" toast while pending, and does nothing on failure. The apply buttons go through
     * queryCertProgress so completeness is always checked first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
            case R.id.tv_qa_desp:
                if (null == mPayAnswer){
                    return;
                }
                if (AUDIT_PASS == mPayAnswer.auditStatus){
                    startActivity(PaidBusinessDetailActivity.intentFor(this,mPayAnswer,JslApplicationLike.me().getUserId()));
                }
                else if (mPayAnswer.auditStatus == AUDIT_ING){
                    ToastInstance.ShowText("审核中，请等待1-2个工作日");
                }
                break;
            case R.id.btn_qa:
                queryCertProgress(Constants.OPEN_TYPE_QA);
                break;
            case R.id.tv_project_desp:
                if (null == mPayProject){
                    return;
                }
                if (AUDIT_PASS == mPayProject.status){
                    startActivity(PaidBusinessDetailActivity.intentFor(this,mPayProject,JslApplicationLike.me().getUserId()));
                }
                else if (mPayProject.status == AUDIT_ING){
                    ToastInstance.ShowText("审核中，请等待1-2个工作日");
                }
                break;
            case R.id.btn_project:
                queryCertProgress(Constants.OPEN_TYPE_PROJECT);
                break;
            case R.id.hiv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super mirrors the registration in loadData, so no event is
        // delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. The payload's runtime
     * type decides which section is replaced and redrawn; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangePaidBusinessEvent event){
        if(null == event || null == event.se){
            return;
        }
        if (event.se instanceof PayProject){
            mPayProject = (PayProject) event.se;
            setProjectShow();
        }
        else if (event.se instanceof PayAnswer) {
            mPayAnswer = (PayAnswer) event.se;
            setQaShow();
        }
    }
}
