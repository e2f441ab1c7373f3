/*
 * One name/value introduction row of view type 1, with a showAll flag for its display.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @Description: 软件介绍
 */
public class SoftwareIntroduceData implements MultiItemEntity {
    public String name;
    public String value;
    public boolean showAll;

    @Override
    public int getItemType() {
        return 1;
    }
}
