/*
 * Builds this client's requests to the application server and turns raw server replies into
 * message objects. Most public methods put together a relative path list and, where needed, a
 * string parameter map. They hand both, with the caller's tag and callback, to one of the
 * Nop_Impls operators, always built with this instance as first argument, then call schedule() and
 * return the operator. The multipart methods instead return a MultipartRequest aimed at an
 * absolute URL made from NetAddrManager's server path, and withdraw performs its own blocking form
 * post on a worker thread. roundTripReport and handleResponse wrap a failure code or a reply text
 * in a One2OneMsg and dispatch it through the pulse handler given to the constructor. The nested
 * TechPoint and TechPointDetail types, with their two list helpers, parse the JSON that technology
 * point requests return.
 */
package cn.elvenia.jishulink.cache;

import android.content.Context;
import android.text.TextUtils;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.cache.MultipartRequest.MultipartRequestListener;
import cn.elvenia.jishulink.cache.Nop_Impls.NopDelete_OperatorImpl;
import cn.elvenia.jishulink.cache.Nop_Impls.NopGet_OperatorImpl;
import cn.elvenia.jishulink.cache.Nop_Impls.NopPost_OperatorImpl;
import cn.elvenia.jishulink.cache.Nop_Impls.NopPutBody_OperatorImpl;
import cn.elvenia.jishulink.cache.Nop_Impls.NopPut_OperatorImpl;
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.datastruct.DataProjectExp;
import cn.elvenia.jishulink.datastruct.DataRecruitmentInfo;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.DocPostRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.ForwardPostRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.JobRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.OutsourceRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.RecruitmentRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.ReplyPostBody;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.TrainingRequest;
import cn.elvenia.jishulink.datastruct.UtilPageInfo;
import cn.elvenia.jishulink.utils.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.msg.One2OneMsg.TYPE;
import vv.cc.tt.msg.One2OneMsgPulse;
import vv.cc.tt.msg.One2OneMsgPulseHandler;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.net.NetOperator;
import vv.cc.tt.trace.Trace;

/**
 * One instance serves every request kind below and carries no instance fields. The only shared
 * state is the One2OneMsgPulseHandler held by the superclass, and each call builds fresh path and
 * parameter collections that it hands to a new operator.
 */
public class CacheMiscs extends One2OneMsgPulse implements ICacheHandle
{
    /**
     * The pulser goes straight to One2OneMsgPulse. dispatch, inherited from it, is what both
     * report methods call, so an instance built with a different pulser delivers its messages
     * through that one.
     */
    public CacheMiscs(One2OneMsgPulseHandler pulser){ super(pulser); }
    
    @Override
    public void roundTripReport(long iConnTimeCost, int iRespCodeHttp, NetOperator who)
    {
        // The HTTP response code is turned into text by concatenating it with an empty string, so
        // 404 becomes "404". It travels as the payload of a CACHE_UPDATED_FAILED message, with the
        // reporting operator as who and this instance as sender.
        One2OneMsg msg = new One2OneMsg(TYPE.CACHE_UPDATED_FAILED, who, "" + iRespCodeHttp, this);
        dispatch(msg);
    }
    
    @Override
    public void handleResponse(long iConnTimeCost, String strResp, NetOperator who)
    {
        // The reply text is passed on unparsed as the payload of a CACHE_UPDATED_REACHEND message.
        // Turning it into objects is left to the receiver of that message.
        One2OneMsg msg = new One2OneMsg(TYPE.CACHE_UPDATED_REACHEND, who, strResp, this);
        dispatch(msg);
    }
    
    //--------------------------------------------------------------------------------------------------------------
    public static final class TechPointDetail {
        /**
         * Filled only by From, from one JSON object. The int and long fields stay 0 when their
         * keys are absent, because optInt and optLong fall back to 0. What a string field holds
         * for a missing key depends on Utils.optString.
         */
        public String tPointId; 
        public String name; 
        public int    memberCount;
        public String description;
        
        public String createrId;
        public String createrValue;
        
        public long   createdTime;
        public int    articleCount;
        public int    docCount;
        public int    qaCount;
        
        /**
         * Returns null only for null or empty input. Otherwise the instance exists before parsing
         * starts, so text that is not a JSON object still yields a TechPointDetail with default
         * fields, after the stack trace is printed.
         */
        public static TechPointDetail From(String strJson){
            TechPointDetail detail = null;
            if (null != strJson && strJson.length() > 0) {
                try {
                    // Creating the object ahead of new JSONObject is what makes malformed input
                    // return a default instance instead of null. Moving this creation below the
                    // parse would turn such input into null, which TechPointDetailListFromResponse
                    // then skips instead of adding.
                    detail = new TechPointDetail();
                    JSONObject jo = new JSONObject(strJson);
                    
                    // Each key is read on its own, so a missing key affects only its own field and
                    // never stops the later reads.
                    detail.tPointId = Utils.optString(jo, "tPointId");
                    detail.name = Utils.optString(jo, "name");
                    detail.description = Utils.optString(jo, "description");
                    // The creator is a nested object. optJSONObject returns null when the key is
                    // absent or holds a non-object value, and then createrId and createrValue keep
                    // their initial null.
                    JSONObject jcreater = jo.optJSONObject("creater");
                    if ( null != jcreater)
                    {
                        detail.createrId = Utils.optString(jcreater, "id");
                        detail.createrValue = Utils.optString(jcreater, "value");
                    }
                    // optLong and optInt return 0 for absent keys and also convert numeric
                    // strings, so "12" under memberCount gives 12 while "abc" gives 0.
                    detail.createdTime = jo.optLong("createdTime");
                    detail.memberCount = jo.optInt("memberCount");
                    detail.articleCount = jo.optInt("articleCount");
                    detail.docCount = jo.optInt("docCount");
                    detail.qaCount = jo.optInt("qaCount");
                } catch (JSONException e) {
                    // After the stack trace is printed, the object built so far is returned as is.
                    // If the constructor threw, that object holds only defaults.
                    e.printStackTrace();
                }
            }
            
            return detail;
        }
    }
    
    /**
     * Lighter view of a technology point for list entries. It keeps the member count as text and
     * adds an index, but has no creator, creation time or content counters.
     */
    public static final class TechPoint {
        public String tPointId;
        public String name;
        /**
         * Holds the memberCount value read as text through Utils.optString, unlike
         * TechPointDetail.memberCount, which is an int read with optInt.
         */
        public String count;
        public String description;
        
        /**
         * Taken from the index key with optInt, so it is 0 both when the key is absent and when
         * the server sends 0.
         */
        public int    index;
        
