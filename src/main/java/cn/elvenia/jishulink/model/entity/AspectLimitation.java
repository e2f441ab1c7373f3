/*
 * Describes one limit on an aspect: a key, a numeric limitation, a hierarchy level and display
 * text. The fixed serialVersionUID keeps serialized forms readable across recompiles.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

public class AspectLimitation implements Serializable {
    /**
     * "aspect": "RESOURCE_QUESTION",
     * "limitation": 2,
     * "hierarchy": 1,
     * "name": "免费问答",
     * "description": "每10天3个问题"
     */
    private static final long serialVersionUID = 6391589027521328249L;
    public String aspect;
    public int limitation;
    public int hierarchy;
    public String name;
    public String description;
}
