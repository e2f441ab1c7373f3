/*
 * Post states with a lenient string parser.
 */
package cn.elvenia.jishulink.common;

public enum PostStatus{
    DELETE,
    NORMAL,
    ANONYMOUS;
    /**
     * Matching ignores case, so "delete" gives DELETE, while null or an unknown value such as
     * "hidden" falls back to NORMAL.
     */
    public static PostStatus getStatus(String status){
        if (status == null) return NORMAL;
        for(PostStatus f:PostStatus.values()){
            if (f.name().equalsIgnoreCase(status)) return f;
        }
        return NORMAL;
    }
}
