/*
 * Runs the sign-up form for a live session, showing only the fields the server says the session
 * requires. When the activity is created, queryFields asks the server for the required field names
 * using mLiveId, which loadLiveId reads from the intent. setVisible then hides every input whose
 * name is not in that list. The Next button calls isEmpty, which both checks the visible inputs
 * and copies their text into the string fields. postInfo then sends those strings as JSON. After a
 * successful submit, onApplySuccess either finishes or, for a paid live, fetches a value and opens
 * PayLiveActivity with it.
 */
package cn.elvenia.jishulink.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.RequireField;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.pay.PayLiveActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;

public class LiveSignActivity extends BaseLayoutActivity {

    /**
     * 直播报名
     */

    private TextInputLayout layoutName;
    private TextInputLayout layoutQQ;
    private TextInputLayout layoutNumber;
    private TextInputLayout layoutMail;
    private TextInputLayout layoutJob;
    private TextInputLayout layoutCompany;

    private EditText etName;
    private EditText etQQ;
    private EditText etNumber;
    private EditText etMail;
    private EditText etJob;
    private EditText etCompany;

    private ImageView ivBack;
    private Button btNext;

    /**
     * Intent extra keys. LIVE_ID is read by loadLiveId and PAY_LIVE by onApplySuccess, so both
     * must match what intentFor puts in.
     */
    public static final String LIVE_ID = "live_id";
    public static final int REQUEST_CODE = 1994;
    public static final String PAY_LIVE = "pay_live";

    private RequireField mEditField;
    /**
     * Only isEmpty fills these six values, and only for inputs that are visible; setData reads
     * them. A hidden field stays null, so setData leaves it out of the JSON.
     */
    private String name = null;
    private String num = null;
    private String job = null;
    private String company = null;
    private String mail = null;
    private String qq = null;
    private String mLiveId;

    /**
     * Builds the launch intent with both extras. A null or empty liveId makes loadLiveId finish
     * the activity at once.
     */
    public static Intent intentFor(Context context, String liveId, boolean payLive) {
        return new Intent(context, LiveSignActivity.class).putExtra(PAY_LIVE, payLive).putExtra(LIVE_ID, liveId);
    }

    @Override
    protected void loadLiveId() {
        mLiveId = getIntent().getStringExtra(LIVE_ID);
        // A missing or empty id ends the screen, because every request here sends mLiveId.
        if (TextUtils.isEmpty(mLiveId)) {
            finish();
            return;
        }
    }

    @Override
    protected void bindViews() {
        layoutName = (TextInputLayout) findViewById(R.id.layout_name);
        layoutQQ = (TextInputLayout) findViewById(R.id.layout_qq);
        layoutNumber = (TextInputLayout) findViewById(R.id.layout_number);
        layoutMail = (TextInputLayout) findViewById(R.id.layout_mail);
        layoutJob = (TextInputLayout) findViewById(R.id.layout_job);
        layoutCompany = (TextInputLayout) findViewById(R.id.layout_company);
        etName = (EditText) findViewById(R.id.et_name);
        etQQ = (EditText) findViewById(R.id.et_qq);
        etNumber = (EditText) findViewById(R.id.et_number);
        etMail = (EditText) findViewById(R.id.et_mail);
        etJob = (EditText) findViewById(R.id.et_job);
        etCompany = (EditText) findViewById(R.id.et_company);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btNext = (Button) findViewById(R.id.bt_next);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // queryFields runs on every creation, and its response hides layouts, so the views must
        // already be bound when the result is delivered.
        queryFields();
    }

    private void queryFields() {
        // Sends the current user id and mLiveId, and passes the returned list of required fields
        // to setVisible.
        RetrofitUtil.getApi().getLiveSignRequire(JslApplicationLike.me().getUserId(), mLiveId)
                .compose(new ObjTransform<List<RequireField>>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<RequireField>>() {
                    @Override
                    public void onNext(List<RequireField> t) {
                        super.onNext(t);
                        setVisible(t);
                    }
                });
    }

