/*
 * Parses document JSON into DataDocInfo records holding a subject, a post time, a DataCount
 * counter and a list of DataAttachment entries. From hands the "docs" field to the private
 * AttachmentsToList and the "counter" object to DataCount.From. ToList runs each element of a
 * top-level array through From.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataDocInfo
{
	public String                  docId;
	public String                  subject;
	public String                  description;
	public long                    postTime;
	public DataCount               counter;
	public List<DataAttachment>    attachments; 

    static public DataDocInfo From(String str)
    {
        DataDocInfo result = new DataDocInfo();
       
        if(str==null || str.length()<=0)
        return result;
       
        try
        {                
            JSONObject jsonObj     = new JSONObject(str);           
            
            result.docId       = Utils.optString(jsonObj, "docId");
            result.subject     = Utils.optString(jsonObj, "subject");
            result.description = Utils.optString(jsonObj, "description");
            // postTime is 0 when absent or not numeric.
            result.postTime    = jsonObj.optLong("postTime", 0);
            // Attachments are read before the counter, so they survive when the counter lookup
            // below fails.
            result.attachments = AttachmentsToList(jsonObj.optString("docs"));
            
            // getJSONObject throws when "counter" is missing or not an object. The exception is
            // caught and counter stays null, so callers must allow a null counter.
            result.counter     = DataCount.From(jsonObj.getJSONObject("counter"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }            	
       
        return result;
    } 
   
    /**
     * Returns null when "docs" is missing or empty, since optString then gives an empty string. A
     * non-object element makes getJSONObject throw, and the attachments parsed before it are
     * returned.
     */
    static private List<DataAttachment> AttachmentsToList(String str)
    {
    if(str==null || str.length()<=0)
    return null;
    List<DataAttachment> result= null;
    try
    {
        JSONArray jsonArr = new JSONArray(str);                           
        result = new ArrayList<DataAttachment>();
        
        for(int i=0; i<jsonArr.length(); i++)
        {
              DataAttachment a = DataAttachment.From(jsonArr.getJSONObject(i));
              if(a!=null)
              result.add(a);                   
        }                 
    }
    catch(Exception e)
    {                 
    }                	
    return result;
   }  
    
    /**
     * Null, empty or unparsable input gives null. A failure midway returns the documents already
     * added.
     */
    static public List<DataDocInfo> ToList(String str)
    {
    if(str==null || str.length()<=0)
    return null;
    List<DataDocInfo> result= null;
    try
    {
        JSONArray jsonArr = new JSONArray(str);                           
        result = new ArrayList<DataDocInfo>();
        
        for(int i=0; i<jsonArr.length(); i++)
        {
              DataDocInfo a = From(jsonArr.getString(i));
              if(a!=null)
              result.add(a);                   
        }                 
    }
    catch(Exception e)
    {                 
    }                	
    return result;
   }  
}
