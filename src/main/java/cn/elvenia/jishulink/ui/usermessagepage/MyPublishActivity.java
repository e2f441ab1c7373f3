/*
 * Hosts one of the user's publication lists, chosen by the "type" extra. instance packs the type
 * and user id, readIntentExtras reads them back, and showTypeFragment puts the matching fragment
 * into fl_my_publish. NEED and NOTE share MyNeedNoteFragment, while QA and Answer share
 * MyQAFragment and differ by passing 0 or 1.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

/**
 * 我发布的
 */
public class MyPublishActivity extends BaseLayoutActivity {
    
    private String type;
    private String toUserId;
    
    /**
     * The extras go under "type" and "userId", the keys readIntentExtras reads.
     */
    public static Intent instance(Context context, String type, String userId) {
        Intent intent = new Intent(context, MyPublishActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userId", userId);
        return intent;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_publish;
    }
    
    @Override
    protected void readIntentExtras() {
        type = getIntent().getStringExtra("type");
        toUserId = getIntent().getStringExtra("userId");
    }
    
    @Override
    protected void showTypeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Matching is case-sensitive; a null type throws NullPointerException, and an unmatched
        // value adds no fragment, so the container stays empty.
        switch (type) {
            case "NEED":
                fm.beginTransaction()
                        .replace(R.id.fl_my_publish, MyNeedNoteFragment.instance("NEED", toUserId))
                        .commit();
                break;
            case "NOTE":
                fm.beginTransaction()
                        .replace(R.id.fl_my_publish, MyNeedNoteFragment.instance("NOTE", toUserId))
                        .commit();
                break;
            case "QA":
                fm.beginTransaction()
                        .replace(R.id.fl_my_publish, MyQAFragment.instance(toUserId, 0))
                        .commit();
                break;
            case "COMMENT":
                fm.beginTransaction()
                        .replace(R.id.fl_my_publish, MyCommentFragment.instance(toUserId))
                        .commit();
                break;
            case "Answer":
                fm.beginTransaction()
                        .replace(R.id.fl_my_publish, MyQAFragment.instance(toUserId, 1))
                        .commit();
                break;
        }
        
    }
}
