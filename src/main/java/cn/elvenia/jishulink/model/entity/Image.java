/*
 * Serializable image reference with thumbnail and original strings and an id read from imageId or
 * id.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {

    public String thumbnail;
    public String original;
    @SerializedName(alternate = "id", value = "imageId")
    public String imageId;
    //资料回复的图片
    public Image(){

    }
    /**
     * Copies the one id into all three fields, so Image("a") has thumbnail, original and imageId
     * all equal to "a".
     */
    public Image(String imageId){
        this.imageId = imageId;
        thumbnail = imageId;
        original  = imageId;
    }
}
