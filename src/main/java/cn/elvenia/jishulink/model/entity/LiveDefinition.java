/*
 * Serializable pair of name and type strings.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

public class LiveDefinition implements Serializable {
    public String name;
    public String type;
}
