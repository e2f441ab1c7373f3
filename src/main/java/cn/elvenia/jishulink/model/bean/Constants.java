/*
 * Collects shared literals in nested interfaces: paid Q&A and order states, certification, role
 * and registration strings, message and share types, server error codes, activity request and
 * result codes, and preference and intent keys. Interface fields are implicitly public static
 * final, so each nested interface acts only as a namespace and is read as Constants.Group.NAME.
 * Literal fields are compile-time constants that Java inlines into every class reading them, so
 * changing one requires rebuilding those classes.
 */
package cn.elvenia.jishulink.model.bean;

import cn.elvenia.jishulink.R;

/**
 * Description:    常量信息
 */

public interface Constants {

    /**
     * Expert-side paid Q&A states run from 101 to 109 and the buyer side in BuyQaType from 201 to
     * 210, so the hundreds digit alone shows which side a state code belongs to.
     */
    interface SaleQaType {
        //专家付费解答状态
        int TYPE_EXPERT_TO_ACC = 101; // 预接单
        int TYPE_EXPERT_ACC_ING = 102; // 解答中
        int TYPE_EXPERT_COMPLETE = 103; // 解答完毕
        int TYPE_EXPERT_REJECTED = 104; // 拒绝接单

        int TYPE_CUSTOMER_CANCELLED = 105;
        int TYPE_CUSTOMER_INCOMPLAINT = 106;
        int TYPE_CUSTOMER_CANCEL_COMPLAINT = 107;

        int TYPE_CUSTOMER_VOTE = 108;

        int TYPE_SUCCESS = 109;
    }

    /**
     * From 207 upward each buyer code is the expert code plus 101, e.g. expert TYPE_SUCCESS 109
     * and buyer TYPE_SUCCESS 210; below that the two sides differ, with TYPE_NO_PAY 201 having no
     * expert counterpart.
     */
    interface BuyQaType {
        int TYPE_NO_PAY = 201; //待付款
        int TYPE_PAID_WAIT_ACC = 202; // 待接单
        int TYPE_CUSTOMER_CANCELED = 203; // 取消咨询
        int TYPE_EXPERT_REJECTED = 204; // 专家拒绝
        int TYPE_EXPERT_ACCEPTED = 205; // 解答中
        int TYPE_EXPERT_COMPLETE = 206; // 待收单

        int TYPE_CUSTOMER_INCOMPLAINT = 207;
        int TYPE_CUSTOMER_CANCEL_COMPLAINT = 208;

        int TYPE_CUSTOMER_VOTE = 209;

        int TYPE_SUCCESS = 210;
    }

    // 证书
    interface CertStatus {
        /**
         * Each status string equals its own field name, and matching with equals is
         * case-sensitive.
         */
        String UNSPECIFIED = "UNSPECIFIED"; // 未认证
        String APPLIED = "APPLIED"; // 认证中
        String APPROVED = "APPROVED"; // 已认证
        String REJECTED = "REJECTED"; // 认证失败
    }

    interface CertFileType {
        /**
         * OTHER is the only negative value, so a check such as type >= IMAGE accepts exactly the
         * four named file kinds.
         */
        int OTHER = -1;//其他
        int IMAGE = 0;//图片
        int LINK = 1;//链接
        int PDF = 2;//PDF
        int DOC = 3;//DOC
    }

    // 学生认证
    interface CertType {
        int SKILL = 1; // 技能证
        int STUDENT = 2; // 学生证
    }

    interface CertSelfType {
        /**
         * Each value from 0 to 9 is used once, but the numbers do not rise with progress, e.g.
         * EDU_ED_CAREER_NO is 1 while EDU_NO_CAREER_NO is 7, so compare these codes with == and
         * not by size.
         */
        int ALL_NO = 0;

        int EDU_NO_CAREER_NO = 7;
        int EDU_ING_CAREER_NO = 4;
        int EDU_ED_CAREER_NO = 1;

        int EDU_NO_CAREER_ING = 6;
        int EDU_ING_CAREER_ING = 8;
        int EDU_ED_CAREER_ING = 2;

        int EDU_NO_CAREER_ED = 5;
        int EDU_ING_CAREER_ED = 3;
        int ALL_CERTED = 9;
    }

    // 注册

    interface Role {
        String TECHNICIAN = "TECHNICIAN"; // 专家
        String STUDENT = "STUDENT"; // 工程后备军
        String SCIENCE_WORKER = "SCIENCE_WORKER"; // 科技工作者
        String NON_TECHNICIAN = "NON_TECHNICIAN"; // 求助者
    }

