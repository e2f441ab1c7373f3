/*
 * Lets the user search the child tpoints of a given set of tpoints by name and hand one back to
 * the caller as the activity result. Each edit of the key field reruns textChange, which rebuilds
 * the adapter from scratch and switches between the result list and an empty view. Picking a row,
 * or creating a new tpoint from the empty view and getting it back through onActivityResult, ends
 * in returnSelected, which returns the point under the extra "tpoints_expert_search" and closes
 * the screen.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.model.entity.AspectLimitation;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.expert.holder.ExpertSearchTpointItem;
import cn.elvenia.jishulink.utils.Collections;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ExpertSearchTpointActivity extends BaseLayoutActivity implements View.OnClickListener {

    private EditText etKey;
    private View rlEmpty;
    private TextView tvEmptyKey;
    private RecyclerView rcvContent;
    private BaseSimpleAdapter<ExpertSearchTpointItem> adapter;

    /**
     * Parent tpoints passed in by the caller; only their relatives lists are searched. It is never
     * null once readExtras has run.
     */
    private List<Tpoint> tpoints;
    /**
     * Aspect passed on to CreateChildTpointActivity when the user creates a new point from the
     * empty view.
     */
    private AspectLimitation aspect;

    /**
     * Builds the launch intent; the extra keys must match the ones readExtras reads, and a null
     * aspect makes the screen close at once.
     */
    public static Intent intentFor(Context context, AspectLimitation aspect, ArrayList<Tpoint> tpoints) {
        return new Intent(context, ExpertSearchTpointActivity.class)
                .putParcelableArrayListExtra("tpoint_chose_list", tpoints)
                .putExtra("tpoint_limitation",aspect);
    }

    @Override
    protected void readExtras() {
        aspect = (AspectLimitation) getIntent().getSerializableExtra("tpoint_limitation");
        tpoints = getIntent().getParcelableArrayListExtra("tpoint_chose_list");
        // Without an aspect nothing could be created from the empty view, so the screen closes.
        if (aspect == null) {
            finish();
            return;
        }

        // A missing list is replaced by an empty one, so textChange treats it as having no matches
        // and shows the empty view.
        if (tpoints == null) {
            tpoints = new ArrayList<>();
        }
    }

    @Override
    protected void initData() {
        rcvContent.setLayoutManager(new LinearLayoutManager(this));
        rcvContent.setAdapter(adapter = new BaseSimpleAdapter<ExpertSearchTpointItem>(this));
    }

    private void showEmpty(String key) {
        // Falls back to the current field text when key is null or empty; the key is shown in
        // quotes, so typing gear shows "gear".
        String ke = TextUtils.isEmpty(key) ? getKey() : key;
        tvEmptyKey.setText("\"" + ke + "\"");
        rlEmpty.setVisibility(View.VISIBLE);
        rcvContent.setVisibility(View.GONE);
        tvEmptyKey.invalidate();
        rlEmpty.requestLayout();
    }

    private void showSearch() {
        rlEmpty.setVisibility(View.GONE);
        rcvContent.setVisibility(View.VISIBLE);
    }

    private String getKey() {
        // Returns an empty string rather than null before views are bound, so callers can test the
        // result with TextUtils.isEmpty.
        return etKey != null && etKey.getText() != null ? etKey.getText().toString() : "";
    }

    @Override
    protected void bindViews() {
        etKey = (EditText) findViewById(R.id.et_key);
        rlEmpty = findViewById(R.id.rl_empty);
        tvEmptyKey = (TextView) findViewById(R.id.tv_empty_key);
        rcvContent = (RecyclerView) findViewById(R.id.rcv_content);
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.htv_right).setOnClickListener(this);
        rlEmpty.setOnClickListener(this);
        etKey.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                textChange();
            }
        });
    }


    private void textChange() {
        String key = getKey();
        // A cleared field empties the list and shows it blank instead of the empty view, so no
        // create prompt appears for an empty key.
        if (TextUtils.isEmpty(key)) {
            adapter.clearDatas();
            adapter.notifyDataSetChanged();
            showSearch();
            return;
        }

        if (Collections.isEmpty(tpoints)) {
            showEmpty(getKey());
        } else {
            // Old results are dropped before matching, so each keystroke shows only the matches
            // for the full current key.
            adapter.clearDatas();
            adapter.notifyDataSetChanged();
            for (Tpoint point : tpoints) {
                // Only the relatives of each passed point are matched; the parent names themselves
                // are never listed.
                if (point != null && Collections.isNotEmpty(point.relatives)) {
                    for (Tpoint p : point.relatives) {
                        if (p != null && !TextUtils.isEmpty(p.name)) {
                            String s = p.name;
                            // Case-insensitive substring match: key "ab" matches names "Abc" and
                            // "xAB". A child listed under several parents is added once per
                            // parent.
                            if (s.toUpperCase().contains(key.toUpperCase())) {
                                adapter.addData(new ExpertSearchTpointItem(p, confirmAction));
                            }
                        }
                    }
                }
            }

            // No match falls through to the empty view, whose click offers to create a new tpoint.
            if (Collections.isNotEmpty(adapter.getDatas())) {
                adapter.notifyDataSetChanged();
                showSearch();
            } else {
                showEmpty(getKey());
            }
        }
    }

    /**
     * Row callback: marks the tapped point as chosen before returning it, so the caller receives
     * it with isChose set.
     */
    private Action1<Tpoint> confirmAction = new Action1<Tpoint>() {
        @Override
        public void call(Tpoint t) {
            if (t != null) {
                t.isChose = true;
                returnSelected(t);
            }
        }
    };

    /**
     * Returns the single point to the caller with RESULT_OK; one pick ends the search.
     */
    protected void returnSelected(Tpoint point) {
        Intent intent = new Intent();
        intent.putExtra("tpoints_expert_search", point);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.htv_right:
                finish();
                break;
            case R.id.rl_empty:
                // Tapping the empty view opens creation for the same aspect; the created point
                // comes back in onActivityResult.
                startActivityForResult(CreateChildTpointActivity.intentFor(this, aspect), REQUEST_CREATE);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public static final int REQUEST_CREATE = 0xa6;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored; the result code is not checked, only the request code
        // and whether a point came back.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CREATE) {
            Tpoint point = data.getParcelableExtra("tpoints_expert_search");
            if (point == null) {
                return;
            }

            // A newly created point is forwarded to this screen's caller under the same extra key
            // it arrived with.
            returnSelected(point);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_search_tpoint;
    }
}
