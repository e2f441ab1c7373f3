/*
 * Builds absolute URLs for the app's web pages and share links by joining a base host, a path, an
 * id and query parameters. Most page builders append getSuffix, which opens the query string, so
 * anything added after it starts with "&". The current user comes from JslApplicationLike on every
 * call, so results change with login state. server rewrites a default address when a system
 * property is set; getServerPath is the only member that needs an instance.
 */
package vv.cc.tt.net;

import android.net.Uri;
import android.text.TextUtils;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.common.WebViewType;

public class NetAddrManager {
	public static final String H5_URL = "https://m.portal.example/";
	public static final String NEW_H5_URL = "https://m.portal.example/";
	public static final String NEW_H5_URL2 = "https://m.portal.example/";
    public static final String BROADCAST_ACTION ="com.qianzhui.jishulink";
	/**
	 * Content pages put the id in the path and then add the user, so pid "42" gives H5_URL +
	 * "m/content/post/42?timestamp=<ms>&device=app&userId=<id>"; the same pattern holds for
	 * questions, answers, documents and post comments.
	 */
	public static String getPostUrl(String pid) {
		return H5_URL+"m/content/post/"+pid+getSuffix()+"&userId="+JslApplicationLike.me().getUserId();
	}
	public static String getQaUrl(String qid) {
		return H5_URL+"m/question/"+qid+getSuffix()+"&userId="+JslApplicationLike.me().getUserId();
	}
	public static String getRorUrl(String rid) {
		return H5_URL+"m/newAnswer/"+rid+getSuffix()+"&userId="+JslApplicationLike.me().getUserId();
	}
	public static String getDocUrl(String did) {
		return H5_URL+"m/content/doc/"+did+getSuffix()+"&userId="+JslApplicationLike.me().getUserId();
	}

	public static String getHomePageUrl() {
		return H5_URL+getSuffix();
	}

	/**
	 * The user id itself is the whole path segment directly after the base host.
	 */
	public static String getCollegePageUrl(String userId){
		return H5_URL+userId+getSuffix();
	}

	public static String getAnswerPageUrl() {
		return H5_URL+"answer"+getSuffix();
	}

	public static String getPrepareTremsUrl(String liveId){
		return H5_URL+"makeProtocol/"+liveId+getSuffix();
	}
	public static String getSecurityAgreeUrl() {
		return H5_URL+"protocolDetail" + getSuffix();
	}
	/**
	 * A logged-in user gets "m/invited/r" followed by autoId, with no separator and no suffix;
	 * without a user the plain invite page is returned.
	 */
	public static String getinviteRegisterByinvitedUrl() {
		if( JslApplicationLike.me().getUser() != null){
			return H5_URL+"m/invited/r"+ JslApplicationLike.me().getUser().autoId;
		}else{
			return H5_URL+"m/invited/";	
		}
	}

	public static String getMyVoucherUrl(){
		return H5_URL+"ticket" + getSuffix();
	}
	public static String getCoordinationUrl() {
		return H5_URL+"cooperation/list" + getSuffix();
	}
	public static String getOrderDetailUrl(String type,String orderId) {
		return H5_URL+"orders/" + type + "/"+ orderId + getSuffix();
	}
	public static String getMyCooperationServiceUrl() {
		return H5_URL+"transaction/service" + getSuffix();
	}
	public static String getMyCooperationRequirementUrl() {
		return H5_URL+"transaction/requirements" + getSuffix();
	}

	public static String getTermsUrl(String id) {
		return H5_URL+"terms/" + id + getSuffix();
	}

    /**
     * Served from a different host than H5_URL; the suffix supplies "?" and the user and lottery
     * ids follow with "&".
     */
    public static String getLotteryUrl(String lotteryId){
        return "https://www.portal.example/wechat/turntable.jsp"+getSuffix()+"&userId="+JslApplicationLike.me().getUserId()
                +"&lotteryId="+lotteryId;
    }
    /**
     * This builder uses no suffix, so it opens the query itself with "?userId=".
     */
    public static String getNewLotteryUrl(String lotteryId){
        return H5_URL+"m/lottery/"+lotteryId+"?userId="+JslApplicationLike.me().getUserId();
    }

	public static String getCourseDetailUrl(String courseId){
		return H5_URL+"courseDetail/"+courseId+getSuffix();
	}
	public static String getAnswerConvergeUrl(String id){
		return H5_URL+"tagConverge/"+id+getSuffix();
	}
	public static String getAnswerNavUrl(){
		return H5_URL+"tagNavigation"+getSuffix();
	}
	public static String getQaRankUrl(String id){
		return H5_URL+"qaRank/"+id+getSuffix();
	}
	public static String getRequirementRewardUrl(String qid){
		return H5_URL+"requirementReward/"+qid+getSuffix();
	}
	public static String getRequirementUrl(String id) {
		return H5_URL+"requirement/" + id + getSuffix();
	}
	public static String getCooperationDetailUrl(String id) {
		return H5_URL+"cooperation/detail/" + id + getSuffix();
	}
	public static String getCourseTradeUrl(String id) {
		return H5_URL+"courseTrade/"+id+getSuffix();
	}
	public static String getCourseListUrl(String id){
		return H5_URL+"userCourseList/"+id+getSuffix();
	}
	/**
	 * The free-text key is percent-encoded with Uri.encode, while ids in the other builders are
	 * inserted as given.
	 */
	public static String getSearchCoordination(String key){
		return H5_URL+"cooperation/list"+getSuffix()+"&key="+Uri.encode(key);
	}
	public static String getSearchCourse(String id){
		return H5_URL+"courseList/"+id+getSuffix();
	}
	public static String getMyGold(){
		return H5_URL+"myGold" + getSuffix();
	}
	public static String getGoldDetail(){
		return H5_URL+"goldDetail" + getSuffix();
	}
	/**
	 * The id argument becomes the type query parameter, not a path segment.
	 */
	public static String getGoldStore(String id){
		return H5_URL+"goldStore" + getSuffix()+"&type="+id;
	}
	public static String getProductDetail(String id){
		return H5_URL+"productDetail/"+id+getSuffix();
	}
	public static String getExchangeProduct(String id){
		return H5_URL+"exchangeProduct/"+id+getSuffix();
	}
	public static String getChooseSkillLabel() {
		return H5_URL+"r_chooseTag" + getSuffix();
	}
	public static String getChooseIdentity() {
		return H5_URL+"r_chooseIdentity" + getSuffix();
	}
	public static String getExpertIntroduction() {
		return H5_URL+"r_introduceAnswer" + getSuffix();
	}
	public static String getExpertOperate() {
		return H5_URL+"r_answerMore" + getSuffix();
	}
	public static String getCourseComment(String scheduleId){
		return H5_URL+"rorCourseDetail/"+scheduleId+getSuffix();
	}
	public static String getPostComment(String pid){
		return H5_URL+"m/content/comment/"+pid+getSuffix()+"&userId="+JslApplicationLike.me().getUserId();
	}

