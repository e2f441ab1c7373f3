/*
 * Full course detail extending BaseCourse with pricing and discounts, chapter and video counts,
 * duration, the user's collect, like and plan state, labels and category.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseDetail extends BaseCourse {
  public String userId;
  /**
   * The explicit name matches the field, so the JSON key stays fixed even if the field is renamed.
   */
  @SerializedName("videoPointsBody")
  public List<Tpoint> videoPointsBody;//业务逻辑保存视频章节,接收数据时才断点

  public List<AttachBody> videoAttachBody;  //非业务逻辑 课程视频

  public boolean joinLearnPlan;
  public boolean formRequired;
  public String vipPrice;
  public List<ChannelData> channelLabels;
  public CourseCategoryData category;
  public float finalStar;
  public String realname;
  public int totalChapter;
  public int totalVideoCount;
  public int approvedVideoCount;
  /**
   * Both discounts are declared together and kept as strings, not numbers.
   */
  public String finalDiscount, periodDiscount;
  public String postType;
  /**
   * Price and vipPrice are text and need parsing before any arithmetic.
   */
  public String price;
  public double totalDuration;
  public boolean collected;
  public boolean liked;
  public long createdTime;
  public String status;
  public boolean inPeriod;
  public boolean haveFreeVideo;
}
