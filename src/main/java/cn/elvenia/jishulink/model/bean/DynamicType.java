/*
 * Lists the dynamic feed type strings, each equal to its field name, and ALL_TYPES gathers all
 * eleven of them.
 */
package cn.elvenia.jishulink.model.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface DynamicType {
    String QA = "QA";
    String COLLECTION_POST = "COLLECTION_POST";
    String ARTICLE = "ARTICLE";
    String DOC = "DOC" ;
    String VIDEO_COURSE = "VIDEO_COURSE" ;
    String COURSE_REPLY = "COURSE_REPLY" ;
    String REPLY = "REPLY";
    String VIDEO_COLLECT = "VIDEO_COLLECT";
    String LIKE_USER = "LIKE_USER";
    String FOLLOW = "FOLLOW";
    String VIDEO = "VIDEO";

    /**
     * A mutable ArrayList shared by every reader, with VIDEO_COLLECT placed last; adding or
     * removing items changes it for all callers, so copy it before editing.
     */
    List<String> ALL_TYPES = new ArrayList<>(Arrays.asList(QA,COLLECTION_POST,ARTICLE,DOC,VIDEO_COURSE,COURSE_REPLY,REPLY,LIKE_USER,FOLLOW,VIDEO,VIDEO_COLLECT));
}
