/*
 * Software activity row in a multi-type list; getItemType returns the fixed view type 6 that
 * adapters dispatch on.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @Description: 软件活动
 */
public class SoftwareActivityData implements MultiItemEntity {
    public int ranking;
    public String id;
    public String name;

    @Override
    public int getItemType() {
        return 6;
    }
}
