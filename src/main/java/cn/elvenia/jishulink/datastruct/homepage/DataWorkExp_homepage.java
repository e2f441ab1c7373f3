/*
 * Parses one work-experience entry of a homepage profile from JSON. The constructor creates the
 * duty, company and industry holders, and From fills them in place along with the plain fields.
 * Industry names and industry id/value pairs come from two separate arrays.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import cn.elvenia.jishulink.datastruct.IdNameValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataWorkExp_homepage {
    public String workExperienceId;
    public String duty;
    public IdNameValue dutyObj;
    public String company;
    public IdNameValue companyObj;
    public boolean isCompanyPublic;
    public List<IdNameValue> industryObjs;
    public ArrayList<String> industries = new ArrayList<>();
    public long entryDate;
    public long leaveDate;

    /**
     * Starts dutyObj, companyObj and industryObjs as non-null, so they exist even when the JSON
     * lacks those keys or the input is empty.
     */
    public DataWorkExp_homepage() {
        industryObjs = new ArrayList<IdNameValue>();
        dutyObj = new IdNameValue();
        companyObj = new IdNameValue();
    }

    /**
     * Null or empty input returns the constructor's defaults. Keys are read in order, so an
     * exception stops at that step and leaves the later fields unset.
     */
    public static DataWorkExp_homepage From(String jsonStr) {
        DataWorkExp_homepage newObj = new DataWorkExp_homepage();

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                newObj.workExperienceId = Utils.optString(jsonObj, "id");
                newObj.duty = Utils.optString(jsonObj, "duty");
                newObj.company = Utils.optString(jsonObj, "company");
                // optBoolean and optLong give false and 0 when a key is missing or cannot be
                // converted.
                newObj.isCompanyPublic = jsonObj.optBoolean("isCompanyPublic");

                newObj.entryDate = jsonObj.optLong("entryDate");
                newObj.leaveDate = jsonObj.optLong("leaveDate");

                JSONArray industriesArray = jsonObj.optJSONArray("industries");

                if (industriesArray != null) {
                    for (int i = 0; i < industriesArray.length(); i++) {
                        // JSON null entries are skipped, and other entries are added in array
                        // order.
                        if (!industriesArray.isNull(i)) {
                            newObj.industries.add(industriesArray.getString(i));
                        }
                    }
                }

                JSONObject tempObj = jsonObj.optJSONObject("dutyObj");
                if (tempObj != null) {
                    newObj.dutyObj.id = Utils.optString(tempObj, "id");
                    newObj.dutyObj.value = Utils.optString(tempObj, "value");
                }

                tempObj = jsonObj.optJSONObject("companyObj");
                if (tempObj != null) {
                    newObj.companyObj.id = Utils.optString(tempObj, "id");
                    newObj.companyObj.value = Utils.optString(tempObj, "value");
                }

                JSONArray array = jsonObj.optJSONArray("industryObjs");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws on an element that is not an object, and the catch
                        // keeps the industry pairs added so far. Because this array is read last,
                        // all other fields are already set by then.
                        JSONObject subOjb = array.getJSONObject(i);
                        IdNameValue iNameValue = new IdNameValue();
                        iNameValue.id = Utils.optString(subOjb, "id");
                        iNameValue.value = Utils.optString(subOjb, "value");
                        newObj.industryObjs.add(iNameValue);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return newObj;
    }
}
