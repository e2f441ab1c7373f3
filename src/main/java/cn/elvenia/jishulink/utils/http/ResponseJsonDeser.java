/*
 * Gson deserializer that turns the server's reply envelope into an ObjResponse by first reading
 * the integer "rc". A non-zero rc is translated into a Chinese user-facing errorMsg. An rc of 0
 * deserializes "ret" into the type argument of the requested ObjResponse type. ApiTransform then
 * throws a MeNetException carrying rc and errorMsg for any non-zero rc, and ObjTransform unwraps
 * ret. A failure to parse ret is logged rather than thrown, so ret stays unassigned and a null ret
 * later surfaces as an EmptyDataException.
 */
package cn.elvenia.jishulink.utils.http;

import android.util.Log;

import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.utils.Strings;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResponseJsonDeser implements JsonDeserializer<ObjResponse<?>> {
    /**
     * typeOfT is the full requested type, for example ObjResponse<UserInfo>, and only the success
     * path uses it, to find the payload type.
     */
    @Override
    public ObjResponse<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Declared with the raw type so that the Object returned by context.deserialize can be
        // assigned to ret without a cast.
        ObjResponse res = new ObjResponse<>();
        // A JSON value that is not an object returns this instance untouched, with rc and ret left
        // at whatever ObjResponse initialises them to.
        if (json.isJsonObject()) {
            JsonObject jo = json.getAsJsonObject();
            // rc is required: if the key is absent, get returns null and the resulting
            // NullPointerException leaves this method, unlike the guarded handling of ret below.
            res.rc = jo.get("rc").getAsInt();
            // Any non-zero rc counts as a failure, and ret is never parsed as a payload in that
            // case, even when the server sends one.
            if (res.rc != 0) {
                // map the server's result code to a user-facing message
                switch (res.rc) {
                    // Each case maps one Constants.RcErrorCode value to a fixed message. Case
                    // labels must be distinct compile-time constants, so adding a code whose value
                    // duplicates an existing one fails to compile.
                    case Constants.RcErrorCode.NO_ENTITY:
                        res.errorMsg = "实体不存在";
                        break;
                    case Constants.RcErrorCode.NO_BLANK:
                        res.errorMsg = "内容不能为空";
                        break;
                    case Constants.RcErrorCode.LOTTERY_GET_PHONE_ERROR:
                        res.errorMsg = "请输入正确的手机号码";
                        break;
                    case Constants.RcErrorCode.NOT_REGISTER:
                        res.errorMsg = "账号未注册";
                        break;
                    case Constants.RcErrorCode.PHONE_REGISTERED:
                        res.errorMsg = "手机号已注册";
                        break;
                    case Constants.RcErrorCode.ERROR_VERIFY:
                        res.errorMsg = "验证码错误";
                        break;
                    case Constants.RcErrorCode.SAME_NAME_PWD:
                        res.errorMsg = "密码和用户名相同";
                        break;
                    case Constants.RcErrorCode.SAME_PHONE_PWD:
                        res.errorMsg = "密码和手机号相同";
                        break;
                    case Constants.RcErrorCode.ERROR_PWD:
                        res.errorMsg = "密码错误";
                        break;
                    case Constants.RcErrorCode.ACCOUNT_DELETED:
                        res.errorMsg = "账号被删除";
                        break;
                    case Constants.RcErrorCode.ACCOUNT_FROZEN:
                        res.errorMsg = "账号被冻结";
                        break;
                    case Constants.RcErrorCode.ACCOUNT_NO_ACTIVE:
                        res.errorMsg = "账号未激活";
                        break;
                    case Constants.RcErrorCode.VERIFY_EXPIRED:
                        res.errorMsg = "验证码过期";
                        break;
                    case Constants.RcErrorCode.VERIFY_FAILED:
                        res.errorMsg = "验证失败，用户名或密码错误";
                        break;
                    case Constants.RcErrorCode.SIMPLE_PWD:
                        res.errorMsg = "密码太简单，长度小于6位";
                        break;
                    case Constants.RcErrorCode.AVATAR_FAIL:
                        res.errorMsg = "头像上传失败";
                        break;
                    case Constants.RcErrorCode.SEND_MSG_FAIL:
                        res.errorMsg = "短信发送失败";
                        break;
                    case Constants.RcErrorCode.WRONG_PHONE:
                        res.errorMsg = "手机号码格式不正确";
                        break;
                    case Constants.RcErrorCode.UPLOAD_FILE_FAIL:
                        res.errorMsg = "上传文件到服务器失败";
                        break;
                    case Constants.RcErrorCode.UPLOAD_FILE_OVERFLOW:
                        res.errorMsg = "文件超出最多允许范围";
                        break;
                    case Constants.RcErrorCode.FILE_STYLE_NOT_MATCH:
                        res.errorMsg = "文件类型不匹配";
                        break;
                    case Constants.RcErrorCode.BASIC_DATA_ERROR:
                        res.errorMsg = "基础数据查询失败";
                        break;
                    case Constants.RcErrorCode.NO_AREA_LEVEL:
                        res.errorMsg = "无此地区等级，地区等级必须为1、2、3";
                        break;
                    case Constants.RcErrorCode.NO_DUTY_LEVEL:
                        res.errorMsg = "无此相关职务组别代码，组别代码必须在1至10之间";
                        break;
                    case Constants.RcErrorCode.SKILL_CONTAINED:
                        res.errorMsg = "您的技术点列表已经包含该技术点";
                        break;
                    case Constants.RcErrorCode.ERROR_THIRD_LINK:
                        res.errorMsg = "链接第三方失败";
                        break;
                    case Constants.RcErrorCode.ERROR_THIRD_VERIFY:
                        res.errorMsg = "第三方验证失败或者此号已经绑定，请换个号重试";
                        break;
                    case Constants.RcErrorCode.SCHOOL_EMPTY:
                        res.errorMsg = "学校为空";
                        break;
                    case Constants.RcErrorCode.PROJECT_NAME_EMPTY:
                        res.errorMsg = "项目名为空";
                        break;
                    case Constants.RcErrorCode.WORKS_NOT_EXIST:
                        res.errorMsg = "作品不存在";
                        break;
                    case Constants.RcErrorCode.WORKS_NAME_EMPTY:
                        res.errorMsg = "作品名称为空";
                        break;
                    case Constants.RcErrorCode.INVITE_CODE_NOT_EXIST:
                        res.errorMsg = "邀请码不存在";
                        break;
                    case Constants.RcErrorCode.ILLEGAL_STATE:
                        res.errorMsg = "当前有未完成认证";
                        break;
                    case Constants.RcErrorCode.ERROR_BINDING_PHONE_NO_PASSWORD:
                        res.errorMsg = "无密码";
                        break;
                    case Constants.RcErrorCode.USER_BIND_PASSWORD:
                        res.errorMsg = "你已绑定过密码";
                        break;
                    case Constants.RcErrorCode.ERROR_ALREADY_BIND:
                        res.errorMsg = "对不起，该账号已被其他账号绑定";
                        break;
                    case Constants.RcErrorCode.USER_BIND_PHONE_REGISTER:
                        res.errorMsg = "手机号已被注册";
                        break;
                    case Constants.RcErrorCode.POINT_EXISTED:
                        res.errorMsg = "技术点已存在";
                        break;
                    case Constants.RcErrorCode.NOT_ORDER_ME:
                        res.errorMsg = "自己不能给自己下单";
                        break;
                    case Constants.RcErrorCode.ORDER_HAS_PAID:
                        res.errorMsg = "订单已支付";
                        break;
                    case Constants.RcErrorCode.ADD_COURSE_PLAN_FAIL:
                        res.errorMsg = "课程已加入学习计划，不要重复添加";
                        break;
                    case Constants.RcErrorCode.PLAY_COURSE_WRITE_FORM:
                        res.errorMsg = "请先填写表单，才可观看课程";
                        break;
                    case Constants.RcErrorCode.USER_NAME_CONTAINED:
                        res.errorMsg = "用户名已存在";
                        break;
                    case Constants.RcErrorCode.NETWORK_ERROR:
                        // the server sends its own message in "ret"
                        try {
                            // Only this code reads ret as message text. A missing ret makes get
                            // return null, so the call throws, and a ret that is not a primitive
                            // value can throw from getAsString; both cases fall to the catch
                            // below.
                            res.errorMsg = jo.get("ret").getAsString();
                            // When Strings.isEmpty reports the server's text as empty, the generic
                            // network-error message replaces it, so the user never sees a blank
                            // toast.
                            if (Strings.isEmpty(res.errorMsg)) {
                                res.errorMsg = "网络异常，请稍后重试";
                            }
                        } catch (Exception e) {
                            res.errorMsg = "网络异常，请稍后重试";
                        }
                        break;
                    default:
                        // Any rc not listed, including codes this client does not know, gets a
                        // generic "request failed, try again later" message, so every failure
                        // branch sets errorMsg.
                        res.errorMsg = "请求失败，请稍后重试";
                }
            } else {
                try {
                    // Takes the first type argument of the requested type, so
                    // ObjResponse<List<Course>> yields List<Course>. A raw ObjResponse request
                    // arrives as a Class, not a ParameterizedType, so the cast throws and is
                    // caught below.
                    Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                    // Delegating to the context lets Gson apply its registered adapters, including
                    // this one, to the nested payload type.
                    res.ret = context.deserialize(jo.get("ret"), type);
                } catch (Exception e) {
                    // The error is only logged: the caller still receives rc 0 with ret
                    // unassigned, which ObjTransform reports as an EmptyDataException when ret is
                    // null.
                    Log.d("ResponseJsonDeser", "parse Type error", e);
                }
            }
        }
        // Returns the response object on every path that does not throw; this method never returns
        // null itself.
        return res;
    }
}
