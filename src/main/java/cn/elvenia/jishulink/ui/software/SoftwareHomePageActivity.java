/*
 * Shows a paged list of software entries under a header image. initData builds the list and its
 * header, then requests the poster and the first page. Paging state lives in begin and length, and
 * each successful page advances begin. The adapter's load-more callback calls getData again for
 * the next offset. Tapping a row opens SoftwareDetailActivity for that entry's id.
 */
package cn.elvenia.jishulink.ui.software;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.PosterData;
import cn.elvenia.jishulink.model.entity.SoftwareData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SoftwareHomePageActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private HomePageAdapter homePageAdapter;
    private ImageView ivCover;

    /**
     * Offset of the next page to request. It only grows after a successful response, so a failed
     * request is retried at the same offset.
     */
    private int begin = 0;
    /**
     * Page size. A response with exactly this many items keeps load-more enabled.
     */
    private int length = 20;

    public static Intent instance(Context context) {
        return new Intent(context, SoftwareHomePageActivity.class);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_software_home_page;
    }

    @Override
    protected void initTitleBar() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        // Must run first: it creates homePageAdapter and finds ivCover in the header, and the
        // callbacks of both requests below use them.
        initRecyclerView();
        getPoster();

        getData();

    }

    private void getData() {
        RetrofitUtil.getApi().getSoftwareList(begin,length)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ListTotalData<SoftwareData>>() {
                    @Override
                    public void onNext(ListTotalData<SoftwareData> listTotalData) {
                        super.onNext(listTotalData);
                        // Advances by a full page whatever the list size, e.g. 0, then 20, then
                        // 40.
                        begin+=length;
                        homePageAdapter.loadMoreComplete();
                        List<SoftwareData> list = listTotalData.list;
                        if (list!=null){
                            homePageAdapter.addData(list);
                            // A full page of 20 means more rows may exist, while a short page such
                            // as 13 turns load-more off.
                            homePageAdapter.setEnableLoadMore(list.size() == length);
                        }else {
                            // A response without a list is treated as the end of the data.
                            homePageAdapter.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Lets the adapter show its failed state. begin is unchanged, so the next
                        // load-more asks for the same page again.
                        homePageAdapter.loadMoreFail();
                    }
                });

    }

    private void getPoster() {

        RetrofitUtil.getApi().getPoster()
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<PosterData>() {
                    @Override
                    public void onNext(PosterData posterData) {
                        super.onNext(posterData);
                        // The poster image is drawn into the header's cover view that
                        // initRecyclerView looked up.
                        PhotoLoader.displayCorner(SoftwareHomePageActivity.this,ivCover,posterData.image);

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // No fallback is set, so the cover keeps whatever the header layout shows.
                        super.onError(throwable);

                    }
                });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive through addData in getData.
        homePageAdapter = new HomePageAdapter(R.layout.item_software, null);
        homePageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SoftwareData softwareData =homePageAdapter.getItem(position);
                // Opens the detail screen with the tapped entry's id.
                startActivity(SoftwareDetailActivity.instance(SoftwareHomePageActivity.this,softwareData.id));
            }
        });
        recyclerView.setAdapter(homePageAdapter);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the adapter then adds it as a header above the rows.
        View headView = inflater.inflate(R.layout.head_software, null);
        homePageAdapter.addHeaderView(headView);
        ivCover = headView.findViewById(R.id.iv_cover);
        // Ties load-more to this list, so the adapter calls onLoadMoreRequested here when it wants
        // more rows.
        homePageAdapter.setOnLoadMoreListener(this,recyclerView);


    }

    @Override
    public void onLoadMoreRequested() {
        getData();

    }

    private class HomePageAdapter extends BaseQuickAdapter<SoftwareData, BaseViewHolder> {

        private HomePageAdapter(int layoutResId, @Nullable List<SoftwareData> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, final SoftwareData item) {
            helper.setText(R.id.tv_name,item.name)
                    .setText(R.id.tv_content,item.description);
            ImageView imageView = helper.getView(R.id.iv_cover);
            PhotoLoader.display(mContext,imageView,item.image);

        }
    }

}
