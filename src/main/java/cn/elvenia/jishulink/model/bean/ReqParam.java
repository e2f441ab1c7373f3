/*
 * Groups request constants in four nested interfaces, referenced as ReqParam.CertType.IDENTITY and
 * the like; CapabilityHotType holds int codes while the other three hold Strings.
 */
package cn.elvenia.jishulink.model.bean;

public interface ReqParam {

    interface CapabilityLikeType {
        String SOFTWARE = "SOFTWARE";
        String ORIENTATION = "ORIENTATION";
    }

    interface CapabilityUpdateType {
        String APPLY_ORIENT = "ApplyOrient";
        String SOFT_USED = "SoftUsed";
    }

    interface CapabilityHotType {
        int APPLICATION = 23;
        int SOFTWARE = 24;
    }

    interface CertType {
        String IDENTITY = "IDENTITY";
        String EDUCATION = "EDUCATION";
        String CAREER = "CAREER";
    }
}
