/*
 * Shows either the user's published requirements or posts in a swipe-to-refresh list, depending on
 * the type argument. instance stores the type and target user id; prepareView reads them back, and
 * onViewReady binds the views, sets the title and calls initData to start the first fetch.
 * Requirements load in one request, and each response builds a new NeedAdapter. Posts load in
 * pages: the first response builds the adapter and wires its listeners, later ones append, and
 * noteRefresh makes the response after a refresh clear old rows first. Refresh and load-more
 * requests run through handler after a 500 ms delay.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.WordDataAdapter;
import cn.elvenia.jishulink.model.entity.CollectionData;
import cn.elvenia.jishulink.model.entity.SearchRet;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.cooperation.MyRequirementDetailActivity;
import cn.elvenia.jishulink.ui.dialog.DeletePopWindow;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNeedNoteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    
    /**
     * Type keys compared with the "type" argument; MyPublishActivity passes these same literal
     * strings.
     */
    private final String NEED = "NEED";
    private final String NOTE = "NOTE";
    
    private String type;
    
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView      rvContent;
    
    /**
     * Read once when the field is initialised, from the logged-in user; getNeed uses it as the
     * owner id and getNote sends it as currentUserId.
     */
    private String          userId        = JslApplicationLike.me().getUserId();
    private WordDataAdapter noteAdapter;
    private NeedAdapter     dataAdapter;
    /**
     * noteBegin is the offset of the next post page: it grows by length after each successful page
     * and is reset to 0 by onRefresh.
     */
    private int             noteBegin     = 0;
    private int             needBegin     = 0;
    /**
     * Page size for posts, and also the full-page threshold that keeps load-more enabled.
     */
    private int             length        = 10;
    
    private DeletePopWindow deletePop;
    
    private String toUserId;
    
    /**
     * Set in onDestroyView so that responses arriving afterwards skip the view setup they would
     * otherwise do.
     */
    private boolean destroy = false;

    /**
     * Arguments are stored under "type" and "toUserId", the keys prepareView reads back.
     */
    public static MyNeedNoteFragment instance(String type, String userId) {
        MyNeedNoteFragment fragment = new MyNeedNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("toUserId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected void prepareView(){
        // Without arguments type stays null, and switching on a null String throws
        // NullPointerException in onViewReady, so the fragment has to be created through instance.
        type = getArguments() != null ? getArguments().getString("type") : null;
        toUserId = getArguments() != null ? getArguments().getString("toUserId") : null;
    }
    
    @Override
    protected void onViewReady() {
        TextView tv_title = (TextView) findView(R.id.tv_title);
        ImageView iv_back = (ImageView) findView(R.id.iv_back);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        rvContent = (RecyclerView) findView(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        // A type other than NEED or NOTE leaves the title from the layout and, in initData, starts
        // no fetch.
        switch (type){
            case NEED:
                tv_title.setText("发布的需求");
                break;
            case NOTE:
                tv_title.setText("发布的帖子");
                break;
        }
        Systems.initRefreshLayout(refreshLayout);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // Runs after the refresh listener is set, so a pull during the first load goes through
        // onRefresh.
        initData();
    }
    
    private void initData() {
        switch (type){
            case NEED:
                getNeed();
                break;
            case NOTE:
                getNote();
                break;
        }
        deletePop = new DeletePopWindow(getActivity());
        // Only the prompt text is fixed here; the confirm action is replaced on every long-press.
        deletePop.setTvExplain("确定要删除该帖吗？");
    }
    
    /**
     * Fetches the whole requirement list in one request with no paging, so a refresh just repeats
     * this call.
     */
    private void getNeed() {
        RetrofitUtil.getApi().getMyNeed(userId)
                .compose(new ObjTransform<List<CollectionData>>(getContext()))
                .subscribe(new HttpObserver<List<CollectionData>>() {
                    @Override
                    public void onNext(List<CollectionData> response) {
                        super.onNext(response);
                        dataAdapter = null;
                        // A fresh adapter per response; the click listener reads through
                        // dataAdapter, which by then points at the adapter currently shown.
                        dataAdapter = new NeedAdapter(R.layout.need_item, response);
                        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                ThisApplication.site_entrance = "个人中心";
                                // Records the entry point in a shared static before the detail
                                // screen opens.
                                startActivity(MyRequirementDetailActivity.intentFor(getContext(), dataAdapter.getItem(position).id));
                            }
                        });
                        rvContent.setAdapter(dataAdapter);
                        // The list still gets its adapter, but the empty view is only attached
                        // while the view is alive.
                        if (!destroy) {
                            dataAdapter.setEmptyView(emptyView("你还没有发布需求"));
                        }
                        refreshLayout.setRefreshing(false);
                    }
    
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
    
    /**
     * Requests the page of toUserId's posts that starts at noteBegin and holds up to length items.
     */
    private void getNote() {
        Map<String, Object> params = new HashMap<>();
        params.put("start", noteBegin);
        params.put("length", length);
        params.put("currentUserId", userId);
        RetrofitUtil.getApi().getUserNote(toUserId, params)
                .compose(new ObjTransform<SearchRet<SimplePlatFormData>>(getContext()))
                .subscribe(new HttpObserver<SearchRet<SimplePlatFormData>>() {
                    @Override
                    public void onNext(SearchRet<SimplePlatFormData> response) {
                        super.onNext(response);
                        // The adapter is built only once, so the listeners and the load-more
                        // hookup are registered a single time.
                        if (noteAdapter == null) {
                            noteAdapter = new WordDataAdapter(R.layout.case_item, response.responses, type);
                            // The first page has nothing old to clear.
                            noteRefresh = false;
                            // Scrolling to the end of rvContent calls onLoadMoreRequested, which
                            // fetches the next page.
                            noteAdapter.setOnLoadMoreListener(MyNeedNoteFragment.this, rvContent);
                            noteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    ThisApplication.site_entrance = "个人中心";
                                    startActivity(PostDetailActivity.intentFor(getContext(), noteAdapter.getData().get(position).postId, noteAdapter.getData().get(position).postType));
                                }
                            });
                            noteAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Deletion is offered only on the current user's own posts;
                                    // returning false leaves the long press unhandled.
                                    if (!toUserId.equals(JslApplicationLike.me().getUserId())) {
                                        return false;
                                    }
                                    deletePop.setAction(new Action0() {
                                        @Override
                                        public void call() {
                                            // The position is captured at long-press time, and
                                            // deleteNote removes that index once the server
                                            // confirms.
                                            deleteNote(noteAdapter.getItem(position).postId, position);
                                        }
                                    });
                                    // Dims the activity window to 0.7 alpha while the popup shows.
                                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                    lp.alpha = 0.7f;
                                    getActivity().getWindow().setAttributes(lp);
                                    deletePop.showAtLocation(refreshLayout, android.view.Gravity.CENTER, 0, 0);
                                    return true;
                                }
                            });
                            // The adapter is still kept when the view is gone, so later responses
                            // take the append branch.
                            if (!destroy) {
                                noteAdapter.setEmptyView(emptyView("你还没有发布帖子"));
                                rvContent.setAdapter(noteAdapter);
                            }
                        } else {
                            // onRefresh set this flag and reset noteBegin, so the rows from
                            // earlier pages are cleared and the new first page replaces them.
                            if (noteRefresh) {
                                noteRefresh = false;
                                noteAdapter.clear();
                            }
                            noteAdapter.addData(response.responses);
                        }
                        noteAdapter.notifyDataSetChanged();
                        noteAdapter.loadMoreComplete();
                        refreshLayout.setRefreshing(false);
                        // With length 10, a page of 10 keeps load-more on, while a page of 7 turns
                        // it off as the last page.
                        noteAdapter.setEnableLoadMore(response.responses.size() >= length);
                        // The offset grows by length whatever the returned count, for example 0,
                        // then 10, then 20.
                        noteBegin += length;
                    }
    
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // noteAdapter is still null if the very first request failed, so there is
                        // no load-more state to mark.
                        if (noteAdapter != null) {
                            noteAdapter.loadMoreFail();
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
    
    /**
     * Builds the placeholder shown when a list has no items, with the given message under the
     * publish-empty image.
     */
    private RecycleEmptyView emptyView(String emptyString) {
        RecycleEmptyView view = new RecycleEmptyView(getContext());
        view.setIvEmpty(R.drawable.empty_publish);
        view.setTvEmpty(emptyString);
        return view;
    }
    
    /**
     * Asks the server to delete the post as the current user; only on success is the row at
     * position removed locally, and the popup closes either way.
     */
    private void deleteNote(String postId, int position) {
        RetrofitUtil.getApi().delPost(postId, JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<>(getContext()))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object response) {
                        super.onNext(response);
                        noteAdapter.remove(position);
                        noteAdapter.notifyDataSetChanged();
                        deletePop.dismiss();
                    }
    
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        deletePop.dismiss();
                    }
                });
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_need_note;
    }
    
    /**
     * Created with the fragment on the thread that builds it, so the delayed refresh and load-more
     * tasks run on that thread.
     */
    private Handler handler = new Handler();
    
    /**
     * Set only by onRefresh and cleared by the next post response, which then empties the list
     * before adding rows.
     */
    private boolean noteRefresh = false;
    
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type.equals(NEED)) {
                    getNeed();
                } else {
                    noteBegin = 0;
                    noteRefresh = true;
                    getNote();
                }
            }
        } , 500);
    }
    
    @Override
    public void onLoadMoreRequested() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type.equals(NOTE)) {
                    getNote();
                }
            }
        } , 500);
    }
    
    @Override
    public void onDestroyView() {
        // Set before super so that callbacks arriving from here on see the view as gone.
        destroy = true;
        super.onDestroyView();
    }
    
    /**
     * Binds a requirement's content, price and creation time to the title, price and time views of
     * need_item.
     */
    private class NeedAdapter extends BaseQuickAdapter<CollectionData, BaseViewHolder> {
        NeedAdapter(int layoutResId, @Nullable List<CollectionData> data) {
            super(layoutResId, data);
        }
        
        @Override
        protected void convert(BaseViewHolder helper, CollectionData item) {
            // convert only delegates to bindItem.
            bindItem(helper, item);
        }
        
        protected void bindItem(BaseViewHolder holder, CollectionData item) {
            holder.setText(R.id.tv_title, item.content);
            holder.setText(R.id.tv_price, item.price);
            holder.setText(R.id.tv_time, item.createdOn);
        }
    }
}
