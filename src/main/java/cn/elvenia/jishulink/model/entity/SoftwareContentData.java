/*
 * One channel item with getters only, so code outside the class can read its fields but not change
 * them. contentType holds the MIME type, which is kept apart from filename.
 */
package cn.elvenia.jishulink.model.entity;

/**
 * @Description: 软件频道的一条内容（文档、案例、课程、活动）
 */
public class SoftwareContentData {
    private String contentId;
    private String title;
    private String thumbnail;
    private String filename;
    private String description;
    /**
     * "type/subtype", e.g. "application/pdf".
     */
    private String contentType;

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFilename() {
        return filename;
    }

    public String getDescription() {
        return description;
    }

    public String getContentType() {
        return contentType;
    }
}
