/*
 * Parses one cooperation-content JSON object into its answer id, title, price, description and
 * numeric status. Null or empty input returns an object with every field unset.
 */
package cn.elvenia.jishulink.datastruct;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataCooperationContent
{
    public String   answerId;
    public String   title;
    public String   price;
    public String   description;
    public int      status;
	
	static public DataCooperationContent From(String str)
	{
        DataCooperationContent result = new DataCooperationContent();
       
        if(str==null || str.length()<=0)
        	return result;
       
        try 
        {                                                    	       
        	JSONObject jsonObj  = new JSONObject(str);
            result.answerId    		= Utils.optString(jsonObj, "answerId");
            result.title        = Utils.optString(jsonObj, "title");
            result.price        = Utils.optString(jsonObj, "price");
            result.description  = Utils.optString(jsonObj, "description");
            // price is kept as a string. status falls back to 0 when the key is missing or not
            // numeric, so a 0 here cannot be told apart from an absent value.
            result.status       = jsonObj.optInt("status");
		}
		catch(Exception e) 
	    {	      		 
	      	 e.printStackTrace();  	 
	    }                 
       
        return result;
	} 
}
