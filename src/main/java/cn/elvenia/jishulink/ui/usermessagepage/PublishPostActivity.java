package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Intent;
import android.os.Bundle;

import cn.elvenia.jishulink.ui.base.activity.BaseActivity;

/**
 * The old name of the post editor, which older screens still start: it opens NewPublishActivity
 * with NOTE in its place and forwards its result to the caller.
 */
public class PublishPostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(NewPublishActivity.instancePublishActivity(this, NewPublishActivity.NOTE)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }
}
