/*
 * A privacy policy entry with a string id, a numeric id and a title.
 */
package cn.elvenia.jishulink.model.entity;

public class PrivacyPolicyData {

    public String privacyId;
    public long id;
    public String title;
}
