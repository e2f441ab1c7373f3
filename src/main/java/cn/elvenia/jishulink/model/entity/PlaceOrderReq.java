/*
 * The request for placing an order. The constructor sets the order id, tag, balance amount,
 * voucher ids and coins, and the fields default payAmountUnit to CNY and sceneType to 2.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class PlaceOrderReq {

    public String orderId,method;
    public String tag;
    public String balanceAmount;
    public List<String> ticketIds;
    public int coins;
    public String payAmountUnit = "CNY";
    public int sceneType = 2;
    public String smsCode;
    public String description;



    public PlaceOrderReq(String orderId, String tag, String balanceAmount, List<String> ticketIds,int coins) {
        this.orderId = orderId;
        this.tag = tag;
        this.balanceAmount = balanceAmount;
        this.ticketIds = ticketIds;
        this.coins = coins;
    }

    /**
     * Only stores the SMS code; method stays unset unless initAlipay is called.
     */
    public void initNoAlipay(String smsCode){
        this.smsCode = smsCode;
    }

    /**
     * Sets method to ALIPAY and, unlike OrderReq.initAlipay, takes no amount.
     */
    public void initAlipay(){
        this.method = "ALIPAY";
    }


}
