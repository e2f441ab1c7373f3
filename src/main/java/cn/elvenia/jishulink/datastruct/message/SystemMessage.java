/*
 * Plain holder for one system notice filled by Gson; the JSON key "noticeId" maps to id, and the
 * other keys match the field names.
 */
package cn.elvenia.jishulink.datastruct.message;

import com.google.gson.annotations.SerializedName;

public class SystemMessage {
	
	@SerializedName("noticeId")
	public String id;	//消息ID
	public String title;//消息标题
	public String body;//消息内容
	public String occurredOn;//时间
	public boolean status;//已读/未读
	
}
