/*
 * Pairs a drawable id with a label; the constructor sets both.
 */
package cn.elvenia.jishulink.model.entity;

public class MainData {


    public int drawableId;
    public String name;

    public MainData(int drawableId, String name) {
        this.drawableId = drawableId;
        this.name = name;
    }
}
