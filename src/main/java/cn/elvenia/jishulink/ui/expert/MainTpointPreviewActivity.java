/*
 * Shows a preview of an expert's technical points in five aspect groups, each with a label
 * flexbox, title, edit control and empty-state row, and lets the user edit each group and submit
 * them all. Loading reads cached cert progress through ExpertSpUtil and requests per-aspect
 * limitations from the server. The groups are drawn only once both the limitation list and the
 * point map are non-empty. Tapping a group opens a two- or three-level editor, chosen by that
 * limitation's hierarchy, under a request code for the aspect; the result replaces that aspect's
 * list in the shared map and redraws. The next button flattens every aspect's points to strings,
 * uploads them, then routes by expertType to a paid-service setup screen, a good-at-field editor
 * or a success screen.
 */
package cn.elvenia.jishulink.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.AspectLimitation;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.business.OpenPaidBusinessActivity;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.ui.mine.EditGoodAtFieldActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.ExpertSpUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class MainTpointPreviewActivity extends BaseLayoutActivity implements View.OnClickListener {
    /**
     * Extra key for expertType; readExtras falls back to 0, which toNext handles like 3.
     */
    public static final String TYPE_EDIT = "TYPE_EDIT";

    /**
     * One request code per aspect. getRequestKey maps aspect to code and onActivityResult maps the
     * code back, so both switches must list the same pairs.
     */
    public final static int REQUEST_APPLICATION = 555;
    public final static int REQUEST_CRAFT = 556;
    public final static int REQUEST_SIMULATION = 557;
    public final static int REQUEST_SOFT = 558;
    public final static int REQUEST_PRODUCTION = 559;

    private PayProject mPayProject;
    private PayAnswer mPayAnswer;
    private CertProgress certProgress;
    /**
     * Keyed by aspect string (APPLICATION, CRAFT, SIMULATION, SOFTWARE_NEW, PRODUCTION). It is
     * seeded from cached progress, has single entries replaced by editor results, and is flattened
     * for upload in nextStep.
     */
    private HashMap<String, ArrayList<Tpoint>> tPointHashMap;

    /**
     * In each group, viewX is the row shown when the aspect has no points and tvEditX is shown
     * with the flexbox when it has some; clicking either opens that aspect's editor.
     */
    private View viewApplication;
    private FlexboxLayout flexApplication;
    private TextView tvTitleApplication;
    private TextView tvEditApplication;
    private TextView tvAdd1;
    private TextView tvHint1;

    private View viewCraft;
    private FlexboxLayout flexCraft;
    private TextView tvTitleCraft;
    private TextView tvEditCraft;
    private TextView tvAdd2;
    private TextView tvHint2;

    private View viewSimulation;
    private FlexboxLayout flexSimulation;
    private TextView tvTitleSimulation;
    private TextView tvEditSimulation;
    private TextView tvAdd3;
    private TextView tvHint3;

    private View viewSoftware;
    private FlexboxLayout flexSoftware;
    private TextView tvTitleSoftware;
    private TextView tvEditSoftware;
    private TextView tvAdd4;
    private TextView tvHint4;

    private View viewProduction;
    private FlexboxLayout flexProduction;
    private TextView tvTitleProduction;
    private TextView tvEditProduction;
    private TextView tvAdd5;
    private TextView tvHint5;

    private Button btnNext;

    private int expertType;
    /**
     * Filled by queryLimitation; its entries are changed in place by upLimitation and upHierachy
     * before any editor receives them.
     */
    private List<AspectLimitation> limitationList;

    /**
     * Builds the launch intent; expertType later selects the branch in toNext.
     */
    public static Intent intentFor(Context context, int expertType) {
        return new Intent(context, MainTpointPreviewActivity.class).putExtra(TYPE_EDIT, expertType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_main_tpoint_preview;
    }

    @Override
    protected void readExtras() {
        expertType = getIntent().getIntExtra(TYPE_EDIT, 0);
    }

    /**
     * The limitation request is asynchronous, so setContentStyle is tried both here and again when
     * limitations arrive; it needs both the map and the list, and either may be ready first.
     */
    @Override
    protected void loadCertProgress() {
        DialogUtil.showWaittingDialog(this);

        //解读用户标签限制操作预览
        queryLimitation(null);
        certProgress = ExpertSpUtil.getProgress();
        if (certProgress != null) {
            // When the cache has no aspect points, tPointHashMap stays null and every group shows
            // its empty-state row.
            if (certProgress.aspectTpoints != null) {
                tPointHashMap = certProgress.aspectTpoints;
            }

            setContentStyle();

            // Progress is read before ExpertSpUtil.clearAll runs, so certProgress keeps the cached
            // values. A state of 0 or 3 also fetches the project and paid-answer records that
            // toNext reads, while 1 or 2 only relabels the button.
            switch (certProgress.expertCert) {
                case 3:
                case 0:
                    ExpertSpUtil.clearAll();
                    queryCoop();
                    queryPayAnswer();
                    btnNext.setText("下一步");
                    break;

                case 1:
                case 2:
                    btnNext.setText("确认修改");
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * A non-empty aspect means a tap triggered this request before limitations were loaded; after
     * they arrive the matching editor opens through get2PageParam. A null aspect only loads the
     * list and redraws.
     */
    private void queryLimitation(String aspect) {
        HttpObserver<List<AspectLimitation>> observer = new HttpObserver<List<AspectLimitation>>() {
            @Override
            public void onNext(List<AspectLimitation> obj) {
                super.onNext(obj);
                limitationList = obj;

                setUnKnowTxt();
                setContentStyle();

                if (!TextUtils.isEmpty(aspect)) {
                    get2PageParam(aspect);
                }
            }
        };
        // retry(5L) resubscribes up to five times after an error before the observer sees the
        // failure.
        RetrofitUtil.getApi().aspectLimitation().retry(5L).compose(new ObjTransform<List<AspectLimitation>>(null)).filter(lifecycleFilter()).subscribe(observer);
    }

    /**
     * Titles each group from its server entry and fills in defaults. A zero hierarchy becomes 2
     * for APPLICATION, CRAFT and SIMULATION and 1 for SOFTWARE_NEW and PRODUCTION. For example, a
     * CRAFT entry with hierarchy 0 ends up with 2 and later opens EditThreeTPointActivity. Entries
     * that are null, have an empty aspect, or have an unlisted aspect are skipped.
     */
    private void setUnKnowTxt() {
        if (Collections.isEmpty(limitationList)) {
            return;
        }
        for (AspectLimitation entity : limitationList) {
            if (entity == null || TextUtils.isEmpty(entity.aspect)) {
                continue;
            }
            String title = entity.name;
            String hint = entity.description;

            switch (entity.aspect) {
                case "APPLICATION":
                    tvAdd1.setText(getString(R.string.complete_tpoint_add_is, title));
                    Systems.setTxt(tvTitleApplication, title);
                    upLimitation(entity);
                    upHierachy(entity, 2);
                    break;

                case "CRAFT":
                    tvAdd2.setText(getString(R.string.complete_tpoint_add_is, title));
                    Systems.setTxt(tvTitleCraft, title);
                    upLimitation(entity);
                    upHierachy(entity, 2);
                    break;

                case "SIMULATION":
                    tvAdd3.setText(getString(R.string.complete_tpoint_add_is, title));
                    Systems.setTxt(tvTitleSimulation, title);
                    upLimitation(entity);
                    upHierachy(entity, 2);
                    break;

                case "SOFTWARE_NEW":
                    tvAdd4.setText(getString(R.string.complete_tpoint_add_is, title));
                    Systems.setTxt(tvTitleSoftware, title);
                    upLimitation(entity);
                    upHierachy(entity, 1);
                    break;
                case "PRODUCTION":
                    tvAdd5.setText(getString(R.string.complete_tpoint_add_is, title));
                    Systems.setTxt(tvTitleProduction, title);
                    upLimitation(entity);
                    upHierachy(entity, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only a limitation of 0 is replaced with 10086; any other value is kept.
     */
    private void upLimitation(AspectLimitation limitation) {
        if (limitation.limitation == 0) {
            limitation.limitation = 10086;
        }
    }

    /**
     * Only a hierarchy of 0 takes the given default; any value set by the server is kept.
     */
    private void upHierachy(AspectLimitation limitation, int max) {
        if (limitation.hierarchy == 0) {
            limitation.hierarchy = max;
        }
    }

    /**
     * limitationList only gates drawing here; its contents are not read, but waiting for it means
     * titles set by setUnKnowTxt appear together with the labels.
     */
    private void setContentStyle() {
        if (Collections.isEmpty(limitationList) || Collections.isEmpty(tPointHashMap)) {
            return;
        }

        setTpointsContent(tPointHashMap.get("APPLICATION"), flexApplication, tvEditApplication, viewApplication);
        setTpointsContent(tPointHashMap.get("CRAFT"), flexCraft, tvEditCraft, viewCraft);
        setTpointsContent(tPointHashMap.get("SIMULATION"), flexSimulation, tvEditSimulation, viewSimulation);
        setTpointsContent(tPointHashMap.get("PRODUCTION"), flexProduction, tvEditProduction, viewProduction);
        setTpointsContent(tPointHashMap.get("SOFTWARE_NEW"), flexSoftware, tvEditSoftware, viewSoftware);

    }

    /**
     * viewEdit and viewNone are shown in opposite states. For example, a null or empty list hides
     * the flexbox and the edit text and shows the empty-state row, while a list of three points
     * shows three labels and the edit text.
     */
    private void setTpointsContent(List<Tpoint> list, FlexboxLayout flexboxLayout, View viewEdit, View viewNone) {
        boolean isTpointed = Collections.isNotEmpty(list);

        Systems.setVisible(flexboxLayout, isTpointed);
        Systems.setVisible(viewEdit, isTpointed);
        Systems.setVisible(viewNone, !isTpointed);

        showLabelView(flexboxLayout, list);
    }

    /**
     * Existing views are removed first, so repeated redraws after each edit do not stack duplicate
     * labels.
     */
    private void showLabelView(FlexboxLayout flexCraft, List<Tpoint> list) {
        if (flexCraft == null) {
            return;
        }
        flexCraft.removeAllViews();
        if (Collections.isEmpty(list)) {
            return;
        }
        for (Tpoint entity : list) {
            // Marks each point as chosen. This changes the objects held in tPointHashMap, which
            // are also the preselection passed to the editors.
            entity.isChose = true;
            flexCraft.addView(FlexViewUtils.exportTpointMView(this, entity));
        }
    }

    /**
     * Errors are ignored, so mPayProject stays null on failure; toNext treats a null project like
     * one whose status is not 0.
     */
    private void queryCoop() {
        HttpObserver<PayProject> observer = new HttpObserver<PayProject>() {
            @Override
            public void onNext(PayProject obj) {
                super.onNext(obj);
                mPayProject = obj;
                ExpertSpUtil.putPro(obj);
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        String userId = JslApplicationLike.me().getUserId();
        RetrofitUtil.getApi().getCooperation(userId).compose(new ObjTransform<PayProject>(null)).filter(lifecycleFilter()).subscribe(observer);
    }

    /**
     * Loads the paid-answer record in the same way; on failure mPayAnswer stays null and toNext
     * goes to the QA setup with no description, price 0 and no id.
     */
    private void queryPayAnswer() {
        HttpObserver<PayAnswer> observer = new HttpObserver<PayAnswer>() {
            @Override
            public void onNext(PayAnswer obj) {
                super.onNext(obj);
                mPayAnswer = obj;
                ExpertSpUtil.putQa(obj);
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        String userId = JslApplicationLike.me().getUserId();
        RetrofitUtil.getApi().getPayAnswer(userId).compose(new ObjTransform<PayAnswer>(null)).filter(lifecycleFilter()).subscribe(observer);
    }

    /**
     * The header's left button is handled by onClick under hiv_left and closes the screen.
     */
    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        headRelative.setLeftListener(this);

    }

    @Override
    protected void bindClickListeners() {
        viewApplication.setOnClickListener(this);
        tvEditApplication.setOnClickListener(this);
        viewCraft.setOnClickListener(this);
        tvEditCraft.setOnClickListener(this);
        viewSimulation.setOnClickListener(this);
        tvEditSimulation.setOnClickListener(this);
        viewSoftware.setOnClickListener(this);
        tvEditSoftware.setOnClickListener(this);
        viewProduction.setOnClickListener(this);
        tvEditProduction.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Each aspect has two ids, the empty-state row and the edit text, and both lead to the same
     * editor.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_application:
            case R.id.ll_application:
                toEditTpoints("APPLICATION");
                break;
            case R.id.tv_edit_craft:
            case R.id.ll_craft:
                toEditTpoints("CRAFT");
                break;
            case R.id.tv_edit_simulation:
            case R.id.ll_simulation:
                toEditTpoints("SIMULATION");
                break;
            case R.id.tv_edit_software:
            case R.id.ll_software:
                toEditTpoints("SOFTWARE_NEW");
                break;
            case R.id.tv_edit_production:
            case R.id.ll_production:
                toEditTpoints("PRODUCTION");
                break;
            case R.id.btn_next:
                nextStep();
                break;
            case R.id.hiv_left:
                finish();
                break;
            default:
                break;
        }
        // The tracking call runs after every branch, including finish().
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Collects points from every aspect in map iteration order; HashMap gives no fixed order
     * between aspects. When nothing is selected, a toast is shown and no request is sent.
     */
    private void nextStep() {
        //上传标签
        List<String> list = new ArrayList<>();
        if (tPointHashMap != null) {
            for (ArrayList<Tpoint> tpoints : tPointHashMap.values()) {
                list.addAll(JslUtils.convertTpoints2Strs(tpoints));
            }
        }
        if (Collections.isEmpty(list)) {
            ToastInstance.ShowText("请选择技术点");
            return;
        }
        // Navigation happens only in onNext, so a failed upload leaves the user on this screen.
        RetrofitUtil.getApi().updateExpertGuideTpoint(JslApplicationLike.me().getUserId(), true, list).compose(new ApiTransform<>(this)).filter(lifecycleFilter()).subscribe(new HttpObserver<Object>() {
            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                toNext();
            }
        });
    }

    /**
     * Routing for types 0 and 3: if the paid answer has auditStatus 0 and the project has status
     * 0, the good-at-field editor opens. If the answer has auditStatus 0 but the project is null
     * or has another status, the project setup opens. In every other case the QA setup opens with
     * the answer's description, price and id.
     */
    private void toNext() {
        switch (expertType) {
            case 3:
            case 0:
                ExpertSpUtil.clearEdit();
                if (mPayAnswer != null && mPayAnswer.auditStatus == 0) {
                    if (mPayProject != null && mPayProject.status == 0) {
                        // Without cached progress there is no description to pass, so nothing
                        // opens.
                        if (certProgress == null) {
                            return;
                        }
                        startActivity(EditGoodAtFieldActivity.intentFor(this, certProgress.description, EditGoodAtFieldActivity.TYPE_EXPERT));
                        return;
                    }

                    String mDes = mPayProject != null ? mPayProject.description : null;
                    // The project price is a string. For example, "12.5" becomes 12.5f, while null
                    // or unparseable text leaves 0.
                    float mPrice = 0;
                    if (mPayProject != null) {
                        String mayPrice = mPayProject.price;
                        try {
                            mPrice = mayPrice != null ? Float.parseFloat(mayPrice) : 0;
                        } catch (NumberFormatException e) {
                        }
                    }
                    startActivity(OpenPaidBusinessActivity.intentFor(this, Constants.EXPERT_OPEN_PROJECT, mDes, mPrice, null));
                    return;
                }

                String qaDes = mPayAnswer != null ? mPayAnswer.description : null;
                float qaPrice = mPayAnswer != null ? mPayAnswer.price : 0;
                String id = mPayAnswer != null ? mPayAnswer.payAnswerId : null;
                startActivity(OpenPaidBusinessActivity.intentFor(this, Constants.EXPERT_OPEN_QA, qaDes, qaPrice, id));
                break;
            // Types 1 and 2 go to the success screen and close this one; any other expertType does
            // nothing after the upload.
            case 1:
            case 2:
                startActivity(ExpertApplySuccessActivity.intentFor(this));
                finish();
                break;
        }

    }

    /**
     * If limitations are not loaded yet, they are fetched first and the editor opens from the
     * request's onNext instead of immediately.
     */
    private void toEditTpoints(String aspect) {
        if (Collections.isEmpty(limitationList)) {
            queryLimitation(aspect);
            return;
        }
        get2PageParam(aspect);
    }

    /**
     * Hierarchy 1 opens the two-level editor and 2 opens the three-level one; any other value
     * opens nothing. The aspect's current list, which may be null, is passed as the preselection.
     */
    private void get2PageParam(String aspect) {
        if (TextUtils.isEmpty(aspect) || Collections.isEmpty(limitationList)) {
            return;
        }

        AspectLimitation entity = findLimitation(aspect);
        if (entity == null) {
            return;
        }

        ArrayList<Tpoint> defaultTList = null;
        if (Collections.isNotEmpty(tPointHashMap)) {
            defaultTList = tPointHashMap.get(aspect);
        }
        int max = entity.hierarchy;
        int requestCode = getRequestKey(aspect);
        if (max == 1) {
            startActivityForResult(EditTwoTointActivity.intentFor(this, entity, defaultTList), requestCode);
        } else if (max == 2) {
            startActivityForResult(EditThreeTPointActivity.intentFor(this, entity, defaultTList), requestCode);
        }
    }

    /**
     * Returns the first non-null entry whose aspect equals the key exactly, or null.
     */
    private AspectLimitation findLimitation(String aspect) {
        if (Collections.isNotEmpty(limitationList)) {
            for (AspectLimitation entity : limitationList) {
                if (entity == null) {
                    continue;
                }

                if (TextUtils.equals(aspect, entity.aspect)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * An empty or unknown aspect gives 0, which matches no case in onActivityResult, so that
     * result is dropped.
     */
    private int getRequestKey(String aspect) {
        if (TextUtils.isEmpty(aspect)) {
            return 0;
        }
        int requestCode = 0;
        switch (aspect) {
            case "APPLICATION":
                requestCode = REQUEST_APPLICATION;
                break;

            case "CRAFT":
                requestCode = REQUEST_CRAFT;
                break;

            case "SIMULATION":
                requestCode = REQUEST_SIMULATION;
                break;

            case "SOFTWARE_NEW":
                requestCode = REQUEST_SOFT;
                break;

            case "PRODUCTION":
                requestCode = REQUEST_PRODUCTION;
                break;
            default:
                break;
        }
        return requestCode;
    }

    /**
     * Cancelled or failed editor results leave the map unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_APPLICATION:
                changeEditTpoint("APPLICATION", data);
                break;

            case REQUEST_CRAFT:
                changeEditTpoint("CRAFT", data);
                break;

            case REQUEST_SIMULATION:
                changeEditTpoint("SIMULATION", data);
                break;

            case REQUEST_SOFT:
                changeEditTpoint("SOFTWARE_NEW", data);
                break;

            case REQUEST_PRODUCTION:
                changeEditTpoint("PRODUCTION", data);
                break;

            default:
                break;
        }
    }

    private void changeEditTpoint(String aspect, Intent request) {
        // With no stored points yet, a new map is created to hold the edited points.
        if (tPointHashMap == null) {
            tPointHashMap = new HashMap<>();
        }
        // The list replaces the aspect's previous points rather than merging with them. If the
        // extra is missing, null is stored and that group falls back to its empty-state row.
        ArrayList<Tpoint> tpoints = request.getParcelableArrayListExtra("tpoints_expert_edit");
        tPointHashMap.put(aspect, tpoints);

        setContentStyle();
    }

    /**
     * These fields start as null; the click binding and text setters use them without null checks,
     * so this lookup has to run before them.
     */
    @Override
    protected void findViews() {
        viewApplication = findViewById(R.id.ll_application);
        flexApplication = (FlexboxLayout) findViewById(R.id.flex_application);
        tvTitleApplication = (TextView) findViewById(R.id.tv_title_application);
        tvEditApplication = (TextView) findViewById(R.id.tv_edit_application);
        tvAdd1 = (TextView) findViewById(R.id.tv_add1);
        tvHint1 = (TextView) findViewById(R.id.tv_hint1);

        viewCraft = findViewById(R.id.ll_craft);
        flexCraft = (FlexboxLayout) findViewById(R.id.flex_craft);
        tvTitleCraft = (TextView) findViewById(R.id.tv_title_craft);
        tvEditCraft = (TextView) findViewById(R.id.tv_edit_craft);
        tvAdd2 = (TextView) findViewById(R.id.tv_add2);
        tvHint2 = (TextView) findViewById(R.id.tv_hint2);

        viewSimulation = findViewById(R.id.ll_simulation);
        flexSimulation = (FlexboxLayout) findViewById(R.id.flex_simulation);
        tvTitleSimulation = (TextView) findViewById(R.id.tv_title_simulation);
        tvEditSimulation = (TextView) findViewById(R.id.tv_edit_simulation);
        tvAdd3 = (TextView) findViewById(R.id.tv_add3);
        tvHint3 = (TextView) findViewById(R.id.tv_hint3);

        viewSoftware = findViewById(R.id.ll_software);
        flexSoftware = (FlexboxLayout) findViewById(R.id.flex_software);
        tvTitleSoftware = (TextView) findViewById(R.id.tv_title_software);
        tvEditSoftware = (TextView) findViewById(R.id.tv_edit_software);
        tvAdd4 = (TextView) findViewById(R.id.tv_add4);
        tvHint4 = (TextView) findViewById(R.id.tv_hint4);

        viewProduction = findViewById(R.id.ll_production);
        flexProduction = (FlexboxLayout) findViewById(R.id.flex_production);
        tvTitleProduction = (TextView) findViewById(R.id.tv_title_production);
        tvEditProduction = (TextView) findViewById(R.id.tv_edit_production);
        tvAdd5 = (TextView) findViewById(R.id.tv_add5);
        tvHint5 = (TextView) findViewById(R.id.tv_hint5);

        btnNext = (Button) findViewById(R.id.btn_next);
    }
}
