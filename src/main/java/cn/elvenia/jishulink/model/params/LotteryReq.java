/*
 * Holds the address, name and telephone fields of a lottery request.
 */
package cn.elvenia.jishulink.model.params;

public class LotteryReq {

    public String address;
    public String name;
    public String telephone;

}
