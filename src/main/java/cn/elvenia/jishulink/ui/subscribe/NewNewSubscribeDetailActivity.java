/*
 * Shows the detail page of one subscription, identified by the "subscribeId" Intent extra. A
 * header with the subscription's name and a horizontal topic list scrolls above a paged article
 * list. initSubscribe fetches the subscription's name into both the header and the toolbar title.
 * getList fetches pages of 20 starting at begin, and the adapter's load-more callback calls it
 * again until a short page ends paging. The toolbar title becomes visible only once the list has
 * scrolled past 200 px.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.ArticleMajorAdapter;
import cn.elvenia.jishulink.model.entity.HotArticleData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.TagData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.major.MajorDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NewNewSubscribeDetailActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private TextView tvTitle;
    private TextView tvName;
    private ImageView ivBack;

    private SubscribeAdapter subscribeAdapter;
    /**
     * Holds the most recently loaded subscription detail; it is only assigned in initSubscribe.
     */
    private TagData data;
    /**
     * Offset of the next page to request; it grows by length after each successful page, so after
     * two full pages it is 40.
     */
    private int begin = 0;
    private int length = 20;
    private String tPointId;


    @Override
    protected void initIntentData() {
        // The id is passed unchanged to both requests and is null if the extra is missing.
        tPointId = getIntent().getStringExtra("subscribeId") ;
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLayoutManager(manager);
        subscribeAdapter = new SubscribeAdapter();

        // The header is inflated without a parent and added to the adapter, so tvName and the
        // topic list must be found through headerView rather than the activity layout.
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_new_subscribe_detail,null);
        tvName = headerView.findViewById(R.id.tv_name);
        RecyclerView rvMajor = headerView.findViewById(R.id.rv_major);
        rvMajor.setLayoutManager( new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArticleMajorAdapter majorAdapter = new ArticleMajorAdapter();
        rvMajor.setAdapter(majorAdapter);
        // Tapping a topic opens that topic's detail screen using the topic's id.
        majorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(MajorDetailActivity.getInstance(NewNewSubscribeDetailActivity.this,majorAdapter.getItem(position).getTopicId()));
            }
        });
        // Because it is an adapter header, it scrolls away with the articles, which is what the
        // scroll-offset check on the title depends on.
        subscribeAdapter.addHeaderView(headerView);
        // Binds load-more to this activity, so reaching the end of the list calls
        // onLoadMoreRequested.
        subscribeAdapter.setOnLoadMoreListener(this,recyclerView);
        // Both requests start together, so the name may appear before or after the first page of
        // articles.
        initSubscribe();
        getList();
    }

    @Override
    protected void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The title appears once the list has scrolled more than 200 px in total, and hides
                // again when it scrolls back above that.
                if (recyclerView.computeVerticalScrollOffset() > 200) {
                    tvTitle.setAlpha(1.0f);
                }else {
                    tvTitle.setAlpha(0.0f);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_new_subscribe_detail;
    }

    /**
     * Fetches the subscription's detail with the "Filtration" type, the subscription id and the
     * signed-in user's id, then writes its name to both the header and the toolbar title.
     */
    private void initSubscribe() {
        RetrofitUtil.getApi()
                .getDetailTag("Filtration", tPointId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<TagData>() {
                    @Override
                    public void onNext(TagData majorData) {
                        super.onNext(majorData);
                        data = majorData;
                        tvName.setText(data.name);
                        tvTitle.setText(data.name);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getList(){
        RetrofitUtil.getApi().getNewMajorDetailList(tPointId,begin,length)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<HotArticleData>>() {
                    @Override
                    public void onNext(ListTotalData<HotArticleData> articleTotalData) {
                        super.onNext(articleTotalData);
                        // begin advances only on success, so after a failure the next load-more
                        // requests the same offset again; from 0 it becomes 20 here.
                        begin = begin + length;
                        subscribeAdapter.loadMoreComplete();
                        if (articleTotalData.list != null) {
                            subscribeAdapter.addData(articleTotalData.list);
                        }
                        // a short page means there is nothing more to load
                        if (articleTotalData.list == null || articleTotalData.list.size() != length){
                            subscribeAdapter.loadMoreEnd();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed page marks loading as failed, so the page can be requested again.
                        subscribeAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }

     private class SubscribeAdapter extends BaseQuickAdapter<HotArticleData, BaseViewHolder> {

        public SubscribeAdapter() {
            super(R.layout.item_new_major_detail, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, HotArticleData item) {
            bindArticle(helper, item);
        }

        /**
         * Title and summary are parsed as HTML so their markup renders. The cover is set to GONE
         * when the thumbnail is null or empty, letting the text take the space; because rows are
         * recycled, it is set back to VISIBLE otherwise.
         */
        protected void bindArticle(BaseViewHolder holder, HotArticleData hotArticleData) {
            TextView tvTitle = holder.getView(R.id.tv_title);
            TextView tvContent = holder.getView(R.id.tv_content);
            ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);
            tvTitle.setText(Html.fromHtml(hotArticleData.title));
            tvContent.setText(Html.fromHtml(hotArticleData.briefBody));
            if (TextUtils.isEmpty(hotArticleData.thumbnail)) {
                ivCover.setVisibility(View.GONE);
            }else {
                ivCover.setVisibility(View.VISIBLE);
                PhotoLoader.display(mContext,ivCover,hotArticleData.thumbnail);
            }
        }
    }
}
