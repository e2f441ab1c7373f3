/*
 * The play URLs for one video of a course, plus its preview flag.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class NewChapterUrlData {

    public List<ChapterUrlData> plays;
    public String videoId;
    public boolean preview;
    public String courseId;


}
