/*
 * Binds a home-feed post, question or document entry. The header action text comes from the post
 * type unless the entry is a recommendation, and the shown user is the actor or else the post's
 * author. Header and body rendering are handed to MainPageDataUtil.
 */
package cn.elvenia.jishulink.ui.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.HomePageData;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.main.MainPageDataUtil;

/**
 * 主页列表 帖子|文档|提问类型 Item
 */

public class MainPagePostItem implements BindLayoutData {
    private HomePageData data;

    public MainPagePostItem(HomePageData bean) {
        this.data = bean;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // Unlike the other feed items, a missing nested post does not stop binding. The header is
        // still bound, and null is passed on to bindPost.
        if (holder == null || this.data == null) {
            return;
        }
        String action = null;
        // A tag starting with "Recommend" leaves the action null. For example, tag "RecommendPost"
        // with type "QA" gives null, while a null tag with "QA" gives "发布了提问". Unlisted types also
        // stay null.
        if ((data.tag == null || !data.tag.startsWith("Recommend")) && data.data != null && !TextUtils.isEmpty(data.data.postType)) {
            switch (data.data.postType) {
                case "ARTICLE":
                    action = "发布了帖子";
                    break;
                case "QA":
                    action = "发布了提问";
                    break;
                case "DOC":
                    action = "发布了文档";
                    break;
                default:
                    break;
            }

        }
        Context context = holder.getContext();
        View contentView = holder.getContentView();
        BaseUser user = data.actor;
        // The author fallback is guarded because the nested post may be null here.
        if (user == null && data.data != null) {
            user = data.data.author;
        }
        MainPageDataUtil.bindHead(context, contentView, user, data.occurredOn, action);
        MainPageDataUtil.bindPost(context, contentView, data.data,false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_page_single;
    }
}
