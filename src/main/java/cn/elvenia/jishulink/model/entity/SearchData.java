/*
 * One search hit of any post type, with counters, thumbnail, file details, address, author and
 * creation time.
 */
package cn.elvenia.jishulink.model.entity;

public class SearchData {

    public int autoId;
    public String postId,authorId;
    public String postType; //Doc FAQ POST Video Person
    public String subject,briefBody;
    public boolean anonymous;
    public Counter counter;
    public String thumbnail;
    public long size;
    public String filename,mediaType;
    public String description,address;
    public UserInSearch author;
    public String createdOn;


}
