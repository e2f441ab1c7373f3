/*
 * Builds share content for a post feed item and sends it through one of six channels: an email
 * chooser intent, the Weixin SDK (chat or moments), the Tencent SDK (QQ or QZone) or the Weibo
 * SDK. The public entry shareTo first fills the url, title, content and thumbUrl fields, either
 * from the post via handleData or from a fixed app-promotion text when the post is null. It then
 * switches on the share type and passes those fields to the matching sender. The fields are
 * per-instance state and keep their values between calls. The senders can also be called directly
 * with explicit arguments.
 */
package cn.elvenia.jishulink.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.common.WebViewType;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.CommonPost;
import cn.elvenia.jishulink.datastruct.homepage.DocInfo;
import cn.elvenia.jishulink.datastruct.homepage.ForwardOrReplyPost;
import cn.elvenia.jishulink.datastruct.homepage.OutsourcePost;
import cn.elvenia.jishulink.datastruct.homepage.RecruitmentPost;
import cn.elvenia.jishulink.datastruct.homepage.TrainingPost;

import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import vv.cc.tt.net.NetAddrManager;

/**
 * 第三方分享类
 */
public class Share {

	/**
	 * Share type codes read by the switch in shareTo; any other value makes shareTo fill the
	 * fields and then send nothing.
	 */
	public static final int SHARE_TYPE_WEIXIN_FRIENDS = 611;
	public static final int SHARE_TYPE_WEIXIN_MOMENTS = 612;
	public static final int SHARE_TYPE_QQ = 613;
	public static final int SHARE_TYPE_WEIBO = 614;
	public static final int SHARE_TYPE_QQ_ZONE = 615;
	public static final int SHARE_TYPE_EMAIL = 616;
	
	/**
	 * Values written to req.scene in shareToWeixin to choose between the chat target and the
	 * moments target.
	 */
	public static final int SCENE_FLAG_FRIENDS = 0;
	public static final int SCENE_FLAG_MOMENTS = 1;

	/**
	 * Fallback image for QQ and QZone when thumbUrl is empty, and the thumbnail used by the
	 * no-post branch of shareTo.
	 */
	private final String DEFAULT_URL = "http://img.sharehub.example/upload/ba30ae82e9664576a27552cccfe637a1144.png";
	
	private int shareType;
	/**
	 * Written by handleData or by the default branch in shareTo, then read by the same shareTo
	 * call when it dispatches.
	 */
	private String url;
	private String title;
	private String content;
	private String thumbUrl;
	private WebViewType webViewType;
	private String originId;


