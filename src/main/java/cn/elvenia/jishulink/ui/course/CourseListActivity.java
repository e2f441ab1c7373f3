/*
 * Hosts the course list: the base activity's hooks find the header, fill the fl_fragment container
 * with a NewCollegeFragment, and make the header's left button close the screen. bindLeftListener
 * reads headRelative, which only findHeader assigns, so findHeader has to run first.
 */
package cn.elvenia.jishulink.ui.course;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.main.NewCollegeFragment;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *  展示课程列表页面
 */
public class CourseListActivity extends BaseLayoutActivity {
    private HeadRelative headRelative;

    public static Intent instance(Context context){
        return new Intent(context,CourseListActivity.class);
    }

    @Override
    protected void findHeader() {
        headRelative = (HeadRelative) findViewById(R.id.header_layout);
    }

    @Override
    protected void showCollegeFragment() {
        // replace swaps out whatever the container already holds; commit schedules the change
        // rather than running it at once, and nothing is added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, NewCollegeFragment.newInstance(true)).commit();
    }

    @Override
    protected void bindLeftListener() {
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // finish only schedules the close, so the click is still reported to analytics
                // afterwards.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_list;
    }
}