    interface RegisterType {
        /**
         * These values are lowercase, so STUDENT here is "student" and never equals Role.STUDENT,
         * which is "STUDENT".
         */
        String INTENT_TYPE = "intent_type";
        String STUDENT = "student";//工程后备军
        String COMPANY = "company";//科技工作者
        String OTHER = "other"; //求助者
        String SHARE = "share"; // 纯分享注册
        // 客户端跳转标识
        String QA = "qa";
        String COURSE = "course";
        String ANSWER = "answer";
        String COOPERATION = "cooperation";
    }

    interface ImageReq {
        /**
         * Request codes 2000 and 2001 differ from the voucher codes 3000 and 3001 below, so
         * results for these requests and for the voucher picker can be told apart by code.
         */
        int REQUEST_CAMERA = 2000;
        int REQUEST_FILE = 2001;
    }

    // 选择代金券
    interface SelectVoucher {
        int VOUCHER_REQUEST_CODE = 3000;
        int VOUCHER_RESPONSE_CODE = 3001;
        String INTENT_RESPONSE_VOUCHER = "INTENT_RESPONSE_VOUCHER";
        /**
         * The stored key string is INTENT_RESPONSE_POS rather than the field name, so code reading
         * this extra must use the constant.
         */
        String INTENT_RESPONSE_IDS = "INTENT_RESPONSE_POS";
    }

    /**
     * 会员中间页文案
     */
    interface VipActivityInfo {
        //vip购买标题
        String TITLE = "邀请会员";
    }

    /**
     * 会员订单“sms”字段
     */
    interface SmsType {
        String TEXT = "Text";
        String VOICE = "Voice";
    }

    interface MessageType{
        //主消息
        int MAIN_MSG = 2;
    }

    //消息主入口的图标定位
    interface MsgStablePos{
        //@ 我的
        int AT = 0;

        //回复
        int REPLY = 1;

        //点赞
        int LIKE = 2;

        //未关注
        int NO_FOCUS = 2;

        //系统消息
        int SYSTEM = 3;

        int DIALOG = 4;

        int CONVERSATION = 4;
    }

    // 消息直接字段值
    interface MsgDirection {
        String IN = "IN"; // 入
        String OUT = "OUT"; // 出
    }

    // 私信消息类型
    interface DialogueMsgType {
        /**
         * Each outgoing type is its incoming type plus 10, e.g. IN_IMAGE 2 becomes OUT_IMAGE 12,
         * so code >= 11 marks outgoing and code % 10 gives the kind from 1 to 4.
         */
        int IN_EMPTY = 1;
        int IN_IMAGE = 2;
        int IN_TXT = 3;
        int IN_ATTACH = 4;
        int OUT_EMPTY = 11;
        int OUT_IMAGE = 12;
        int OUT_TXT = 13;
        int OUT_ATTACH = 14;
    }

    interface MainMsgType {
        /**
         * Values run from 0 to 5 with no gaps, so they can index an array of six entries.
         */
        int AT_ME = 0; // @我

        int COMMENT = 1; // 评论我

        int LIKE = 2; // 点赞我

        int NO_FOCUS = 3; // 未关注

        //见MsgStablePos
        int SYSTEM = 4;

        //粉丝
        int FANS = 5;
    }

    interface OrderType {
        /**
         * Tags are case-sensitive and not uniform: PAID_QA is "payAnswer" while PAY_ANSWER_ORDER
         * is "PayAnswerOrder", so the two never match each other.
         */
        String COURSE_ORDER = "CourseOrder"; // 视频课程
        String LIVE = "LiveOrder"; //直播课程
        String COOPERATION_ORDER = "CooperationOrder"; // 项目接单
        String PAY_ANSWER_ORDER = "PayAnswerOrder"; // vip
        String POST_ORDER = "PostOrder";
        String PAID_QA = "payAnswer";//付费问答
    }

    interface OrderStatus {
        String PLACED = "Placed"; // 待付款
        String SUCCESS = "Success"; // 交易成功
        String CLOSED = "Closed"; // 交易关闭
    }

    interface ShareType {
        /**
         * Share targets are numbered 1 to 7 with no gaps, and 0 is not used.
         */
        int INSIDE = 1; // 分享站内
        int QQ = 2; // qq
        int QQ_ZONE = 3;
        int WE_CHAT = 4;
        int WE_CHAT_MOMENT = 5;
        int WEIBO = 6;
        int EMIAL = 7;
    }

