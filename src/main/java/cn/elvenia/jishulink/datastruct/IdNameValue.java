/*
 * Holds an id and value pair, built directly or parsed from JSON text by From.
 */
package cn.elvenia.jishulink.datastruct;

import java.io.Serializable;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class IdNameValue implements Serializable {
    public String id;
    public String value;

    public IdNameValue(){}

    public IdNameValue(String id, String value)
    {
        this.id = id;
        this.value = value;
    }

    /**
     * Returns a new object even for null, empty or malformed text; then the fields keep null or
     * whatever was read before the exception, which is printed.
     */
    public static IdNameValue From(String jsonStr)
    {
        IdNameValue data = new IdNameValue();
        if(jsonStr != null && jsonStr.length() > 0)
        {
            try {
                JSONObject jsobj = new JSONObject(jsonStr);
                data.id = Utils.optString(jsobj, "id");
                data.value = Utils.optString(jsobj, "value");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }
}
