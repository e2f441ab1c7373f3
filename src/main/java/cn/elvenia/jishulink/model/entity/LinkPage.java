/*
 * Serializable pair of a title and a link string for a page to open.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

/**
 * function: 仅仅打开特定方案url
 */

public class LinkPage implements Serializable {
    public String title;
    public String linkage;


}
