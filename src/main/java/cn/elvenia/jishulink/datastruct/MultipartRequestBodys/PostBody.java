/*
 * Holds the fields of a new question or article post and serializes them two ways for its
 * multipart superclass: as name/value pairs and as a JSON string. Both serializers turn the enum
 * into its literal name and include the anonymous flag. They differ on lists: the pair list joins
 * ats into one comma string and leaves out technicalPointIds, while the JSON form writes both
 * lists as arrays and omits each one when it is null or empty.
 */
package cn.elvenia.jishulink.datastruct.MultipartRequestBodys;

import android.text.TextUtils;

import cn.elvenia.jishulink.cache.MultipartPostBody;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostBody extends MultipartPostBody {
	public PostBody(String subject, String bodyText, String authorId,boolean anonymous,
			PostType ptype, List<String> ats,
			List<String> technicalPointIds) {
		
		this.subject = subject;
		this.bodyText = bodyText;
		this.authorId = authorId;
		this.postType = ptype;
		this.ats = ats;
		this.technicalPointIds = technicalPointIds;
		this.anonymous=anonymous;
	}
	public enum PostType
	{
		QA, ARTICLE
	}
	public String subject;
	public String bodyText;
	public String authorId;
	
	public PostType postType;
	public List<String> ats;
	public List<String> technicalPointIds;
	private boolean anonymous;

	@Override
	public String getKey() {
		return "postBody";
	}
	@Override
	public List<BasicNameValuePair> Value2NVList(){
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("subject", subject));
		list.add(new BasicNameValuePair("bodyText", bodyText));
		list.add(new BasicNameValuePair("authorId", authorId));
		// Anonymous is sent as "1" or "0" here, but as a JSON boolean in Value2JasonString.
		list.add(new BasicNameValuePair("anonymous", anonymous == true?"1":"0"));
		// Any postType other than ARTICLE, including null, is sent as QA.
		String type = "QA";
		if(postType == PostType.ARTICLE) {
			type = "ARTICLE";
		}
		list.add(new BasicNameValuePair("postType", type));
		list.add(new BasicNameValuePair("ats", ats != null?toAtsString(ats):""));

		return list;
	}

	@Override
	public String Value2JasonString(){
		
		String ret = "";
		
		JSONObject param = new JSONObject();
		try {
			putJsonStringVal(param, "subject", subject);
			putJsonStringVal(param, "bodyText", bodyText);
			putJsonStringVal(param, "authorId", authorId);
			param.put("anonymous", anonymous);
			String postypeStr = "";
			// A null postType makes the switch throw, and the catch then turns the result into an
			// empty string.
			switch (postType) {
			case QA:
				postypeStr = "QA";
				break;
			case ARTICLE:
				postypeStr = "ARTICLE";
				break;
			default:
				break;
			}
			putJsonStringVal(param, "postType", postypeStr);
			
			if (ats != null && ats.size() > 0){
				JSONArray jarry = new JSONArray();
				for(String v:ats)
					jarry.put(v);
				param.put("ats", jarry);
			}
			
			if (technicalPointIds != null && technicalPointIds.size() > 0){
				JSONArray jarry = new JSONArray();
				for(String v:technicalPointIds)
					jarry.put(v);
				param.put("technicalPointIds", jarry);
			}
			
			ret = param.toString();
		} catch (Exception ex) {

		}

		return ret;
	}
	
	private String toAtsString(List<String> list){
		// For example ["a","b"] becomes "a,b", and an empty list gives an empty string.
		return TextUtils.join(",", list.toArray());
	}

}
