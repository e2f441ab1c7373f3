/*
 * Parses account-binding JSON into DataAccount records. ToList reads the "bindAccounts" field of a
 * wrapper object, parses it as an array and passes each element to From, which copies four string
 * fields.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataAccount {
    public String accountType;
    public String account;
    public String name;
    public String bindTime;

    /**
     * A null or empty string yields a blank account rather than null. Malformed JSON is printed,
     * and the account comes back with its fields unset.
     */
    static public DataAccount From(String str) {
        DataAccount account = new DataAccount();
        if (str == null || str.length() <= 0) {
            return account;
        }
        try {
            JSONObject jsonObj = new JSONObject(str);
            account.accountType = Utils.optString(jsonObj, "accountType");
            account.account = Utils.optString(jsonObj, "account");
            account.name = Utils.optString(jsonObj, "name");
            account.bindTime = Utils.optString(jsonObj, "bindTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }

    /**
     * Returns null for null or empty input. It also returns null when the wrapper or its
     * "bindAccounts" array fails to parse, because the list is only created after both succeed. A
     * failure while reading an element keeps the items already added.
     */
    static public List<DataAccount> ToList(String str) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        List<DataAccount> result = null;
        try {
            JSONObject jsonObj = new JSONObject(str);
            String strAccounts = Utils.optString(jsonObj, "bindAccounts");
            JSONArray jsonArr = new JSONArray(strAccounts);
            result = new ArrayList<DataAccount>();

            for (int i = 0; i < jsonArr.length(); i++) {
                DataAccount a = From(jsonArr.getString(i));
                if (a != null) result.add(a);
            }
        } catch (Exception e) {
        }

        return result;
    }
}
