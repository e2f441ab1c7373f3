/*
 * Payment launch parameters: signature, prepay and partner ids, timestamp, nonce, package and
 * trade number.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

public class PayOrderData {

    public String sign;
    public String prepayId;
    public String partnerId;
    public String timeStamp;
    public String nonceStr;
    /**
     * package is a Java keyword, so the field is package2, and it also matches the key package.
     */
    @SerializedName(value = "package2",alternate = "package")
    public String package2;

    public String out_trade_no;

}
