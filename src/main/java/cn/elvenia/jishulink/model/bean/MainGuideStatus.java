/*
 * Defines guide-step names as String constants, each equal to its own identifier, so text from
 * elsewhere can be compared with equals; interface fields are implicitly public, static and final.
 */
package cn.elvenia.jishulink.model.bean;

public interface MainGuideStatus {

    String FOLLOW_USER = "FOLLOW_USER";
    String NO_THIS_USER = "NO_THIS_USER";
    String FILL_DESCRIPTION = "FILL_DESCRIPTION";
    String PERFECT_DOC_DATA = "PERFECT_DOC_DATA";
    String FILL_JOB_DATA = "FILL_JOB_DATA";
    String FILL_TECHNICAL_POINT = "FILL_TECHNICAL_POINT";
    String IDENTITY_CERTIFICATION = "IDENTITY_CERTIFICATION";
    String FILL_EDUCATION_DATA = "FILL_EDUCATION_DATA";
    String PUBLISH_CONTENT = "PUBLISH_CONTENT";
    String REPLY = "REPLY";
    String UPLOAD_AVATAR = "UPLOAD_AVATAR";
    String INVITE_USER = "INVITE_USER";
    String SHARE_CONTENT = "SHARE_CONTENT";
    String ALL_COMPLETE = "ALL_COMPLETE";
}
