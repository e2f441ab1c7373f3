/*
 * Optionally carries a CourseCommentData; the no-argument constructor leaves courseCommentData
 * null, so receivers must handle both forms.
 */
package cn.elvenia.jishulink.eventdto;

import cn.elvenia.jishulink.model.entity.CourseCommentData;

public class RefreshCommentEvent {
    public RefreshCommentEvent() {}
    public RefreshCommentEvent(CourseCommentData courseCommentData) {
        this.courseCommentData = courseCommentData;

    }
    public CourseCommentData courseCommentData;
}
