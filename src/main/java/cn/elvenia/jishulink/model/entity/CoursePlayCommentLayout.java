/*
 * List row for a course play comment section that carries only a total count.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CoursePlayCommentLayout implements MultiItemEntity {
    public int total;

    /**
     * Fixed view type 1 for the multi-item adapter.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
