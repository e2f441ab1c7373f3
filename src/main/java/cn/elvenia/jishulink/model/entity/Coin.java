/*
 * Coin balance of a user; maxRewardCoin starts at 300 in every new instance.
 */
package cn.elvenia.jishulink.model.entity;

public class Coin {

    /**
     * userId : 5685feec5f73488d87717e9ff415c4fe
     * goldCoin : 99
     * freezeCoin : 0
     */

    public String userId;
    public int goldCoin;
    public int freezeCoin;

    public int maxRewardCoin = 300;
}
