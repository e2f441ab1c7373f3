/*
 * Deep-copies a Tpoint list by serialising it to JSON with Gson and reading it back as a new
 * ArrayList, so edits to the copy never reach the original objects.
 */
package cn.elvenia.jishulink.utils;

import android.text.TextUtils;

import cn.elvenia.jishulink.model.entity.Tpoint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection相关的工具类
 */

public class CollectionCopyUtil {
    private CollectionCopyUtil() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    /**
     * 深克隆一个数组
     * <br/>
     * 通过转成json的形式并添加type，获得的新 list，和老 list 是断开联系的
     *
     * @param list 目标 list
     * @return 深克隆的 list
     */
    public static List<Tpoint> depthCopy(List<Tpoint> list){

        // An empty list, as Collections.isEmpty judges it, gives null rather than an empty copy.
        if (Collections.isEmpty(list)){
            return null;
        }

        Gson gson = new Gson();

        String json = gson.toJson(list);
        if (TextUtils.isEmpty(json)){
            return null;
        }

        return gson.fromJson(json, new TypeToken<ArrayList<Tpoint>>(){}.getType());
    }
}
