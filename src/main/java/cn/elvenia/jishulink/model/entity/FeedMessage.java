/*
 * Feed message row for a multi-item list adapter, where getItemType turns the dataType string into
 * a view type.
 */
package cn.elvenia.jishulink.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FeedMessage implements MultiItemEntity {
    public String messageID;
    public String actionTime;
    public long sequenceID;
    public long occuredOn;
    public String feedActionType;
    public ExpertInfo actor;
    public String dataType;
    public FeedData data;
    public boolean expired;
    public int postType;//帖子分类 1 问答，2案例，3新闻，4资料帖子

    /**
     * Maps dataType to a view type: POST 0, ANSWER 1, LIVE 2, EXPERTS 3, QUESTION 4, COURSE 5,
     * CASE 6, NEWS 7, EXPERT 8, TRAINING 9, REPLY 11, COURSE_REPLY 12, and any other value 10. A
     * null dataType throws NullPointerException, because a String switch calls hashCode.
     */
    @Override
    public int getItemType() {
      switch (dataType) {
        case "POST":
          return 0;
        case "ANSWER":
          return 1;
        case "REPLY":
          return 11;
        case "COURSE_REPLY":
          return 12;
        case "LIVE":
          return 2;
        case "EXPERTS":
          return 3;
        case "QUESTION":
          return 4;
        case "COURSE":
          return 5;
        case "CASE":
          return 6;
        case "NEWS":
          return 7;
        case "EXPERT":
          return 8;
        case "TRAINING":
          return 9;
        default:
          return 10;
    }
  }
}
