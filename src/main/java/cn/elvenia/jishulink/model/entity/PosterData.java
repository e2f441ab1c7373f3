/*
 * Holds one poster image as a string.
 */
package cn.elvenia.jishulink.model.entity;

public class PosterData {
    public String image;
}
