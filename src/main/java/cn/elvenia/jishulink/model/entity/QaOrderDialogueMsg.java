/*
 * A dialogue message that adds a qaorder id, a title and a requirement description to the base
 * message.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class QaOrderDialogueMsg extends BaseUserDialogueMsg {

    @SerializedName("qaorderId")
    public String qaOrderId;
    public String title;
    public String reqDesc;
}
