package cn.elvenia.jishulink.utils.http;

import android.util.Log;

import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.utils.Strings;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Gson deserializer for the {rc, ret} envelope. rc 0 means success, and ret is parsed into the
 * response's type argument. Any other rc leaves ret unset and fills errorMsg instead.
 */
public class ResponseJsonDeser implements JsonDeserializer<ObjResponse<?>> {
    @Override
    public ObjResponse<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Raw type so the Object returned by context.deserialize can be stored in ret. If json is
        // not an object, this instance is returned with nothing set by this method.
        ObjResponse res = new ObjResponse<>();
        if (json.isJsonObject()) {
            JsonObject jo = json.getAsJsonObject();
            // Gson's get returns null for a missing key, so a body without "rc" throws here and
            // the exception leaves Gson instead of becoming an error response.
            res.rc = jo.get("rc").getAsInt();
            if (res.rc != 0) {
                // map the server's result code to a user-facing message
                switch (res.rc) {
                    case 10:
                        res.errorMsg = "实体不存在";
                        break;
                    case 11:
                        res.errorMsg = "内容不能为空";
                        break;
                    case 12:
                        res.errorMsg = "请输入正确的手机号码";
                        break;
                    case 1000:
                        res.errorMsg = "账号未注册";
                        break;
                    case 1001:
                        res.errorMsg = "手机号已注册";
                        break;
                    case 1002:
                        res.errorMsg = "验证码错误";
                        break;
                    case 1003:
                        res.errorMsg = "密码和用户名相同";
                        break;
                    case 1004:
                        res.errorMsg = "密码和手机号相同";
                        break;
                    case 1005:
                        res.errorMsg = "密码错误";
                        break;
                    case 1006:
                        res.errorMsg = "账号被删除";
                        break;
                    case 1007:
                        res.errorMsg = "账号被冻结";
                        break;
                    case 1008:
                        res.errorMsg = "账号未激活";
                        break;
                    case 1009:
                        res.errorMsg = "验证码过期";
                        break;
                    case 1010:
                        res.errorMsg = "验证失败，用户名或密码错误";
                        break;
                    case 1011:
                        res.errorMsg = "密码太简单，长度小于6位";
                        break;
                    case 1012:
                        res.errorMsg = "头像上传失败";
                        break;
                    case 2001:
                        res.errorMsg = "短信发送失败";
                        break;
                    case 2002:
                        res.errorMsg = "手机号码格式不正确";
                        break;
                    case 2003:
                        res.errorMsg = "上传文件到服务器失败";
                        break;
                    case 2004:
                        res.errorMsg = "文件超出最多允许范围";
                        break;
                    case 2005:
                        res.errorMsg = "文件类型不匹配";
                        break;
                    case 4001:
                        res.errorMsg = "基础数据查询失败";
                        break;
                    case 4002:
                        res.errorMsg = "无此地区等级，地区等级必须为1、2、3";
                        break;
                    case 4003:
                        res.errorMsg = "无此相关职务组别代码，组别代码必须在1至10之间";
                        break;
                    case 1013:
                        res.errorMsg = "您的技术点列表已经包含该技术点";
                        break;
                    case 5000:
                        res.errorMsg = "链接第三方失败";
                        break;
                    case 5001:
                        res.errorMsg = "第三方验证失败或者此号已经绑定，请换个号重试";
                        break;
                    case 10001:
                        res.errorMsg = "学校为空";
                        break;
                    case 10002:
                        res.errorMsg = "项目名为空";
                        break;
                    case 10003:
                        res.errorMsg = "作品不存在";
                        break;
                    case 10004:
                        res.errorMsg = "作品名称为空";
                        break;
                    case 1014:
                        res.errorMsg = "邀请码不存在";
                        break;
                    case 14:
                        res.errorMsg = "当前有未完成认证";
                        break;
                    case 1026:
                        res.errorMsg = "无密码";
                        break;
                    case 1022:
                        res.errorMsg = "你已绑定过密码";
                        break;
                    case 1039:
                        res.errorMsg = "对不起，该账号已被其他账号绑定";
                        break;
                    case 1024:
                        res.errorMsg = "手机号已被注册";
                        break;
                    case 3001:
                        res.errorMsg = "技术点已存在";
                        break;
                    case 8002:
                        res.errorMsg = "自己不能给自己下单";
                        break;
                    case 9002:
                        res.errorMsg = "订单已支付";
                        break;
                    case 18003:
                        res.errorMsg = "课程已加入学习计划，不要重复添加";
                        break;
                    case 21001:
                        res.errorMsg = "请先填写表单，才可观看课程";
                        break;
                    case 1016:
                        res.errorMsg = "用户名已存在";
                        break;
                    case 1:
                        // the server sends its own message in "ret"
                        try {
                            res.errorMsg = jo.get("ret").getAsString();
                            // rc 1 is the only code whose text comes from the server; an empty
                            // "ret" falls back to the generic network message.
                            if (Strings.isEmpty(res.errorMsg)) {
                                res.errorMsg = "网络异常，请稍后重试";
                            }
                        } catch (Exception e) {
                            res.errorMsg = "网络异常，请稍后重试";
                        }
                        break;
                    // Codes not listed above all share this message; the order of the cases has no
                    // effect.
                    default:
                        res.errorMsg = "请求失败，请稍后重试";
                }
            } else {
                try {
                    // typeOfT must be parameterized. For example, ObjResponse<User> yields User. A
                    // raw ObjResponse throws ClassCastException, which is caught below.
                    Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                    res.ret = context.deserialize(jo.get("ret"), type);
                } catch (Exception e) {
                    // Parse failures are only logged, so a success response still reaches callers
                    // with ret left null, and ObjTransform then reports it as EmptyDataException.
                    Log.d("ResponseJsonDeser", "parse Type error", e);
                }
            }
        }
        return res;
    }
}
