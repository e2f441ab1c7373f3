/*
 * Named item with an id, name, creation text, class type and status.
 */
package cn.elvenia.jishulink.model.entity;

//问题名称样式
public class HotMajorData {
    public String id;
    public String name;
    public String createdOn;
    public int classType;
    public int status;

    /**
     * Sets only id and name; the other fields keep their defaults.
     */
    public HotMajorData (String id, String name) {
        this.id = id;
        this.name = name;
    }

    public HotMajorData () {}



}
