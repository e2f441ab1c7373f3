/*
 * Holds only an organization name.
 */
package cn.elvenia.jishulink.model.entity;

public class OrganizationData {
    public String name;
}
