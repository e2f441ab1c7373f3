/*
 * Supplies only the layout of a similar-expert entry on another user's profile. bindData is empty,
 * so the row shows the layout's own content and takes no data.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

/**
 * 他人档案相似专家列表item
 */

public class OtherSimilarExpertItem implements BindLayoutData {

    @Override
    public void bindData(BaseViewHolder holder) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_other_similar_expert;
    }
}
