/*
 * Builds keyword searches over site content and sends them as network operations. Each search
 * method puts path segments in a list and parameters in a map, wraps both in a Nop_Impls operator
 * with this object as its ICacheHandle, schedules it and returns it to the caller. Replies and
 * failures reach handleResponse and roundTripReport, which wrap them in One2OneMsg messages and
 * dispatch them through the One2OneMsgPulse base. Most searches send the signed-in user's id, read
 * from JslApplicationLike at call time.
 */
package cn.elvenia.jishulink.cache;

import cn.elvenia.jishulink.JslApplicationLike;

import java.util.ArrayList;
import java.util.HashMap;

import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.msg.One2OneMsgPulse;
import vv.cc.tt.msg.One2OneMsgPulseHandler;
import vv.cc.tt.net.NetOperator;

public class CacheSearch extends One2OneMsgPulse implements ICacheHandle{
	/**
	 * Each string key equals its own constant name. No request built in this class sends any of
	 * them.
	 */
	public final static String FORWARD_COUNT = "FORWARD_COUNT";
	public final static String POST_TIME = "POST_TIME";
	public final static String REPLY_TIME = "REPLY_TIME";
	public final static String HOTNESS = "HOTNESS";
	public final static String REPLY_COUNT = "REPLY_COUNT";
	public final static String LIKE_COUNT = "LIKE_COUNT";
	
	/**
	 * Integer post-type codes numbered 0 through 10, one per content kind named in the constant.
	 * No request built here sends them.
	 */
	public final static int PostType_QA = 0;
	public final static int PostType_ARTICLE = 1;
	public final static int PostType_DOC = 2;
	public final static int PostType_REPLY = 3;
	public final static int PostType_FORWARD = 4;
	public final static int PostType_RECRUITMENT = 5;
	public final static int PostType_TRAINING = 6;
	public final static int PostType_OUTSOURCE = 7;
	public final static int PostType_JOBHOPPING = 8;
	public final static int PostType_PARTTIMEJOB = 9;
    public final static int PostType_LESSON = 10;

	/**
	 * The delegate goes to the One2OneMsgPulse base, and the dispatch calls below go through that
	 * base.
	 */
	public CacheSearch(One2OneMsgPulseHandler delegate) {
		super(delegate);
	}

