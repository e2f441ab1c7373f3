/*
 * Home guide state: a done flag, the current guide step, top banners and requirement projects.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class HomeGuideData {
    public boolean over;
    public String userGuideStep;
    public List<HomeBanner> topDatas;
    public List<HomeProject> requirementData;
}
