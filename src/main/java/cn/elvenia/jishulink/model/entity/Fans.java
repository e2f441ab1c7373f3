/*
 * Follower user extending BaseUser with a profile, a list of technical topics, an industry and
 * duties, each a TPointInFans.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class Fans extends BaseUser {

    public UserProfile profile;    //用户头像
    public List<TPointInFans> tpoints;           //技术话题
    public TPointInFans industry;           //所属行业
    public TPointInFans duties;             //职称


}
