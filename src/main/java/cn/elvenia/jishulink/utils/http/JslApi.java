/*
 * Retrofit builds the implementation from these annotations. For each call it takes the HTTP verb
 * and relative path, fills each {name} from the @Path argument (URL-encoded; null throws), and
 * adds each @Query argument. A null boxed @Query value is dropped, while primitive ones (int,
 * long, boolean, float, double) are always sent. @Field arguments form a url-encoded body,
 * @Multipart arguments a multipart body, and a @Body argument is turned into the body by the
 * instance's converter. Every Observable is cold: each subscription sends the request again. Paths
 * have no leading slash, so they resolve under the base URL's "/portal/"; a leading slash would
 * resolve from the host root instead.
 */
package cn.elvenia.jishulink.utils.http;

import cn.elvenia.jishulink.datastruct.DataActivity;
import cn.elvenia.jishulink.datastruct.DataNavigationTpoint;
import cn.elvenia.jishulink.datastruct.DataTicket;
import cn.elvenia.jishulink.datastruct.DataTransActions;
import cn.elvenia.jishulink.datastruct.message.SystemMessage;
import cn.elvenia.jishulink.model.entity.AboutMeData;
import cn.elvenia.jishulink.model.entity.ActivityCoupon;
import cn.elvenia.jishulink.model.entity.AdData;
import cn.elvenia.jishulink.model.entity.AllSearchData;
import cn.elvenia.jishulink.model.entity.AnswerData;
import cn.elvenia.jishulink.model.entity.AspectLimitation;
import cn.elvenia.jishulink.model.entity.BaseHintData;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.BrowseRecordData;
import cn.elvenia.jishulink.model.entity.BusinessOrderDetail;
import cn.elvenia.jishulink.model.entity.BusinessQa;
import cn.elvenia.jishulink.model.entity.CanCoinData;
import cn.elvenia.jishulink.model.entity.CaseInfo;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.model.entity.CertTotalInfo;
import cn.elvenia.jishulink.model.entity.ChannelData;
import cn.elvenia.jishulink.model.entity.ChapterData;
import cn.elvenia.jishulink.model.entity.ChapterUrlData;
import cn.elvenia.jishulink.model.entity.ChatMsgListData;
import cn.elvenia.jishulink.model.entity.Coin;
import cn.elvenia.jishulink.model.entity.CoinBannerData;
import cn.elvenia.jishulink.model.entity.CoinTaskData;
import cn.elvenia.jishulink.model.entity.CollectionData;
import cn.elvenia.jishulink.model.entity.CollegeBanner;
import cn.elvenia.jishulink.model.entity.CommentData;
import cn.elvenia.jishulink.model.entity.CommunityRecommend;
import cn.elvenia.jishulink.model.entity.ContentData;
import cn.elvenia.jishulink.model.entity.CountTotalData;
import cn.elvenia.jishulink.model.entity.CourseCommentData;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.CourseStarData;
import cn.elvenia.jishulink.model.entity.DataFileDynamic;
import cn.elvenia.jishulink.model.entity.DialogueMsgRet;
import cn.elvenia.jishulink.model.entity.District;
import cn.elvenia.jishulink.model.entity.EvaluationListData;
import cn.elvenia.jishulink.model.entity.ExpertBanner;
import cn.elvenia.jishulink.model.entity.ExpertCapabilitiesRet;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.FansRet;
import cn.elvenia.jishulink.model.entity.HomeGuideData;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.model.entity.HomeProject;
import cn.elvenia.jishulink.model.entity.HotArticleData;
import cn.elvenia.jishulink.model.entity.HotArticleSortData;
import cn.elvenia.jishulink.model.entity.HotMajorData;
import cn.elvenia.jishulink.model.entity.IMUserInfo;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.model.entity.InfluenceData;
import cn.elvenia.jishulink.model.entity.InviteListTotal;
import cn.elvenia.jishulink.model.entity.InviteRankRet;
import cn.elvenia.jishulink.model.entity.InviteStatisticsData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.LiveDetail;
import cn.elvenia.jishulink.model.entity.LiveOrder;
import cn.elvenia.jishulink.model.entity.LiveStatus;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.LookFormData;
import cn.elvenia.jishulink.model.entity.LotteryInfo;
import cn.elvenia.jishulink.model.entity.LotteryRet;
import cn.elvenia.jishulink.model.entity.MainAvData;
import cn.elvenia.jishulink.model.entity.Major;
import cn.elvenia.jishulink.model.entity.MajorCreamData;
import cn.elvenia.jishulink.model.entity.MajorFollowListTotalData;
import cn.elvenia.jishulink.model.entity.MajorFollowQaData;
import cn.elvenia.jishulink.model.entity.MajorInfluenceData;
import cn.elvenia.jishulink.model.entity.MsgCount;
import cn.elvenia.jishulink.model.entity.NewChapterUrlData;
import cn.elvenia.jishulink.model.entity.NewMainFeed;
import cn.elvenia.jishulink.model.entity.NewMajorData;
import cn.elvenia.jishulink.model.entity.NewMajorTypeData;
import cn.elvenia.jishulink.model.entity.NimInfo;
import cn.elvenia.jishulink.model.entity.OnlyOneList;
import cn.elvenia.jishulink.model.entity.OrderDetail;
import cn.elvenia.jishulink.model.entity.OrderReq;
import cn.elvenia.jishulink.model.entity.OrderWealth;
import cn.elvenia.jishulink.model.entity.OrganizationData;
import cn.elvenia.jishulink.model.entity.OtherRewardData;
import cn.elvenia.jishulink.model.entity.PaidQaRequirement;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayAnswerDetail;
import cn.elvenia.jishulink.model.entity.PayOrderData;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.model.entity.PaymentDetail;
import cn.elvenia.jishulink.model.entity.PlaceOrderReq;
import cn.elvenia.jishulink.model.entity.PosterData;
import cn.elvenia.jishulink.model.entity.PrivacyPolicyData;
import cn.elvenia.jishulink.model.entity.ProductShow;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.entity.ReplyData;
import cn.elvenia.jishulink.model.entity.RequireField;
import cn.elvenia.jishulink.model.entity.RewardData;
import cn.elvenia.jishulink.model.entity.SearchData;
import cn.elvenia.jishulink.model.entity.SearchMajorData;
import cn.elvenia.jishulink.model.entity.SearchRet;
import cn.elvenia.jishulink.model.entity.SearchUserRet;
import cn.elvenia.jishulink.model.entity.SeriesSignData;
import cn.elvenia.jishulink.model.entity.ShareLiveData;
import cn.elvenia.jishulink.model.entity.ShareLiveRankingData;
import cn.elvenia.jishulink.model.entity.SignStatusRet;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.model.entity.SoftwareContentData;
import cn.elvenia.jishulink.model.entity.SoftwareData;
import cn.elvenia.jishulink.model.entity.SoftwareDetailData;
import cn.elvenia.jishulink.model.entity.TPointData;
import cn.elvenia.jishulink.model.entity.TagData;
import cn.elvenia.jishulink.model.entity.TakeVipCourseData;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.entity.TradeFlow;
import cn.elvenia.jishulink.model.entity.TradeRecordTotalData;
import cn.elvenia.jishulink.model.entity.TrainData;
import cn.elvenia.jishulink.model.entity.UpdateResponse;
import cn.elvenia.jishulink.model.entity.UserInfluenceData;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.entity.UserVipData;
import cn.elvenia.jishulink.model.entity.UserVipInfo;
import cn.elvenia.jishulink.model.entity.UserWealthData;
import cn.elvenia.jishulink.model.entity.Version;
import cn.elvenia.jishulink.model.entity.VipCourseCategoryData;
import cn.elvenia.jishulink.model.entity.WalletInfo;
import cn.elvenia.jishulink.model.params.SearchReq;
import cn.elvenia.jishulink.model.response.ObjResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit service of the portal server. Paths are relative to the base URL that RetrofitUtil
 * sets (it ends with "/portal/"). Every method but getWxCodePic, downLoadPdf, getInfluenceList and
 * getUserInfluence answers in the {rc, ret} envelope that ResponseJsonDeser reads into ObjResponse.
 */
public interface JslApi {

    /**
     * A PUT with no body parameter is sent with an empty body. The ret is read as a nested raw
     * ObjResponse.
     */
    @PUT("user/{userId}/email/activate")
    Observable<ObjResponse<ObjResponse>> activeEmail(@Path("userId") String userId);

    /**
     * courseId fills the path and userId is a query. A null userId just drops the query, while a
     * null courseId makes Retrofit throw.
     */
    @POST("course/{courseId}/plan")
    Observable<ObjResponse<Object>> addCoursePlan(@Path("courseId") String courseId, @Query("userId") String userId);

    @FormUrlEncoded
    @POST("post/{postId}/reward")
    Observable<ObjResponse<Object>> addReward(@Path("postId") String postId, @Field("gold") int gold, @Field("userId") String userId);

    /**
     * The name is form-encoded, so spaces and non-ASCII text are percent-escaped; a null name
     * leaves that field out.
     */
    @FormUrlEncoded
    @POST("tpoint/add")
    Observable<ObjResponse<String>> addTPoint(@Field("userId") String userId, @Field("name") String name);

