/*
 * Tree node of channels for an expandable list adapter, carrying its level and its own children
 * list. getLevel and getItemType both return level, so tree depth also picks the row view type; a
 * level 2 node uses view type 2.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ChannelData extends AbstractExpandableItem<ChannelData> implements MultiItemEntity, Serializable {

    /**
     * {"id":"10075","name":"土木工程","thumbnail":"郑州e","level":2,"children":[]}
     */

    public long id;
    public String name;
    public String thumbnail;
    public String showText;
    public int level;
    public List<ChannelData> children;

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getItemType() {
        return level;
    }
}
