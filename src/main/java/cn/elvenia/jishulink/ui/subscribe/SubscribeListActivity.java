/*
 * Shows the user's followed tags, each row with its follower and content counts. Tapping a row
 * opens the tag's detail, and tapping its right-hand view unfollows the tag and removes the row.
 * The list is fetched once in initData into an adapter that has an empty view, so the empty view
 * stays up when the reply holds no tags. Unfollowing re-finds the tapped item by identity before
 * removing it.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.TagData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SubscribeListActivity extends BaseLayoutActivity {


    private ImageView ivBack;
    private RecyclerView rvSubscribe;

    public static Intent instance(Context context) {
        return new Intent(context, SubscribeListActivity.class);
    }


    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        rvSubscribe = findViewById(R.id.rv_subscribe);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSubscribe.setLayoutManager(linearLayoutManager);
        // The adapter is created empty and filled only by getSubscribeList's reply.
        subscribeAdapter = new SubscribeAdapter(R.layout.subscribe_item, null);
        subscribeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row has two tappable children, the content area and the right-hand view,
                // and the view id decides between opening details and unfollowing.
                switch (view.getId()) {
                    case R.id.right:
                        unSubscribe(position);
                        break;
                    case R.id.content:
                        startActivity(NewSubscribeDetailActivity.instance(SubscribeListActivity.this, subscribeAdapter.getItem(position).tPointId));
                        break;
                }
            }
        });

        RecycleEmptyView emptyView = new RecycleEmptyView(this);

        emptyView.setTvEmpty("暂无订阅");
        emptyView.setIvEmpty(R.drawable.empty_word_list);
        // The empty view is shown by the adapter whenever it holds no rows, including after the
        // last tag has been unfollowed.
        subscribeAdapter.setEmptyView(emptyView);
        rvSubscribe.setAdapter(subscribeAdapter);
        getSubscribeList();
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_list;
    }

    /**
     * Declared here but assigned in initData, before any request that reads it is started.
     */
    private SubscribeAdapter subscribeAdapter;

    /**
     * Requests the user's followed tags and appends them to the list.
     */
    private void getSubscribeList() {
        RetrofitUtil.getApi().getFollowTag(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<TagData>>(SubscribeListActivity.this))
                .subscribe(new HttpObserver<List<TagData>>() {
                    @Override
                    public void onNext(List<TagData> tagDatas) {
                        super.onNext(tagDatas);
                        // A null or empty reply adds nothing, leaving the empty view visible.
                        if (Collections.isNotEmpty(tagDatas)) {
                            subscribeAdapter.addData(tagDatas);
                            subscribeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void unSubscribe(final int position) {
        // The item itself, not just the position, is kept, so the reply can remove the right row
        // even if positions have shifted.
        final TagData item = subscribeAdapter.getItem(position);
        RetrofitUtil.getApi().unSubscribe(JslApplicationLike.me().getUserId(), item.tPointId)
                .compose(new ApiTransform<>(null))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The row is looked up again here, since the list may have changed
                        // between the tap and this reply.
                        int index = subscribeAdapter.getData().indexOf(item);
                        // A negative index means the item is no longer in the list, so nothing is
                        // removed.
                        if (index >= 0) {
                            subscribeAdapter.remove(index);
                            subscribeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private class SubscribeAdapter extends BaseQuickAdapter<TagData, BaseViewHolder> {
        private SubscribeAdapter(int layoutResId, @Nullable List<TagData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagData item) {
            helper.setText(R.id.tv_title, item.name)
                    .setText(R.id.tv_content, item.followCount + "人订阅  " + item.contentCount + "条内容");
            // Both child views must be registered here for onItemChildClick to receive their taps.
            helper.addOnClickListener(R.id.content)
                    .addOnClickListener(R.id.right);
        }
    }
}
