/*
 * Shows the confirmation screen after an expert certification is submitted or edited, and sends
 * any guide drafts saved in ExpertSpUtil. onPreInit reads the saved progress into type and picks
 * the closing hint in completeStr. initHeader and bindViews read both fields, so they must be set
 * before those methods run. bindViews also sends the Q&A and project drafts and then clears the
 * stored data; each request's observer writes its draft back if the request still fails.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.business.OpenPaidBusinessActivity;
import cn.elvenia.jishulink.ui.cert.CertCareerActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.mine.EditGoodAtFieldActivity;
import cn.elvenia.jishulink.ui.mine.MeFileEditActivity;
import cn.elvenia.jishulink.utils.ExpertSpUtil;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.EmptyObserver;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;

public class ExpertApplySuccessActivity extends BaseLayoutActivity implements View.OnClickListener {

    //标题
    private TextView tvIntro;
    //审核时间提示
    private TextView tvWait;
    //完善信息
    private Button btnNext;
    //完成
    private Button btnComplete;
    //0提交，1身份修改，2业务修改
    private int type = 0;
    /**
     * Second line of the waiting hint, chosen in onPreInit by whether education certification is
     * done or not needed; only the first-submission texts append it.
     */
    private String completeStr;

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_apply_success;
    }

    /**
     * Builds a plain intent with no extras, because the screen reads everything it shows from
     * ExpertSpUtil.
     */
    public static Intent intentFor(Context context) {
        return new Intent(context, ExpertApplySuccessActivity.class);
    }

    @Override
    protected void onPreInit() {
        // With no saved progress, type stays 0 and the screen shows the first-submission texts.
        CertProgress progress = ExpertSpUtil.getProgress();
        if (progress != null) {
            type = progress.expertCert;
        }
        boolean eduCertOrPass = ExpertSpUtil.getBoolean("sp_edu_cert_or_pass");
        if (eduCertOrPass) { //学历认证不用进行，不显示学历提示
            completeStr = "您可以到个人中心完善其他信息";
        } else {
            completeStr = "您可以到个人中心完善学历和其他信息";
        }
    }

    @Override
    protected void initHeader() {
        HeadRelative header = findViewById(R.id.header_layout);
        header.setLeftListener(this);
        String title = "提交成功";
        // Only 1 and 2 change the title; 0 and any other value, for example 3, keep the default
        // submission title.
        switch (type){
            case    0:  //信息初次提交
                title = "提交成功";
                break;
            case    1:  //身份修改
            case    2:  //业务修改
                title = "修改成功";
                break;
        }
        header.setCenterTxt(title);
        // Asks AppManager to finish the certification and editing screens of the flow that led
        // here, so leaving this screen does not land back inside that flow.
        AppManager.finishActivity(CertCareerActivity.class);
        AppManager.finishActivity(CertIdentityActivity.class);
        AppManager.finishActivity(EditGoodAtFieldActivity.class);
        AppManager.finishActivity(OpenPaidBusinessActivity.class);
        AppManager.finishActivity(MainTpointPreviewActivity.class);
    }

    @Override
    protected void findViews() {
        tvIntro = findViewById(R.id.tv_intro);
        tvWait = findViewById(R.id.tv_wait);
        btnNext = findViewById(R.id.btn_next);
        btnComplete = findViewById(R.id.btn_complete);
    }

    @Override
    protected void setListeners() {
        btnNext.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {
        String tvWaitTxt;
        String tvIntroTxt;
        String txtComplete = "完成";
        // Cases 1 and 2 leave tvWaitTxt null and relabel the complete button; 3 and every value
        // not listed produce the first-submission texts.
        switch (type){
            default:  //信息初次提交
            tvWaitTxt = "请等待审核通过（1-2个工作日）\n" + completeStr;
            tvIntroTxt = "恭喜你，申请提交成功！";
                break;
            case    1:  //身份修改
            case    2:  //业务修改
            tvIntroTxt = "恭喜你，信息修改成功！";
            tvWaitTxt = null;
                txtComplete = "退出完成";
                break;
            case    3:
                tvWaitTxt = "请等待审核通过（1-2个工作日）\n" + completeStr;
                tvIntroTxt = "恭喜你，申请提交成功！";
            break;
        }
        Systems.setTxt(tvIntro, tvIntroTxt);
        Systems.setTxtWithVisible(tvWait, tvWaitTxt);
        // The next button is hidden in every case, so btnComplete is the button left visible on
        // this screen.
        Systems.setVisible(btnNext, false);
        Systems.setTxt(btnComplete, txtComplete);

        //问答提交
        String id = ExpertSpUtil.getString(ExpertSpUtil.SP_GUIDE_QA_ID);
        // A Q&A draft is sent only when it has a description and a price above 0; an empty saved
        // id creates a new item, while a stored id updates that item.
        String qaDesp = ExpertSpUtil.getString(ExpertSpUtil.SP_GUIDE_QA_DESP);
        float qaPrice = ExpertSpUtil.getFloat(ExpertSpUtil.SP_GUIDE_QA_PRICE);
        if(!TextUtils.isEmpty(qaDesp) && qaPrice > 0) {
            Observable<ObjResponse<String>> observable;
            if (TextUtils.isEmpty(id)) { //新的
                observable = RetrofitUtil.getApi().openPayAnswer(JslApplicationLike.me().getUserId(), qaDesp, qaPrice);
            } else {
                observable = RetrofitUtil.getApi().updatePayAnswer(id, JslApplicationLike.me().getUserId(), qaDesp, qaPrice);
                // When updating, also resets the audit status of that item to 0 in a separate
                // request whose result is not observed.
                RetrofitUtil.getApi().changeAuditStatus(id, 0).compose(new ObjTransform<>(null)).subscribe(new EmptyObserver());
            }
            // retry(5) allows up to 6 attempts in total. A failure is shown, and the draft that
            // clearAll below removed is stored again for a later send.
            observable.retry(5)
                    .compose(new ApiTransform<>(null))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<ObjResponse<String>>() {
                        @Override
                        public void onError(Throwable e) {
                            // Calls super first so HttpObserver's own error handling still runs
                            // before the draft is restored.
                            super.onError(e);
                            ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_QA_ID, id);
                            ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_QA_DESP, qaDesp);
                            ExpertSpUtil.putFloat(ExpertSpUtil.SP_GUIDE_QA_PRICE, qaPrice);
                        }
                    });
        }

        // 上传数据
        String desp = ExpertSpUtil.getString(ExpertSpUtil.SP_GUIDE_PRO_DESP);
        // As with the Q&A draft, a project is sent only with a non-empty description and a price
        // above 0; the price is cast to int, so 99.9 is sent as 99.
        float price = ExpertSpUtil.getFloat(ExpertSpUtil.SP_GUIDE_PRO_PRICE);
        boolean isPublish = ExpertSpUtil.getProPublish();
        if (!TextUtils.isEmpty(desp) && price > 0) {
            RetrofitUtil.getApi().openNewProject(JslApplicationLike.me().getUserId(), desp, (int) price, isPublish)
                    .retry(5)
                    .compose(new ApiTransform<>(null))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<ObjResponse<String>>() {
                        @Override
                        public void onError(Throwable e) {
                            // Runs the base error handling, then writes the description and price
                            // back so they are kept after clearAll.
                            super.onError(e);
                            ExpertSpUtil.putString(ExpertSpUtil.SP_GUIDE_PRO_DESP, desp);
                            ExpertSpUtil.putFloat(ExpertSpUtil.SP_GUIDE_PRO_PRICE, price);
                        }
                    });
        }

        // Runs after all values above have been read into the requests, so clearing does not
        // change them. It keeps the same data from being sent again later; a draft whose request
        // fails is stored again by its observer.
        ExpertSpUtil.clearAll();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The header back arrow and the complete button both just finish this screen; btn_next
        // opens the profile editor first and then finishes, so going back from the editor skips
        // this page.
        switch (v.getId()) {
            case R.id.hiv_left: //返回
            finish();
                break;
            case R.id.btn_complete: //完成，退出完成
            finish();
                break;
            case R.id.btn_next: //跳转到个人信息页
            startActivity(MeFileEditActivity.intentFor(this));
            finish();
                break;
        }
        // Records the click for analytics after the switch, whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
