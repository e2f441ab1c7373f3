/*
 * Scrolling list of education levels, marked deprecated, built from the new_education array
 * resource. The row whose text matches the title passed in the intent is shown as chosen. Tapping
 * any row returns its text as the result under RESPONSE_CODE_EDUCATION and closes the screen.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.ui.base.activity.BaseScrollActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.login.dataholder.ItemDutyLevelHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.view.HeadRelative;

@Deprecated
public class ChooseEducationActivity extends BaseScrollActivity<ItemDutyLevelHolder> {

public static final String INTENT_CHOOSE_TITLE = "INTENT_CHOOSE_TITLE";


    private String[] titles;

    /**
     * The title is the value chosen so far, and the adapter uses it to mark the matching row.
     */
    public static Intent intentFor(Context context, String title){
        return new Intent(context, ChooseEducationActivity.class)
                .putExtra(INTENT_CHOOSE_TITLE, title);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        headRelative.setCenterTxt(getString(R.string.highest_education));
    }

    @Override
    protected int getBackgroundColor() {
        return getResources().getColor(R.color.gray_f2);
    }

    @Override
    protected BaseSimpleAdapter<ItemDutyLevelHolder> createAdapter() {
        // The titles are loaded when the adapter is created, and the base class decides when that
        // happens.
        titles = getResources().getStringArray(R.array.new_education);
        BaseSimpleAdapter<ItemDutyLevelHolder> adapter = new BaseSimpleAdapter<>(this);
        String chooseTitle = getIntent().getStringExtra(INTENT_CHOOSE_TITLE);
        // A missing title is replaced so that equals below is never called on null.
        if (Strings.isEmpty(chooseTitle))
            chooseTitle = "";
        if (Collections.isNotEmpty(titles)){
            for (String title : titles){
                // Every row shares the same kind of action. A row is marked when its text equals
                // chooseTitle exactly, case included.
                adapter.addData(new ItemDutyLevelHolder(title,chooseTitle.equals(title),choseAction()));
            }
        }
        return adapter;
    }

    private Action1<String> choseAction() {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                // The chosen text travels back in the intent_response_education extra, and the
                // activity finishes right after setting the result.
                Intent data = new Intent();
                data.putExtra("intent_response_education", s);
                setResult(Constants.ExpertComplete.RESPONSE_CODE_EDUCATION, data);
                finish();
            }
        };
    }
}
