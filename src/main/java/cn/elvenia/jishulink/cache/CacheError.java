package cn.elvenia.jishulink.cache;

public class CacheError {
	final static public int NO_SUCH_ACCOUNT = 1000;
	
	/**
	 * Null or non-numeric text leaves errorNo at Integer.MAX_VALUE, which falls to the default
	 * message.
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
        // These checks run before the switch. Code 1 and code 1002 return the same text.
        if (errorNo == 1) return "验证码错误";
        if (errorNo == 10) return "实体不存在";
        if (errorNo == 1016) return "用户名已存在";
        if (errorNo == 3001) return "技术点已存在";
        if (errorNo == 8002) return "自己不能给自己下单";
        // Case order has no effect, so 1013 placed last still matches exactly.
        switch (errorNo) {
            case 1000: return "账号未注册";
            case 1001: return "手机号已注册";
            case 1002: return "验证码错误";
            case 1003: return "密码和用户名相同";
            case 1004: return "密码和手机号相同";
            case 1005: return "密码错误";
            case 1006: return "账号被删除";
            case 1007: return "账号被冻结";
            case 1008: return "账号未激活";
            case 1009: return "验证码过期";
            case 1010: return "验证失败，用户名或密码错误";
            case 1011: return "密码太简单，长度小于6位";
            case 1012: return "头像上传失败";
            case 2001: return "短信发送失败";
            case 2002: return "手机号码格式不正确";
            case 2003: return "上传文件到服务器失败";
            case 2004: return "文件超出最多允许范围";
            case 2005: return "文件类型不匹配";
            case 4001: return "基础数据查询失败";
            case 4002: return "无此地区等级，地区等级必须为1、2、3";
            case 4003: return "无此相关职务组别代码，组别代码必须在1至10之间";
            case 5000: return "链接第三方失败";
            case 5001: return "第三方验证失败";
            case 10001: return "学校为空";
            case 10002: return "项目名为空";
            case 10003: return "作品不存在";
            case 10004: return "作品名称为空";
            case 1013: return "您的技术点列表已经包含该技术点";
            // Any unlisted code, including Integer.MAX_VALUE from unparsable text, gets this
            // generic message.
            default: return "请求失败，请稍后重试";
        }
	}
}
