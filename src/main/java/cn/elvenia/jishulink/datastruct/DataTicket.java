package cn.elvenia.jishulink.datastruct;

/**
 * 
    "userId": "<userId>",
    "autoId": <autoId>,
    "balance": 38,
    "ticketCount": 10,
    "ticketToExpiredCount": 0,
    "coins": 0,
    "coinToExpiredCount": 0
 *
 */
public class DataTicket
{
	/**
	 * Plain holder with no parser, so every field keeps its default until assigned. frozenBalance
	 * and frozenCoins do not appear in the sample above.
	 */
	public String userId;
	public String autoId;
	public int balance;
	public int ticketCount;
	public int ticketToExpiredCount;
	public int coins;
	public int coinToExpiredCount;
	public int frozenBalance;
	public int frozenCoins;
}
