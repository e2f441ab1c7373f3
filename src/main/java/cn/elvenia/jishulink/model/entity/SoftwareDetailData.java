/*
 * Extends the basic software record with introduction rows, read from introduce or fields, and one
 * case section.
 */
package cn.elvenia.jishulink.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: 软件详情
 */
public class SoftwareDetailData extends SoftwareData {
    @SerializedName(value = "introduce", alternate = "fields")
    public List<SoftwareIntroduceData> introduce;
    public SoftwareCaseData caseData;
}
