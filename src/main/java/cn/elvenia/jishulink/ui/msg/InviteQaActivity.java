/*
 * Shows the current user's invitations to answer questions, 10 per page, with pull-to-refresh,
 * load-more, swipe delete and a mark-all-read button. Tapping a read row opens the question detail
 * at once. An unread row is first marked read on the server and opens only after that succeeds.
 * onRefresh and getInviteList share begin and inviteRefresh. A refresh resets the offset and sets
 * the flag, and the next successful page then clears the old rows before adding its own. Both
 * refresh and load-more fetch after a 400 ms delay through the activity's Handler.
 */
package cn.elvenia.jishulink.ui.msg;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.AboutMeData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

//消息页面问题邀请
public class InviteQaActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView ivBack;
    private RecyclerView rvInviteMsg;
    private TextView tvRead;
    /**
     * Paging offset: grows by length after each successful page and is reset to 0 by onRefresh.
     */
    private int begin = 0;
    private int length = 10;
    /**
     * Created during activity construction, so the delayed fetches are posted to that thread's
     * looper.
     */
    Handler handler = new Handler();
    private InviteListAdapter inviteAdapter;
    private SwipeRefreshLayout refreshLayout;
    // 判断是否下拉刷新
    private boolean inviteRefresh = false;
    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvRead = findViewById(R.id.tv_read);
        rvInviteMsg = findViewById(R.id.rv_invite_msg);
        refreshLayout = findViewById(R.id.refresh_layout);
    }


    @Override
    protected void setupAdapters() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvInviteMsg.setLayoutManager(linearLayoutManager);
        Systems.initRefreshLayout(refreshLayout);
        // Starts empty; getInviteList fills it.
        inviteAdapter = new InviteListAdapter(R.layout.about_me_invite_item, null);
        inviteAdapter.setOnLoadMoreListener(this, rvInviteMsg);
        RecycleEmptyView emptyView = new RecycleEmptyView(this);
        emptyView.setIvEmpty(R.drawable.empty_invite);
        emptyView.setTvEmpty("暂无邀请回答");
        inviteAdapter.setEmptyView(emptyView);
        inviteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //右滑删除消息
                if (view.getId() == R.id.right) {
                    // Deletes the swiped row; the row object is captured at tap time inside
                    // deleteInvite.
                    deleteInvite(position);
                }
                //邀请消息点击
                if (view.getId() == R.id.content) {
                    //站点入口来源
                    ThisApplication.site_entrance = "消息";
                    // status true is treated as read, matching the adapter, which hides the unread
                    // dot in that case.
                    if (inviteAdapter.getItem(position).status) {
                        //跳转帖子的详情界面
                        startActivity(QaDetailActivity.intentFor(InviteQaActivity.this, inviteAdapter.getItem(position).rootId, "QA"));
                    } else {
                        //把邀请消息变为已读，跳转到帖子
                        readOneInvite(position);
                    }
                }
            }
        });
        rvInviteMsg.setAdapter(inviteAdapter);

        // Loads the first page when the adapters are set up.
        getInviteList();
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                readInvite();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }



    /**
     * Fetches the page at begin. On success, a pending refresh first clears the old rows, so
     * refreshed data replaces the list only once a response arrives. On error the rows and the
     * flag stay as they are, and the next successful fetch, refresh or load-more, does the
     * clearing.
     */
    private void getInviteList() {
        RetrofitUtil.getApi().getInviteList(JslApplicationLike.me().getUserId(), begin, length)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<AboutMeData>>() {
                    @Override
                    public void onNext(ListTotalData<AboutMeData> data) {
                        super.onNext(data);
                        if (inviteRefresh) {
                            inviteRefresh = false;
                            inviteAdapter.clear();
                        }
                        inviteAdapter.addData(data.list);
                        inviteAdapter.loadMoreComplete();
                        inviteAdapter.notifyDataSetChanged();
                        begin += length;
                        refreshLayout.setRefreshing(false);
                        // Load-more stays on only after a full page: 10 rows keep it on, while 4
                        // rows end paging.
                        inviteAdapter.setEnableLoadMore(data.list.size() >= length);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        inviteAdapter.loadMoreFail();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    //删除邀请回答的消息
    private void deleteInvite(int position) {
        final AboutMeData item = inviteAdapter.getItem(position);
        // replyId identifies the message to the server.
        RetrofitUtil.getApi().deleteInvite(JslApplicationLike.me().getUserId(), item.replyId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The item captured at tap time is looked up again and removed after the
                        // server confirms the delete.
                        int index = inviteAdapter.getData().indexOf(item);
                        if (index >= 0) {
                            inviteAdapter.remove(index);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    //把单条邀请回答消息设为已读
    private void readOneInvite(int position) {
        // The tapped position is used again when the response arrives, both to mark the row read
        // and to pick the post to open.
        RetrofitUtil.getApi().readOneInvite(JslApplicationLike.me().getUserId(), inviteAdapter.getItem(position).replyId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        //成功后就读取设置已读了再进入
                        inviteAdapter.setRead(position);
                        startActivity(QaDetailActivity.intentFor(InviteQaActivity.this, inviteAdapter.getItem(position).rootId, "QA"));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    //一键把邀约消息全部设为已读
    private void readInvite() {
        RetrofitUtil.getApi().readInvite(JslApplicationLike.me().getUserId()).compose(new ApiTransform<>(this)).subscribe(new HttpObserver() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // Marks only the rows loaded so far; later pages carry whatever status the server
                // returns.
                inviteAdapter.setAllRead();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        // Waits 400 ms before fetching; the fetch reads begin when it runs, not when it was
        // scheduled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInviteList();
            }
        }, 400);
    }
    @Override
    public void onRefresh() {
        // Reset before the delayed fetch so that it requests offset 0, and the flag makes its
        // success clear the old rows.
        begin = 0;
        inviteRefresh = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInviteList();
            }
        }, 400);
    }
    /**
     * Binds AboutMeData rows to the invite item layout. Being an inner class, it is created only
     * through an InviteQaActivity instance, and its private constructor limits that to this
     * activity.
     */
    public class InviteListAdapter extends BaseQuickAdapter<AboutMeData, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, AboutMeData item) {
            bindItem(helper, item);
        }

        private InviteListAdapter(int layoutResId, @Nullable List<AboutMeData> data) {
            super(layoutResId, data);
        }

        protected void bindItem(BaseViewHolder holder, AboutMeData item) {
            ImageView ivAvatar = holder.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, ivAvatar, item.avatar);
            // An empty marker for read rows and "·" for unread ones.
            if (item.status) {
                holder.setText(R.id.tv_is_unread, "");
            } else {
                holder.setText(R.id.tv_is_unread, "·");
            }
            holder.setText(R.id.tv_time, item.replyOn);
            holder.setText(R.id.tv_title, item.subject);
            holder.setText(R.id.tv_intro, item.userName + "的提问等你来回答");
            // Registers clicks on content and right, the two ids the activity's child-click
            // listener checks.
            holder.addOnClickListener(R.id.content).addOnClickListener(R.id.right);
        }

        /**
         * Empties the rows without notifying the view; getInviteList calls notifyDataSetChanged
         * after adding the new page.
         */
        public void clear() {
            mData.clear();
        }

        //将某个设为已读
        public void setRead(int position) {
            // Flips the flag in place and redraws the whole list so the dot disappears.
            mData.get(position).status = true;
            notifyDataSetChanged();
        }
        //把列表内的全部设为已读
        public void setAllRead() {
            // Covers only the rows held in mData; nothing is sent to the server here.
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).status = true;
            }
            notifyDataSetChanged();
        }
    }

    //当前页面layout布局文件


    @Override
    public int getLayoutId() {
        // Layout inflated for this screen.
        return R.layout.activity_invite_qa;

    }

}
