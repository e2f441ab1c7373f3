/*
 * Turns numeric error codes from server responses into user-facing Chinese messages, with a
 * generic retry message for any code it does not know. The string overload parses the code first
 * and forwards it to the int overload.
 */
package cn.elvenia.jishulink.cache;

import cn.elvenia.jishulink.model.bean.Constants;

public class CacheError {
	/**
	 * Account-not-registered code, defined here rather than in Constants.RcErrorCode.
	 */
	final static public int NO_SUCH_ACCOUNT = 1000;
	
	/**
	 * Text that is not an integer, null included, becomes Integer.MAX_VALUE. That value reaches
	 * the default message unless some listed code equals it.
	 */
	static public String ErrorNo2String(String errorNoStr){
		int errorNo = Integer.MAX_VALUE;
		try{
			errorNo = Integer.parseInt(errorNoStr);
		}catch(NumberFormatException e){
			
		}
		return ErrorNo2String(errorNo);
	}
	static public String ErrorNo2String(int errorNo){
        // These checks run before the switch, so if one of these constants shares a value with a
        // case below, the message here wins. Code 1 gives the same text as ERROR_VERIFY.
        if (errorNo == 1) return "验证码错误";
        if (errorNo == Constants.RcErrorCode.NO_ENTITY) return "实体不存在";
        if (errorNo == Constants.RcErrorCode.USER_NAME_CONTAINED) return "用户名已存在";
        if (errorNo == Constants.RcErrorCode.POINT_EXISTED) return "技术点已存在";
        if (errorNo == Constants.RcErrorCode.NOT_ORDER_ME) return "自己不能给自己下单";
        // A code matched by nothing above or below falls to default. For example, -1 from
        // CFactory.getResponseRC gives the generic retry message unless a listed constant is -1.
        switch (errorNo) {
            case NO_SUCH_ACCOUNT: return "账号未注册";
            case Constants.RcErrorCode.PHONE_REGISTERED: return "手机号已注册";
            case Constants.RcErrorCode.ERROR_VERIFY: return "验证码错误";
            case Constants.RcErrorCode.SAME_NAME_PWD: return "密码和用户名相同";
            case Constants.RcErrorCode.SAME_PHONE_PWD: return "密码和手机号相同";
            case Constants.RcErrorCode.ERROR_PWD: return "密码错误";
            case Constants.RcErrorCode.ACCOUNT_DELETED: return "账号被删除";
            case Constants.RcErrorCode.ACCOUNT_FROZEN: return "账号被冻结";
            case Constants.RcErrorCode.ACCOUNT_NO_ACTIVE: return "账号未激活";
            case Constants.RcErrorCode.VERIFY_EXPIRED: return "验证码过期";
            case Constants.RcErrorCode.VERIFY_FAILED: return "验证失败，用户名或密码错误";
            case Constants.RcErrorCode.SIMPLE_PWD: return "密码太简单，长度小于6位";
            case Constants.RcErrorCode.AVATAR_FAIL: return "头像上传失败";
            case Constants.RcErrorCode.SEND_MSG_FAIL: return "短信发送失败";
            case Constants.RcErrorCode.WRONG_PHONE: return "手机号码格式不正确";
            case Constants.RcErrorCode.UPLOAD_FILE_FAIL: return "上传文件到服务器失败";
            case Constants.RcErrorCode.UPLOAD_FILE_OVERFLOW: return "文件超出最多允许范围";
            case Constants.RcErrorCode.FILE_STYLE_NOT_MATCH: return "文件类型不匹配";
            case Constants.RcErrorCode.BASIC_DATA_ERROR: return "基础数据查询失败";
            case Constants.RcErrorCode.NO_AREA_LEVEL: return "无此地区等级，地区等级必须为1、2、3";
            case Constants.RcErrorCode.NO_DUTY_LEVEL: return "无此相关职务组别代码，组别代码必须在1至10之间";
            case Constants.RcErrorCode.ERROR_THIRD_LINK: return "链接第三方失败";
            case Constants.RcErrorCode.ERROR_THIRD_VERIFY: return "第三方验证失败";
            case Constants.RcErrorCode.SCHOOL_EMPTY: return "学校为空";
            case Constants.RcErrorCode.PROJECT_NAME_EMPTY: return "项目名为空";
            case Constants.RcErrorCode.WORKS_NOT_EXIST: return "作品不存在";
            case Constants.RcErrorCode.WORKS_NAME_EMPTY: return "作品名称为空";
            case Constants.RcErrorCode.SKILL_CONTAINED: return "您的技术点列表已经包含该技术点";
            default: return "请求失败，请稍后重试";
        }
	}
}
