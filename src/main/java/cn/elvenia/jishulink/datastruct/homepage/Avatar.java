/*
 * Holds an image URL and builds a variant of it sized in device pixels.
 */
package cn.elvenia.jishulink.datastruct.homepage;

import android.text.TextUtils;

import cn.elvenia.jishulink.JslApplicationLike;

import java.io.Serializable;

public class Avatar implements Serializable {
    /**
     * Read once when the class loads; a zero or negative density falls back to 1.
     */
    private static float density = JslApplicationLike.mDensity > 0 ? JslApplicationLike.mDensity : 1;

    public String avatar;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Appends "@<px>w", where px is sizeDp times density truncated to an int: 40 dp at density 2.5
     * gives "url@100w". An empty or null avatar returns null.
     */
    public String getAvatarByDp(float sizeDp) {
        if (!TextUtils.isEmpty(this.avatar)) {
            return avatar + "@" + (int) (sizeDp * density) + "w";
        } else {
            return null;
        }
    }

}
