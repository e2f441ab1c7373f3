/*
 * Web view page kinds, each carrying a short lowercase code. toString returns that code instead of
 * the constant name, so FORWARD_OR_REPLY prints as "ror".
 */
package cn.elvenia.jishulink.common;

public enum WebViewType {
    COMMON_POST("post"),
    DOC("doc"),
    FORWARD_OR_REPLY("ror"),
    RECRUITMENT("recruitment"),
    OUTSOURCE("outsource"),
    TRAINING("training"),
    USER("user"),
    COURSE("course");
    private String type;
    WebViewType(String type){
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
