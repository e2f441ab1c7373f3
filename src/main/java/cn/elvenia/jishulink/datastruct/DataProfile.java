/*
 * Turns a JSON profile object into a flat set of counters that other parsers in this package
 * embed, for example DataRecommendUser's "profile". The string overload parses the text and hands
 * the object to the JSONObject overload, which copies each key into its field. Missing or
 * non-numeric keys become 0 rather than failing, so callers can read every counter without null
 * checks.
 */
package cn.elvenia.jishulink.datastruct;

import org.json.JSONException;
import org.json.JSONObject;

public class DataProfile {
	public int likeCount;
	public int qaCount;
	public int articleCount;
	public int docCount;
	public int collectionCount;
	public int fansCount;
	public int messageCount;
	public int followCount;/* 关注我 */
	public int attentionCount;/* 我关注 */
	public int technicalPointCount;
	public int followedTPointCount;
	public int totalScore;
	public int coins;
	/** 推荐的数量 **/
	public int pushCount;
	/** 被选为专家的数量 **/
	public int forwardCount;
	/** 回复数量 **/
	public int replyCount;
	// -----------------------------home_page
	/** 我发布的数量 **/
	public int offersCount;
	/** 我收藏的数量 **/
	public int outsourceCount;
	/** 老师上课的数量 **/
	public int lessonsCount;
	/** 我跳槽的数量 **/
	public int hoppingCount;
	/** 我兼职的数量 **/
	public int parttimeCount;
	/** 课程数量 **/
	public int coursesCount;
	/** 兑换券数量 **/
	public int ticketCount;
	/* 我的服务点 */
	public int serviceCredits; /* 就技点 */
	public int askIndividualServiceCredits;/* 个人就技点 */
	public int askCorporateServiceCredits;/* 企业就技点 */
	public int individualServiceCredits; /* 个人就技点 */
	public int corporateServiceCredits;/* 企业就技点 */

	public int viewCount;
	public int videoCount;
	/**
	 * Kept as text rather than a number; it is read with optString, so a missing key gives an
	 * empty string, not null.
	 */
	public String balance;
	/*
	 * "profile":
	 * {"likeCount":0,"qaCount":0,"articleCount":0,"docCount":0,
	 * "collectionCount":0,"fansCount":0,"messageCount":0,"followCount":0,
	 * "attentionCount":0,"technicalPointCount":0, "followedTPointCount":0}
	 */

	public static DataProfile From(JSONObject obj) {
		// The result is created before the null check, so a null object yields a profile whose
		// counters are all 0 and whose balance is null.
		DataProfile rs = new DataProfile();
		try {
			if (obj != null) {
				// optInt returns 0 for a missing key or a value it cannot convert to a number, so
				// one bad key does not stop the keys after it.
				rs.likeCount = obj.optInt("likeCount");
				rs.qaCount = obj.optInt("qaCount");
				rs.articleCount = obj.optInt("articleCount");
				rs.docCount = obj.optInt("docCount");
				rs.collectionCount = obj.optInt("collectionCount");
				rs.fansCount = obj.optInt("fansCount");
				rs.messageCount = obj.optInt("messageCount");
				rs.followCount = obj.optInt("followCount");/* 关注我 */
				rs.attentionCount = obj.optInt("attentionCount");/* 我关注 */
				rs.technicalPointCount = obj.optInt("technicalPointCount");
				rs.followedTPointCount = obj.optInt("followedTPointCount");
				rs.totalScore = obj.optInt("totalScore");
				rs.coins = obj.optInt("coins");
				/** 推荐的数量 **/
				rs.pushCount = obj.optInt("pushCount");
				/** 被选为专家的数量 **/
				rs.forwardCount = obj.optInt("forwardCount");
				/** 回复数量 **/
				rs.replyCount = obj.optInt("replyCount");

				// -----------------------------home_page
				/** 我发布的数量 **/
				rs.offersCount = obj.optInt("offersCount");
				/** 我收藏的数量 **/
				rs.outsourceCount = obj.optInt("outsourceCount");
				/** 老师上课的数量 **/
				rs.lessonsCount = obj.optInt("lessonsCount");
				/** 我跳槽的数量 **/
				rs.hoppingCount = obj.optInt("hoppingCount");
				/** 我兼职的数量 **/
				rs.parttimeCount = obj.optInt("parttimeCount");
				/** 课程数量 **/
				rs.coursesCount = obj.optInt("courseCount");
				/** 兑换券数量 **/
				rs.ticketCount = obj.optInt("ticketCount");
				/* 我的服务点 */
				rs.serviceCredits = obj.optInt("serviceCredits"); /* 服务点 */
				rs.askIndividualServiceCredits = obj.optInt("askIndividualServiceCredits");/* 个人服务点 */
				rs.askCorporateServiceCredits = obj.optInt("askCorporateServiceCredits");/* 企业服务点 */
				rs.individualServiceCredits = obj.optInt("individualServiceCredits"); /* 个人服务点 */
				rs.corporateServiceCredits = obj.optInt("corporateServiceCredits");/* 企业服务点 */

				rs.viewCount = obj.optInt("viewCount");
				rs.videoCount = obj.optInt("videoCount");
				rs.balance = obj.optString("balance");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rs;
	}

	public static DataProfile From(String json) {
		// Null or empty text returns null, but text that is not valid JSON returns the all-zero
		// profile created just below, because the constructor throws before the assignment.
		DataProfile rs = null;
		if (json != null && json.length() > 0) {
			rs = new DataProfile();
			try {
				rs = DataProfile.From(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rs;
	}
}
