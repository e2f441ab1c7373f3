/*
 * Serializable work-experience attachment; attachmentId also reads id as an alternate key, and
 * size follows the encoding noted on the field.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 工作经历附件
 */
public class WorkAttach implements Serializable {

    public String mimeType;
    public String address;
    @SerializedName(value = "attachmentId",alternate = "id")
    public String attachmentId;
    public String name;
    /*size=-1 is word/pdf，数字内容要乘以1024，如（144 * 1024）k*/
    public int size;
}
