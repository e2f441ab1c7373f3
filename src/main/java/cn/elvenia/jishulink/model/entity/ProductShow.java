/*
 * A works showcase with an id, name, description, images and attachments, and it implements
 * Serializable.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;
import java.util.List;

public class ProductShow implements Serializable {
    public String worksId;
    public String name;
    public String description;
    public List<Image> imgs;
    public List<WorkAttach> attachments;
}
