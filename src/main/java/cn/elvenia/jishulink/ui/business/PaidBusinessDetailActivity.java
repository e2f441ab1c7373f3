/*
 * Shows one paid Q&A item or paid project with its paged list of evaluations, and lets the owner
 * open it for editing. initData takes the item from the intent and sets mType from the item's
 * runtime class. loadData then calls the matching endpoint, and both responses go through
 * setPayAnswerVoteList, which rebuilds the list on the first page with a PaidInfoHeadItem at the
 * top. That header carries showDialog, which opens the rules page in an expert or customer mode.
 * An EventBus subscription, registered in onCreate and removed in onDestroy, swaps in a new header
 * when an edited object of the current kind arrives.
 */
package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ChangePaidBusinessEvent;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.EvaluationListData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.business.dataholder.EmptyPaidQaItem;
import cn.elvenia.jishulink.ui.business.dataholder.PaidEvaluationItem;
import cn.elvenia.jishulink.ui.business.dataholder.PaidEvaluationTitleItem;
import cn.elvenia.jishulink.ui.business.dataholder.PaidInfoHeadItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.misc.ToastInstance;

public class PaidBusinessDetailActivity extends BaseLoadMoreActivity {
    public static final String RULE_DIALOG = "rule_dialog";
    /**
     * DETAIL_OBJ carries the PayAnswer or PayProject and USER_ID the id of the user whose item is
     * shown; OPERATE_TYPE only gives mType a default before the item's class decides it.
     */
    public static final String DETAIL_OBJ = "detail_obj", OPERATE_TYPE = "detail_type", USER_ID = "user_id";
    private PayAnswer mPayAnswer;
    private PayProject mPayProject;
    /**
     * Holds Constants.OPEN_TYPE_QA or OPEN_TYPE_PROJECT and picks the endpoint, the title and the
     * rules mode.
     */
    private int mType;
    private String visitedId;
    /**
     * Opens the rules description. The mode depends on whose page this is and on the item kind.
     */
    private Action0 showDialog = new Action0() {
        @Override
        public void call() {
            int showType = 0;
            // The owner of the page gets the expert variant and anyone else the customer variant,
            // so a visitor viewing a project gets CUSTOMER_PRO.
            boolean isMe = TextUtils.equals(JslApplicationLike.me().getUserId(), visitedId);
            if (isMe) {
                showType = mType == Constants.OPEN_TYPE_PROJECT ? BusinessDescriptionActivity.EXPERT_PRO : BusinessDescriptionActivity.EXPERT_QA;
            } else {
                showType = mType == Constants.OPEN_TYPE_PROJECT ? BusinessDescriptionActivity.CUSTOMER_PRO : BusinessDescriptionActivity.CUSTOMER_QA;
            }
            startActivity(BusinessDescriptionActivity.intentFor(PaidBusinessDetailActivity.this, showType));
        }
    };

    /**
     * The bean should be a PayAnswer or PayProject; any other type leaves both fields null, so
     * loadData fetches nothing.
     */
    public static Intent intentFor(Context context, Serializable bean, String userId) {
        Intent intent = new Intent(context, PaidBusinessDetailActivity.class);
        return intent.putExtra(USER_ID, userId)
                .putExtra(DETAIL_OBJ, bean);
    }

    @Override
    protected void initData() {
        mType = getIntent().getIntExtra(OPERATE_TYPE, Constants.OPEN_TYPE_QA);
        visitedId = getIntent().getStringExtra(USER_ID);
        Serializable value = getIntent().getSerializableExtra(DETAIL_OBJ);
        if (value == null) {
            ToastInstance.ShowText("出现未知错误");
            finish();
        }
        // The runtime class overrides whatever OPERATE_TYPE gave, so the two can never disagree.
        if (value instanceof PayAnswer) {
            mPayAnswer = (PayAnswer) value;
            mType = Constants.OPEN_TYPE_QA;
        } else if (value instanceof PayProject) {
            mPayProject = (PayProject) value;
            mType = Constants.OPEN_TYPE_PROJECT;
        }
    }

