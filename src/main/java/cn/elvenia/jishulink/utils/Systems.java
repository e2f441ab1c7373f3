/*
 * Static helpers for Android screens and requests: screen size and dp conversion, showing and
 * hiding the soft keyboard, null-tolerant text and visibility setters, coloured or resized text
 * spans, mapping degree labels to codes and back, money and count formatting, plain-text OkHttp
 * bodies, and in-place edits of caller-owned lists. No state is kept between calls; the list
 * helpers change the list they are given. Tpoint entries are matched by tPointId, and their
 * isChose flags are copied, added or set across the flat list and its relatives.
 */
package cn.elvenia.jishulink.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.entity.Voucher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Systems {

    /**
     * Throws so that the class can only be used through its static methods, even by reflection.
     */
    private Systems() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static final String TAG = "Systems";

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException; the
     * catch logs it and nothing is hidden. The keyboard is also left alone when no view has focus.
     */
    public static void hideKeyboard(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            Activity activity = (Activity) context;
            View mCurrentView = activity.getCurrentFocus();
            if (mCurrentView != null) {
                imm.hideSoftInputFromWindow(mCurrentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Log.d(TAG, "hideKeyboard Error", e);
        }
    }

    /**
     * Does nothing unless the window already has a focused view; with one, it asks for input on
     * the given view (if any) and then on the focused view's window token.
     */
    public static void showKeyboard(Window window, View view) {
        if (window.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view != null) {
                inputManager.showSoftInput(view, 0);
            }
            inputManager.showSoftInputFromInputMethod(window.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The cast truncates rather than rounds: at density 1.5, 10.3 dp gives 15.45 and returns 15.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    /**
     * Despite the parameter name, type chooses the unit (dip, sp, pt and so on) that the value is
     * converted from into pixels.
     */
    public static float applyDimension(Context context, int type, float dp) {
        return TypedValue.applyDimension(type, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The spinner cycles through these three colours while refreshing.
     */
    public static void initRefreshLayout(SwipeRefreshLayout refresh_layout) {
        refresh_layout.setColorSchemeColors(Color.parseColor("#248bd2"),
                Color.parseColor("#3f7dc9"), Color.parseColor("#234c7e"));
    }

    /**
     * When Strings.isNotEmpty rejects s, the view keeps whatever text it already had instead of
     * being cleared.
     */
    public static void setTxt(TextView txtView, String s) {
        if (Strings.isNotEmpty(s)) {
            txtView.setText(s);
        }
    }

    /**
     * Returns the trimmed text, or "" for a null view or null text, so callers never get null.
     */
    public static String getTxt(TextView txtView) {
        if (txtView != null && txtView.getText() != null) {
            return txtView.getText().toString().trim();
        }
        return "";
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view gives up its layout space.
     */
    public static void setVisible(View view, boolean b) {
        if (view != null) {
            view.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps the displayed degree labels to the server codes; any other string, including null or
     * empty, is returned unchanged. Two labels both map to "DOCTOR".
     */
    public static String getDegree(String degree) {
        if (Strings.isNotEmpty(degree)) {
            switch (degree) {
                case "专科":
                    degree = "JUNIOR";
                    break;
                case "本科":
                    degree = "BACHELOR";
                    break;
                case "硕士":
                    degree = "MASTER";
                    break;
                case "博士":
                    degree = "DOCTOR";
                    break;
                case "博士后":
                    degree = "DOCTOR";
                    break;
                case "高中":
                    degree = "SENIOR_HIGH";
                    break;
                case "其他":
                    degree = "OTHER";
                    break;
            }
        }
        return degree;
    }

    /**
     * Reverse of getDegree: "DOCTOR" and "POST_DOCTOR" give the same label, "OTHER" gives "", and
     * an unknown code is returned as it came.
     */
    public static String degree2Common(String degree) {
        String result = degree;
        if (Strings.isNotEmpty(degree)) {
            switch (degree) {
                case "JUNIOR":
                    result = "专科";
                    break;
                case "BACHELOR":
                    result = "本科";
                    break;
                case "MASTER":
                    result = "硕士";
                    break;
                case "DOCTOR":
                    result = "博士";
                    break;
                case "POST_DOCTOR":
                    result = "博士";
                    break;
                case "SENIOR_HIGH":
                    result = "高中";
                    break;
                case "OTHER":
                    result = "";
                    break;
            }
        }
        return result;
    }

    /**
     * An empty value hides the view; setTxt then leaves its old text in place, which is only seen
     * again if a later call makes it visible.
     */
    public static void setTxtWithVisible(TextView tv, String degree) {
        setTxt(tv, degree);
        boolean isVisible = !TextUtils.isEmpty(degree);
        setVisible(tv, isVisible);
    }

    /**
     * Parses a year-month pattern in the default time zone and returns the epoch milliseconds of
     * the first day of that month at midnight; a string that does not parse returns 0.
     */
    public static long getYearMonth(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        long time = 0;
        try {
            date = sdf.parse(s);
            time = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Appends &n= and &c= parameters, URL-encoded as UTF-8, to the given url, so url must already
     * hold a query string. The name is cut to its first 10 characters and the topic to its first
     * 15, e.g. a 13-character name keeps only characters 0 to 9. Both must be non-null, since
     * length() is called on them.
     */
    public static String getQQUrl(String url, String name, String topic) {
        String result = url;
        try {
            if (name.length() > 10) {
                result += "&n=" + URLEncoder.encode(name.substring(0, 10), "utf-8");
            } else {
                result += "&n=" + URLEncoder.encode(name, "utf-8");
            }
            if (topic.length() > 15) {
                result += "&c=" + URLEncoder.encode(topic.substring(0, 15), "utf-8");
            } else {
                result += "&c=" + URLEncoder.encode(topic, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            result = url;
        }
        return result;
    }

    /**
     * Negative amounts show as "0.00"; otherwise two decimals with no grouping, e.g. 1234.567
     * becomes "1234.57". The fixed locale keeps the decimal point whatever the device locale is.
     */
    public static String getFormatMoney(double money) {
        if (money < 0) return "0.00";
        return String.format(Locale.CHINA, "%.2f", money);
    }

    /**
     * Sums the faceValue of each selected id by its first matching voucher. Empty ids and ids with
     * no match add nothing, and an id listed twice counts twice: ids a, a with voucher a worth 5
     * give 10.
     */
    public static double getVoucherValue(ArrayList<String> voucherList, ArrayList<Voucher> vouchers) {
        double money = 0;
        for (int m = 0; m < voucherList.size(); m++) {
            String ticketId = voucherList.get(m);
            if (Strings.isNotEmpty(ticketId)) {
                for (Voucher voucher : vouchers) {
                    if (voucher != null && ticketId.equals(voucher.ticketId)) {
                        money += voucher.faceValue;
                        break;
                    }
                }
            }
        }
        return money;
    }

    /**
     * Null or empty input becomes an empty text/plain body, so the part is always sent.
     */
    public static RequestBody str2ReqBody(String strValue) {
        MediaType type = MediaType.parse("text/plain");
        strValue = TextUtils.isEmpty(strValue) ? "" : strValue;
        return RequestBody.create(type, strValue);
    }

    public static RequestBody bool2ReqBody(boolean isFiltrate) {
        MediaType textType = MediaType.parse("text/plain");
        String isFiltrateStr = isFiltrate ? "true" : "false";
        return RequestBody.create(textType, isFiltrateStr);
    }

    /**
     * Removes only the first equal entry. TextUtils.equals treats two nulls as equal, so a null
     * tabName removes the first null entry.
     */
    public static void removeStrFromList(String tabName, List<String> tabNameList) {
        if (Collections.isNotEmpty(tabNameList)) {
            for (int m = 0; m < tabNameList.size(); m++) {
                String item = tabNameList.get(m);
                if (TextUtils.equals(tabName, item)) {
                    tabNameList.remove(m);
                    break;
                }
            }
        }
    }

    /**
     * Adds str only when no equal entry exists, keeping the list free of duplicates; an empty str
     * or a null list is ignored.
     */
    public static void addStr2List(String str, List<String> strList) {
        if (TextUtils.isEmpty(str) || strList == null) return;
        boolean isFound = false;
        for (int m = 0; m < strList.size(); m++) {
            String item = strList.get(m);
            if (TextUtils.equals(str, item)) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            strList.add(str);
        }
    }

    /**
     * Same guards as addStr2List but without the duplicate check, so repeated calls add repeated
     * entries.
     */
    public static void addStr2Lists(String str, List<String> strList) {
        if (TextUtils.isEmpty(str) || strList == null) return;
        strList.add(str);
    }

    /**
     * Only a null intent gives ""; a missing key still returns whatever getStringExtra returns,
     * which can be null.
     */
    public static String getTxtFromIntent(Intent intent, String key) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra(key);
    }

    /**
     * num is the start index and length the exclusive end. Out-of-range bounds return s unstyled,
     * e.g. for "Total 12" passing 6 and 8 colours "12".
     */
    public static CharSequence getSpannableTxt(CharSequence s, int num,
                                               int length, int color) {
        if (s == null) {
            return "";
        }
        if (num < 0 || num > s.length() || length > s.length()) {
            return s;
        }
        SpannableString textSpannable = new SpannableString(s);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        textSpannable.setSpan(colorSpan, num, length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return textSpannable;
    }

    /**
     * Same bounds checks as above, plus an absolute text size; the true flag means size is read in
     * dip, not pixels.
     */
    public static CharSequence getSpannableTxt(CharSequence s, int start,
                                               int end, int size, int color) {
        if (s == null) {
            return "";
        }
        if (start < 0 || start > s.length() || end > s.length()) {
            return s;
        }
        SpannableString textSpannable = new SpannableString(s);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, true);
        textSpannable.setSpan(absoluteSizeSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpannable.setSpan(colorSpan, start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return textSpannable;
    }

    /**
     * proportion scales the font relative to the surrounding text, e.g. 1.5f draws that range 50%
     * larger, and colour is applied over the same range.
     */
    public static CharSequence getLargeColorTxt(CharSequence s, int start, int end, int color, float proportion) {
        if (s == null) {
            return "";
        }
        if (start < 0 || start > s.length() || end > s.length()) {
            return s;
        }
        SpannableString textSpannable = new SpannableString(s);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(proportion);
        textSpannable.setSpan(sizeSpan, start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        textSpannable.setSpan(colorSpan, start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return textSpannable;
    }

    /**
     * Always shows a chooser, even if a default browser is set. A null context or url is logged
     * and ignored.
     */
    public static void openOutsideH5(Context context, String url) {
        if (context == null || url == null) {
            Log.d("openh5Fail:  ", "url");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }

    /**
     * Negative counts show as 0 and counts below 1000 as-is; larger ones are divided by 1000 with
     * one decimal and a K suffix, so 999 gives "999", 1000 gives "1.0K" and 1540 gives "1.5K". The
     * default locale decides the decimal separator here.
     */
    public static String getKnumber(int count) {
        if (count < 0) {
            count = 0;
        }

        if (count < 1000) {
            return String.valueOf(count);
        }
        float temp = count / 1000.0f;
        String k = "%.1f";
        return String.format(k, temp) + "K";
    }

    public static int bool2Int(boolean isFiltrate) {
        return isFiltrate ? 1 : 0;
    }

    /**
     * Only exactly 1 is true; 2 or -1 give false.
     */
    public static boolean int2Bool(int isFrog) {
        return isFrog == 1;
    }

    /**
     * Adds the Tpoint only when no non-null entry already has its tPointId, so a selected point is
     * never listed twice.
     */
    public static void addTpoint2List(Tpoint chooseTpoint, List<Tpoint> tpointList2) {
        if (chooseTpoint == null || tpointList2 == null) {
            return;
        }
        for (Tpoint chooseTpoint2 :
                tpointList2) {
            if (chooseTpoint2 == null || !TextUtils.equals(chooseTpoint.tPointId, chooseTpoint2.tPointId)) {
                continue;
            }
            return;
        }
        tpointList2.add(chooseTpoint);
    }

    /**
     * Removes only the first entry with a matching tPointId, skipping null entries.
     */
    public static void removeTpoint2List(Tpoint uncheckTpoint, List<Tpoint> tpointList2) {
        if (uncheckTpoint == null || tpointList2 == null) {
            return;
        }
        for (int m = 0; m < tpointList2.size(); m++) {
            Tpoint tpoint2 = tpointList2.get(m);
            if (tpoint2 == null || !TextUtils.equals(uncheckTpoint.tPointId, tpoint2.tPointId)) {
                continue;
            }
            tpointList2.remove(m);
            break;
        }
    }

    /**
     * Copies isChose onto the first entry with the same tPointId and reports whether one was
     * found, so the caller knows whether to keep searching elsewhere.
     */
    public static boolean changeTpointStatus(Tpoint isChooseTpoint, List<Tpoint> tpointList2) {
        if (isChooseTpoint == null || tpointList2 == null) {
            return false;
        }
        for (Tpoint tpoint :
                tpointList2) {
            if (tpoint == null) {
                continue;
            }
            if (TextUtils.equals(isChooseTpoint.tPointId, tpoint.tPointId)) {
                tpoint.isChose = isChooseTpoint.isChose;
                return true;
            }
        }
        return false;
    }

    /**
     * Searches each top-level item's relatives in turn and stops after the first list where
     * changeTpointStatus finds a match. A null relatives list just yields false.
     */
    public static boolean changeTpoint2Status(Tpoint isChooseTpoint, List<Tpoint> tpointList2) {
        if (isChooseTpoint == null || tpointList2 == null) {
            return false;
        }
        for (Tpoint r1Item :
                tpointList2) {
            if (changeTpointStatus(isChooseTpoint, r1Item.relatives)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks each second-level relative whose tPointId appears in tPoints. It only ever sets
     * isChose to true, so entries that were chosen earlier stay chosen. Cost grows with relatives
     * times tPoints.
     */
    public static void setTpointChosen(List<Tpoint> r1TpointList, List<Tpoint> tPoints) {
        if (Collections.isEmpty(r1TpointList) || Collections.isEmpty(tPoints)) {
            return;
        }

        for (Tpoint r1Tpoint :
                r1TpointList) {
            if (r1Tpoint == null || Collections.isEmpty(r1Tpoint.relatives)) {
                continue;
            }
            for (Tpoint r2Tpoint :
                    r1Tpoint.relatives) {
                if (r2Tpoint == null) continue;
                for (Tpoint tPoint :
                        tPoints) {
                    if (tPoint == null) continue;
                    if (TextUtils.equals(tPoint.tPointId, r2Tpoint.tPointId)) {
                        r2Tpoint.isChose = true;
                        break;
                    }
                }
            }
        }
    }
}
