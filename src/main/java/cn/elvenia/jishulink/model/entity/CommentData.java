/*
 * Extends SimplePlatFormData with a nested course, read as a CollectionData.
 */
package cn.elvenia.jishulink.model.entity;

public class CommentData extends SimplePlatFormData {

    public CollectionData course;
}
