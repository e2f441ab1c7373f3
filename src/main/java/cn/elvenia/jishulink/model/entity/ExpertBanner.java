/*
 * Banner item holding the otherId and bigPhotoUrl strings.
 */
package cn.elvenia.jishulink.model.entity;

public class ExpertBanner {
    public String otherId,bigPhotoUrl;//数据库id名
}
