/*
 * Lets the user pick up to three social titles and hands them back to the calling screen. The
 * starting selection arrives as a string list extra and is shown as removable chips in a flexbox.
 * Each edit of the text field queries the server for matching titles and rebuilds the dropdown
 * from their names. Picking a suggestion or deleting a chip moves the string between mChooseList
 * and mHotList and then redraws every chip. The header's right button adds any leftover typed text
 * when there is room, then puts mChooseList in the result intent and finishes.
 */
package cn.elvenia.jishulink.ui.cert;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.utils.Collections;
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

public class AddCertSocialActivity extends BaseLayoutActivity implements View.OnClickListener {
    /**
     * Extra key that intentFor writes and loadIntentData reads; the selection goes back under a
     * different key, intent_result_social_title.
     */
    public static final String SOCIAL_CHOSEN="social_list_chose";
    private AutoCompleteTextView mEtTitle;
    private FlexboxLayout mFlexChoose;
    private View mTvHint;
    private ArrayAdapter<String > mAdapter=null;
    /**
     * Chosen titles: the only list drawn as chips and the one returned to the caller; canAdd caps
     * it at three entries.
     */
    private ArrayList<String> mChooseList;
    /**
     * Receives titles removed from the selection and loses titles when they are picked, so a
     * string moves between this list and mChooseList.
     */
    private List<String> mHotList=new ArrayList<>();


    public static Intent intentFor(Context context,ArrayList<String> socials){
        return new Intent(context,AddCertSocialActivity.class).putStringArrayListExtra(SOCIAL_CHOSEN,socials);
    }
    @Override
    protected void loadIntentData() {
        mChooseList=getIntent().getStringArrayListExtra(SOCIAL_CHOSEN);
        // A caller that sent no list starts with an empty one, so the later size checks and adds
        // never meet null.
        if (mChooseList==null) mChooseList=new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chose_social_title;
    }

    @Override
    protected void initViews() {
        mEtTitle= (AutoCompleteTextView) findViewById(R.id.ac_tv);
        mFlexChoose= (FlexboxLayout) findViewById(R.id.flex_choose);
        mTvHint=findViewById(R.id.tv_hint);
    }

    @Override
    protected void setListeners() {
        mEtTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str=s.toString();
                // Empty text is skipped, which also covers the setText("") done after a pick, so
                // clearing the field sends no query.
                if (!TextUtils.isEmpty(str))
                    querySocialTitle(str);
            }
        });
        mEtTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canAdd()) {
                    // The field already shows the picked suggestion when this listener runs, so
                    // the title is read back from the field rather than from the adapter position.
                    String add=Systems.getTxt(mEtTitle);
                    Systems.removeStrFromList(add,mHotList);
                    Systems.addStr2List(add,mChooseList);
                    showFlex();
                    mEtTitle.setText("");
                }
                else ToastInstance.ShowText("最多选择三个");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private boolean canAdd(){
        // With three titles chosen, 3 is not below 3, so both a suggestion pick and the confirm
        // button stop adding.
        return mChooseList.size()<3;
    }
    @Override
    protected void initData() {
        showFlex();
    }


    public void querySocialTitle(String keyword) {
        RetrofitUtil.getApi()
                .getSocialTitles(keyword,0, 20)
                .compose(new ObjTransform<>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<List<Tpoint>>() {
                    @Override
                    public void onNext(List<Tpoint> tpoints) {
                        super.onNext(tpoints);
                        // Only a successful response reaches handleSearch; an empty or null list
                        // there keeps the previous dropdown adapter.
                        handleSearch(tpoints);
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void handleSearch(List<Tpoint> titles){
        if (Collections.isNotEmpty(titles)){
            List<String > datas=new ArrayList<>(titles.size());
            for (Tpoint tpoint:titles){
                // Null entries and entries without a name are dropped, so 20 returned titles with
                // 2 blank names give an 18-row dropdown.
                if (tpoint !=null&&!TextUtils.isEmpty(tpoint.name))
                    datas.add(tpoint.name);
            }
            // A new adapter is built for every response instead of updating the old one in place.
            mAdapter=new ArrayAdapter<>(this, R.layout.item_hint_title,R.id.tv_title,datas);
            mEtTitle.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }
    private void showFlex(){
        // Chips are rebuilt from scratch each time, so the flexbox always matches mChooseList in
        // content and order.
        mFlexChoose.removeAllViews();
        for (String s:mChooseList)
            mFlexChoose.addView(FlexViewUtils.getSocialView(this,s,delAction()));
    }

    private Action1<String> delAction(){
        return new Action1<String>(){
            @Override
            public void call(String s) {
                // Deleting a chip returns the title to mHotList and redraws the chips.
                if (!TextUtils.isEmpty(s)){
                    Systems.removeStrFromList(s,mChooseList);
                    Systems.addStr2List(s,mHotList);
                    showFlex();
                }
            }
        };
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative= (HeadRelative) findViewById(R.id.header_layout);
        headRelative.setLeftListener(this);
        headRelative.setRightListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hiv_left:
                finish();
                break;
            case R.id.htv_right:
                String input=Systems.getTxt(mEtTitle);
                // Text typed but never picked still counts: with two titles chosen and "x" in the
                // field, "x" becomes the third; with three already chosen it is dropped without a
                // toast.
                if (!TextUtils.isEmpty(input)&&canAdd()){
                    Systems.addStr2List(input,mChooseList);
                }
                // Confirmation happens even when nothing was added, so the current selection is
                // always returned with RESULT_OK.
                doConfirm();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void doConfirm(){
        Intent intent=new Intent();
        intent.putStringArrayListExtra("intent_result_social_title",mChooseList);
        setResult(RESULT_OK,intent);
        finish();
    }
}
