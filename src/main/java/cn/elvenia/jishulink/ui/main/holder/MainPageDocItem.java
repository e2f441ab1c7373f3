/*
 * Binds a home-feed document entry. The header shows the entry's actor, or the document's author
 * when no actor is set, with the fixed action text "发布了文档". Header and body rendering are handed
 * to MainPageDataUtil.
 */
package cn.elvenia.jishulink.ui.main.holder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.HomePageData;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.main.MainPageDataUtil;

/**
 * 主页列表文档类型的 Item
 */

public class MainPageDocItem implements BindLayoutData {
    private HomePageData data;

    public MainPageDocItem(HomePageData bean) {
        this.data = bean;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || this.data == null || this.data.data == null) {
            return;
        }
        Context context = holder.getContext();
        if (context == null) return;
        BaseUser user = data.actor;
        // Falls back to the document's author when the feed entry has no actor, so the header
        // always gets a user when the document has one.
        if (user == null) {
            user = data.data.author;
        }
        View contentView = holder.getContentView();
        MainPageDataUtil.bindHead(context, contentView, user, data.occurredOn, "发布了文档");
        MainPageDataUtil.bindDoc( context, contentView, data.data,false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_dynamic_doc;
    }
}
