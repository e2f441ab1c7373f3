/*
 * Item contract: layout id from LayoutResId plus bindData to fill the holder.
 */
package cn.elvenia.jishulink.ui.base.adapter;

import cn.elvenia.jishulink.ui.base.LayoutResId;

public interface BindLayoutData extends LayoutResId {

    void bindData(BaseViewHolder viewHolder);

}
