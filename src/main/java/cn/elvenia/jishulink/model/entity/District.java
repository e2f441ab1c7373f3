/*
 * Serializable region entry with an integer code, name and level, an integer upper code and a flag
 * for further levels.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

/**
 * function: 地区，县级
 *
 * 行政区信息
 */

public class District implements Serializable{
    public int code;
    public String name;
    public int level;
    public int upperCode;
    public boolean hasNextLevel;
}
