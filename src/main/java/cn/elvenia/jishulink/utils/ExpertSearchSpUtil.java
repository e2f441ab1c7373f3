/*
 * Keeps the expert search history as a list of strings under one key in its own SharedPreferences
 * file, using SpUtil's Base64 object helpers. Every change reads the full list, edits it in memory
 * and writes it back, with no synchronisation between callers.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.elvenia.jishulink.JslApplicationLike;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ExpertSearchSpUtil {

    private static final String EXPERT_SEARCH_SP = "jsl_exp_search";
    private static String SP_SEARCH_RECORD = "sp_expert_search_record";

    /**
     * 记录专家搜索记录
     */
    private static void putSearchRecord(List<String> obj) {
        // This private List overload is the one that does the writing. The public String overload
        // shares its name.
        SpUtil.putBase64Obj(getSharedPreference(), SP_SEARCH_RECORD, obj);
    }

    /**
     * 获取专家搜索记录
     */
    public static List<String> getSearchRecord() {
        // The TypeToken carries the ArrayList<String> element type for decoding. The cast is
        // unchecked.
        return (List<String>) SpUtil.getBase64Obj(getSharedPreference(), SP_SEARCH_RECORD,
                new TypeToken<ArrayList<String>>() {
                }.getType());
    }

    /**
     * 删除某条搜索记录
     */
    public static void removeSearchRecord(String record) {
        List<String> searchRecord = getSearchRecord();
        if (Collections.isNotEmpty(searchRecord)) {
            // remove(Object) drops only the first equal entry. The list is then written back as
            // returned, even when it is null or empty.
            searchRecord.remove(record);
        }
        putSearchRecord(searchRecord);
    }

    /**
     * 添加专家搜索记录
     */
    public static void putSearchRecord(String record) {
        if (TextUtils.isEmpty(record)) return;
        List<String> searchRecords = getSearchRecord();
        if (Collections.isNotEmpty(searchRecords)) {  // 搜索记录已然存在
            // The size check runs before the new entry is added, so the list settles at 11
            // entries. With 10 stored, nothing is removed and the add makes 11. With 11 stored,
            // the oldest is removed and the add keeps it at 11.
            if (searchRecords.size() > 10) {          // 超过10条时移除最早的一条
                searchRecords.remove(0);
            }
            if (searchRecords.contains(record)) {     // 若重复
                searchRecords.remove(record);         // 原来位置的忽略，并将最新的插到尾部
            }
            searchRecords.add(record);
        } else {
            searchRecords = new ArrayList<>();
            searchRecords.add(record);
        }
        putSearchRecord(searchRecords);
    }

    /**
     * 清除全部记录
     */
    public static void clearAllSearchRecord() {
        // Clearing writes null under the key rather than an empty list.
        SpUtil.putBase64Obj(getSharedPreference(), SP_SEARCH_RECORD, null);
    }


    private static SharedPreferences getSharedPreference() {
        return JslApplicationLike.me().getApplication().getSharedPreferences(EXPERT_SEARCH_SP,
                Context.MODE_PRIVATE);
    }
}
