/*
 * Shows a paged list of one software's content of a single type. SoftwareCourseActivity overrides
 * contentType, title and open to reuse this screen. initData builds the adapter and loads the
 * first page. Each load-more request calls getData again with begin advanced by one page. Loading
 * more stays enabled only while pages come back full.
 */
package cn.elvenia.jishulink.ui.software;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SoftwareContentData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * All cases of one software (the "more" link of the case row in SoftwareDetailActivity), paged
 * like SoftwareHomePageActivity. SoftwareCourseActivity shows the courses the same way.
 */
public class SoftwareCaseActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private ContentAdapter adapter;

    /**
     * softwareId comes from the "softwareId" extra and is 0 when that extra is missing.
     */
    protected int softwareId;
    /**
     * begin is the offset of the next page, and length is the page size sent to the server.
     */
    private int begin = 0;
    private int length = 20;

    /**
     * Static methods are not overridden, so the subclass has its own builder that names its own
     * class.
     */
    public static Intent instance(Context context, int softwareId) {
        return new Intent(context, SoftwareCaseActivity.class).putExtra("softwareId", softwareId);
    }

    /**
     * contentType, title and open are the hooks the course subclass replaces.
     */
    protected String contentType() {
        return "CASE";
    }

    protected String title() {
        return "案例";
    }

    protected void open(SoftwareContentData item) {
        // The static site_entrance is set before the post detail is started, and the post is
        // opened with type "ARTICLE".
        ThisApplication.site_entrance = "软件频道";
        startActivity(PostDetailActivity.intentFor(this, item.getContentId(), "ARTICLE"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_software_content;
    }

    @Override
    protected void readExtras() {
        softwareId = getIntent().getIntExtra("softwareId", 0);
    }

    @Override
    protected void initTitleBar() {
        ((TextView) findViewById(R.id.tv_title)).setText(title());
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
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, and pages are appended by addData.
        adapter = new ContentAdapter(R.layout.item_software_content, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The tapped item goes to open, so a subclass override of open decides which
                // screen starts.
                open(adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);
        // Scrolling to the end of recyclerView calls onLoadMoreRequested, which fetches the next
        // page.
        adapter.setOnLoadMoreListener(this, recyclerView);
        getData();
    }

    private void getData() {
        RetrofitUtil.getApi().getSoftwareContent(softwareId, contentType(), begin, length)
                .compose(new ObjTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ListTotalData<SoftwareContentData>>() {
                    @Override
                    public void onNext(ListTotalData<SoftwareContentData> data) {
                        super.onNext(data);
                        // begin moves on by a full page even when fewer items come back. For
                        // example, the first call asks for offset 0 and leaves begin at 20 for the
                        // next request.
                        begin += length;
                        // The loading state is ended before the data is added.
                        adapter.loadMoreComplete();
                        List<SoftwareContentData> list = data.list;
                        if (list != null) {
                            adapter.addData(list);
                        }
                        // A full page of 20 keeps load-more on. A page of 13, or a null list,
                        // turns it off.
                        adapter.setEnableLoadMore(list != null && list.size() == length);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // begin is left unchanged on failure, so a retry asks for the same page
                        // again.
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    /**
     * The adapter is an inner class, so convert calls contentType() on the running activity,
     * including a subclass's override.
     */
    private class ContentAdapter extends BaseQuickAdapter<SoftwareContentData, BaseViewHolder> {
        private ContentAdapter(int layoutResId, @Nullable List<SoftwareContentData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SoftwareContentData item) {
            // Cases hide the play icon, as in SoftwareDetailActivity's case row.
            helper.setGone(R.id.iv_play, !"CASE".equals(contentType()));
            ImageView imageView = helper.getView(R.id.iv_cover);
            PhotoLoader.displayCorner(mContext, imageView, item.getThumbnail());
            helper.setText(R.id.tv_name, item.getTitle());
        }
    }
}
