/*
 * Lets the user pick someone to chat with. It first lists the people the signed-in user follows,
 * and a keyword sent with the keyboard's search action swaps in a list of matching users. Both
 * lists are paged ten rows at a time with their own offsets. The one RecyclerView holds whichever
 * adapter is showing, and isFollowList tells the shared load-more callback which request to
 * repeat; Cancel puts the follow list back. Tapping a row asks the server for that user's chat
 * account and, once the chat login has finished, opens a one-to-one conversation, passing along
 * any id and type extras the activity was started with.
 */
package cn.elvenia.jishulink.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.FansRet;
import cn.elvenia.jishulink.model.entity.IMUserInfo;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SearchUserRet;
import cn.elvenia.jishulink.model.entity.UserInSearch;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class SearchImUserActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView ivBack;
    private RecyclerView rvUser;
    private EditText etSearch;
    private TextView tvCancel;
    private SearchUserImAdapter searchImAdapter;
    private FollowUserImAdapter followImAdapter;

    /**
     * Offsets of the next page to request; each successful page adds length to its own offset, so
     * the follow list and the search keep their places independently.
     */
    private int searchBegin = 0;
    private int followBegin = 0;
    /**
     * Page size sent with both requests; a page shorter than this turns load-more off.
     */
    private int length = 10;
    /**
     * True while the follow adapter is the one shown; onLoadMoreRequested reads it to choose
     * between getFollowUser and searchUser.
     */
    private boolean isFollowList = true;
    /** Keyword of the current search, kept for its load-more pages. */
    private String searchKeyword = "";

    /**
     * Read once when the activity object is built and passed as both user arguments of
     * getFollowList, whereas searchUser reads the id afresh for every request.
     */
    private String userId = JslApplicationLike.me().getUserId();

    public static Intent instance(Context context) {
        return new Intent(context, SearchImUserActivity.class);
    }

    /**
     * The two strings travel as the "id" and "type" extras; enterIm reads them back and, when "id"
     * is non-empty, hands both to P2PMessageCopyActivity.
     */
    public static Intent instance(Context context, String source,String token) {
        return new Intent(context, SearchImUserActivity.class).putExtra("id", source).putExtra("type",token);
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etSearch = (EditText) findViewById(R.id.et_search);
        rvUser = (RecyclerView) findViewById(R.id.rv_user);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layout = new LinearLayoutManager(this);
        rvUser.setLayoutManager(layout);
        // Only the first follow page is requested here; its adapter and the load-more hook are
        // made when that page arrives.
        getFollowUser();
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etSearch.setOnEditorActionListener(searchActionListener());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // The follow adapter exists only after its first page has loaded; without it the
                // search results stay attached and isFollowList stays false, so load-more keeps
                // going to the search.
                if (followImAdapter != null) {
                    rvUser.setAdapter(followImAdapter);
                    isFollowList = true;
                }
                // Clearing the box does not reset searchKeyword or searchBegin; the next search
                // action sets both again.
                etSearch.setText("");
                JslUtils.hideInputMethod(etSearch);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private TextView.OnEditorActionListener searchActionListener() {

        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

                // Other editor actions return false, so they are not consumed here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new keyword starts again at offset 0 and drops the old rows. The view is
                    // redrawn at once, and again when the new page arrives in searchUser.
                    searchBegin = 0;
                    searchKeyword = etSearch.getText().toString();
                    if (searchImAdapter != null) {
                        searchImAdapter.clear();
                    }
                    searchUser();
                    return true;
                }
                return false;
            }
        };
    }

    /** 网络请求搜索用户 **/
    private void searchUser() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("begin", searchBegin);
        params.put("length", length);
        // The stored keyword, not the box's current text, so a load-more page belongs to the same
        // search as the rows already shown even if the box was edited since.
        params.put("keyword", searchKeyword);
        params.put("userId", JslApplicationLike.me().getUserId());
        RetrofitUtil.getApi()
                .getSearchUser(params)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<SearchUserRet>() {
                    @Override
                    public void onNext(SearchUserRet value) {
                        super.onNext(value);

                        // Built from the first result page and then reused for every later keyword
                        // and page.
                        if (searchImAdapter == null) {
                            searchImAdapter = new SearchUserImAdapter(R.layout.invite_qa_expert_item, value.results);
                            RecycleEmptyView emptyView = new RecycleEmptyView(SearchImUserActivity.this);
                            emptyView.setIvEmpty(R.drawable.empty_search);
                            emptyView.setTvEmpty("没有搜到，换个搜索试试");
                            searchImAdapter.setEmptyView(emptyView);
                            searchImAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                    enterIm(searchImAdapter.getItem(position).userId);
                                }
                            });
                            // Registers this activity as the load-more callback; both adapters
                            // share it, so isFollowList decides which request runs.
                            searchImAdapter.setOnLoadMoreListener(SearchImUserActivity.this, rvUser);
                            searchImAdapter.setEmptyView(emptySearchView());
                        } else {
                            // After a new keyword, clear() has emptied the rows, so this append
                            // makes that keyword's first page the whole list; on load-more it
                            // extends the list.
                            searchImAdapter.addData(value.results);
                        }
                        // Set when another adapter is attached so that the first search result
                        // replaces the follow list.
                        if (rvUser.getAdapter() != searchImAdapter) {
                            rvUser.setAdapter(searchImAdapter);
                        }
                        isFollowList = false;
                        searchImAdapter.notifyDataSetChanged();
                        // With length 10, a full page of 10 keeps load-more on, while a page of 7
                        // means there are no further rows and turns it off.
                        searchImAdapter.setEnableLoadMore(value.results.size() >= length);
                        searchImAdapter.loadMoreComplete();
                        // Advances only on success: after the first page begin is 10, so the next
                        // load-more asks for rows starting at 10.
                        searchBegin += length;
                    }

                    @Override
                    public void onError(Throwable e) {

                        // If the first page fails no adapter exists yet and the list is left as it
                        // was; a failed later page marks the load-more footer as failed.
                        super.onError(e);
                        if (searchImAdapter != null) {
                            searchImAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /** 跳转会话 **/
    private void enterIm(String userId) {
        // Two steps: the server maps this app user id to an IMUserInfo, and its accid is what the
        // chat screen is opened with.
        RetrofitUtil.getApi()
                .getIMMsg(userId)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<IMUserInfo>() {
                    @Override
                    public void onNext(IMUserInfo value) {
                        super.onNext(value);
                        // The conversation opens only once the chat login flag in NewMsgFragment
                        // is true; otherwise a toast asks for a restart and nothing is opened.
                        if(NewMsgFragment.loginNimUIKited){
                            String id = SearchImUserActivity.this.getIntent().getStringExtra("id");
                            String type = SearchImUserActivity.this.getIntent().getStringExtra("type");
                            // TextUtils.isEmpty covers null, so an activity started through
                            // instance(Context), which sets no extras, takes the first branch.
                            if(TextUtils.isEmpty(id)) {
                                P2PMessageCopyActivity.start(SearchImUserActivity.this,value.accid,null);
                            }else{
                                P2PMessageCopyActivity.start(SearchImUserActivity.this,value.accid,null,id,type);
                            }
                        }else{
                            ToastInstance.ShowText("聊天登录失败，请尝试重启App");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /** 搜索用户的展示 **/
    public class SearchUserImAdapter extends BaseQuickAdapter<UserInSearch, BaseViewHolder> {

        private SearchUserImAdapter(@LayoutRes int layoutResId, @Nullable List<UserInSearch> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserInSearch item) {
            convertSearchUser(helper, item);
        }

        /**
         * Hides the invite button and joins industry and duties with a space: industry "A" and
         * duties "B" give "A B", only duties gives " B", and neither gives an empty string.
         */
        protected void convertSearchUser(BaseViewHolder helper, UserInSearch item) {
            helper.setGone(R.id.bt_invite_expert, false);
            helper.setText(R.id.tv_name, item.userName).addOnClickListener(R.id.bt_invite_expert);
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, ivAvatar, item.avatar);
            String intro = "";
            if (item.industry != null) {
                intro = item.industry;
            }
            if (item.duties != null) {
                intro += " " + item.duties;
            }
            helper.setText(R.id.tv_intro, intro);
        }
        /**
         * Removes the rows and notifies the view.
         */
        private void clear(){
            // mData is the list the adapter renders, so emptying it removes every row before the
            // new keyword's page is appended.
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /** 网络请求关注人 **/
    private void getFollowUser() {

        // userId goes in as both user arguments and followBegin as the offset, with the same page
        // length as the search.
        RetrofitUtil.getApi()
                .getFollowList(userId, userId, followBegin, length)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<FansRet>>() {

                    @Override
                    public void onNext(ListTotalData<FansRet> value) {

                        super.onNext(value);
                        if (followImAdapter == null) {
                            followImAdapter = new FollowUserImAdapter(R.layout.invite_qa_expert_item, value.list);
                            followImAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                    // Follow rows carry the id inside userInfo, whereas search
                                    // rows hold it directly.
                                    enterIm(followImAdapter.getItem(position).userInfo.userId);
                                }
                            });
                            followImAdapter.setEmptyView(emptyFollowView());
                            followImAdapter.setOnLoadMoreListener(SearchImUserActivity.this, rvUser);
                            // Attached only when first built; later pages append to the adapter
                            // already on screen.
                            rvUser.setAdapter(followImAdapter);
                        } else {
                            followImAdapter.addData(value.list);
                        }
                        followImAdapter.loadMoreComplete();
                        // Grows by 10 per successful page, so the second request starts at 10 and
                        // the third at 20.
                        followBegin += length;
                        followImAdapter.notifyDataSetChanged();
                        // Load-more stays on only while a page comes back full; a short or empty
                        // page ends paging for the follow list.
                        followImAdapter.setEnableLoadMore(value.list.size() >= length);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (followImAdapter != null) {
                            // As in searchUser, a failed first page leaves no adapter to mark, and
                            // later failures mark the footer.
                            followImAdapter.loadMoreFail();
                        }
                    }
                });

    }

    /** 关注人的展示 **/
    public class FollowUserImAdapter extends BaseQuickAdapter<FansRet, BaseViewHolder> {

        private FollowUserImAdapter(@LayoutRes int layoutResId, @Nullable List<FansRet> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FansRet item) {
            convertFollowUser(helper, item);
        }

        /**
         * Same row layout and intro rule as the search list, but the name, avatar, industry and
         * duties come from the nested userInfo, and industry and duties contribute their value
         * fields.
         */
        protected void convertFollowUser(BaseViewHolder helper, FansRet item) {
            helper.setGone(R.id.bt_invite_expert, false);
            helper.setText(R.id.tv_name, item.userInfo.name);
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, ivAvatar, item.userInfo.avatar);
            String intro = "";
            if (item.userInfo.industry != null) {
                intro = item.userInfo.industry.value;
            }
            if (item.userInfo.duties != null) {
                intro += " " + item.userInfo.duties.value;
            }
            helper.setText(R.id.tv_intro, intro);
        }
    }

    /**
     * Empty-state view for the search list: the search picture and a hint to try another search.
     */
    private RecycleEmptyView emptySearchView() {

        RecycleEmptyView emptyView = new RecycleEmptyView(SearchImUserActivity.this);
        emptyView.setIvEmpty(R.drawable.empty_search);
        emptyView.setTvEmpty("没有搜到，换个搜索试试");
        return emptyView;
    }

    /**
     * Empty-state view for the follow list, shown when the user follows no one.
     */
    private RecycleEmptyView emptyFollowView() {

        RecycleEmptyView emptyInvite = new RecycleEmptyView(SearchImUserActivity.this);
        emptyInvite.setIvEmpty(R.drawable.empty_follow);
        emptyInvite.setTvEmpty("你还没有关注任何人哦");
        return emptyInvite;
    }

    /**
     * Called by whichever adapter is attached when the list nears its end; isFollowList routes to
     * the matching request, which reads its own offset.
     */
    @Override
    public void onLoadMoreRequested() {
        if(isFollowList){
            getFollowUser();
        }else {
            searchUser();
        }
    }

    @Override
    public int getLayoutId() {

        // The layout must contain the iv_back, et_search, rv_user and tv_cancel views that
        // initViews looks up.
        return R.layout.activity_search_im_user;
    }
}
