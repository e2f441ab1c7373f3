/*
 * Wraps one list of RewardData entries under requirementData.
 */
package cn.elvenia.jishulink.model.entity;

import java.util.List;

public class OtherRewardData {

    public List<RewardData> requirementData;


}
