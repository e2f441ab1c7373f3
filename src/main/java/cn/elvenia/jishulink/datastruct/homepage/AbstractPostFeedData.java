/*
 * Base type for homepage feed posts: it holds the fields every post shares, maps feed tags to
 * display phrases, and routes raw post JSON to a matching subclass parser. From reads "postType",
 * calls the subclass factory for that type, then stamps the raw type string onto the result.
 * CommonPost's factories, for instance, call FromJSON to fill the shared fields before adding
 * their own. The tag helpers read only WrapFeedData.tag and keep no state.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import android.content.Context;
import android.content.res.Resources;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataAuthor;
import cn.elvenia.jishulink.datastruct.DataCount;
import cn.elvenia.jishulink.datastruct.DataVideoInfo;

import org.json.JSONObject;

import vv.cc.tt.misc.Utils;

public abstract class AbstractPostFeedData implements FeedModelData {

    /**
     * These tags are compared against the JSON "postType" in From and against WrapFeedData.tag in
     * the helpers. The match is exact and case-sensitive, as String.equals and a string switch
     * are.
     */
    public static final String TAG_FORWARD = "FORWARD";
    public static final String TAG_REPLY = "REPLY";
    public static final String TAG_COURSE_REPLY = "COURSE_REPLY";
    public static final String TAG_REPLYANDFORWARD = "REPLYANDFORWARD";
    public static final String TAG_MEMBER_RECOMMENDED = "MEMBER_RECOMMENDED";
    public static final String TAG_OUTSOURCE = "OUTSOURCE";
    public static final String TAG_DOC = "DOC";
    public static final String TAG_TRAINING = "TRAINING";
    public static final String TAG_RECRUITMENT = "RECRUITMENT";
    public static final String TAG_ARTICLE = "ARTICLE";
    public static final String TAG_QA = "QA";
    public static final String TAG_FOLLOW = "FOLLOW";
    public static final String TAG_UNFOLLOW = "UNFOLLOW";
    public static final String TAG_USER = "USER";
    public static final String TAG_LIKE_POST = "LIKE_POST";
    public static final String TAG_JOBHOPPING = "JOBHOPPING";
    public static final String TAG_PARTTIMEJOB = "PARTTIMEJOB";
    public static final String TAG_LESSON = "LESSON";
    public static final String TAG_VIDEO = "VIDEO";
    public static final String TAG_LIKE_USER = "LIKE_USER";
    public static final String TAG_VIDEO_COLLECT = "VIDEO_COLLECT";
    public static final String TAG_VIDEO_COURSE = "VIDEO_COURSE";
    public static final String TAG_VIDEO_LIKE = "VIDEO_LIKE";
    public static final String TAG_COLLECTION_POST = "COLLECTION_POST";

    /**
     * Filled by FromJSON; replyOn is read from the "lastReplyOn" key.
     */
    public String postId;
    public String autoId;
    public String authorId;
    public String postType;
    public String createdOn;
    public String replyOn;

    /**
     * Only the outsource, training and recruitment tags get a phrase, and any other tag returns an
     * empty string. wrapFeedData and its tag must be non-null, because tag.equals is called
     * directly.
     */
    public static String toInterestStringByTag(WrapFeedData wrapFeedData) {
        if (wrapFeedData.tag.equals(TAG_OUTSOURCE))
            return "喜欢我的外包";
        if (wrapFeedData.tag.equals(TAG_TRAINING))
            return "喜欢我的培训";
        if (wrapFeedData.tag.equals(TAG_RECRUITMENT))
            return "喜欢我的招聘";
        return "";
    }

    /**
     * counter and author are filled by FromJSON along with the fields above.
     */
    public DataCount counter;
    public DataAuthor author;

    /**
     * Looks up localized strings for eight post tags and returns an empty string for anything
     * else, including a null wrapFeedData. The application resources are fetched before the null
     * check, so JslApplicationLike.me() must be usable even then. A null tag makes the string
     * switch throw NullPointerException.
     */
    public static String toLikeStringByTag(WrapFeedData wrapFeedData) {
        JslApplicationLike application = JslApplicationLike.me();
        Context context = application.getApplication();
        Resources resources = context.getResources();
        if (wrapFeedData == null) {
            return "";
        }
        switch (wrapFeedData.tag) {
            case AbstractPostFeedData.TAG_ARTICLE:
                return resources.getString(R.string.like_my_post);
            case AbstractPostFeedData.TAG_DOC:
                return resources.getString(R.string.like_my_document);
            case AbstractPostFeedData.TAG_FORWARD:
                return resources.getString(R.string.like_my_forward);
            case AbstractPostFeedData.TAG_REPLY:
                return resources.getString(R.string.like_my_reply);
            case AbstractPostFeedData.TAG_OUTSOURCE:
                return resources.getString(R.string.like_my_outsource);
            case AbstractPostFeedData.TAG_TRAINING:
                return resources.getString(R.string.like_my_training);
            case AbstractPostFeedData.TAG_RECRUITMENT:
                return resources.getString(R.string.like_my_recruitment);
            case AbstractPostFeedData.TAG_QA:
                return resources.getString(R.string.like_my_qa);
            default:
                return "";
        }
    }

    /**
     * Tests the tags in order and returns the first matching hard-coded phrase, or an empty string
     * when none matches, for example USER or LESSON. REPLY and COURSE_REPLY share one phrase, as
     * do LIKE_POST and VIDEO_LIKE, and LIKE_USER returns the same text from its own branch.
     * wrapFeedData and its tag must be non-null.
     */
    public static String translateStringbyTag(WrapFeedData wrapFeedData) {
        String str = "";
        if (wrapFeedData.tag.equals(TAG_FORWARD)) {
            str = "转发了";
        } else if (wrapFeedData.tag.equals(TAG_REPLY) || wrapFeedData.tag.equals(TAG_COURSE_REPLY)) {
            str = "评论了";
        } else if (wrapFeedData.tag.equals(TAG_REPLYANDFORWARD)) {
            str = "评论并转发了";
        } else if (wrapFeedData.tag.equals(TAG_OUTSOURCE)) {
            str = "发布了外包";
        } else if (wrapFeedData.tag.equals(TAG_DOC)) {
            str = "发布了文档";
        } else if (wrapFeedData.tag.equals(TAG_TRAINING)) {
            str = "发布了培训";
        } else if (wrapFeedData.tag.equals(TAG_RECRUITMENT)) {
            str = "发布了招聘";
        } else if (wrapFeedData.tag.equals(TAG_ARTICLE)) {
            str = "发布了帖子";
        } else if (wrapFeedData.tag.equals(TAG_QA)) {
            str = "发布了提问";
        } else if (wrapFeedData.tag.equals(TAG_FOLLOW)) {
            str = "关注了";
        } else if (wrapFeedData.tag.equals(TAG_UNFOLLOW)) {
            str = "取消关注";
        } else if (wrapFeedData.tag.equals(TAG_LIKE_USER)) {
            str = "赞了";
        } else if (wrapFeedData.tag.equals(TAG_MEMBER_RECOMMENDED)) {
            str = "推荐了";
        } else if (wrapFeedData.tag.equals(TAG_LIKE_POST) || wrapFeedData.tag.equals(TAG_VIDEO_LIKE)) {
            str = "赞了";
        } else if (wrapFeedData.tag.equals(TAG_VIDEO)) {
            str = "发布了视频";
        }
        return str;
    }

    /**
     * A null object leaves the instance unchanged. Any exception is printed and stops the copy, so
     * fields after the failing key keep their previous values.
     */
    public void FromJSON(JSONObject jsonObj) {
        if (null == jsonObj) {
            return;
        }

        try {
            this.postId = Utils.optString(jsonObj, "postId");
            this.autoId = Utils.optString(jsonObj, "autoId");
            this.postType = Utils.optString(jsonObj, "postType");

            this.authorId = Utils.optString(jsonObj, "authorId");
            this.createdOn = Utils.optString(jsonObj, "createdOn");
            this.replyOn = Utils.optString(jsonObj, "lastReplyOn");

            // optString passes the author value as text, or an empty string when "author" is
            // absent. DataAuthor.From's result decides whether the fallback below runs.
            this.counter = DataCount.From(jsonObj.optJSONObject("counter"));
            this.author = DataAuthor.From(jsonObj.optString("author"));
            // the author may come in the "user" field instead
            if (this.author == null)
                this.author = DataAuthor.From(jsonObj.optString("user"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input, for unparsable JSON, and for a postType with no branch
     * here, such as FOLLOW, UNFOLLOW, USER, MEMBER_RECOMMENDED, LIKE_USER or COLLECTION_POST. For
     * example, {"postType":"QA"} goes to CommonPost.From and {"postType":"VIDEO_LIKE"} goes to
     * CommonPost.FromVideoLike.
     */
    public static AbstractPostFeedData From(String jsonStr) {
        AbstractPostFeedData newObj = null;

        if ((jsonStr != null) && (jsonStr.length() > 0)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                String postType = Utils.optString(jsonObj, "postType");
                if (postType != null) {
                    // FORWARD, REPLY, REPLYANDFORWARD and LIKE_POST all parse as
                    // ForwardOrReplyPost, while ARTICLE and QA both parse as CommonPost.
                    if (postType.equals(AbstractPostFeedData.TAG_FORWARD)) {
                        newObj = ForwardOrReplyPost.From(jsonStr);
                    } else if (postType.equals(AbstractPostFeedData.TAG_REPLY)) {
                        newObj = ForwardOrReplyPost.From(jsonStr);
                    } else if (postType.equals(AbstractPostFeedData.TAG_REPLYANDFORWARD)) {
                        newObj = ForwardOrReplyPost.From(jsonStr);
                    } else if (postType.equals(AbstractPostFeedData.TAG_OUTSOURCE)) {
                        newObj = OutsourcePost.From(jsonStr);
                    } else if (postType.equals(AbstractPostFeedData.TAG_DOC)) {
                        newObj = DocInfo.From(jsonStr);
                    } else if (postType.equals(AbstractPostFeedData.TAG_TRAINING)) {
                        newObj = TrainingPost.From(jsonStr);
                    } else if (postType.equals(AbstractPostFeedData.TAG_RECRUITMENT)) {
                        newObj = RecruitmentPost.From(jsonStr);
                    } else if (postType.equals(AbstractPostFeedData.TAG_ARTICLE)) {
                        newObj = CommonPost.From(jsonStr);
                    } else if (postType.equals(AbstractPostFeedData.TAG_QA)) {
                        newObj = CommonPost.From(jsonStr);
                    }else if (postType.equals(AbstractPostFeedData.TAG_LIKE_POST)){
                        newObj = ForwardOrReplyPost.From(jsonStr);
                    }else if (postType.equals(AbstractPostFeedData.TAG_JOBHOPPING)){
                        newObj = JobHoppingPost.From(jsonStr);
                    }else if (postType.equals(AbstractPostFeedData.TAG_PARTTIMEJOB)){
                        newObj = ParttimeJobPost.From(jsonStr);
                    }else if (postType.equals(AbstractPostFeedData.TAG_LESSON)) {
                        newObj = LessonPost.From(jsonStr);
                    }else if (postType.equals(AbstractPostFeedData.TAG_VIDEO)) {
                        newObj = DataVideoInfo.From(jsonStr);
                    }else if (postType.equals(AbstractPostFeedData.TAG_VIDEO_COURSE)){
                        newObj = CommonPost.FromVideoCourse(jsonStr);
                    }else if (postType.equals(AbstractPostFeedData.TAG_VIDEO_LIKE)) {
                        newObj = CommonPost.FromVideoLike(jsonStr);
                    }else if (postType.equals(AbstractPostFeedData.TAG_VIDEO_COLLECT)) {
                        newObj = CommonPost.FromVideoCollect(jsonStr);
                    } else if (postType.equals(AbstractPostFeedData.TAG_COURSE_REPLY)) {
                        newObj = ForwardOrReplyPost.FromCourseReply(jsonStr);
                    }
                }
                // Replaces whatever postType the subclass factory set with the raw top-level
                // value. For the video tags this equals the string the factory assigned, since the
                // branch matched on it.
                if ( newObj != null )
                    newObj.postType = Utils.optString(jsonObj, "postType");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return newObj;
    }
}
