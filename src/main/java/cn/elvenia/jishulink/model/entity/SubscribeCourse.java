/*
 * CourseDetail exposed as view type 1, so it can share a list with SubscribeWord's type 0.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SubscribeCourse extends CourseDetail implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 1;
    }
}
