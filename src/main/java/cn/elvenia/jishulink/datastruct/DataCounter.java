/*
 * Reads tpoint counters from a response whose "ret" field holds the data. That field is parsed
 * again as its own JSON object before the id, the name and six counts are copied.
 */
package cn.elvenia.jishulink.datastruct;

import org.json.JSONObject;

public class DataCounter {

	public String tPointId;
	public String name;
	public int membersCount;
	public int followCount;
	public int postCount;
	public int qaCount;
	public int articleCount;
	public int docCount;
	static public DataCounter From(JSONObject jsonObj)
	{
		DataCounter result = new DataCounter();
        if(jsonObj!=null)
        {
        	try
            {
        		// A missing "ret" makes optString return an empty string, and the JSONObject
        		// constructor then throws. The counter keeps its defaults: null strings and zero
        		// counts.
        		String rets = jsonObj.optString("ret");
                JSONObject retObj = new JSONObject(rets);
                result.tPointId = retObj.optString("tPointId");  
                result.name = retObj.optString("name");            
                result.membersCount = retObj.optInt("membersCount");          
                result.followCount = retObj.optInt("followCount");            
                result.postCount = retObj.optInt("postCount"); 
                result.qaCount = retObj.optInt("qaCount"); 
                result.articleCount  =retObj.optInt("articleCount");
                result.docCount        = retObj.optInt("docCount");
            }
            catch(Exception e) 
            {	      		 
            	e.printStackTrace();  	 
            }   
        }      
		return result;
	}
}
