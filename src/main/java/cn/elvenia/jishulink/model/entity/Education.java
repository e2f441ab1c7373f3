/*
 * Education entry with a degree text plus major and school as Common objects.
 */
package cn.elvenia.jishulink.model.entity;

public class Education {

    public String education;
    public Common major;
    public Common school;
}
