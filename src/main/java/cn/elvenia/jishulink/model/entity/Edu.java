package cn.elvenia.jishulink.model.entity;

/**
 * An expert's education as the server nests it: the level as text, the major and the school.
 */
public class Edu {
    public String education;
    public Common major;
    public Common school;
}
