/*
 * Puts the heading text above the share-target list into the item's root view. The root is cast
 * straight to TextView, so the layout's root view must be a TextView.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.Systems;

/**
 * 底部分享给谁的文本
 */

public class BottomSharePersonHeadHolder implements BindLayoutData{
    private String data;

    public BottomSharePersonHeadHolder(String string){
         this.data = string;
    }
    @Override
    public void bindData(BaseViewHolder holder) {
        // A null holder leaves nothing bound; a null data string is passed on to Systems.setTxt as
        // is.
        if (holder == null){
            return;
        }
        TextView textView = (TextView) holder.getContentView();
        Systems.setTxt(textView,data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bottom_share_person_head;
    }
}