        /**
         * Same contract as TechPointDetail.From: null for null or empty text, a default instance
         * for text that is not a JSON object, and a filled instance otherwise.
         */
        public static TechPoint From(String strJson){
            TechPoint point = null;
            if (null != strJson && strJson.length() > 0) {
                try {
                    point = new TechPoint();
                    JSONObject jo = new JSONObject(strJson);
                    
                    point.tPointId = Utils.optString(jo, "tPointId");
                    point.name = Utils.optString(jo, "name");
                    point.count = Utils.optString(jo, "memberCount");
                    point.description = Utils.optString(jo, "description");
                    point.index = jo.optInt("index");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            return point;
        }
    }
    
    /**
     * Parses a JSON array whose elements are technology point objects, keeping the array order.
     * Null, empty or malformed input gives an empty list, never null.
     */
    public static List<TechPoint> TechPointListFromResponse(String strJson){
        // A CopyOnWriteArrayList lets readers iterate while another thread adds, at the cost of a
        // full copy on every add. The final size equals the array length minus the skipped
        // entries.
        CopyOnWriteArrayList<TechPoint> vec = new CopyOnWriteArrayList<TechPoint>();
        if ( null != strJson && strJson.length() > 0 )
        {
            try {
                // If the text is not a JSON array, the constructor throws before anything is
                // added, so the catch below leaves the list empty.
                JSONArray arr = new JSONArray(strJson);
                for (int i = 0; i < arr.length(); i++) {
                    // optString gives each element as text: an object element arrives as its JSON
                    // form and a string element as its own content. TechPoint.From then parses
                    // that text again.
                    String strV = arr.optString(i);
                    TechPoint t = TechPoint.From(strV);
                    // A null here means the element text was empty. The entry is logged and
                    // dropped, so the result can be shorter than the array.
                    if ( null != t ) vec.add(t);
                    else Trace.d("parse vacation error");
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
        
        return vec;
    }
    
    /**
     * Same walk as TechPointListFromResponse, but each element goes through TechPointDetail.From,
     * so entries also carry creator, creation time and the content counts. Null, empty or
     * non-array input gives an empty list.
     */
    public static List<TechPointDetail> TechPointDetailListFromResponse(String strJson){
        CopyOnWriteArrayList<TechPointDetail> vec = new CopyOnWriteArrayList<TechPointDetail>();
        if ( null != strJson && strJson.length() > 0 )
        {
            try {
                JSONArray arr = new JSONArray(strJson);
                for (int i = 0; i < arr.length(); i++) {
                    String strV = arr.optString(i);
                    TechPointDetail t = TechPointDetail.From(strV);
                    if ( null != t ) vec.add(t);
                    else Trace.d("parse vacation error");
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
        
        return vec;
    }
    
    //------------------------------------------------------------
    public NetOperator tpoint(String name, Object tag, IOne2OneMsgCallback cb){
        // The route is given as two list entries, "tpoint" and "fuzzy?".
        // searchTechPointWithKeyWord sends the same name key and spells the route as a single
        // entry.
        List<String> urls = new ArrayList<String>();
        urls.add("tpoint");
        urls.add("fuzzy?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        // The pattern used throughout: the operator receives this instance, the path list, the
        // parameter map, the caller's tag and callback. schedule() is called before returning, so
        // the caller gets back an operator on which schedule() has already run.
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, urls, params, tag, cb);
        op.schedule();
        return op;
    }
    
    //-----------------------------------------------------
    public NetOperator userSelfInfo(String userId, Object tag, IOne2OneMsgCallback cb){
        // The user id is concatenated into the path as given, so a null id puts the text "null"
        // into the path. No parameter map is passed.
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/description");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator useranswer(String userId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("answer/list/"+userId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Template for most single-field profile updates that follow. The path is
     * user/{ownerId}/update/{field}? and a one-entry map holds the new value, sent through
     * NopPut_OperatorImpl.
     */
    public NetOperator updateUserPhone(String ownerId ,String newPhone , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/telephone?");
        Map<String, String> params = new HashMap<String, String>();
        // HashMap accepts null values, so a null phone number is put into the map as is.
        params.put("telephone", newPhone);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Same shape as updateUserPhone, sending the new address under the email key.
     */
    public NetOperator updateUserEmai(String ownerId ,String newEmail , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/email?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", newEmail);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserUsername(String ownerId ,String newName , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/username?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", newName);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Both passwords go into one map under oldPassword and newPassword, so they travel in a single
     * request. HashMap does not keep insertion order, so nothing should rely on the old password
     * coming first.
     */
    public NetOperator updateUserPassword(String ownerId ,String oldPassword , String newPassword, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/password?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserRealname(String ownerId ,String realname , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/realname?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("realname", realname);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserAge(String ownerId ,int age , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/age?");
        Map<String, String> params = new HashMap<String, String>();
        // The int age is sent as decimal text, so 30 becomes "30". No range check is made here, so
        // 0 or a negative value goes out unchanged.
        params.put("age", String.valueOf(age));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserGender(String ownerId ,int sex , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/sex?");
        Map<String, String> params = new HashMap<String, String>();
        // Only the value 2 maps to "Female". Every other int, whether 0, 1 or 3, is sent as
        // "Male".
        params.put("sex", sex==2?"Female":"Male");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserCity(String ownerId ,String address , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/city?");
        Map<String, String> params = new HashMap<String, String>();
        // Whatever string is passed as address is sent under the city key.
        params.put("city", address);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserDisplayname(String ownerId ,int display_flag , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/namedisplay?");
        Map<String, String> params = new HashMap<String, String>();
        // The flag int is sent as decimal text under display_flag, so 1 becomes "1". The value is
        // not checked here.
        params.put("display_flag", String.valueOf(display_flag));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserIndustry(String ownerId ,ArrayList<String> upload , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/industry?");
        Map<String, String> params = new HashMap<String, String>();
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserDuty(String ownerId ,String duties , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/duties?");
        Map<String, String> params = new HashMap<String, String>();
        // The duties text is sent as one value. Unlike the list overload of
        // updateoutsourceCompany, several duties are not split into repeated pairs here.
        params.put("duties",duties);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserCompany(String ownerId ,String company , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/company?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("company", company);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator updateUserCompanyDisplayFlag(String ownerId ,int display_flag , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/company_display_status?");
        Map<String, String> params = new HashMap<String, String>();
        // Here the path segment and the parameter key differ. The value goes under showCompany,
        // not under display_flag as in updateUserDisplayname, and the int is sent as decimal text.
        params.put("showCompany", String.valueOf(display_flag));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Updates the profile's school field by the single-entry pattern. updateEduExpSchool changes
     * the school inside one education record instead.
     */
    public NetOperator updateUserSchool(String ownerId ,String school , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/school?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("school", school);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * Same single-field pattern with the major key. The per-record counterpart is
     * updateEduExpMajor.
     */
    public NetOperator updateUsermajor(String ownerId ,String major , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/major?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("major", major);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Same single-field pattern with the education key. updateEduExpEducation is the per-record
     * counterpart.
     */
    public NetOperator updateUserEducation(String ownerId ,String education , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/update/education?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("education", education);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Reads the user's technical points with no parameters. capabilities_all and getCapabilities
     * reach a different route, user/{id}/capabilities.
     */
    public NetOperator getAllUserTechpoints(String ownerId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/technicalpoints");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Same route as getCapabilities. This method passes null as the map, while getCapabilities
     * passes an empty HashMap.
     */
    public NetOperator capabilities_all(String ownerId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/capabilities");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * The capabilities are sent as repeated technicalPoint pairs rather than through a map. The
     * operator is built with a null map, and one BasicNameValuePair per list entry is appended to
     * its mList. For ["a","b"] the list holds technicalPoint=a, then technicalPoint=b.
     */
    public NetOperator addUserCapabilities(String ownerId ,ArrayList<String> techsPointId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/capability/add_with_name?");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        // The pairs are added before schedule() is called, and that order is kept. A null list
        // throws NullPointerException here, before anything is scheduled. An empty list schedules
        // a request with no pairs.
        for (String string : techsPointId) {
            op.mList.add(new BasicNameValuePair("technicalPoint", string));
        }
        op.schedule();
        return op;
    }
    
    /**
     * Removes one capability by its name, sent under technicalPoint. removeUserCapabilitiyId does
     * the same by id, under technicalPointId.
     */
    public NetOperator removeUserCapabilities(String ownerId, String technicalPoint, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/capability/remove_with_name?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("technicalPoint", technicalPoint);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator removeUserCapabilitiyId(String ownerId, String technicalPointId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+ownerId+"/capability/remove_with_id?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("technicalPointId", technicalPointId);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    
//*******************************************************************************************************    
    
    public NetOperator searchDistrictWithLevel(int level, String keyword, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("districtSearch/hints?");
        Map<String, String> params = new HashMap<String, String>();
        // The level int is sent as decimal text next to the keyword. The nation, province and city
        // hint methods below use separate routes instead of a level value.
        params.put("level", String.valueOf(level));
        params.put("keyword", keyword);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Nation, province and city hints differ only in the route. Each sends the keyword alone.
     */
    public NetOperator searchDistrictInNationWithKeyWords(String key , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("districtSearch/hintsOfNation?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", key);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchDistrictInProvinceWithKeyWord(String key , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("districtSearch/hintsOfProvince?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", key);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchDistrictInCityWithKeyWord(String key , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("districtSearch/hintsOfCity?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", key);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * matchName routes take the text under name, while hints routes take it under keyword. The
     * university, vocation, duty and major searches below follow the same split.
     */
    public NetOperator searchDistrictMatchWithName(String key , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("districtSearch/matchName?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", key);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchUniversityWithKeyWord(String key ,int showNum, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("educationSearch/hints?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", key);
        // showNum is sent as decimal text next to the keyword, so 10 goes out as "10". The
        // district hint calls carry no such count.
        params.put("showNum", String.valueOf(showNum));
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchUniversityMatchWithName(String key , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("educationSearch/matchName?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", key);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchVocationWithKeyWord(String key , int showNum, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("vocationSearch/hints?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", key);
        params.put("showNum", String.valueOf(showNum));
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchVocationMatchWithName(String key , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("vocationSearch/matchName?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", key);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchDutyWithKeyWord(String key ,int showNum, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("dutySearch/hints?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", key);
        params.put("showNum", String.valueOf(showNum));
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchDutyMatchWithName(String key , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("dutySearch/matchName?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", key);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    public NetOperator searchMajorWithKeyWord(String key ,int showNum, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("majorSearch/hints?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", key);
        params.put("showNum", String.valueOf(showNum));
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchMajorMatchWithName(String key , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("majorSearch/matchName?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", key);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator reportTerminalInfo(String userId , String version , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/report_terminal_info?");
        Map<String, String> params = new HashMap<String, String>();
        // terminalType is always the fixed text "ANDROID". Only the version varies between calls,
        // and the user id sits in the path.
        params.put("terminalType", "ANDROID");
        params.put("version", version);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator searchTechPointWithKeyWord(String key , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Same route and name key as tpoint(), here spelled as one path entry.
        apis.add("tpoint/fuzzy?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", key);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getDistrictOfLevel(String level , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("district/level?");
        Map<String, String> params = new HashMap<String, String>();
        // The level is passed through as text. searchDistrictWithLevel instead takes an int and
        // converts it.
        params.put("level", level);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getDistrictOfLevelFromCode(String code , String level , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Here the level becomes a path segment, and only the code travels in the map.
        apis.add("district/"+level+"/district?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getSubDistrictInCode(String code , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("district/listSubDistrict?");
        Map<String, String> params = new HashMap<String, String>();
        // The code argument is sent under the upperCode key.
        params.put("upperCode", code);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getAllUniversities(Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("education/allUniversityies");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * The university lookups take one value each: provinceCode here, universityId in
     * getUniversityWithId. getAllUniversities takes none.
     */
    public NetOperator getUniversitiesInProvince(String provinceCode, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("education/byLocationCode?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("provinceCode", provinceCode);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getUniversityWithId(String universityId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("education/byId?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("universityId", universityId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * The vocation, duty and major catalogs share one layout: an all route without parameters, a
     * group or level route, and an id route with the value under the id key. The company catalog
     * has only the all and id routes.
     */
    public NetOperator getAllVocation(Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("vocation/all");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getVocationWithGroupId(String groupId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("vocation/group?");
        Map<String, String> params = new HashMap<String, String>();
        // The group id goes under the group key, the same key getDutyWithGroupId uses.
        params.put("group", groupId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getVocationWithId(String id, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("vocation/id?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getAllDuty(Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("duty/all");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getDutyWithGroupId(String groupId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("duty/group?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("group", groupId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    public NetOperator getDutyWithId(String id, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("duty/id?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getAllMajor(Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("major/all");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getMajorWithLevelId(String levelId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("major/level?");
        Map<String, String> params = new HashMap<String, String>();
        // The level id goes under the level key, as getDistrictOfLevel does for districts.
        params.put("level", levelId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getMajorWithId(String id, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("major/id?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getAllCompany(Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("company/all");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getCompanyWithId(String id, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("company/id?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    //***************************工作经验******************************
    /**
     * 完善工作经验
     */
    public NetOperator addWorkExp(String useId, DataWorkExp workExpField, Object tag, IOne2OneMsgCallback cb){
        // A new work experience is posted as one JSON text. DataWorkExp.toJsonStr() is stored
        // under the marker key that the other JSON-body calls in this class also use, and the map
        // goes to NopPost_OperatorImpl.
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+useId+"/workexp/new");
        Map<String, String> params = new HashMap<String, String>();
        // workExpField must not be null, because toJsonStr() is called on it while the map is
        // built, before any operator exists.
        params.put("#^#jason_array#$#" ,workExpField.toJsonStr());
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 删除一条工作经验
     */
    public NetOperator delWorkExp(String workExpId, Object tag, IOne2OneMsgCallback cb){
        // Deletion needs only the record id in the path. The map stays empty here, while
        // delProjectExp passes null.
        List<String> apis = new ArrayList<String>();
        apis.add("workexp/"+workExpId+"/delete");
        Map<String, String> params = new HashMap<String, String>();
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新一条工作经验
     */
    public NetOperator updateWorkExp(String workExpId, DataWorkExp workExpField, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("workexp/"+workExpId+"/update");
        Map<String, String> params = new HashMap<String, String>();
        params.put("#^#jason_array#$#" ,workExpField.toJsonStr());
        // The whole record is replaced using the same JSON text as addWorkExp, but through
        // NopPutBody_OperatorImpl. The single-field updates below use NopPut_OperatorImpl with
        // plain key-value maps.
        NopPutBody_OperatorImpl op = new NopPutBody_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 获取用户所有的工作经验
     */
    public NetOperator userAllWorkExp(String userId, Object tag, IOne2OneMsgCallback cb){
        // Lists every work experience of the user. The per-record calls address a record by its
        // own id instead of the user id.
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/workexp/all");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新工作经验中的行业名称集合
     */
    public NetOperator updateWorkExpIndustry(String workExpId, ArrayList<String> industries, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("workexp/"+workExpId+"/update/industry");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新工作经验中的职位名称
     */
    public NetOperator updateWorkExpDuty(String workExpId, String newDuty, Object tag, IOne2OneMsgCallback cb){
        // Single-field updates of one work experience put the record id in the path and the new
        // value in a one-entry map. Unlike the user profile routes, these paths carry no trailing
        // question mark.
        List<String> apis = new ArrayList<String>();
        apis.add("workexp/"+workExpId+"/update/duty");
        Map<String, String> params = new HashMap<String, String>();
        params.put("duty", newDuty);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新工作经验中的公司名称
     */
    public NetOperator updateWorkExpCompany(String workExpId, String company, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("workexp/"+workExpId+"/update/company");
        Map<String, String> params = new HashMap<String, String>();
        params.put("company", company);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新工作经验中的公司是否显示标志
     */
    public NetOperator updateWorkExpShowCompany(String workExpId, boolean isShow, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("workexp/"+workExpId+"/update/company_display");
        Map<String, String> params = new HashMap<String, String>();
        // The boolean becomes the text "true" or "false" under companyDisplay, whereas
        // updateUserCompanyDisplayFlag sends an int.
        params.put("companyDisplay", isShow?"true":"false");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新工作经验中的入职日期
     */
    public NetOperator updateWorkExpEntryDate(String workExpId, long entryDate, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("workexp/"+workExpId+"/update/entrydate");
        Map<String, String> params = new HashMap<String, String>();
        // The long date is sent as decimal text, so 1500000000000 becomes "1500000000000". No unit
        // conversion happens here.
        params.put("entrydate", String.valueOf(entryDate));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新工作经验中的离职日期
     */
    public NetOperator updateWorkExpLeaveDate(String workExpId, long leaveDate, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("workexp/"+workExpId+"/update/leavedate");
        Map<String, String> params = new HashMap<String, String>();
        // Same as the entry date, but under leavedate. Nothing here ties it to the entry date, so
        // an earlier leave date is sent unchanged.
        params.put("leavedate", String.valueOf(leaveDate));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    //*****************教育经历*****************************
    /**
     * 添加一条教育经历
     */
    public NetOperator addEducation(String userId, DataEducationExp educationInfo, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/eduexp/new");
        // Unlike addWorkExp, the education record is sent as the flat map that
        // DataEducationExp.toHashmap() returns, not as one JSON text. A null educationInfo throws
        // before any operator is built.
        Map<String, String> params = educationInfo.toHashmap();
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 删除一条教育经历
     */
    public NetOperator delEducation(String eduExpId, Object tag, IOne2OneMsgCallback cb){
        // Deletes one education record by id. The empty map adds no parameters.
        List<String> apis = new ArrayList<String>();
        apis.add("eduexp/"+eduExpId+"/delete");
        Map<String, String> params = new HashMap<String, String>();
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新一条教育经历
     */
    public NetOperator updateEducation(String eduExpId, DataEducationExp educationInfo, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("eduexp/"+eduExpId+"/update");
        // Replaces the whole record from toHashmap() through NopPutBody_OperatorImpl.
        // updateWorkExp uses the same operator, but with a JSON text instead of a field map.
        NopPutBody_OperatorImpl op = new NopPutBody_OperatorImpl(this, apis, educationInfo.toHashmap(), tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 获取用户所有的教育经历
     */
    public NetOperator userAllEduExp(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/eduexp/all");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新教育经历中的学校名称
     */
    public NetOperator updateEduExpSchool(String eduExpId, String newSchool, Object tag, IOne2OneMsgCallback cb){
        // Per-record education updates put the record id in the path and one value in the map.
        // These three paths end with a question mark, while the two time updates below do not.
        List<String> apis = new ArrayList<String>();
        apis.add("eduexp/"+eduExpId+"/update/school?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("school", newSchool);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新教育经历中的专业名称
     */
    public NetOperator updateEduExpMajor(String eduExpId, String newMajor, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("eduexp/"+eduExpId+"/update/major?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("major", newMajor);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新教育经历中的学历名称
     */
    public NetOperator updateEduExpEducation(String eduExpId, String newEducation, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("eduexp/"+eduExpId+"/update/education?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("education", newEducation);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新教育经历中的入学时间
     */
    public NetOperator updateEduExpEntryTime(String eduExpId, long school_time, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("eduexp/"+eduExpId+"/update/school_time");
        Map<String, String> params = new HashMap<String, String>();
        // The key is schoolTime although the path segment is school_time. The long is sent as
        // decimal text.
        params.put("schoolTime", String.valueOf(school_time));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新教育经历中的毕业时间
     */
    public NetOperator updateEduExpLeaveTime(String eduExpId, long graduation_time, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("eduexp/"+eduExpId+"/update/graduation_time");
        Map<String, String> params = new HashMap<String, String>();
        // Sent under graduationTime, mirroring schoolTime. No ordering between the two times is
        // checked.
        params.put("graduationTime", String.valueOf(graduation_time));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    //****************项目经验*****************************

    /**
     * 添加一条项目经验
     */
    public NetOperator addProjectExp(String userId, DataProjectExp prjExpInfo, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/prjexp/new");
        // The project record goes out as the map that DataProjectExp.toHashMap() builds, posted
        // through NopPost_OperatorImpl like addEducation.
        Map<String, String> params = prjExpInfo.toHashMap();
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 获取用户所有的项目经验
     */
    public NetOperator userAllProjectExp(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/prjexp/all");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 删除一条项目经验
     */
    public NetOperator delProjectExp(String prjExpId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("prjexp/"+prjExpId+"/delete");
        // A null parameter map is passed here. The caller still gets the operator back after
        // schedule().
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新一条项目经验
     */
    public NetOperator updateProjectExp(String prjExpId, DataProjectExp prjExpInfo, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("prjexp/"+prjExpId+"/update");
        // Whole-record update from toHashMap() through NopPutBody_OperatorImpl, like
        // updateEducation.
        NopPutBody_OperatorImpl op = new NopPutBody_OperatorImpl(this, apis, prjExpInfo.toHashMap(), tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新项目经验中的入项时间
     */
    public NetOperator updateProjectExpEntryDate(String prjExpId, long newEntryDate, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("prjexp/"+prjExpId+"/update/start_time");
        Map<String, String> params = new HashMap<String, String>();
        // The start time goes under start_time, matching its path segment. The end time below uses
        // endTime for both, so each key follows the spelling of its own route.
        params.put("start_time", String.valueOf(newEntryDate));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新项目经验中的离职时间
     */
    public NetOperator updateProjectExpLeaveDate(String prjExpId, long newLeaveDate, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("prjexp/"+prjExpId+"/update/endTime");
        Map<String, String> params = new HashMap<String, String>();
        params.put("endTime", String.valueOf(newLeaveDate));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    //****************学术文献*****************************
    /**
     * 获取用户所有的学术文献
     */
    public NetOperator userAllLiterature(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Literature is read per user. Deleting one entry needs both the user id and the
        // literature id in the path.
        apis.add("user/"+userId+"/literatures");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 删除一条学术文献
     */
    public NetOperator delUserLiterature(String userId, String literatureId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/literature/"+literatureId+"/delete");
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     *   分享成功 
     */
    public NetOperator shareOk(String postid, String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The user id is written into the path as query text rather than through a parameter map,
        // so the operator gets it as part of the path. A null userId shows up as "null".
        apis.add("lottery/share/"+postid+ "?userId="+userId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 牛人关注
     * @param user1Id
     * @param user2Id
     * @param tag
     * @param cb
     * @return
     */
    public NetOperator userFollow(String user1Id, String user2Id, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The followed id is already in the path's query text and no map is passed.
        // NopPut_OperatorImpl carries the request.
        apis.add("user/"+user1Id+"/follow_user?followedUserId="+user2Id);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 不感兴趣
     * @return
     */
    public NetOperator usernotRecommed(String user1Id, String notRecommedId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The route carries the requesting user, a fixed 1 segment and the id to leave out of
        // recommendations, all as path text.
        apis.add("recommendService/notRecommed/"+user1Id+"/1/"+notRecommedId);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 们是不是已经想互关注
     */
    public NetOperator isFollowedwith(String user1Id, String user2Id, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Both ids sit in the path. The trailing question mark stays even though no parameters
        // follow.
        apis.add("user/"+user1Id+"/is_followed_with/"+user2Id+"?");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 收藏夹
     * @return
     */
    public NetOperator my_collection(String user1Id, int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Paging goes into the query text, so begin 0 and length 20 give "?begin=0&length=20". The
        // path starts with a slash before the user id, as written.
        apis.add("/"+user1Id+"/my_collection?begin="+begin+"&length="+length);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 推荐好友
     * @param user1Id
     * @param recommendId
     * @param tag
     * @param cb
     * @return
     */
    public NetOperator RecommendTo(String user1Id, String otherId, String recommendId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+user1Id+"/recommend/"+recommendId+"?");
        Map<String, String> params = new HashMap<String, String>();
        // otherId is sent as one recommendToUserIds value. For several recipients, RecommendMany
        // joins the ids with commas under the same key.
        params.put("recommendToUserIds", otherId);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 给全部人推荐
     * @param user1Id
     * @param isAll 0-不包括已注册用户，1-包括已注册用户
     * @param recommendId
     * @param tag
     * @param cb
     * @return
     */
    public NetOperator RecommendAll(String user1Id,String isAll , String recommendId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+user1Id+"/recommendAll/"+recommendId+"?");
        Map<String, String> params = new HashMap<String, String>();
        // isAll is passed through as text under range, without checking it against the values the
        // Javadoc lists.
        params.put("range", isAll);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 给一群人推荐
     * @param user1Id
     * @param isAll
     * @param array
     * @param recommendId
     * @param tag
     * @param cb
     * @return
     */
    public NetOperator RecommendMany(String user1Id,String isAll , List<String> array, String recommendId , Object tag, IOne2OneMsgCallback cb){
        // Uses the same route as RecommendTo, but also sends range and builds recommendToUserIds
        // from a list.
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+user1Id+"/recommend/"+recommendId+"?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("range", isAll);
        String r = "";
        // Ids are joined with commas and no trailing comma, so ["7","9","12"] gives "7,9,12" and a
        // one-element list gives just that id. A null or empty list leaves the value as the empty
        // string, which is still put into the map.
        if (array !=null && array.size()!=0) {
            for(int i = 0 ; i < array.size(); i++){
                // The last index is the only one not followed by a comma.
                if (i != (array.size())-1) {
                    r = r+ array.get(i)+",";
                }else{
                    r = r+ array.get(i);
                }
            }
        }
        params.put("recommendToUserIds", r);
        
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 用户牛人和偶像关注同事接口 type:1 表示关注 type - 2 表示 取消关注
     * 
     */
    public NetOperator userInterestService(String userId, String otherId, int type , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // type is written into the query as decimal text. Any int is passed unchanged, including
        // values other than the two the Javadoc names.
        apis.add("userInterestService/"+userId+"/interest?interestedId="+otherId+"&type="+type+"");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 用户屏蔽用户接口
     */
    public NetOperator shieldedUser(String userId, String otherId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Shield and unshield differ only in the route segment. Both carry the other user as
        // shieldedUserId inside the path.
        apis.add("userManageService/"+userId+"/shield?shieldedUserId="+otherId+"");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 不屏蔽接口
     */
    public NetOperator UnshieldedUser(String userId, String otherId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("userManageService/"+userId+"/unshield?shieldedUserId="+otherId+"");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 屏蔽列表接口
     */
    public NetOperator shield_list(String userId, Object tag, IOne2OneMsgCallback cb){
        // Reads the shield list with no parameters. black_list below reads another list under the
        // same service prefix.
        List<String> apis = new ArrayList<String>();
        apis.add("userManageService/"+userId+"/shield_list");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 屏蔽好友接口
     */
    public NetOperator defriend(String userId, String otherId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // defriend and undefriend mirror shield and unshield, with the other user under
        // defriendedUserId.
        apis.add("userManageService/"+userId+"/defriend?defriendedUserId="+otherId+"");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 取消屏蔽接口
     */
    public NetOperator undefriend(String userId, String otherId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("userManageService/"+userId+"/undefriend?defriendedUserId="+otherId+"");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 灰名单列表接口
     */
    public NetOperator black_list(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("userManageService/"+userId+"/black_list");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 可能认识的人接口
     */
    public NetOperator userManageServicepotential_friend(String userId,int begin,int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("userManageService/"+userId+"/potential_friend?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        // Paging values go in the map as decimal text, so begin 20 and length 10 become "20" and
        // "10". This lookup uses NopPut_OperatorImpl, while the recommendation lists below use
        // NopGet_OperatorImpl with the same two keys.
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }

    /**
     * 可能认识接口--有id 
     */
    public NetOperator userRecommendServiceOfUsers(String userId,int begin,int length, Object tag, IOne2OneMsgCallback cb){
        // Variant with an id: the user id is a path segment. recommendServiceUser below drops that
        // segment, and recommendServiceUserLogined repeats this exact route.
        List<String> apis = new ArrayList<String>();
        apis.add("recommendService/recentlyUser/"+userId+"?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 可能认识接口--无id 
     */
    public NetOperator recommendServiceUser(int begin,int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recommendService/recentlyUser?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 发现接口有ID接口
     */
    public NetOperator recommendServicepostLogined(String userId,int begin,int length, Object tag, IOne2OneMsgCallback cb){
        // Same with and without id split as the user recommendations. The id variant adds the user
        // id as a path segment, and the other sends only paging.
        List<String> apis = new ArrayList<String>();
        apis.add("recommendService/post/"+userId+"?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 发现接口无ID接口
     */
    public NetOperator recommendServicepost(int begin,int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recommendService/post?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 牛人榜接口
     */
    public NetOperator userCommonniuRenList(int begin,int length, Object tag, IOne2OneMsgCallback cb){
        // Sends paging only. The nine ranking lists further down take the same begin and length
        // pair.
        List<String> apis = new ArrayList<String>();
        apis.add("userCommon/niuRenList?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 发现话题
     */
    public NetOperator userCommontpList(int begin,int length, Object tag, IOne2OneMsgCallback cb){
        // tpoint/list, sticky_tpoints and community_navigation differ only in the route. Each
        // sends begin and length as text.
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/list?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 热门话题接口
     */
    public NetOperator stickyTpoints(int begin,int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/sticky_tpoints?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 社区导航接口
     */
    public NetOperator community_navigation(int begin,int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/community_navigation?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 搜索话题接口
     */
    public NetOperator tpoint_navigation(String userId,
            String parentId , String orderType, String searchKey, int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/navigation?");
        Map<String, String> params = new HashMap<String, String>();
        // userId and orderType are always put, even when null, since HashMap accepts null values.
        // parentId and searchKey are put only when non-null, so a null parent or key leaves the
        // parameter out rather than sending it empty.
        params.put("userId", userId);
        if (parentId != null) {
            params.put("parentId", parentId);
        }
        if (searchKey != null) {
            // The search text travels under the short key named key, not under searchKey.
            params.put("key", searchKey);
        }
        params.put("orderType", orderType);
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 圈子
     * @return
     */
    public NetOperator community_stat_data( Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("community/stat_data");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 推荐视频
     */
    public NetOperator topPosts(int begin, int length, String type, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("search/topPosts?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("postType", type);
        // orderBy is fixed to CREATED_ON and postType comes from the caller, so only the type and
        // the page window change between calls.
        params.put("orderBy", "CREATED_ON");
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 广播
     */
    public NetOperator broadcast(Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The label filter is part of the path text, and no parameter map is passed.
        apis.add("management/ad?label=broadcast");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    
    //---------------------排行榜---------------
    /**
     * 牛人榜接口
     */
    public NetOperator total_expert_score(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        // The nine ranking lists share one shape. Each uses a route under ranking/ for total, year
        // or month expert scores, fan counts or like counts, with begin and length as text.
        List<String> apis = new ArrayList<String>();
        apis.add("ranking/total_expert_score?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 牛人榜接口
     */
    public NetOperator year_expert_score(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("ranking/year_expert_score?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 牛人榜接口
     */
    public NetOperator month_expert_score(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("ranking/month_expert_score?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 本年粉丝榜
     */
    public NetOperator year_fans_count(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("ranking/year_fans_count?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 历史粉丝榜
     */
    public NetOperator total_fans_count(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("ranking/total_fans_count?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 月度粉丝榜
     */
    public NetOperator month_fans_count(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("ranking/month_fans_count?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 获赞最多牛人榜
     */
    public NetOperator year_like_count(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("ranking/year_like_count?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 获赞最多牛人榜
     */
    public NetOperator total_like_count(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("ranking/total_like_count?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 获赞最多牛人榜
     */
    public NetOperator month_like_count(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("ranking/month_like_count?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 获赞排名
     */
    public NetOperator like_count_ranking(String userId,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Unlike the ranking lists, this asks for one user's position. The user id is the last
        // path segment and no paging is sent.
        apis.add("ranking/like_count_ranking/"+userId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 我的动态
     */
    public NetOperator userfeeds(String best_user,int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The feed owner, best_user, is used only as a path segment. Paging goes through the map.
        apis.add("user/"+best_user+"/feeds?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 关注话题动态
     */
    public NetOperator userfeedsTpoint(String userId,int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Posts from the topics one user follows, paged like the other feeds.
        apis.add("user/"+userId+"/followed_tpoints_posts?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 全站动态
     */
    public NetOperator siteFeeds(int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The site-wide feed needs no user, only paging.
        apis.add("site/feeds?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 个人动态
     */
    public NetOperator userDynamics(String userId,int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/dynamics?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 访问他人数据接口
     * @param userId -被访问者
     * @param getId --请求者
     */
    public NetOperator visitOther(String userId, String getId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/description?");
        Map<String, String> params = new HashMap<String, String>();
        // The signed-in user's id wins: if JslApplicationLike.me().getUserId() is non-empty, it
        // becomes clientId and getId is ignored. Only when it is empty does getId go out. With a
        // session id "42", a getId of "7" is not sent; without a session, "7" is.
        params.put("clientId", !Strings.isEmpty(JslApplicationLike.me().getUserId())?JslApplicationLike.me().getUserId():getId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**发送反馈**/
    public NetOperator send_feedback(String useId, String title, String content, Object tag, IOne2OneMsgCallback cb){
        // Feedback is posted as two plain fields, subject and content, through
        // NopPost_OperatorImpl. The path is assembled from fixed pieces around the user id.
        List<String> apis = new ArrayList<String>();
        apis.add("user"+"/"+useId+"/"+"send_feedback");
        Map<String, String> params = new HashMap<String, String>();
        params.put("subject", title);
        params.put("content", content);
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
       
    }
    
    /**获取最新版本信息**/
    
    public NetOperator getLatestVersion(Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The type filter is part of the path text and the map is empty, yet the request goes
        // through NopPost_OperatorImpl.
        apis.add("app_version/check/latest_version"+"?type=0");
        Map<String, String> params = new HashMap<String, String>();
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    /**对比当前版本信息**/
    public NetOperator getCurrentVersion(String currentVersion,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The version to compare and type=0 are both in the path text. The map stays empty.
        apis.add("app_version/check"+"?versionId="+currentVersion+"&type=0");        
        Map<String, String> params = new HashMap<String, String>();
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**查询各类需求数量**/
    public NetOperator getThreeDemandCount(Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("search/all_content"); 
        Map<String, String> params = new HashMap<String, String>();
         // length is the only parameter and is fixed at "0". No keyword or type is sent.
         params.put("length", "0");
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Unlike the operator-based calls, this performs a form post itself and returns the reply
     * text, holding the caller until a worker thread stores a value. A 200 status returns the
     * body, while any other status or any exception returns the fixed failure text.
     */
    public String withdraw(final String amount,
                           final String type,
                           final String account,
                           final String name,
                           final String vcode,
                           String description){
        // A one-element array is the shared slot. The anonymous Runnable may only capture final
        // locals, so it writes into result[0] while the caller polls that element.
        final String[] result = new String[1];
        
        // The pairs are built on the calling thread before the worker starts. UrlEncodedFormEntity
        // encodes them in list order, so the form fields go out as amount, type, account, name,
        // vcode, description.
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("type",type));
        params.add(new BasicNameValuePair("account",account));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("vcode",vcode));
        params.add(new BasicNameValuePair("description", description));
        
        Runnable runnable = new Runnable() {
            
            @Override
            public void run() {
                // The URL is absolute and read from NetAddrManager when the worker runs. It takes
                // the user id from the signed-in session rather than from an argument.
                String path = NetAddrManager.Instance().getServerPath() + "/wallet/"+JslApplicationLike.me().getUserId()+"/withdraw";
                HttpPost post = new HttpPost(path);
                // A fresh DefaultHttpClient is made per call. The finally block shuts its
                // connection manager down on every path: success, error status or exception.
                HttpClient client = new DefaultHttpClient();
                HttpResponse response;
                String response1;
                try {
                    // Fields are URL-encoded as UTF-8, so non-ASCII names or descriptions keep
                    // their characters in the form body.
                    post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    response = client.execute(post);
                    // Only exactly 200 counts as success. 201 or any other code takes the failure
                    // branch.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        response1 = EntityUtils.toString(response.getEntity());
                        result[0] = response1;
                        System.out.println("result:"+response1);
                    }else{
                        // The body of a failed reply is consumed before the client shuts down. A
                        // reply without an entity skips this step.
                        if (response.getEntity() != null) {
                            response.getEntity().consumeContent();
                        }
                        // An error status and an exception end in this same text, so the caller
                        // sees no difference between them.
                        result[0] = "请求失败";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // without a result the caller below would wait forever
                    result[0] = "请求失败";
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        };
        
        // A plain Thread is started per call, not a pooled one. It ends when run() returns.
        Thread thread = new Thread(runnable);
        thread.start();
        
        // block until the worker thread has produced a result
        while (result[0] == null) {
            try {
                // Polling every 500 ms means the caller may return up to half a second after the
                // worker has stored its result. An interrupt is swallowed and polling goes on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                
            }
        }
        
        
        return result[0];
    }
    
    
    /**技术点下面的用户列表**/
    public NetOperator getUsersByTecId(String tpointId,int begin ,int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The technology point id is a path segment, and paging goes through the map.
        apis.add("userCommon/getUsersBytpId/"+tpointId+"?");
        Map<String, String> params = new HashMap<String, String>();
         params.put("begin", begin+"");
         params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    //联系人关注
    public NetOperator getUsersByuserId(String userId ,String tPointId, int begin ,int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/tpoint_users/"+userId+"?");
        Map<String, String> params = new HashMap<String, String>();
        // tPointId is concatenated with an empty string, so null becomes the text "null" rather
        // than being left out.
        params.put("tPointId", tPointId+"");
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    /**根据名字查找用户的id**/
    public NetOperator getUserIdByName(String userName , String clientId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/user_id_with_name?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("realname", userName);
        // A null or empty clientId becomes "" through TextUtils.isEmpty, so requestUserId is
        // always present in the map.
        params.put("requestUserId", TextUtils.isEmpty(clientId)?"":clientId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 相似度聚合接口
     * 参数
     * userid-被访问者id
     */
    public NetOperator getSimilarAggregation(String userid,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The visited user's id is the last path segment. The empty map sends nothing extra.
        apis.add("user/similar_tpoint_stat_all/"+userid);
        Map<String, String> params = new HashMap<String, String>();
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    public NetOperator getpeercount(String userid,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userid+"/peer_count");
        Map<String, String> params = new HashMap<String, String>();
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator getmembers(String userid,String selfId,int begin, int length,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userid+"/members?");
        Map<String, String> params = new HashMap<String, String>();
        // A null or empty selfId gives ""; otherwise selfId itself is sent, and the trailing +""
        // changes nothing. The paging values join it, and the list goes through
        // NopPut_OperatorImpl.
        params.put("userId", TextUtils.isEmpty(selfId)?"":selfId+"");
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 获取用户关注的话题接口
     * 参数: userid :某个用户的用户id
     */
    public NetOperator getFollowedTpoints(String userId ,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Followed topics per user, with an empty map.
        apis.add("user/"+userId+"/followed_tpoints");
        Map<String, String> params = new HashMap<String, String>();
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 获取用户技术点
     * 参数: userid :某个用户的用户id
     */
    public NetOperator getCapabilities(String userId ,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/capabilities");
        Map<String, String> params = new HashMap<String, String>();
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 技术点内容聚合接口
     * 参数: 
     * tpointId - 技术点id
     */
    public NetOperator contentPosterities(String tpointId ,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Content aggregation for one topic, with the id in the path.
        apis.add("tpoint/"+tpointId+"/content_posterities");
        Map<String, String> params = new HashMap<String, String>();
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 	技术点文章内容聚合接口（问答、文章） 参数
     */
    public NetOperator getPostById(String tpointId , int begin, int length, Object tag, IOne2OneMsgCallback cb){
        // Same route as getPostByIdForCheck. That variant adds postType and rankBy, while this one
        // sends only the id and the page window.
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/post_list/id?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tPointId", tpointId);
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 	技术点文章内容聚合接口（问答、文章）
     */
    public NetOperator getPostByIdForCheck(String tpointId ,String postType, String rankBy, int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/post_list/id?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tPointId", tpointId);
        params.put("postType", postType);
        // postType and rankBy are put even when null, since HashMap accepts null values.
        params.put("rankBy", rankBy);
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 	技术点文章内容聚合接口（文章左边小图文）
     * 参数: 
     */
    public NetOperator getPostByName(String tpointName , int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Name-based twin of getPostById: the topic name goes under tPointName instead of the id
        // under tPointId.
        apis.add("tpoint/post_list/name?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tPointName", tpointName);
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 	技术点文章内容聚合接口（文章左边小图文）
     */
    public NetOperator getPostByNameForCheck(String tpointName ,String postType, String rankBy, int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/post_list/name?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tPointName", tpointName);
        params.put("postType", postType);
        params.put("rankBy", rankBy);
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 	技术点信息接口（问答、文章） 参数
     */
    public NetOperator getCounterById(String tpointId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Counters are looked up by id here and by name in getCounterByName, each through its own
        // route.
        apis.add("tpoint/counter/id?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tPointId", tpointId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 	技术点信息接口（问答、文章） 参数
     */
    public NetOperator getCounterByName(String tpointName , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/counter/name?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tPointName", tpointName);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 关注接口
     * 参数: 
     * userid 是登陆用户的userid
     * tpointid 是话题id
     */
    public NetOperator followtPoint(String userid , String tpointid, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Following a topic goes through NopGet_OperatorImpl, with both ids in the path and an
        // empty map. unfollowtPoint differs only in the route segment.
        apis.add("user/"+userid+"/follow_t_point/"+tpointid);
        Map<String, String> params = new HashMap<String, String>();
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 取消关注接口
     * 参数: 
     * userid 是登陆用户的userid
     * tpointid 是话题id
     */
    public NetOperator unfollowtPoint(String userid , String tpointid, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userid+"/unfollow_t_point/"+tpointid);
        Map<String, String> params = new HashMap<String, String>();
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 如果关注那么返回true，根据id
     * @param userid 是登陆用户的userid
     * @param tpointid 是话题id
     */
    public NetOperator isFollowingById(String userid , String tpointid, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The id check puts the topic id in the path, while isFollowingByName sends the name under
        // tPointName. The two routes differ by the literal name segment.
        apis.add("user/"+userid+"/is_following/"+tpointid);
        Map<String, String> params = new HashMap<String, String>();
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 如果关注那么返回true，根据name
     * @param userid 是登陆用户的userid
     * @param tpointName 是话题名字
     */
    public NetOperator isFollowingByName(String userid , String tpointName, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userid+"/is_following/name?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tPointName", tpointName);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 技术点文章内容聚合接口（文章右边人）
     */
    public NetOperator getLatestById(String tpointid, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/latest_user_list/id?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tPointId", tpointid);
        // The page window is fixed at begin "0" and length "20", so every call asks for the same
        // window. getLatestByName does the same.
        params.put("begin", "0");
        params.put("length", "20");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 技术点文章内容聚合接口（文章右边人）
     */
    public NetOperator getLatestByName(String tpointname, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("tpoint/latest_user_list/name?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tPointName", tpointname);
        params.put("begin", "0");
        params.put("length", "20");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 三方一键登录
     */
    public NetOperator user3rdAuthenticate(SNSTYPE type,String token , String openId  , Object tag, IOne2OneMsgCallback cb){
        // Builds the route from the login type: each SNSTYPE constant appends its own segment, and
        // token and openid go in the map.
        List<String> apis = new ArrayList<String>();
        String url = "user/3rd/authenticate";
        // Switching on a null type throws NullPointerException before any request is built. A
        // constant with no case would fall to default and leave the route without a platform
        // segment.
        switch (type) {
        case QQ:
            url += "/qq";
            break;
        case SINA:
            url += "/weibo";
            break;
        case WEIXIN:
            url += "/wechat";
            break;
        default:
            break;
        }
        // The question mark is appended after the platform segment, so it always ends the path.
        apis.add(url+"?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("openid", openId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 三方找到用户不存在手机号
     */
    public NetOperator user3rdAuthenticateNoPhone(SNSTYPE type,String token , String openId  , Object tag, IOne2OneMsgCallback cb){
        // Same switch as user3rdAuthenticate, but each constant maps to its _directly segment.
        // token and openid are sent the same way.
        List<String> apis = new ArrayList<String>();
        String url = "user/3rd/authenticate";
        switch (type) {
        case QQ:
            url += "/qq_directly";
            break;
        case SINA:
            url += "/weibo_directly";
            break;
        case WEIXIN:
            url += "/wechat_directly";
            break;
        default:
            break;
        }
        apis.add(url+"?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("openid", openId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 三方用户绑定状态
     */
    public NetOperator user3rdbindstatus(SNSTYPE type ,String userid  , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Here the user id sits before the platform segment, and no question mark or map follows.
        String url = "user/3rd/bind_status/"+userid;
        switch (type) {
        case QQ:
            url += "/qq";
            break;
        case SINA:
            url += "/weibo";
            break;
        case WEIXIN:
            url += "/wechat";
            break;
        default:
            break;
        }
        apis.add(url);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 三方直接注册
     * @param nickname 昵称
     * @param type 注册类型
     * @param telephone 手机号
     * @param password 密码
     * @param verificationCode 验证码
     * @param token 
     * @param openId 
     * @param device 设备号
     * 
     */
    public NetOperator user3rdregister(String nickname, SNSTYPE type, String telephone,
            String password, String verificationCode, String token,
            String openId, String device, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        String url = "user/3rd/register";
        switch (type) {
            case QQ:
                url += "/qq";
                break;
            case SINA:
                url += "/weibo";
                break;
            case WEIXIN:
                url += "/wechat";
                break;
            default:
                break;
        }
        apis.add(url);
        // The registration fields are packed into one JSON object through Utils.putJsonStringVal,
        // then posted as a single text under the marker key.
        JSONObject json = new JSONObject();
        String s = "";
        try {
            Utils.putJsonStringVal(json, "nickname", nickname);
            Utils.putJsonStringVal(json, "telephone", telephone);
            Utils.putJsonStringVal(json, "password", password);
            Utils.putJsonStringVal(json, "verificationCode", verificationCode);
            Utils.putJsonStringVal(json, "token", token);
            Utils.putJsonStringVal(json, "openid", openId);
            Utils.putJsonStringVal(json, "device", device);
            // If any put throws, the catch leaves s as "", so the request still goes out, carrying
            // an empty text instead of the JSON.
            s = json.toString();
        } catch (Exception e) {
            
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("#^#jason_array#$#", s);
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 三方直接注册
     * @param nickname 昵称
     * @param type 注册类型
     * @param telephone 手机号
     * @param password 密码
     * @param verificationCode 验证码
     * @param inviteUserId 邀请者id -号召同事传这个数据
     * @param token 
     * @param openId 
     * @param device 设备号
     * 
     */
    public NetOperator user3rdregisterWithInviteCode(String nickname, SNSTYPE type, String telephone,
            String password, String verificationCode, String token,
            String openId, String device,int inviteUserId, Object tag, IOne2OneMsgCallback cb){
        // Same as user3rdregister except for the extra inviteUserId field.
        List<String> apis = new ArrayList<String>();
        String url = "user/3rd/register";
        switch (type) {
            case QQ:
                url += "/qq";
                break;
            case SINA:
                url += "/weibo";
                break;
            case WEIXIN:
                url += "/wechat";
                break;
            default:
                break;
        }
        apis.add(url);
        JSONObject json = new JSONObject();
        String s = "";
        try {
            Utils.putJsonStringVal(json, "nickname", nickname);
            Utils.putJsonStringVal(json, "telephone", telephone);
            Utils.putJsonStringVal(json, "password", password);
            Utils.putJsonStringVal(json, "verificationCode", verificationCode);
            Utils.putJsonStringVal(json, "token", token);
            Utils.putJsonStringVal(json, "openid", openId);
            Utils.putJsonStringVal(json, "device", device);
            // inviteUserId is put as a JSON number, not as text, unlike the other fields here,
            // which all go through Utils.putJsonStringVal.
            json.put("inviteUserId", inviteUserId);
            s = json.toString();
        } catch (Exception e) {
            
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("#^#jason_array#$#", s);
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**三方绑定平台和手机号**/
    public NetOperator user3rdbind(SNSTYPE type, String telephone, String checkPassword, String token,
            String openId, String device, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        String url = "user/3rd/bind";
        switch (type) {
            case QQ:
                url += "/qq";
                break;
            case SINA:
                url += "/weibo";
                break;
            case WEIXIN:
                url += "/wechat";
                break;
            default:
                break;
        }
        apis.add(url);
        // The bind body has no nickname or verification code, and sends checkPassword instead of
        // password.
        String s = "";
        JSONObject json = new JSONObject();
        try {
            Utils.putJsonStringVal(json, "telephone", telephone);
            Utils.putJsonStringVal(json, "checkPassword", checkPassword);
            Utils.putJsonStringVal(json, "token", token);
            Utils.putJsonStringVal(json, "openid", openId);
            Utils.putJsonStringVal(json, "device", device);
            s = json.toString();
        } catch (Exception e) {
         
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("#^#jason_array#$#", s);
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * tab3粉丝
     */
    public NetOperator userfollowers(String userid,String clientId, int begin , int length,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userid+"/follows_list?");
        Map<String, String> params = new HashMap<String, String>();
        // clientId goes under visitUserId as given, so a null clientId puts a null value into the
        // map.
        params.put("visitUserId", clientId);
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 个人中心
     */
    public NetOperator userfollowers(String userid, int begin , int length,Object tag, IOne2OneMsgCallback cb){
        // Overload without a visitor: it reads the followers route, not follows_list, and sends
        // only paging.
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userid+"/followers?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * tab3关注
     */
    public NetOperator userfans(String userid, String clientId,int begin , int length,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userid+"/fans_list?");
        Map<String, String> params = new HashMap<String, String>();
        // Here clientId is concatenated with an empty string, so null becomes the text "null",
        // unlike userfollowers, where null stays null.
        params.put("visitUserId", ""+clientId);
        params.put("begin", ""+begin);
        params.put("length", ""+length);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 搜索关注和粉丝列表
     */
    public NetOperator searchforUserfansOrfollower(String userId,String doType,String name ,int begin,int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // doType becomes a path segment and name a parameter, next to the page window.
        apis.add("userCommon/followList/"+userId+"/"+doType+"?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * @我的
     */
    public NetOperator at_users(String userid, int begin , int length,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userid+"/at_users?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 可能认识的人
     */
    public NetOperator check_follows_by_telephone(String userid, String[] tels,Object tag, IOne2OneMsgCallback cb){
        // The phone numbers are packed into a JSON array of strings and posted as one text under
        // the marker key, so {"a","b"} becomes the text ["a","b"].
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userid+"/check_follows_by_telephone");
        String result = "";
        JSONArray arr = new JSONArray();
        try {
            // A null array throws inside the try, so the catch leaves result as "" and the request
            // still goes out with an empty text.
            for (String s : tels) {
                arr.put(s);
            }
            result = arr.toString();
        } catch (Exception e) {
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("#^#jason_array#$#", result);
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 附近的人
     * @param userId
     */
    public NetOperator userNearbyUsersSimple(String userId, String latitude,String longitude,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Latitude and longitude arrive as text and are sent unchanged.
        apis.add("user/"+userId+"/nearby/users_simple?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 上传地理位置
     */
    public NetOperator updatefootprint(String userid, String latitude,String longitude,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Sends the same coordinate pair as userNearbyUsersSimple, through NopGet_OperatorImpl.
        // The path starts with a slash before the user id, as written.
        apis.add("/"+userid+"/update/footprint?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 到圈的时候的接口
     * 等同于发现页接口（有id）
     */
    public NetOperator recommendServiceUserLogined(String userid, int begin , int length,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Same route and parameters as userRecommendServiceOfUsers.
        apis.add("recommendService/recentlyUser/"+userid+"?");
        Map<String, String> params = new HashMap<String, String>();
        params.put("begin", begin+"");
        params.put("length", length+"");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 发布需求，必须登陆
     */
    public MultipartRequest Publish(
            Context context,
            MultipartRequestListener listener,
            List<BasicNameValuePair> params, //Value2NVList
            List<String> attachmentPaths,
            List<String> attachmentNames){
        // Multipart uploads do not use the operators. The URL is absolute, built from
        // NetAddrManager's server path at call time, and the fields arrive already as a
        // BasicNameValuePair list.
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/requirement/publish";
        // The argument order is context, listener, URL, body list, pair list, attachment paths,
        // attachment names. This call passes no body list and the caller's pairs as they are.
        return new MultipartRequest(
                context,
                listener,
                strUrl, 
                null,
                params,
                attachmentPaths,
                attachmentNames);
    }
    
    /**
     * 发布动态 ，转发
     */
    public MultipartRequest postPublish(
            Context context,
            MultipartRequestListener listener,
            List<BasicNameValuePair> params, //Value2NVList
            List<String> attachmentPaths,
            List<String> attachmentNames){
        // Same as Publish, but to post/publish. The pairs are again passed through untouched.
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/post/publish";
        return new MultipartRequest(
                context,
                listener,
                strUrl, 
                null,
                params,
                attachmentPaths,
                attachmentNames);
    }
    
    /**
     * 转发
     */
    public MultipartRequest postForward(
            Context context,
            MultipartRequestListener listener,
            ForwardPostRequest fields, //Value2NVList
            List<String> attachmentPaths,
            List<String> attachmentNames){
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/post/forward";
        // ForwardPostRequest is flattened by Value2NVList() into the pair slot, so a null fields
        // throws NullPointerException before any request exists.
        return new MultipartRequest(
                context,
                listener,
                strUrl, 
                null,
            fields.Value2NVList(),
            attachmentPaths,
            attachmentNames);
    }
    
    /**
     * 发布文章
     */
    public MultipartRequest docPublish(
            Context context,
            MultipartRequestListener listener,
            DocPostRequest fields,
            List<String> attachmentPaths,
            List<String> attachmentNames){
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/doc/publish";
        // DocPostRequest goes into the body-list slot as a MultipartPostBody, and the pair slot is
        // null. The one-element list is the only body.
        List<MultipartPostBody> bodies = new ArrayList<MultipartPostBody>();
        bodies.add(fields);
        return new MultipartRequest(
                context,
                listener,
                strUrl, 
                bodies,
                null,
                attachmentPaths,
                attachmentNames);
    }
    
    /**
     * 回复内容
     */
    public MultipartRequest postReply(
            Context context,
            MultipartRequestListener listener,
            ReplyPostBody fields,
            List<String> attachmentPaths,
            List<String> attachmentNames){
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/reply";
        // ReplyPostBody is flattened to pairs, like ForwardPostRequest, rather than sent as a body
        // object.
        return new MultipartRequest(
                context,
                listener,
                strUrl, 
                null,
                fields.Value2NVList(),
                attachmentPaths,
                attachmentNames);
    }
    
    /**
     * 用户的问答文章
     */
    public NetOperator userPostList(String uid ,UtilPageInfo pageInfo , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Paging is written into the path from pageInfo as is: pageIndex becomes begin and
        // pageSize becomes length, so 2 and 10 give begin=2&length=10. A null pageInfo throws
        // before the operator is built.
        apis.add("user/"+uid+"/post_list?begin="+pageInfo.pageIndex+"&length="+pageInfo.pageSize);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 用户的 文档
     */
    public NetOperator userDocList(String uid ,UtilPageInfo pageInfo , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Same paging rule as userPostList, on the doc_list route.
        apis.add("user/"+uid+"/doc_list?begin="+pageInfo.pageIndex+"&length="+pageInfo.pageSize);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 帖子或回复列表
     */
    public NetOperator postDetail(String postId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("post/"+postId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 视频详情
     * @param postId
     * @param tag
     * @param cb
     * @return
     */
    public NetOperator videoDetail(String postId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // viewUserId is the signed-in id, or the empty string when none is set, so the query
        // always contains the key.
        apis.add("video/info"+"?postId="+postId+"&viewUserId="+(Strings.isEmpty(JslApplicationLike.me().getUserId()) ? "": JslApplicationLike.me().getUserId()));
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 视频地址签名
     * @param postid
     * @param Path
     * @param userid
     * @param client
     * @param tag
     * @param cb
     * @return
     */
    public NetOperator videoSignedUrl(String postid ,String Path, String userid ,  String client, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // All four values are written into the query text in the order postId, client, videoKey,
        // userId. The Path argument fills videoKey as given.
        apis.add("video/signedUrl"+"?postId="+postid+"&client="+client+"&videoKey="+Path+"&userId="+userid);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * 其它内容
     * v1/postCommon/otherContent/{userId}/{postId}/{visitPostType}?begin={begin}&length={length}
     */
    public NetOperator otherContent(String postId , Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The route uses the signed-in user id, the post id and a fixed 10 segment, with a fixed
        // window of begin 0 and length 4.
        apis.add("postCommon/otherContent/"+ JslApplicationLike.me().getUserId() + "/" + postId + "/10"+"?begin=0&length=4");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    //-------------------视频评论-------------------------------
    public NetOperator videoReply(String postId,int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Same route and paging as postReplyList; only the method name differs.
        apis.add("post/"+postId+"/reply_list?begin="+begin+"&length="+length);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 下载附件
     * @param attId 附件id
     * @param tag
     * @param cb
     * @return
     */
    public NetOperator downloadBy(String attId,  Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The downloading user is always the signed-in one, read at call time. No argument can
        // override it.
        apis.add("attachment/"+attId+"/downloadBy/"+JslApplicationLike.me().getUserId());
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 回复列表
     */
    public NetOperator postReplyList(String postId,int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("post/"+postId+"/reply_list?begin="+begin+"&length="+length);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 转发列表
     */
    public NetOperator postforward_list(String postId,int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("post/"+postId+"/forward_list?begin="+begin+"&length="+length);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 赞列表
     */
    public NetOperator postlike_avatar_list(String postId,int begin, int length, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The like and forward lists follow the reply list's shape: post id in the path, paging in
        // the query text.
        apis.add("post/"+postId+"/like_avatar_list?begin="+begin+"&length="+length);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 赞
     */
    public NetOperator postLike(String my, String postId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The liking user is the last path segment. postUnLike and postIsLiked reuse the same
        // shape and operator.
        apis.add("post/"+postId+"/liked/"+my);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 取消赞
     */
    public NetOperator postUnLike(String my, String postId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("post/"+postId+"/unliked/"+my);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 是否已赞
     */
    public NetOperator postIsLiked(String my, String postId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("post/"+postId+"/is_liked_by/"+my);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 删除回帖或者发帖
     */
    public NetOperator deletePost(String selfPostId, String operatorId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // operatorId goes into the query text. The deletion uses NopDelete_OperatorImpl with no
        // map.
        apis.add("post/"+selfPostId+"?operatorId="+operatorId);
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 发布招聘
     */
    public NetOperator recruitmentPublish(RecruitmentRequest fields, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recruitment"+"/publish");
        Map<String, String> params = new HashMap<String, String>();
        // The recruitment fields are serialised by Value2JasonString() and posted as one text
        // under the marker key, the same way trainingPublish, outsourcePublish and jobPublish do.
        params.put("#^#jason_array#$#", fields.Value2JasonString());
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    
    /**
     * /v1/recruitment/{recruitemntId}/update
     *更新招聘信息
     */
    public NetOperator updateRecruitment(String recruitmentId, DataRecruitmentInfo fields, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recruitment/"+recruitmentId+"/update");
        // Whole-record update from DataRecruitmentInfo.toHashMap() through
        // NopPutBody_OperatorImpl. The single-field recruitment updates below use
        // NopPut_OperatorImpl.
        NopPutBody_OperatorImpl op = new NopPutBody_OperatorImpl(this, apis,fields.toHashMap(), tag, cb);
        op.schedule();
        return op;
        
    }
    
    /**
     * 更新职位
     */
    public NetOperator updateRecruitmentDuty(String recruitmentId, String duty, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recruitment/"+recruitmentId+"/update/duty");
        Map<String, String> params = new HashMap<String, String>();
        params.put("duty", duty);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新城市
     */
    public NetOperator updateRecruitmentCity(String recruitmentId,String city, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recruitment/"+recruitmentId+"/update/city");
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    /**
     * 更新公司
     */
    public NetOperator updateRecruitmentCompany(String recruitmentId, String company, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recruitment/"+recruitmentId+"/update/company");
        Map<String, String> params = new HashMap<String, String>();
        params.put("company", company);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新联系方式
     */
    public NetOperator updateRecruitmentContact(String recruitmentId, String desc, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recruitment/"+recruitmentId+"/update/contact");
        Map<String, String> params = new HashMap<String, String>();
        // The parameter is named desc, but its text is sent under contact.
        params.put("contact", desc);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新描述
     */
    public NetOperator updateRecruitmentDesc(String recruitmentId, String desc, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recruitment/"+recruitmentId+"/update/description");
        Map<String, String> params = new HashMap<String, String>();
        params.put("description", desc);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * /v1/recruitment/{recruitemntId/delete?operatorId={operatorId}
     *删除招聘信息
     */
    public NetOperator deleteRecruitment(String recruitmentId, String operatorId,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The deletion carries operatorId in the query text, like deletePost, deleteTraining and
        // deleteoutsource.
        apis.add("recruitment/"+recruitmentId+"/delete"+"?operatorId="+operatorId);
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * /v1/recruitment/{recruitemntId
     *招聘详细信息
     */
    public NetOperator recruitmentDetail(String recruitmentId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The detail, contact and per-user list reads take their ids only from the path.
        apis.add("recruitment/"+recruitmentId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * /v1/user/{userId/recruitment_list/{recruitemntId}
     *用户全部招聘列表
     */
    public NetOperator userRecruitmentList(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/recruitment_list");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     *获取招聘信息的联系人
     */
    public NetOperator recruitmentContact(String recruitmentId,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("recruitment/"+recruitmentId+"/contact");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    //*****************培训****************************
    /**
     * 发布培训
     */
    public NetOperator trainingPublish(TrainingRequest fields, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("training"+"/publish");
        Map<String, String> params = new HashMap<String, String>();
        params.put("#^#jason_array#$#", fields.Value2JasonString());
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     *更新培训信息
     */
    public MultipartRequest updateTraining(
            Context context,
            MultipartRequestListener listener,
            String trainingId,
            TrainingRequest fields
           ){
        // Training updates are sent as multipart. The TrainingRequest is the only body, and no
        // pairs, attachments or names are given.
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/training/"+trainingId+"/publish";
        List<MultipartPostBody> bodies = new ArrayList<MultipartPostBody>();
        bodies.add(fields);
        return new MultipartRequest(
                context,
                listener,
                strUrl, 
                bodies,null,null,null);
    }
    
    
    /**
     * 更新培训地址
     */
    public NetOperator updateTrainingAddress(String recruitmentId, String desc, Object tag, IOne2OneMsgCallback cb){
        // The id argument, named recruitmentId as it stands, fills the training segment of the
        // path.
        List<String> apis = new ArrayList<String>();
        apis.add("training/"+recruitmentId+"/publish/address");
        Map<String, String> params = new HashMap<String, String>();
        params.put("address", desc);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新公司
     */
    public NetOperator updateTrainCompany(String recruitmentId, String company, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("training/"+recruitmentId+"/publish/company");
        Map<String, String> params = new HashMap<String, String>();
        params.put("company", company);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新培训主题
     */
    public NetOperator updateTrainLesson(String recruitmentId, String company, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("training/"+recruitmentId+"/publish/lesson");
        Map<String, String> params = new HashMap<String, String>();
        params.put("lesson", company);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新培训时间
     */
    public NetOperator updateTrainTime(String recruitmentId, long time, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("training/"+recruitmentId+"/publish/training_time");
        Map<String, String> params = new HashMap<String, String>();
        // The key keeps the mixed spelling training_Time, and the long is sent as decimal text.
        params.put("training_Time", String.valueOf(time));
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新联系人
     */
    public NetOperator updateTrainContact(String recruitmentId, String contact, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("training/"+recruitmentId+"/publish/contact");
        Map<String, String> params = new HashMap<String, String>();
        params.put("contact", contact);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新描述
     */
    public NetOperator updateTrainContactDescription(String recruitmentId, String desc, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("training/"+recruitmentId+"/publish/description");
        Map<String, String> params = new HashMap<String, String>();
        params.put("description", desc);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    /**
     * /v1/training/{trainingId/delete?operatorId={operatorId}
     *删除培训信息
     */
    public NetOperator deleteTraining(String trainingId, String operatorId,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // operatorId goes into the query text, as in the other deletions.
        apis.add("training/"+trainingId+"/delete"+"?operatorId="+operatorId);
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * /v1/training/{trainingId
     *培训详细信息
     */
    public NetOperator trainingDetail(String trainingId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("training/"+trainingId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * /v1/user/{userId/training_list/{trainingId}
     *用户全部培训列表
     */
    public NetOperator userTrainingList(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/training_list");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     *获取培训信息的联系人
     */
    public NetOperator trainingContact(String trainingId,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("training/"+trainingId+"/contact");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    //***********************外包******************************8
    /**
     * 发布外包
     */
    public NetOperator outsourcePublish(OutsourceRequest fields, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("outsource"+"/publish");
        Map<String, String> params = new HashMap<String, String>();
        params.put("#^#jason_array#$#", fields.Value2JasonString());
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     *更新外包信息
     */
    public MultipartRequest updateoutsource(
            Context context,
            MultipartRequestListener listener,
            String outsourceId,
            OutsourceRequest fields
           ){
        // Multipart update of one outsource entry, with the same layout as updateTraining.
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/outsource/"+outsourceId+"/publish";
        List<MultipartPostBody> bodies = new ArrayList<MultipartPostBody>();
        bodies.add(fields);
        return new MultipartRequest(
                context,
                listener,
                strUrl, 
                bodies,null,null,null);
    }
    
    /**
     * 更新外包地址
     */
    public NetOperator updateoutsourceAddress(String outsourceId, String desc, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("outsource/"+outsourceId+"/publish/address");
        Map<String, String> params = new HashMap<String, String>();
        params.put("address", desc);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新外包公司
     */
    public NetOperator updateoutsourceCompany(String outsourceId, String company, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("outsource/"+outsourceId+"/publish/company");
        Map<String, String> params = new HashMap<String, String>();
        params.put("company", company);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新外包项目名
     */
    public NetOperator updateoutsourceName(String outsourceId, String name, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The route segment reads lesson, while the value goes under project.
        apis.add("outsource/"+outsourceId+"/publish/lesson");
        Map<String, String> params = new HashMap<String, String>();
        params.put("project", name);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新外包联系人
     */
    public NetOperator updateoutsourceContact(String outsourceId, String contact, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("outsource/"+outsourceId+"/publish/contact");
        Map<String, String> params = new HashMap<String, String>();
        params.put("contact", contact);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新外包描述
     */
    public NetOperator updateoutsourceDescription(String outsourceId, String description, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("outsource/"+outsourceId+"/publish/description");
        Map<String, String> params = new HashMap<String, String>();
        params.put("description", description);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    public NetOperator deleteoutsource(String outsourceId, String operatorId,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("outsource/"+outsourceId+"/delete"+"?operatorId="+operatorId);
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * /v1/outsource/{outsourceId
     *外包详细信息
     */
    public NetOperator outsourceDetail(String outsourceId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("outsource/"+outsourceId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * /v1/user/{userId/outsource_list/{outsourceId}
     *用户全部外包列表
     */
    public NetOperator useroutsourceList(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/outsource_list");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     *获取外包信息的联系人
     */
    public NetOperator outsourceContact(String outsourceId,Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("outsource/"+outsourceId+"/contact");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    //***********************人才******************************8
    /**
     * 发布人才
     */
    public NetOperator jobPublish(String userId, JobRequest fields, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/job/publish");
        Map<String, String> params = new HashMap<String, String>();
        params.put("#^#jason_array#$#", fields.Value2JasonString());
        NopPost_OperatorImpl op = new NopPost_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     *更新人才信息
     */
    public MultipartRequest updateoutsource(
            Context context,
            MultipartRequestListener listener,
            String jobId,
            String userId ,
            JobRequest fields
           ){
        // This overload sends a JobRequest as the only body to the user's job update route. The
        // route is built from userId alone.
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/user/"+userId+"/job/update";
        List<MultipartPostBody> bodies = new ArrayList<MultipartPostBody>();
        bodies.add(fields);
        return new MultipartRequest(
                context,
                listener,
                strUrl, 
                bodies,null,null,null);
    }
    
    /**
     * 更新 找不找率机
     */
    public NetOperator updatejob_status(String outsourceId, String description, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The argument named outsourceId fills the user segment of the path, and description is
        // sent under jobStatus.
        apis.add("user/"+outsourceId+"/job/update/job_status");
        Map<String, String> params = new HashMap<String, String>();
        params.put("jobStatus", description);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 更新人才意向职位
     */
    public NetOperator updateoutsourceCompany(String userId, List<String> duties, Object tag, IOne2OneMsgCallback cb){
        // List overload: each duty becomes its own duties pair in the operator's mList, added
        // before schedule(), as in addUserCapabilities. ["a","b"] gives two pairs, and a null list
        // throws before scheduling.
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/job/update/intention_duties");
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, null, tag, cb);
        for (String string : duties) {
            op.mList.add(new BasicNameValuePair("duties", string));
        }
        op.schedule();
        return op;
    }
    
    /**
     * 更新人才描述
     */
    public NetOperator updatejobDescription(String userId, String description, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/job/update/description");
        Map<String, String> params = new HashMap<String, String>();
        params.put("description", description);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**删除我的人才**/
    public NetOperator deleteJob(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Deletion by user id alone. No operatorId is sent, unlike the training and outsource
        // deletions.
        apis.add("user/"+userId+"/job/delete");
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     *人才详细信息
     */
    public NetOperator jobDetail(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/job");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * 获取看过我的人才
     */
    public NetOperator jobinterested_by(String userId,String boss, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The second id, named boss, is the last path segment.
        apis.add("user/"+userId+"/job/interested_by/"+boss);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    //******************************我的缩影**************************
    public NetOperator userupdateLesson(String userId, String company, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/lesson/update?");
        Map<String, String> params = new HashMap<String, String>();
        // The company argument is sent as the lesson value.
        params.put("lesson", company);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**删除缩影**/
    public NetOperator userLessonDelete(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/lesson/delete");
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**获取人的缩影**/
    public NetOperator userLesson(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/lesson");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    //****************************兼职************************************
    public NetOperator userupdateparttimejob(String userId, String company, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/parttimejob/update?");
        Map<String, String> params = new HashMap<String, String>();
        // The company argument is sent under parttimeInfo.
        params.put("parttimeInfo", company);
        NopPut_OperatorImpl op = new NopPut_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }
    
    /**删除兼职**/
    public NetOperator deleteparttimejob(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/parttimejob/delete");
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**获取兼职**/
    public NetOperator userparttimejob(String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/parttimejob");
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }
    
    /**
     * Each of the five switches in this class maps every constant to its own path segment. Their
     * default branches are reached only by a constant that no case names.
     */
    public enum SNSTYPE {
        QQ,
        SINA,
        WEIXIN
    }
    
    //****************作品 (works); paths follow the neighbouring calls*****
    /**
     * 作品详情
     */
    public NetOperator worksDetail(String worksId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // The detail is read by works id alone, without the user segment that the name update and
        // delete routes carry.
        apis.add("works/"+worksId);
        NopGet_OperatorImpl op = new NopGet_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }

    /**
     * 更新作品名称
     */
    public NetOperator updateWorksName(String worksId, String name, String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        apis.add("user/"+userId+"/works/"+worksId+"/update/name");
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        // The name update goes through NopPutBody_OperatorImpl, the operator the whole-record
        // updates use, rather than NopPut_OperatorImpl.
        NopPutBody_OperatorImpl op = new NopPutBody_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }

    /**
     * 更新作品描述
     */
    public NetOperator updateWorksDesc(String worksId, String desc, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Unlike updateWorksName, this route has no user segment.
        apis.add("works/"+worksId+"/update/description");
        Map<String, String> params = new HashMap<String, String>();
        params.put("description", desc);
        NopPutBody_OperatorImpl op = new NopPutBody_OperatorImpl(this, apis, params, tag, cb);
        op.schedule();
        return op;
    }

    /**
     * 删除作品
     */
    public NetOperator deleteWorks(String worksId, String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Deletion needs both the owner and the works id in the path.
        apis.add("user/"+userId+"/works/"+worksId+"/delete");
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }

    /**
     * 添加作品: name, description and the local images in one multipart request of the signed-in
     * user, which starts at once; the listener gets the answer text.
     */
    public MultipartRequest addNewWorks(
            Context context,
            MultipartRequestListener listener,
            String name,
            String description,
            List<String> imagePaths,
            List<String> attachmentPaths){
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/user/"+JslApplicationLike.me().getUserId()+"/works/publish";
        // Name and description become two pairs, in that order. A null value is still added as a
        // pair.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("description", description));
        return new MultipartRequest(
                context,
                listener,
                strUrl,
                null,
                params,
                imagePaths,
                attachmentPaths);
    }

    /**
     * 添加作品图片: the local images for one works, in one multipart request that starts at once.
     */
    public MultipartRequest addWorksImages(
            Context context,
            MultipartRequestListener listener,
            String worksId,
            String userId,
            List<String> imagePaths){
        // Only image paths are passed: the body list, the pair list and the name list are all
        // null.
        final String strUrl = NetAddrManager.Instance().getServerPath() + "/user/"+userId+"/works/"+worksId+"/images/add";
        return new MultipartRequest(
                context,
                listener,
                strUrl,
                null,
                null,
                imagePaths,
                null);
    }

    /**
     * 删除作品图片
     */
    public NetOperator delWorks_image(String worksId, String imageId, String userId, Object tag, IOne2OneMsgCallback cb){
        List<String> apis = new ArrayList<String>();
        // Image deletion puts the owner, works and image ids in the path, in that order.
        apis.add("user/"+userId+"/works/"+worksId+"/image/"+imageId+"/delete");
        NopDelete_OperatorImpl op = new NopDelete_OperatorImpl(this, apis, null, tag, cb);
        op.schedule();
        return op;
    }

}