	/**
	 * The body is the url, a newline, then the content; Java string concatenation writes "null"
	 * for a null part. The chooser lists every app that accepts ACTION_SEND with text/plain.
	 */
	public void shareToEmail(Context context, String url, String title, String content) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, url + "\n" + content);
		context.startActivity(Intent.createChooser(shareIntent, context
				.getString(R.string.choose_the_client)));
	}

	public void shareToWeixin(Context context, Bitmap thumb, String userUrl,
			String title, String content, int sceneFlag) {
		IWXAPI api = ThisApplication.getWxApi();

		// The installed check runs before the API-support check; if either fails, a toast is shown
		// and no request is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, R.string.no_weixin_installed, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!api.isWXAppSupportAPI()) {
			Toast.makeText(context, R.string.save_share_weixin_version, Toast.LENGTH_SHORT).show();
			return;
		}
		
		WXMediaMessage msg = new WXMediaMessage();

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = userUrl;
		
        msg.title = title;
        msg.description = content;
        msg.mediaObject = webpage;
        // shareTo always passes a null thumb, so shares made through it carry no thumbnail image.
        msg.setThumbImage(thumb);
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.scene = sceneFlag;
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		
		api.sendReq(req);
	}

	/**
	 * An empty or null title becomes "分享". FORWARD and REPLY posts set title to null, so they
	 * always get this text. An empty thumbUrl falls back to DEFAULT_URL.
	 */
	public void shareToQQ(Activity activity, String thumbUrl, String target, String title, String summary) {
		Tencent mTencent = Tencent.createInstance(ThisApplication.getTencentAppId(), activity.getApplicationContext());
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", TextUtils.isEmpty(title)? "分享" : title);
		params.putString("targetUrl", target);
		params.putString("summary", summary);
		params.putString("appName", activity.getString(R.string.app_name));
		String imgUrl = TextUtils.isEmpty(thumbUrl) ? DEFAULT_URL : thumbUrl;
		params.putString("imageUrl", imgUrl);
		mTencent.shareToQQ(activity, params, new QQShareListener());
	}
	
	/**
	 * Same parameters as shareToQQ except appName, but the image goes in as a one-element list
	 * under "imageUrl".
	 */
	public void shareToQQZone(Activity activity, String thumbUrl, String target, String title, String summary) {
		Tencent mTencent = Tencent.createInstance(ThisApplication.getTencentAppId(), activity.getApplicationContext());
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", TextUtils.isEmpty(title)? "分享" : title);
		params.putString("summary", summary);
		params.putString("targetUrl", target);
		String imgUrl = TextUtils.isEmpty(thumbUrl) ? DEFAULT_URL : thumbUrl;
		ArrayList<String> images = new ArrayList<String>();
		images.add(imgUrl);
		params.putStringArrayList("imageUrl", images);
		mTencent.shareToQzone(activity, params, new QQShareListener());
	}

	/**
	 * Only url reaches the text; title and content are not used. An image is attached only for a
	 * non-null bitmap, and shareTo passes null, so its Weibo shares are text only.
	 */
	public void shareToWeibo(Activity activity, Bitmap bitmap, String url) {
		Log.d("WeiboShare", "start share");
		String appKey = ThisApplication.getSinaWeiboKey();
		IWeiboAPI mWeiboShareAPI = WeiboSDK.createWeiboAPI(activity, appKey);
		// The app is registered on the new API object before sendRequest uses it.
		mWeiboShareAPI.registerApp(); 

		WeiboMultiMessage msg = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = "我在示例社区分享了内容" + url;
		
		if (bitmap != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			msg.imageObject = imageObject;
		}
		
		msg.textObject = textObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.multiMessage = msg;
		request.transaction = String.valueOf(System.currentTimeMillis());
		mWeiboShareAPI.sendRequest(activity, request);
	}
	
	/**
	 * A null post gives the fixed download-page text; otherwise handleData fills the fields from
	 * the post.
	 */
	public void shareTo(int shareType, Activity activity, AbstractPostFeedData data) {
		if (data != null) {
			handleData(data);
		} else {
			url = "http://www.sharehub.example/download/app_redirect.html";
			title = "技术大牛英雄帖";
			content = "示例社区，技术人员专属的社交平台。极致细分的技术点，遇见真正的专家同行。www.sharehub.example  APP下载：%@\n";
			thumbUrl = DEFAULT_URL;
		}
		switch (shareType) {
			case SHARE_TYPE_WEIXIN_FRIENDS:
				shareToWeixin(activity, null, url, title, content, SCENE_FLAG_FRIENDS);
				break;
			case SHARE_TYPE_WEIXIN_MOMENTS:
				shareToWeixin(activity, null, url, title, content, SCENE_FLAG_MOMENTS);
				break;
			case SHARE_TYPE_QQ:
				shareToQQ(activity, thumbUrl, url, title, content);
				break;
			case SHARE_TYPE_QQ_ZONE:
				shareToQQZone(activity, thumbUrl, url, title, content);
				break;
			case SHARE_TYPE_WEIBO:
				shareToWeibo(activity, null, url);
				break;
			case SHARE_TYPE_EMAIL:
				shareToEmail(activity, url, title, content);
				break;
		}
	}
	
	/**
	 * Switches on the postType string and casts data to the matching subclass; a mismatched
	 * subclass throws ClassCastException. An unknown postType leaves all four fields as an earlier
	 * call set them.
	 */
	private void handleData(AbstractPostFeedData data) {
		switch (data.postType) {
			case "ARTICLE":
				CommonPost post = (CommonPost) data;
				title = post.subject;
				content = post.briefBody;
				url = NetAddrManager.getWebViewUrl(data.postId, WebViewType.COMMON_POST);
				thumbUrl = post.thumbnail.avatar;
				break;
			case "FORWARD":
			case "REPLY":
			case "REPLYANDFORWARD":
				ForwardOrReplyPost forwardOrReplyPost = (ForwardOrReplyPost) data;
				// A null title makes QQ and QZone use "分享" and gives Weixin a null title.
				title = null;
				content = forwardOrReplyPost.briefBody;
				url = NetAddrManager.getWebViewUrl(data.postId, WebViewType.FORWARD_OR_REPLY);
				thumbUrl = forwardOrReplyPost.thumbnail.avatar;
				break;
			case "DOC":
				// The DOC, TRAINING, OUTSOURCE and RECRUITMENT cases leave thumbUrl unchanged, so
				// it keeps an earlier call's value or null on a new instance. When it is empty, QQ
				// and QZone use DEFAULT_URL.
				DocInfo docInfo = (DocInfo) data;
				title = docInfo.filename;
				content = docInfo.description;
				url = NetAddrManager.getWebViewUrl(data.postId, WebViewType.DOC);
				break;
			case "TRAINING":
				TrainingPost trainingPost = (TrainingPost) data;
				title = trainingPost.lessonName;
				content = trainingPost.description;
				url = NetAddrManager.getWebViewUrl(data.postId, WebViewType.TRAINING);
				break;
			case "OUTSOURCE":
				OutsourcePost outsourcePost = (OutsourcePost) data;
				title = outsourcePost.project;
				content = outsourcePost.description;
				url = NetAddrManager.getWebViewUrl(data.postId, WebViewType.OUTSOURCE);
				break;
			case "RECRUITMENT":
				RecruitmentPost recruitmentPost = (RecruitmentPost) data;
				title = recruitmentPost.duty.value;
				content = recruitmentPost.description;
				url = NetAddrManager.getWebViewUrl(data.postId, WebViewType.RECRUITMENT);
				break;
		}
	}

	/**
	 * Only logs the QQ or QZone result; the user sees no message.
	 */
	private class QQShareListener implements IUiListener {

		@Override
		public void onComplete(Object result) {
			Log.d("QQShare", "QQ share success");
		}

		@Override
		public void onError(UiError uiError) {
			Log.d("QQShare", "QQ share error occured" + uiError.errorCode
					+ uiError.errorDetail);
		}

		@Override
		public void onCancel() {
			Log.d("QQShare", "QQ share cancel");
		}
	}
	
	private class WeiboResponse implements IWeiboHandler.Response {

		@Override
		public void onResponse(BaseResponse baseResponse) {
			Log.d("WeiboResponse", "Weibo share resposne");
		}
		
	}
	
}
