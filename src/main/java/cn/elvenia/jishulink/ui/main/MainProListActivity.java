/*
 * Shows the list of home head projects behind a refreshable, load-more list. loadData fetches the
 * list from the API, passes it through the object transform and the lifecycle filter, and observes
 * it with a refresh observer tied to the refresh layout. On each result setListData replaces the
 * adapter contents with one list item per project and turns load-more on or off. The header title
 * is set when the back listener is installed.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.model.entity.HomeProject;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.main.holder.MainProListItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

/**
 * Main page head pro item
 */

public class MainProListActivity extends BaseLoadMoreActivity<MainProListItem> {

    public static Intent intentFor(Context context) {
        return new Intent(context, MainProListActivity.class);
    }

    @Override
    protected void loadData() {
        RetrofitUtil.getApi()
                .getHomeHeadProject()
                .compose(new ObjTransform<List<HomeProject>>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<List<HomeProject>>(getRefreshLayout()){
                    @Override
                    public void onNext(List<HomeProject> objects) {
                        // The superclass handler runs before the list is filled.
                        super.onNext(objects);
                        setListData(objects);
                    }
                });
    }

    /**
     * set list data
     */
    private void setListData(List<HomeProject> data) {
        // An empty result shows the empty state and returns without resetting, so the adapter
        // items already shown stay in place.
        if(Collections.isEmpty(data)) {
            showEmpty();
            return;
        } else {
            resetData();
            hideEmpty();
        }

        for (HomeProject d : data) {
            getAdapter().addData(new MainProListItem(d));
        }
        // Fewer than 20 items disables load-more and 20 or more enables it. For example, 12 items
        // leave no further loading and exactly 20 allow it.
        if (data.size() < 20) {
            //No more data to load
            getAdapter().disableLoadMore();
        } else {
            getAdapter().enableLoadMore();
        }

        // A single notify after all items are added refreshes the whole list at once.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void setHeaderBackListener(HeadRelative headeRelative) {
        super.setHeaderBackListener(headeRelative);
        headeRelative.setCenterTxt("项目派单");
    }
}
