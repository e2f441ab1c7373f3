/*
 * Reply, forward and like totals as a bean with a public no-arg constructor and setters; the feed
 * package's Counter is a different, package-private class with more fields.
 */
package cn.elvenia.jishulink.net.response.user;

public class Counter {

    private int replyCount;  //回复数量
    private int forwardCount; //转发数量
    private int likeCount;  //点赞数量

    public Counter(){}

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
