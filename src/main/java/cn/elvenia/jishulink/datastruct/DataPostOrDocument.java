package cn.elvenia.jishulink.datastruct;

import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

// 新闻 or 文档
public class DataPostOrDocument extends AbstractPostFeedData {

	public AbstractPostFeedData original;

	public String address;
	public String subject;// "subject":"subject 信息",（新闻类型才有 标题/内容）
	public String briefBody;// "briefBody":"body 信息",

	public String filename;// "filename":"name 信息",（文档类型才有标题/文件名）

	public String anonymous;
	public String mediaType;// "mediaType":"doc"

	public String description; // description 是个人的内容评论

	// 作者名字
	public String name;
	public String thumbnail;
	// 作者ID
	public String userId;

	/**
	 * Returns null only for null or empty input. Otherwise it returns the result of From, which is
	 * never null, so a parse failure gives a partly filled instance.
	 */
	public static DataPostOrDocument ToObject(String apiString) {
		DataPostOrDocument r = null;
		if (apiString != null && apiString.length() > 0) {
			try {
				r = new DataPostOrDocument();
				DataPostOrDocument tmp = DataPostOrDocument.From(apiString);
				if (tmp != null) {
					r = tmp;
				}
			} catch (Exception e) {
			}
		}
		return r;
	}

	/**
	 * Null for null, empty or unparsable input. A failing element ends the loop and keeps the
	 * items added before it.
	 */
	public static List<DataPostOrDocument> ToList(String json) {
		List<DataPostOrDocument> r = null;
		if (json != null && json.length() > 0) {
			try {
				JSONArray jsons = new JSONArray(json);
				r = new ArrayList<DataPostOrDocument>();

				for (int i = 0; i < jsons.length(); i++) {
					DataPostOrDocument item = DataPostOrDocument.From(jsons
							.getString(i));
					if (item != null) {
						r.add(item);
					}
				}
			} catch (Exception e) {
			}
		}
		return r;
	}

	/**
	 * Fields are read in order, and a failure stops the rest, except that a "counter" text that
	 * does not parse as an object only leaves counter unset. If the "author" text does not parse
	 * as an object, name, userId, original and thumbnail stay unset.
	 */
	public static DataPostOrDocument From(String apiString) {
		DataPostOrDocument r = new DataPostOrDocument();
		if (apiString != null && apiString.length() > 0) {
			try {
				JSONObject jb = new JSONObject(apiString);

				r.postId = Utils.optString(jb, "postId");
				r.postType = Utils.optString(jb, "postType");
				r.createdOn = Utils.optString(jb, "createdOn");
				r.replyOn = Utils.optString(jb, "lastReplyOn");
				r.authorId = Utils.optString(jb, "authorId");

				// 文档 filename
				r.filename = Utils.optString(jb, "filename");

				// 新闻/问答 address
				r.address = Utils.optString(jb, "address");

				r.description = Utils.optString(jb, "description");
				r.subject = Utils.optString(jb, "subject");
				r.briefBody = Utils.optString(jb, "briefBody");
				r.anonymous = Utils.optString(jb, "anonymous");
				r.mediaType = Utils.optString(jb, "mediaType");

				// counter "counter":{"qaReplyCount":0,"likeCount":0,"rePostCount":0
				String counter = Utils.optString(jb, "counter");
				try {
					JSONObject counterObject = new JSONObject(counter);
					r.counter = DataCount.From(counterObject);
				} catch (Exception e) {
				}
				String author = Utils.optString(jb, "author");
				JSONObject authorObject = new JSONObject(author);

				r.name = Utils.optString(authorObject, "name");
				r.userId = Utils.optString(authorObject, "userId");

				// The same input is parsed again into a separate superclass object. The fields set
				// directly on this instance above are not taken from it.
				r.original = AbstractPostFeedData.From(apiString);

				r.thumbnail = Utils.optString(jb, "thumbnail");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}
}
