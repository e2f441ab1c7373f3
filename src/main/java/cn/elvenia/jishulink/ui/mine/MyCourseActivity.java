/*
 * Lists a user's courses in a paged RecyclerView. The user id comes from the intent built by
 * instance and is stored by initData. initList picks a status filter, sets up the adapter with an
 * empty view and a click that opens CoursePlayActivity, and requests the first page. Each later
 * page comes from onLoadMoreRequested, which calls the same getList. The fields begin, length and
 * status are shared by every request, and begin moves forward after each successful response.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.CollegeAdapter;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyCourseActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView ivBack;
    private RecyclerView rvCourse;
    private CollegeAdapter collegeAdapter;
    private String userId;
    /**
     * Offset of the next page to request; it only ever grows here, by length per successful
     * response.
     */
    private int begin = 0;
    /**
     * Page size sent to the server, also used to judge whether another page may exist.
     */
    private int length = 20;
    /**
     * Sent as the status argument of every request; null when the listed user is the signed-in
     * user, otherwise "Published".
     */
    private String status;

    public static Intent instance(Context context, String userId) {
        Intent intent = new Intent(context, MyCourseActivity.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected void initData() {
        // initList dereferences this value, so it has to be read before the list is set up.
        userId = getIntent().getStringExtra("userId");

    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvCourse = (RecyclerView) findViewById(R.id.rv_course);
    }

    @Override
    protected void initList() {
        // Viewing your own courses sends no status filter; viewing anyone else's sends
        // "Published".
        if (userId.equals(JslApplicationLike.me().getUserId())) {
            status = null;
        } else {
            status = "Published";
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCourse.setLayoutManager(layoutManager);
        // The adapter starts with no data; every page, the first included, arrives through
        // addData.
        collegeAdapter = new CollegeAdapter(R.layout.college_item, null);
        RecycleEmptyView emptyView = new RecycleEmptyView(this);
        emptyView.setIvEmpty(R.drawable.empty_course);
        emptyView.setTvEmpty("你还没有发布课程");
        collegeAdapter.setEmptyView(emptyView);
        collegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data directly, so the clicked row's courseId
                // picks the course to play.
                startActivity(CoursePlayActivity.intentFor(MyCourseActivity.this,
                        collegeAdapter.getData().get(position).courseId));
            }
        });
        // Binds load-more to rvCourse so that scrolling to the end calls onLoadMoreRequested on
        // this activity.
        collegeAdapter.setOnLoadMoreListener(this,rvCourse);
        rvCourse.setAdapter(collegeAdapter);
        getList();
    }

    private void getList() {
        RetrofitUtil.getApi().getMyCourseList(userId, begin, length,status).compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<CourseDetail>>() {
                    @Override
                    public void onNext(ListTotalData<CourseDetail> listTotalData) {
                        super.onNext(listTotalData);
                        // The offset advances before the list is checked, so even an empty page
                        // moves it on, e.g. begin 0 with length 20 becomes 20.
                        begin+=length;
                        collegeAdapter.loadMoreComplete();
                        if (listTotalData.list!=null&&listTotalData.list.size()>0){
                            collegeAdapter.addData(listTotalData.list);

                            // A full page keeps load-more on, since more may follow: 20 items with
                            // length 20 keeps it enabled, while 13 items turns it off.
                            collegeAdapter.setEnableLoadMore(listTotalData.list.size() == length);
                        }else {
                            collegeAdapter.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // begin is left unchanged on failure, so the next load-more attempt asks
                        // for the same offset again.
                        collegeAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    protected void bindListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    public void onLoadMoreRequested() {
        // Reuses the current begin, so each call fetches the page after the last successful one.
        getList();
    }
}
