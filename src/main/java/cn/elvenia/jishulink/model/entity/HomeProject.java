/*
 * Requirement project summary with a description, post id and price as text.
 */
package cn.elvenia.jishulink.model.entity;

public class HomeProject  {

    public String description;
    public String postId;
    public String price;

}
