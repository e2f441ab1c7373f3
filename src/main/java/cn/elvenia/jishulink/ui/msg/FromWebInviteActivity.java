/*
 * Lists the users who can be invited to answer the post whose id and title arrive in the intent,
 * and sends an invite when a row's invite button is tapped. Results are fetched 10 at a time into
 * one of two adapters that share a single RecyclerView: expertAdapter holds the full list and
 * searchAdapter holds keyword results. isFollow records which one is attached, and it decides
 * where load-more requests and invite marks go. searchSeq lets late search responses be dropped,
 * and count mirrors the server's invited total so that the ten-invite limit can be checked on tap.
 * setupAdapters uses views found in initView, and initListeners uses the adapters built in
 * setupAdapters.
 */
package cn.elvenia.jishulink.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.ExpertAdapter;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.InviteListTotal;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

//h5页面--邀约回答页面
public class FromWebInviteActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rvExpert;
    private ExpertAdapter expertAdapter;
    private TextView tvCount;
    /**
     * Page size shared by both lists, and the offset of the full list, which grows by length after
     * each successful page: 0, then 10, then 20.
     */
    private int length = 10;
    private int begin = 0;
    /**
     * Offset into the current search results; set back to 0 each time a search is submitted and
     * advanced like begin.
     */
    private int searchBegin;
    private ExpertAdapter searchAdapter;
    private EditText etSearch;
    private String searchKeyword;
    /**
     * Bumped on each submitted search and each time the box is emptied. A search response only
     * applies if the value it captured still matches: searching "a" (seq 1) and then "b" (seq 2)
     * before "a" returns makes the "a" reply compare 1 with 2 and be ignored.
     */
    private int searchSeq = 0;

    //是否显示全部数据（非搜索结果）
    private boolean isFollow = true;

    /**
     * Invited total shown in tvCount. It is overwritten by invitedCount on each loaded page and
     * raised by one after each successful invite, so the limit check on tap only knows the latest
     * of those two.
     */
    private int count = 0;
    private String postId;
    private String title;

    /**
     * Builds the launch intent; initData reads back the same two extra keys.
     */
    public static Intent instance(Context context, String data, String title) {
        Intent intent = new Intent(context, FromWebInviteActivity.class);
        intent.putExtra("postId", data);
        intent.putExtra("title", title);
        return intent;
    }
    @Override
    protected void initData() {
        // postId stays null when the extra is absent, and every invite tap then only shows a
        // toast.
        postId = getIntent().getStringExtra("postId");
        title = getIntent().getStringExtra("title");

    }

    @Override
    protected void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        rvExpert = findViewById(R.id.rv_invite);
        tvCount = findViewById(R.id.tv_count);

        // Shows 0 until the first page supplies invitedCount.
        tvCount.setText("" + count);
        etSearch = findViewById(R.id.et_search);
    }

    @Override
    protected void setupAdapters() {
        etSearch.clearFocus();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvExpert.setLayoutManager(linearLayoutManager);
        // Starts with no data; queryExperts fills it.
        expertAdapter = new ExpertAdapter(R.layout.invite_qa_expert_item, null);

        RecycleEmptyView emptyView = new RecycleEmptyView(this);
        emptyView.setIvEmpty(R.drawable.empty_invite);
        emptyView.setTvEmpty("暂无邀约回答");
        expertAdapter.setEmptyView(emptyView);
        expertAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.bt_invite_expert) {
                    if (TextUtils.isEmpty(postId)){
                        ToastInstance.ShowText("找不到这个问题");
                    }else {
                        // With count at 10 or more the tap is refused before any request is made.
                        if (count >= 10) {
                            ToastInstance.ShowText("最多只能邀请十个人回答哦！");
                        } else {
                            // Only rows for which getInvited returns false send a request, so
                            // repeated taps on such a row send nothing.
                            if (!expertAdapter.getInvited(position)) {
                                inviteExperts(position, expertAdapter.getItem(position).userId);
                            }
                        }
                    }
                    Log.d("selected", view.isSelected() + "");
                }
            }
        });
        expertAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //用户ID到其他人界面
                startActivity(OtherFileActivity.intentFor(FromWebInviteActivity.this, expertAdapter.getItem(position).userId));
            }
        });
        rvExpert.setAdapter(expertAdapter);
        // Requests the first page of the full list; later pages come through onLoadMoreRequested.
        queryExperts();

        // Search results adapter; it is only attached to rvExpert once a search is submitted.
        searchAdapter = new ExpertAdapter(R.layout.invite_qa_expert_item, null);

        RecycleEmptyView emptyView2 = new RecycleEmptyView(this);
        emptyView2.setIvEmpty(R.drawable.empty_search);
        emptyView2.setTvEmpty("没有搜到，换个搜索试试");
        searchAdapter.setEmptyView(emptyView2);
        // Same checks as the full-list handler, but reads rows from searchAdapter.
        searchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.bt_invite_expert) {
                    if (TextUtils.isEmpty(postId)){
                        ToastInstance.ShowText("找不到这个问题");
                    }else {
                        if (count >= 10) {
                            ToastInstance.ShowText("最多只能邀请十个人回答哦！");
                        } else {
                            if (!searchAdapter.getInvited(position)) {
                                inviteExperts(position, searchAdapter.getItem(position).userId);
                            }
                        }
                    }
                }
            }
        });
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //用户ID到其他人界面
                startActivity(OtherFileActivity.intentFor(FromWebInviteActivity.this, searchAdapter.getItem(position).userId));
            }
        });
    }

    @Override
    protected void initListeners() {
        //搜索动作监听
        etSearch.setOnEditorActionListener(searchActionListener());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box reattaches the full list with its loaded pages and begin kept.
                // The searchSeq bump makes any search still in flight be ignored when it returns.
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    rvExpert.setAdapter(expertAdapter);
                    isFollow = true;
                    searchSeq++;
                    searchAdapter.clear();

                }
            }
        });
        //读取更多监听
        searchAdapter.setOnLoadMoreListener(this, rvExpert);
        expertAdapter.setOnLoadMoreListener(this, rvExpert);
    }

    private TextView.OnEditorActionListener searchActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView text, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBegin = 0;
                    // The text is not checked, so submitting an empty box still switches to search
                    // mode and searches with an empty keyword.
                    searchKeyword = etSearch.getText().toString();
                    searchSeq++;
                    rvExpert.setAdapter(searchAdapter);
                    isFollow = false;
                    searchAdapter.clear();
                    searchExperts();
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Fetches the search page at searchBegin, appends it to searchAdapter, and advances the offset
     * only after a success, so a failed page is requested again at the same offset.
     */
    private void searchExperts() {
        // The keyword is the one saved when the search was submitted, so later pages keep using
        // it.
        final int seq = searchSeq;
        RetrofitUtil.getApi().getInviteUserList(postId, JslApplicationLike.me().getUserId(), searchBegin, length, false, searchKeyword)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<InviteListTotal<ExpertInfo>>() {
                    @Override
                    public void onNext(InviteListTotal<ExpertInfo> data) {
                        super.onNext(data);
                        if (seq != searchSeq) {
                            return;
                        }
                        searchAdapter.addData(data.list);
                        // Load-more stays on only after a full page: 10 rows keep it on, while 7
                        // rows mean the results have ended.
                        searchAdapter.setEnableLoadMore(data.list.size() >= length);
                        searchBegin += length;
                        searchAdapter.loadMoreComplete();
                        count = data.invitedCount;
                        tvCount.setText("" + count);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failure only marks load-more as failed when it belongs to the current
                        // search; a stale failure leaves the new list untouched.
                        if (seq == searchSeq) {
                            searchAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Fetches the next full-list page with a null keyword. There is no sequence check here,
     * because the full list is never cleared.
     */
    private void queryExperts() {
        RetrofitUtil.getApi().getInviteUserList(postId, JslApplicationLike.me().getUserId(), begin, length, false, null)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<InviteListTotal<ExpertInfo>>() {
                    @Override
                    public void onNext(InviteListTotal<ExpertInfo> data) {
                        super.onNext(data);
                        expertAdapter.addData(data.list);
                        expertAdapter.setEnableLoadMore(data.list.size() >= length);
                        begin += length;
                        expertAdapter.loadMoreComplete();
                        count = data.invitedCount;
                        tvCount.setText("" + count);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        expertAdapter.loadMoreFail();
                    }
                });
    }

    private void inviteExperts(int position, String invitedUserId) {
        // The row object is kept so that its index can be looked up again after the response; by
        // then the list may have grown or been cleared.
        final ExpertAdapter target = isFollow ? expertAdapter : searchAdapter;
        final ExpertInfo item = target.getItem(position);
        RetrofitUtil.getApi().inviteAnswer(JslApplicationLike.me().getUserId(), invitedUserId, postId, title)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object data) {
                        super.onNext(data);
                        // The list and row are taken when the button is tapped, so the row is
                        // marked in the list it was tapped in.
                        int index = target.getData().indexOf(item);
                        // indexOf gives -1 when the row is gone, for example after a new search
                        // cleared searchAdapter. No row is marked then, but count is still raised.
                        if (index >= 0) {
                            target.setSelect(index, true);
                            target.notifyDataSetChanged();
                        }
                        count++;
                        tvCount.setText("" + count);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Loads the next page of whichever list is attached.
     */
    @Override
    public void onLoadMoreRequested() {
        if (isFollow) {
            queryExperts();
        } else {
            searchExperts();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_from_web_invite;
    }
}
