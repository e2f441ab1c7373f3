/*
 * Lets the user pick skill tags of one kind from server hot suggestions or a typed search with
 * server autocomplete, then saves the chosen list to the server and returns it to the caller. The
 * incoming list seeds mChosenTpoints; initData picks the query type, draws both flex rows and
 * fetches hot tags, which are filtered against the chosen ones. Tapping a hot chip moves its tag
 * to chosen and tapping a chosen chip moves it back, each move redrawing both rows through
 * showFlex. Confirming adds any leftover search text, posts the list, and on success returns it as
 * the activity result.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class EditSingleSkillActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Extra keys read by parseIntent; intentFor builds an Intent carrying both.
     */
    public static final String SKILL_TYPE = "skill_type";
    public static final String CHOSEN_TPOINTS = "chosen_tpoints";

    private FlexboxLayout mFlexHot;
    private FlexboxLayout mFlexChosen;
    private AutoCompleteTextView mAutoSearch;

    /**
     * These two lists back the two flex rows; every move removes a tag from one list and adds it
     * to the other before redrawing.
     */
    private ArrayList<String> mHotTpoints = new ArrayList<>();
    private ArrayList<String> mChosenTpoints;

    private ArrayAdapter<String> mAdapter = null;
    private JslApi mApi = RetrofitUtil.getApi();
    // 23 selects application orientations, anything else software
    private int mSkillType;
    /**
     * Set by initData from mSkillType and passed to each autocomplete query, so suggestions match
     * the kind of skill being edited.
     */
    private String mQueryLikeType;

    /**
     * A null chosenTpoints is tolerated, because parseIntent replaces a missing list with an empty
     * one.
     */
    public static Intent intentFor(Context context, int skillType, ArrayList<String> chosenTpoints) {
        return new Intent(context, EditSingleSkillActivity.class)
                .putExtra(SKILL_TYPE, skillType)
                .putStringArrayListExtra(CHOSEN_TPOINTS, chosenTpoints);
    }

    @Override
    protected void parseIntent() {
        mChosenTpoints = getIntent().getStringArrayListExtra(CHOSEN_TPOINTS);
        if (mChosenTpoints == null) {
            mChosenTpoints = new ArrayList<>();
        }
        // A missing type extra falls back to 23, the orientation mode.
        mSkillType = getIntent().getIntExtra(SKILL_TYPE, 23);
    }

    @Override
    protected void findViews() {
        mFlexHot = (FlexboxLayout) findViewById(R.id.flex_hot);
        mFlexChosen = (FlexboxLayout) findViewById(R.id.flex_chosen);
        mAutoSearch = (AutoCompleteTextView) findViewById(R.id.actv_search);
    }

    @Override
    protected void initListeners() {
        mAutoSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString();
                if (!TextUtils.isEmpty(search)) {
                    queryTpointLike(search);
                }
            }
        });

        mAutoSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field rather than the adapter item at position, since
                // AutoCompleteTextView has already replaced the field text with the picked
                // suggestion before calling this listener.
                String tpointStr = Systems.getTxt(mAutoSearch);
                Systems.removeStrFromList(tpointStr, mHotTpoints);
                Systems.addStr2List(tpointStr, mChosenTpoints);
                showFlex();
                mAutoSearch.setText("");
                Systems.hideKeyboard(EditSingleSkillActivity.this);
            }
        });
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        // The title follows the same 23 test used for the query type and the server relation.
        headRelative.setCenterTxt(mSkillType == 23 ? "应用方向" : "软件软件");
        headRelative.setLeftListener(this);
        headRelative.setRightListener(this);
    }

    private void queryTpointLike(String search) {
        // Asks for matches starting at offset 0, at most 20; each response replaces the dropdown
        // contents through setDynamicQuery.
        mApi.queryLikeTpoint(search, mQueryLikeType, 0, 20)
                .compose(new ObjTransform<List<Tpoint>>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<Tpoint>>() {

                    @Override
                    public void onNext(List<Tpoint> tpoints) {
                        super.onNext(tpoints);
                        setDynamicQuery(tpoints);
                    }
                });
    }

    private void setDynamicQuery(List<Tpoint> tpoints) {
        // A new adapter per response means the dropdown shows only the latest result set; an empty
        // result gives an empty dropdown.
        ArrayList<String> tpointStrs = JslUtils.convertTpoints2Strs(tpoints);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_hint_title, R.id.tv_title, tpointStrs);
        mAutoSearch.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // Relies on parseIntent having set mSkillType, because later searches read mQueryLikeType.
        if (mSkillType == 23) {
            mQueryLikeType = "ORIENTATION";
        } else {
            mQueryLikeType = "SOFTWARE";
        }
        // The first draw shows only the chosen tags, since mHotTpoints stays empty until queryHot
        // returns.
        showFlex();
        queryHot();
    }

    private void queryHot() {
        RetrofitUtil.getApi().getHotTPoint(mSkillType)
                .compose(new ObjTransform<List<Tpoint>>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<Tpoint>>() {
                    @Override
                    public void onNext(List<Tpoint> tpoints) {
                        super.onNext(tpoints);
                        setHotPoints(tpoints);
                    }
                });
    }

    private void setHotPoints(List<Tpoint> list) {
        ArrayList<String> hots = JslUtils.convertTpoints2Strs(list);
        // When the server returns no tags, nothing is added and no redraw happens.
        if (Collections.isEmpty(hots)) return;
        for (String hot : hots) {
            if (TextUtils.isEmpty(hot)) continue;
            // Tags already chosen are not offered as hot ones. Example: hots [A, B, C] with chosen
            // [B] add only A and C to mHotTpoints.
            boolean notChoosen = true;
            for (String chosen : mChosenTpoints) {
                if (TextUtils.equals(chosen, hot)) {
                    notChoosen = false;
                    break;
                }
            }
            if (notChoosen) {
                mHotTpoints.add(hot);
            }
        }
        showFlex();
    }

    private void showFlex() {
        // Both rows are rebuilt from scratch on every call, each chip getting a fresh action that
        // moves its tag to the other list.
        mFlexHot.removeAllViews();
        if (Collections.isNotEmpty(mHotTpoints)) {
            for (String hot : mHotTpoints) {
                mFlexHot.addView(FlexViewUtils.getSocialHotView(this, hot, addAction()));
            }
        }
        mFlexChosen.removeAllViews();
        if (Collections.isNotEmpty(mChosenTpoints)) {
            for (String chosen : mChosenTpoints) {
                mFlexChosen.addView(FlexViewUtils.getSocialChooseView(this, chosen, delAction()));
            }
        }
    }

    private Action1<String> addAction() {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                // Hot to chosen; empty tags are ignored so no blank chip is created.
                if (!TextUtils.isEmpty(s)) {
                    Systems.removeStrFromList(s, mHotTpoints);
                    Systems.addStr2List(s, mChosenTpoints);
                    showFlex();
                }
            }
        };
    }

    private Action1<String> delAction() {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                // Chosen back to hot, so a removed tag can be picked again without searching.
                if (!TextUtils.isEmpty(s)) {
                    Systems.removeStrFromList(s, mChosenTpoints);
                    Systems.addStr2List(s, mHotTpoints);
                    showFlex();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.htv_right:
                confirm();
                break;
        }
    }

    private void confirm() {
        String txt = Systems.getTxt(mAutoSearch);
        // Text typed but not picked from the dropdown still counts as a choice on confirm, unless
        // it is already in the list.
        if (!TextUtils.isEmpty(txt) && !mChosenTpoints.contains(txt)) {
            Systems.addStr2List(txt, mChosenTpoints);
        }
        updateCapability();
    }

    private void updateCapability() {
        // The relation name sent to the server follows the same 23 test as the title and query
        // type.
        String relation = mSkillType == 23 ? "ApplyOrient" : "SoftUsed";
        // an empty entry marks a cleared list for the server
        ArrayList<String> sentTpoints = mChosenTpoints;
        if (mChosenTpoints.size() == 0) {
            sentTpoints = new ArrayList<>();
            sentTpoints.add("");
        }
        // On success a toast confirms the change and setResultFinish returns the list; on failure
        // the screen stays open.
        mApi.updateCapability(JslApplicationLike.me().getUserId(), relation, sentTpoints)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse objResponse) {
                        super.onNext(objResponse);
                        ToastInstance.ShowText("修改成功");
                        setResultFinish();
                    }
                });
    }

    private void setResultFinish() {
        Intent intent = new Intent();
        // Drops a lone "" entry, so the caller receives an empty list. For example, [] is sent
        // as [""] and returned as [].
        if (mChosenTpoints.size() == 1 && TextUtils.isEmpty(mChosenTpoints.get(0))) {
            mChosenTpoints.clear();
        }
        // The caller reads the final list under this key with RESULT_OK; leaving by the back icon
        // finishes without setting a result.
        intent.putStringArrayListExtra("intent_result_single_capability", mChosenTpoints);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chose_skills;
    }

}
