/*
 * Builds share payloads (title, text, link, thumbnail) from the app's posts, courses, lives,
 * topics, users and invitations, and sends them through the QQ, Qzone, WeChat and Weibo SDKs. Each
 * entity method fills a ShareObj and passes it to share(type, ...), which picks the channel by its
 * int constant. shareBigImg instead sends the thumbnail URL as a standalone image, and share(type,
 * obj, activity, shareType) chooses between the two modes. When a bitmap is needed but not
 * supplied, ImgUtil loads it asynchronously and sending happens in the subscriber callback, after
 * the calling method has returned. WeChat sends go through the application-wide API from
 * JslApplicationLike, while a Tencent instance is created on every QQ or Qzone call.
 */
package cn.elvenia.jishulink.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.WebViewType;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.CommonPost;
import cn.elvenia.jishulink.datastruct.homepage.DocInfo;
import cn.elvenia.jishulink.datastruct.homepage.ForwardOrReplyPost;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.model.entity.LiveDetail;
import cn.elvenia.jishulink.model.entity.NewMajorData;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.Strings;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class OpenShare {
    /**
     * Channel codes used as the type argument. share and shareBigImg act only on 1 to 5, so
     * SHARE_INSIDE (6) and SHARE_IM (7) fall through both switches and do nothing here.
     */
    public static final int SHARE_QQ = 1;
    public static final int SHARE_QQ_ZONE = 2;
    public static final int SHARE_WE_CHAT = 3;
    public static final int SHARE_WE_CHAT_TIMELINE = 4;
    public static final int SHARE_WEIBO = 5;
    public static final int SHARE_INSIDE = 6;
    public static final int SHARE_IM = 7;

    public static final String DEFAULT_THUMBURL = "http://img.sharesite.example/static/log_144.png";
    public static final String DEFAULT_TITLE = "技术邻，遇见专家同行！";
    public static final int DEFAULT_IMAGE_RES = R.drawable.ic_launcher;
    public static final String DEFAULT_URL = "http://www.sharesite.example/download/app_redirect.html";
    public static final String DEFAULT_CONTENT = "技术邻，技术人员专属的社交平台。极致细分的技术点，遇见真正的专家同行。www.sharesite.example  APP下载：%@\n";

    /**
     * Marker for the channel ints. It declares no members or retention, so it documents the
     * parameter but checks nothing at compile time.
     */
    @interface ShareType {
    }

    /**
     * 分享app
     */
    public static void shareApp(@ShareType int type, Activity activity) {
        // The launcher icon is decoded up front and passed as thumbBmp, so the WeChat and Weibo
        // paths can send it without loading an image over the network.
        Resources res = activity.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, DEFAULT_IMAGE_RES);
        share(type, new ShareObj(DEFAULT_TITLE, DEFAULT_CONTENT, DEFAULT_URL, DEFAULT_THUMBURL, bmp), activity);
    }

    /**
     * 分享视频
     */
    public static void shareVideo(@ShareType int type, Activity activity, CourseDetail courseDetail) {
        // Descriptions longer than 150 chars are cut to their first 150, so the shared text stays
        // short.
        if (courseDetail == null) return;
        String shareVideoUrl = NetAddrManager.getShareVideoUrl(courseDetail.courseId);
        String content = courseDetail.description;
        if (courseDetail.description.length() > 150)
            content = courseDetail.description.substring(0, 150);

        share(type, new ShareObj(courseDetail.title, content, shareVideoUrl, courseDetail.cover, null), activity);
    }

    /**
     * 分享专题
     */
    public static void shareMajor(@ShareType int type, Activity activity, NewMajorData info) {
        String url = "https://m.sharesite.example/".substring(0, "https://m.sharesite.example/".length() - 1) + info.getUrl();
        String content = "你也关注" + info.getTopicName() + "吗？那就来吧！超多精华内容等你挖掘...";
        String title = "推荐关注" + info.getTopicName() + "专题";
        share(type, new ShareObj(title, content, url, info.getCover(), null), activity);
    }

    /**
     * 分享VIP邀请
     */
    public static void shareVipInvite(@ShareType int type, Activity activity) {
        String url = NetAddrManager.getShareVipInviteUrl();
        String name = "";

        // The display name is looked up in this order: user realName, then user name, then
        // registration realName. Any exception, such as a missing user object, is logged and
        // leaves the name empty, so the lookup falls back to the stored preference below.
        try {
            name = JslApplicationLike.me().getUser().realName;
            if (TextUtils.isEmpty(name)) {
                name = JslApplicationLike.me().getUser().name;
            }
            if (TextUtils.isEmpty(name)) name = JslApplicationLike.me().getRegisterInfo().realName;
        } catch (Exception e) {
            Log.e("inviteType", "get realName failed");
        }

        if (TextUtils.isEmpty(name)) {
            name = SharedPreferenceUtil.getString("sp_register_name", "");
        }
        Resources res = activity.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, DEFAULT_IMAGE_RES);
        String title = "5000份免费终身VIP限量抢";
        String msg = "技术邻CAE/CAD/工科专业精品干货学习特权，还有学生专享5元福利，手慢无！";
        share(type, new ShareObj(title, msg, url, DEFAULT_THUMBURL, bmp), activity);
    }

    /**
     * 直播
     */
    public static void shareLive(@ShareType int type, Activity activity, LiveDetail liveDetail) {
        if (liveDetail == null) return;
        String url = NetAddrManager.getLiveUrl(liveDetail.id);
        // The current user id is appended as the SUID query parameter, so the live link carries
        // who shared it.
        url = url + "?SUID=" + JslApplicationLike.me().getUserId();

        Resources res = activity.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_share_live_default);

        //直播 获取下次开课时间
        String dateStr = "暂无";
        if (liveDetail.nextChapterStartDate != null) {
            dateStr = liveDetail.nextChapterStartDate;
        }

        String chapterTitle = "请重新尝试";
        if (liveDetail.liveContent != null) {
            chapterTitle = liveDetail.liveContent.title;
        }

        // For example, chapter "X" with no next date gives "直播丨X【暂无】". A missing liveContent puts
        // "请重新尝试" in place of the chapter title.
        String title = "直播丨" + chapterTitle + "【" + dateStr + "】";
        String content = "适用人群：" + liveDetail.fitCrowd;

        share(type, new ShareObj(title, content, url, liveDetail.appImg, null), activity);
    }

    public static void shareLottery(@ShareType int type, Activity activity, String type2, String title) {
        // A null prize name is replaced by "大奖" both in the message and in the URL path segment.
        String msg = "我在技术邻抽中了" + (type2 == null ? "大奖" : type2);
        String url = "";
        // Both path segments are URL-encoded as UTF-8. If encoding throws, url stays "" and the
        // share still goes out with an empty link.
        try {
            url = "https://m.sharesite.example/prizeResult/" + URLEncoder.encode(type2 == null ? "大奖" : type2, "utf-8") + "/" + URLEncoder.encode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        String msg2 = "从事工程技术的朋友们一起来吧";

        Resources res = activity.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, DEFAULT_IMAGE_RES);

        share(type, new ShareObj(msg, msg2, url, DEFAULT_THUMBURL, bmp), activity);
    }

    /**
     * 邀请函
     */
    public static void shareInvite(@ShareType int type, Activity activity) {
        String url = NetAddrManager.getinviteRegisterByinvitedUrl();
        String name = "";

        // Uses the same name fallback chain as shareVipInvite. The resulting name fills the
        // placeholder of R.string.invite_content, and can be "" if every source is empty.
        try {
            name = JslApplicationLike.me().getUser().realName;
            if (TextUtils.isEmpty(name)) {
                name = JslApplicationLike.me().getUser().name;
            }
            if (TextUtils.isEmpty(name)) name = JslApplicationLike.me().getRegisterInfo().realName;
        } catch (Exception e) {
            Log.e("inviteType", "get realName failed");
        }

        if (TextUtils.isEmpty(name)) {
            name = SharedPreferenceUtil.getString("sp_register_name", "");
        }
        String msg = activity.getString(R.string.invite_content, name);

        Resources res = activity.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, DEFAULT_IMAGE_RES);

        share(type, new ShareObj("技术邻邀请函", msg, url, DEFAULT_THUMBURL, bmp), activity);
    }

    /**
     * 分享用户主页
     */
    public static void shareFile(@ShareType int type, Activity activity, BaseUserInfo info) {
        if (info == null) return;
        // An empty realName still yields the "-技术邻" suffix. For example, "张三" gives "张三-技术邻".
        String title = (TextUtils.isEmpty(info.realName) ? "" : info.realName) + "-技术邻";
        // The fan count is shown only when it is positive. For example, 12 fans gives
        // "粉丝：12\n欢迎来技术邻与我讨论交流", and 0 gives only the second line.
        String content = info.fansCount > 0 ? "粉丝：" + info.fansCount + "\n" + "欢迎来技术邻与我讨论交流" : "欢迎来技术邻与我讨论交流";
        String url = NetAddrManager.getShareUserUrl(String.valueOf(info.autoId));
        String thumbUrl = info.avatar;
        if (TextUtils.isEmpty(info.avatar)) thumbUrl = DEFAULT_THUMBURL;
        share(type, new ShareObj(title, content, url, thumbUrl, null), activity);
    }

    /**
     * 分享 引导专家页面
     */
    public static void shareGuideExpert(@ShareType int type, Activity activity) {
        Resources res = activity.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, DEFAULT_IMAGE_RES);
        share(type, new ShareObj("寻找技术大牛【一封专家入驻的邀请函】", "技术邻是工程技术专家平台，成为技术邻专家您将获得官方认证、优选推荐、粉丝引流、优先项目接单等特权，快来加入吧", NetAddrManager.getShareGuideExpert(), DEFAULT_THUMBURL, bmp), activity);
    }

    /**
     * 分享信息流
     */
    public static void shareBeforePost(@ShareType int type, Activity activity, AbstractPostFeedData data) {
        // Feed items without a postType are skipped silently.
        if (data == null || TextUtils.isEmpty(data.postType))
            return;
        String title = "";
        String content = "";
        String url = "";
        String thumbUrl = "";


        // The three forward/reply types are cast to ForwardOrReplyPost, and ARTICLE and QA are
        // cast to CommonPost, so postType must match the runtime class. Unknown types return
        // without sharing.
        switch (data.postType) {
            case "REPLY":
            case "REPLYANDFORWARD":
            case "FORWARD":
                // Forward/reply items leave title as "". The QQ senders later replace an empty
                // title with "分享".
                ForwardOrReplyPost rorPost = (ForwardOrReplyPost) data;
                content = getContent(rorPost.briefBody);
                url = NetAddrManager.getWebViewUrl(data.autoId, WebViewType.FORWARD_OR_REPLY);
                thumbUrl = Strings.isEmpty(rorPost.thumbnail.avatar) ? DEFAULT_THUMBURL : rorPost.thumbnail.avatar;
                break;
            case "DOC":
                // A DOC item that is not a DocInfo instance falls back to the generic slogan title
                // and text.
                if (data instanceof DocInfo) {
                    DocInfo docInfo = (DocInfo) data;
                    title = getTitle(docInfo.filename);
                    content = getContent(docInfo.description);
                } else {
                    title = "技术邻，让技术创造更大价值";
                    content = "技术人员专属的社交平台。极致细分的技术点，遇见真正的专家同行。";
                }
                url = NetAddrManager.getWebViewUrl(data.autoId, WebViewType.DOC);
                thumbUrl = DEFAULT_THUMBURL;
                break;
            case "ARTICLE":
                CommonPost post = (CommonPost) data;
                title = getTitle(post.subject);
                content = getContent(post.briefBody);
                url = NetAddrManager.getWebViewUrl(data.autoId, WebViewType.COMMON_POST);
                // A non-empty avatar is requested at 70dp through getAvatarByDp. Otherwise the
                // default logo URL is used.
                thumbUrl = TextUtils.isEmpty(post.thumbnail.avatar) ? DEFAULT_THUMBURL : post.thumbnail.getAvatarByDp(70);
                break;
            case "QA":
                CommonPost post1 = (CommonPost) data;
                title = getTitle(post1.subject);
                content = getContent(post1.briefBody);
                // QA links are built from postId, whereas the other branches use autoId.
                url = NetAddrManager.getWebViewUrl(data.postId, WebViewType.COMMON_POST);
                thumbUrl = TextUtils.isEmpty(post1.thumbnail.avatar) ? DEFAULT_THUMBURL : post1.thumbnail.getAvatarByDp(70);
                break;
            default:
                return;
        }


        share(type, new ShareObj(title, content, url, thumbUrl, null), activity);
    }


    /**
     * 分享详情帖
     */
    public static void shareNewPost(@ShareType int type, Activity activity, HomePostDetail detail) {
        // Missing input shows a "分享错误" toast instead of returning silently.
        if (detail == null || activity == null || detail.postType == null) {
            ToastInstance.ShowText("分享错误");
            return;
        }
        String title;
        // Documents with at least one attachment are titled after the first attachment's name. The
        // "(免费下载)" prefix is written back into detail.body, so the caller's object changes as
        // well.
        if ("DOC".equals(detail.postType) && detail.attachments != null && detail.attachments.size() > 0) {
            title = "文档丨" + detail.attachments.get(0).name;
            detail.body = "(免费下载)" + detail.body;
        } else {
            title = getTitle(detail.subject);
        }
        // A reply with a root post uses the root's raw subject, replacing the title chosen above
        // and skipping getTitle's HTML stripping and default.
        if ("REPLY".equals(detail.postType) && detail.root != null)
            title = detail.root.subject;

        // HTML is converted to text, and newlines become spaces so the summary stays on one line.
        String content = getContent(detail.body).replace("\n", " ");
        String thumbUrl = detail.thumbnail;

        String url = "";
        String postType = detail.postType;
        int postTypeValue;
        // The type string is first mapped to a numeric code, and the second switch groups those
        // codes by URL builder: 0 to 2 use the forward/reply URL, 3 documents, 4 QA, and 5 to 8
        // the general post URL. For example, "NEWS" maps to 6 and so to getSharePostUrl.
        switch (postType) {
            case "QA":
                postTypeValue = 4;
                break;
            case "ARTICLE":
                postTypeValue = 5;
                break;
            case "NEWS":
                postTypeValue = 6;
                break;
            case "CASE":
                postTypeValue = 7;
                break;
            case "TRAINS":
                postTypeValue = 8;
                break;
            case "DOC":
                postTypeValue = 3;
                break;
            case "FORWARD":
                postTypeValue = 0;
                break;
            case "REPLY":
                postTypeValue = 2;
                break;
            case "REPLYANDFORWARD":
                postTypeValue = 1;
                break;
            default:
                postTypeValue = -1;
                break;
        }
        switch (postTypeValue) {
            case 0:
            case 1:
            case 2:
                url = NetAddrManager.getShareRorUrl(detail.postId);
                break;
            case 3:
                url = NetAddrManager.getShareDocUrl(detail.postId);
                break;
            case 4:
                url = NetAddrManager.getShareQaUrl(detail.postId);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                url = NetAddrManager.getSharePostUrl(detail.postId);
                break;
        }
        // Unknown types map to -1, which matches no URL case and leaves url empty, so the user
        // gets an error toast instead of a share without a link.
        if (TextUtils.isEmpty(url)) {
            ToastInstance.ShowText("分享错误");
            return;
        }
        share(type, new ShareObj(title, content, url, thumbUrl, null), activity);
    }

    public static void share(@ShareType int type, ShareObj obj, Activity activity) {
        if (obj == null) return;

        // WeChat session and timeline share one sender and differ only in the scene constant
        // passed on.
        switch (type) {
            case SHARE_QQ:
                shareQQ(obj, activity);
                break;
            case SHARE_QQ_ZONE:
                shareQQZone(obj, activity);
                break;
            case SHARE_WE_CHAT:
                shareWeChat(obj, activity, SendMessageToWX.Req.WXSceneSession);
                break;
            case SHARE_WE_CHAT_TIMELINE:
                shareWeChat(obj, activity, SendMessageToWX.Req.WXSceneTimeline);
                break;
            case SHARE_WEIBO:
                shareWeibo(obj, activity);
                break;
        }

    }

    public static void shareBigImg(@ShareType int type, ShareObj obj, Activity activity) {
        if (obj == null) return;

        // In this mode obj.thumbUrl is the image being shared, not a thumbnail. Qzone has no
        // image-only branch here and sends the same webpage share as share().
        switch (type) {
            case SHARE_QQ:
                sendQQImageShare(activity, obj.thumbUrl, obj.url);
                break;
            case SHARE_QQ_ZONE:
                sendQzoneShare(activity, obj.thumbUrl, obj.url, obj.title, obj.content);
                break;
            case SHARE_WE_CHAT:
                shareToWexinBigImg(activity, obj.thumbUrl, SendMessageToWX.Req.WXSceneSession);
                break;
            case SHARE_WE_CHAT_TIMELINE:
                shareToWexinBigImg(activity, obj.thumbUrl, SendMessageToWX.Req.WXSceneTimeline);
                break;
            case SHARE_WEIBO:
                sendWeiboImage(activity, obj.thumbUrl, obj.url);
                break;
        }

    }


    public static void share(@ShareType int type, ShareObj obj, Activity activity, int shareType) {
        // 0 selects the webpage share and 1 the big-image share. Any other value does nothing.
        switch (shareType) {
            case 0:
                share(type, obj, activity);
                break;
            case 1:
                shareBigImg(type, obj, activity);
                break;
        }
    }

    public static void shareQQ(ShareObj obj, Activity activity) {
        if (obj == null) return;

        sendQQShare(activity, obj.thumbUrl, obj.url, obj.title, obj.content);
    }

    protected static void sendQQShare(Activity activity, String imgUrl, String url, String title, String msg2) {
        // A new Tencent instance is created on every call, bound to the application context.
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // An empty title becomes "分享". An empty image URL becomes the default logo, while a
        // non-empty one has its Chinese characters percent-encoded by encodeQQImgUrl.
        if (TextUtils.isEmpty(title)) title = "分享";
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", msg2);
        params.putString("appName", activity.getString(R.string.app_name));
        if (TextUtils.isEmpty(imgUrl))
            imgUrl = DEFAULT_THUMBURL;
        else {
            imgUrl = encodeQQImgUrl(imgUrl);
        }
        params.putString("imageUrl", imgUrl);
        // No listener is passed, so the outcome of the QQ share is not reported back.
        tencent.shareToQQ(activity, params, null);
    }

    protected static void sendQQImageShare(final Activity activity, String imgUrl, String url) {
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        // The image is loaded asynchronously. The code below runs only once a bitmap arrives,
        // writes it to a file, and shares that local file, because this request type takes a local
        // path.
        ImgUtil.loadImg(imgUrl, activity, false).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                String fileName;
                try {
                    // If the photo folder cannot be prepared, the share is abandoned without any
                    // message.
                    String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File localPath = new File(sd + "/cn.elvenia.jishulink/photo");
                    if (!localPath.exists()) {
                        localPath.mkdirs();
                    }
                } catch (Exception e) {
                    return;
                }
                long time=System.currentTimeMillis();
                // The file name is the current millisecond time, so two shares within the same
                // millisecond would target the same path.
                fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo/" + time + ".jpg";

                File file = new File(fileName);

                if (file.isDirectory()) {
                    return;
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // The bitmap is encoded as PNG whatever the file extension says, and the
                    // quality argument has no effect on PNG output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    Bundle params = new Bundle();
                    params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                    params.putString("imageLocalUrl", fileName);
                    tencent.shareToQQ(activity, params, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            // The temporary file is deleted only on completion. On error or cancel
                            // it stays on storage.
                            new File(fileName).delete();
                        }

                        @Override
                        public void onError(UiError uiError) {
                            ToastInstance.ShowText(uiError.errorMessage);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public static void shareQQZone(ShareObj obj, Activity activity) {
        if (obj == null) return;

        sendQzoneShare(activity, obj.thumbUrl, obj.url, obj.title, obj.content);
    }

    protected static void sendQzoneShare(Activity activity, String imgUrl, String url, String title, String msg2) {

        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // Empty-title and image-URL handling matches sendQQShare. The difference is that Qzone
        // takes the image as a single-element string list.
        if (TextUtils.isEmpty(title)) title = "分享";
        params.putString("title", title);
        params.putString("summary", msg2);
        params.putString("targetUrl", url);
        if (TextUtils.isEmpty(imgUrl))
            imgUrl = DEFAULT_THUMBURL;
        else {
            imgUrl = encodeQQImgUrl(imgUrl);
        }
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(imgUrl);
        params.putStringArrayList("imageUrl", imgUrlList);
        tencent.shareToQzone(activity, params, null);
    }


    public static void shareWeChat(ShareObj obj, Context context, int type) {
        if (obj == null) return;
        // A ready bitmap is sent at once. Otherwise the thumbnail is loaded from thumbUrl and the
        // send happens in the callback, and load failures are only logged.
        if (obj.thumbBmp != null) sendWeChatWebpage(context, obj.thumbBmp, obj.url, obj.title, obj.content, type);
        else {
            ImgUtil.loadImg(obj.thumbUrl, context, true).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    sendWeChatWebpage(context, bitmap, obj.url, obj.title, obj.content, type);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.d("aaa", throwable.getMessage());
                }
            });


        }
    }

    /**
     * 微信分享网页
     *
     * @param context
     * @param ico     缩略图，为空时使用应用图标
     * @param webUrl  网页url
     * @param title   标题
     * @param desc    描述
     * @param type    WXSceneSession分享到聊天界面,WXSceneTimeline 分享到朋友圈
     */
    protected static void sendWeChatWebpage(Context context, Bitmap ico, String webUrl, String title, String desc, final int type) {
        final IWXAPI wxApi = JslApplicationLike.getWxApi();
        // Without the WeChat app installed, the user gets a toast and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.no_weixin_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = ico;
        // A null thumbnail is replaced by the launcher icon, so the message always carries an
        // image.
        if (bitmap == null) bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = desc;
        msg.mediaObject = webpageObject;
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = type;
        req.transaction = buildTransaction("webpage");

        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * 微信大图分享
     */
    public static void shareToWexinBigImg(Activity activity, String ico, final int type) {
        // The loaded bitmap is wrapped whole as the message's image object. No title, description
        // or installed-app check is applied on this path.
        ImgUtil.loadImg(ico, activity, false).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                WXImageObject imageObject = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = type;
                JslApplicationLike.getWxApi().sendReq(req);
            }
        });


    }


    public static String buildTransaction(final String type) {
        // The label is joined with the current millis so each request gets a distinct transaction
        // id. For example, "img" at 12345 ms gives "img12345", and null gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void shareWeibo(ShareObj obj, Activity activity) {
        if (obj == null) return;
        // Works like shareWeChat: it uses thumbBmp if present, or else loads thumbUrl first. No
        // error consumer is given for the load.
        if (obj.thumbBmp != null) sendWeiboWebpage(activity, obj.thumbBmp, obj.url, obj.title, obj.content);
        else {
            ImgUtil.loadImg(obj.thumbUrl, activity, true).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    sendWeiboWebpage(activity, bitmap, obj.url, obj.title, obj.content);
                }
            });
        }
    }

    /**
     * 微博分享网页
     */
    protected static void sendWeiboWebpage(Activity activity, Bitmap bitmap, String url, String title, String description) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        WebpageObject mediaObject = new WebpageObject();
        // Each message gets a fresh GUID as its identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "我在技术邻分享了";
        weiboMessage.mediaObject = mediaObject;
        // 2. 初始化微博分享handler
        WbShareHandler shareHandler = new WbShareHandler(activity);
        // registerApp is called on the new handler before shareMessage, and a new handler is
        // created for every share.
        shareHandler.registerApp();
        // 3. 发送wei分享请求到微博客户端
        shareHandler.shareMessage(weiboMessage, false);

    }


    /**
     * 分享微博图片
     */
    protected static void sendWeiboImage(Activity activity, String imgpath, String url) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        //图片
        ImageObject imageObject = new ImageObject();
        // The string is set as imagePath exactly as shareBigImg passes it, which is obj.thumbUrl.
        imageObject.imagePath = imgpath;
        imageObject.identify = Utility.generateGUID();
        imageObject.title = "分享";
        imageObject.description = "";
        imageObject.actionUrl = url;
        weiboMessage.mediaObject = imageObject;
        // 2. 初始化微博分享handler
        WbShareHandler shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
        // 3. 发送wei分享请求到微博客户端
        shareHandler.shareMessage(weiboMessage, false);

    }

    /**
     * 用 utf-8 编码QQ分享图片链接中的中文字符
     */
    public static String encodeQQImgUrl(String imgUrl) {
        try {
            // Matches one CJK character at a time, in the range U+4E00 to U+9FA5.
            String regex = "[\\u4e00-\\u9fa5]";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(imgUrl);
            // The matcher scans the original string, while replacements go into a new string held
            // in imgUrl. A repeated character is encoded on its first match, and later matches
            // find nothing left to replace. For example, "a/图.png" becomes "a/%E5%9B%BE.png".
            while (m.find()) {
                String chineseStr = m.group();
                String encodeeStr = URLEncoder.encode(chineseStr, "utf-8");
                imgUrl = imgUrl.replaceAll(chineseStr, encodeeStr);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imgUrl;
    }

    private static String getContent(String content) {
        // Empty bodies, such as image-only posts, are shown as "[图片]".
        if (TextUtils.isEmpty(content)) {
            return "[图片]";
        } else {
            return JslUtils.htmlToText(content);
        }
    }

    private static String getTitle(String title) {
        // An empty title falls back to the site slogan. Otherwise HTML is stripped and surrounding
        // whitespace is trimmed.
        if (TextUtils.isEmpty(title)) {
            return "技术邻，让技术创造更大价值";
        } else {
            return JslUtils.htmlToText(title).trim();
        }
    }
}
