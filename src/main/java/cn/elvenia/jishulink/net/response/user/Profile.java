/*
 * Twenty int counters for a user's activity and scores, each with one setter and one getter; both
 * AuthenticateInfo and UserInfo hold one as their profile.
 */
package cn.elvenia.jishulink.net.response.user;

public class Profile {

    /**
     * Every counter is a primitive int, so a key missing from a response leaves 0, which cannot be
     * told apart from a real zero; a JSON number beyond int range makes Jackson fail the read
     * rather than wrap.
     */
    private int likeCount;
    private int qaCount;    //问答
    private int articleCount; //文章
    private int docCount;  //文档
    private int collectionCount;  //收藏
    private int fansCount;  //粉丝
    private int messageCount;  //消息
    private int followCount;  //关注
    private int technicalPointCount;  //我关注的技术点数量

    /**
     * Setters keep values as given, with no lower bound, so a negative count passes through
     * unchanged.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setQaCount(int qaCount) {
        this.qaCount = qaCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setTechnicalPointCount(int technicalPointCount) {
        this.technicalPointCount = technicalPointCount;
    }

    /**
     * These setters assign fields declared further down; Java resolves fields anywhere in the
     * class body, so this order only affects reading.
     */
    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setPushCount(int pushCount) {
        this.pushCount = pushCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setOffersCount(int offersCount) {
        this.offersCount = offersCount;
    }

    public void setOutsourceCount(int outsourceCount) {
        this.outsourceCount = outsourceCount;
    }

    public void setLessonsCount(int lessonsCount) {
        this.lessonsCount = lessonsCount;
    }

    public void setHoppingCount(int hoppingCount) {
        this.hoppingCount = hoppingCount;
    }

    public void setParttimeCount(int parttimeCount) {
        this.parttimeCount = parttimeCount;
    }

    public void setCoursesCount(int coursesCount) {
        this.coursesCount = coursesCount;
    }

    /**
     * Declared after the setters that use them; moving them does not change behavior.
     */
    private int totalScore;  //总积分
    /**
     * Kept separate from totalScore; no setter updates one when the other changes.
     */
    private int coins;  //工分
    private int pushCount; // 推荐数量
    private int forwardCount;  //转发数量
    /**
     * Same names as the reply and forward totals in user.Counter, but the two classes are filled
     * independently.
     */
    private int replyCount;  //回复数量
    private int offersCount;  //应征数量
    private int outsourceCount;  //我的外包
    /**
     * lessonsCount and coursesCount are distinct fields with separate accessors.
     */
    private int lessonsCount;  //我的课程
    private int hoppingCount;  //职场
    private int parttimeCount;   //兼职数量
    private int coursesCount;  //课程数量


    /**
     * Getters return the stored value directly; none computes a derived total, so any sum across
     * counters has to be built by the caller.
     */
    public int getLikeCount() {
        return likeCount;
    }

    public int getQaCount() {
        return qaCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public int getDocCount() {
        return docCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getTechnicalPointCount() {
        return technicalPointCount;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getCoins() {
        return coins;
    }

    public int getPushCount() {
        return pushCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getOffersCount() {
        return offersCount;
    }

    public int getOutsourceCount() {
        return outsourceCount;
    }

    public int getLessonsCount() {
        return lessonsCount;
    }

    public int getHoppingCount() {
        return hoppingCount;
    }

    public int getParttimeCount() {
        return parttimeCount;
    }

    public int getCoursesCount() {
        return coursesCount;
    }

}
