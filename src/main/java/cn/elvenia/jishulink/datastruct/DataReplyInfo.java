/*
 * Parses a reply to a post, including its attachments, images and mentioned ids, and can write its
 * scalar fields back as a string map. From works on an already parsed JSONObject and fills the
 * three lists in a fixed order.
 */
package cn.elvenia.jishulink.datastruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public class DataReplyInfo
{
	public String replyId;
	public String rootPostId;
	public String replyTo;
	public String authorId;
	public long replyTime;
	public long updateTime;
	public String bodyText;
	public ArrayList<DataAttachment> attachments;
	public ArrayList<String> ats ;
	public ArrayList<DataWorksImage> imgs;

/**
	{

	    "replyId": "<replyId>",

	    "bodyText": "测试回复",

	    "rootPostId": "<rootPostId>",

	    "replyTo": "",

	    "authorId": "<authorId>",

	    "replyTime": <timestamp>,

	    "updateTime": <timestamp>,

	    "attachment": [],

	    "imgs": {},

	    "ats": {}

	}*/

	public static DataReplyInfo From(JSONObject obj)
	{
		// A null object returns a reply with null strings, zero times and null lists.
		DataReplyInfo rs = new DataReplyInfo();
		try {
			if (obj != null)
			{
				rs.replyId = Utils.optString(obj, "replyId");
				rs.bodyText = Utils.optString(obj, "bodyText");
				rs.rootPostId = Utils.optString(obj, "rootPostId");
				rs.replyTo = Utils.optString(obj, "replyTo");
				rs.authorId = Utils.optString(obj, "authorId");
				rs.replyTime = obj.optLong("replyTime", 0);
				rs.updateTime = obj.optLong("updateTime", 0);

				// Each list is created just before its array is read, so if "attachment" is
				// missing getJSONArray throws, attachments ends up empty, and imgs and ats stay
				// null.
				rs.attachments = new ArrayList<>();
				JSONArray docArray = obj.getJSONArray("attachment");
				for (int j = 0, length = docArray.length(); j < length; ++j)
				{
					JSONObject objs = docArray.getJSONObject(j);
					DataAttachment doc = DataAttachment.From(objs);
					rs.attachments.add(doc);
				}

				rs.imgs = new ArrayList<>();
				// getJSONArray throws if "imgs" is not an array, leaving imgs an empty list and
				// ats null.
				docArray = obj.getJSONArray("imgs");
				for (int j = 0, length = docArray.length(); j < length; ++j)
				{
					JSONObject objs = docArray.getJSONObject(j);
					DataWorksImage doc = DataWorksImage.From(objs);
					rs.imgs.add(doc);
				}
				rs.ats = new ArrayList<>();
				docArray = obj.getJSONArray("ats");
				for (int j = 0, length = docArray.length(); j < length; ++j)
				{
					rs.ats.add(docArray.getString(j));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * The three lists are not written; both times are multiplied by 1000, so a replyTime of 1700
	 * becomes "1700000".
	 */
	public Map<String, String> toHashMap()
	{
		Map<String, String> rs = new HashMap<String, String>();
		rs.put("replyId", replyId);
		rs.put("bodyText",bodyText);
		rs.put("rootPostId",rootPostId);
		rs.put("replyTo",replyTo);
		rs.put("authorId",authorId);
		rs.put("replyTime", String.valueOf(replyTime * 1000));
		rs.put("updateTime",String.valueOf(updateTime * 1000));

		return rs;
	}

}
