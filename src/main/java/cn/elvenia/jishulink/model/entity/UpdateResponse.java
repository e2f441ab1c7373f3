/*
 * Update check reply carrying just the download url.
 */
package cn.elvenia.jishulink.model.entity;

public class UpdateResponse {
    public String url; //用于android获取url
}
