/*
 * Opens the VIP acquisition record page in the shared simple web screen. The intent carries the
 * page address under "param_url" for the base class to load, and the header title is overridden
 * after the base header setup.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.SimpleWebActivity;
import cn.elvenia.jishulink.view.HeadRelative;

public class VipRecordWebActivity extends SimpleWebActivity {

    public static Intent instance(Context context) {
        return new Intent(context, VipRecordWebActivity.class)
                .putExtra("param_url", "https://m.techforum.example/m/vip/record");
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        // Runs after the base binding so this title replaces whatever the base class set.
        headRelative.setCenterTxt("VIP获得记录");
    }
}
