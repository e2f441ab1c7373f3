/*
 * Two balances as doubles, freeBalance and restrictBalance, both defaulting to 0.0.
 */
package cn.elvenia.jishulink.model.entity;

public class BalanceInfo  {

    /**
     * freeBalance : 0
     * restrictBalance : 0
     */

    public double freeBalance;
    public double restrictBalance;
}
