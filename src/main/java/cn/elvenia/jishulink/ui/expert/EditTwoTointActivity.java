/*
 * Lets the user choose t-points of one aspect, up to aspect.limitation of them, from a single
 * list. Tapping a row toggles it, and tapping the X on a chip removes it. There are two ways to
 * add a point from another screen: the search box opens ExpertSearchTpointActivity, and the
 * header's right button opens CreateChildTpointActivity. Both screens return one Tpoint under
 * "tpoints_expert_search", which is flagged in allTpoints and added to the selection. As in the
 * two-pane editor, selection is kept both in isChose flags and in chosenTpoints, and every action
 * updates both before redrawing the chips and the list.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.AspectLimitation;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.ui.expert.holder.Choose2TpointItem;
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

public class EditTwoTointActivity extends BaseLayoutActivity implements View.OnClickListener {

    public static Intent intentFor(Context context, AspectLimitation aspect, ArrayList<Tpoint> checkedPoints) {
        return new Intent(context, EditTwoTointActivity.class).putExtra("tpoint_limitation", aspect)
                .putParcelableArrayListExtra("tpoint_chose_list", checkedPoints);
    }

    /**
     * Search and create results are handled the same way in onActivityResult.
     */
    public static final int REQUEST_SEARCH = 199;
    public static final int REQUEST_CREATE = 200;

    private TextView tvSearch;
    private FlexboxLayout flexChosen;
    private RecyclerView rcvContent;

    private BaseSimpleAdapter<Choose2TpointItem> adapter;
    private ArrayList<Tpoint> chosenTpoints;
    private List<Tpoint> allTpoints;

    private AspectLimitation aspect;

    @Override
    protected void readExtras() {
        aspect = (AspectLimitation) getIntent().getSerializableExtra("tpoint_limitation");
        chosenTpoints = getIntent().getParcelableArrayListExtra("tpoint_chose_list");

        if (aspect == null) {
            finish();
            return;
        }else {
            // With no incoming list, the selection starts empty; aspect.limitation only sets the
            // list's initial capacity.
            if (chosenTpoints == null)
                chosenTpoints = new ArrayList<>(aspect.limitation);
        }
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = findViewById(R.id.header_layout);
        headRelative.setCenterTxt(aspect.name);

        headRelative.setLeftListener(this);
        headRelative.setRightListener(this);
    }

    @Override
    protected void bindClickListeners() {
        findViewById(R.id.fl_search).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvSearch.setText(getString(R.string.pls_search_tpoint_is, aspect.name));
        rcvContent.setAdapter((adapter = new BaseSimpleAdapter<>(this)));
        rcvContent.setLayoutManager(new LinearLayoutManager(this));
        // The waiting dialog is shown here rather than in queryDatas, so a re-query started from
        // toSearchPoint shows no dialog.
        DialogUtil.showWaittingDialog(this);
        showLabel();
        queryDatas();
    }

    private void showLabel() {
        flexChosen.removeAllViews();
        if (Collections.isEmpty(chosenTpoints))
            return;
        for (Tpoint t : chosenTpoints) {
            flexChosen.addView(FlexViewUtils.expertTPointXView(this, t, removeAction));
        }
    }

    private void queryDatas() {
        // Unlike the two-pane editor, this request is not retried on error.
        RetrofitUtil.getApi().queryAspectTpoint(aspect.aspect, true, false, "NO_SELECT")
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
        // This runs before the rows are created, so whatever it sets on allTpoints is in place
        // when the items bind.
        Systems.setTpointChosen(allTpoints, chosenTpoints);

        for (Tpoint t : tpoints) {
            adapter.addData(new Choose2TpointItem(this, t, tapAction));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Undoes a choice from its chip: it clears the flag, updates the matching entry in allTpoints,
     * refreshes the list, and then drops the point from the selection.
     */
    private Action1<Tpoint> removeAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint tpoint) {
            if (tpoint == null) return;
            tpoint.isChose = false;
            Systems.changeTpoint2Status(tpoint, allTpoints);
            adapter.notifyDataSetChanged();

            Systems.removeTpoint2List(tpoint, chosenTpoints);
            showLabel();
        }
    };

    /**
     * The branch follows the flag on the tapped point. For example, with limitation 2 and two
     * points chosen, a third tap turns the flag back off and shows the limit toast instead of
     * adding the point.
     */
    private Action1<Tpoint> tapAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint t) {
            if (t == null) return;
            if (t.isChose) {
                if (Collections.getSize(chosenTpoints) >= aspect.limitation) {
                    t.isChose = false;
                    ToastInstance.ShowText("最多添加" + aspect.limitation + "个");
                } else {
                    Systems.addTpoint2List(t, chosenTpoints);
                }
            } else {
                Systems.removeTpoint2List(t, chosenTpoints);
            }
            showLabel();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void findViews() {
        tvSearch = findViewById(R.id.tv_search);
        flexChosen = findViewById(R.id.flex_chosen);
        rcvContent = findViewById(R.id.rcv_content);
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
                if (Collections.isNotEmpty(allTpoints) && aspect != null) {
                    // The create screen opens only after the points have loaded and while there is
                    // room under the limit.
                    if (Collections.getSize(chosenTpoints) >= aspect.limitation) {
                        ToastInstance.ShowText("最多添加" + aspect.limitation + "个");
                    } else {
                        // Unlike the two-pane editor, no list of existing points is passed to the
                        // create screen.
                        startActivityForResult(CreateChildTpointActivity.intentFor(this, aspect),
                                REQUEST_CREATE);
                    }
                }
                break;
            case R.id.btn_complete:
                setResultAndFinish();
                break;
            case R.id.fl_search:
                toSearchPoint();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toSearchPoint() {
        // If the points have not loaded yet, the search screen is not opened; the data is queried
        // again, and the user has to tap again once it arrives.
        if (Collections.isEmpty(allTpoints)) {
            queryDatas();
            return;
        }
        if (Collections.getSize(chosenTpoints) >= aspect.limitation) {
            ToastInstance.ShowText("最多添加" + aspect.limitation + "个");
        } else {
            // The search screen receives a copy of allTpoints, not the list this activity updates.
            ArrayList<Tpoint> datas = new ArrayList<>(allTpoints);
            startActivityForResult(ExpertSearchTpointActivity.intentFor(this, aspect, datas), REQUEST_SEARCH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_SEARCH:
            case REQUEST_CREATE:
                // Both result types carry the chosen point under the same key.
                Tpoint targetPoint = data.getParcelableExtra("tpoints_expert_search");

                if (targetPoint == null) return;
                //change tpoint chose all status
                Systems.changeTpoint2Status(targetPoint, allTpoints);
                adapter.notifyDataSetChanged();

                // No limit check is made here, because both launches were gated on the selection
                // being below the limit.
                Systems.addTpoint2List(targetPoint, chosenTpoints);
                showLabel();
                break;
            default:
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
        return R.layout.activity_edit_two_tpoint;
    }

}
