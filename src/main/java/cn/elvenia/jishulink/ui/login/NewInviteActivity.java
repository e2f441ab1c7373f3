/*
 * Shows the user's invite reward page: a list of courses that can be claimed for inviting others,
 * plus counters for invites, claimed courses and courses still claimable. initData sets up the
 * list and calls getInviteCourse, whose success fills the adapter and only then calls
 * getInviteCount, because the remaining-count text is capped by the list size. A successful
 * drawCourse marks its row claimed and fetches the counters again. Both invite buttons share one
 * listener that opens the poster screen when external-storage write permission is held, or asks
 * for it otherwise.
 */
package cn.elvenia.jishulink.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.InviteStatisticsData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import vv.cc.tt.misc.ToastInstance;

public class NewInviteActivity extends BaseLayoutActivity {


    /**
     * 返回按钮
     */
    private ImageView ivBack;
    /**
     * 邀请人数
     */
    private TextView tvPersonCount;
    /**
     * Two invite buttons in the layout; setListeners gives both the same posterClickListener, so
     * they behave identically.
     */
    private Button btInvite;
    private Button btInvite2;
    /**
     * 已领取的课程数量
     */
    private TextView tvGet;
    /**
     * 还可以领取的课程数量
     */
    private TextView tvNoGet;


    private RecyclerView rvCourse;

    /**
     * Created in initData. getInviteCount reads its data size, so it must run after setNewData has
     * filled it.
     */
    private CourseAdapter courseAdapter;
    /**
     * With write permission already granted it opens the poster screen right away. Otherwise it
     * only requests the permission under request code 1024 and does not open the poster screen on
     * this tap.
     */
    View.OnClickListener posterClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if (EasyPermissions.hasPermissions(NewInviteActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startActivity(NewBillActivity.instance(NewInviteActivity.this));
            } else {
                EasyPermissions.requestPermissions(NewInviteActivity.this, "需要文件读写权限用以保存海报", 1024, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Reports the click to the analytics SDK after the action has run.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public static Intent instance(Context context) {
        return new Intent(context, NewInviteActivity.class);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_invite;
    }


    @Override
    protected void bindViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btInvite = (Button) findViewById(R.id.bt_invite);
        btInvite2 = (Button) findViewById(R.id.bt_invite2);
        tvPersonCount = (TextView) findViewById(R.id.tv_person_count);
        tvGet = (TextView) findViewById(R.id.tv_get);
        tvNoGet = (TextView) findViewById(R.id.tv_no_get);
        rvCourse = (RecyclerView) findViewById(R.id.rv_course);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvCourse.setLayoutManager(linearLayoutManager);
        // Nested scrolling and touch focus are turned off so the list does not scroll separately
        // from, or take focus from, its parent layout.
        rvCourse.setNestedScrollingEnabled(false);
        rvCourse.setFocusableInTouchMode(false);
        courseAdapter = new CourseAdapter();
        courseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the claim button inside a row reaches here, because convertCourse registers
                // it with addOnClickListener. Rows already marked liked are skipped, so a claimed
                // course is not sent to drawCourse again from this path.
                if (view.getId() == R.id.bt_draw_course) {
                    CourseDetail courseDetail = (CourseDetail) courseAdapter.getItem(position);
                    if (courseDetail != null && !courseDetail.liked) {
                        drawCourse(position, courseDetail.courseId);
                    }
                }

            }
        });
        // A tap anywhere else on the row opens the course player for that row's course id.
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(CoursePlayActivity.intentFor(NewInviteActivity.this, ((CourseDetail) courseAdapter.getItem(position)).courseId));
            }
        });
        rvCourse.setAdapter(courseAdapter);
        // Starts the load chain; the counters are fetched only after the course list arrives.
        getInviteCourse();
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btInvite.setOnClickListener(posterClickListener);
        btInvite2.setOnClickListener(posterClickListener);
    }

    /**
     * 获取邀请人数及领取课程数量
     */
    private void getInviteCount() {
        RetrofitUtil.getApi().getInviteCount(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<InviteStatisticsData>() {
                    @Override
                    public void onNext(InviteStatisticsData inviteStatisticsData) {
                        super.onNext(inviteStatisticsData);
                        // Concatenating with an empty string turns the int into text; setText with
                        // a bare int would be read as a string resource id instead.
                        tvPersonCount.setText("" + inviteStatisticsData.inviteCount);
                        tvGet.setText("已领取" + inviteStatisticsData.takeCount + "门课程");
                        // The claimable total is the smaller of listed courses and invites, minus
                        // courses already taken. For example, 5 courses, 3 invites and 1 taken
                        // gives min(5, 3) - 1 = 2.
                        int num = Math.min(courseAdapter.getData().size(), inviteStatisticsData.inviteCount);
                        tvNoGet.setText("还可以领取" + (num - inviteStatisticsData.takeCount) + "门课程");

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getInviteCourse() {
        RetrofitUtil.getApi().getInviteCourse(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<List<CourseDetail>>() {
                    @Override
                    public void onNext(List<CourseDetail> courseDetails) {
                        super.onNext(courseDetails);
                        // Replaces the whole list, then fetches the counters so the min() in
                        // getInviteCount sees the new size.
                        courseAdapter.setNewData(courseDetails);
                        getInviteCount();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * position is the adapter index captured at click time. On success that same index is flipped
     * to liked and redrawn, and the counters are fetched again so the remaining number drops.
     */
    private void drawCourse(int position, String courseId) {
        RetrofitUtil.getApi().drawCourse(JslApplicationLike.me().getUserId(), courseId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        ((CourseDetail) courseAdapter.getItem(position)).liked = true;
                        // Redraws only this row, so convertCourse switches its button to the
                        // claimed style.
                        courseAdapter.notifyItemChanged(position);
                        getInviteCount();
                        ToastInstance.ShowText("领取成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Untyped adapter: convert casts every item to CourseDetail, so its data list must hold only
     * CourseDetail objects.
     */
    private class CourseAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertCourse(helper, (CourseDetail) item);
        }

        private CourseAdapter() {
            // Starts with no data; rows arrive through setNewData in getInviteCourse.
            super(R.layout.item_invite_course, null);
        }

        protected void convertCourse(BaseViewHolder helper, CourseDetail item) {
            ImageView ivCover = helper.getView(R.id.iv_cover);
            PhotoLoader.displayCorner(mContext, ivCover, item.cover);
            helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_price, "原价:" + item.price);

            // liked marks a course as claimed and gives it a gray button with the claimed label.
            // Any other course gets the claim style and label.
            if (item.liked) {
                helper.setBackgroundRes(R.id.bt_draw_course, R.drawable.gray_corner3_bg)
                        .setText(R.id.bt_draw_course, "已领取");
            } else {
                helper.setBackgroundRes(R.id.bt_draw_course, R.drawable.invite_list_bg_bg)
                        .setText(R.id.bt_draw_course, "领取");
            }
            // Registers the button as a child click so the onItemChildClick listener set in
            // initData receives it.
            helper.addOnClickListener(R.id.bt_draw_course);
        }
    }
}
