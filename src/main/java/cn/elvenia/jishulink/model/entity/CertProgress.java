/*
 * Snapshot of a user's profile and certification progress: one boolean per completed step, int
 * cert states kept as received, whether paid answering and cooperation are open with their counts,
 * and the tPoints list with per-tPoint aspect lists. The class only holds data; callers decide how
 * the flags and numbers combine.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertProgress {

    /**
     * userId : cedf5320d6c343dc938a7b936d177d0a
     * completeAvatar : true
     * avatarCert : 3
     * completeWechat : true
     * completeDescription : true
     * completeEducation : true
     * completeTPoints : true
     * completeCareer : true
     * careerCert : 3
     * completeIdentity : true
     * identityCert : 1
     * openPayAnswer : false
     * payAnswerCount : 0
     * openCooper : true
     * cooperCount : 10
     * aspectTpointsEmpty : false
     * educationCert : 3
     * description : 88888
     * tPoints : [{"autoId":11097,"creator":"c0eb92f3fe5f4d2779170c69a519dca9","id":"cc9f675f-847f-411c-9a5a-8749f6fe7ce0","name":"ceui","order":0,"aspects":[{"name":"ass","courses":[{"courseId":"11522581","name":"asssssdsdss"}]}]},{"autoId":11098,"creator":"c0eb92f3fe5f4d2779170c69a519dca9","id":"2669b4fa-7bce-4e5f-a0f3-13f880835965","name":"cecejmcdcmke","order":1,"aspects":[{"name":"s","courses":[{"courseId":"11522581","name":"asssssdsdss"}]},{"name":"f","courses":[]},{"name":"rrrrrrrrrrr","courses":[]},{"name":"e3","courses":[{"courseId":"c0016337","name":"不知道"}]}]}]
     * aspectTpoints : {"cc9f675f-847f-411c-9a5a-8749f6fe7ce0":[{"hierarchy":1,"aspect":"RESOURCE_QUESTION","limitation":2},{"hierarchy":2,"aspect":"ANSWER_PAID_QUESTION","limitation":10},{"hierarchy":2,"aspect":"COOPERATE_WITH_EXPERT","limitation":10},{"hierarchy":1,"aspect":"FREE_EXPERT_QUESTION","limitation":2},{"hierarchy":2,"aspect":"PAID_EXPERT_QUESTION","limitation":10}],"2669b4fa-7bce-4e5f-a0f3-13f880835965":[{"hierarchy":1,"aspect":"RESOURCE_QUESTION","limitation":2},{"hierarchy":2,"aspect":"ANSWER_PAID_QUESTION","limitation":10},{"hierarchy":2,"aspect":"COOPERATE_WITH_EXPERT","limitation":10},{"hierarchy":1,"aspect":"FREE_EXPERT_QUESTION","limitation":2},{"hierarchy":2,"aspect":"PAID_EXPERT_QUESTION","limitation":10}]}
     */

    public String userId;
    public boolean completeAvatar;
    /**
     * Cert states are ints stored as received, for example avatarCert 3 in the sample; nothing
     * here gives a number a meaning, so compare them only with known codes.
     */
    public int avatarCert;
    public boolean completeWechat;
    public boolean completeDescription;
    public boolean completeEducation;
    /**
     * 是否完成技能点的设置
     */
    public boolean completeTPoints;
    public boolean completeCareer;
    public int careerCert;
    public boolean completeIdentity;
    public boolean completeExpertDescription;
    public int identityCert;
    /**
     * openPayAnswer and openCooper are independent of payAnswerCount and cooperCount; the sample
     * pairs openCooper true with cooperCount 10 and openPayAnswer false with 0, but no code ties
     * them.
     */
    public boolean openPayAnswer;
    public int payAnswerCount;
    public boolean openCooper;
    public int cooperCount;
    /**
     * 接单：是否已填写细分领域
     */
    public boolean aspectTpointsEmpty;
    public int educationCert;
    public String description;
    /**
     * Tpoint 技能点也就是技术专长
     */
    public List<Tpoint> tPoints;
    /**
     * Keys are strings that in the sample equal the id values inside tPoints, each mapped to a
     * list; an id with no entry yields null from get, not an empty list.
     */
    public HashMap<String, ArrayList<Tpoint>> aspectTpoints;
    /**
     * Another int cert state, absent from the sample, so it reads 0 when omitted.
     */
    public int expertCert;
}
