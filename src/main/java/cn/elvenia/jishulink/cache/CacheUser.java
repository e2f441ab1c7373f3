/*
 * Builds and schedules the account-related network requests for one user: verification codes,
 * registration, login, password recovery, profile field updates, and wallet bindings and lookups.
 * Each request method puts together a list of path segments and an optional string map of
 * parameters. It wraps them in a GET, POST, PUT or DELETE operator that gets this object as its
 * handle, plus the caller's tag and callback, then schedules the operator at once and returns it.
 * The two handle overrides turn a failed round trip or a received body into a message dispatched
 * through the pulse base. Nested static classes parse response JSON into plain field holders,
 * returning null for null or empty input and a partly filled object when parsing throws.
 */
package cn.elvenia.jishulink.cache;

import android.text.TextUtils;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.cache.Nop_Impls.NopDelete_OperatorImpl;
import cn.elvenia.jishulink.cache.Nop_Impls.NopGet_OperatorImpl;
import cn.elvenia.jishulink.cache.Nop_Impls.NopPost_OperatorImpl;
import cn.elvenia.jishulink.cache.Nop_Impls.NopPut_OperatorImpl;
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.msg.One2OneMsgPulse;
import vv.cc.tt.msg.One2OneMsgPulseHandler;
import vv.cc.tt.net.NetOperator;

/**
 * Holds no request state of its own: every call builds fresh path and parameter collections, so
 * concurrent requests share nothing here but the pulse base and its handler.
 */
