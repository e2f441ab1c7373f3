/*
 * Collects key strings as constants, and lookups go by the string value, so renaming a constant is
 * harmless while changing its value changes the key itself. Values are not uniform: AGREE is upper
 * case, SP_USER_PWD has the value sp_user_namej, and SP_USER and SP_USER_INFO differ only in their
 * last letter.
 */
package cn.elvenia.jishulink.model.bean;

public interface SpParam {

    String SP_SYS_VERSION = "sp_sys_version";
    String SP_FIRST_FULL = "sp_first_full";
    String SP_NOTIFY_POP_TIME = "sp_notify_pop_time";

    /**
     * 选择微信第三方登录方式的key
     */
    String THIRD_TYPE = "sp_third_type";

    /**
     * 用户的临时token
     */
    String OPEN_ID = "sp_open_id";


    String TOKEN = "sp_token";

    String SP_INTERNAL_ID = "sp_internal_id";

    String SP_USER_NAME = "sp_user_name";

    String SP_USER_PROFILE = "sp_user_profile";

    /**
     * 记录token
     */
    String SP_APP_TOKEN = "sp_app_token";

    String SP_FIRST_TIME = "sp_first_time";

    String SP_COMMENT_CACHE = "sp_comment_cache";

    String AGREE_ID = "sp_agree_id";

    /**
     * 是否同意过订单免责声明
     */
    String AGREE = "SP_AGREE";

    String GUIDE_KEY = "sp_guide";

    /**
     * 初始化，用户登录信息
     */
    String SP_USER = "sp_user_b";


    /**
     * 初始化，用户登录信息
     */
    String SP_USER_INFO = "sp_user_r";

    String SP_USER_PWD = "sp_user_namej";

    String SP_FIRST_SHOW_PUBLISH_FEE = "sp_first_show_publish_fee";


}
