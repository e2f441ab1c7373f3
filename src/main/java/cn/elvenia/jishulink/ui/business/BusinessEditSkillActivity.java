/*
 * Edits an expert's skill profile: a free-text speciality capped at 300 characters and two tag
 * groups, application fields and software, each shown as a flexbox of removable chips followed by
 * an add chip. On start it loads the current user's description and capability lists from the
 * server. Adding tags goes through EditSingleSkillActivity for a result and then reloads all
 * capabilities; removing a tag calls the server by tag id and then drops it locally, and both post
 * a ChangeSkillEvent. Saving uploads the text and then, based on certificate flags from the
 * intent, opens the paid business screen or a certification step before closing.
 */
package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.ChangeSkillEvent;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.ExpertCapabilitiesRet;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.cert.CertCareerActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;
import cn.elvenia.jishulink.ui.mine.EditSingleSkillActivity;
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

import vv.cc.tt.misc.ToastInstance;

public class BusinessEditSkillActivity extends BaseLayoutActivity implements View.OnClickListener {
    /**
     * Applied to the content field in initData.
     */
    public static final int MAX_LENGTH = 300;
    public static final String OPEN_TYPE = "open_type";
    public static final String ID_CERT = "id_cert";
    public static final String CAREER_CERT = "career_cert";
    public static final String EDU_CERT = "edu_cert";
    /**
     * These request codes also decide which tag group onActivityResult refreshes.
     */
    public static final int REQUEST_APPLICATION = 1002;//擅长应用领域
    public static final int REQUEST_SOFTWARE = 1003;//常用软件
    private FlexboxLayout mFlexApp, mFlexSoft;
    private CountLimitEditText mEtContent;
    /**
     * Both lists are replaced whenever capabilities load and are non-null after the first load;
     * the chip callbacks and checkValid read them.
     */
    private ArrayList<Tpoint> mAppList;
    private ArrayList<Tpoint> mSoftList;
    /**
     * Holds the latest capability response from the server.
     */
    private ExpertCapabilitiesRet mCapabilities;

