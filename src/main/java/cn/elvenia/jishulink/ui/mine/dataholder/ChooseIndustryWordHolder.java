/*
 * Shows one word in the industry list's tv_word view and exposes that word through getData. A null
 * word or holder leaves the view unchanged.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

/**
 * 行业分类列表repeat
 */

public class ChooseIndustryWordHolder implements BindLayoutData{
    private String data;
    public ChooseIndustryWordHolder(String word){
        this.data = word;
    }
    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null){
            return;
        }
        holder.setText(R.id.tv_word,data);
    }

    /**
     * Returns the word as given, which may be null.
     */
    public String getData(){
        return data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_industry_list_word;
    }
}
