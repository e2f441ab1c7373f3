/*
 * Groups four lists of HotArticleData named docs, posts, qas and videos.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class MajorCreamData {

    public List<HotArticleData> docs,posts,qas,videos;


}
