/*
 * Attachment file metadata: id, name, size as a double and MIME type.
 */
package cn.elvenia.jishulink.model.entity;

public class DocFileData {

    public String id;
    public String name;
    public double size;
    public String mimeType;

}
