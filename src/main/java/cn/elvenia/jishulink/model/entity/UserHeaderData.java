/*
 * User header data extending BaseUser, with helpers that build a sized avatar url and a one-line
 * subtitle.
 */
package cn.elvenia.jishulink.model.entity;

import android.text.TextUtils;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.JslUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserHeaderData extends BaseUser {
    /**
     * Captured once when the class loads; a density of 0 or less becomes 1, so later changes to
     * mDensity are not seen here.
     */
    private static float density = JslApplicationLike.mDensity > 0 ? JslApplicationLike.mDensity : 1;

    public String description;
    @SerializedName(value = "tpoints")
    public List<Common> tPoints;
    public Common duty;
    public Common company;


    public String getAvatarByDp(float widthDp) {
        if (!TextUtils.isEmpty(avatar))
            return avatar + "@" + (int) (widthDp * density) + "w";
        return null;
    }

    /**
     * Picks the first available subtitle: description, then duty and company, then topic values,
     * else null.
     */
    public String toSubDescription() {
        if (!TextUtils.isEmpty(description)) {
            return description;
        }

        String duties = this.duty != null ? this.duty.value : null;
        String companys = this.company != null ? this.company.value : null;

        if (!TextUtils.isEmpty(duties) || !TextUtils.isEmpty(companys)) {
            // Duty "D" and company "C" give "D  C" with two spaces; with no duty, the company
            // stands alone.
            return !TextUtils.isEmpty(duties) ? duties + (TextUtils.isEmpty(companys) ? "" : ("  " + companys)) : companys;
        }

        if (!Collections.isEmpty(tPoints)) {
            List<String> list = new ArrayList<>();

            for (Common point : tPoints) {
                if (!TextUtils.isEmpty(point.value)) list.add(point.value);
            }
            // Topic entries with empty values are skipped before the remaining values are joined
            // with an empty token.
            return JslUtils.surroundByToken(list,"");
        }

        return null;
    }
}
