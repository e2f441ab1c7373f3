/*
 * Lets the user type one profile field (company, job title, school or major) while the server
 * suggests completions. The query type and starting text come from the launching intent. initViews
 * then sets the input length limit, hint and header title for that type. Pressing the keyboard's
 * send action runs a search whose results fill the list, and tapping a suggestion copies its name
 * into the input. The header's right button returns the trimmed text under "hint_result". mType
 * drives both the input setup and the endpoint switch in getQueryWay, so the two switches must
 * stay in step.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseHintData;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;

import java.util.List;

public class EditHintsActivity extends BaseLayoutActivity {


    /**
     * Type codes carried in QUERY_TYPE. Each one picks both the input limits in initViews and the
     * endpoint in getQueryWay.
     */
    public static final int TYPE_COMPANY = 1;
    public static final int TYPE_DUTY = 2;
    public static final int TYPE_SCHOOL = 3;
    public static final int TYPE_MAJOR = 4;
    /**
     * Sent as the count argument with every hint search, whatever the type.
     */
    public static final int SHOW_COUNT = 20;
    /**
     * Intent extra keys; intentFor writes them and parseIntent reads them back.
     */
    public static final String ORIGINAL_WORD = "original_word";
    public static final String QUERY_TYPE = "query_type";

    private RecyclerView recyclerView;
    private EditText etContent;
    private SearchAdapter searchAdapter;
    private HeadRelative mHeadRelative;
    private JslApi mApi = RetrofitUtil.getApi();
    private String mOriginal;

    /**
     * Used only to tag the type argument of intentFor; it declares no members.
     */
    @interface HintType {

    }

    /**
     * parseIntent replaces this starting value, with 0 when the extra is absent, so a launch that
     * skips intentFor lands in the default branches.
     */
    private int mType = TYPE_DUTY;

    /**
     * Callers should start this for a result, because the header's right button hands the text
     * back through setResult.
     */
    public static Intent intentFor(Context from, @HintType int type, String original) {
        return new Intent(from, EditHintsActivity.class).putExtra(QUERY_TYPE, type)
                .putExtra(ORIGINAL_WORD, original);
    }

    @Override
    protected void parseIntent() {
        // A missing extra yields 0, which matches no TYPE_ constant. That selects the
        // 100-character limit, the "输入内容" title and the school endpoint.
        mType = getIntent().getIntExtra(QUERY_TYPE, 0);
        mOriginal = getIntent().getStringExtra(ORIGINAL_WORD);
    }

    @Override
    protected void findViews() {
        etContent = (EditText) findViewById(R.id.et_content);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initViews() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        searchAdapter = new SearchAdapter();
        recyclerView.setAdapter(searchAdapter);
        // Tapping a suggestion only fills the input; the user still confirms with the header's
        // right button.
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                etContent.setText(searchAdapter.getItem(position).name);
            }
        });

        // The length filter is installed further down, and Android input filters act only on later
        // edits, so a prefilled value longer than the limit is kept whole.
        if (!TextUtils.isEmpty(mOriginal)) {
            etContent.setText(mOriginal);
        }

        // 20 is the limit left for school and major; company gets 25, duty 10 and unknown types
        // 100. The hint stays null for school and major, so those fields show no hint.
        int maxLen = 20;
        String title;
        String hint = null;
        switch (mType) {
            case TYPE_COMPANY:
                maxLen = 25;
                title = "单位";
                hint = "请输入单位关键字";
                break;
            case TYPE_DUTY:
                maxLen = 10;
                title = "职位";
                hint = "请输入职位关键字";
                break;
            case TYPE_SCHOOL:
                title = "输入学校";
                break;
            case TYPE_MAJOR:
                title = "输入专业";
                break;
            default:
                maxLen = 100;
                title = "输入内容";
                break;
        }
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        etContent.setHint(hint);
        // mHeadRelative is assigned in initHeader, so that method must run before initViews or
        // this call throws a NullPointerException.
        mHeadRelative.setCenterTxt(title);
    }

    @Override
    protected void setListeners() {
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the IME send action searches, and returning true consumes it. Other actions
                // return false so the default handling runs. Empty text is still sent as a query.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String searchTxt = etContent.getText().toString();
                    queryNet(searchTxt);
                    return true;
                }
                return false;
            }
        });
    }


    private void queryNet(String searchTxt) {
        // The endpoint is chosen by mType, ObjTransform turns the wrapped response into the list,
        // and lifecycleFilter's predicate decides whether the observer receives it.
        getQueryWay(searchTxt)
                .compose(new ObjTransform<List<BaseHintData>>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<BaseHintData>>() {
                    @Override
                    public void onNext(List<BaseHintData> listResponse) {
                        super.onNext(listResponse);
                        // A null or empty result leaves the previous suggestions on screen rather
                        // than clearing them.
                        if (Collections.isNotEmpty(listResponse)) {
                            handleDatas(listResponse);
                        }
                    }

                    // Errors show nothing and leave the list unchanged.
                    @Override
                    public void onError(Throwable e) {
                        //no-op
                    }
                });

    }


    private void handleDatas(List<BaseHintData> listResponse) {
        // setNewData replaces the whole list rather than appending to it.
        searchAdapter.setNewData(listResponse);
    }

    /**
     * Every endpoint receives SHOW_COUNT and the raw text. Any type outside the four constants
     * falls back to the school search.
     */
    private Observable<ObjResponse<List<BaseHintData>>> getQueryWay(String searchTxt) {
        Observable<ObjResponse<List<BaseHintData>>> observable;
        switch (mType) {
            case TYPE_COMPANY:
                observable = mApi.searchCompanyHint(SHOW_COUNT, searchTxt);
                break;
            case TYPE_DUTY:
                observable = mApi.searchDutyHint(SHOW_COUNT, searchTxt);
                break;
            case TYPE_SCHOOL:
                observable = mApi.searchSchoolHint(SHOW_COUNT, searchTxt);
                break;
            case TYPE_MAJOR:
                observable = mApi.searchMajorHint(SHOW_COUNT, searchTxt);
                break;
            default:
                observable = mApi.searchSchoolHint(SHOW_COUNT, searchTxt);
                break;
        }
        return observable;
    }

    @Override
    protected void initHeader() {
        mHeadRelative = (HeadRelative) findViewById(R.id.header_layout);
        mHeadRelative.setRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The trimmed text may be empty; it is still returned with RESULT_OK.
                String content = etContent.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra("hint_result", content);
                setResult(Activity.RESULT_OK, data);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mHeadRelative.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_hints;
    }


    /**
     * One text row per suggestion, showing BaseHintData.name in tv_title. The list starts with
     * null data until the first search answers.
     */
    private class SearchAdapter extends BaseQuickAdapter<BaseHintData, BaseViewHolder> {
        public SearchAdapter() {
            super(R.layout.item_hint_title, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, BaseHintData item) {
            bindTitle(helper, item);
        }

        protected void bindTitle(BaseViewHolder holder, BaseHintData pojo) {
            holder.setText(R.id.tv_title, pojo.name);
        }
    }
}
