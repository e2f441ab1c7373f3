/*
 * Serializable expert summary with ids, real name, industries, three integer certification fields
 * and follow state.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;

public class ExpertData  implements Serializable {
    public String autold;
    public String expertId;
    public String realname;
    public String industries;
    public int identityCert;
    public int educationCert;
    public int careerCert;

    public boolean follow;          //是否关注
}
