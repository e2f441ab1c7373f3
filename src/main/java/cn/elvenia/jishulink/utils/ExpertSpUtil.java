/*
 * Stores expert-guide state in the "jsl_exp_guide" SharedPreferences file. Certification progress
 * and the saved paid-answer and paid-project objects are stored Base64-encoded through SpUtil. The
 * public key constants name plain string, float and boolean entries, which callers reach through
 * the generic getters and setters. The clear methods each remove a different subset of those keys.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.CertProgress;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayProject;

public class ExpertSpUtil {

    /**
     * These keys are public and non-final. Callers pass them to putString, putFloat and the other
     * generic accessors.
     */
    public static String SP_CERT_PROGRESS = "sp_cert_progress";
    public static String SP_GUIDE_QA = "sp_guide_qa";
    public static String SP_GUIDE_QA_ID = "sp_user_qa_id";
    public static String SP_GUIDE_QA_DESP = "sp_guide_qa_desp";
    public static String SP_GUIDE_QA_PRICE = "sp_guide_qa_price";
    public static String SP_GUIDE_PRO = "sp_guide_pro";
    public static String SP_GUIDE_PRO_DESP = "sp_guide_pro_desp";
    public static String SP_GUIDE_PRO_PRICE = "sp_guide_pro_price";
    public static String SP_GUIDE_PRO_PUBLISH = "sp_guide_pro_publish";
    /**
     * This is the only key declared final.
     */
    public static final String SP_EDU_CERT_OR_PASS = "sp_edu_cert_or_pass";//教育认证或者通过


    public static void putProgress(CertProgress obj) {
        SpUtil.putBase64Obj(getSharedPreference(), SP_CERT_PROGRESS, obj);
    }

    public static CertProgress getProgress() {
        // Whether a missing key decodes to null depends on SpUtil.getBase64Obj.
        return SpUtil.getBase64Obj(getSharedPreference(), SP_CERT_PROGRESS, CertProgress.class);
    }

    public static void putQa(PayAnswer obj) {
        SpUtil.putBase64Obj(getSharedPreference(), SP_GUIDE_QA, obj);
    }

    public static PayAnswer getQa() {
        return SpUtil.getBase64Obj(getSharedPreference(), SP_GUIDE_QA, PayAnswer.class);
    }

    public static void putPro(PayProject obj) {
        SpUtil.putBase64Obj(getSharedPreference(), SP_GUIDE_PRO, obj);
    }

    public static PayProject getPro() {
        return SpUtil.getBase64Obj(getSharedPreference(), SP_GUIDE_PRO, PayProject.class);
    }

    public static void putString(String key, String obj) {
        SpUtil.putString(getSharedPreference(), key, obj);
    }

    public static String getString(String key) {
        // The generic getters default to "", 0 and false when the key is missing.
        return SpUtil.getString(getSharedPreference(), key, "");
    }

    public static void putFloat(String key, float obj) {
        SpUtil.putFloat(getSharedPreference(), key, obj);
    }

    public static float getFloat(String key) {
        return SpUtil.getFloat(getSharedPreference(), key, 0);
    }

    public static void putBoolean(String key, boolean obj) {
        SpUtil.putBoolean(getSharedPreference(), key, obj);
    }

    public static boolean getBoolean(String key) {
        return SpUtil.getBoolean(getSharedPreference(), key, false);
    }

    /**
     * 记录是否从我的指导发布的技术咨询， 默认为TRUE
     */
    public static void putProPublish(boolean obj) {
        SpUtil.putBoolean(getSharedPreference(), SP_GUIDE_PRO_PUBLISH, obj);
    }

    /**
     * 获取当前发布内容是否为从我的指导，技术咨询
     */
    public static boolean getProPublish() {
        // The default here is true, so for an unset key getProPublish() returns true while
        // getBoolean(SP_GUIDE_PRO_PUBLISH) returns false.
        return SpUtil.getBoolean(getSharedPreference(), SP_GUIDE_PRO_PUBLISH, true);
    }

    /**
     * 清除技术咨询的记录信息
     */
    public static void clearPro() {
        // Only the description and price are removed. The saved SP_GUIDE_PRO object and the
        // publish flag remain.
        SpUtil.remove(getSharedPreference(), SP_GUIDE_PRO_DESP, SP_GUIDE_PRO_PRICE);
    }

    public static void clearQa() {
        // The id, description and price are removed, but the saved SP_GUIDE_QA object is kept.
        SpUtil.remove(getSharedPreference(), SP_GUIDE_QA_ID, SP_GUIDE_QA_DESP, SP_GUIDE_QA_PRICE);
    }

    public static void clearEdit() {
        // Removes exactly the keys of clearQa and clearPro together.
        SpUtil.remove(getSharedPreference(), SP_GUIDE_QA_ID, SP_GUIDE_QA_DESP, SP_GUIDE_QA_PRICE, SP_GUIDE_PRO_DESP, SP_GUIDE_PRO_PRICE);
    }

    /**
     * 清除保存的所有指导数据
     */
    public static void clearAll() {
        // Also removes both saved objects and SP_EDU_CERT_OR_PASS, but leaves SP_CERT_PROGRESS and
        // SP_GUIDE_PRO_PUBLISH in place.
        SpUtil.remove(getSharedPreference(), SP_GUIDE_QA, SP_GUIDE_QA_ID, SP_GUIDE_QA_DESP, SP_GUIDE_QA_PRICE, SP_GUIDE_PRO_DESP, SP_GUIDE_PRO_PRICE, SP_GUIDE_PRO, SP_EDU_CERT_OR_PASS);
    }

    private static SharedPreferences getSharedPreference() {
        // This is a different file from the one the expert search history uses.
        return JslApplicationLike.me().getApplication().getSharedPreferences("jsl_exp_guide",
                Context.MODE_PRIVATE);
    }
}
