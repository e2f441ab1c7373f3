/*
 * Shows the current user's browsing history as a paged RecyclerView list. loadContent wires a
 * BaseQuickAdapter subclass with an empty view and a load-more listener, then fetches the first
 * page. Each later page is requested from the adapter's load-more callback through getData, which
 * moves the begin offset forward. Each row shows its title with a type badge drawn as an image
 * span. Tapping the row opens the matching course, live, question or post screen, and tapping the
 * row's right view deletes that record on the server before the row is removed.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BrowseRecordData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.utils.Image.CenterAlignImageSpan;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

/**
 * 个人浏览记录
 */

public class UserBrowseRecordActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Kept so the anonymous click listener can start activities; set to this in loadContent.
     */
    private Context context;
    private RecyclerView recyclerView;
    private RecordAdapter recordAdapter;
    private HeadRelative headRelative;
    /**
     * Paging offset and page size. Each successful response moves begin forward by length, so the
     * offsets run 0, 20, 40 and so on.
     */
    private int begin = 0;
    private int length = 20;


    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, UserBrowseRecordActivity.class);
        return intent;
    }


    @Override
    protected void loadContent() {

        context = this;
        //设置layoutManager为ListView布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //设置适配器
        recordAdapter = new RecordAdapter();
        // Shown in place of rows while the adapter holds no data, for example when the first page
        // comes back empty.
        recordAdapter.setEmptyView(emptyView());

        // Registers this activity so onLoadMoreRequested fires when the list is scrolled to its
        // end.
        recordAdapter.setOnLoadMoreListener(this, recyclerView);

        //RecyclerView关联Adapter
        recyclerView.setAdapter(recordAdapter);

        recordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // A tap on a row whose item is null does nothing.
                BrowseRecordData record = recordAdapter.getItem(position);
                if (record == null)
                    return;

                // Only the two child views registered in bindItem reach this listener: the row
                // body opens the record, and the right view deletes it.
                if (view.getId() == R.id.content) {

                    if (!TextUtils.isEmpty(record.contentType)) {
                        // Routing by contentType: VCOURSE opens course playback, LIVE opens a web
                        // video page at the URL NetAddrManager.getLiveUrl builds from contentId,
                        // and POST picks a screen by subType. Any other non-empty type shows a
                        // toast naming it, and an empty type shows a generic error toast.
                        if (record.contentType.equals("VCOURSE")) {
                            //课程
                            startActivity(CoursePlayActivity.intentFor(context, record.contentId));

                        } else if (record.contentType.equals("LIVE")) {
                            //直播
                            startActivity(VideoWebActivity.intentFor(context, NetAddrManager.getLiveUrl(record.contentId), "直播", record.contentId));

                        } else if (record.contentType.equals("POST")) {
                            //帖子 包含 NEWS, QA, CASE, ARTICLE, TRAINS, DOC 几种类型
                            if (TextUtils.isEmpty(record.subType)) {
                                // A post without a subType is opened as ARTICLE, matching the note
                                // badge that bindItem draws for it.
                                Intent intent = PostDetailActivity.intentFor(context, record.contentId, "ARTICLE");
                                startActivity(intent);
                            } else if (record.subType.equals("QA")) {

                                // QA posts need the question screen. Every other subType,
                                // including unknown ones, goes to the generic post detail with the
                                // subType passed through.
                                Intent intent = QaDetailActivity.intentFor(context, record.contentId, record.subType);
                                startActivity(intent);
                            } else {

                                Intent intent = PostDetailActivity.intentFor(context, record.contentId, record.subType);
                                startActivity(intent);

                            }
                        } else {
                            ToastInstance.ShowText("未知类型：" + record.contentType + "，请联系客服或更新后重试");
                        }
                    } else {
                        ToastInstance.ShowText("异常数据");
                    }
                } else if (view.getId() == R.id.right) {

                    // Deletion is keyed by contentId, and the adapter position is kept so the row
                    // can be removed once the server confirms.
                    delete(record.contentId, position);
                }
            }
        });
        getData();

    }

    private RecycleEmptyView emptyView() {
        RecycleEmptyView emptyView = new RecycleEmptyView(this);
        emptyView.setIvEmpty(R.drawable.empty_collection);
        emptyView.setTvEmpty("暂无浏览记录");
        return emptyView;
    }


    @Override
    protected void initViews() {
        headRelative = (HeadRelative) findViewById(R.id.header_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void setClickListeners() {
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Sends a one-element list because the endpoint takes a list of content ids. On success the
     * row is removed and begin drops by one. The server list is then one shorter, so without this
     * the next page would start one record too late and skip an item. For example, after 40
     * records are loaded and one is deleted, the next request starts at 39 instead of 40.
     */
    private void delete(String contentId, final int position) {
        List<String> list = new ArrayList<>();
        list.add(contentId);
        RetrofitUtil.getApi()
                .deleteBrowseRecord(JslApplicationLike.me().getUserId(), list)
                .compose(new ObjTransform<Integer>(this))
                .subscribe(new HttpObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);

                        recordAdapter.remove(position);
                        begin--;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Requests length records starting at begin for the current user and appends them. begin
     * advances by length on every successful response, even an empty one. A page shorter than
     * length, or a missing list, ends paging. For example, with 45 records the calls start at 0,
     * 20 and 40, and the third returns 5, so loadMoreEnd is called. On error begin is unchanged,
     * so a retry asks for the same page.
     */
    private void getData() {
        RetrofitUtil.getApi()
                .getBrowseRecordList(JslApplicationLike.me().getUserId(), begin, length)
                .compose(new ObjTransform<ListTotalData<BrowseRecordData>>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ListTotalData<BrowseRecordData>>() {
                    @Override
                    public void onNext(ListTotalData<BrowseRecordData> listTotalData) {
                        super.onNext(listTotalData);
                        recordAdapter.loadMoreComplete();

                        begin = begin + length;//创建下一页
                        if (listTotalData.list != null) {
                            recordAdapter.addData(listTotalData.list);

                            if (listTotalData.list.size() < length) {
                                recordAdapter.loadMoreEnd(); //加载结束，数据不够充满一页
                            }

                        } else {
                            recordAdapter.loadMoreEnd(); //加载结束，没有更多数据
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        recordAdapter.loadMoreFail(); //加载数据失败
                    }
                });
    }

    /**
     * Called by the adapter when the end of the list is reached; begin already points at the next
     * page.
     */
    @Override
    public void onLoadMoreRequested() {

        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_browse_record;
    }

    /**
     * Starts with no data. Rows arrive only through addData in getData and leave only through
     * remove in delete.
     */
    private class RecordAdapter extends BaseQuickAdapter<BrowseRecordData, BaseViewHolder> {

        public RecordAdapter() {
            super(R.layout.item_browse_record, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, BrowseRecordData item) {

            bindItem(helper, item);
        }

        /**
         * Registering right and content as child click targets is what routes their taps to the
         * OnItemChildClickListener set in loadContent. The title is first set as plain text, then
         * replaced with a badged version for recognised types. A POST with an unrecognised subType
         * keeps the plain title.
         */
        protected void bindItem(BaseViewHolder viewHolder, BrowseRecordData browseRecordData) {

            viewHolder
                    .addOnClickListener(R.id.right)
                    .addOnClickListener(R.id.content);

            TextView tv_title = viewHolder.getView(R.id.tv_title);
            tv_title.setText(browseRecordData.title);

            if (!TextUtils.isEmpty(browseRecordData.contentType)) {
                if (browseRecordData.contentType.equals("VCOURSE")) {
                    //课程
                    setSpanText(tv_title, R.drawable.item_main_course_bg, browseRecordData.title);

                } else if (browseRecordData.contentType.equals("LIVE")) {
                    //直播
                    setSpanText(tv_title, R.drawable.item_main_live_bg, browseRecordData.title);

                } else if (browseRecordData.contentType.equals("POST")) {
                    // A POST without a subType gets the same note badge as ARTICLE.
                    if (TextUtils.isEmpty(browseRecordData.subType)) {
                        //笔记
                        setSpanText(tv_title, R.drawable.item_main_note_bg, browseRecordData.title);
                    } else if (browseRecordData.subType.equals("QA")) {
                        //问答
                        setSpanText(tv_title, R.drawable.item_main_qa_bg, browseRecordData.title);

                    } else if (browseRecordData.subType.equals("NEWS")) {
                        //新闻
                        setSpanText(tv_title, R.drawable.item_main_news_bg, browseRecordData.title);
                    } else if (browseRecordData.subType.equals("ARTICLE")) {
                        //笔记
                        setSpanText(tv_title, R.drawable.item_main_note_bg, browseRecordData.title);

                    } else if (browseRecordData.subType.equals("DOC")) {
                        //图文
                        setSpanText(tv_title, R.drawable.item_main_doc_bg, browseRecordData.title);

                    } else if (browseRecordData.subType.equals("CASE")) {
                        //工程案例
                        setSpanText(tv_title, R.drawable.item_main_case_bg, browseRecordData.title);
                    } else if (browseRecordData.subType.equals("TRAINS")) {
                        //体系培训
                        setSpanText(tv_title, R.drawable.item_main_train_bg, browseRecordData.title);
                    }
                }

            } else {
                tv_title.setText(browseRecordData.title);
            }
        }


        /**
         * 方法：设置带标签背景的文字
         */
        private void setSpanText(TextView tvName, @DrawableRes int resId, String objName) {
            if (TextUtils.isEmpty(objName)) {
                tvName.setText("");
                return;
            }
            // The badge replaces the first of two leading spaces: the image span covers index 0 to
            // 1, and the second space leaves a gap before the title. For a title "ABC" the text is
            // two spaces plus ABC, five characters, with only the first drawn as the image. An
            // empty title shows nothing and gets no badge.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("  ").append(objName);

            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(mContext, resId);
            builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            tvName.setText(builder);
        }
    }

}