    /**
     * Collects each RequireField's field name, then hides each of the six layouts whose key is
     * missing. Example: a list of realName and telephone leaves the name and phone inputs visible
     * and hides the other four. An empty list hides all six, and unknown or repeated names change
     * nothing.
     */
    private void setVisible(List<RequireField> t) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < t.size(); i++) {
            list.add(t.get(i).field);
        }

        if (!list.contains("realName")) {
            layoutName.setVisibility(View.GONE);
        }

        if (!list.contains("telephone")) {
            layoutNumber.setVisibility(View.GONE);
        }

        if (!list.contains("duty")) {
            layoutJob.setVisibility(View.GONE);
        }

        if (!list.contains("company")) {
            layoutCompany.setVisibility(View.GONE);
        }

        if (!list.contains("email")) {
            layoutMail.setVisibility(View.GONE);
        }

        if (!list.contains("qq")) {
            layoutQQ.setVisibility(View.GONE);
        }

    }

    @Override
    protected void bindListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // isEmpty must run before postInfo, because it is the step that copies the typed
                // text into the fields setData reads.
                if (isEmpty()) {
                    ToastInstance.ShowText("请填写完整资料");
                } else {
                    postInfo();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns true if any visible input is blank. It keeps checking the rest and copies every
     * non-blank visible value, so one blank field still updates the others. Inputs hidden by
     * setVisible are neither checked nor copied.
     */
    private boolean isEmpty() {
        boolean isEmpty = false;
        if (layoutName.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etName.getText())) {
                name = etName.getText().toString();
            } else {
                isEmpty = true;
            }
        }
        if (layoutNumber.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etNumber.getText())) {
                num = etNumber.getText().toString();
            } else {
                isEmpty = true;
            }
        }
        if (layoutJob.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etJob.getText())) {
                job = etJob.getText().toString();
            } else {
                isEmpty = true;
            }
        }
        if (layoutCompany.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etCompany.getText())) {
                company = etCompany.getText().toString();
            } else {
                isEmpty = true;
            }
        }
        if (layoutMail.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etMail.getText())) {
                mail = etMail.getText().toString();
            } else {
                isEmpty = true;
            }
        }
        if (layoutQQ.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(etQQ.getText())) {
                qq = etQQ.getText().toString();
            } else {
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    private void postInfo() {
        // Posts the JSON from setData for this user and live. Only a successful response reaches
        // onApplySuccess, so on failure the form stays open.
        RetrofitUtil.getApi().applyLiveByDatas(JslApplicationLike.me().getUserId(), mLiveId, setData())
                .compose(new ObjTransform<String>(this)).filter(lifecycleFilter()).subscribe(new HttpObserver<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                onApplySuccess(mLiveId);
            }
        });
    }

    /**
     * Uses the same keys that setVisible matches against, and skips null or empty values. Example:
     * if only name and QQ were filled, the object holds just realName and qq.
     */
    private String setData() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(name)) {
            map.put("realName", name);
        }
        if (!TextUtils.isEmpty(num)) {
            map.put("telephone", num);
        }
        if (!TextUtils.isEmpty(job)) {
            map.put("duty", job);
        }
        if (!TextUtils.isEmpty(company)) {
            map.put("company", company);
        }
        if (!TextUtils.isEmpty(mail)) {
            map.put("email", mail);
        }
        if (!TextUtils.isEmpty(qq)) {
            map.put("qq", qq);
        }
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    private void onApplySuccess(final String liveId) {
        // If the extra is absent, it defaults to false, which is the free path.
        boolean isPayLive = getIntent().getBooleanExtra(PAY_LIVE, false);
        if (isPayLive) {
            // For a paid live, it requests the livePlace string and hands it to PayLiveActivity.
            // The form closes only after that second request succeeds.
            RetrofitUtil.getApi().livePlace(JslApplicationLike.me().getUserId(), liveId)
                    .compose(new ObjTransform<String>(LiveSignActivity.this)).filter(lifecycleFilter()).subscribe(
                    new HttpObserver<String>() {
                        @Override
                        public void onNext(final String s) {
                            startActivity(PayLiveActivity.intentFor(LiveSignActivity.this, s));
                            finish();
                        }
                    }
            );
        } else {
            // For a free live, success simply closes the form.
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_sign;
    }


}
