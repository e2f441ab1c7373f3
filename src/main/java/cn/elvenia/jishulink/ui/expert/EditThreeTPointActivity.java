/*
 * Lets the user choose child t-points of one aspect, up to aspect.limitation of them, from two
 * panes. The left pane lists top-level points, and the right pane lists the relatives of the point
 * highlighted on the left. readExtras takes the aspect and any points already chosen. initData
 * builds both adapters, draws the chosen points as chips in the flex layout, and queries the
 * points. Selection is held twice, as isChose flags on Tpoint objects and as the chosenTpoints
 * list, so every action updates both and then redraws the chips. Pressing complete returns
 * chosenTpoints under "tpoints_expert_edit".
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.AspectLimitation;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.ui.expert.holder.EditAppLeftItem;
import cn.elvenia.jishulink.ui.expert.holder.EditAppRightItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class EditThreeTPointActivity extends BaseLayoutActivity implements View.OnClickListener {

    public static Intent intentFor(Context context, AspectLimitation aspect, ArrayList<Tpoint> checkedPoints) {
        return new Intent(context, EditThreeTPointActivity.class).putExtra("tpoint_limitation", aspect)
                .putParcelableArrayListExtra("tpoint_chose_list", checkedPoints);
    }

    /**
     * Request code for the create-child screen; onActivityResult only handles this one.
     */
    public static final int REQUEST_CREATE = 101;

    private RecyclerView rcvLeft;
    private RecyclerView rcvRight;

    private FlexboxLayout flexLayout;

    private List<Tpoint> allTpoints;
    /**
     * The working selection: it starts from the caller's list and is returned as the result.
     */
    private ArrayList<Tpoint> chosenTpoints;//进来的已选2T点

    private BaseSimpleAdapter<EditAppLeftItem> leftAdapter;
    private BaseSimpleAdapter<EditAppRightItem> rightAdapter;

    private AspectLimitation aspect;

    @Override
    protected void readExtras() {
        // The screen cannot work without an aspect, so a missing one finishes the activity.
        aspect = (AspectLimitation) getIntent().getSerializableExtra("tpoint_limitation");
        chosenTpoints = getIntent().getParcelableArrayListExtra("tpoint_chose_list");

        if (aspect == null) {
            finish();
            return;
        }
        // With no incoming list, the selection starts empty; aspect.limitation only sets the
        // list's initial capacity.
        if (chosenTpoints == null)
            chosenTpoints = new ArrayList<>(aspect.limitation);
    }

    @Override
    protected void initData() {
        leftAdapter = new BaseSimpleAdapter<>(this);
        rcvLeft.setLayoutManager(new LinearLayoutManager(this));
        rcvLeft.setAdapter(leftAdapter);

        rightAdapter = new BaseSimpleAdapter<>(this);
        rcvRight.setLayoutManager(new LinearLayoutManager(this));
        rcvRight.setAdapter(rightAdapter);

        showChooseLabel();
        queryDatas();
    }

    @Override
    protected void bindClickListeners() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = findViewById(R.id.header_layout);
        headRelative.setCenterTxt(aspect.name);

        headRelative.setLeftListener(this);
        headRelative.setRightListener(this);
    }

    private void queryDatas() {
        DialogUtil.showWaittingDialog(this);
        // retry(5) subscribes again up to five more times on error before the observer sees the
        // failure.
        RetrofitUtil.getApi().queryAspectTpoint(aspect.aspect, true, false, "NO_SELECT").retry(5)
                .compose(new ObjTransform<List<Tpoint>>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<Tpoint>>() {
                    @Override
                    public void onNext(List<Tpoint> tpoints) {
                        super.onNext(tpoints);
                        handleDatas(tpoints);
                    }
                });
    }

    private void handleDatas(List<Tpoint> tpoints) {
        if (Collections.isEmpty(tpoints)) return;
        allTpoints = tpoints;
        // This runs before any rows are created, so whatever it sets on allTpoints is in place
        // when the items first bind.
        Systems.setTpointChosen(allTpoints, chosenTpoints);

        // On the left, isChose marks the highlighted point. Forcing the first one on, and showing
        // its relatives, makes sure the right pane starts with content.
        tpoints.get(0).isChose = true;
        for (Tpoint t : tpoints) {
            leftAdapter.addData(new EditAppLeftItem(t, leftAction));
        }
        leftAdapter.notifyDataSetChanged();
        showRightContent(tpoints.get(0).relatives);
    }

    private void showChooseLabel() {
        flexLayout.removeAllViews();
        if (Collections.isEmpty(chosenTpoints)) return;
        for (Tpoint t : chosenTpoints) {
            flexLayout.addView(FlexViewUtils.expertTPointXView(this, t, chooseXAction));
        }
    }

    /**
     * Clearing first means a point with null or empty relatives leaves the right pane blank
     * instead of showing the previous point's rows.
     */
    private void showRightContent(List<Tpoint> tpoints) {
        rightAdapter.clearDatas();
        rightAdapter.notifyDataSetChanged();

        if (Collections.isEmpty(tpoints)) return;
        for (Tpoint t : tpoints) {
            rightAdapter.addData(new EditAppRightItem(t, rightAction));
        }
        rightAdapter.notifyDataSetChanged();
    }

    private Action1<Tpoint> leftAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint t) {
            if (t == null) return;
            // Left rows exist only after handleDatas has set allTpoints, so this list is present.
            // Only the point whose id matches is highlighted; every other point is reset.
            for (Tpoint tp : allTpoints) {
                if (tp != null && t.id == tp.id) {
                    tp.isChose = true;
                    showRightContent(t.relatives);
                } else
                    tp.isChose = false;

                leftAdapter.notifyDataSetChanged();
            }
        }
    };

    private Action1<Tpoint> rightAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint tpoint) {
            // The branch follows the flag on the tapped point: true adds it to the selection and
            // false removes it. For example, with limitation 3 and three points already chosen,
            // the flag is turned back off and a toast shows the limit.
            if (tpoint.isChose) {
                if (Collections.getSize(chosenTpoints) >= aspect.limitation) {
                    tpoint.isChose = false;
                    ToastInstance.ShowText("最多添加" + aspect.limitation + "个");
                } else {
                    Systems.addTpoint2List(tpoint, chosenTpoints);
                }
            } else {
                Systems.removeTpoint2List(tpoint, chosenTpoints);
            }
            rightAdapter.notifyDataSetChanged();
            showChooseLabel();
        }
    };

    private Action1<Tpoint> chooseXAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint tpoint) {
            if (tpoint == null) return;
            // Removing a chip clears the flag, updates the matching entry in allTpoints, and takes
            // the point out of the selection, so the right pane and the chips agree again.
            tpoint.isChose = false;
            Systems.changeTpoint2Status(tpoint, allTpoints);
            Systems.removeTpoint2List(tpoint, chosenTpoints);
            rightAdapter.notifyDataSetChanged();
            showChooseLabel();
        }
    };

    @Override
    protected void findViews() {
        rcvLeft = findViewById(R.id.rcv_left);
        rcvRight = findViewById(R.id.rcv_right);
        flexLayout = findViewById(R.id.flex_chosen);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiv_left:
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.htv_right:
                // The create screen opens only after the points have loaded and while the
                // selection is below the limit. It receives a copy of allTpoints.
                if (Collections.isNotEmpty(allTpoints) && aspect != null) {
                    ArrayList<Tpoint> datas = new ArrayList<>(allTpoints);
                    if (Collections.getSize(chosenTpoints) >= aspect.limitation) {
                        ToastInstance.ShowText("最多添加" + aspect.limitation + "个");
                    } else {
                        startActivityForResult(CreateChildTpointActivity.intentFor(this, aspect, datas),
                                REQUEST_CREATE);
                    }
                }
                break;
            case R.id.btn_complete:
                setResultAndFinish();
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned point is used if the result Intent carries one; the result code is not looked
        // at.
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_CREATE:
                Tpoint targetPoint = data.getParcelableExtra("tpoints_expert_search");

                if (targetPoint == null) return;
                //change tpoint chose all status
                Systems.changeTpoint2Status(targetPoint, allTpoints);
                // The right pane is refreshed after the flags in allTpoints are updated, so a
                // created point that is listed there shows as chosen.
                rightAdapter.notifyDataSetChanged();

                // No limit check is made here, because the limit was checked before the create
                // screen was launched.
                Systems.addTpoint2List(targetPoint, chosenTpoints);
                showChooseLabel();
                break;
        }
    }

    protected void setResultAndFinish() {
        Intent mIntent = new Intent();
        // Callers read the final selection under the key "tpoints_expert_edit".
        mIntent.putExtra("tpoints_expert_edit", chosenTpoints);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_three_point;
    }

}
