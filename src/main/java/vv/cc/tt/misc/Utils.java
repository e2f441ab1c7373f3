/*
 * Static helpers used across the app: joining request parameters, checking email and phone text,
 * formatting and parsing dates around two sentinel values, null-tolerant reads from JSONObject,
 * mapping MIME types to icons, and small Android tasks such as opening a PDF viewer or drawing a
 * Drawable into a Bitmap. Date formatting uses the default locale and time zone through a new
 * SimpleDateFormat on each call. TIME_UN_FILL and TIME_SO_FAR stand in for dates; getTimeMillis
 * yields TIME_SO_FAR for the so-far text, and initTimeCtrlYYYYMM and dateToString turn both back
 * into text.
 */
package vv.cc.tt.misc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Sentinel millisecond values checked before any date formatting, so the instants 0 and 1000
     * ms after the epoch can never be shown as real dates.
     */
    public static final int TIME_UN_FILL = 0;
    public static final int TIME_SO_FAR = 1000;
    private static String s_apkSource;

    /**
     * Joins the pairs as name=value with "&" between them and no URL encoding, so [(a,1),(b,2)]
     * gives "a=1&b=2" and an empty list gives "". A null value is written as the text "null" by
     * string concatenation.
     */
    public static String formatNetParas(List<BasicNameValuePair> params) {
        String result = "";
        for (int i = 0, size = params.size(); i < size; i++) {
            BasicNameValuePair param = params.get(i);
            result += param.getName() + "=" + param.getValue();
            if (i < size - 1) {
                result += "&";
            }
        }
        return result;
    }

    /**
     * Scales the original to cover the expected box while keeping its aspect ratio, then centres
     * it. For example, expected 100x100 with original 200x100 gives a ratio of 2 > 1, so imgH=100,
     * imgW=200 and leftOffset=(100-200)/2=-50, and the result is {200, 100, -50, 0}. A negative
     * offset means that much is cut off on each side.
     */
    private static int[] calcCompensatedOffsetXY(int expectWidth, int expectHeight,
                                                 int originalWidth, int originalHeight) {
        int imgW;
        int imgH;
        int leftOffset = 0;
        int upOffset = 0;
        float originalRatio = (float) originalWidth / (float) originalHeight;
        if (originalRatio > (float) expectWidth / (float) expectHeight) {
            imgH = expectHeight;
            imgW = (int) (originalRatio * imgH);
            leftOffset = (expectWidth - imgW) / 2;
        } else {
            imgW = expectWidth;
            imgH = (int) (imgW / originalRatio);
            upOffset = (expectHeight - imgH) / 2;
        }
        int[] result = new int[]{imgW, imgH, leftOffset, upOffset};
        return result;
    }

    public static boolean isEmail(String email) {
        String strPattern = "^[A-Za-z0-9\\u4e00-\\u9fa5]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Walks every installed package and returns true on the first exact package-name match. It
     * returns false when the list is null or has no match.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMobile(String phone) {
        // True for any string of exactly 11 characters, whatever they are. A null phone throws
        // NullPointerException.
        return phone.length() == 11;
    }

    public static boolean isPhone(String phone) {
        Pattern p1 = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$");
        Matcher m1 = p1.matcher(phone);
        Pattern p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
        Matcher m2 = p2.matcher(phone);
        // the match result is not used; every input is accepted
        if (phone.length() > 9) {
            m1.matches();
        } else {
            m2.matches();
        }
        return true;
    }

    /**
     * Returns the app's version name, or an empty string if it is not available.
     */
    public static String getapkversion(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * Checkbox on shows the password as plain text, and off masks it. In both branches the caret
     * is put after the last character.
     */
    public static void switchShowHidePassword(EditText editTextPassword, boolean isCheckBoxOn) {
        if (!isCheckBoxOn) {
            editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editTextPassword.setSelection(editTextPassword.getText().length());
        } else {
            editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editTextPassword.setSelection(editTextPassword.getText().length());
        }
    }

    /**
     * Only year and month are read, so the result is the first day of that month at midnight.
     * Empty or unparsable text falls back to the current time rather than null. Because parse
     * starts at the beginning and need not use the whole string, "2020-05-17" parses the same as
     * "2020-05".
     */
    public static Date getDateFromString(String strDate) {
        if (!android.text.TextUtils.isEmpty(strDate)) {
            // yyyy-MM
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            try {
                Date date = sdf.parse(strDate);
                return date;
            } catch (ParseException e) {
                return new Date();
            }
        }
        return new Date();
    }

    public static void initTimeCtrl(long t, TextView textView) {
        Date date = new Date(t);
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        textView.setText(sdf.format(date));
    }

    public static void initTimeCtrlYYYYMM(long t, TextView textView) {
        // For example, t=1000 shows the "so far" string, and t=0 shows the "not filled" string
        // instead of a date.
        if (t == Utils.TIME_UN_FILL) {
            textView.setText(R.string.time_un_fill);
        } else if (t == Utils.TIME_SO_FAR) {
            textView.setText(R.string.time_so_far);
        } else {
            Date date = new Date(t);
            // yyyy-MM
            String format = "yyyy-MM";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            textView.setText(sdf.format(date));
        }
    }

    public static void initTimeCtrlHHMM(long t, TextView textView) {
        Date date = new Date(t);
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        textView.setText(sdf.format(date));
    }

    public static void initTimeCtrlYYYYMMDDHHMM(long t, TextView textView) {
        Date date = new Date(t);
        String format = "yyyy年MM月dd日 HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        textView.setText(sdf.format(date));
    }

    public static void initTimeCtrlYYYYMMDD(long t, TextView textView) {
        Date date = new Date(t);
        String format = "yyyy年MM月dd日";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        textView.setText(sdf.format(date));
    }

    public static String getYYYYMMDD(long t) {
        Date date = new Date(t);
        String format = "yyyy年MM月dd日";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String getMonthToMinutes(long t) {
        Date date = new Date(t);
        String format = "MM月dd日 HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * The reverse of initTimeCtrlYYYYMM: "yyyy-MM" text gives its first day, the "so far" text
     * gives TIME_SO_FAR, anything else (empty or the "not filled" text) TIME_UN_FILL.
     */
    public static long getTimeMillis(String strDate) {
        // The comparison is against the app's localized resource text, so only the string in the
        // current language matches.
        if (!TextUtils.isEmpty(strDate) && strDate.equals(JslApplicationLike.me().getApplication()
                .getResources().getString(R.string.time_so_far))) {
            return TIME_SO_FAR;
        }
        return DateUtil.getTime4yyyyMM(strDate);
    }

    /**
     * Null when the file is missing or not an image.
     */
    public static Bitmap decodeBitmapbyFilePath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Mirrors initTimeCtrlYYYYMM with the year-month format, except that TIME_SO_FAR maps to the
     * sofar resource string.
     */
    public static String dateToString(long t) {
        String format = "yyyy年MM月";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        if (t == Utils.TIME_UN_FILL) {
            return JslApplicationLike.me().getApplication().getResources()
                    .getString(R.string.time_un_fill);
        } else if (t == Utils.TIME_SO_FAR) {
            return JslApplicationLike.me().getApplication().getResources()
                    .getString(R.string.sofar);
        } else
            return sdf.format(new Date(t));
    }

    public static void openPdf(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the viewer. If no app handles
        // PDFs, startActivity throws ActivityNotFoundException, and it is not caught here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(url);
        intent.setDataAndType(uri, "application/pdf");
        context.startActivity(intent);
    }

    public static String optString(JSONObject json, String key) {
        // optString alone would return "null" for a JSON null value
        if (json.isNull(key))
            return "";
        else
            return json.optString(key, "");
    }

    /**
     * A missing key or a JSON null gives false. Otherwise org.json also accepts the strings "true"
     * and "false".
     */
    public static boolean optBoolean(JSONObject json, String key) {
        if (json.isNull(key))
            return false;
        else
            return json.optBoolean(key, false);
    }

    /**
     * A missing key or a non-array value gives an empty list, never null. If reading an element
     * throws, the list keeps the elements read before it.
     */
    public static List<String> optStringArray(JSONObject json, String key) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray params = json.optJSONArray(key);
            if (params != null) {
                for (int i = 0; i < params.length(); i++) {
                    list.add(params.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A null val leaves the object unchanged, so an existing value under the key is not cleared.
     * Any exception from put is swallowed.
     */
    public static void putJsonStringVal(JSONObject json, String key, String val) {
        if (val != null) {
            try {
                json.put(key, val);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Matching is exact and case sensitive on the whole MIME string. An empty or null type gives
     * the picture icon, and any unlisted type, for example "IMAGE/PNG", falls to the zip icon.
     */
    public static int getDocTypeRes(String type) {
        if (TextUtils.isEmpty(type)) {
            return R.drawable.doc_pic_icon;
        }
        switch (type) {
            case "application/msword":
            case "text/plain":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                return R.drawable.doc_doc_icon;
            case "application/vnd.ms-powerpoint":
            case "application/x-ppt":
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                return R.drawable.doc_ppt_icon;
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                return R.drawable.doc_excel_icon;
            case "application/pdf":
                return R.drawable.doc_pdf_icon;
            case "image/gif":
            case "image/png":
            case "image/bmp":
            case "image/x-png":
            case "image/jpeg":
                return R.drawable.doc_pic_icon;
            case "application/zip":
            case "application/octet-stream":
                return R.drawable.doc_zip_icon;
            default:
                return R.drawable.doc_zip_icon;
        }
    }

    public static void displayDocType(ImageView imageView, String type) {
        imageView.setImageResource(getDocTypeRes(type));
    }

    /**
     * A null input gives null. If an element read throws, the array is still returned, with null
     * in that slot and in every slot after it.
     */
    public static String[] jsonArrToStrArr(JSONArray json) {
        String[] ret = null;
        if (json != null) {
            try {
                ret = new String[json.length()];
                for (int i = 0; i < json.length(); i++) {
                    ret[i] = json.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Size comes from the drawable's bounds, so these must be set and non-empty, since
        // createBitmap rejects a zero width or height. Non-opaque drawables get ARGB_8888 to keep
        // alpha, and opaque ones get RGB_565, which uses 2 bytes per pixel instead of 4.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }
}
