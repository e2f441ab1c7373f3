/*
 * Carries a link's title and target string as a serializable request parameter.
 */
package cn.elvenia.jishulink.model.params;

import java.io.Serializable;

public class LinksReq implements Serializable {

    public String title;
    public String linkage;

    public LinksReq(String title, String linkage) {
        this.title = title;
        this.linkage = linkage;
    }
}
