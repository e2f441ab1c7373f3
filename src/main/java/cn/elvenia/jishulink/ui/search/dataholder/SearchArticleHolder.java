/*
 * Binds one article search result into a list row: author name and avatar, time, title, body
 * summary and an optional cover image. Tapping the row passes the stored result to the caller's
 * callback and then reports the click to the Sensors Data analytics SDK.
 */
package cn.elvenia.jishulink.ui.search.dataholder;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.SearchData;
import cn.elvenia.jishulink.model.entity.UserInSearch;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchArticleHolder implements BindLayoutData {

    /**
     * The result shown in this row; bindData draws nothing when it is null.
     */
    private SearchData data;

    private Action1<SearchData> toDetail;

    public SearchArticleHolder(SearchData data, Action1<SearchData> toDetail) {
        this.data = data;
        this.toDetail = toDetail;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_article;
    }

    @Override
    public void bindData(BaseViewHolder helper) {
        // Returns before any view is touched, so a null result or helper leaves the row as it was.
        if (data == null || helper == null) return;
        UserInSearch user = data.author;
        // With no author, the name and avatar views are not set at all.
        if (user != null) {
            helper.setText(R.id.tv_name, user.name);
            helper.loadImgUrl(R.id.iv_avatar, user.avatar, R.drawable.default_person_photo);
        }

        helper.setText(R.id.tv_time, data.createdOn);
        helper.setText(R.id.tv_title, data.subject);
        helper.setText(R.id.tv_body, data.briefBody);

        String thumbnail = data.thumbnail;
        // Only a null thumbnail hides the cover; an empty string still makes it visible and goes
        // to loadImgUrl.
        if (thumbnail == null) {
            helper.findView(R.id.iv_cover).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.iv_cover).setVisibility(View.VISIBLE);
            helper.loadImgUrl(R.id.iv_cover, thumbnail, R.drawable.ic_launcher);
        }

        helper.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A null callback still lets the click be tracked.
                if (toDetail != null) {
                    toDetail.call(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
