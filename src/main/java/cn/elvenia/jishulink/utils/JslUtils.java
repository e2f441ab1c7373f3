/*
 * Static helpers shared across the app's screens, with no instance state: they format text, sizes,
 * distances, dates and prices, build spans for TextViews, turn files and lists into OkHttp
 * multipart parts or request bodies, and map order and certification status strings to integer
 * codes in Constants. Link handling is a chain: htmlClick replaces a TextView's URLSpans so that
 * clicks reach jumpByHtml, which calls baseUrl to pick a host and then starts the matching
 * activity. The analytics methods send events through SensorsDataAPI and read the entrance fields
 * that live as static state on ThisApplication. enterIm and jumpSmallApp start chat and
 * mini-program flows.
 */
package cn.elvenia.jishulink.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.common.MyClickableSpan;
import cn.elvenia.jishulink.datastruct.IdNameValue;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.CertAttach;
import cn.elvenia.jishulink.model.entity.DialogueMsg;
import cn.elvenia.jishulink.model.entity.IMUserInfo;
import cn.elvenia.jishulink.model.entity.LinkPage;
import cn.elvenia.jishulink.model.entity.PayAnswerDetail;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.entity.Voucher;
import cn.elvenia.jishulink.model.params.LinksReq;
import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.gold.GoldShopActivity;
import cn.elvenia.jishulink.ui.gold.LotteryActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;
import cn.elvenia.jishulink.ui.main.RewardActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.ui.software.SoftwareDetailActivity;
import cn.elvenia.jishulink.ui.software.SoftwareHomePageActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public final class JslUtils {

    /**
     * Treats unit as a value in dp and returns the pixel size for the current display density as a
     * float; it is not rounded.
     */
    public static float getRawSize(Context context, int unit) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unit, context.getResources().getDisplayMetrics());
    }

    public static void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request goes out only while the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public static void forceShowInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so if it is already showing this call hides
        // it rather than forcing it on.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static String htmlToText(String htmlStr) {
        // Empty input returns "" before Html.fromHtml is called; toString then drops every span
        // the HTML produced and keeps only the plain characters.
        if (Strings.isEmpty(htmlStr)) return "";
        Spanned spanned = Html.fromHtml(htmlStr);
        return spanned.toString();
    }

    public static CharSequence html2CharSequence(String htmlStr) {
        if (Strings.isEmpty(htmlStr)) return "";
        // Unlike htmlToText, this keeps the styled Spanned, so links and formatting stay in place.
        return Html.fromHtml(htmlStr);
    }


    /**
     * @return 以 M 或 G 为单位的大小字符串
     */
    public static String getFileSize(long size) {
        // Divides bytes by 1024 twice to get megabytes, then keeps the first three characters of
        // the float's string form. For 12,582,912 bytes the value is 12.0, the string is "12.",
        // the dot is stripped and the result is "12M". For 5,242,880 bytes the result is "5.0M".
        // At 1000 MB or more the value is divided by 1024 again, so 2,147,483,648 bytes (2048 MB)
        // gives "2.0G", and 1000 to 1023 MB gives a value starting "0.9" followed by G.
        String str = "";
        float fileSize1 = size / 1024f;
        float fileSize2 = fileSize1 / 1024f;
        if (fileSize2 < 1000) {
            String fileSize = String.valueOf(fileSize2);
            str = fileSize.substring(0, 3);
            if (str.endsWith(".")) {
                str = str.replace(".", "") + "M";
            } else {
                str += "M";
            }
        } else {
            String fileSize = String.valueOf(fileSize2 / 1024f);
            str = fileSize.substring(0, 3);
            if (str.endsWith(".")) {
                str = str.replace(".", "") + "G";
            } else {
                str += "G";
            }
        }
        return str;
    }

    /**
     * The unit chosen is indexed by the number of times fileSizeTransform divides by 1024.
     */
    public static String[] SIZE_UNITS = {" B", " KB", " MB", " GB", " TB", " PB"};

    public static String fileSizeTransform(long size) {
        int i = 0;
        // The integer division truncates at each step: 1536 bytes becomes 1 and gives "1 KB". A
        // value of exactly 1024 does not loop, so it gives "1024 B".
        while (size > 1024) {
            size /= 1024;
            i++;
        }
        return size + SIZE_UNITS[i];
    }

    /**
     * 用于将数组转换为用指定自负分割的字符串
     */
    public static String arrToString(String arr[], String division) {
        // Every element after the first is preceded by the separator plus one space, so {"a","b"}
        // with "," gives "a, b". A null array gives "".
        StringBuffer sb = new StringBuffer();
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                if (i == 0) {
                    sb.append(arr[i]);
                } else {
                    sb.append(division + " " + arr[i]);
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * 用标签符包围字符串
     */
    public static String surroundByToken(List<String> list, String det) {
        if (list == null) return "";
        int size = list.size();
        if (size == 0) return "";

        // A null token is treated as "", so the items are joined with two spaces and nothing
        // around them.
        det = det == null ? "" : det;
        String spaceSeperator = "  ";

        StringBuffer stringBuffer = new StringBuffer("");
        int viewedCount = 0;
        // Null and empty items are skipped and do not add to viewedCount, so no extra separators
        // appear. For example ["A","","B"] with "#" gives "#A#  #B#".
        for (String item : list) {
            if (item == null || item.length() == 0) continue;
            if (viewedCount > 0) {
                stringBuffer.append(spaceSeperator + det + item + det);
            } else {
                stringBuffer.append(det + item + det);
            }
            viewedCount++;
        }
        return stringBuffer.toString();
    }

    public static String toUserSubDescription(UserHeadInfo data) {
        if (data == null) return "";
        String position = null;
        String company = null;
        // Position and company are read only when duty is present; otherwise both stay null and
        // the tpoints branch is used.
        if (data.duty != null) {
            position = data.duty.value;
            company = data.company.value;
        }
        if (!TextUtils.isEmpty(position) || !TextUtils.isEmpty(company)) {
            if (!TextUtils.isEmpty(position)) {
                // With both present the result is "position  company", with two spaces between;
                // with only a company it is the company alone.
                return position + (TextUtils.isEmpty(company) ? "" : "  " + company);
            } else {
                return company;
            }
        } else {
            List<IdNameValue> points = data.tpoints;
            // When there are no tpoints this returns null, whereas a null data returns "".
            if (points == null) return null;
            List<String> tpointStrs = new ArrayList<>();
            for (IdNameValue idNameVal : points) {
                if (!TextUtils.isEmpty(idNameVal.value)) {
                    tpointStrs.add(idNameVal.value);
                }
            }
            return surroundByToken(tpointStrs, "");
        }
    }


    public static void avatarLoader(CubeImageView imageView, String url) {
        final ImageLoader avatarImageLoader = JslApplicationLike.me().getAvatarImageLoader();
        // An empty URL clears whatever the view is showing and falls back to the bundled default
        // avatar, so recycled views do not keep an older image.
        if (TextUtils.isEmpty(url)) {
            imageView.clearDrawable();
            imageView.setImageResource(R.drawable.default_person_photo);
        } else {
            imageView.loadImage(avatarImageLoader, url);
        }
    }

    //距离转换
    public static String toDistance(double meter) {
        // The distance is truncated, not rounded. Values below 1000.1 show whole meters, so
        // 1000.05 shows as "1000" with the meter suffix. Above that, 2999 meters truncates to 2
        // with the kilometer suffix.
        if (meter < 1000.1) {
            return Integer.toString((int) meter) + "米";
        } else {
            return Integer.toString((int) (meter / 1000)) + "公里";
        }
    }

    //从EditText中解析人名
    //匹配 "@"开头 "空格"结束
    public static SpannableString nameMatch(String text, View.OnClickListener onClickListener) {
        // Matches "@", then 1 to 20 ASCII letters, digits or CJK ideographs, then one whitespace
        // character. The span includes that trailing whitespace, so a name at the very end of the
        // text with no following space is not matched.
        Pattern pattern = Pattern.compile("@[a-zA-Z0-9\\u4E00-\\u9FA5\\uF900-\\uFA2D]{1,20}\\s");
        Matcher matcher = pattern.matcher(text);
        SpannableString spannableString = new SpannableString(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String group = matcher.group();
            MatchClickableSpan span = new MatchClickableSpan(group, onClickListener);
            // SPAN_INCLUSIVE_EXCLUSIVE lets text typed at the start of a match join the span,
            // while text typed at its end stays outside it.
            spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }



    private static class MatchClickableSpan extends ClickableSpan {
        private String name;
        private View.OnClickListener onClickListener;

        public MatchClickableSpan(String name, View.OnClickListener onClickListener) {
            this.name = name;
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View widget) {
            // Stores the matched text, including "@" and the trailing whitespace, as the widget's
            // tag and installs the listener on the widget.
            widget.setTag(name);
            widget.setOnClickListener(onClickListener);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span gets this fixed blue color and none of
            // ClickableSpan's default link color or underline.
            ds.setColor(Color.rgb(36, 139, 210));
        }
    }

    //匹配数字，将其改成设置的样式和颜色
    public static SpannableString getSpannableString(String text, Pattern pattern, int textSize, String colorString) {
        SpannableString spannableString = SpannableString.valueOf(text);
        //兼容样式设置和EditText的占位字符串
        if (pattern != null) {
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // The true flag makes textSize a dp value. Color.parseColor throws
                // IllegalArgumentException when colorString is not a valid color.
                spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), //单位为DP
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    public static SpannableString getSpannableString(Context context, @StringRes int strRes, int textSize,
                                                     String colorString, Object... formatParams) {
        // The resource is formatted with formatParams first, and every run of digits in the result
        // is then styled. For example "3 new, 12 read" highlights "3" and "12".
        String srcString = context.getString(strRes, formatParams);
        String matchPatternStr = "\\d+";
        Pattern pattern = Pattern.compile(matchPatternStr);
        return getSpannableString(srcString, pattern, textSize, colorString);
    }


    public static String longDate2StrDate(long longDate, String format) {
        Date date = new Date(longDate);
        // SimpleDateFormat uses the default locale and time zone, so the same millis can print
        // differently on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static long strDate2LongDate(String strDate, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = sdf.parse(strDate);
            return date.getTime();
        } catch (ParseException e) {
            // A string that fails to parse returns 0, the same value as the epoch, so callers
            // cannot tell those two results apart.
            return 0L;
        }
    }

    public static int getQaDialogueType(DialogueMsg dialogueMsg) {
        if (dialogueMsg == null || dialogueMsg.message == null) return -1;
        String msg = dialogueMsg.message;
        int type;
        // Types are chosen by the start of the message: an attach tag, an img tag, a first
        // character with code 2, or else plain text.
        if (msg.startsWith("<attach")) {
            type = Constants.DialogueMsgType.IN_ATTACH;
        } else if (msg.startsWith("<img")) {
            type = Constants.DialogueMsgType.IN_IMAGE;
        } else if (msg.length() > 0 && msg.charAt(0) == 2) {
            type = Constants.DialogueMsgType.IN_EMPTY;
        } else {
            type = Constants.DialogueMsgType.IN_TXT;
        }
        if (TextUtils.equals("OUT", dialogueMsg.direction)) {
            // Outgoing messages are shifted by 10 from the matching incoming type, so the codes
            // for the two directions stay apart as long as the incoming constants are below 10.
            type += 10;
        }
        return type;
    }

    public static String getUrlFromImgTag(String imgTag) {
        if (TextUtils.isEmpty(imgTag)) return "";
        final String splitStr = "\"";
        // Splitting on double quotes makes every odd segment an attribute value. For example <img
        // src="a.png" width="10"> splits into ["<img src=", "a.png", " width=", "10", ">"], so the
        // segment after the one containing "src" is the URL.
        String[] values = imgTag.split(splitStr);
        for (int i = 0; i < values.length; i++) {
            final String val = values[i];
            if (val.contains("src")) {
                if (i + 1 < values.length) {
                    return values[i + 1];
                }
            }
        }
        return "";
    }

    public static Point getSizeFromImgTag(String imgTag) {
        // Each side stays -2 when its attribute is missing. Any parse error is logged and the
        // point is returned with whatever was filled in before the error.
        Point point = new Point(-2, -2);
        if (TextUtils.isEmpty(imgTag)) return point;
        final String splitStr = "\"";
        String[] values = imgTag.split(splitStr);
        try {
            for (int i = 0; i < values.length; i++) {
                final String val = values[i];
                if (val.contains("width")) {
                    // A width value that is not an integer, or a width with no following segment,
                    // throws and stops the loop early.
                    point.x = Integer.valueOf(values[i + 1]);
                }
                if (val.contains("height")) {
                    point.y = Integer.valueOf(values[i + 1]);
                }
            }
        } catch (Exception e) {
            Log.e("JslUtils:  ", "getWidth error");
        }
        return point;
    }

    public static String getFileName(String imgTag) {
        if (TextUtils.isEmpty(imgTag)) return "";
        final String splitStr = "\"";
        // Uses the same quote-split scheme as getUrlFromImgTag, returning the value after the
        // first segment that contains "name", or "".
        String[] values = imgTag.split(splitStr);
        for (int i = 0; i < values.length; i++) {
            final String val = values[i];
            if (val.contains("name")) {
                if (i + 1 < values.length) {
                    return values[i + 1];
                }
            }
        }
        return "";
    }


    public static int divCeiling(int n, int m) {
        // Integer ceiling for positive operands: 7 and 3 give 2, and because 2*3 is not 7 the
        // result becomes 3. A zero m throws ArithmeticException.
        int r = n / m;
        if (r * m != n) r = r + 1;
        return r;
    }

    public static void setVisible(View target, boolean visible) {
        if (target != null) {
            // Hiding uses GONE, so the view also gives up its layout space. A null target is
            // ignored.
            target.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    private final static long SO_FAR = 1000L;
    private final static long UN_FILLED = 0L;

    public static String list2Str(List strList) {
        if (Collections.isNotEmpty(strList)) {
            // Joins the items with a bare comma and no space, so ["a","b"] gives "a,b"; null or
            // empty lists give "".
            return TextUtils.join(",", strList);
        }
        return "";
    }

    public static List<MultipartBody.Part> getImageBody(List<String> images, String partName) {
        // An empty or null list returns null rather than an empty list, so callers must handle
        // null.
        if (Collections.isEmpty(images)) return null;
        List<MultipartBody.Part> list = new ArrayList<>(images.size());
        if (Collections.isNotEmpty(images))
            for (String path : images) {
                // The MIME type comes from a case-sensitive extension check: ".png" and ".gif" are
                // recognized and everything else, including ".PNG", is sent as image/jpeg.
                String mime = "image/jpeg";
                if (path.endsWith(".png"))
                    mime = "image/png";
                else if (path.endsWith(".gif"))
                    mime = "image/gif";
                File file = new File(path);
                RequestBody image = RequestBody.create(okhttp3.MediaType.parse(mime), file);
                // Every part uses the same form field name, so the server receives the images as
                // repeated values of partName.
                MultipartBody.Part body = MultipartBody.Part.createFormData(partName, file.getName(), image);
                list.add(body);
            }
        return list;
    }

    public static List<MultipartBody.Part> getImageBody(File file, String partName) {
        // Wraps a single file in a one-element list so it fits the same upload calls as the list
        // overload; a null file returns null.
        if (file == null) return null;
        List<MultipartBody.Part> list = new ArrayList<>();
        String mime = "image/jpeg";
        String path = file.getPath();
        if (path.endsWith(".png"))
            mime = "image/png";
        else if (path.endsWith(".gif"))
            mime = "image/gif";
        RequestBody image = RequestBody.create(okhttp3.MediaType.parse(mime), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(partName, file.getName(), image);
        list.add(body);
        return list;
    }

    public static RequestBody attachments2ReqBody(List<CertAttach> attachments) {
        List<String> fileIds = new ArrayList<>();
        if (Collections.isNotEmpty(attachments)) {
            // Null attachments are skipped, and the remaining file ids are sent as one
            // comma-joined text body; an empty list sends "".
            for (CertAttach item : attachments) {
                if (item != null) {
                    fileIds.add(item.fileId);
                }
            }
        }
        return listStr2ReqBody(fileIds);
    }

    public static RequestBody linkPage2ReqBody(List<LinkPage> linkPages, List<LinksReq> linksReqs) {
        ArrayList<LinksReq> linkList = new ArrayList<>();
        if (Collections.isNotEmpty(linkPages)) {
            for (LinkPage item : linkPages) {
                if (item != null) {
                    // Each page becomes a LinksReq of title and linkage, and linksReqs is appended
                    // after them, so converted pages come first.
                    linkList.add(new LinksReq(item.title, item.linkage));
                }
            }
        }
        if (Collections.isNotEmpty(linksReqs)) {
            linkList.addAll(linksReqs);
        }
        // Gson writes the combined list as a JSON array, so no links produce the body "[]".
        return Systems.str2ReqBody(new Gson().toJson(linkList));
    }


    public static RequestBody listStr2ReqBody(List<String> strings) {
        String txt = "";
        if (Collections.isNotEmpty(strings)) {
            txt = list2Str(strings);
        }
        return Systems.str2ReqBody(txt);
    }

    public static void setDynamicAction(TextView view, String action) {
        if (TextUtils.isEmpty(action) || view == null) return;
        String words = "";
        // Known actions map to a fixed verb phrase and leave the view's visibility unchanged. Any
        // other action hides the view, and Systems.setTxt then receives an empty string.
        switch (action) {
            case "REPLY"://回帖
            case "COURSE_REPLY"://回课程
                words = "回复了";
                break;
            case "QA"://提问
                words = "发布了提问";
                break;
            case "VIDEO_COLLECT"://收藏视频
            case "COLLECTION_POST":
                words = "收藏了";
                break;
            case "VIDEO"://视频
            case "VIDEO_COURSE":
                words = "发布课程";
                break;
            case "FOLLOW":
                words = "关注了";
                break;
            case "LIKE_USER":
                words = "赞了";
                break;
            case "ARTICLE":
                words = "发布了帖子";
                break;
            case "DOC":
                words = "发布文档";
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
        Systems.setTxt(view, words);
    }


    public static void addNameClick(SpannableStringBuilder builder, BaseUser user, CharSequence msg, final boolean isImg, Context context) {
        if (context == null || builder == null || user == null) return;

        // A null message is replaced with the fixed image-comment text, whether or not isImg is
        // set.
        if (msg == null) msg = "  图片评论";

        String name = user.name;

        // A null name becomes an empty span of length zero, so nothing is clickable while the "
        // //" prefix is still appended.
        if (name == null) name = "";
        else name = "@" + name;
        builder.append(" //");
        SpannableString spannableString = new SpannableString(name);
        MyClickableSpan nameClickSpan = new MyClickableSpan(new Action0() {
            @Override
            public void call() {
                // Clicking the name opens the profile screen for user.userId, using the context
                // passed in.
                context.startActivity(OtherFileActivity.intentFor(context, user.userId));
            }
        });
        spannableString.setSpan(nameClickSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        // For images two spaces are prepended, and the ImageSpan covers the first of them, so the
        // 12dp icon takes the place of one space and leaves one space before the text.
        CharSequence dialogueMsg = new SpannableString(((isImg ? "  " : "") + msg));
        if (isImg) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.imagespan);
            int dp12 = Systems.dpToPx(context, 12);
            drawable.setBounds(0, 0, dp12, dp12);
            ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            ((SpannableString) dialogueMsg).setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append("：");
        builder.append(dialogueMsg);
    }

    /**
     * Unlike getImageBody, the part name is always "avatar" and the extension is read from the
     * file name rather than the path.
     */
    public static MultipartBody.Part getBody4Img(File file) {
        if (file == null) return null;
        String fileName = file.getName();
        String mime = "image/jpeg";
        if (fileName.endsWith(".png"))
            mime = "image/png";
        else if (fileName.endsWith(".gif"))
            mime = "image/gif";
        return MultipartBody.Part.createFormData("avatar",
                file.getName(), RequestBody.create(okhttp3.MediaType.parse(mime), file));
    }

    public static ArrayList<String> convertTpoints2Strs(List<Tpoint> tpoints) {
        // Null entries are skipped, and a null or empty input gives a new empty list, never null.
        if (Collections.isNotEmpty(tpoints)) {
            ArrayList<String> result = new ArrayList<>(tpoints.size());
            for (Tpoint item : tpoints) {
                if (item != null) {
                    result.add(item.name);
                }
            }
            return result;
        } else {
            return new ArrayList<>(0);
        }
    }


    public static int convertSelfStatus(String selfStatus, String myselfStatus, String othersStatus) {
        // Nulls become "" because a switch on a null String throws NullPointerException.
        if (selfStatus == null) selfStatus = "";
        if (myselfStatus == null) myselfStatus = "";
        if (othersStatus == null) othersStatus = "";
        int state = Constants.CertSelfType.ALL_NO;
        // Only an APPROVED selfStatus leads to a combined state; otherwise ALL_NO is returned.
        // Inside, myselfStatus picks the EDU part and othersStatus the CAREER part of the
        // constant: for example APPROVED with APPLIED gives EDU_ED_CAREER_ING, and any other value
        // counts as NO.
        if (TextUtils.equals(selfStatus, "APPROVED")) {
            switch (myselfStatus) {
                case "APPROVED":
                    switch (othersStatus) {
                        case "APPROVED":
                            state = Constants.CertSelfType.ALL_CERTED;
                            break;
                        case "APPLIED":
                            state = Constants.CertSelfType.EDU_ED_CAREER_ING;
                            break;
                        default:
                            state = Constants.CertSelfType.EDU_ED_CAREER_NO;
                            break;
                    }
                    break;
                case "APPLIED":
                    switch (othersStatus) {
                        case "APPROVED":
                            state = Constants.CertSelfType.EDU_ING_CAREER_ED;
                            break;
                        case "APPLIED":
                            state = Constants.CertSelfType.EDU_ING_CAREER_ING;
                            break;
                        default:
                            state = Constants.CertSelfType.EDU_ING_CAREER_NO;
                            break;
                    }
                    break;
                default:
                    switch (othersStatus) {
                        case "APPROVED":
                            state = Constants.CertSelfType.EDU_NO_CAREER_ED;
                            break;
                        case "APPLIED":
                            state = Constants.CertSelfType.EDU_NO_CAREER_ING;
                            break;
                        default:
                            state = Constants.CertSelfType.EDU_NO_CAREER_NO;
                            break;
                    }
                    break;
            }
        }
        return state;
    }

    public static int getBuyPaidQaType(PayAnswerDetail detail) {
        if (detail == null) return -1;
        String status = detail.status;
        String cancelAction = detail.cancelAction;
        if (TextUtils.equals("Placed", status)) {
            // A placed order that already has a payment trade id counts as paid and waiting for
            // acceptance; without one it is unpaid.
            if (!TextUtils.isEmpty(detail.paymentTradeId))
                return Constants.BuyQaType.TYPE_PAID_WAIT_ACC;
            return Constants.BuyQaType.TYPE_NO_PAY;
        } else if (TextUtils.equals("Cancelled", status)) {
            // A cancelled order whose cancelAction is neither value falls through to the final -1.
            if (TextUtils.equals("PayAnswerOrderAbandoned", cancelAction)) {
                return Constants.BuyQaType.TYPE_CUSTOMER_CANCELED;
            } else if (TextUtils.equals("PayAnswerOrderRefused", cancelAction)) {
                return Constants.BuyQaType.TYPE_EXPERT_REJECTED;
            }
        } else if (TextUtils.equals("Accepted", status)) {
            return Constants.BuyQaType.TYPE_EXPERT_ACCEPTED;
        } else if (TextUtils.equals("CompletionConfirmed", status)) {

            final int inComplaint = detail.inComplaint;
            // inComplaint 1 means the complaint is open. With 2, a missing vote text or a zero
            // star gives the canceled-complaint state, and a full vote gives the voted state.
            if (inComplaint == 1) {
                return Constants.BuyQaType.TYPE_CUSTOMER_INCOMPLAINT;
            } else if (inComplaint == 2) {
                if (TextUtils.isEmpty(detail.voteText) || detail.star == 0)
                    return Constants.BuyQaType.TYPE_CUSTOMER_CANCEL_COMPLAINT;
                return Constants.BuyQaType.TYPE_CUSTOMER_VOTE;
            } else {
                return Constants.BuyQaType.TYPE_EXPERT_COMPLETE;
            }
        } else if (TextUtils.equals("Success", status)) {
            return Constants.BuyQaType.TYPE_SUCCESS;
        }
        return -1;
    }


    public static int getSalePaidQaType(PayAnswerDetail detail) {
        if (detail == null) return -1;
        String status = detail.status;
        String cancelAction = detail.cancelAction;
        String commissionStatus = detail.commissionStatus;

        if (TextUtils.equals("Cancelled", status)) {
            if (TextUtils.equals("PayAnswerOrderAbandoned", cancelAction))
                return Constants.SaleQaType.TYPE_CUSTOMER_CANCELLED;
            else if (TextUtils.equals("PayAnswerOrderRefused", cancelAction))
                return Constants.SaleQaType.TYPE_EXPERT_REJECTED;
        } else if (TextUtils.equals("Placed", status)) {
            return Constants.SaleQaType.TYPE_EXPERT_TO_ACC;
        } else if (TextUtils.equals("Accepted", status)) {
            // Accepted orders map to a type only while commissionStatus is NOTSTART; any other
            // commission status returns -1.
            if (TextUtils.equals("NOTSTART", commissionStatus))
                return Constants.SaleQaType.TYPE_EXPERT_ACC_ING;
        } else if (TextUtils.equals("CompletionConfirmed", status)) {
            final int inComplaint = detail.inComplaint;
            if (inComplaint == 1) {
                return Constants.SaleQaType.TYPE_CUSTOMER_INCOMPLAINT;
            } else if (inComplaint == 2) {
                if (TextUtils.isEmpty(detail.voteText) || detail.star == 0)
                    return Constants.SaleQaType.TYPE_CUSTOMER_CANCEL_COMPLAINT;
                return Constants.SaleQaType.TYPE_CUSTOMER_VOTE;
            } else {
                // Unlike the buyer-side mapping, a completed order without a complaint still
                // reports the customer vote once both the vote text and a non-zero star are
                // present.
                if (TextUtils.isEmpty(detail.voteText) || detail.star == 0)
                    return Constants.SaleQaType.TYPE_EXPERT_COMPLETE;
                return Constants.SaleQaType.TYPE_CUSTOMER_VOTE;
            }
        } else if (TextUtils.equals("Success", status)) {
            return Constants.SaleQaType.TYPE_SUCCESS;
        }
        return -1;
    }

    public static String getTxtFromResult(Intent intent, String key) {
        // A null intent gives "", but a missing key on a real intent gives null from
        // getStringExtra.
        return intent != null ? intent.getStringExtra(key) : "";
    }


    public static String getTwoDigits(float value) {
        // The pattern has no digit before the point, so 0.5 formats as ".50", while 12.5 gives
        // "12.50"; rounding uses DecimalFormat's default HALF_EVEN.
        DecimalFormat myformat = new DecimalFormat(".00");
        return myformat.format(value);
    }

    public static boolean floatIsInt(float fvalue) {
        double dvalue = fvalue;
        // The float is widened to double and compared with its ceiling: 3.0 is whole, and 3.5 is
        // not because its ceiling is 4.0.
        return dvalue == Math.ceil(dvalue);
    }

    public static String getPaidQaPriceStr(float value) {
        // Whole prices print without decimals (12.0 gives "12"); others get two places via
        // getTwoDigits.
        if (floatIsInt(value)) {
            return String.valueOf((int) value);
        } else {
            return getTwoDigits(value);
        }
    }

    private static final String PROFILE = "sp_user_profile";

    public static void writeProfile(UserProfile profile) {
        if (profile != null) {
            // A null profile is ignored, so the one already stored under PROFILE stays in place.
            SharedPreferenceUtil.putBase64Obj(PROFILE, profile);
        }
    }

    public static UserProfile getProfile() {
        return SharedPreferenceUtil.getBase64Obj(PROFILE, UserProfile.class);
    }

    public static final int USER_INFO_AVATAR_WIDTH = 90;


    public static String getImgThumb(String url, int dp) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Appends "@", the pixel width from Systems.dpToPx and "w" to the URL; a pixel count of
        // 180, for example, yields url@180w.
        return url + "@" + Systems.dpToPx(JslApplicationLike.me().getApplication(), dp) + "w";
    }


    public static void setMainFeedTime(TextView view, String freshTime) {
        if (view == null || TextUtils.isEmpty(freshTime)) return;
        try {
            // A numeric string is read as epoch milliseconds and shown in the form
            // DateUtil.getHommization produces; anything else is shown as given. Either way the
            // view is made visible.
            long time = Long.parseLong(freshTime);
            Date date = new Date(time);
            String hommization = DateUtil.getHommization(date);
            freshTime = hommization;
        } catch (NumberFormatException e) {

        }
        Systems.setTxt(view, freshTime);
        view.setVisibility(View.VISIBLE);
    }



    public static double getDiscountValue(double finalEvaluatePrice, Voucher select) {
        if (select == null) return 0D;
        if (TextUtils.equals(select.type, "DISCOUNT")) {
            // For DISCOUNT, price times discount divided by 100 is returned: 200 with discount 85
            // gives 170. new BigDecimal(double) keeps the exact binary value before it is rounded
            // HALF_DOWN to two places.
            double decimal = (finalEvaluatePrice * select.discount) / 100;
            BigDecimal bd = new BigDecimal(decimal);
            Logger.e(bd.doubleValue() + "    ");
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            return bd.doubleValue();
        } else {
            // Other vouchers return their face value capped at the price: price 50 with face value
            // 80 returns 50, and price 100 with face value 30 returns 30.
            if ((finalEvaluatePrice - select.faceValue) <= 0) {
                return finalEvaluatePrice;
            } else {
                return select.faceValue;
            }
        }
    }

    public static double getFinalPrice(double finalEvaluatePrice, Voucher select) {
        // Subtracts the result of getDiscountValue through DecimalUtil.decimalSub and clamps
        // anything at or below zero to 0. Following the DISCOUNT example, 200 minus 170 leaves 30.
        finalEvaluatePrice = DecimalUtil.decimalSub(finalEvaluatePrice, getDiscountValue(finalEvaluatePrice, select));
        if (finalEvaluatePrice <= 0) {
            finalEvaluatePrice = 0;
        }
        return finalEvaluatePrice;
    }

    public static Map<String, String> getUrlParams(String param) {
        Map<String, String> map = new HashMap<>(0);
        // param must not be null. Pairs that do not split into exactly two parts are dropped, so
        // "a=1&b=2&c&d=x=y" keeps only a and b, and "k=" is dropped as well.
        String[] params = param.split("&");
        for (int i = 0; i < params.length; i++) {
            String[] p = params[i].split("=");
            if (p.length == 2) {
                map.put(p[0], p[1]);
            }
        }
        return map;
    }


    public static String base64User(String user, String pwd) {
        String userPwd = user + ":" + pwd;

        // Base64.DEFAULT inserts line breaks, and replaceBlank strips them so the value fits in a
        // single "Basic" header line. getBytes uses the platform default charset.
        userPwd = Base64.encodeToString(userPwd.getBytes(), Base64.DEFAULT);
        String base64Info = replaceBlank(userPwd);

        return "Basic " + base64Info;
    }

    public static String getBase64(String string) {
        String base64 = Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
        String base64Info = replaceBlank(base64);
        return base64Info;
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The \s* alternative alone matches every whitespace run, so the result has no spaces,
            // tabs or line breaks left.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    //点击消息
    public static void enterIm(String userId, Context context) {
        // Fetches the other user's IM account first, then opens the peer chat by its accid. The
        // chat opens only when NewMsgFragment.loginNimUIKited is set; otherwise the user sees a
        // toast saying chat login failed.
        RetrofitUtil.getApi().getIMMsg(userId).compose(new ObjTransform<IMUserInfo>(null)).subscribe(new HttpObserver<IMUserInfo>() {
            @Override
            public void onNext(IMUserInfo imUserInfo) {
                super.onNext(imUserInfo);
                if(NewMsgFragment.loginNimUIKited){
                    P2PMessageCopyActivity.start(context, imUserInfo.accid, null);
                }else{
                    ToastInstance.ShowText("聊天登录失败，请尝试重启App");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are left to HttpObserver's handling, and no chat is opened.
                super.onError(e);
            }
        });
    }


    @SuppressLint("WrongConstant")
    public static void launchNum(Context context,int number) {
        // The badge count is first sent to a launcher content provider. Launchers without that
        // provider throw, and the exception is swallowed so the broadcast below still goes out.
        try {

            Bundle bunlde = new Bundle();
            bunlde.putString("package", "cn.elvenia.jishulink");
            bunlde.putString("class", "cn.elvenia.jishulink.ui.launch.GuideActivity");
            bunlde.putInt("badgenumber", number);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bunlde);
        } catch (Exception e) {

        }
        // The count is also broadcast with the app's package and launch activity name, for
        // launchers that listen for this action.
        Intent intent = new Intent();
        intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", "cn.elvenia.jishulink");
        intent.putExtra("className", "cn.elvenia.jishulink.ui.launch.GuideActivity");
        intent.putExtra("notificationNum", number);
        intent.addFlags(0x01000000);
        context.sendBroadcast(intent);
    }

    public static void htmlClick( final TextView textView) {
        CharSequence text = textView.getText();
        // Each URLSpan is replaced by a ClickableSpan with the same start, end and flags, so
        // clicks go to jumpByHtml instead of the default view intent.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int end = text.length();
        URLSpan[] urlSpans = style.getSpans(0, end, URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            final int start = style.getSpanStart(urlSpan);
            final int endChar = style.getSpanEnd(urlSpan);
            final int flags = style.getSpanFlags(urlSpan);
            final String url = urlSpan.getURL();
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    jumpByHtml(url,textView.getContext());
                }
            }, start, endChar, flags);
            style.removeSpan(urlSpan);
        }
        textView.setLinksClickable(true);
        // LinkMovementMethod is needed for the TextView to dispatch touches to its clickable
        // spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);
    }

    public static String baseUrl(String url) {
        // Returns the first of four fixed host names that the URL contains, checked in order; null
        // means none of them is present, and jumpByHtml treats that as an outside link.
        if (url.contains("t.sitehost.example")) {
            return "t.sitehost.example";
        } else if (url.contains("xxx.sitehost.example")) {
            return "xxx.sitehost.example";
        } else if (url.contains("www.sitehost.example")) {
            return "www.sitehost.example";
        } else if (url.contains("m.sitehost.example")) {
            return "m.sitehost.example";
        } else {
            return null;
        }
    }


    public static boolean jumpByHtml(String url, Context c) {
        String host = baseUrl(url);
        if (host != null) {
            String[] urls = url.split(host);
            if (urls.length == 2) {
                String link = urls[1];
                // Path checks run in this order and the first match wins, so a path containing
                // both "answer/" and "content/post/" is treated as an answer.
                if (link.contains("software")) {
                    String[] arr = link.split("/software");
                    // For "/software/123?x=1" the part after "/software" is "/123?x=1", and
                    // splitting it on "/" gives ["", "123?x=1"]; the query is then cut off,
                    // leaving the id "123". With no id segment, the software home page opens
                    // instead.
                    if (arr.length <= 1 || arr[1].split("/").length < 2) {
                        c.startActivity(SoftwareHomePageActivity.instance(c));
                    } else {
                        String[] ids = arr[1].split("/");
                        String id = ids[1];
                        if (id.contains("?")) {
                            String[] i = id.split("\\?");
                            id = i[0];
                        }

                        try {
                            // A non-numeric id makes parseInt throw; the exception is swallowed,
                            // nothing opens, and the method still returns true.
                            c.startActivity(SoftwareDetailActivity.instance(c, Integer.parseInt(id)));
                        } catch (Exception e) {

                        }
                    }
                    return true;
                } else if (link.contains("answer/")) {
                    String id = link.split("answer/")[1];
                    if (id.contains("?")) {
                        id = id.split("\\?")[0];
                    }

                    c.startActivity(QaDetailActivity.intentFor(c, id, "QA"));
                    return true;
                } else if (link.contains("content/post/")) {
                    String id = link.split("/post/")[1];
                    if (id.contains("?")) {
                        id = id.split("\\?")[0];
                    }
                    c.startActivity(PostDetailActivity.intentFor(c, id, "ARTICLE"));
                    return true;

                } else if(link.contains("content/doc/")){
                    String id = link.split("/doc/")[1];
                    if (id.contains("?")) {
                        id = id.split("\\?")[0];
                    }
                    c.startActivity(PostDetailActivity.intentFor(c, id, "DOC"));
                    return true;
                }else if (link.contains("z/")) {
                    String id = link.split("z/")[1];
                    if (id.contains("?")) {
                        id = id.split("\\?")[0];
                    }
                    c.startActivity(OtherFileActivity.intentFor(c, id));
                    return true;

                } else if (link.contains("college/video/")) {
                    String id = link.split("/video/")[1];
                    if (id.contains("?")) {
                        id = id.split("\\?")[0];
                    }
                    c.startActivity(CoursePlayActivity.intentFor(c, id));
                    return true;

                } else if (link.contains("replyDetail/")) {
                    String id = link.split("replyDetail/")[1];
                    if (id.contains("?")) {
                        id = id.split("\\?")[0];
                    }
                    c.startActivity(RorDetailActivity.intentFor(c, id, "REPLY"));
                    return true;

                } else if (link.startsWith("/live/") && link.split("live/").length > 1) {
                    String id = link.split("live/")[1];
                    if (id.contains("?")) {
                        id = id.split("\\?")[0];
                    }
                    c.startActivity(VideoWebActivity.intentFor(c, NetAddrManager.getLiveUrl(id), "直播", id));
                    return true;
                } else if (link.contains("ticket")) {
                    // Ticket links open the full original URL in HtmlActivity, not just the path.
                    c.startActivity(HtmlActivity.intentFor(c, url, ""));
                    return true;
                } else if (link.contains("lottery") && link.split("lottery/").length > 1) {
                    String id = link.split("lottery/")[1];
                    if (id.contains("?")) {
                        id = id.split("\\?")[0];
                    }
                    c.startActivity(LotteryActivity.intentFor(c, id, true));
                    return true;
                } else if (link.contains("goldmall")) {
                    c.startActivity(GoldShopActivity.intentFor(c, ""));
                    return true;

                } else if (link.contains("requirement/more")) {
                    c.startActivity(RewardActivity.instance(c));
                    return true;

                }
            }
            // Known-host links whose path matches nothing, or that fail the two-part split, open
            // in the plain web screen.
            c.startActivity(SimpleWebActivity.intentFor(c, url, ""));
            return true;
        }

        if (url.contains("survey.mikecrm.example")) {
            c.startActivity(SimpleWebActivity.intentFor(c, url, ""));
            return true;
        } else if (url.startsWith("https://event")) {
            c.startActivity(SimpleWebActivity.intentFor(c, url, ""));
            return true;
        } else if (url.startsWith("https://www.plm.automation.siemens.com/")) {
            c.startActivity(SimpleWebActivity.intentFor(c, url, ""));
            return true;
        }

        //未识别的链接，默认按照网页处理
        c.startActivity(SimpleWebActivity.intentFor(c, url, ""));
        // Every path through this method starts an activity or swallows a failure and returns
        // true, so the return value never signals an unhandled link.
        return true;
    }


    public static void track(String event, IdNameValue...idNameValues) {
        try {
            JSONObject properties = new JSONObject();
            // Each pair adds a property keyed by its id. A JSONException stops the loop and the
            // event is not sent at all.
            if (idNameValues!=null){
                for (IdNameValue item:idNameValues){
                    properties.put(item.id,item.value);
                }
            }
            SensorsDataAPI.sharedInstance().track(event, properties);
        }catch (JSONException ee ){
        }

    }

    /**
     * Sends the given properties unchanged; a null object is passed straight to SensorsDataAPI.
     */
    public static void track(String event,JSONObject object) {
        SensorsDataAPI.sharedInstance().track(event, object);
    }

    public static void clearTrackEnter(){
        // The entrance fields are static state on ThisApplication shared with other code; after
        // this reset, a trackEnter call sends empty strings.
        ThisApplication.entrance_1="";
        ThisApplication.entrance_2="";
        ThisApplication.entrance_3="";
        ThisApplication.entrance_4="";
        ThisApplication.encrance_name="";
    }

    public static void trackEnter(){
        JSONObject properties = new JSONObject();
        Log.d("JslUtil","埋点"+ThisApplication.encrance_name);
        try {
            // Sends the current entrance values as an "operClickApp" event. The "encrance_name"
            // key is spelled this way in the shared field, and the event data uses that same
            // spelling.
            properties.put("encrance_name",ThisApplication.encrance_name);
            properties.put("entrance_1",ThisApplication.entrance_1);
            properties.put("entrance_2",ThisApplication.entrance_2);
            properties.put("entrance_3",ThisApplication.entrance_3);
            properties.put("entrance_4",ThisApplication.entrance_4);
            track("operClickApp",properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public static void trackEnter(String afterClickPage){
        JSONObject properties = new JSONObject();
        try {
            properties.put("encrance_name",ThisApplication.encrance_name);
            properties.put("entrance_1",ThisApplication.entrance_1);
            properties.put("entrance_2",ThisApplication.entrance_2);
            properties.put("entrance_3",ThisApplication.entrance_3);
            properties.put("entrance_4",ThisApplication.entrance_4);
            // Adds the page reached after the click to the same five entrance properties sent by
            // the no-argument version.
            properties.put("after_click_page",afterClickPage);
            track("operClickApp",properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void jumpSmallApp(String userName,String path,int miniprogramType){
        IWXAPI wxApi = JslApplicationLike.getWxApi();
        // Without the messaging app installed, a toast is shown and no request is sent.
        if (!wxApi.isWXAppInstalled()) {
            ToastInstance.ShowText(R.string.no_weixin_installed);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;// 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }
}
