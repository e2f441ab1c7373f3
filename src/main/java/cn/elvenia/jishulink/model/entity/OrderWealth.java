/*
 * A user's wallet: balances as strings, coin counts, conversion rates between coins, yuan and
 * cents, vouchers and a trade rule.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.ArrayList;

public class OrderWealth {

    public String userId,autoId;
    public String balance,availableBalance,frozenBalance;
    public int coins,frozenCoins,coinToYuanRate,coinToCentRate,centToCoinRate;
    public ArrayList<Voucher> tickets;
    public TradeRule tradeRule;
    public double yuanToCoinRate;





}
