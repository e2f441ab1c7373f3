/*
 * Lists the works of one user, whose id arrives as an intent extra. setupExtras stores the id, and
 * loadData fetches the ProductShow list for it. The adapter's content is then replaced with one
 * UserWorkItem per work. The base class supplies the refresh layout, adapter, empty view and
 * header; this class only sets a fixed centre title.
 */
package cn.elvenia.jishulink.ui.info;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.model.entity.ProductShow;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.info.dataholder.UserWorkItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import java.util.List;

public class WorkListActivity extends BaseLoadMoreActivity<UserWorkItem> {

    public static final String VISITED_ID = "visited_id";

    public static Intent intentFor(Context context, String visitedId) {
        return new Intent(context, WorkListActivity.class).putExtra(VISITED_ID, visitedId);
    }

    /**
     * Set once from the intent in setupExtras and read by every loadData call.
     */
    private String visitedId;

    @Override
    protected void setHeaderBackListener(HeadRelative header) {
        super.setHeaderBackListener(header);
        header.setCenterTxt("作品");
    }

    @Override
    protected void setupExtras() {
        visitedId = getIntent().getStringExtra(VISITED_ID);
    }

    @Override
    protected void loadData() {
        // visitedId is passed as is, so it is null when the extra was not supplied.
        RetrofitUtil.getApi().getProductShow(visitedId)
                .filter(lifecycleFilter())
                .compose(new ObjTransform<>(null))
                .subscribe(new RefreshHttpObserver<List<ProductShow>>(getRefreshLayout()) {
                    @Override
                    public void onNext(List<ProductShow> list) {
                        super.onNext(list);
                        // Clearing before adding makes each refresh replace the list instead of
                        // appending to it.
                        getAdapter().clearDatas();
                        if (Collections.isNotEmpty(list)) {
                            for (ProductShow productShow : list) {
                                getAdapter().addData(new UserWorkItem(productShow));
                            }
                        }

                        // setEmptyVisible receives the raw list, so a null or empty response shows
                        // the empty state.
                        setEmptyVisible(list);

                        // The whole list arrives in one response and no page or offset is sent, so
                        // load-more is switched off after every load.
                        getAdapter().disableLoadMore();
                        getAdapter().notifyDataSetChanged();
                    }
                });
    }
}
