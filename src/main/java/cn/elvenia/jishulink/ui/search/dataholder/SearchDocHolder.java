/*
 * Binds one document search result into a list row: author avatar and name, file name, a type
 * icon, download count and formatted size. Tapping the row hands the stored result to the detail
 * callback and reports the click to the Sensors Data analytics SDK.
 */
package cn.elvenia.jishulink.ui.search.dataholder;

import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.SearchData;
import cn.elvenia.jishulink.model.entity.UserInSearch;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.JslUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.Utils;

public class SearchDocHolder implements BindLayoutData {

    private SearchData data;

    private Action1<SearchData> toDetail;

    public SearchDocHolder(SearchData data, Action1<SearchData> toDetail) {
        this.data = data;
        this.toDetail = toDetail;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_doc;
    }

    @Override
    public void bindData(BaseViewHolder helper) {
        // Returns before any view is touched when the result or the helper is null.
        if (data == null || helper == null) return;
        UserInSearch user = data.author;
        // With no author, the avatar and name views are not set.
        if (user != null) {
            helper.loadImgUrl(R.id.iv_avatar, user.avatar, R.drawable.default_person_photo);
            helper.setText(R.id.tv_name, user.name);
        }

        helper.setText(R.id.tv_title, data.filename);
        // The type icon view and the result's media type are both handed to Utils.displayDocType.
        Utils.displayDocType((ImageView) helper.findView(R.id.iv_type), data.mediaType);
        // A missing counter shows "0"; otherwise the download count is turned into text by
        // appending an empty string.
        helper.setText(R.id.tv_count, data.counter != null ? data.counter.downloadCount + "" : "0");
        // The raw size goes through JslUtils.fileSizeTransform before it is shown.
        helper.setText(R.id.tv_size, JslUtils.fileSizeTransform(data.size));
        helper.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                toDetail.call(data);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
