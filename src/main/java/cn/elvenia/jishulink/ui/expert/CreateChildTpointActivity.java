/*
 * Collects a tpoint name for one aspect and hands back a chosen Tpoint as the activity result.
 * readExtras takes the required aspect and an optional tpoint list, and the header's right button
 * trims the typed name and passes it to create. create either reuses a matching relative found by
 * findByName or asks the server to add the name. Both paths end in returnCreated, which marks the
 * tpoint chosen, sets RESULT_OK and finishes.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.AspectLimitation;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

/**
 * Creates a tpoint the lists of one aspect lack, and returns it chosen under
 * "tpoints_expert_search". When the aspect's tpoints are passed, a name that is already among
 * their relatives returns that tpoint instead of creating a second one.
 */
public class CreateChildTpointActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Without the list, findByName returns null, so every non-empty name goes to the server.
     */
    public static Intent intentFor(Context context, AspectLimitation aspect) {
        return new Intent(context, CreateChildTpointActivity.class).putExtra("tpoint_limitation", aspect);
    }

    public static Intent intentFor(Context context, AspectLimitation aspect, ArrayList<Tpoint> tpoints) {
        return intentFor(context, aspect).putParcelableArrayListExtra("tpoint_chose_list", tpoints);
    }

    private AspectLimitation aspect;
    private List<Tpoint> tpoints;
    private EditText etName;

    @Override
    protected void readExtras() {
        // The aspect is required. finish() only schedules the close and the activity keeps running
        // this pass, which is why initHeader still checks aspect for null.
        aspect = (AspectLimitation) getIntent().getSerializableExtra("tpoint_limitation");
        tpoints = getIntent().getParcelableArrayListExtra("tpoint_chose_list");
        if (aspect == null) {
            finish();
        }
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = findViewById(R.id.header_layout);
        if (aspect != null) {
            headRelative.setCenterTxt(aspect.name);
        }
        // Both header buttons report to onClick, which tells them apart by view id.
        headRelative.setLeftListener(this);
        headRelative.setRightListener(this);
    }

    @Override
    protected void findViews() {
        etName = findViewById(R.id.et_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.htv_right:
                // Trimming makes a name of only spaces count as empty, and lets " cfd " match a
                // relative named "cfd".
                create(Systems.getTxt(etName).trim());
                break;
        }
    }

    private void create(final String name) {
        if (TextUtils.isEmpty(name)) {
            ToastInstance.ShowText("请输入技术点名称");
            return;
        }
        // Looking in the passed list first keeps an existing tpoint from being created a second
        // time.
        Tpoint same = findByName(name);
        if (same != null) {
            returnCreated(same);
            return;
        }
        // The server answers with the new tpoint's id as a String; the Tpoint is built locally
        // from that id and the typed name.
        RetrofitUtil.getApi().addTPoint(JslApplicationLike.me().getUserId(), name)
                .compose(new ObjTransform<String>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String tPointId) {
                        super.onNext(tPointId);
                        Tpoint tpoint = new Tpoint();
                        tpoint.tPointId = tPointId;
                        tpoint.name = name;
                        // create marks a tpoint that was made here. A tpoint reused from the list
                        // keeps its own fields.
                        tpoint.create = true;
                        returnCreated(tpoint);
                    }
                });
    }

    private Tpoint findByName(String name) {
        // Only the relatives of each listed tpoint are searched, not the listed tpoints
        // themselves. The case-insensitive match returns the first hit in list order, so "CFD"
        // finds a relative named "cfd".
        if (Collections.isEmpty(tpoints)) return null;
        for (Tpoint point : tpoints) {
            if (point == null || Collections.isEmpty(point.relatives)) continue;
            for (Tpoint p : point.relatives) {
                if (p != null && name.equalsIgnoreCase(p.name)) return p;
            }
        }
        return null;
    }

    private void returnCreated(Tpoint tpoint) {
        // isChose is set on the object passed in, whether it was reused or new, before it is
        // packed into the result.
        tpoint.isChose = true;
        setResult(RESULT_OK, new Intent().putExtra("tpoints_expert_search", tpoint));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_child_tpoint;
    }
}
