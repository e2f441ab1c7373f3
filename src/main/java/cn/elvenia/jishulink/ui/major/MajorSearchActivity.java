/*
 * Runs a search screen in one of two modes, picked by the "type" extra. In mode 0 it searches
 * majors, and the user can follow or unfollow each result. With any other value it searches posts
 * inside the major named by "majorId", and tapping a row opens the detail screen that matches the
 * post's content type. initViews binds the views, and initData then uses the shared RecyclerView,
 * so initViews must run first. A search fires only from the keyboard's search action and only when
 * the field holds text, and each response replaces the list. Follow state lives on each
 * SearchMajorData item and is changed only after the server call succeeds.
 */
package cn.elvenia.jishulink.ui.major;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.MajorPostAdapter;
import cn.elvenia.jishulink.model.entity.HotArticleData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SearchMajorData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class MajorSearchActivity extends BaseLayoutActivity{
    private EditText etSearch;
    private TextView tvCancel;
    private ImageView ivBack;
    private ImageView ivClear;
    private RecyclerView recyclerView;
    /**
     * Created only when type is 0; in the other mode it stays null, so follow, unfollow and search
     * must not run then.
     */
    private SearchAdapter searchAdapter;
    /**
     * Created only when type is not 0; in mode 0 it stays null, so search2 depends on the post
     * mode.
     */
    private MajorPostAdapter majorPostAdapter;

    /**
     * Chooses the mode: 0 is major search, and any other value is post search within majorId. It
     * also decides which of the two adapters exists.
     */
    private int type;
    private String majorId;
    @Override
    public int getLayoutId() {
        return R.layout.activity_major_search;
    }

    @Override
    protected void initViews() {
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        ivBack = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recycler_view);
        ivClear = findViewById(R.id.iv_clear);

    }

    @Override
    protected void initData() {
        // A missing "type" extra reads as 0, so an Intent without extras opens major-search mode.
        // majorId may be null; only search2 reads it.
        type = getIntent().getIntExtra("type",0);
        majorId = getIntent().getStringExtra("majorId");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if(type==0){
            searchAdapter = new SearchAdapter();
            recyclerView.setAdapter(searchAdapter);

            searchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // bindItem registers only the follow button as a child click target, and this
                    // check ignores clicks from any other child id.
                    if (view.getId() == R.id.bt_invite_expert) {
                        SearchMajorData item = searchAdapter.getItem(position);
                        // Only follow == 0 counts as not followed. Any other value, such as 1,
                        // runs unfollow.
                        if (item.follow == 0) {
                            follow(position);
                        } else {
                            unfollow(position);
                        }
                    }
                }
            });

            searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SearchMajorData item = searchAdapter.getItem(position);
                    // Rows without a topic do nothing, because opening the detail screen needs the
                    // topic id.
                    if(item!=null){
                        if(item.topic!=null){
                            startActivity(MajorDetailActivity.getInstance(MajorSearchActivity.this,item.topic.getTopicId()));
                        }
                    }
                }
            });
        }else{
            majorPostAdapter = new MajorPostAdapter();
            majorPostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    HotArticleData item = majorPostAdapter.getItem(position);
                    if(item!=null){
                        // "QUESTION" opens the Q&A screen labelled "QA". The other listed post
                        // types open PostDetailActivity with their own name as the label, and
                        // "COURSE" opens the course player. Any unlisted type does nothing.
                        switch (item.contentType) {
                            case "QUESTION":
                                startActivity(QaDetailActivity.intentFor(MajorSearchActivity.this, item.contentId, "QA"));
                                break;
                            case "CASE":
                                startActivity(PostDetailActivity.intentFor(MajorSearchActivity.this, item.contentId, "CASE"));
                                break;
                            case "NEWS":
                                startActivity(PostDetailActivity.intentFor(MajorSearchActivity.this, item.contentId, "NEWS"));
                                break;
                            case "TRAINING":
                                startActivity(PostDetailActivity.intentFor(MajorSearchActivity.this, item.contentId, "TRAINING"));
                                break;
                            case "ARTICLE":
                                startActivity(PostDetailActivity.intentFor(MajorSearchActivity.this, item.contentId, "ARTICLE"));
                                break;
                            case "DOC":
                                startActivity(PostDetailActivity.intentFor(MajorSearchActivity.this, item.contentId, "DOC"));
                                break;
                            case "COURSE":
                                startActivity(CoursePlayActivity.intentFor(MajorSearchActivity.this, item.contentId));
                                break;

                        }
                    }
                }
            });
            recyclerView.setAdapter(majorPostAdapter);
        }



    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the clear icon again.
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again instead of using s; both hold the same text. The clear
                // icon shows only while there is something to clear.
                if(TextUtils.isEmpty(etSearch.getText().toString())){
                    ivClear.setVisibility(View.GONE);
                }else{
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Searching happens only through this editor action; typing alone sends no request.
        etSearch.setOnEditorActionListener(searchActionListener());
    }

    /**
     * Builds the launch Intent. Pass type 0 for major search, or another value with a majorId for
     * post search in that major.
     */
    public static Intent getInstance(Context context,int type,String majorId) {
        return new Intent(context, MajorSearchActivity.class)
                .putExtra("type",type)
                .putExtra("majorId",majorId);
    }
    private TextView.OnEditorActionListener searchActionListener(){
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions, or an empty field, return false so the system handles the
                // action normally. Returning true consumes the search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(etSearch.getText().toString())){
                    if(type==0){
                        search(etSearch.getText().toString());
                    }else{
                        search2(etSearch.getText().toString());
                    }

                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Sends the keyword together with the current user id. Each response replaces the adapter's
     * whole data set, so an empty list clears the previous results.
     */
    public void search(String keyword){
        RetrofitUtil.getApi().searchMajor(keyword, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<List<SearchMajorData>>() {
                    @Override
                    public void onNext(List<SearchMajorData> t) {
                        super.onNext(t);
                        searchAdapter.setNewData(t);

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }
    public void search2(String keyword){
        // Sends the keyword, the user id, majorId and the fixed values 0 and 200 with every
        // request. No later request asks for more results.
        RetrofitUtil.getApi().searchMajorDetail(keyword, JslApplicationLike.me().getUserId(),majorId, 0,200)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<HotArticleData>>() {
                    @Override
                    public void onNext(ListTotalData<HotArticleData> t) {
                        super.onNext(t);
                        // Only the response's list is shown; the other fields of ListTotalData are
                        // not used here.
                        majorPostAdapter.setNewData(t.list);

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    private void follow(final int position) {
        final SearchMajorData item = searchAdapter.getItem(position);
        // Without a topic there is no id to send, so the tap is ignored and no request is made.
        if(item.topic==null){
            return;
        }
        RetrofitUtil.getApi().followMajor(JslApplicationLike.me().getUserId(), item.topic.getTopicId())
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object t) {
                        super.onNext(t);
                        // The item is marked as followed only in the success callback.
                        // notifyItemChanged then redraws just that row, so the button switches to
                        // its followed text and selected state.
                        item.follow = 1;
                        searchAdapter.notifyItemChanged(position);
                        ToastInstance.ShowText("关注成功。");
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    private void unfollow(final int position) {
        final SearchMajorData item = searchAdapter.getItem(position);
        // The same guard as in follow: a result without a topic cannot be unfollowed.
        if(item.topic==null){
            return;
        }
        RetrofitUtil.getApi().unfollowMajor(JslApplicationLike.me().getUserId(), item.topic.getTopicId())
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object t) {
                        super.onNext(t);
                        // Resetting follow to 0 means the next tap on this row calls follow again.
                        item.follow = 0;
                        searchAdapter.notifyItemChanged(position);
                        ToastInstance.ShowText("您已取消关注。");
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    private class SearchAdapter extends BaseQuickAdapter<SearchMajorData, BaseViewHolder> {
        public SearchAdapter() {
            // Starts with no data. search later fills the list through setNewData.
            super(R.layout.invite_qa_expert_item, null);

        }

        @Override
        protected void convert(BaseViewHolder holder, SearchMajorData item) {
            bindItem(holder, item);
        }

        /**
         * The button text and selected state both come from follow == 1. For example, follow 1
         * shows the followed label in the selected state, and follow 0 shows the follow label
         * unselected.
         */
        protected void bindItem(BaseViewHolder baseViewHolder, final SearchMajorData item) {
            Button btInvite = baseViewHolder.getView(R.id.bt_invite_expert);
            btInvite.setText(item.follow==1? "已关注":"关注") ;
            btInvite.setSelected(item.follow == 1);

            // A missing topic shows an empty name. addOnClickListener is what sends button taps to
            // the child-click listener set in initData.
            baseViewHolder.setText(R.id.tv_name, item.topic!=null?item.topic.getTopicName():"")
                    .addOnClickListener(R.id.bt_invite_expert);

            ImageView ivAvatar = baseViewHolder.getView(R.id.iv_avatar);
            if(item.topic!=null){
                PhotoLoader.displayCorner(mContext,ivAvatar,item.topic.getCover());
            }else{
                // With no topic there is no cover to load, so the app's launcher icon is shown
                // instead.
                ivAvatar.setImageResource(R.drawable.ic_launcher);
            }
            // The intro view is always hidden in these search results.
            baseViewHolder.setGone(R.id.tv_intro, false);
        }
    }
}
