package cn.elvenia.jishulink.model.entity;

/**
 * function: 用于，论坛学术方面，刷选帖子条件
 */

public class Facet {
    public String postType;//标签id
    public int name;//1问答，2案例，3实验测试，4资料
    public int tag;//标签
    /**
     * count and all are plain int counts, alongside the per-type fields.
     */
    public int count;
    public int all;
    //迭代的新字段
    public int experience;
    public int cooperation;//找人合作

}
