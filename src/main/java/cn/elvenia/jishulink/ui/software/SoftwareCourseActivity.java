/*
 * Reuses SoftwareCaseActivity's paging list and changes only the requested content type, the title
 * and the screen an item opens. The type is "COURSE", so the adapter shows the play icon on every
 * row.
 */
package cn.elvenia.jishulink.ui.software;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.SoftwareContentData;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;

/**
 * All video courses of one software (the "more" link of the video row in SoftwareDetailActivity).
 */
public class SoftwareCourseActivity extends SoftwareCaseActivity {

    /**
     * The parent's builder names the parent class, so this class needs its own builder to be
     * started.
     */
    public static Intent instance(Context context, int softwareId) {
        return new Intent(context, SoftwareCourseActivity.class).putExtra("softwareId", softwareId);
    }

    @Override
    protected String contentType() {
        return "COURSE";
    }

    @Override
    protected String title() {
        return "视频";
    }

    @Override
    protected void open(SoftwareContentData item) {
        ThisApplication.site_entrance = "软件频道";
        // Items open in CoursePlayActivity by their content id instead of as a post.
        startActivity(CoursePlayActivity.intentFor(this, item.getContentId()));
    }
}
