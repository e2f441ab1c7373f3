/*
 * Carries a withdrawal request's amount, AccountType, account, name, vcode and description, all
 * set together by the constructor. Value2JasonString writes them as a JSON object string and
 * Value2NVList as form name-value pairs, while getKey returns the fixed key "body".
 */
package cn.elvenia.jishulink.datastruct.MultipartRequestBodys;

import cn.elvenia.jishulink.cache.MultipartPostBody;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WithdrawRequest extends MultipartPostBody {
    /**
     * Each constant's toString is its declared name, e.g. Wechat gives the text "Wechat".
     */
    public enum AccountType {Alipay, Wechat, Unionpy}
    public String amount;
    public AccountType type;
    public String account;
    public String name;
    public String vcode;
    public String description;

    public WithdrawRequest(String amount, AccountType type, String account, String name, String vcode, String description){
        this.amount = amount;
        this.type = type;
        this.account = account;
        this.name = name;
        this.vcode = vcode;
        this.description = description;
    }

    @Override
    public String Value2JasonString() {
        JSONObject object = new JSONObject();
        try {
            // amount+"" turns a null amount into the text "null" instead of leaving the key out.
            putJsonStringVal(object, "amount", amount+"");
            // type.toString() throws NullPointerException when type is null; the catch below turns
            // that into an empty result.
            putJsonStringVal(object, "type", type.toString());
            putJsonStringVal(object, "account", account);
            putJsonStringVal(object, "name", name);
            putJsonStringVal(object, "vcode", vcode);
            putJsonStringVal(object, "description", description);
            return object.toString();
        }catch (Exception e){
            return "";
        }
    }

    @Override
    public List<BasicNameValuePair> Value2NVList() {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("type", AccountType.Alipay.toString()));
        params.add(new BasicNameValuePair("account", account));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("vcode", vcode));
        params.add(new BasicNameValuePair("description", description));
        return params;
    }

    @Override
    public String getKey() {
        return "body";
    }
}
