/*
 * Searches live courses by keyword and pages through the results in a list. initData sets up the
 * adapter and loads the first page using the field's current text. A search action on the keyboard
 * resets the offset and clears the list before loading again. The adapter's load-more callback
 * fetches the next page. Each successful response moves the shared offset forward by one page
 * size. Tapping an item opens CoursePlayActivity for that course's id.
 */
package cn.elvenia.jishulink.ui.live;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.CollegeAdapter;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchCourseActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private EditText etSearch;
    private TextView tvCancel;
    private RecyclerView recyclerView;
    private CollegeAdapter collegeAdapter;

    /**
     * begin is the offset of the next page to request, and length is the page size. Example: after
     * two successful loads, begin is 40.
     */
    private int begin = 0;
    private int length = 20;


    public static Intent instance(Context context) {
        return new Intent(context,SearchCourseActivity.class);
    }

    @Override
    protected void bindViews() {
        etSearch = (EditText)findViewById(R.id.et_search);
        tvCancel = (TextView)findViewById(R.id.tv_cancel);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; addData fills it page by page.
        collegeAdapter = new CollegeAdapter(R.layout.college_item,null);
        collegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(CoursePlayActivity.intentFor(SearchCourseActivity.this,collegeAdapter.getData().get(position).courseId));
            }
        });
        recyclerView.setAdapter(collegeAdapter);
        collegeAdapter.setOnLoadMoreListener(this,recyclerView);
        // The first load uses whatever text the search field holds at this point.
        getData();
    }

    @Override
    protected void bindListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Resetting begin and clearing the list makes a new query start at offset 0
                    // instead of appending to the old results.
                    begin = 0;
                    collegeAdapter.setNewData(null);
                    getData();
                    // Returning true consumes only the search action; any other editor action
                    // returns false and gets default handling.
                    return true;
                }
                return false;
            }
        });
    }

    private void getData() {
        RetrofitUtil.getApi().getLiveCourse(etSearch.getText().toString(),begin,length)
                .compose(new ObjTransform<ListTotalData<CourseDetail>>(this))
                .subscribe(new HttpObserver<ListTotalData<CourseDetail>>() {
                    @Override
                    public void onNext(ListTotalData<CourseDetail> t) {
                        super.onNext(t);
                        // The offset moves by length even when a short page comes back; such a
                        // page also ends paging below.
                        begin = begin + length;
                        collegeAdapter.addData(t.list);
                        // A full page means more results may exist. Example: 20 items calls
                        // loadMoreComplete, while 7 items calls loadMoreEnd. If the last page
                        // holds exactly 20 items, one more request follows, and its shorter reply
                        // ends paging.
                        if (t.list.size() == length) {
                            collegeAdapter.loadMoreComplete();
                        } else {
                            collegeAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error begin is unchanged, so the next load-more asks for the same
                        // page again.
                        collegeAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_course;
    }
}