    @Multipart
    @POST("qa/order/{orderId}/appeal")
    Observable<ObjResponse<String>> appealBusiness(@Path("orderId") String orderId, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    /**
     * A POST whose only inputs are two path segments, so the body is empty.
     */
    @POST("user/{userId}/live/{liveId}/apply_by_follow")
    Observable<ObjResponse<Object>> applyByFollow(@Path("userId") String userId, @Path("liveId") String liveId);

    @POST("user/{userId}/live/{liveId}/apply")
    Observable<ObjResponse<String>> applyLiveByDatas(@Path("userId") String userId, @Path("liveId") String liveId, @Body String datas);

    /**
     * The whole map is converted into the body; its keys become the body's field names.
     */
    @POST("software/apply")
    Observable<ObjResponse<Object>> applySoftware(@Body Map<String, Object> params);

    /**
     * Marks approval with PUT; unApproval sends DELETE to the same path with the same userId
     * query.
     */
    @PUT("post/{postId}/approval")
    Observable<ObjResponse<Object>> approval(@Path("postId") String postId, @Query("userId") String userId);

    /**
     * Takes no parameters, so every call has the same URL.
     */
    @GET("tpoint/aspect_limitation")
    Observable<ObjResponse<List<AspectLimitation>>> aspectLimitation();

    /**
     * Same path as thirdBind, but the account map is sent as a converted body, not as form fields.
     */
    @POST("user/3rd/bind/{type}")
    Observable<ObjResponse<RegisterInfo>> bindThird(@Path("type") String type, @Body Map<String, String> account);

    /**
     * The map is converted as the body, so the order details travel there, not in the URL.
     */
    @POST("doc/buy")
    Observable<ObjResponse<Object>> buyDoc(@Body Map<String, Object> params);

    /**
     * A PUT keyed only by complaintId, with an empty body.
     */
    @PUT("qa/complaint/{complaintId}/cancel")
    Observable<ObjResponse<String>> cancelAppealQa(@Path("complaintId") String complaintId);

    /**
     * client is the only query; a null client is left out.
     */
    @PUT("case/order/{orderId}/cancel")
    Observable<ObjResponse<ObjResponse>> cancelCaseOrder(@Path("orderId") String orderId, @Query("client") String client);

    /**
     * Pairs with praise: the same postId and userId path, with "unliked" in place of "liked".
     */
    @PUT("post/{postId}/unliked/{userId}")
    Observable<ObjResponse<Object>> cancelPraise(@Path("postId") String postId, @Path("userId") String userId);

    /**
     * The single image is one raw part next to the map's parts; a null image adds no part.
     */
    @Multipart
    @POST("user/{userId}/cert/base_identity")
    Observable<ObjResponse<ObjResponse>> certBaseIdentity(@Path("userId") String userId, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part image);

    /**
     * Same shape as certEducation, but on the career path.
     */
    @Multipart
    @POST("user/{userId}/cert/career")
    Observable<ObjResponse<ObjResponse>> certCareer(@Path("userId") String userId, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    /**
     * The map and the image list are sent as one multipart body.
     */
    @Multipart
    @POST("user/{userId}/cert/education")
    Observable<ObjResponse<ObjResponse>> certEducation(@Path("userId") String userId, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    /**
     * A POST with only the userId path, so the body is empty.
     */
    @POST("user/{userId}/cert/expert")
    Observable<ObjResponse<Object>> certExpert(@Path("userId") String userId);

    /**
     * Same parts as certBaseIdentity, on the identity path.
     */
    @Multipart
    @POST("user/{userId}/cert/identity")
    Observable<ObjResponse<ObjResponse>> certIdentity(@Path("userId") String userId, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part image);

    /**
     * status is an int, so it is always in the query; the ret is a String.
     */
    @PUT("pay_answer/{payAnswerId}/audit_qa_status")
    Observable<ObjResponse<String>> changAuditQaStatus(@Path("payAnswerId") String payAnswerId, @Query("status") int status);

    /**
     * Same status query as changAuditQaStatus, on the audit_status path; the ret is read as
     * Object.
     */
    @PUT("pay_answer/{payAnswerId}/audit_status")
    Observable<ObjResponse<Object>> changeAuditStatus(@Path("payAnswerId") String payAnswerId, @Query("status") int status);

    /**
     * The ret is a boxed Boolean read from the envelope.
     */
    @GET("course/{courseId}/is_bought")
    Observable<ObjResponse<Boolean>> checkCourseBuy(@Path("courseId") String courseId, @Query("userId") String userId);

    /**
     * Only the userId path; the ret is a boxed Boolean.
     */
    @GET("user/{userId}/email/is_active")
    Observable<ObjResponse<Boolean>> checkEmailActive(@Path("userId") String userId);

    /**
     * A POST with only query inputs, so its body is empty; type is always sent.
     */
    @POST("app_version/check")
    Observable<ObjResponse<Version>> checkVersion(@Query("versionId") String versionId, @Query("type") int type);

    /**
     * A DELETE that names the other user in the path and the current one as a query.
     */
    @DELETE("message/dialogue/{targetUserId}")
    Observable<ObjResponse<Object>> clearDialogue(@Path("targetUserId") String targetUserId, @Query("userId") String userId);

    /**
     * closePayAnswer and the one-argument openPayAnswer differ only in the last path segment,
     * "close" or "open".
     */
    @PUT("pay_answer/{payAnswerId}/close")
    Observable<ObjResponse<String>> closePayAnswer(@Path("payAnswerId") String payAnswerId);

    /**
     * unCollectCourse sends DELETE to this same path.
     */
    @POST("user/{userId}/collect/course/{courseId}")
    Observable<ObjResponse<ObjResponse>> collectCourse(@Path("userId") String userId, @Path("courseId") String courseId);

    /**
     * unCollectPost sends DELETE to this same path.
     */
    @POST("user/{userId}/collect/post/{postId}")
    Observable<ObjResponse<Object>> collectPost(@Path("userId") String userId, @Path("postId") String postId);

    /**
     * The String map is converted as the body, so every key reaches the server as a body field.
     */
    @POST("course/{courseId}/comment")
    Observable<ObjResponse<String>> commentCourse(@Path("courseId") String courseId, @Body Map<String, String> params);

    // CommentDialog and CommentPopupWindow read the ret as CanCoinData; CommentPostActivity:279 and
    // MoreCommentActivity:111 compose ApiTransform<Object>, which no single return type satisfies.
    @Multipart
    @POST("reply")
    Observable<ObjResponse<CanCoinData>> commentPost(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    /**
     * score is a String field, so the caller formats it; "5" is sent as score=5.
     */
    @FormUrlEncoded
    @POST("order/{orderId}/comment")
    Observable<ObjResponse<Object>> commitComment(@Path("orderId") String orderId, @Field("score") String score, @Field("content") String content);

    /**
     * A POST with an empty body; the ret is read as a String.
     */
    @POST("course/{courseId}/order")
    Observable<ObjResponse<String>> createCourseOrder(@Path("courseId") String courseId, @Query("userId") String userId);

    @FormUrlEncoded
    @PUT("qa/order/{orderId}/customer_abandon")
    Observable<ObjResponse<String>> customerAbandon(@Path("orderId") String orderId, @Field("content") String content);

    /**
     * begin and length are ints and always sent, for example begin=0&length=20.
     */
    @GET("user/{userId}/qa/customer_buy_list")
    Observable<ObjResponse<ListTotalData<PayAnswerDetail>>> customerBuyList(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Both ids are in the path, so neither may be null.
     */
    @DELETE("course/{courseId}/comment/{replyId}")
    Observable<ObjResponse<Object>> delCourseComment(@Path("courseId") String courseId, @Path("replyId") String replyId);

    /**
     * Only the orderId path is sent.
     */
    @DELETE("live/order/{orderId}")
    Observable<ObjResponse<String>> delLiveOrder(@Path("orderId") String orderId);

    /**
     * The query is operatorId, not userId.
     */
    @DELETE("post/{postId}")
    Observable<ObjResponse<Object>> delPost(@Path("postId") String postId, @Query("operatorId") String operatorId);

    /**
     * worksId fills the path and userId is a query.
     */
    @DELETE("works/{worksId}")
    Observable<ObjResponse<ObjResponse>> delWorks(@Path("worksId") String worksId, @Query("userId") String userId);

    @HTTP(method = "DELETE", path = "user/{userId}/browse_record", hasBody = true)
    Observable<ObjResponse<Integer>> deleteBrowseRecord(@Path("userId") String userId, @Body List<String> ids);

    /**
     * Only the orderId path is sent.
     */
    @DELETE("case/order/{orderId}")
    Observable<ObjResponse<ObjResponse>> deleteCaseOrder(@Path("orderId") String orderId);

    /**
     * postType and rootType are optional queries; a null value drops its parameter.
     */
    @DELETE("user/{userId}/about_me/comment/{replyId}")
    Observable<ObjResponse<Object>> deleteCommentMe(@Path("userId") String userId, @Path("replyId") String replyId, @Query("postType") String postType, @Query("rootType") String rootType);

    /**
     * The placeholder is {id} under course_plan, not a course id path.
     */
    @DELETE("course_plan/{id}")
    Observable<ObjResponse<Object>> deleteCoursePlan(@Path("id") String id, @Query("userId") String userId);

    /**
     * Both users are path segments.
     */
    @DELETE("user/{userId}/about_me/follow/{followUserId}")
    Observable<ObjResponse<Object>> deleteFollowMe(@Path("userId") String userId, @Path("followUserId") String followUserId);

    /**
     * replyId fills the last path segment.
     */
    @DELETE("user/{userId}/invite/{replyId}")
    Observable<ObjResponse<Object>> deleteInvite(@Path("userId") String userId, @Path("replyId") String replyId);

    /**
     * Same shape as deleteCommentMe, on the praise path.
     */
    @DELETE("user/{userId}/about_me/praise/{replyId}")
    Observable<ObjResponse<Object>> deletePraiseMe(@Path("userId") String userId, @Path("replyId") String replyId, @Query("postType") String postType, @Query("rootType") String rootType);

    /**
     * Both ids are path segments, so neither may be null.
     */
    @DELETE("user/{userId}/system_message/{systemMessageId}")
    Observable<ObjResponse<Object>> deleteSystemMsg(@Path("userId") String userId, @Path("systemMessageId") String systemMessageId);

    /**
     * vcode travels in the URL query of the DELETE.
     */
    @DELETE("user/{userId}")
    Observable<ObjResponse<Object>> deleteUser(@Path("userId") String userId, @Query("vcode") String vcode);

    @Streaming
    @GET
    Observable<Response<ResponseBody>> downLoadPdf(@Url String url);

    /**
     * A POST with only path inputs, so the body is empty.
     */
    @POST("user/{userId}/course/{courseId}/draw")
    Observable<ObjResponse<Object>> drawCourse(@Path("userId") String userId, @Path("courseId") String courseId);

    /**
     * A multipart body made of the map and the image list.
     */
    @Multipart
    @POST("user/{userId}/organization/edit")
    Observable<ObjResponse<Object>> editUserInfoByOrganization(@Path("userId") String userId, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    /**
     * A PUT with an empty body.
     */
    @PUT("qa/order/{orderId}/expert_accept")
    Observable<ObjResponse<String>> expertAccept(@Path("orderId") String orderId);

    /**
     * A PUT with an empty body, like expertAccept.
     */
    @PUT("qa/order/{orderId}/expert_complete")
    Observable<ObjResponse<String>> expertComplete(@Path("orderId") String orderId);

    /**
     * length is always sent.
     */
    @GET("expert/popular_cities")
    Observable<ObjResponse<List<District>>> expertPopularCities(@Query("length") int length);

    /**
     * reason is the only form field.
     */
    @FormUrlEncoded
    @PUT("qa/order/{orderId}/expert_refuse")
    Observable<ObjResponse<String>> expertRefuse(@Path("orderId") String orderId, @Field("reason") String reason);

    /**
     * type is a String query sent before begin and length; a null type is dropped.
     */
    @GET("user/{userId}/qa/expert_sale_list")
    Observable<ObjResponse<ListTotalData<PayAnswerDetail>>> expertSaleList(@Path("userId") String userId, @Query("type") String type, @Query("begin") int begin, @Query("length") int length);

    /**
     * Paged through begin and length, both always present.
     */
    @GET("expert/vocation_list")
    Observable<ObjResponse<List<Industry>>> expertVocationList(@Query("begin") int begin, @Query("length") int length);

    /**
     * The e-mail address is sent in the query string of a PUT, URL-encoded.
     */
    @PUT("user/forgotpassword/email")
    Observable<ObjResponse<Object>> findByMail(@Query("email") String email);

    /**
     * unfollowMajor sends DELETE to this same path.
     */
    @POST("user/{userId}/follow_major/{majorId}")
    Observable<ObjResponse<Object>> followMajor(@Path("userId") String userId, @Path("majorId") String majorId);

    /**
     * Sends one id as a query on follow_user; the overload below sends a list body to
     * follow_users.
     */
    @PUT("user/{userId}/follow_user")
    Observable<ObjResponse<Object>> followUser(@Path("userId") String userId, @Query("followedUserId") String followedUserId);

    /**
     * Java picks this overload by the List argument, and the list becomes the converted body.
     */
    @PUT("user/{userId}/follow_users")
    Observable<ObjResponse<Object>> followUser(@Path("userId") String userId, @Body List<String> followedUserIds);

    /**
     * The form map is converted as the body.
     */
    @POST("course/form")
    Observable<ObjResponse<Object>> formCourse(@Body Map<String, Object> form);

    /**
     * Same as formCourse, on the doc path.
     */
    @POST("doc/form")
    Observable<ObjResponse<Object>> formDoc(@Body Map<String, Object> form);

    /**
     * The ret is read as a DataTicket.
     */
    @GET("user/{userId}/account")
    Observable<ObjResponse<DataTicket>> getAccountMsg(@Path("userId") String userId);

    /**
     * The Java parameter is called labels, but the wire name is "label".
     */
    @GET("management/activity")
    Observable<ObjResponse<List<DataActivity>>> getActivityList(@Query("label") String labels);

    /**
     * Takes no parameters, unlike getHotIndustry's path.
     */
    @GET("industry/all")
    Observable<ObjResponse<List<Industry>>> getAllIndustry();

    /**
     * The placeholder is answerId, under pay_project.
     */
    @GET("pay_project/{answerId}/evaluations")
    Observable<ObjResponse<ListTotalData<EvaluationListData>>> getAnswerEvaluations(@Path("answerId") String answerId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/answer_order_list")
    Observable<ObjResponse<ListTotalData<ExpertInfo>>> getAnswerOrderList(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/app_home")
    Observable<ObjResponse<HomeGuideData>> getAppHomeData(@Path("userId") String userId);

    /**
     * The same URL as the overload below when that one gets a null visitedUserId.
     */
    @GET("user/{userId}/baseinfo")
    Observable<ObjResponse<BaseUserInfo>> getBaseInfo(@Path("userId") String userId);

    /**
     * visitedUserId is dropped when null.
     */
    @GET("user/{userId}/baseinfo")
    Observable<ObjResponse<BaseUserInfo>> getBaseInfo(@Path("userId") String userId, @Query("visitedUserId") String visitedUserId);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/browse_record")
    Observable<ObjResponse<ListTotalData<BrowseRecordData>>> getBrowseRecordList(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Shares the qa/order/{orderId} prefix with the other paid Q&A calls.
     */
    @GET("qa/order/{orderId}")
    Observable<ObjResponse<BusinessOrderDetail>> getBusinessOrderDetail(@Path("orderId") String orderId);

    /**
     * The argument order is begin, length, then userId, unlike most paged calls here.
     */
    @GET("case/buy_list")
    Observable<ObjResponse<ListTotalData<CaseInfo>>> getBuyCase(@Query("begin") int begin, @Query("length") int length, @Query("userId") String userId);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/capabilities")
    Observable<ObjResponse<ExpertCapabilitiesRet>> getCapabilities(@Path("userId") String userId);

    /**
     * postId is the last argument, after begin and length.
     */
    @GET("case/buyer_list")
    Observable<ObjResponse<ListTotalData<CaseInfo>>> getCaseBuyerList(@Query("begin") int begin, @Query("length") int length, @Query("postId") String postId);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/cert/info")
    Observable<ObjResponse<CertTotalInfo>> getCertInfo(@Path("userId") String userId);

    /**
     * detail is a boolean, so it is always sent, as "true" or "false".
     */
    @GET("user/{userId}/cert/progress")
    Observable<ObjResponse<CertProgress>> getCertProgress(@Path("userId") String userId, @Query("detail") boolean detail);

    /**
     * channelId is a long path segment. sequenceId is a boxed Long, so null leaves it out while
     * any number is sent.
     */
    @GET("user/{userId}/channel/{channelId}/feeds")
    Observable<ObjResponse<NewMainFeed>> getChannelFeedList(@Path("userId") String userId, @Path("channelId") long channelId, @Query("rollType") String rollType, @Query("sequenceId") Long sequenceId);

    /**
     * The ret is read as a list of lists.
     */
    @GET("user/{userId}/channel/history")
    Observable<ObjResponse<List<List<ChannelData>>>> getChannelHistoryList(@Path("userId") String userId, @Query("length") int length);

    /**
     * Takes no parameters.
     */
    @GET("channel/list")
    Observable<ObjResponse<List<ChannelData>>> getChannelList();

    /**
     * A null status is dropped; begin and length are always sent.
     */
    @GET("course/{courseId}/chapters")
    Observable<ObjResponse<ListTotalData<ChapterData>>> getChapterList(@Path("courseId") String courseId, @Query("status") String status, @Query("begin") int begin, @Query("length") int length, @Query("userId") String userId);

    /**
     * Returns a list on the "urls" path; getNewChapterUrl returns a single object from "url".
     */
    @GET("course/{courseId}/chapter/{videoId}/urls")
    Observable<ObjResponse<List<ChapterUrlData>>> getChapterUrlList(@Path("courseId") String courseId, @Path("videoId") String videoId, @Query("userId") String userId);

    /**
     * The Java imgCode is sent under the query name "vcode".
     */
    @GET("vcode/bind_phone/{phone}")
    Observable<ObjResponse<Object>> getCodeBindPhone(@Path("phone") String phone, @Query("sendType") String sendType, @Query("vcode") String imgCode);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/coin")
    Observable<ObjResponse<Coin>> getCoin(@Path("userId") String userId);

    /**
     * Takes no parameters.
     */
    @GET("coin/banner")
    Observable<ObjResponse<List<CoinBannerData>>> getCoinBanner();

    /**
     * type and userId are both optional queries.
     */
    @GET("coin/task")
    Observable<ObjResponse<List<CoinTaskData>>> getCoinTask(@Query("type") String type, @Query("userId") String userId);

    /**
     * length is declared before begin, so the query reads length=..&begin=.. and callers must pass
     * length first.
     */
    @GET("user/{userId}/coin/transactions")
    Observable<ObjResponse<List<DataTransActions>>> getCoinTransaction(@Path("userId") String userId, @Query("length") int length, @Query("begin") int begin);

    /**
     * The path starts with the userId itself, so it resolves to .../portal/<userId>/my_collection.
     */
    @GET("{userId}/my_collection")
    Observable<ObjResponse<OnlyOneList<CollectionData>>> getCollection(@Path("userId") String userId, @Query("type") String type, @Query("begin") int begin, @Query("length") int length);

    /**
     * welAd uses the deeper management/ad/welcome path.
     */
    @GET("management/ad")
    Observable<ObjResponse<List<CollegeBanner>>> getCollegeBanner(@Query("label") String label);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/about_me/comments")
    Observable<ObjResponse<ListTotalData<AboutMeData>>> getCommentMe(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * time is a long and always sent.
     */
    @GET("community/list")
    Observable<ObjResponse<ListTotalData<CommunityRecommend>>> getCommunityList(@Query("time") long time, @Query("type") String type, @Query("userId") String userId);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/evaluations")
    Observable<ObjResponse<ListTotalData<EvaluationListData>>> getCoopAndQaComment(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * The ret is a single PayProject.
     */
    @GET("user/{userId}/cooperation")
    Observable<ObjResponse<PayProject>> getCooperation(@Path("userId") String userId);

    /**
     * The overload below adds a shareId query.
     */
    @GET("course/{courseId}")
    Observable<ObjResponse<CourseDetail>> getCourseInfo(@Path("courseId") String courseId, @Query("userId") String userId);

    /**
     * A null shareId gives the same URL as the two-argument overload.
     */
    @GET("course/{courseId}")
    Observable<ObjResponse<CourseDetail>> getCourseInfo(@Path("courseId") String courseId, @Query("userId") String userId, @Query("shareId") String shareId);

    /**
     * The nine queries go into the URL in parameter order. free is a boolean and always sent,
     * while null Strings are dropped.
     */
    @GET("course/list")
    Observable<ObjResponse<ListTotalData<CourseDetail>>> getCourseList(@Query("key") String key, @Query("begin") int begin, @Query("length") int length, @Query("userId") String userId, @Query("type") String type, @Query("tagId") String tagId, @Query("sort") String sort, @Query("free") boolean free, @Query("range") String range);

    /**
     * Shares the OrderDetail ret with the live and post order calls.
     */
    @GET("course/order/{orderId}")
    Observable<ObjResponse<OrderDetail>> getCourseOrderDetail(@Path("orderId") String orderId);

    /**
     * Paged, returning OnlyOneList.
     */
    @GET("user/{userId}/course_plan")
    Observable<ObjResponse<OnlyOneList<CollectionData>>> getCoursePlan(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("course/{courseId}/reply_tree")
    Observable<ObjResponse<ListTotalData<CourseCommentData>>> getCourseReplyByTree(@Path("courseId") String courseId, @Query("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * A null type is dropped.
     */
    @GET("course/{courseId}/star")
    Observable<ObjResponse<CourseStarData>> getCourseStar(@Path("courseId") String courseId, @Query("type") String type, @Query("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * The overload below adds a shareId query.
     */
    @GET("post/{postId}/detail")
    Observable<ObjResponse<HomePostDetail>> getDetailPost(@Path("postId") String postId, @Query("userId") String userId);

    /**
     * A null shareId gives the same URL as the two-argument overload.
     */
    @GET("post/{postId}/detail")
    Observable<ObjResponse<HomePostDetail>> getDetailPost(@Path("postId") String postId, @Query("userId") String userId, @Query("shareId") String shareId);

    /**
     * All three queries are optional Strings.
     */
    @GET("tag/detail")
    Observable<ObjResponse<TagData>> getDetailTag(@Query("type") String type, @Query("tPointId") String tPointId, @Query("userId") String userId);

    /**
     * name is URL-encoded in the query; a null name is left out.
     */
    @GET("post/{postId}/doc/download_url")
    Observable<ObjResponse<String>> getDocDownloadUrl(@Path("postId") String postId, @Query("userId") String userId, @Query("docId") String docId, @Query("name") String name);

    /**
     * A POST with an empty body; the ret is read as a String.
     */
    @POST("post/{postId}/doc/order")
    Observable<ObjResponse<String>> getDocOrder(@Path("postId") String postId, @Query("userId") String userId);

    /**
     * The ret is a boxed Integer.
     */
    @GET("user/{userId}/download_times")
    Observable<ObjResponse<Integer>> getDownloadTimes(@Path("userId") String userId);

    /**
     * Paged, returning a plain list.
     */
    @GET("user/{userId}/dynamics")
    Observable<ObjResponse<List<DataFileDynamic>>> getDynamics(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Takes no parameters.
     */
    @GET("expert/banner")
    Observable<ObjResponse<List<ExpertBanner>>> getExpertBanner();

    /**
     * The query name is visitUserId, unlike the visitedUserId of getBaseInfo.
     */
    @GET("user/{userId}/fans_list")
    Observable<ObjResponse<ListTotalData<FansRet>>> getFanLists(@Path("userId") String userId, @Query("visitUserId") String visitUserId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/feed_channel")
    Observable<ObjResponse<List<ChannelData>>> getFeedChannel(@Path("userId") String userId);

    /**
     * Same parameters as getFanLists, on follows_list.
     */
    @GET("user/{userId}/follows_list")
    Observable<ObjResponse<ListTotalData<FansRet>>> getFollowList(@Path("userId") String userId, @Query("visitUserId") String visitUserId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/follow_major")
    Observable<ObjResponse<List<NewMajorData>>> getFollowMajor(@Path("userId") String userId);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/about_me/follows")
    Observable<ObjResponse<ListTotalData<AboutMeData>>> getFollowMe(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/follow_qa")
    Observable<ObjResponse<ListTotalData<MajorFollowQaData>>> getFollowQa(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/follow_tag")
    Observable<ObjResponse<List<TagData>>> getFollowTag(@Path("userId") String userId);

    /**
     * Same path as getTPoint, with paging added.
     */
    @GET("tpoint/fuzzy")
    Observable<ObjResponse<List<Tpoint>>> getFuzzySearch(@Query("name") String name, @Query("begin") int begin, @Query("length") int length);

    /**
     * visitUserId is dropped when null.
     */
    @GET("user/{userId}/good_at_description")
    Observable<ObjResponse<String>> getGoodAtDesp(@Path("userId") String userId, @Query("visitUserId") String visitUserId);

    /**
     * Takes no parameters.
     */
    @GET("home/head_project")
    Observable<ObjResponse<List<HomeProject>>> getHomeHeadProject();

    /**
     * Takes no parameters.
     */
    @GET("hot_article/sort_list")
    Observable<ObjResponse<List<HotArticleSortData>>> getHotArticleSortList();

    /**
     * Takes no parameters, unlike getAllIndustry's path.
     */
    @GET("industry/hot")
    Observable<ObjResponse<List<Industry>>> getHotIndustry();

    /**
     * A null keywordId is dropped.
     */
    @GET("hot_article/posts")
    Observable<ObjResponse<ListTotalData<HotArticleData>>> getHotPostList(@Query("keywordId") String keywordId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Takes no parameters.
     */
    @GET("hot_article/subject_list")
    Observable<ObjResponse<List<HotMajorData>>> getHotSortSubjectList();

    /**
     * type is an int and always sent.
     */
    @GET("tpoint/hot")
    Observable<ObjResponse<List<Tpoint>>> getHotTPoint(@Query("type") int type);

    /**
     * The placeholder is accid, not userId.
     */
    @GET("im/user/{accid}")
    Observable<ObjResponse<IMUserInfo>> getIMMsg(@Path("accid") String accid);

    /**
     * The Java name is sent under the query name "realname".
     */
    @GET("user/user_id_with_name")
    Observable<ObjResponse<String>> getIdFromName(@Query("realname") String name);

    /** No envelope: served by RetrofitUtil.getStrApi(). */
    @GET("ranking/influence")
    Observable<List<UserInfluenceData>> getInfluenceList(@Query("begin") int begin, @Query("length") int length);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/invite/count")
    Observable<ObjResponse<InviteStatisticsData>> getInviteCount(@Path("userId") String userId);

    /**
     * The ret is a plain list.
     */
    @GET("user/{userId}/invite/courses")
    Observable<ObjResponse<List<CourseDetail>>> getInviteCourse(@Path("userId") String userId);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/invite/list")
    Observable<ObjResponse<ListTotalData<AboutMeData>>> getInviteList(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * The ret is an InviteRankRet.
     */
    @GET("user/{userId}/invite/ranking")
    Observable<ObjResponse<InviteRankRet>> getInviteRanking(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * invited is always sent, and key is dropped when null.
     */
    @GET("post/{postId}/invite_users")
    Observable<ObjResponse<InviteListTotal<ExpertInfo>>> getInviteUserList(@Path("postId") String postId, @Query("userId") String userId, @Query("begin") int begin, @Query("length") int length, @Query("invited") boolean invited, @Query("key") String key);

    /**
     * The telephone number travels in the URL query.
     */
    @GET("live/is_apply")
    Observable<ObjResponse<Boolean>> getIsApply(@Query("telephone") String telephone, @Query("liveId") String liveId);

    /**
     * level is an int and always sent.
     */
    @GET("district/level")
    Observable<ObjResponse<List<District>>> getLevelDistrict(@Query("level") int level);

    /**
     * A null key is dropped.
     */
    @GET("live/course/search")
    Observable<ObjResponse<ListTotalData<CourseDetail>>> getLiveCourse(@Query("key") String key, @Query("begin") int begin, @Query("length") int length);

    /**
     * A null shareId is dropped.
     */
    @GET("live/{liveId}")
    Observable<ObjResponse<LiveDetail>> getLiveDetail(@Path("liveId") String liveId, @Query("userId") String userId, @Query("shareId") String shareId);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("live/list")
    Observable<ObjResponse<List<LiveDetail>>> getLiveList(@Query("begin") int begin, @Query("length") int length);

    /**
     * The ret is read as the shared OrderDetail.
     */
    @GET("live/order/{orderId}")
    Observable<ObjResponse<OrderDetail>> getLiveOrderInfo(@Path("orderId") String orderId);

    /**
     * client is dropped when null.
     */
    @GET("live/playback")
    Observable<ObjResponse<List<CollectionData>>> getLivePlayBack(@Query("begin") int begin, @Query("length") int length, @Query("client") String client);

    /**
     * page is dropped when null.
     */
    @GET("live/{liveId}/share")
    Observable<ObjResponse<ShareLiveData>> getLiveShare(@Path("liveId") String liveId, @Query("userId") String userId, @Query("page") String page);

    /**
     * Two path segments.
     */
    @GET("user/{userId}/live/{liveId}/sign_require")
    Observable<ObjResponse<List<RequireField>>> getLiveSignRequire(@Path("userId") String userId, @Path("liveId") String liveId);

    /**
     * Only the liveId path is sent.
     */
    @GET("live/{liveId}/status")
    Observable<ObjResponse<LiveStatus>> getLiveStatus(@Path("liveId") String liveId);

    /**
     * length is always sent.
     */
    @GET("tag/{tagId}/login_tags")
    Observable<ObjResponse<List<TagData>>> getLoginTag(@Path("tagId") String tagId, @Query("length") int length);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/lottery/records")
    Observable<ObjResponse<List<LotteryInfo>>> getLotteryRecord(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * A null userId is dropped.
     */
    @GET("lottery/{lotteryId}/times")
    Observable<ObjResponse<LotteryRet>> getLotteryTimes(@Path("lotteryId") String lotteryId, @Query("userId") String userId);

    /**
     * client is dropped when null.
     */
    @GET("management/main_ad")
    Observable<ObjResponse<MainAvData>> getMainAv(@Query("client") String client);

    /**
     * length is always sent, and a null rollType is dropped.
     */
    @GET("user/{userId}/main_feed")
    Observable<ObjResponse<NewMainFeed>> getMainFeed(@Path("userId") String userId, @Query("rollType") String rollType, @Query("length") int length);

    /**
     * Same parameters as getMainFeed, on follow_feed.
     */
    @GET("user/{userId}/follow_feed")
    Observable<ObjResponse<NewMainFeed>> getMainFollowFeed(@Path("userId") String userId, @Query("rollType") String rollType, @Query("length") int length);

    /**
     * type follows begin and length.
     */
    @GET("major/list")
    Observable<ObjResponse<ListTotalData<Major>>> getMajor(@Query("begin") int begin, @Query("length") int length, @Query("type") String type);

    /**
     * The four String filters are each dropped when null.
     */
    @GET("major/contents")
    Observable<ObjResponse<ListTotalData<HotArticleData>>> getMajorContentList(@Query("begin") int begin, @Query("length") int length, @Query("queryType") String queryType, @Query("searchTag") String searchTag, @Query("majorId") String majorId, @Query("filterType") String filterType);

    /**
     * Two path segments.
     */
    @GET("user/{userId}/major/{majorId}")
    Observable<ObjResponse<NewMajorData>> getMajorDetail(@Path("userId") String userId, @Path("majorId") String majorId);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/follow_major/feeds")
    Observable<ObjResponse<MajorFollowListTotalData<HotArticleData>>> getMajorFollowFeedList(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * length is always sent, and the two String queries are dropped when null.
     */
    @GET("major/good_list")
    Observable<ObjResponse<MajorCreamData>> getMajorGoodList(@Query("duration") String duration, @Query("length") int length, @Query("majorId") String majorId);

    /**
     * The six queries go into the URL in parameter order.
     */
    @GET("major/influence_list")
    Observable<ObjResponse<List<MajorInfluenceData>>> getMajorInfluenceList(@Query("majorId") String majorId, @Query("scope") String scope, @Query("length") int length, @Query("time") String time, @Query("orderBy") String orderBy, @Query("userId") String userId);

    /**
     * Same filters as getMajorInfluenceList, without length.
     */
    @GET("major/influence_user")
    Observable<ObjResponse<MajorInfluenceData>> getMajorInfluenceUser(@Query("majorId") String majorId, @Query("scope") String scope, @Query("time") String time, @Query("orderBy") String orderBy, @Query("userId") String userId);

    /**
     * parentId is an int and always sent.
     */
    @GET("major/type_list")
    Observable<ObjResponse<List<NewMajorTypeData>>> getMajorList(@Query("parentId") int parentId, @Query("userId") String userId);

    /**
     * Only the majorId path is sent.
     */
    @GET("major/{majorId}/top_contents")
    Observable<ObjResponse<List<HotArticleData>>> getMajorTopContent(@Path("majorId") String majorId);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/message_count")
    Observable<ObjResponse<MsgCount>> getMsgCount(@Path("userId") String userId);

    /**
     * A null status is dropped.
     */
    @GET("user/{userId}/courses")
    Observable<ObjResponse<ListTotalData<CourseDetail>>> getMyCourseList(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length, @Query("status") String status);

    /**
     * The ret is a plain list.
     */
    @GET("user/{userId}/need")
    Observable<ObjResponse<List<CollectionData>>> getMyNeed(@Path("userId") String userId);

    /**
     * A single ret from "url"; getChapterUrlList uses "urls".
     */
    @GET("course/{courseId}/chapter/{videoId}/url")
    Observable<ObjResponse<NewChapterUrlData>> getNewChapterUrl(@Path("courseId") String courseId, @Path("videoId") String videoId, @Query("userId") String userId);

    /**
     * The placeholder is tPointId under tag.
     */
    @GET("tag/{tPointId}/contents")
    Observable<ObjResponse<ListTotalData<HotArticleData>>> getNewMajorDetailList(@Path("tPointId") String tPointId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/comments")
    Observable<ObjResponse<ListTotalData<CommentData>>> getNoAsComment(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Each map entry becomes a query parameter, with its value turned into a String. A null key or
     * value makes Retrofit throw.
     */
    @GET("post/note_keyword")
    Observable<ObjResponse<List<String>>> getNoteKeyword(@QueryMap Map<String, Object> params);

    /**
     * The overload below adds the usable query.
     */
    @GET("user/{userId}/order/{orderId}/wealth")
    Observable<ObjResponse<OrderWealth>> getOrderWealth(@Path("userId") String userId, @Path("orderId") String orderId, @Query("orderType") String orderType);

    /**
     * Once this overload is chosen, usable is always sent, so the URL differs from the
     * three-argument form.
     */
    @GET("user/{userId}/order/{orderId}/wealth")
    Observable<ObjResponse<OrderWealth>> getOrderWealth(@Path("userId") String userId, @Path("orderId") String orderId, @Query("orderType") String orderType, @Query("usable") boolean usable);

    /**
     * A null key is dropped.
     */
    @GET("organization/list")
    Observable<ObjResponse<ListTotalData<OrganizationData>>> getOrganizationList(@Query("key") String key, @Query("begin") int begin, @Query("length") int length);

    /**
     * Only the orderId path is sent.
     */
    @GET("qa/order/{orderId}/paid_qa")
    Observable<ObjResponse<BusinessQa>> getPaidQaInfo(@Path("orderId") String orderId);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/pay_answer")
    Observable<ObjResponse<PayAnswer>> getPayAnswer(@Path("userId") String userId);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("pay_answer/{payAnswerId}/votes")
    Observable<ObjResponse<ListTotalData<EvaluationListData>>> getPayAnswerVote(@Path("payAnswerId") String payAnswerId, @Query("begin") int begin, @Query("length") int length);

    /**
     * The placeholder is answerId under pay_project.
     */
    @GET("pay_project/{answerId}")
    Observable<ObjResponse<PayProject>> getPayProjectDetail(@Path("answerId") String answerId);

    /**
     * token and telephone both travel in the URL query.
     */
    @GET("user/{userId}/pay/sms_code")
    Observable<ObjResponse<String>> getPaySmsCode(@Path("userId") String userId, @Query("token") String token, @Query("telephone") String telephone);

    /**
     * The ret is the shared OrderDetail.
     */
    @GET("post/order/{orderId}")
    Observable<ObjResponse<OrderDetail>> getPostOrderDetail(@Path("orderId") String orderId);

    /**
     * Takes no parameters.
     */
    @GET("software/poster")
    Observable<ObjResponse<PosterData>> getPoster();

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/about_me/praises")
    Observable<ObjResponse<ListTotalData<AboutMeData>>> getPraiseMe(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Takes no parameters.
     */
    @GET("privacy_policy")
    Observable<ObjResponse<PrivacyPolicyData>> getPrivatePolicy();

    /**
     * The ret is a plain list.
     */
    @GET("user/{userId}/works")
    Observable<ObjResponse<List<ProductShow>>> getProductShow(@Path("userId") String userId);

    /**
     * Ten queries; free is always sent, and null Strings such as majorIds are dropped.
     */
    @GET("qa/list")
    Observable<ObjResponse<ListTotalData<SimplePlatFormData>>> getQaList(@Query("key") String key, @Query("begin") int begin, @Query("length") int length, @Query("userId") String userId, @Query("type") String type, @Query("tagId") String tagId, @Query("order") String order, @Query("free") boolean free, @Query("required") String required, @Query("majorIds") String majorIds);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/qa/order/{orderId}/messages")
    Observable<ObjResponse<DialogueMsgRet>> getQaOrderMsgs(@Path("userId") String userId, @Path("orderId") String orderId, @Query("begin") int begin, @Query("length") int length);

    /**
     * length is always sent.
     */
    @GET("expert/recommend")
    Observable<ObjResponse<List<ExpertInfo>>> getRecommendExperts(@Query("length") int length, @Query("userId") String userId);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/recommend_major")
    Observable<ObjResponse<List<NewMajorData>>> getRecommendMajor(@Path("userId") String userId);

    /**
     * Each map entry becomes a query parameter; a null key or value throws.
     */
    @GET("user/{userId}/register_users")
    Observable<ObjResponse<List<ExpertInfo>>> getRegisterUsers(@Path("userId") String userId, @QueryMap Map<String, Object> params);

    /**
     * type and userId are optional queries.
     */
    @GET("tpoint/{tPointId}/relative")
    Observable<ObjResponse<Tpoint>> getRelativeTPoint(@Path("tPointId") String tPointId, @Query("type") String type, @Query("userId") String userId);

    /**
     * Only the path id and userId are sent.
     */
    @GET("reward/{id}")
    Observable<ObjResponse<RewardData>> getRewardDetail(@Path("id") String id, @Query("userId") String userId);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/reward_list")
    Observable<ObjResponse<OtherRewardData>> getRewardList(@Path("userId") String userId);

    /**
     * Same argument order as getBuyCase: begin, length, userId.
     */
    @GET("case/sale_list")
    Observable<ObjResponse<ListTotalData<CaseInfo>>> getSaleCase(@Query("begin") int begin, @Query("length") int length, @Query("userId") String userId);

    /**
     * The same SearchReq body goes to three paths; only the last segment differs.
     */
    @POST("search/article")
    Observable<ObjResponse<SearchRet<SearchData>>> getSearchArt(@Body SearchReq req);

    /**
     * Same body as getSearchArt, on search/qa.
     */
    @POST("search/qa")
    Observable<ObjResponse<SearchRet<SearchData>>> getSearchAsk(@Body SearchReq req);

    /**
     * Same body as getSearchArt, on search/document.
     */
    @POST("search/document")
    Observable<ObjResponse<SearchRet<SearchData>>> getSearchDoc(@Body SearchReq req);

    /**
     * A map body, unlike the SearchReq of the other search calls.
     */
    @POST("search/user")
    Observable<ObjResponse<SearchUserRet>> getSearchUser(@Body Map<String, Object> params);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/series_sign")
    Observable<ObjResponse<SeriesSignData>> getSeriesSign(@Path("userId") String userId);

    /**
     * Both queries are optional Strings.
     */
    @GET("im/share_message")
    Observable<ObjResponse<String>> getShareImMsg(@Query("id") String id, @Query("type") String type);

    /**
     * A null userId is dropped.
     */
    @GET("live/{liveId}/share_ranking")
    Observable<ObjResponse<ShareLiveRankingData>> getShareRanking(@Path("liveId") String liveId, @Query("userId") String userId);

    /**
     * signIn sends POST to sign_in with the same client query.
     */
    @GET("user/{userId}/sign_status")
    Observable<ObjResponse<SignStatusRet>> getSignStatus(@Path("userId") String userId, @Query("client") String client);

    /**
     * A null keyword is dropped.
     */
    @GET("tpoint/social_titles")
    Observable<ObjResponse<List<Tpoint>>> getSocialTitles(@Query("keyword") String keyword, @Query("begin") int begin, @Query("length") int length);

    /**
     * softwareId is an int path segment, so 12 gives software/12/contents.
     */
    @GET("software/{softwareId}/contents")
    Observable<ObjResponse<ListTotalData<SoftwareContentData>>> getSoftwareContent(@Path("softwareId") int softwareId, @Query("contentType") String contentType, @Query("begin") int begin, @Query("length") int length);

    /**
     * softwareId is an int path segment.
     */
    @GET("software/{softwareId}")
    Observable<ObjResponse<SoftwareDetailData>> getSoftwareDetail(@Path("softwareId") int softwareId);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("software/list")
    Observable<ObjResponse<ListTotalData<SoftwareData>>> getSoftwareList(@Query("begin") int begin, @Query("length") int length);

    /**
     * upperCode is an int and always sent.
     */
    @GET("district/listSubDistrict")
    Observable<ObjResponse<List<District>>> getSubDistrict(@Query("upperCode") int upperCode);

    /**
     * userId is the last path segment here.
     */
    @GET("systemMessage/list/{userId}")
    Observable<ObjResponse<ListTotalData<SystemMessage>>> getSystemList(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Same path as getFuzzySearch, without paging.
     */
    @GET("tpoint/fuzzy")
    Observable<ObjResponse<List<Tpoint>>> getTPoint(@Query("name") String name);

    /**
     * Both queries are optional.
     */
    @GET("tpoint/list")
    Observable<ObjResponse<List<TPointData>>> getTPointList(@Query("type") String type, @Query("userId") String userId);

    /**
     * The ret is typed; getTagAllContent2 on the same path returns a raw ListTotalData.
     */
    @GET("tag/all_content")
    Observable<ObjResponse<ListTotalData<SimplePlatFormData>>> getTagAllContent(@Query("begin") int begin, @Query("length") int length, @Query("userId") String userId, @Query("type") String type, @Query("sort") String sort, @Query("tPointId") String tPointId, @Query("client") String client);

    /**
     * Adds commonId and the always-sent follow, and has no sort.
     */
    @GET("tag/all_content")
    Observable<ObjResponse<ListTotalData>> getTagAllContent2(@Query("begin") int begin, @Query("length") int length, @Query("userId") String userId, @Query("commonId") String commonId, @Query("type") String type, @Query("tPointId") String tPointId, @Query("client") String client, @Query("follow") boolean follow);

    /**
     * authorId comes first in the query.
     */
    @GET("tag/all_content_chart")
    Observable<ObjResponse<ListTotalData>> getTagAllContentChart(@Query("authorId") String authorId, @Query("begin") int begin, @Query("length") int length, @Query("userId") String userId, @Query("type") String type, @Query("sort") String sort, @Query("tPointId") String tPointId, @Query("client") String client);

    /**
     * Same queries as getTagAllContent, on course_content.
     */
    @GET("tag/course_content")
    Observable<ObjResponse<ListTotalData<CourseDetail>>> getTagCourseContent(@Query("begin") int begin, @Query("length") int length, @Query("userId") String userId, @Query("type") String type, @Query("sort") String sort, @Query("tPointId") String tPointId, @Query("client") String client);

    /**
     * Same queries as getTagAllContent, on word_content.
     */
    @GET("tag/word_content")
    Observable<ObjResponse<ListTotalData<SimplePlatFormData>>> getTagWordContent(@Query("begin") int begin, @Query("length") int length, @Query("userId") String userId, @Query("type") String type, @Query("sort") String sort, @Query("tPointId") String tPointId, @Query("client") String client);

    /**
     * The Integer values become query strings; a null value throws.
     */
    @GET("expert/tpoints_by_vocation")
    Observable<ObjResponse<ExpertCapabilitiesRet>> getTointsByVocation(@QueryMap Map<String, Integer> params);

    /**
     * Same nine queries as getCourseList, on train/list.
     */
    @GET("train/list")
    Observable<ObjResponse<ListTotalData<TrainData>>> getTrainList(@Query("key") String key, @Query("begin") int begin, @Query("length") int length, @Query("userId") String userId, @Query("type") String type, @Query("tagId") String tagId, @Query("sort") String sort, @Query("free") boolean free, @Query("range") String range);

    /**
     * The path starts with "wallet", unlike the "user" prefix of getCoinTransaction.
     */
    @GET("wallet/{userId}/transactions")
    Observable<ObjResponse<List<DataTransActions>>> getTransaction(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * visitUserId is dropped when null.
     */
    @GET("user/{userId}/answers")
    Observable<ObjResponse<ListTotalData<AnswerData>>> getUserAnswers(@Path("userId") String userId, @Query("visitUserId") String visitUserId, @Query("begin") int begin, @Query("length") int length);

    /**
     * The ret is a CountTotalData.
     */
    @GET("user/{userId}/content_count")
    Observable<ObjResponse<CountTotalData<ContentData>>> getUserContent(@Path("userId") String userId);

    /** No envelope: served by RetrofitUtil.getStrApi(). */
    @GET("user/{userId}/influence")
    Observable<InfluenceData> getUserInfluence(@Path("userId") String userId);

    /**
     * A POST whose filters go in the converted map body.
     */
    @POST("search/{userId}/note")
    Observable<ObjResponse<SearchRet<SimplePlatFormData>>> getUserNote(@Path("userId") String userId, @Body Map<String, Object> params);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/user_profile")
    Observable<ObjResponse<UserProfile>> getUserProfile(@Path("userId") String userId);

    /**
     * Same shape as getUserNote, on search/{userId}/qa.
     */
    @POST("search/{userId}/qa")
    Observable<ObjResponse<SearchRet<SimplePlatFormData>>> getUserQuestion(@Path("userId") String userId, @Body Map<String, Object> params);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/vip_courses")
    Observable<ObjResponse<TakeVipCourseData>> getUserVipCourses(@Path("userId") String userId);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/vip_info")
    Observable<ObjResponse<UserVipInfo>> getUserVipInfo(@Path("userId") String userId);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/wealth")
    Observable<ObjResponse<UserWealthData>> getUserWealthMsg(@Path("userId") String userId);

    /**
     * Takes no parameters.
     */
    @GET("vip_course/categories")
    Observable<ObjResponse<List<VipCourseCategoryData>>> getVipCourseCategoryData();

    /**
     * categoryId is a long path segment.
     */
    @GET("vip_course/category/{categoryId}/courses")
    Observable<ObjResponse<ListTotalData<CourseDetail>>> getVipCourseList(@Path("categoryId") long categoryId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("post/{postId}/reply_list")
    Observable<ObjResponse<ListTotalData<ReplyData>>> getWebReplyList(@Path("postId") String postId, @Query("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * followed is a boolean and always sent.
     */
    @GET("word/list")
    Observable<ObjResponse<ListTotalData<SimplePlatFormData>>> getWordList(@Query("key") String key, @Query("begin") int begin, @Query("length") int length, @Query("userId") String userId, @Query("type") String type, @Query("tagId") String tagId, @Query("sort") String sort, @Query("followed") boolean followed, @Query("range") String range);

    /**
     * The placeholder is contentId under content.
     */
    @GET("content/{contentId}/form")
    Observable<ObjResponse<LookFormData>> getWriteFormData(@Path("contentId") String contentId, @Query("userId") String userId);

    /**
     * The raw body is returned whole; the caller reads the bytes and closes it.
     */
    @GET("user/{userId}/wx_code_pic")
    Observable<ResponseBody> getWxCodePic(@Path("userId") String userId);

    /**
     * Retrofit binds by annotation, not position, so postId may come third. The form body holds
     * userId, invitedUserId and title in that order.
     */
    @FormUrlEncoded
    @POST("post/{postId}/invite_answer")
    Observable<ObjResponse<Object>> inviteAnswer(@Field("userId") String userId, @Field("invitedUserId") String invitedUserId, @Path("postId") String postId, @Field("title") String title);

    /**
     * Two path segments.
     */
    @GET("user/{userId}/is_download_doc/{postId}")
    Observable<ObjResponse<Boolean>> isDownloadDoc(@Path("userId") String userId, @Path("postId") String postId);

    /**
     * Two path segments; the ret is a boxed Boolean.
     */
    @GET("user/{userId}/is_followed_with/{otherUserId}")
    Observable<ObjResponse<Boolean>> isFollowed(@Path("userId") String userId, @Path("otherUserId") String otherUserId);

    /**
     * Only the userId path is sent.
     */
    @GET("user/{userId}/is_vip")
    Observable<ObjResponse<UserVipData>> isVip(@Path("userId") String userId);

    /**
     * jump is always sent, and tip is dropped when null.
     */
    @PUT("user/{userId}/jump_bind_phone")
    Observable<ObjResponse<Object>> jumpBindPhone(@Path("userId") String userId, @Query("jump") boolean jump, @Query("tip") String tip);

    /**
     * A POST with only the type query, so the body is empty.
     */
    @POST("app_version/check/latest_version")
    Observable<ObjResponse<Version>> lastVersion(@Query("type") int type);

    /**
     * Paged, with begin and length always sent.
     */
    @GET("user/{userId}/live/orders")
    Observable<ObjResponse<ListTotalData<LiveOrder>>> liveCustomerOrders(@Path("userId") String userId, @Query("begin") int begin, @Query("length") int length);

    /**
     * A POST with an empty body.
     */
    @POST("user/{userId}/live/{liveId}/place")
    Observable<ObjResponse<String>> livePlace(@Path("userId") String userId, @Path("liveId") String liveId);

    /**
     * deliveryInfo is sent as a form field.
     */
    @FormUrlEncoded
    @POST("lottery/record/{lotteryRecordId}/submit")
    Observable<ObjResponse<Object>> lotterySubmit(@Path("lotteryRecordId") String lotteryRecordId, @Field("userId") String userId, @Field("deliveryInfo") String deliveryInfo);

    /**
     * A PUT with an empty body.
     */
    @PUT("message/dialogue/{targetUserId}/read")
    Observable<ObjResponse<Object>> msgContactRead(@Path("targetUserId") String targetUserId, @Query("userId") String userId);

    /**
     * telephone and vcode are sent as form fields.
     */
    @FormUrlEncoded
    @POST("user/{userId}/bind_telephone")
    Observable<ObjResponse<RegisterInfo>> newBindTelephone(@Path("userId") String userId, @Field("telephone") String telephone, @Field("vcode") String vcode);

    /**
     * The header is set per call, and a null value sends no Authorization header.
     */
    @POST("user/authenticate")
    Observable<ObjResponse<LoginData>> newLogin(@Header("Authorization") String authorization, @Query("client") String client);

    /**
     * The Java imgCode is sent under the query name "vcode".
     */
    @GET("vcode/third_bind/{phone}")
    Observable<ObjResponse<ObjResponse>> newThirdBind(@Path("phone") String phone, @Query("vcode") String imgCode, @Query("sendType") String sendType);

    /**
     * Leaves out inviteUserId altogether.
     */
    @FormUrlEncoded
    @POST("user/3rd/register/{type}")
    Observable<ObjResponse<RegisterInfo>> newThirdRegister(@Path("type") String type, @Field("token") String token, @Field("openid") String openId, @Field("device") String device);

    /**
     * inviteUserId is an int, so once this overload is chosen it is always sent.
     */
    @FormUrlEncoded
    @POST("user/3rd/register/{type}")
    Observable<ObjResponse<RegisterInfo>> newThirdRegister(@Path("type") String type, @Field("token") String token, @Field("openid") String openId, @Field("device") String device, @Field("inviteUserId") int inviteUserId);

    /**
     * A multipart body made of the map and the image list.
     */
    @Multipart
    @POST("user/{userId}/works")
    Observable<ObjResponse<ObjResponse>> newWork(@Path("userId") String userId, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    // Raw ObjResponse: BusinessInfoActivity stores the result in an Observable<ObjResponse>.
    @PUT("pay_project/{answerId}/off_shelves")
    Observable<ObjResponse> offShelvesPro(@Path("answerId") String answerId, @Query("userId") String userId);

    /**
     * loginToken travels in the URL query.
     */
    @POST("user/one_press_login")
    Observable<ObjResponse<LoginData>> onePressLogin(@Query("loginToken") String loginToken);

    /**
     * price is an int and publish a boolean; both are always sent.
     */
    @FormUrlEncoded
    @POST("user/{userId}/pay_project")
    Observable<ObjResponse<String>> openNewProject(@Path("userId") String userId, @Field("description") String description, @Field("price") int price, @Field("publish") boolean publish);

    /**
     * A PUT with only the path id.
     */
    @PUT("pay_answer/{payAnswerId}/open")
    Observable<ObjResponse<String>> openPayAnswer(@Path("payAnswerId") String payAnswerId);

    /**
     * A different path from the overload above. A float price becomes its Java text, so 9.9f gives
     * "9.9".
     */
    @FormUrlEncoded
    @POST("user/{userId}/pay_answer")
    Observable<ObjResponse<String>> openPayAnswer(@Path("userId") String userId, @Field("description") String description, @Field("price") float price);

    /**
     * A GET on the same pay_answer/{payAnswerId} resource that updatePayAnswer changes with PUT.
     */
    @GET("pay_answer/{payAnswerId}")
    Observable<ObjResponse<PayAnswer>> payAnswer(@Path("payAnswerId") String payAnswerId);

    /**
     * The ret is a PaidQaRequirement.
     */
    @GET("qa/order/{orderId}/requirement")
    Observable<ObjResponse<PaidQaRequirement>> payAnswerDetail(@Path("orderId") String orderId);

    /**
     * The Alipay variant; the ret is a String.
     */
    @POST("pay/alipay/cooperation")
    Observable<ObjResponse<String>> payCoop(@Body OrderReq req);

    /**
     * The WeChat variant of the same OrderReq body; the ret is a PayOrderData.
     */
    @POST("pay/wechat/cooperation")
    Observable<ObjResponse<PayOrderData>> payCoop2(@Body OrderReq req);

    /**
     * The Alipay variant; the ret is a String.
     */
    @POST("pay/alipay/live")
    Observable<ObjResponse<String>> payLive(@Body OrderReq req);

    /**
     * The WeChat variant; the ret is a PayOrderData.
     */
    @POST("pay/wechat/live")
    Observable<ObjResponse<PayOrderData>> payLive2(@Body OrderReq req);

    /**
     * The Alipay variant; the ret is a String.
     */
    @POST("pay/alipay/post")
    Observable<ObjResponse<String>> payPaidPost(@Body OrderReq req);

    /**
     * The WeChat variant; the ret is a PayOrderData.
     */
    @POST("pay/wechat/post")
    Observable<ObjResponse<PayOrderData>> payPaidPost2(@Body OrderReq req);

    /**
     * Java picks this overload by a PlaceOrderReq argument; it has no payment service in the path.
     */
    @POST("pay/paid_qa")
    Observable<ObjResponse<String>> payPaidQa(@Body PlaceOrderReq req);

    /**
     * Chosen by an OrderReq argument; this is the Alipay variant.
     */
    @POST("pay/alipay/paid_qa")
    Observable<ObjResponse<String>> payPaidQa(@Body OrderReq req);

    /**
     * The WeChat variant; the ret is a PayOrderData.
     */
    @POST("pay/wechat/paid_qa")
    Observable<ObjResponse<PayOrderData>> payPaidQa2(@Body OrderReq req);

    /**
     * The Alipay variant; the ret is a String.
     */
    @POST("pay/alipay/video_course")
    Observable<ObjResponse<String>> payVideoCourse(@Body OrderReq req);

    /**
     * The WeChat variant; the ret is a PayOrderData.
     */
    @POST("pay/wechat/video_course")
    Observable<ObjResponse<PayOrderData>> payVideoCourse2(@Body OrderReq req);

    /**
     * The PlaceOrderReq is converted as the body.
     */
    @POST("order/place")
    Observable<ObjResponse<String>> placeOrder(@Body PlaceOrderReq req);

    /**
     * A multipart body made of the map and the image list.
     */
    @Multipart
    @POST("qa/order/place")
    Observable<ObjResponse<String>> placePaidQa(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    /**
     * A multipart body made of the map and the image list.
     */
    @Multipart
    @POST("post/publish")
    Observable<ObjResponse<String>> postAPost(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    // PostDetailActivity reads the ret as CanCoinData; MoreCommentActivity:187 composes
    // ApiTransform<Object>, which no single return type satisfies.
    @PUT("post/{postId}/liked/{userId}")
    Observable<ObjResponse<CanCoinData>> praise(@Path("postId") String postId, @Path("userId") String userId);

    /**
     * unPraiseCourseComment sends DELETE with the same three queries.
     */
    @PUT("course/comment/liked")
    Observable<ObjResponse<Object>> praiseCourseComment(@Query("userId") String userId, @Query("authorId") String authorId, @Query("replyId") String replyId);

    // ProveOrganizeActivity composes ApiTransform<>, which needs a parameterized ret; the
    // Observable<ObjResponse> local in EditBasicInfoActivity:508 does not accept this type.
    @Multipart
    @POST("user/{userId}/organization/prove")
    Observable<ObjResponse<Object>> proveOrganize(@Path("userId") String userId, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    /**
     * A multipart body made of the map and the image list.
     */
    @Multipart
    @POST("need/publish")
    Observable<ObjResponse<String>> publishNeed(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> images);

    /**
     * leaf and expert are always sent, and selectType is dropped when null.
     */
    @GET("tpoint/aspect/{aspect}")
    Observable<ObjResponse<List<Tpoint>>> queryAspectTpoint(@Path("aspect") String aspect, @Query("leaf") boolean leaf, @Query("expert") boolean expert, @Query("selectType") String selectType);

    /**
     * Two path segments; userId is a query.
     */
    @GET("activity/{activityType}/{targetId}/coupons")
    Observable<ObjResponse<List<ActivityCoupon>>> queryAtyCoupon(@Path("activityType") String activityType, @Path("targetId") String targetId, @Query("userId") String userId);

    /**
     * Only the userId path is sent.
     */
    @GET("wallet/{userId}/balance")
    Observable<ObjResponse<WalletInfo>> queryBalanceInfo(@Path("userId") String userId);

    /**
     * A null name or type is dropped.
     */
    @GET("tpoint/like")
    Observable<ObjResponse<List<Tpoint>>> queryLikeTpoint(@Query("name") String name, @Query("type") String type, @Query("begin") int begin, @Query("length") int length);

    /**
     * Only the paymentId path is sent.
     */
    @GET("payment/{paymentId}")
    Observable<ObjResponse<PaymentDetail>> queryPaymentInfo(@Path("paymentId") String paymentId);

    /**
     * Two user path segments.
     */
    @GET("messageService/twoUserMessages/{userId}/{otherUserId}")
    Observable<ObjResponse<ChatMsgListData>> queryTwoUserMessages(@Path("userId") String userId, @Path("otherUserId") String otherUserId, @Query("begin") int begin, @Query("length") int length);

    /**
     * The dates are sent as caller-formatted Strings, and any null String is dropped.
     */
    @GET("wallet/{userId}/flow")
    Observable<ObjResponse<TradeRecordTotalData<TradeFlow>>> queryUserWalletFlow(@Path("userId") String userId, @Query("keyword") String keyword, @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("type") String type, @Query("direction") String direction, @Query("begin") int begin, @Query("length") int length);

    /**
     * A PUT with an empty body.
     */
    @PUT("user/{userId}/about_me/read")
    Observable<ObjResponse<Object>> readAboutMe(@Path("userId") String userId);

    /**
     * postType and rootType are optional queries.
     */
    @PUT("user/{userId}/about_me/comment/{replyId}/read")
    Observable<ObjResponse<Object>> readCommentMe(@Path("userId") String userId, @Path("replyId") String replyId, @Query("postType") String postType, @Query("rootType") String rootType);

    /**
     * A PUT with an empty body.
     */
    @PUT("user/{userId}/about_me/follow/{followUserId}/read")
    Observable<ObjResponse<Object>> readFollowMe(@Path("userId") String userId, @Path("followUserId") String followUserId);

    /**
     * Marks all invites; readOneInvite adds a replyId segment.
     */
    @PUT("user/{userId}/invite/read")
    Observable<ObjResponse<Object>> readInvite(@Path("userId") String userId);

    /**
     * A PUT with an empty body.
     */
    @PUT("user/{userId}/invite/{replyId}/read")
    Observable<ObjResponse<Object>> readOneInvite(@Path("userId") String userId, @Path("replyId") String replyId);

    /**
     * Same shape as readCommentMe, on the praise path.
     */
    @PUT("user/{userId}/about_me/praise/{replyId}/read")
    Observable<ObjResponse<Object>> readPraiseMe(@Path("userId") String userId, @Path("replyId") String replyId, @Query("postType") String postType, @Query("rootType") String rootType);

    /**
     * A PUT with an empty body.
     */
    @PUT("user/{userId}/system_message/read")
    Observable<ObjResponse<Object>> readSystemMsg(@Path("userId") String userId);

    /**
     * count is an int and always sent.
     */
    @FormUrlEncoded
    @POST("user/{userId}/coupon/receive")
    Observable<ObjResponse<Object>> receiveCoupon(@Path("userId") String userId, @Field("code") String code, @Field("count") int count);

    /**
     * A POST with an empty body; the ret is a nested raw ObjResponse.
     */
    @POST("user/{userId}/gold/receive")
    Observable<ObjResponse<ObjResponse>> receiveGold(@Path("userId") String userId);

    /**
     * sequenceId comes before rollType here, and a null sequenceId is dropped.
     */
    @GET("user/{userId}/follow_feed/refresh")
    Observable<ObjResponse<NewMainFeed>> refreshFollowFeed(@Path("userId") String userId, @Query("sequenceId") Long sequenceId, @Query("rollType") String rollType, @Query("length") int length);

    /**
     * Same parameters as refreshFollowFeed, on main_feed.
     */
    @GET("user/{userId}/main_feed/refresh")
    Observable<ObjResponse<NewMainFeed>> refreshMainFeed(@Path("userId") String userId, @Query("sequenceId") Long sequenceId, @Query("rollType") String rollType, @Query("length") int length);

    /**
     * A POST with an empty body.
     */
    @POST("user/{userId}/nim/register")
    Observable<ObjResponse<NimInfo>> registerNimInfo(@Path("userId") String userId);

    /**
     * technicalPointId is a query on a PUT.
     */
    @PUT("user/{userId}/capability/remove_with_id")
    Observable<ObjResponse<Object>> removeCapability(@Path("userId") String userId, @Query("technicalPointId") String technicalPointId);

    /**
     * The map is converted as the body.
     */
    @POST("user/{userId}/report")
    Observable<ObjResponse<Object>> report(@Path("userId") String userId, @Body Map<String, Object> params);

    /**
     * The e-mail address travels in the query string.
     */
    @PUT("user/{userId}/update/email")
    Observable<ObjResponse<ObjResponse>> saveEmail(@Path("userId") String userId, @Query("email") String email);

    /**
     * The Java userId is sent as the form field "currentUserId", and highlight is always sent.
     */
    @FormUrlEncoded
    @POST("search/all_content")
    Observable<ObjResponse<AllSearchData>> searchAll(@Field("keyword") String keyword, @Field("begin") int begin, @Field("length") int length, @Field("currentUserId") String userId, @Field("highlight") boolean highlight);

    /**
     * showNum is an int and always sent.
     */
    @GET("companySearch/hints")
    Observable<ObjResponse<List<BaseHintData>>> searchCompanyHint(@Query("showNum") int showNum, @Query("keyword") String keyword);

    /**
     * Same shape as searchCompanyHint.
     */
    @GET("dutySearch/hints")
    Observable<ObjResponse<List<BaseHintData>>> searchDutyHint(@Query("showNum") int showNum, @Query("keyword") String keyword);

    /**
     * The map is converted as the body.
     */
    @POST("search/expert")
    Observable<ObjResponse<ListTotalData<ExpertInfo>>> searchExpert(@Body Map<String, Object> params);

    /**
     * Both queries are optional.
     */
    @GET("major/search")
    Observable<ObjResponse<List<SearchMajorData>>> searchMajor(@Query("keyword") String keyword, @Query("userId") String userId);

    /**
     * Paged, and the String queries are dropped when null.
     */
    @GET("major/search_detail")
    Observable<ObjResponse<ListTotalData<HotArticleData>>> searchMajorDetail(@Query("keyword") String keyword, @Query("userId") String userId, @Query("majorId") String majorId, @Query("begin") int begin, @Query("length") int length);

    /**
     * Same shape as searchCompanyHint.
     */
    @GET("majorSearch/hints")
    Observable<ObjResponse<List<BaseHintData>>> searchMajorHint(@Query("showNum") int showNum, @Query("keyword") String keyword);

    /**
     * Same shape as searchCompanyHint.
     */
    @GET("educationSearch/hints")
    Observable<ObjResponse<List<BaseHintData>>> searchSchoolHint(@Query("showNum") int showNum, @Query("keyword") String keyword);

    /**
     * Paged, and key is dropped when null.
     */
    @GET("tpoint/navigation")
    Observable<ObjResponse<List<DataNavigationTpoint>>> searchTPoint(@Query("key") String key, @Query("begin") int begin, @Query("length") int length, @Query("userId") String userId);

    /**
     * The message text travels URL-encoded in the query of a PUT, and the ret is Void.
     */
    @PUT("messageService/sendMessage/{userId}")
    Observable<ObjResponse<Void>> sendPrivateMessage(@Path("userId") String userId, @Query("toUsers") String toUserId, @Query("content") String content);

    /**
     * A null attachment adds no part, leaving only the map's parts.
     */
    @Multipart
    @POST("qa/order/message")
    Observable<ObjResponse<Object>> sendQaOrderMsg(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part attachment);

    /**
     * The Java imgCode is sent under the query name "vcode".
     */
    @GET("vcode/register/{phone}")
    Observable<ObjResponse<ObjResponse>> sendRegisterCode(@Path("phone") String phone, @Query("vcode") String imgCode, @Query("sendType") String sendType);

    // SmsCertDialog returns it as Observable<ObjResponse<String>>; LogoutActivity:296 composes
    // ApiTransform<Object>, which no single return type satisfies.
    @GET("user/{userId}/sms_code")
    Observable<ObjResponse<String>> sendSmsCode(@Path("userId") String userId, @Query("telephone") String telephone, @Query("codeType") String codeType, @Query("captcha") String captcha);

    /**
     * star is a double turned into its Java text: 4.5 gives "4.5" and 4 gives "4.0".
     */
    @FormUrlEncoded
    @POST("user/{userId}/star")
    Observable<ObjResponse<String>> setCourseStar(@Path("userId") String userId, @Field("postId") String postId, @Field("type") String type, @Field("star") double star);

    /**
     * inviteUserId is an int and always sent.
     */
    @PUT("user/{userId}/invite_code")
    Observable<ObjResponse<Object>> setInviteCode(@Path("userId") String userId, @Query("inviteUserId") int inviteUserId);

    /**
     * Uses the follow_tags path; setTag sends a similar list to tags.
     */
    @PUT("user/{userId}/follow_tags")
    Observable<ObjResponse<Object>> setLoginTag(@Path("userId") String userId, @Body List<String> tagIds);

    /**
     * The map is converted as the body.
     */
    @PUT("user/password")
    Observable<ObjResponse<Object>> setPassword(@Body Map<String, Object> params);

    /**
     * Uses the tags path.
     */
    @PUT("user/{userId}/tags")
    Observable<ObjResponse<Object>> setTag(@Path("userId") String userId, @Body List<String> tagIds);

    /**
     * A POST with the client query, so the body is empty.
     */
    @POST("user/{userId}/sign_in")
    Observable<ObjResponse<SignStatusRet>> signIn(@Path("userId") String userId, @Query("client") String client);

    /**
     * Same path as bindThird, but sent as form fields.
     */
    @FormUrlEncoded
    @POST("user/3rd/bind/{type}")
    Observable<ObjResponse<ObjResponse>> thirdBind(@Field("vcode") String code, @Field("token") String token, @Path("type") String type);

    /**
     * A GET whose token and openid travel in the query.
     */
    @GET("user/3rd/authenticate/{type}")
    Observable<ObjResponse<LoginData>> thirdLogin(@Path("type") String type, @Query("token") String token, @Query("openid") String openId, @Query("from") String from);

    /**
     * Seven form fields; a null String field is left out.
     */
    @FormUrlEncoded
    @POST("user/3rd/bind_phone/{type}")
    Observable<ObjResponse<LoginData>> thirdLoginBindPhone(@Path("type") String type, @Field("token") String token, @Field("openid") String openId, @Field("telephone") String telephone, @Field("vcode") String vcode, @Field("vcodeType") String vcodeType, @Field("client") String client);

    /**
     * Same path and userId query as approval, sent with DELETE.
     */
    @DELETE("post/{postId}/approval")
    Observable<ObjResponse<Object>> unApproval(@Path("postId") String postId, @Query("userId") String userId);

    // MyCollectionActivity:483 composes ApiTransform<Object> where the course screens compose
    // ApiTransform<ObjResponse>; no single return type satisfies both.
    @DELETE("user/{userId}/collect/course/{courseId}")
    Observable<ObjResponse<ObjResponse>> unCollectCourse(@Path("userId") String userId, @Path("courseId") String courseId);

    /**
     * Same path as collectPost, sent with DELETE.
     */
    @DELETE("user/{userId}/collect/post/{postId}")
    Observable<ObjResponse<Object>> unCollectPost(@Path("userId") String userId, @Path("postId") String postId);

    /**
     * followUser uses follow_user with the same query.
     */
    @PUT("user/{userId}/unfollow_user")
    Observable<ObjResponse<Object>> unFollowUser(@Path("userId") String userId, @Query("followedUserId") String followedUserId);

    /**
     * Same queries as praiseCourseComment, sent with DELETE.
     */
    @DELETE("course/comment/liked")
    Observable<ObjResponse<Object>> unPraiseCourseComment(@Query("userId") String userId, @Query("authorId") String authorId, @Query("replyId") String replyId);

    /**
     * The tag id fills the last path segment.
     */
    @DELETE("user/{userId}/follow_tag/{tPointId}")
    Observable<ObjResponse<Object>> unSubscribe(@Path("userId") String userId, @Path("tPointId") String tPointId);

    /**
     * The ret is read as a raw Map.
     */
    @DELETE("user/3rd/bind/{type}")
    Observable<ObjResponse<Map>> unbind3rd(@Path("type") String type, @Query("userId") String userId);

    /**
     * Same path as followMajor, sent with DELETE.
     */
    @DELETE("user/{userId}/follow_major/{majorId}")
    Observable<ObjResponse<Object>> unfollowMajor(@Path("userId") String userId, @Path("majorId") String majorId);

    // Raw ObjResponse: BusinessInfoActivity stores the result in an Observable<ObjResponse>.
    @PUT("pay_project/{answerId}/up_shelves")
    Observable<ObjResponse> upShelvesPro(@Path("answerId") String answerId, @Query("userId") String userId);

    /**
     * relation is a query and the id list is the converted body.
     */
    @PUT("user/{userId}/capability")
    Observable<ObjResponse<ObjResponse>> updateCapability(@Path("userId") String userId, @Query("relation") String relation, @Body List<String> tPointIds);

    /**
     * The map is converted as the body.
     */
    @PUT("user/{userId}/career")
    Observable<ObjResponse<ObjResponse>> updateCareerInfo(@Path("userId") String userId, @Body Map<String, Object> params);

    /**
     * price and topFlag are ints and always sent.
     */
    @FormUrlEncoded
    @PUT("pay_project/{answerId}")
    Observable<ObjResponse<Object>> updateCooperation(@Path("answerId") String answerId, @Field("userId") String userId, @Field("description") String description, @Field("price") int price, @Field("topFlag") int topFlag);

    /**
     * description is the only form field.
     */
    @FormUrlEncoded
    @PUT("user/{userId}/description")
    Observable<ObjResponse<ObjResponse>> updateDescription(@Path("userId") String userId, @Field("description") String description);

    /**
     * inSchool is an int and always sent.
     */
    @FormUrlEncoded
    @PUT("user/{userId}/education")
    Observable<ObjResponse<Object>> updateEduInfo(@Path("userId") String userId, @Field("inSchool") int inSchool, @Field("school") String school, @Field("major") String major, @Field("education") String education);

    /**
     * guide is always sent, and the id list is the body.
     */
    @PUT("user/{userId}/expert_guide/tpoints")
    Observable<ObjResponse<Object>> updateExpertGuideTpoint(@Path("userId") String userId, @Query("guide") boolean guide, @Body List<String> tPointIds);

    /**
     * Has no path parameter, so every input is in the map body.
     */
    @PUT("feed_channel")
    Observable<ObjResponse<Object>> updateFeedChannel(@Body Map<String, Object> params);

    /**
     * isPrivate is always sent, and every file is one raw part.
     */
    @Multipart
    @POST("file/upload")
    Observable<ObjResponse<UpdateResponse>> updateFile(@Query("isPrivate") boolean isPrivate, @Part List<MultipartBody.Part> files);

    /**
     * industryId is an int and always sent.
     */
    @PUT("user/{userId}/update/user_industry")
    Observable<ObjResponse<ObjResponse>> updateIndustry(@Path("userId") String userId, @Query("industryId") int industryId);

    /**
     * A float price, sent as its Java text.
     */
    @FormUrlEncoded
    @PUT("pay_answer/{payAnswerId}")
    Observable<ObjResponse<String>> updatePayAnswer(@Path("payAnswerId") String payAnswerId, @Field("userId") String userId, @Field("description") String description, @Field("price") float price);

    /**
     * telephone and vcode travel in the query.
     */
    @PUT("user/{userId}/update/telephone")
    Observable<ObjResponse<Object>> updatePhone(@Path("userId") String userId, @Query("telephone") String telephone, @Query("vcode") String vcode);

    /**
     * The map is converted as the body.
     */
    @PUT("user/{userId}/technician_info")
    Observable<ObjResponse<ObjResponse>> updateTechnicianInfo(@Path("userId") String userId, @Body Map<String, Object> params);

    /**
     * realname and avatar are form fields.
     */
    @FormUrlEncoded
    @PUT("user/{userId}/base_msg")
    Observable<ObjResponse<ObjResponse>> updateUserMsg(@Path("userId") String userId, @Field("realname") String realname, @Field("avatar") String avatar);

    /**
     * graduateTime is a long and always sent.
     */
    @FormUrlEncoded
    @POST("user/{userId}/expert_file")
    Observable<ObjResponse<Object>> uploadExpertFile(@Path("userId") String userId, @Field("realname") String realname, @Field("duty") String duty, @Field("education") String education, @Field("graduateTime") long graduateTime, @Field("dutyLevel") String dutyLevel);

    /**
     * token and code travel in the query.
     */
    @GET("user/{userId}/sms_code/verify")
    Observable<ObjResponse<String>> verifySmsCode(@Path("userId") String userId, @Query("token") String token, @Query("code") String code);

    /**
     * star is an int and always sent.
     */
    @FormUrlEncoded
    @POST("qa/order/{orderId}/vote")
    Observable<ObjResponse<String>> voteBusinessQa(@Path("orderId") String orderId, @Field("star") int star, @Field("content") String content);

    /**
     * Takes no parameters.
     */
    @GET("management/ad/welcome")
    Observable<ObjResponse<AdData>> welAd();
}
