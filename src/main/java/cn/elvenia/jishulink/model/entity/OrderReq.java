/*
 * The payment request for an order; payAmountUnit defaults to CNY and sceneType to 2. The caller
 * picks one init method: initNoAlipay stores an SMS code, initAlipay sets ALIPAY with a
 * third-party amount, and initThird chooses the method by index.
 */
package cn.elvenia.jishulink.model.entity;

public class OrderReq {

    public String orderId;
    public String ticketId;
    public String payerId;
    public String balanceAmount;
    public String payAmountUnit = "CNY";
    public String thirdAmount;
    public int coins;
    private String smsCode;
    public int sceneType = 2;
    private String method;






    public void initNoAlipay(String smsCode){
        this.smsCode = smsCode;
    }


    public void initAlipay(String thirdAmount){
        this.method = "ALIPAY";
        this.thirdAmount = thirdAmount;
    }

    /**
     * A which of 0 gives ALIPAY, and any other value, such as 1, gives WECHATPAY.
     */
    public void initThird(int which, String thirdAmount){
        this.thirdAmount = thirdAmount;
        if(which == 0){ //支付宝
            this.method = "ALIPAY";
        }else{
            this.method = "WECHATPAY";
        }
    }


}
