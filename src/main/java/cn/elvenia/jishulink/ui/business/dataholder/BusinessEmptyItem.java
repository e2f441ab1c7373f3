/*
 * Placeholder row for an empty business list that shows the given text and image resource in
 * item_empty_business. The only constructor always overwrites the default text.
 */
package cn.elvenia.jishulink.ui.business.dataholder;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

public class BusinessEmptyItem implements BindLayoutData {

    private int resId;

    private String text="暂无数据";

    public BusinessEmptyItem(int resId, String text){
        this.resId=resId;
        this.text=text;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder==null) return;
        holder.setText(R.id.tv_empty,text);
        holder.loadImgRes(R.id.iv_empty,resId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_empty_business;
    }
}
