/*
 * Presents a single-line text editor whose length limit, keyboard type, title and hint are chosen
 * by an integer type passed in the launching intent, and returns the edited text to the caller as
 * an activity result. Callers build the intent with intentFor. readInputType must store the type
 * before applyInputConfig and the text watcher read it, and findContentView must bind the EditText
 * before either touches it. For age and work-year types the watcher clamps typed numbers, while
 * for the organization type each non-empty edit queries the server and lists matches in a popup
 * that fills the field when tapped. Saving normalizes numeric input and finishes with RESULT_OK.
 */
package cn.elvenia.jishulink.ui.common;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.OrganizationData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class EditTxtActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Extra keys written by intentFor and read back by this activity; ORIGINAL carries the text to
     * prefill.
     */
    public static final String INPUT_TYPE = "input_type";
    public static final String TITLE = "title";
    public static final String HINT = "hint";
    public static final String ORIGINAL = "original";
    public static final int TYPE_ALL = 0;
    public static final int TYPE_WORK_YEAR = 1;
    public static final int TYPE_COMPANY = 2;
    public static final int TYPE_DUTY = 3;
    public static final int TYPE_AGE = 4;
    public static final int TYPE_PHONE = 5;
    public static final int TYPE_NICK_NAME = 6;
    public static final int TYPE_ID = 7;
    public static final int TYPE_TPOINT_TAG = 8;
    public static final int TYPE_ORGANIZE = 9;


    /**
     * Upper bounds enforced by the watcher: a larger typed number is replaced with the bound
     * itself.
     */
    public static final int MAX_WORK_YEAR = 60;
    public static final int MAX_AGE = 150;

    private HeadRelative mHeadRelative;
    private EditText mEtContent;
    /**
     * One of the TYPE_ constants. It selects the branch in applyInputConfig, the branch in the
     * watcher and the number handling in doSave.
     */
    private int mType;

    /**
     * Source-only annotation that lets lint check that callers of intentFor pass one of the listed
     * TYPE_ constants.
     */
    @IntDef({TYPE_ALL, TYPE_WORK_YEAR, TYPE_COMPANY
            , TYPE_DUTY, TYPE_AGE, TYPE_PHONE
            , TYPE_NICK_NAME, TYPE_ID, TYPE_TPOINT_TAG, TYPE_ORGANIZE})
    @Retention(RetentionPolicy.SOURCE)
    @interface EditType {

    }

    /**
     * Passes a null title and hint. Those extras are read only for TYPE_ALL and unknown types,
     * where an empty title falls back to a built-in default.
     */
    public static Intent intentFor(Context context, String original, @EditType int type) {
        return intentFor(context, null, null, original, type);
    }

    public static Intent intentFor(Context context, String title, String hint, String original, @EditType int type) {
        return new Intent(context, EditTxtActivity.class)
                .putExtra(EditTxtActivity.TITLE, title)
                .putExtra(EditTxtActivity.HINT, hint)
                .putExtra(EditTxtActivity.ORIGINAL, original)
                .putExtra(EditTxtActivity.INPUT_TYPE, type);
    }

    /**
     * Uses TYPE_ALL, so the given title and hint are shown and the limit is 400 characters.
     */
    public static Intent intentFor(Context context, String title, String hint, String original) {
        return intentFor(context, title, hint, original, TYPE_ALL);
    }

    @Override
    protected void readInputType() {
        // A missing extra defaults to TYPE_ALL, so an intent without a type gets the generic
        // 400-character editor.
        mType = getIntent().getIntExtra(INPUT_TYPE, TYPE_ALL);
    }

    @Override
    protected void initHeader() {
        mHeadRelative = findViewById(R.id.header_layout);
        // The header's left and right views both route to onClick, which tells them apart by view
        // id.
        mHeadRelative.setLeftListener(this);
        mHeadRelative.setRightListener(this);
    }

    @Override
    protected void findContentView() {
        mEtContent = findViewById(R.id.et_content);
    }

    @Override
    protected void applyInputConfig() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String title;
        String hint = "";
        // Only TYPE_ORGANIZE keeps this 18, since it sets no limit of its own; every other branch
        // overrides it.
        int max = 18;
        switch (mType) {
            case TYPE_ALL:
            // Any value outside the declared constants lands here and behaves as TYPE_ALL. Only
            // this branch reads the TITLE and HINT extras.
            default:
                max = 400;
                title = getIntent().getStringExtra(TITLE);
                if (TextUtils.isEmpty(title)) {
                    title = "输入内容";
                }
                hint = getIntent().getStringExtra(HINT);
                break;
            case TYPE_WORK_YEAR:
                mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Two digits still allow up to 99, so the watcher is what caps the value at
                // MAX_WORK_YEAR.
                max = 2;
                title = "工作年限";
                break;
            case TYPE_COMPANY:
                max = 25;
                title = "在职单位";
                hint = "请输入单位关键字";
                break;
            case TYPE_DUTY:
                max = 10;
                title = "职位";
                hint = "请输入职位关键字";
                break;
            case TYPE_AGE:
                mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Three digits allow up to 999; the watcher caps the value at MAX_AGE.
                max = 3;
                title = "年龄";
                break;
            case TYPE_PHONE:
                mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                max = 11;
                title = "手机号码";
                break;
            case TYPE_NICK_NAME:
                max = 10;
                title = "用户名";
                break;
            case TYPE_ID:
                max = 18;
                title = "身份证号码";
                break;
            case TYPE_TPOINT_TAG:
                max = 12;
                title = "添加分类";
                hint = "请输入添加分类内容";
                break;
            case TYPE_ORGANIZE:
                title = "机构主体";
                hint = "请输入机构主体";
                // The popup is created only for this type, and getMain is reached only for this
                // type, so carPop is set whenever it is used.
                carPop = new RvCarPop();
                break;
        }
        String content = intent.getStringExtra(ORIGINAL);
        if (!TextUtils.isEmpty(content)) {
            mEtContent.setText(content);
            // Puts the cursor after the prefilled text so typing continues at the end.
            mEtContent.setSelection(content.length());
        }
        // Replaces any filters already on the EditText with a single character-count limit.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        mEtContent.setHint(hint);
        mHeadRelative.setCenterTxt(title);
    }

    private RvCarPop carPop;

    @Override
    protected void bindTextWatcher() {
        mEtContent.addTextChangedListener(watcher);
    }

    /**
     * Kept as a field so the popup's item click can detach and reattach this same watcher object.
     */
    private TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing "200" parses to 200 > 150, so the text becomes "150" with the cursor
            // after its 3 characters. That setText fires this method again, and because 150 is not
            // above the bound it stops there.
            if (mType == TYPE_AGE) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    int num = Integer.valueOf(content);
                    if (num > MAX_AGE) {
                        mEtContent.setText(String.valueOf(MAX_AGE));
                        mEtContent.setSelection(3);
                    }
                } catch (Exception e) {
                }

            } else if (mType == TYPE_WORK_YEAR) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    int num = Integer.valueOf(content);
                    // With at most two digits, "75" becomes "60" and the cursor moves to the end.
                    // The re-entry from setText then leaves "60" unchanged.
                    if (num > MAX_WORK_YEAR) {
                        mEtContent.setText(String.valueOf(MAX_WORK_YEAR));
                        mEtContent.setSelection(mEtContent.length());
                    }
                } catch (Exception e) {
                }
            } else if (mType == TYPE_ORGANIZE && !TextUtils.isEmpty(mEtContent.getText().toString())) {
                // Every non-empty change starts a new search. Clearing the field sends nothing and
                // leaves the popup as it is.
                getMain(mEtContent.getText().toString());
            }

        }
    };

    /**
     * Fetches organizations matching key and shows them below the edit field. Each response
     * replaces the popup's list with its own result.
     */
    private void getMain(String key) {
        RetrofitUtil.getApi().getOrganizationList(key, 0, 200)
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<ListTotalData<OrganizationData>>() {
                    @Override
                    public void onNext(ListTotalData<OrganizationData> stringListTotalData) {
                        super.onNext(stringListTotalData);

                        List<OrganizationData> data = stringListTotalData.list;
                        // Set before the size check, so an empty or null result also clears the
                        // list.
                        carPop.setData(data);
                        if (data != null && data.size() > 0) {
                            // Shows the popup only if it is hidden, so an open popup is refreshed
                            // in place.
                            if (!carPop.isShowing()){
                                int[] locationOnScreen = new int[2];
                                mEtContent.getLocationOnScreen(locationOnScreen);
                                // The popup is placed at x 0 with full width, and its y is the
                                // field's top on screen plus 50dp.
                                carPop.showAtLocation(mEtContent, Gravity.NO_GRAVITY, 0, locationOnScreen[1] + ScreenUtil.dip2px(50));
                            }

                        }else {
                            // Hides the popup when there are no matches.
                            if (carPop.isShowing()){
                                carPop. dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back finishes without setting a result, so the caller gets no edited text. The right
        // header view saves.
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.htv_right:
                doSave();
                break;
        }
        // Click tracking runs after handling, whatever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns the text under "intent_result_edit_text". For age and work year the number is
     * reparsed, so "05" becomes "5" and "0" or "00" becomes an empty string. Text that fails to
     * parse is logged and returned unchanged.
     */
    private void doSave() {
        Intent data = new Intent();
        String content = Systems.getTxt(mEtContent);
        if (!TextUtils.isEmpty(content) && (mType == TYPE_AGE || mType == TYPE_WORK_YEAR)) {
            try {
                int num;
                num = Integer.valueOf(content);
                if (num != 0) {
                    content = String.valueOf(num);
                } else {
                    content = "";
                }
            } catch (Exception e) {
                Logger.e("parse error");
            }

        }
        data.putExtra("intent_result_edit_text", content);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Full-width, 160dp-tall popup that lists organization names in a RecyclerView. Outside
     * touches are enabled so that tapping elsewhere can dismiss it.
     */
    public class RvCarPop extends PopupWindow {

        private CarAdapter carAdapter;

        public RvCarPop() {
            init();
        }

        private void init() {
            setHeight(ScreenUtil.dip2px(160));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            RecyclerView report_top_menu = new RecyclerView(EditTxtActivity.this);
            report_top_menu.setBackground(getResources().getDrawable(R.color.gray_ee));
            setContentView(report_top_menu);
            report_top_menu.setLayoutManager(new LinearLayoutManager(EditTxtActivity.this));
            setOutsideTouchable(true);
            carAdapter = new CarAdapter(null);
            carAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Detaches the watcher while the chosen name is written, so the change does
                    // not start another search and reopen the popup.
                    mEtContent.removeTextChangedListener(watcher);
                    mEtContent.setText(carAdapter.getItem(position).name);
                    mEtContent.addTextChangedListener(watcher);
                    dismiss();
                }
            });
            report_top_menu.setAdapter(carAdapter);
        }

        public void setData(List<OrganizationData> data) {
            carAdapter.setNewData(data);
        }

        private class CarAdapter extends BaseQuickAdapter<OrganizationData, BaseViewHolder> {

            public CarAdapter(@Nullable List<OrganizationData> data) {
                super(R.layout.item_text, data);
            }

            @Override
            protected void convert(BaseViewHolder help, OrganizationData item) {
                // Start-aligned gravity and 25dp side padding are reapplied on every bind, because
                // row views are recycled.
                help.setText(R.id.tv_name,item.name);
                TextView textView = help.getView(R.id.tv_name);
                textView.setGravity(Gravity.START);
                textView.setPadding(ScreenUtil.dip2px(25),0,ScreenUtil.dip2px(25),0);

            }
        }
    }

}
