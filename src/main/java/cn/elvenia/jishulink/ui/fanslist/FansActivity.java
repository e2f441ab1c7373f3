/*
 * Shows a paged list of users who follow, or are followed by, the user named in the launch Intent,
 * built on the load-more base activity. initData must read the viewer's id and the Intent extras
 * first, because loadData, the empty-state text and the header title all branch on mType. Each
 * loadData call fetches up to 20 rows starting at pageIndex and wraps each row in a FansHolder. It
 * then enables or disables load-more by comparing the rows loaded against the server's total.
 * Tapping a row opens OtherFileActivity for that user's id.
 */
package cn.elvenia.jishulink.ui.fanslist;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.FansRet;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLoadMoreActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import io.reactivex.Observable;

import java.util.List;

public class FansActivity extends BaseLoadMoreActivity {
    /**
     * These are the Intent extra keys; intentFor writes both and initData reads them back.
     */
    public static final String TO_VISITED_ID = "to_visited_id";
    public static final String TYPE = "type";

    public static Intent intentFor(Context context, String toVisitedId, int type) {
        return new Intent(context, FansActivity.class).putExtra(TO_VISITED_ID, toVisitedId).putExtra(TYPE, type);
    }

    private String mCurrentUserId;
    private String mToVisitedId;
    private int mType;

    @Override
    protected void initData() {
        mCurrentUserId = JslApplicationLike.me().getUserId();
        mToVisitedId = getIntent().getStringExtra(TO_VISITED_ID);
        // An Intent without TYPE falls back to 0, which is the fan list.
        mType = getIntent().getIntExtra(TYPE, 0);
    }

    @Override
    protected void loadData() {

        getDataApi().compose(new ObjTransform<ListTotalData<FansRet>>(null))
                .filter(activeFilter())
                .subscribe(
                        new RefreshHttpObserver<ListTotalData<FansRet>>(getRefreshLayout()) {

                            @Override
                            public void onNext(ListTotalData<FansRet> fansRet) {
                                super.onNext(fansRet);
                                // Rows are added, and the empty state updated, only when
                                // checkResponse returns false.
                                if (!checkResponse(fansRet)) {
                                    if (Collections.isNotEmpty(fansRet.list))
                                        handleFansList(fansRet);
                                    setEmptyVisible(fansRet.list);
                                }
                            }
                        });
    }

    private Observable<ObjResponse<ListTotalData<FansRet>>> getDataApi() {

        // Type 1 requests the followed-users list and any other value requests fans. Both pass
        // pageIndex as the start offset and 20 as the page size.
        if (mType == 1) {
            return RetrofitUtil.getApi().getFollowList(mToVisitedId, mCurrentUserId, pageIndex, 20);
        } else {
            return RetrofitUtil.getApi().getFanLists(mToVisitedId, mCurrentUserId, pageIndex, 20);
        }
    }

    @Override
    protected void setEmptyImage(ImageView imageView) {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.empty_follow));
    }

    @Override
    protected void setEmptyText(TextView textView) {
        String content;
        // Only 0 picks the no-fans text; every other type shows the not-following-anyone text.
        if (mType == 0) {
            content = "您暂无粉丝";
        } else {
            content = "你还没有关注任何人";
        }
        textView.setText(content);
    }

    private void handleFansList(ListTotalData<FansRet> fansRet) {
        resetData();
        List<FansRet> fansLists = fansRet.list;
        for (FansRet fr : fansLists) {
            getAdapter().addData(new FansHolder(fr, toInfo()));
        }

        // pageIndex counts rows loaded, not pages. After two full pages it is 40, so with a total
        // of 45 load-more stays on. A third page of 5 rows makes it 45, which disables load-more.
        pageIndex += fansLists.size();
        if (pageIndex >= fansRet.total) {
            getAdapter().disableLoadMore();
        } else {
            getAdapter().enableLoadMore();
        }
        getAdapter().notifyDataSetChanged();
    }

    private Action1<String> toInfo() {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                startActivity(OtherFileActivity.intentFor(FansActivity.this, s));
            }
        };
    }

    @Override
    protected void setHeaderBackListener(HeadRelative headRelative) {
        super.setHeaderBackListener(headRelative);
        // The title uses the same split as getDataApi: 1 means followed users, and anything else
        // means fans.
        headRelative.setCenterTxt(mType == 1 ? "关注的人" : "粉丝");
    }
}