    interface ExpertComplete {
        /**
         * 1006 is the request code and 1007 to 1009 are result codes; the extra key strings below
         * mix lower and upper case, so read them through these constants.
         */
        int COMPLETE_REQUEST_CODE = 1006;
        int RESPONSE_CODE_EDUCATION = 1007;
        int RESPONSE_CODE_LEVEL = 1008;
        int RESPONSE_CODE_DUTY = 1009;
        String INTENT_RESPONSE_EDUCATION = "intent_response_education";
        String INTENT_RESPONSE_LEVEL = "INTENT_RESPONSE_LEVEL";
        String INTENT_LEVEL_MESSAGE = "INTENT_LEVEL_MESSAGE";
        String INTENT_RESPONSE_DUTY = "intent_response_duty";
    }

    interface PostReqType {
        String QA = "QA"; // 问答
        String ARTICLE = "ARTICLE"; // 图文
    }

    // 请求头
    String TPOINT_CONNECTION = "Connection";
    String USER_ID = "userId";
    String APP_TYPE = "APP";
    String CURRENT_USER_ID = "currentUserId";

    // 错误码
    interface RcErrorCode {
        /**
         * Every code in this group is distinct, including the hex one, so all of them can serve as
         * case labels in the same switch.
         */
        int ERROR_BINDING_PHONE_NO_PASSWORD = 1026;
        int PHONE_REGISTERED = 1001;
        int NOT_REGISTER = 1000;
        int ACCOUNT_DELETED = 1006;
        int ACCOUNT_FROZEN = 1007; // 账号被冻结
        int ACCOUNT_NO_ACTIVE = 1008;
        int SIMPLE_PWD = 1011; // 简单密码
        int VERIFY_EXPIRED = 1009; // 验证码过期
        int VERIFY_FAILED = 1010; // 验证码错误
        int ERROR_PWD = 1005;
        int SAME_NAME_PWD = 1003;
        int SAME_PHONE_PWD = 1004; // 含有手机号码
        int ERROR_VERIFY = 1002; // 验证码错误
        int SKILL_CONTAINED = 1013;
        int USER_NAME_CONTAINED = 1016;
        int USER_BIND_PASSWORD = 1022; // 用户名或手机或邮箱已经有密码
        int INVITE_CODE_NOT_EXIST = 1014;

        int ERROR_THIRD_LINK = 5000;
        int ERROR_ALREADY_BIND = 1039;
        int ERROR_THIRD_VERIFY = 5001;

        int USER_BIND_PHONE_REGISTER = 1024; // 用户绑定的手机号已存在
        int ADD_COURSE_PLAN_FAIL = 18003;

        int UPLOAD_FILE_FAIL = 2003;
        int SEND_MSG_FAIL = 2001;
        int WRONG_PHONE = 2002;
        int AVATAR_FAIL = 1012;
        int BASIC_DATA_ERROR = 4001;
        int NO_AREA_LEVEL = 4002;
        int NO_DUTY_LEVEL = 4003;
        int NO_ENTITY = 10;
        int NETWORK_ERROR = 1;
        int ILLEGAL_STATE = 14;
        int POINT_EXISTED = 3001; // 该技术点失效
        int NO_BLANK = 11;// 格式不对
        int WORKS_NOT_EXIST = 10003;
        int WORKS_NAME_EMPTY = 10004;
        int PROJECT_NAME_EMPTY = 10002;
        int PLAY_COURSE_WRITE_FORM = 21001;
        int SCHOOL_EMPTY = 10001;
        /**
         * 0x0C is 12, which lies between NO_BLANK 11 and ILLEGAL_STATE 14 and matches no other
         * code.
         */
        int LOTTERY_GET_PHONE_ERROR = 0x0C; // 抽奖人手机错误
        int UPLOAD_FILE_OVERFLOW = 2004;
        int FILE_STYLE_NOT_MATCH = 2005;
        int ORDER_HAS_PAID = 9002; // 已支付
        int NOT_ORDER_ME = 8002;  //非订单发起人
        int COURSE_PLAY_LIMIT = 18008;
    }

    String EMOJI_TAG_DEL = "/DEL";

    String EXCEPTION_HINT = "utils class cannot not be initialization";
    String HTTP = "http://";

    int CHOOSE_INDUSTRY_HORIZONTAL_COUNT = 3;

    /**
     * These four strings, together with APPLICATION further down, repeat the values in TpointType,
     * so both sets must be kept equal wherever they are compared.
     */
    String PRODUCTION = "PRODUCTION";

    String CRAFT = "CRAFT";

    String SIMULATION = "SIMULATION";
    String SOFTWARE_NEW = "SOFTWARE_NEW";

