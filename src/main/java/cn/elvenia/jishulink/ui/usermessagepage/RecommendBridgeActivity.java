/*
 * Bridges a recommendation into chat: it opens RecommendShareActivity for the user held in the
 * static recommendUserInfo, then enters instant messaging with whoever was picked there, and
 * closes itself when no pick is confirmed.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.utils.JslUtils;

public class RecommendBridgeActivity extends BaseActivity {

    private final String INTENT_UID = "uid";
    private final String INTENT_NAME = "name";
    private final String INTENT_RECOMMEND_TYPE = "recommend_type";
    /**
     * Must be assigned before this activity starts, because onCreate reads its userId with no null
     * check.
     */
    public static UserHeadInfo recommendUserInfo;

    private String mTousrid;
    private String mTousrName;
    private final int REQUEST_AT = 611;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start launches the picker, so recreating the activity does not open a
        // second one.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, RecommendShareActivity.class);
            intent.putExtra("userId",recommendUserInfo.userId);
            startActivityForResult(intent, REQUEST_AT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode){
            if(requestCode == REQUEST_AT){
                mTousrid = data.getStringExtra("USER_ID");
                mTousrName = data.getStringExtra("at_whom");
                startChatActivity(mTousrid, mTousrName);
            }
        } else {
            // Any non-OK result, such as the user backing out of the picker, closes this screen.
            finish();
        }
    }

    private void startChatActivity(String mTousrid, String mTousrName) {
        JslUtils.enterIm(mTousrid,this);
    }
}
