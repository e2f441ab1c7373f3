/*
 * Groups string status codes for third-party account binding in the nested ThirdPartyBindStatus
 * class; callers must match these exact spellings, including "Sucess" as written.
 */
package cn.elvenia.jishulink.cache;

public class CRetConst {
    public class ThirdPartyBindStatus{
        public static final String Sucess="Sucess";
        public static final String SendRecently="SendRecently";
        public static final String UNREGISTERED="UNREGISTERED";
        public static final String UNBINDED="UNBINDED";
        public static final String BINDED="BINDED";
        public static final String FROZEN="FROZEN";
        public static final String DELETED="DELETED";
        public static final String NONACTIVATED="NONACTIVATED";
    }

}