	/**
	 * Receives the raw reply text. It wraps the text and the operator in a CACHE_UPDATED_REACHEND
	 * message sent from this object, so the receiver can match the reply to the NetOperator a
	 * search method returned.
	 */
	public void handleResponse(long ref, String rtJsonString, NetOperator netop) {
		dispatch(new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_REACHEND,
				netop, rtJsonString, this));
	}
	
	/**
	 * Failure path: the integer result is turned into decimal text, so -1 becomes "-1". It is sent
	 * in a CACHE_UPDATED_FAILED message that carries the same operator.
	 */
	public void roundTripReport(long ref, int result, NetOperator netop) {
		dispatch(new One2OneMsg(One2OneMsg.TYPE.CACHE_UPDATED_FAILED, netop,
				"" + result, this));
	}
	
	/**
	 * Searches every content kind. begin and length are sent as decimal text, so startRow 20 and
	 * rowsCount 10 give begin="20" and length="10". currentUserId is read when the call is made,
	 * not when this object is built.
	 */
	public NetOperator all_content(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/all_content");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow+"");
		r.put("length", rowsCount +"");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		// This object is passed as the operator's handler, the ICacheHandle whose two methods turn
		// outcomes into messages. schedule runs before the return, so the caller gets an operator
		// that has already been queued.
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
		
	}
	
	/**
	 * The search over all content, as all_content.
	 */
	public NetOperator searchPassage(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		return all_content(keyword, startRow, rowsCount, netopcb, msgcb);
	}

	/**
	 * User-scoped variant: the id goes into the path, so userID "42" gives
	 * "search/42/all_content". It is inserted exactly as given, with no escaping here.
	 */
	public NetOperator userall_content(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/all_content");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow+"");
		r.put("length", rowsCount +"");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
		
	}
	
	/**
	 * This method sends the row offset under the key "start", not "begin". searchQA and
	 * searchDocument do the same, while all the other methods here use "begin".
	 */
	public NetOperator searchpost(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/article");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("start", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The path is "search/<userID>/article", and the offset goes under "begin", unlike searchpost.
	 */
	public NetOperator searchUserpost(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/article");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	
	/**
	 * The offset goes under "start", as in searchpost.
	 */
	public NetOperator searchQA(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/qa");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("start", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The user's id goes into the path "search/<userID>/qa", and the offset goes under "begin".
	 */
	public NetOperator searchUserQA(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/qa");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The offset goes under "start", the third of the three methods that do so.
	 */
	public NetOperator searchDocument(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/document");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("start", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The path is "search/<userID>/document" and the offset key is "begin". It carries
	 * currentUserId like the other user-scoped content searches.
	 */
	public NetOperator searchUserDocument(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/document");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * Replies are searched only within the given user's path, "search/<userID>/reply".
	 */
	public NetOperator searchUserreply(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/reply");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * Forwards are searched only within the given user's path, "search/<userID>/forward".
	 */
	public NetOperator searchUserforward(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/forward");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * This method and the other outsource, recruitment, training, jobhopping, lesson and parttime
	 * searches send no currentUserId. Their map holds only keyword, begin and length.
	 */
	public NetOperator searchoutsource(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/outsource");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The path is "search/<userID>/outsource", and like searchoutsource it sends no currentUserId.
	 */
	public NetOperator searchUseroutsource(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/outsource");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * A site-wide recruitment search with three parameters and no current-user id.
	 */
	public NetOperator searchRecruitment(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/recruitment");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The user-scoped recruitment search: the id goes into the path and no currentUserId is sent.
	 */
	public NetOperator searchUserRecruitment(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/recruitment");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * A site-wide training search that uses the same three-parameter shape.
	 */
	public NetOperator searchtraining(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/training");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The jobhopping search uses the three-parameter shape, with begin as the offset key.
	 */
	public NetOperator searchjobhopping(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/jobhopping");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The user-scoped training search, with the id in the path "search/<userID>/training".
	 */
	public NetOperator searchUsertraining(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/training");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The lesson search sends keyword, begin and length only.
	 */
	public NetOperator searchlesson(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/lesson");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * The part-time search sends keyword, begin and length only.
	 */
	public NetOperator searchparttime(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/parttime");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * Goes through NopGet_OperatorImpl rather than the post operator, with the same three
	 * parameters and no currentUserId. The path segment keeps its trailing "?" as written.
	 */
	public NetOperator userSimpleSearch(String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/userSimpleSearch?");
		
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		
		Nop_Impls.NopGet_OperatorImpl retOp = new Nop_Impls.NopGet_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * Also goes through the get operator. Here the target user is sent as the userId parameter
	 * instead of in the path, next to currentUserId for the signed-in user.
	 */
	public NetOperator userAppUserSearch(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/userAppSearch?");
		
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("userId", userID);
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopGet_OperatorImpl retOp = new Nop_Impls.NopGet_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
	/**
	 * Posts to "search/<userID>/video" with currentUserId, the same shape as the other user-scoped
	 * content searches.
	 */
	public NetOperator searchUserVideo(String userID,String keyword,int startRow,int rowsCount,Object netopcb,IOne2OneMsgCallback msgcb) {
		
		ArrayList<String> p = new ArrayList<String>();
		p.add("search/"+userID+"/video");
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("keyword", keyword);
		r.put("begin", startRow + "");
		r.put("length", rowsCount + "");
		r.put("currentUserId", JslApplicationLike.me().getUserId());
		
		Nop_Impls.NopPost_OperatorImpl retOp = new Nop_Impls.NopPost_OperatorImpl(this, p, r,
				netopcb, msgcb);
		retOp.schedule();
		return retOp;
	}
}