    interface ExpertSelect {

        String NO_SELECT = "NO_SELECT";
        String EXPERT = "EXPERT";
        String DISCOUNTABLE_EXPERT = "DISCOUNTABLE_EXPERT";
    }

    interface DateTimePattern {
        /**
         * Patterns use java.text date syntax: MM is month and mm is minute, and HH is the 24-hour
         * clock; PATTERN1 includes the time, while the other two give only the day, with dots or
         * dashes.
         */
        String PATTERN1 = "yyyy-MM-dd HH:mm";
        String PATTERN2 = "yyyy.MM.dd";
        String PATTERN3 = "yyyy-MM-dd";
    }

    interface TradeFlowDirection {
        String CREDIT = "Credit";
        String DEBIT = "Debit";
    }

    // 结果回调
    String HINT_RESULT = "hint_result";
    String KEYWORD = "keyword";
    int REQUEST_LENGTH = 20;
    String LENGTH = "length";
    String SHARE_WECHAT_LINE = "UMShareToWechatTimeline";
    String SHARE_WECHAT = "UMShareToWechatSession";

    String SHARE_SINA = "UMShareToSina_old";
    String SHARE_EMAIL = "UMShareToEmail";
    String SHARE_QQ = "UMShareToQQ";
    String SHARE_QZONE = "UMShareToQzone";


    String SP_FIRST_RECEIVED = "SP_FIRST_RECEIVED";
    String UPLOAD_COMPRESS_PATH = "upload_disk_cache";


    /**
     * Guide states are the contiguous values 0 to 3, so any other int lies outside this set.
     */
    int GUIDE_EXPERT_ADD = 0;
    int GUIDE_EXPERT_MODIFY = 1;
    int GUIDE_EXPERT_SUCCESS = 2;
    int GUIDE_EXPERT_FAILED = 3;

    /**
     * Unlike the other fields, this value is not a literal: it takes its id from the generated R
     * class, which is why Constants imports R.
     */
    int DEFAULT_IMG_AVATAR_ID = R.drawable.default_rounded_avatar;


    //抽奖行为
    String DRAW_LOTTERY = "DRAW_LOTTERY";

    String EXCHANGE_GOOD = "EXCHANGE_GOOD";

    String MALE = "MALE";
    String FEMALE = "FEMALE";
    String SP_REGISTER_NAME = "sp_register_name";

    /**
     * A query string for a video cover image URL whose x-oss-process chain resizes the image to
     * 200 by 200 in fill mode and then applies a centered watermark, with the watermark parameter
     * kept encoded. Because it begins with ?, it fits only a URL that has no query yet.
     */
    String VIDEO_COVER_SUFFIX = "?x-oss-process=image/resize,w_200,h_200,m_fill/watermark,image_c3RhdGljL3BsYXlfYnV0dG9uLnBuZz94LW9zcy1wcm9jZXNzPWltYWdlL3Jlc2l6ZSxQXzEwMA==,g_center,fill_0";


    /**
     * The preference key string is SP_SIGNED_TODAY, which differs from the field name, so stored
     * data can be found only through this value.
     */
    String SP_SIGNED_DATE = "SP_SIGNED_TODAY";

    /**
     * Negative, so it cannot clash with any RcErrorCode value, since all of those are positive;
     * DEFAULT_EMPTY_MSG is the message declared beside it.
     */
    int DEFAULT_EMPTY_RC = -10086;
    String DEFAULT_EMPTY_MSG = "返回数据为空";
    String ANDROID_TYPE = "android";
    //须要认证
    int NEED_CERT = 1;
    /**
     * OPEN_NORMAL is -1 and NEED_CERT is 1, both outside the 10018 to 10057 span used by the
     * open-type codes below.
     */
    int OPEN_NORMAL = -1;
    int OPEN_TYPE_QA = 10045;
    int OPEN_TYPE_PROJECT = 10046;
    int REOPEN_TYPE_QA = 10047; // 重新开启自己的问答
    int EXPERT_GUIDE = 10048;
    /**
     * 0x2722 is 10018, below the rest of this group, which runs from 10045 to 10048 and from 10055
     * to 10057.
     */
    int BACK_EDU_CERT = 0x2722;     // 被迫返回弹出认证
    int EXPERT_OPEN_QA = 10055;     // 开通付费问答，弹认证信息认证
    int EXPERT_OPEN_PROJECT = 10057;    // 开通接单，弹认证信息认证
    int EXPRET_REOPEN_QA = 10056;

    String APPLICATION = "APPLICATION";
    String START = "start";
    String BEGIN = "begin";
}
