/*
 * Pairs the caller's own ranking entry with the list of all ranking entries.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class ShareLiveRankingData {
    public ShareLiveData selfRank;
    public List<ShareLiveData> datas;
}
