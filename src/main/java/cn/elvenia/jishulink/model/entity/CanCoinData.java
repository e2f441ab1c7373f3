/*
 * Reward flag for a comment: willBeRewarded plus the commentId it concerns.
 */
package cn.elvenia.jishulink.model.entity;

public class CanCoinData {

    /**
     * "willBeRewarded": false
     */

    public boolean willBeRewarded;
    public String commentId;
}
