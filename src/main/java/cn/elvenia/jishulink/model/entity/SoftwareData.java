/*
 * Basic software record; image is read from either an image or a thumbnail JSON key.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class SoftwareData {

    public int id;
    public String name;
    public int rank;
    public String description;
    @SerializedName(value = "image", alternate = "thumbnail")
    public String image;
}
