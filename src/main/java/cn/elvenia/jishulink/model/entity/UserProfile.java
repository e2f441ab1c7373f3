/*
 * Serializable snapshot of a user's profile: follow and fan counts, balance and coins,
 * certification fields as strings, per-area levels and scores, and many content and activity
 * counters. The fields are plain and public with no logic, so every value is exactly what was
 * deserialized. balance is a string, while coins is an int.
 */
package cn.elvenia.jishulink.model.entity;

import java.io.Serializable;
import java.util.List;

public class UserProfile implements Serializable {
    public int followCount;
    public int fansCount ; //专家与机构都存在
    public String balance;
    public int coins;
    public int corporateServiceCredits;//机构回答总信誉分
    public int individualServiceCredits;
    public int technicalPointCount;
    public int docCount;
    /**
     * The certification fields are strings, not booleans, so callers must interpret their contents
     * themselves.
     */
    public String avatarCert;
    public String identityCert;
    public String educationCert;
    public String organizationCert;
    public String careerCert;
    public int coursesCount;    //知道课程数
    public int lessonsCount;    //我的听课数
    public int offersCount;     //我的接单数
    public int messageCount;    //消息私信条目数
    public int ticketCount;
    public int totalExpertRanking;
    public int serviceCredits; //我的回答和协作我的信誉分
    public int replyCount;  //我回答的人数
    public int hoppingCount;  //我问得人数
    public int totalExpertScore;//专家总分
    public int totalScore;//用户总分
    public int qaLevel;
    /**
     * Level and score fields pair by area: qaLevel with qaScore, courseLevel with courseScore,
     * cooperationLevel with cooperationScore, and caseLevel with caseScore.
     */
    public int courseLevel;
    public int cooperationLevel;
    public int qaScore;
    public int courseScore;
    public int cooperationScore;
    public int profileLikeCount;
    public List<String> showTips;  // 文章msid标签，与webVersion=1；android无需关注
    /**
     * Distinct from coursesCount above; each name binds its own JSON key.
     */
    public int courseCount;  //往期上过的课
    /**
     * Separate from profileLikeCount, postLikeCount and totalVotes, each read from its own key.
     */
    public int likeCount ;  //用户专有管理的多少话题，专家管理的有的关注有的
    public int collectionCount;
    public int askServiceCredits;
    public int askCorporateServiceCredits;
    public int askIndividualServiceCredits;
    public int parttimeCount;
    public int outsourceCount;
    public int followedTPointCount;
    public int postLikeCount;//点赞
    public int qaCount;
    public int articleCount;
    public int pushCount;
    public int forwardCount;
    public int viewCount;
    public int totalVotes;//被赞总数
    public int caseLevel;
    public int caseScore;// 案例评分
    public int videoCount;
}
