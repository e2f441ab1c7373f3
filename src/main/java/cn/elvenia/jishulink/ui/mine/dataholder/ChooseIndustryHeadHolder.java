/*
 * Supplies only the industry list's header layout. bindData does nothing, so the header shows only
 * what the layout itself contains.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

/**
 * 行业分类列表头部
 */

public class ChooseIndustryHeadHolder implements BindLayoutData{
    
    @Override
    public void bindData(BaseViewHolder holder) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_industry_list_header;
    }
}
