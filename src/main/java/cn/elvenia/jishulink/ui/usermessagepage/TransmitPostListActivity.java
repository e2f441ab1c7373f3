/*
 * Runs only the BaseActivity creation step and sets no layout of its own.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.ui.base.activity.BaseActivity;

public class TransmitPostListActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