public class CacheUser extends One2OneMsgPulse implements ICacheHandle {
  /**
   * The handler goes to the pulse base, which the two overrides below rely on when they call
   * dispatch.
   */
  public CacheUser(One2OneMsgPulseHandler main_handler) {
    super(main_handler);
  }
  @Override
  public void roundTripReport(long request_code,int code,NetOperator nop) {
    One2OneMsg report = new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_FAILED,nop,code+"",this);
    dispatch(report);
  }
  @Override
  public void handleResponse(long request_code,String str,final NetOperator nop) {
    One2OneMsg report = new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_REACHEND,nop,str,this);
    dispatch(report);
  }
  /**
   * Inserts at index 0 rather than appending, so the "user" segment ends up first even when a
   * caller has already added segments. The register overload below adds "register" first and still
   * gets ["user", "register"].
   */
  void prependUserSegment(List<String> path_segments) {
    path_segments.add(0,"user");
  }
  /**
   * Produces the segments user, send_verificationcode and "<number>?vcode=8": the phone number and
   * a fixed query share the last segment.
   */
  public NetOperator send_verificationcode(String cellphonenumber,Object tag,IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add("send_verificationcode");
    path.add(cellphonenumber+"?vcode=8");
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Has no "user" segment; the sendType is Text here and Voice in the voice variant. The caller's
   * code goes into the query exactly as given, with no URL encoding, so any characters reserved in
   * a query pass through unchanged.
   */
  public NetOperator send_withdrawvcode(String cellphonenumber,Object tag,IOne2OneMsgCallback ionext,String number) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/withdraw");
    path.add(cellphonenumber+"?sendType=Text&vcode="+number);
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Same route and code handling as the text withdraw request; only sendType=Voice differs.
   */
  public NetOperator voice_withdrawvcode(String cellphonenumber,Object tag,IOne2OneMsgCallback ionext,String number) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/withdraw");
    path.add(cellphonenumber+"?sendType=Voice&vcode="+number);
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Bind-accounts code request sent as text. It is built like the withdraw requests but under the
   * vcode/bind_accounts route.
   */
  public NetOperator send_bindvcode(String cellphonenumber,Object tag,IOne2OneMsgCallback ionext,String number) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/bind_accounts");
    path.add(cellphonenumber+"?sendType=Text&vcode="+number);
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Voice counterpart of the text bind request, with the same number and code placement.
   */
  public NetOperator voice_bindvcode(String cellphonenumber,Object tag,IOne2OneMsgCallback ionext,String number) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/bind_accounts");
    path.add(cellphonenumber+"?sendType=Voice&vcode="+number);
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * The whole route, phone number and vcode query sit in a single list entry, so no segment
   * joining happens between them.
   */
  public NetOperator registertext(String cellphonenumber,String checkvoice,Object tag,IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/register_text/"+cellphonenumber+"?vcode="+checkvoice);
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Asks for a registration code over the given channel. Unlike the five-argument overload, it has
   * no vcode parameter.
   */
  public NetOperator register(String cellphonenumber, String sendType, Object tag,
                             IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/register/" + cellphonenumber + "?sendType=" + sendType);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Same route as the four-argument overload with "&vcode=" and the code appended. Callers choose
   * the overload by whether they supply a code.
   */
  public NetOperator register(String cellphonenumber, String sendType, Object tag,
                             IOne2OneMsgCallback ionext, String code) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/register/" + cellphonenumber + "?sendType=" + sendType + "&vcode=" + code);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Fetches an image code for the number. The route is one entry and no parameters are sent.
   */
  public NetOperator imgvcode(String cellphonenumber, Object tag, IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/" + cellphonenumber);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Checks the typed image code. The code rides in the query of the single path entry, unencoded.
   */
  public NetOperator checkimgvcode(String cellphonenumber,String code,Object tag, IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/check_img_code/"+cellphonenumber+"?code="+code);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Unlike the text variant, the phone number is its own segment and no query is added.
   */
  public NetOperator send_verificationcodebyvoice(String cellphonenumber,Object tag,IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add("send_verificationcode_by_voice");
    path.add(cellphonenumber);
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }
  public NetOperator registervoice(String cellphonenumber,String checkvoice,Object tag,IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/register_voice/"+cellphonenumber+"?vcode="+checkvoice);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Requests a change-phone code by text. The same route with a vcode query is used by
   * changeteltext to submit the code.
   */
  public NetOperator changephone_verificationcode(String cellphonenumber, Object tag,
                                                  IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/change_tel_text/" + cellphonenumber);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Voice counterpart of the change-phone code request; changetelvoice submits the code on the
   * same route.
   */
  public NetOperator changephone_verificationcodebyvoice(String cellphonenumber, Object tag,
                                                         IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/change_tel_voice/" + cellphonenumber);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Submits a change-phone code received by text. Only the "?vcode=" query separates this from the
   * request for a code.
   */
  public NetOperator changeteltext(String cellphonenumber,String code,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/change_tel_text/"+cellphonenumber+"?vcode="+code);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Generic change-phone request that takes the channel as sendType and the code together.
   */
  public NetOperator change_tel(String cellphonenumber, String sendType, Object tag,
                                IOne2OneMsgCallback ionext, String code) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/change_tel/" + cellphonenumber + "?sendType=" + sendType + "&vcode="
                 + code);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Submits a change-phone code received by voice.
   */
  public NetOperator changetelvoice(String cellphonenumber,String code,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/change_tel_voice/"+cellphonenumber+"?vcode="+code);
    NetOperator nop = new NopGet_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }



  /**
   * POSTs to user/register with four form keys: telephone, password, verificationCode and postIp.
   * isPostIp is passed through as a string, unchanged.
   */
  public NetOperator register(String telephone,String password,String checkCode,String isPostIp,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("register");
    prependUserSegment(path);
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("telephone", telephone);
    params.put("password", password);
    params.put("verificationCode", checkCode);
    params.put("postIp", isPostIp);
    NetOperator nop = new NopPost_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }
  public NetOperator register_name(String telephone,String password,String checkCode,String isPostIp,String realname,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    // The user segment comes first, as in the four-string register overload.
    prependUserSegment(path);
    path.add("register");
    // Same four keys as the four-string overload plus realname, so the two registrations differ
    // only in this extra field.
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("telephone", telephone);
    params.put("password", password);
    params.put("verificationCode", checkCode);
    params.put("postIp", isPostIp);
    params.put("realname", realname);
    NetOperator nop = new NopPost_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Update requests share one shape: segments user, the user id, update, and a field name ending
   * in "?", with a one-key map sent by PUT. Here the map holds the new email.
   */
  public NetOperator update_email(String userid,String email,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("email?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("email", email);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Follows the update shape with the key username.
   */
  public NetOperator update_username(String userid,String username,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("username?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("username", username);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Follows the update shape with the key realname.
   */
  public NetOperator update_realname(String userid,String realnameName,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("realname?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("realname", realnameName);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Kept private so only the two wrappers below choose the value. The key is display_flag, and the
   * wrappers fill it with either "UserName" or "RealName".
   */
  private NetOperator update_namedisplay(String userid,String nicknameName,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("namedisplay?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("display_flag", nicknameName);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Makes the account's user name the displayed name by sending display_flag=UserName.
   */
  public NetOperator update_namedisplay_UserName(final String uid, Object tag, IOne2OneMsgCallback ionext){
    return update_namedisplay(uid,"UserName",tag,ionext);
  }

  /**
   * Makes the real name the displayed name by sending display_flag=RealName.
   */
  public NetOperator update_namedisplay_RealName(final String uid,Object tag,IOne2OneMsgCallback ionext){
    return update_namedisplay(uid,"RealName",tag,ionext);
  }




  /**
   * Maps the boolean to the text the request carries: true sends "Male", false sends "Female".
   */
  public NetOperator update_sex(String userid,boolean sex,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("sex?");
    HashMap<String,String> params = new HashMap<String, String>();
    // A ternary is used so the boolean never reaches the map as "true" or "false".
    String tmp = sex?"Male":"Female";
    params.put("sex", tmp);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * A GET whose user id rides in the query of the last segment. An empty map is passed rather than
   * null, unlike most GET requests here.
   */
  public NetOperator setStudent(String uid, Object tag, IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add("setStudent?userId=" + uid);
    HashMap<String, String> params = new HashMap<String, String>();
    NetOperator nop = new NopGet_OperatorImpl(this, path, params, tag, ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Sends the age as a string under the age key, using the standard update shape.
   */
  public NetOperator update_age(String userid,String age, Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("age?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("age", age);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Unlike the other updates, the headicon value becomes the final path segment and no parameter
   * map is sent (null).
   */
  public NetOperator update_headicon(String userid,String headicon,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add(headicon);
    NetOperator nop = new NopPut_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Both passwords go in the map as given, under oldPassword and newPassword; neither is encoded,
   * unlike the password in authenticate.
   */
  public NetOperator update_password(String userid,String old_password,String new_password,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("password?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("oldPassword", old_password);
    params.put("newPassword", new_password);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * A PUT with no body: the phone number is the last segment under user/forgotpassword/tel.
   */
  public NetOperator forgotpassword_tel(String CellPhoneNumber,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add("forgotpassword");
    path.add("tel");
    path.add(CellPhoneNumber);
    NetOperator nop = new NopPut_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * A PUT whose channel and code are both in the query of one route entry, with no parameter map.
   */
  public NetOperator forgot_pwd(String cellphonenumber,String sendType,Object tag,IOne2OneMsgCallback ionext,String vcode){
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/forgot_pwd/"+cellphonenumber+"?sendType="+sendType+"&vcode="+vcode);
    NetOperator nop = new NopPut_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }


  /**
   * Text-channel forgot-password code submission, sent as a bodiless PUT.
   */
  public NetOperator forgotpasswordtext(String cellphonenumber,String checkvoice,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/forgot_pwd_text/" + cellphonenumber + "?vcode=" + checkvoice);
    NetOperator nop = new NopPut_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Voice-channel counterpart of forgotpasswordtext, with the same placement of number and code.
   */
  public NetOperator forgotpasswordvoice(String cellphonenumber, String checkvoice, Object tag,
                                         IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/forgot_pwd_voice/" + cellphonenumber + "?vcode=" + checkvoice);
    NetOperator nop = new NopPut_OperatorImpl(this, path, null, tag, ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Starts email-based recovery: a PUT to user/forgotpassword/email? with the address under the
   * email key.
   */
  public NetOperator forgotpassword_email(String email,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add("forgotpassword");
    path.add("email?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("email", email);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Starts recovery by user name, with the name under the username key.
   */
  public NetOperator forgotpassword_name(String name,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add("forgotpassword");
    path.add("username?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("username", name);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * The uid argument is sent under the telephone key, so callers pass the phone number here. The
   * code and new password go under verificationCode and newPassword.
   */
  public NetOperator resetpassword(String uid,String checkCode,String newPassword,Object tag,IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add("resetpassword");
    path.add("tel?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("telephone", uid);
    params.put("verificationCode",checkCode);
    params.put("newPassword",newPassword);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * A GET, not a PUT, with the uid sent under the key named "key".
   */
  public NetOperator resetpassword_email(String uid,Object tag,IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add("resetpassword_email?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("key", uid);
    NetOperator nop = new NopGet_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }
  /**
   * Logs in by name with a PUT to user/authenticate/name?. The name goes in as given, while the
   * password is URL-encoded first.
   */
  public NetOperator authenticate(String uid,String pwd,Object tag,IOne2OneMsgCallback ionext) {
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add("authenticate/name?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("name", uid);
    // URL encoding turns reserved characters into percent escapes, so a password such as "a&b" is
    // stored as "a%26b". UTF-8 is a charset every Java platform must support, so the catch branch
    // is not expected to run; if it did, the map would have no password entry.
    try {
      params.put("password", URLEncoder.encode(pwd,"utf-8"));
    } catch (UnsupportedEncodingException e) {
    }

    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }


  /**
   * Sends the city under the city key with the standard update shape.
   */
  public NetOperator update_city(String userid,String city,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("city?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("city", city);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Sends the avatar value under the avatar key, unlike update_headicon, which puts its value in
   * the path.
   */
  public NetOperator update_avatar(String userid,String avatar,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("avatar?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("avatar", avatar);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Joins the list with commas into one parameter: ["a", "b"] is sent as industry=a,b, and a null
   * list sends an empty string instead of failing.
   */
  public NetOperator update_industry(String userid, List<String> industries,Object tag,IOne2OneMsgCallback ionext) {
    ArrayList<String> path1 = new ArrayList<String>();
    prependUserSegment(path1);
    path1.add(userid);
    path1.add("update");
    path1.add("industry?");
    final HashMap<String, String> params = new HashMap<String, String>();
    final String str = industries != null ? TextUtils.join(",", industries) : "";
    params.put("industry", str);
    NetOperator nop = new NopPut_OperatorImpl(this, path1, params, tag, ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Sets a single industry by id, using the user_industry segment and the industryId key rather
   * than the comma list of update_industry.
   */
  public NetOperator updateindustry(String userid,String industry,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("user_industry?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("industryId", industry);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Sends the duties text under the duties key.
   */
  public NetOperator update_duties(String userid,String duties,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("duties?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("duties", duties);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Sends the company name under the company key.
   */
  public NetOperator update_company(String userid,String company,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("company?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("company", company);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * The boolean is sent as the literal text "true" or "false" under showCompany.
   */
  public NetOperator update_company_display_status(String userid,boolean flag, Object tag, IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("company_display_status?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("showCompany", flag ? "true":"false");
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Sends the school under the school key.
   */
  public NetOperator update_school(String userid,String school, Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("school?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("school", school);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Sends the major under the major key.
   */
  public NetOperator update_major(String userid,String major,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("major?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("major", major);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Sends the education text under the education key.
   */
  public NetOperator update_education(String userid,String education,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("update");
    path.add("education?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("education", education);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Plain field holder for the registration part of a user record. Its two factories read
   * different JSON layouts.
   */
  public static final class BasicUserInfo {
    public String userId;
    public String Telephone;
    public String Email;
    public String Username;
    public String realName;
    public boolean oldUser;
    public boolean receiveGold;
    /**
     * Expects the fields nested under a registerInfo key. For null or empty input it returns null.
     * If a JSONException occurs, it returns the object with whatever fields were set before the
     * failure.
     */
    public static BasicUserInfo FromRegister(final String json){
      BasicUserInfo rtn = null;
      if (json!=null && json.length()>0){
        try {
          rtn = new BasicUserInfo();
          JSONObject obj = new JSONObject(json);
          // When registerInfo is absent, optString gives "", and parsing that throws. The result
          // is then an object with every field unset.
          JSONObject registerobj = new JSONObject(obj.optString("registerInfo"));
          rtn.userId = Utils.optString(registerobj,"userId");
          rtn.Telephone = Utils.optString(registerobj,"telephone");
          rtn.Email = Utils.optString(registerobj,"email");
          rtn.Username = Utils.optString(registerobj,"username");
          rtn.realName = Utils.optString(registerobj, "realname");
          // Stores the real name in shared preferences as a side effect of parsing, before
          // receiveGold is read, so the value is saved even if the next line throws.
          // BasicUserInfoEx.From writes the same key, so the last parse wins.
          SharedPreferenceUtil.putString("sp_register_name", rtn.realName);
          // getBoolean throws when receiveGold is missing or not a boolean, leaving it false.
          // oldUser is never read by this factory, so it stays false.
          rtn.receiveGold = registerobj.getBoolean("receiveGold");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return rtn;
    }

    /**
     * Reads the fields from the top level of the object. optBoolean makes oldUser and receiveGold
     * false when absent, so only malformed JSON leads to the catch.
     */
    public static BasicUserInfo From(final String json){
      BasicUserInfo rtn = null;
      if(json!=null && json.length()>0){
        try {
          rtn = new BasicUserInfo();
          JSONObject obj = new JSONObject(json);
          rtn.userId = Utils.optString(obj,"userId");
          rtn.Telephone = Utils.optString(obj, "telephone");
          rtn.Email = Utils.optString(obj, "email");
          rtn.Username = Utils.optString(obj, "username");
          rtn.oldUser = obj.optBoolean("oldUser");
          rtn.receiveGold = obj.optBoolean("receiveGold");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return rtn;
    }
  }

  /**
   * Plain field holder for the extended profile fields returned in baseInfo.
   */
  public static final class BasicUserInfoEx {
    public String userId;
    public String Realname;
    public String birthday;
    public String age;
    public String Sex;
    public String cityId;
    public String mCity;
    public String avatar;
    public String Namedisplay;
    public String email;
    public int archiveScore;
    public String level;
    public String industry;
    public String autoId;
    /**
     * Returns null for null or empty input. Missing keys do not throw here, because only the
     * constructor of JSONObject can fail.
     */
    public static BasicUserInfoEx From(final String json){
      BasicUserInfoEx rtn = null;
      if(json!=null && json.length()>0){
        try {
          rtn = new BasicUserInfoEx();
          JSONObject obj = new JSONObject(json);
          rtn.Realname = Utils.optString(obj,"realname");
          // Saves the real name under the same preference key as BasicUserInfo.FromRegister, so
          // whichever parse runs last decides the stored value.
          SharedPreferenceUtil.putString("sp_register_name", rtn.Realname);
          rtn.birthday = Utils.optString(obj, "birthday");
          rtn.age = Utils.optString(obj,"age");
          rtn.Sex = Utils.optString(obj, "sex");
          rtn.cityId = Utils.optString(obj, "cityId");
          rtn.mCity = Utils.optString(obj,"city");
          rtn.avatar = Utils.optString(obj, "avatar");
          rtn.Namedisplay = Utils.optString(obj, "nameDisplay");
          rtn.email = Utils.optString(obj, "email");
          // optInt yields 0 when archiveScore is absent or not numeric.
          rtn.archiveScore = obj.optInt("archiveScore");
          rtn.industry = Utils.optString(obj,"industry");
          rtn.level = Utils.optString(obj, "level");
          rtn.userId = Utils.optString(obj,"userId");
          rtn.autoId = Utils.optString(obj,"autoId");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return rtn;
    }
  }


  /**
   * A PUT under the wallet route, without the user segment. The nickname is sent under the key
   * "name" and the code under "vcode".
   */
  public NetOperator bind_account(String userid,String accountType,String account,String nickname,String account_code,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("wallet");
    path.add(userid);
    path.add("bind_account?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("accountType", accountType);
    params.put("account",account);
    params.put("name",nickname);
    params.put("vcode",account_code);
    NetOperator nop = new NopPut_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * The only DELETE request here. The account and its type travel in the parameter map, as in
   * bind_account.
   */
  public NetOperator remove_bind(String userid,String account,String accountType,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("wallet");
    path.add(userid);
    path.add("remove_bind?");
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("accountType", accountType);
    params.put("account",account);
    NetOperator nop = new NopDelete_OperatorImpl(this, path, params, tag, ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Minimal id and name pair parsed from one JSON object.
   */
  public static final class City {
    public String id;
    public String name;
    /**
     * Returns null for null or empty input, or an object with null fields if the text does not
     * parse.
     */
    public static City From(final String json){
      City rtn = null;
      if(json!=null && json.length()>0){
        try {
          rtn = new City();
          JSONObject obj = new JSONObject(json);
          rtn.id = Utils.optString(obj,"id");
          rtn.name = Utils.optString(obj,"name");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return rtn;
    }
  }

  /**
   * Aggregates the full profile response: nested parsers fill each part, and three flags report
   * which sections need verification.
   */
  public static final class UserInfoEx {
    public BasicUserInfo basicUserInfo;
    public DataProfile profileInfo;
    public DataEducationExp eduExpInfo;
    public DataWorkExp workExpInfo;
    public BasicUserInfoEx basicUserInfoEx;
    public boolean baseInfoRequiredVerified;
    public boolean workExpRequiredVerified;
    public boolean eduExpRequiredVerified;
    /**
     * Each section is read with optString and handed to its own parser, so a missing section gives
     * "" and, through the empty checks, a null part rather than an exception.
     */
    public static UserInfoEx From(final String json){
      UserInfoEx rtn = null;
      if (json!=null && json.length()>0){
        try {
          rtn = new UserInfoEx();
          JSONObject obj = new JSONObject(json);
          // For example, a response without baseInfo leaves basicUserInfoEx null while the other
          // parts still parse.
          rtn.basicUserInfoEx = BasicUserInfoEx.From(obj.optString("baseInfo"));
          rtn.baseInfoRequiredVerified = obj.optBoolean("baseInfoRequiredVerified");
          rtn.workExpRequiredVerified = obj.optBoolean("workExpRequiredVerified");
          rtn.eduExpRequiredVerified = obj.optBoolean("eduExpRequiredVerified");
          rtn.basicUserInfo = BasicUserInfo.From(obj.optString("registerInfo"));
          rtn.eduExpInfo = DataEducationExp.From(obj.optString("educationExperienceData"));
          rtn.workExpInfo = DataWorkExp.From(obj.optString("workExperienceData"));
          // Reads profile last and with getJSONObject, which throws when it is missing. Because it
          // comes last, every earlier field is already set when the catch runs, and only
          // profileInfo stays null.
          rtn.profileInfo = DataProfile.From(obj.getJSONObject("profile"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return rtn;
    }
  }

  /**
   * GETs user/{userid}/user_profile with no parameters.
   */
  public NetOperator userProfile(String userid,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("user_profile");
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * GETs the header information for the user at user/{userid}/user_head_info.
   */
  public NetOperator userHeadInfo(String userid,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("user_head_info");
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * GETs the user's expert scores at user/{userid}/expert_scores.
   */
  public NetOperator userExpertScores(String userid,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    path.add("expert_scores");
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Wallet requests skip the user segment: this one GETs wallet/{userid}/balance.
   */
  public NetOperator userBalance(String userid,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("wallet");
    path.add(userid);
    path.add("balance");
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Same wallet route as userBalance but without a trailing segment, so it asks for the wallet
   * root of the user.
   */
  public NetOperator usercount(String userid, Object tag, IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("wallet");
    path.add(userid);
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * Paging values are turned into strings: begin 0 and length 20 are sent as "0" and "20".
   */
  public NetOperator userTransactions(String userid,int begin,int length,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    path.add("wallet");
    path.add(userid);
    path.add("transactions?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("begin",begin+"");
    params.put("length",length+"");
    NetOperator nop = new NopGet_OperatorImpl(this,path,params,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * The last segment carries the id of the signed-in user as visitedUserId, while userid picks
   * whose base info is fetched.
   */
  public NetOperator baseinfo(String userid,Object tag,IOne2OneMsgCallback ionext){
    ArrayList<String> path = new ArrayList<String>();
    prependUserSegment(path);
    path.add(userid);
    String visitedUserId = "";
    // Falls back to an empty visitedUserId when no user id is available, so the query never
    // contains the text "null".
    if (JslApplicationLike.me().getUserId() != null) {
      visitedUserId = JslApplicationLike.me().getUserId();
    }
    path.add("baseinfo?visitedUserId=" + visitedUserId);
    NetOperator nop = new NopGet_OperatorImpl(this,path,null,tag,ionext);
    nop.schedule();
    return nop;
  }

  /**
   * POSTs with a null parameter map: the phone number and code are both in the single route entry.
   */
  public NetOperator checkPhoneVerificationCode(String phone, String code, Object tag,
                                                IOne2OneMsgCallback callback) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("user/check_verificationcode/" + phone + "?verificationCode=" + code);
    NopPost_OperatorImpl nop = new NopPost_OperatorImpl(this, path, null, tag, callback);
    nop.schedule();
    return nop;
  }

  /**
   * Checks a registration code by POST, with the code in the query.
   */
  public NetOperator checkregister(String phone,String code,Object tag, IOne2OneMsgCallback callback){
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/check_register/" + phone + "?vcode=" + code);
    NopPost_OperatorImpl nop = new NopPost_OperatorImpl(this, path, null, tag, callback);
    nop.schedule();
    return nop;
  }

  /**
   * Checks a forgot-password code the same way as checkregister.
   */
  public NetOperator checkforgot(String phone,String code,Object tag, IOne2OneMsgCallback callback){
    ArrayList<String> path = new ArrayList<String>();
    path.add("vcode/check_forgot_pwd/" + phone + "?vcode=" + code);
    NopPost_OperatorImpl nop = new NopPost_OperatorImpl(this, path, null, tag, callback);
    nop.schedule();
    return nop;
  }

  /**
   * Binds a third-party account: a POST whose map carries the phone number, the credentials for
   * both accounts and the verification code, with no encoding applied.
   */
  public NetOperator activationVerificationCode(String telephone,String caeUserName,String caePassword, String jlPwd, String verificationCode, Object tag, IOne2OneMsgCallback callback) {
    ArrayList<String> path = new ArrayList<String>();
    path.add("user/3rd/bind/CAENET?");
    HashMap<String,String> params = new HashMap<String, String>();
    params.put("telephone",telephone);
    params.put("caeUsername",caeUserName);
    params.put("caePassword",caePassword);
    params.put("jishulinkPassword",jlPwd);
    params.put("verificationCode",verificationCode);
    NetOperator nop = new NopPost_OperatorImpl(this,path,params,tag,callback);
    nop.schedule();
    return nop;
  }

}
