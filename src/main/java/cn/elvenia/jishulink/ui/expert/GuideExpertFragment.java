/*
 * Shows the current user's expert certification state and routes them to certification, messages
 * or sharing. Each time the fragment becomes visible to the user or resumes, queryCertStatus
 * fetches a CertProgress, keeps it in mCertProgress, saves it through ExpertSpUtil and hands it to
 * handleProgress. handleProgress switches between the add panel and the modify panel and styles
 * the status text. Clicks read the same mCertProgress, so the modify button acts only once a
 * progress has arrived. Views are bound in onViewReady before listeners are attached, and the
 * share dialog is built on first use and then reused.
 */
package cn.elvenia.jishulink.ui.expert;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.dialog.BottomShareLiveDialog;
import cn.elvenia.jishulink.ui.dialog.holder.BottomShareItem;
import cn.elvenia.jishulink.ui.msg.MainMsgActivity;
import cn.elvenia.jishulink.utils.ExpertSpUtil;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GuideExpertFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvStatus;
    private TextView mTvMsgCount;
    private View llAdd;
    private View llModify;
    private Button btnAdd;
    private Button btnModify;
    private BottomShareLiveDialog mShareDialog;
    /**
     * Copy of the last expertCert seen by handleProgress; stays -1 until a progress has been
     * handled.
     */
    private int mCertStatus = -1;
    private int mMsgCount = 0;
    /**
     * Latest progress from the server; null until the first response, and read again by the modify
     * button when it is tapped.
     */
    private CertProgress mCertProgress;

    public static GuideExpertFragment newInstance() {
        Bundle args = new Bundle();
        GuideExpertFragment fragment = new GuideExpertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expert_guide;
    }

    @Override
    protected void onViewReady() {
        findViews();
        initListener();
    }

    /**
     * With no user id there is nothing to ask for, so the add panel is shown directly. Otherwise
     * the request is resubscribed up to five times on error before a result is delivered.
     */
    private void queryCertStatus() {
        String userId = JslApplicationLike.me().getUserId();
        if (TextUtils.isEmpty(userId)) {
            showAdd();
            return;
        }
        RetrofitUtil.getApi().getCertProgress(userId, true)
                .retry(5L)
                .compose(new ObjTransform<CertProgress>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<CertProgress>() {
                    @Override
                    public void onNext(CertProgress progress) {
                        super.onNext(progress);
                        // The field must be set before handleProgress runs, because handleProgress
                        // reads mCertProgress rather than taking the progress as an argument.
                        mCertProgress = progress;
                        ExpertSpUtil.putProgress(progress);
                        handleProgress();
                    }
                });
    }

    public void setMsgCount(int msgCount) {
    }

    /**
     * Runs the query each time the fragment becomes visible to the user; onResume also queries, so
     * both paths can trigger a request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            queryCertStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        queryCertStatus();
    }

    /**
     * 处理认证状态
     */
    private void handleProgress() {
        // A null progress leaves the panels and status text as they are.
        if (mCertProgress == null) {
            return;
        }
        mCertStatus = mCertProgress.expertCert;
        // Each known status picks a panel, a button label and background, and a status text; any
        // value outside 0 to 3 matches no case and leaves the view untouched.
        switch (mCertProgress.expertCert) {
            case 0:
                showAdd();
                break;
            case 1:
                showModify();
                btnModify.setText("修改分类");
                btnModify.setBackgroundResource(R.drawable.round_rect15_orangeff);
                mTvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mTvStatus.setTextColor(Color.parseColor("#999999"));
                String statusStr = "专家认证申请中，点击可修改专家分类，\n 其他信息请到个人中心修改";
                String status = "申请中";
                // The highlighted word is located inside the sentence: 申请中 starts at index 4, so x
                // is 4 and end is 7, and that range is passed with the orange colour.
                int x = statusStr.indexOf(status);
                int end = x + status.length();
                mTvStatus.setText(
                        Systems.getLargeColorTxt(statusStr, x, end, Color.parseColor("#ffa300"), 1.0f));
                break;
            case 2:
                showModify();
                btnModify.setText("修改标签");
                btnModify.setBackgroundResource(R.drawable.round_rect15_blue24);
                mTvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mTvStatus.setTextColor(Color.parseColor("#999999"));
                String statusStr2 = "专家认证已通过，点击修改专家分类";
                String status2 = "已通过";
                // Same range logic: 已通过 starts at index 4, giving x2 = 4 and end2 = 7.
                int x2 = statusStr2.indexOf(status2);
                int end2 = x2 + status2.length();
                mTvStatus.setText(
                        Systems.getLargeColorTxt(statusStr2, x2, end2, Color.parseColor("#1ED911"), 1.0f));
                break;
            // Status 3 shows plain red text with no highlighted range.
            case 3:
                showModify();
                btnModify.setText("重新提交");
                btnModify.setBackgroundResource(R.drawable.round_rect15_orangeff);
                mTvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mTvStatus.setText("很遗憾，您的申请未通过，具体原因请到系统消息查看");
                mTvStatus.setTextColor(Color.parseColor("#FF5959"));
                break;
        }
    }

    /**
     * 显示添加类目、标签
     */
    private void showAdd() {
        Systems.setVisible(llAdd, true);
        Systems.setVisible(llModify, false);
    }

    /**
     * 显示修改内容
     */
    private void showModify() {
        Systems.setVisible(llAdd, false);
        Systems.setVisible(llModify, true);
    }

    /**
     * Relies on findViews having run, since btnAdd and btnModify are used here; the header icons
     * are looked up directly.
     */
    private void initListener() {
        btnAdd.setOnClickListener(this);
        btnModify.setOnClickListener(this);
        findView2(R.id.iv_h_right).setOnClickListener(this);
       findView2(R.id.iv_h_left).setOnClickListener(this);
    }

    private void findViews() {
        mTvStatus = (TextView) findView2(R.id.tv_status);
        mTvMsgCount = (TextView) findView2(R.id.tv_msg_count);
        llAdd = findView2(R.id.ll_add);
        llModify = findView2(R.id.ll_modify);
        btnAdd = (Button) findView2(R.id.btn_add);
        btnModify = (Button) findView2(R.id.btn_modify);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The message, add and modify actions are handed to UserUtils.loginOrCall as callbacks;
        // the tracking call after the switch runs for every click, handled or not.
        switch (v.getId()) {
            case R.id.iv_h_left:
                UserUtils.loginOrCall(getContext(), new Action0() {
                    @Override
                    public void call() {
                        startActivity(MainMsgActivity.intentFor(getContext()));
                    }
                });
                break;
            case R.id.iv_h_right:
                showShare();
                break;
            case R.id.btn_add:
                UserUtils.loginOrCall(getContext(), new Action0() {
                    @Override
                    public void call() {
                        toTpointPreview(0);
                    }
                });
                break;
            case R.id.btn_modify:
                UserUtils.loginOrCall(getContext(), new Action0() {
                    @Override
                    public void call() {
                        // Without a loaded progress the modify button does nothing; the add button
                        // always opens the preview with 0.
                        if (mCertProgress != null) {
                            toTpointPreview(mCertProgress.expertCert);
                        }
                    }
                });
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 跳到采点页
     */
    private void toTpointPreview(int progress) {
        // The value is passed unchanged to MainTpointPreviewActivity: 0 from the add button, or
        // the current expertCert from the modify button.
        startActivity(MainTpointPreviewActivity.intentFor(getContext(), progress));
    }

    /**
     * 展示分享弹窗
     */
    private void showShare() {
        // The dialog and its five items are built only on the first call, so repeated opens reuse
        // one dialog and never add items twice.
        if (mShareDialog == null) {
            mShareDialog = new BottomShareLiveDialog(getContext());
            mShareDialog.addItemHolder(new BottomShareItem(4, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(3, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(1, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(2, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(5, shareAction));
        }
        mShareDialog.show();
    }

    /**
     * Shared by every share item: it closes the dialog first, then passes the chosen item's
     * integer to OpenShare.shareGuideExpert with the host activity.
     */
    private Action1<Integer> shareAction = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            if (mShareDialog != null) mShareDialog.dismiss();
            OpenShare.shareGuideExpert(integer, getActivity());
        }
    };
}
