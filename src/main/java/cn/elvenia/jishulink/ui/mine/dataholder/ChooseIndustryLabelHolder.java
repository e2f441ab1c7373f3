/*
 * Shows one initial-letter label in the industry list by putting the word given at construction
 * into tv_word. A null word or holder leaves the view untouched.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

/**
 * 行业分类列表 首字母标签
 */

public class ChooseIndustryLabelHolder implements BindLayoutData{
    private String word;
    public ChooseIndustryLabelHolder(String word){
        this.word = word;
    }
    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || word == null){
            return;
        }
        holder.setText(R.id.tv_word,word);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_industry_list_label;
    }
}