    @Override
    protected void setHeaderBackListener(HeadRelative headRelative) {
        super.setHeaderBackListener(headRelative);
        headRelative.setCenterTxt(mType == Constants.OPEN_TYPE_QA ? getString(R.string.paid_qa) : "项目");
        // The edit button is added only when the logged-in user owns the page.
        if (TextUtils.equals(visitedId, JslApplicationLike.me().getUserId())) {
            headRelative.setRightTxt(getString(R.string.edit));
            headRelative.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Serializable se = null;
                    final int type;
                    if (mPayProject != null) {
                        type = Constants.OPEN_TYPE_PROJECT;
                        se = mPayProject;
                    } else if (mPayAnswer != null) {
                        type = Constants.OPEN_TYPE_QA;
                        se = mPayAnswer;
                    } else {
                        type = -1;
                    }
                    if ((type == Constants.OPEN_TYPE_PROJECT || type == Constants.OPEN_TYPE_QA) && se != null)
                        startActivity(EditBusinessDetailActivity.intentFor(PaidBusinessDetailActivity.this, se, type));
                }
            });
        }
    }

    @Override
    protected void loadData() {
        if (mType == Constants.OPEN_TYPE_PROJECT) {
            loadProList();
        } else if (mType == Constants.OPEN_TYPE_QA) {
            loadQaList();
        }
    }

    private void addHead() {
        Serializable ss = null;
        if (mPayAnswer != null) {
            ss = mPayAnswer;
        } else if (mPayProject != null) {
            ss = mPayProject;
        }
        if (ss != null)
            getAdapter().addData(new PaidInfoHeadItem(ss, visitedId, showDialog));
    }


    private void loadProList() {
        if (mPayProject == null)
            return;
        // Fetches page pageIndex with 20 evaluations per page, keyed by the project's answerId.
        RetrofitUtil.getApi().getAnswerEvaluations(mPayProject.answerId, pageIndex, 20).compose(new ObjTransform<ListTotalData<EvaluationListData>>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<EvaluationListData>>(getRefreshLayout()) {
                    @Override
                    public void onNext(ListTotalData<EvaluationListData> data) {
                        super.onNext(data);
                        // SHOW_TYPE is a static field set before the items are built, so every
                        // PaidEvaluationItem reads the kind of the most recent response.
                        PaidEvaluationItem.SHOW_TYPE = "pay_project";
                        setPayAnswerVoteList(data);
                    }
                });
    }

    private void loadQaList() {
        if (mPayAnswer == null)
            return;
        RetrofitUtil.getApi().getPayAnswerVote(mPayAnswer.payAnswerId, pageIndex, 20).compose(new ObjTransform<ListTotalData<EvaluationListData>>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<ListTotalData<EvaluationListData>>(getRefreshLayout()) {
                    @Override
                    public void onNext(ListTotalData<EvaluationListData> data) {
                        super.onNext(data);
                        PaidEvaluationItem.SHOW_TYPE = "pay_answer";
                        setPayAnswerVoteList(data);
                    }
                });
    }

    private void setPayAnswerVoteList(ListTotalData<EvaluationListData> data) {
        // Page 0 is a fresh load, so the list is cleared and the header added again, which keeps
        // the header at position 0 for onMessageEvent.
        if (pageIndex == 0) {
            resetData();
            addHead();
        }
        // An empty response adds an EmptyPaidQaItem on any page, not only the first, so an empty
        // third page appends it below the rows already loaded.
        if (data.total == 0 || !Collections.isNotEmpty(data.list)) {
            getAdapter().addData(new EmptyPaidQaItem());
        } else {
            List<EvaluationListData> list = data.list;
            // The title with the total count comes only on the first page; later pages append
            // their rows below it.
            if (pageIndex == 0) {
                getAdapter().addData(new PaidEvaluationTitleItem(data.total));
            }
            for (EvaluationListData bean : list) {
                getAdapter().addData(new PaidEvaluationItem(bean));
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from creation to destruction; unregistering before super.onDestroy
        // stops events from reaching a torn-down screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangePaidBusinessEvent event) {
        if (event == null || event.se == null)
            return;
        PaidInfoHeadItem headItem = null;
        Serializable se = event.se;
        // An event counts only if its object matches the current kind; storing it means the edit
        // button and later reloads use the edited object.
        if (mType == Constants.OPEN_TYPE_PROJECT && se instanceof PayProject) {
            mPayProject = (PayProject) se;

            headItem = new PaidInfoHeadItem(se, visitedId, showDialog);
        } else if (mType == Constants.OPEN_TYPE_QA && se instanceof PayAnswer) {
            mPayAnswer = (PayAnswer) se;

            headItem = new PaidInfoHeadItem(se, visitedId, showDialog);
        }
        if (headItem != null) {
            // The header is replaced only when position 0 already holds one: it is removed and
            // re-inserted at 0, and notifyItemChanged(0) redraws that single row.
            if (getAdapter().getDatas() != null && getAdapter().getDatas().get(0) != null && getAdapter().getDatas().get(0) instanceof PaidInfoHeadItem) {
                getAdapter().removeData(0);
                getAdapter().addData(headItem, 0);
                getAdapter().notifyItemChanged(0);
            }
        }
    }
}