    public static final int TYPE_APP = 0;
    public static final int TYPE_SOFT = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_business_skill;
    }

    /**
     * openType is forwarded to whichever screen doSave opens next; the three flags decide which
     * screen that is.
     */
    public static Intent intentFor(Context context, int openType, boolean hasIdCert, boolean hasCareerCert, boolean hasEduCert) {
        return new Intent(context, BusinessEditSkillActivity.class)
                .putExtra(OPEN_TYPE, openType)
                .putExtra(ID_CERT, hasIdCert)
                .putExtra(CAREER_CERT, hasCareerCert)
                .putExtra(EDU_CERT, hasEduCert);
    }

    @Override
    protected void initData() {
        mEtContent.setMaxCount(MAX_LENGTH);
        queryGoodAt();
        queryCapability();
    }

    private void queryGoodAt() {
        // Fills the content field with the stored description of the current user.
        RetrofitUtil.getApi().getGoodAtDesp(JslApplicationLike.me().getUserId(), JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<String>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        mEtContent.setText(s);
                    }
                });
    }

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

    private void setCapabilties() {
        if (mCapabilities != null) {
            // A null list from the server is replaced by an empty one, so chip building and later
            // removals always have a list.
            mAppList = mCapabilities.applyOrients;
            if (mAppList == null) {
                mAppList = new ArrayList<>();
            }
            addFlexTPoint(mFlexApp, mAppList, TYPE_APP);

            mSoftList = mCapabilities.softUseds;
            if (mSoftList == null) {
                mSoftList = new ArrayList<>();
            }
            addFlexTPoint(mFlexSoft, mSoftList, TYPE_SOFT);
        }
    }

    /**
     * Clears the group and rebuilds it: one chip per non-null tag, labelled with its name, then
     * the add chip last; the type picks which add and remove callbacks the chips get.
     */
    private void addFlexTPoint(FlexboxLayout flex, List<Tpoint> list, int type) {
        Action0 addAction;
        Action1<String> removeAction;
        if (type == TYPE_APP) {
            addAction = addAppAction();
            removeAction = removeAppAction();
        } else {
            addAction = addSoftAction();
            removeAction = removeSoftAction();
        }
        flex.removeAllViews();
        if (Collections.isNotEmpty(list)) {
            for (Tpoint item : list) {
                if (item != null) {
                    flex.addView(FlexViewUtils.getSocialChooseView(this, item.name, removeAction));
                }
            }
        }
        flex.addView(FlexViewUtils.getAddSkillView(this, addAction));
    }

    private Action0 addAppAction() {
        return new Action0() {
            @Override
            public void call() {
                // The current application tag names are passed to the editor, whose result comes
                // back under REQUEST_APPLICATION.
                startActivityForResult(EditSingleSkillActivity.intentFor(BusinessEditSkillActivity.this,
                        23,
                        JslUtils.convertTpoints2Strs(mAppList)), REQUEST_APPLICATION);
            }
        };
    }

    private Action0 addSoftAction() {
        return new Action0() {
            @Override
            public void call() {
                // Same as the application action, but for the software tags under
                // REQUEST_SOFTWARE.
                startActivityForResult(EditSingleSkillActivity.intentFor(BusinessEditSkillActivity.this,
                        24,
                        JslUtils.convertTpoints2Strs(mSoftList)), REQUEST_SOFTWARE);
            }
        };
    }

    private Action1<String> removeAppAction() {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                removeFromNet(s, mAppList, TYPE_APP);
            }
        };
    }

    private Action1<String> removeSoftAction() {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                removeFromNet(s, mSoftList, TYPE_SOFT);
            }
        };
    }

    /**
     * Chips report only a name, so the tag id is looked up by name; the local removal and redraw
     * happen only after the server call succeeds.
     */
    private void removeFromNet(final String name, final ArrayList<Tpoint> list, final int type) {
        String id = getIdFromList(name, list);
        RetrofitUtil.getApi().removeCapability(JslApplicationLike.me().getUserId(), id)
                .compose(new ApiTransform<Object>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        removeStr4Tpoints(name, list, type);
                        postEvent();
                    }
                });
    }

    /**
     * Returns the id of the first tag with that name, or an empty string when the name or list is
     * empty or nothing matches; an empty id is still passed to removeCapability.
     */
    private String getIdFromList(String name, ArrayList<Tpoint> list) {
        if (TextUtils.isEmpty(name) || Collections.isEmpty(list)) {
            return "";
        } else {
            for (Tpoint item : list) {
                if (item != null && TextUtils.equals(item.name, name)) {
                    return item.tPointId;
                }
            }

            return "";
        }
    }

    private void removeStr4Tpoints(String name, List<Tpoint> list, int type) {
        if (TextUtils.isEmpty(name) || Collections.isEmpty(list)) {
            return;
        }

        // Removes only the first matching tag; breaking right after the removal also ends the
        // for-each loop before it can step on the changed list, which would throw
        // ConcurrentModificationException.
        for (Tpoint item : list) {
            if (item != null && TextUtils.equals(item.name, name)) {
                list.remove(item);
                break;
            }
        }

        // The redraw uses the field list for the type, which is the same list removeFromNet passed
        // in.
        if (type == TYPE_APP) {
            addFlexTPoint(mFlexApp, mAppList, TYPE_APP);
        } else {
            addFlexTPoint(mFlexSoft, mSoftList, TYPE_SOFT);
        }
    }

    private void postEvent() {
        // Broadcasts that the skills changed so screens subscribed to the event can refresh.
        EventBus.getDefault().post(new ChangeSkillEvent());
    }

    @Override
    protected void initHeader() {
        HeadRelative headerLayout = (HeadRelative) findViewById(R.id.header_layout);
        headerLayout.setLeftListener(this);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's left button id, set up in initHeader, closes the screen.
            case R.id.hiv_left:
                finish();
                break;
            case R.id.btn_next:
                doSave();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void doSave() {
        final String text = mEtContent.getText();
        if (checkValid(text)) {
            RetrofitUtil.getApi().updateDescription(JslApplicationLike.me().getUserId(), text)
                    .compose(new ApiTransform<ObjResponse>(this))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<ObjResponse>() {
                        @Override
                        public void onNext(ObjResponse objResponse) {
                            super.onNext(objResponse);
                            // Without the extra, the open type defaults to Constants.OPEN_TYPE_QA.
                            int openType = getIntent().getIntExtra(OPEN_TYPE, Constants.OPEN_TYPE_QA);

                            if (getIntent().getBooleanExtra(ID_CERT, false)) {//已经实名认证过了
                                boolean hasCareerCert = getIntent().getBooleanExtra(CAREER_CERT, false);
                                boolean hasEduCert = getIntent().getBooleanExtra(EDU_CERT, false);
                                // For example, identity true with education true opens the paid
                                // business screen; identity true with career and education both
                                // false opens career certification; identity false opens identity
                                // certification whatever the other two flags are.
                                if (hasCareerCert || hasEduCert) {//已通过专业认证（任意一种）
                                    finish();
                                    startActivity(OpenPaidBusinessActivity.intentFor(BusinessEditSkillActivity.this, openType, null, 0, null));
                                } else {
                                    startActivity(CertCareerActivity.intentFor(BusinessEditSkillActivity.this,
                                            CertCareerActivity.TYPE_CERT_ALL, openType));
                                }
                            } else {//未过实名认证
                                startActivity(CertIdentityActivity.intentFor(BusinessEditSkillActivity.this,
                                        openType));
                            }

                            // The screen closes after the next screen is started, in every branch.
                            finish();
                        }
                    });
        }
    }

    private boolean checkValid(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastInstance.ShowText("请填写技术专长");
            return false;
        }

        // At least one tag is needed in either group; the text alone is not enough.
        if (Collections.isEmpty(mAppList) && Collections.isEmpty(mSoftList)) {
            ToastInstance.ShowText("请完善技能标签");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        // The picked names are read under this fixed key; a missing list ends handling.
        ArrayList<String> added = data.getStringArrayListExtra("intent_result_single_capability");
        if (added == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_APPLICATION:
                addTempTpoint(mFlexApp, added, TYPE_APP);
                break;
            case REQUEST_SOFTWARE:
                addTempTpoint(mFlexSoft, added, TYPE_SOFT);
                break;
        }
    }

    private void addTempTpoint(FlexboxLayout flex, List<String> added, int type) {
        // The picked names and the flex group are not used here: capabilities are reloaded from
        // the server, which rebuilds both groups, and listeners are notified.
        queryCapability();
        postEvent();
    }

    @Override
    protected void findViews() {
        mEtContent = (CountLimitEditText) findViewById(R.id.et_content);
        mFlexApp = (FlexboxLayout) findViewById(R.id.flex_application);
        mFlexSoft = (FlexboxLayout) findViewById(R.id.flex_software);
    }
}