	/**
	 * Starts the query with "?", adds the current time in milliseconds so each call yields a
	 * distinct URL, and marks the request as coming from the app.
	 */
	public static String getSuffix(){
		return "?timestamp="+System.currentTimeMillis()+"&device=app";
	}

    /**
     * Same share address as getSharePostDetail, but the type comes from the enum's toString.
     */
    public static String getWebViewUrl(String originId,WebViewType type){
        String url="https://www.portal.example/mvc/share?type="+type.toString()+"&originId="+originId+"&SUID="+JslApplicationLike.me().getUserId();
        return url;
    }

    /**
     * Every share link uses one endpoint, with the content kind as type, the id as originId and
     * the current user as SUID.
     */
    private static String getSharePostDetail(String originId,String type){
        return "https://www.portal.example/mvc/share?type="+type+"&originId="+originId+"&SUID="+JslApplicationLike.me().getUserId();
    }

	public static String getShareRorUrl(String rid) {
		return getSharePostDetail(rid,"answer");
	}
	public static String getShareQaUrl(String qid) {
		return getSharePostDetail(qid,"qa");
	}
	public static String getSharePostUrl(String pid) {
		return getSharePostDetail(pid,"post");
	}
	public static String getShareDocUrl(String did) {
		return getSharePostDetail(did,"doc");
	}
	public static String getShareUserUrl(String userId){
		return getSharePostDetail(userId,"user");
	}
	/**
	 * Video shares put the id in the path and start their own query with "?SUID=".
	 */
	public static String getShareVideoUrl(String videoId){
		return "https://www.portal.example/college/video/" + videoId+"?SUID="+JslApplicationLike.me().getUserId();
	}
	/**
	 * Live shares carry the suffix and liveId but no user.
	 */
	public static String getShareLiveUrl(String liveId){
		return "https://www.portal.example/wechat/live.jsp"+getSuffix()+"&liveId="+liveId;
	}
    public static String getShareVipInviteUrl(){
        return H5_URL+"m/vip/join/r"+ JslApplicationLike.me().getUser().autoId;
    }

    /**
     * A bare path with no query parameters at all.
     */
    public static String getLiveUrl(String liveId){
        return H5_URL+"m/live/"+liveId;
    }

	/**
	 * The instance is created lazily in Instance() without locking; every other member is static.
	 */
	static NetAddrManager instance;
	/**
	 * TextUtils.isEmpty treats both null and "" as logged out.
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(JslApplicationLike.me().getUserId());
	}
	
	protected NetAddrManager() {
	}

	public static NetAddrManager Instance() {
		if (null == instance)
			instance = new NetAddrManager();
		return instance;
	}

	/**
	 * The fixed page addresses here carry no suffix or user parameters.
	 */
	public static String getMajorFollow(){
		return "https://m.portal.example/follow";
	}
	public static String getMajorMajor(){
		return "https://m.portal.example/subject";
	}
	public static String getMajorQa(){
		return "https://m.portal.example/answers";
	}
	
	public static String getShareGuideExpert(){
		return "https://m.portal.example/expert";
	}
	
    public static String getVipActivityUrl(){
        return H5_URL+"m/vip/invite";
    }

	public static String getinviteRegisterForinviteUrl() {
		return "https://m.portal.example/inviteRegisterForinvite";
	}
	
	public String getServerPath() {
		return server("http://cloud.portal.example:8002/portal");
	}

	/**
	 * Gives defaultUrl as it is, unless the system property jishulink.server is set (e.g.
	 * "http://127.0.0.1:45678"): then its scheme://host:port takes the place of defaultUrl's and
	 * the path is kept, so "http://a.example:8002/portal" becomes "http://127.0.0.1:45678/portal".
	 */
	public static String server(String defaultUrl) {
		String base = System.getProperty("jishulink.server");
		if (base == null || base.isEmpty()) {
			return defaultUrl;
		}
		// Trailing slashes are stripped so that joining with a path that starts with "/" never
		// produces "//".
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		int hostStart = defaultUrl.indexOf("://");
		int pathStart = hostStart < 0 ? -1 : defaultUrl.indexOf('/', hostStart + 3);
		return base + (pathStart < 0 ? "" : defaultUrl.substring(pathStart));
	}
}
