/*
 * Shows an expert's capability labels in two wrapping flex layouts, one for applyOrients and one
 * for softUseds, and lets the user remove or add labels. The capabilities object arrives as a
 * parcelable extra, and its two lists are copied into mAppList and mSoftList. addFlexTPoint
 * rebuilds each layout from those lists. Removing a label calls the server first and changes the
 * local list and layout only after success; adding goes through EditSingleSkillActivity and then
 * reloads the whole capability set from the server. Both paths post a ChangeSkillEvent, and
 * confirming hands the edited object back to the caller as the activity result.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ChangeSkillEvent;
import cn.elvenia.jishulink.model.entity.ExpertCapabilitiesRet;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SkillLabelDetailActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Extra key under which intentFor stores the capabilities and initData reads them back.
     */
    public static final String CAPABILITIES = "intent_capabilities";
    /**
     * Selectors passed to addFlexTPoint and removeStr4Tpoints; any value other than TYPE_APP is
     * treated as the software list.
     */
    public static final int TYPE_APP = 0;
    public static final int TYPE_SOFT = 1;
    /**
     * Request codes for EditSingleSkillActivity; onActivityResult uses them to tell which list was
     * edited.
     */
    public static final int REQUEST_APPLICATION = 1002;
    public static final int REQUEST_SOFTWARE = 1003;

    private FlexboxLayout mFlexApp;
    private FlexboxLayout mFlexSoft;

    private ExpertCapabilitiesRet mCapabilities;
    /**
     * Lists that back the two layouts. When mCapabilities is present they are the same list
     * objects as its applyOrients and softUseds, so removals here also change mCapabilities. After
     * setCapabilties they are never null.
     */
    private ArrayList<Tpoint> mAppList;
    private ArrayList<Tpoint> mSoftList;

    public static Intent intentFor(Context context, ExpertCapabilitiesRet capabilities) {
        return new Intent(context, SkillLabelDetailActivity.class)
                .putExtra(CAPABILITIES, capabilities);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_skill_label_detail;
    }

    @Override
    protected void initData() {
        mCapabilities = getIntent().getParcelableExtra(CAPABILITIES);
    }

    @Override
    protected void initViews() {
        mFlexApp = (FlexboxLayout) findViewById(R.id.flex_application);
        mFlexSoft = (FlexboxLayout) findViewById(R.id.flex_software);
    }

    @Override
    protected void loadContent() {
        setCapabilties();
    }

    /**
     * Needs initViews to have run first, because it fills mFlexApp and mFlexSoft. If mCapabilities
     * is null the lists keep their previous values, and a list that is still null becomes empty,
     * so its layout shows only the add chip.
     */
    private void setCapabilties() {
        if (mCapabilities != null) {
            mAppList = mCapabilities.applyOrients;
            mSoftList = mCapabilities.softUseds;
        }

        if (mAppList == null) {
            mAppList = new ArrayList<>();
        }
        addFlexTPoint(mFlexApp, mAppList, TYPE_APP);

        if (mSoftList == null) {
            mSoftList = new ArrayList<>();
        }
        addFlexTPoint(mFlexSoft, mSoftList, TYPE_SOFT);
    }

    /**
     * Redraws one layout from scratch. Existing children are cleared so repeated calls do not
     * duplicate chips, each non-null Tpoint becomes a removable chip labelled with its name, and
     * the add chip is always appended last. For example, a list of two items plus one null gives
     * three children.
     */
    private void addFlexTPoint(FlexboxLayout flexboxLayout, List<Tpoint> list, int type) {

        Action0 addAction;
        Action1<String> removeAction;

        if (type == TYPE_APP) {
            addAction = addAppAction();
            removeAction = removeAppAction();
        } else {
            addAction = addSoftAction();
            removeAction = removeSoftAction();
        }

        flexboxLayout.removeAllViews();

        if (Collections.isNotEmpty(list)) {
            for (Tpoint tpoint : list) {
                if (tpoint != null) {
                    flexboxLayout.addView(FlexViewUtils.getSocialChooseView(this, tpoint.name, removeAction));
                }
            }
        }
        flexboxLayout.addView(FlexViewUtils.getAddSkillView(this, addAction));
    }

    /**
     * Opens the single-skill editor with the current application names and REQUEST_APPLICATION;
     * the chosen names come back through onActivityResult.
     */
    private Action0 addAppAction() {
        return new Action0() {
            @Override
            public void call() {
                startActivityForResult(EditSingleSkillActivity
                        .intentFor(SkillLabelDetailActivity.this, 23
                                , JslUtils.convertTpoints2Strs(mAppList)), REQUEST_APPLICATION);
            }
        };
    }

    private Action0 addSoftAction() {
        return new Action0() {
            @Override
            public void call() {
                startActivityForResult(EditSingleSkillActivity
                        .intentFor(SkillLabelDetailActivity.this, 24
                                , JslUtils.convertTpoints2Strs(mSoftList)), REQUEST_SOFTWARE);
            }
        };
    }

    /**
     * Chip remove callbacks receive only the label text, so removeFromNet has to look up the
     * matching Tpoint by name in the bound list.
     */
    private Action1<String> removeAppAction() {
        return new Action1<String>() {
            @Override
            public void call(String str) {
                removeFromNet(str, mAppList, TYPE_APP);
            }
        };
    }

    private Action1<String> removeSoftAction() {
        return new Action1<String>() {
            @Override
            public void call(final String str) {
                removeFromNet(str, mSoftList, TYPE_SOFT);
            }
        };
    }

    /**
     * Resolves the label to its tPointId and asks the server to remove it for the current user.
     * The local list is changed, the layout redrawn and a ChangeSkillEvent posted only on a
     * successful response; otherwise the chip stays.
     */
    private void removeFromNet(final String str, final ArrayList<Tpoint> list, final int type) {

        final String tPointId = getIdFromList(str, list);

        RetrofitUtil.getApi().removeCapability(JslApplicationLike.me().getUserId(), tPointId)
                .compose(new ApiTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        removeStr4Tpoints(str, list, type);
                        postEvent();
                    }
                });
    }

    @Override
    protected void setHeaderListeners() {
        HeadRelative head = (HeadRelative) findViewById(R.id.header_layout);
        head.setLeftListener(this);
        head.setRightListener(this);
    }

    @Override
    protected void setClickListeners() {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The header's right text and the bottom button both confirm; the left header icon leaves
        // without setting a result.
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.htv_right:
            case R.id.btn_confirm:
                doConfirm();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Writes the current lists back into mCapabilities and returns it under
     * intent_result_capabilities with RESULT_OK. When no capabilities object exists, nothing
     * happens and the screen stays open.
     */
    private void doConfirm() {
        if (mCapabilities != null) {
            mCapabilities.applyOrients = mAppList;
            mCapabilities.softUseds = mSoftList;
            Intent intent = new Intent();
            intent.putExtra("intent_result_capabilities", mCapabilities);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Fetches the user's capabilities, replaces mCapabilities with the response and redraws both
     * layouts through setCapabilties, so the screen reflects the server's copy after an edit.
     */
    private void queryCapability() {
        RetrofitUtil.getApi().getCapabilities(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<ExpertCapabilitiesRet>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ExpertCapabilitiesRet>() {
                    @Override
                    public void onNext(ExpertCapabilitiesRet expertCapabilitiesRet) {
                        super.onNext(expertCapabilitiesRet);
                        mCapabilities = expertCapabilitiesRet;
                        setCapabilties();
                    }
                });
    }

    /**
     * Returns the tPointId of the first non-null entry whose name equals str. It returns an empty
     * string when str is empty, the list is empty or no name matches.
     */
    private String getIdFromList(String str, ArrayList<Tpoint> list) {
        if (TextUtils.isEmpty(str) || Collections.isEmpty(list)) {
            return "";
        } else {
            for (Tpoint t : list) {
                if (t != null && TextUtils.equals(t.name, str)) {
                    return t.tPointId;
                }
            }
            return "";
        }
    }

    /**
     * Removes only the first entry with that name. The break is needed because continuing a
     * for-each loop after removing from the list would throw ConcurrentModificationException. The
     * layout for the given type is then rebuilt from the member list. Empty input leaves both the
     * list and the layout unchanged.
     */
    private void removeStr4Tpoints(String str, List<Tpoint> strs, int type) {
        if (TextUtils.isEmpty(str) || Collections.isEmpty(strs)) {
            return;
        } else {
            for (Tpoint t : strs) {
                if (t != null && TextUtils.equals(t.name, str)) {
                    strs.remove(t);
                    break;
                }
            }
            if (type == TYPE_APP) {
                addFlexTPoint(mFlexApp, mAppList, TYPE_APP);
            } else {
                addFlexTPoint(mFlexSoft, mSoftList, TYPE_SOFT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying intent_result_single_capability is handled; any other
        // request code falls through the switch.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> strs = data.getStringArrayListExtra("intent_result_single_capability");
            if (strs == null) return;
            switch (requestCode) {
                case REQUEST_APPLICATION:
                    addTempTpoint(mFlexApp, strs, TYPE_APP);
                    break;
                case REQUEST_SOFTWARE:
                    addTempTpoint(mFlexSoft, strs, TYPE_SOFT);
                    break;
            }
        }

    }

    /**
     * Refreshes by reloading the full capability set from the server rather than inserting strs
     * locally. The event is posted at once, without waiting for that reload to finish.
     */
    private void addTempTpoint(FlexboxLayout flexboxLayout, List<String> strs, int type) {
        queryCapability();
        postEvent();
    }

    /**
     * Notifies EventBus subscribers that the skill labels changed.
     */
    private void postEvent() {
        EventBus.getDefault().post(new ChangeSkillEvent());
    }
}
