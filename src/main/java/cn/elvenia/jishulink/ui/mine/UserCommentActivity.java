/*
 * Shows a paged list of evaluations about one user, with a drop-down in the header that switches
 * between all comments, paid Q&A comments and project comments. intentFor packs the user id, the
 * two target ids and two flags, and initData reads them back. A filter tap stores the choice in
 * mType and reloads through responsePopCheck. loadData asks getRequest for the call that matches
 * mType, and setEvaluationList turns the response into UserCommentItem rows and decides whether
 * load-more stays on. pageIndex is used as an item offset: it goes back to 0 on a filter change
 * and grows by each page's size.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.EvaluationListData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.mine.dataholder.UserCommentItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class UserCommentActivity extends BaseLoadMoreActivity<UserCommentItem> implements View.OnClickListener {
    public static final String USER_ID = "USER_ID";
    public static final String SHOW_PROJECT = "show_project";
    public static final String SHOW_QA = "show_qa";
    private PopupWindow mPopupWindow;
    public static final String QA_ID = "qa_id";
    public static final String PROJECT_ID = "project_id";
    /**
     * After initData, mUserId is never null. mQaId and mProId can be null, so getRequest checks
     * them with TextUtils.isEmpty before using them.
     */
    private String mUserId, mQaId, mProId;
    /**
     * Tracks whether the popup is showing. showPopupWindow sets it, and the popup's dismiss
     * listener clears it, so the right header icon works as a toggle.
     */
    private boolean mPopShow = false;
    /**
     * Chooses which request getRequest builds. It starts at TYPE_ALL and changes only through the
     * popup rows in onClick.
     */
    private int mType = TYPE_ALL;
    public static final int TYPE_ALL = 0;
    public static final int TYPE_QA = 1;
    public static final int TYPE_PRO = 2;

    /**
     * The order of arguments (q_a, then pro) differs from the order of the puts. The filter icon
     * appears only when both flags are true.
     */
    public static Intent intentFor(Context context, String uid, String qaId, String projectId, boolean q_a, boolean pro) {
        return new Intent(context, UserCommentActivity.class)
                .putExtra(QA_ID, qaId)
                .putExtra(PROJECT_ID, projectId)
                .putExtra(SHOW_PROJECT, pro)
                .putExtra(SHOW_QA, q_a)
                .putExtra(USER_ID, uid);
    }

    @Override
    protected void initData() {
        // A missing user id becomes an empty string, so the all-comments request gets a non-null
        // argument.
        mUserId = getIntent().getStringExtra(USER_ID);
        if (mUserId == null)
            mUserId = "";
        mQaId = getIntent().getStringExtra(QA_ID);
        mProId = getIntent().getStringExtra(PROJECT_ID);

    }

    @Override
    protected int getRefreshBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    protected void loadData() {
        // getRequest returns null when the chosen filter has no id. Nothing is sent then, the
        // spinner has already been stopped, and the previous filter's items are cleared.
        Observable<ObjResponse<ListTotalData<EvaluationListData>>> request = getRequest();
        if (request != null) {
            request.compose(new ObjTransform<ListTotalData<EvaluationListData>>(null))
                    .filter(lifecycleFilter())
                    .subscribe(new RefreshHttpObserver<ListTotalData<EvaluationListData>>(getRefreshLayout()) {
                        @Override
                        public void onNext(ListTotalData<EvaluationListData> data) {
                            // The base observer's onNext runs before any rows are built.
                            // setEvaluationList can receive null here.
                            super.onNext(data);
                            setEvaluationList(data);
                        }
                    });
        } else {
            resetData();
            getAdapter().disableLoadMore();
        }
    }

    private Observable<ObjResponse<ListTotalData<EvaluationListData>>> getRequest() {
        switch (mType) {
            case TYPE_ALL:
                // UserCommentItem.TYPE is static and shared by every item. TYPE_ALL clears it, so
                // these items go by their own type, not the last filter's.
                UserCommentItem.TYPE = null;
                // Every call asks for 20 items starting at pageIndex. Because pageIndex counts
                // items, not pages, the second request after a full first page sends 20.
                return RetrofitUtil.getApi().getCoopAndQaComment(mUserId, pageIndex, 20);
            case TYPE_PRO:
                if (!TextUtils.isEmpty(mProId)) {
                    // The shared static TYPE is set before the request goes out, so it is already
                    // in place when this response's rows are built.
                    UserCommentItem.TYPE = "cooperation";
                    return RetrofitUtil.getApi().getAnswerEvaluations(mProId, pageIndex, 20);
                }else{
                    ToastInstance.ShowText("无项目接单评论");
                    // No request will run to stop the spinner that responsePopCheck turned on, so
                    // it is stopped here.
                    getRefreshLayout().setRefreshing(false);
                }

                break;
            case TYPE_QA:
                if (!TextUtils.isEmpty(mQaId)) {
                    UserCommentItem.TYPE = "pay_answer";
                    return RetrofitUtil.getApi().getPayAnswerVote(mQaId, pageIndex, 20);
                } else {
                    ToastInstance.ShowText("无付费答疑评论");
                    getRefreshLayout().setRefreshing(false);
                }
                break;
        }
        return null;
    }

    private void setEvaluationList(ListTotalData<EvaluationListData> data) {
        // A null response adds nothing. The empty view shows only if the adapter already has no
        // rows, and load-more is switched off either way.
        if(data==null){
            if(getAdapter().size()==0){
                showEmpty();
            }else{
                hideEmpty();
            }
            getAdapter().disableLoadMore();
            getAdapter().notifyDataSetChanged();
            return;
        }
        resetData();
        List<EvaluationListData> list = data.list;
        if (Collections.isNotEmpty(list)) {
            for (EvaluationListData listData : list) {
                getAdapter().addData(new UserCommentItem(listData));
            }
            // Example: with total 45 and pages of 20, 20 and 5, pageIndex goes 20, 40, 45. At 45
            // the check 45 >= 45 turns load-more off.
            pageIndex += list.size();
            if (pageIndex >= data.total) {
                getAdapter().disableLoadMore();
            } else {
                getAdapter().enableLoadMore();
            }
            getAdapter().notifyDataSetChanged();
        } else {
            getAdapter().disableLoadMore();
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void setHeaderBackListener(HeadRelative headerLayout) {
        headerLayout.setCenterTxt("用户评价");
        boolean showPro = getIntent().getBooleanExtra(SHOW_PROJECT, false);
        boolean showQa = getIntent().getBooleanExtra(SHOW_QA, false);
        // The filter icon and its listener are set only when both sections are allowed, so with a
        // single section the list stays on TYPE_ALL.
        if (showPro && showQa) {
            headerLayout.setRightImg(R.drawable.ic_head_business_comment);
            headerLayout.setRightListener(this);
        }
        headerLayout.setLeftListener(this);
        // This view is the anchor the popup drops down from. It is looked up even when no right
        // icon was set.
        mRightHeadIcon = headerLayout.findViewById(R.id.hiv_right);
    }


    private View mRightHeadIcon;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The same listener serves the header buttons and the three popup rows, so all of them are
        // routed through this switch.
        switch (view.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.hiv_right:
                if (mPopShow) {
                    dismissPop();
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.tv_p_all:
                mType = TYPE_ALL;
                responsePopCheck();
                break;
            case R.id.tv_p_qa:
                mType = TYPE_QA;
                responsePopCheck();
                break;
            case R.id.tv_p_pro:
                mType = TYPE_PRO;
                responsePopCheck();
                break;
        }
        // Every click is passed to the analytics helper, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void dismissPop() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    private void responsePopCheck() {
        // A filter change closes the popup and goes back to offset 0, so the new filter starts
        // from its first page. It then shows the spinner and loads.
        dismissPop();
        pageIndex = 0;
        getRefreshLayout().setRefreshing(true);
        loadData();
    }

    private void showPopupWindow() {
        // The popup is built lazily on first use and then reused, at a fixed width of 120dp.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_comment_header, null, false);
            mPopupWindow = new PopupWindow(view, Systems.dpToPx(this, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setTouchable(true);
            // A background drawable together with focusable lets an outside touch or the back key
            // dismiss the popup, which fires the listener that clears mPopShow.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setFocusable(true);
            view.findViewById(R.id.tv_p_all).setOnClickListener(this);
            view.findViewById(R.id.tv_p_qa).setOnClickListener(this);
            view.findViewById(R.id.tv_p_pro).setOnClickListener(this);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopShow = false;
                }
            });
        }
        // Set before showing, so a second tap on the icon dismisses the popup instead of opening
        // it again.
        mPopShow = true;
        mPopupWindow.showAsDropDown(mRightHeadIcon);

    }

}
