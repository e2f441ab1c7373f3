/*
 * Shows a popup-style screen of actions for one video reply passed in the intent: reply, like,
 * delete and cancel. The delete action is shown only to the reply's author. Each button click
 * calls a static helper on the video player or item builder, sends any change through the cache
 * layer, then closes the screen. Touches that reach the activity itself, rather than a child view,
 * close it as well.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.datastruct.DataVideoReplyList;
import cn.elvenia.jishulink.ui.usermessagepage.MainPageItemBuilder;
import cn.elvenia.jishulink.ui.usermessagepage.VideoPlayerFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoSelectPopupWindow extends AppCompatActivity implements View.OnClickListener {

    private Button btn_reply;
    private Button btn_like;
    private Button btn_cancel;
    private Button btn_delete;
    /**
     * Static context passed to the comment builder on reply; nothing in this class assigns it.
     */
    public static Context activity;
    private LinearLayout layout;
    private DataVideoReplyList dataVideoReplyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_select_btn_layout);

        btn_reply = (Button) findViewById(R.id.reply);
        btn_like = (Button) findViewById(R.id.like);
        btn_delete = (Button) findViewById(R.id.delete);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        // The reply arrives as a serializable extra; if it is absent, the userId comparison below
        // throws a NullPointerException.
        dataVideoReplyList= (DataVideoReplyList) getIntent().getSerializableExtra("DataVideoReplyList");
        // Delete is offered only when the reply's author id equals the signed-in user's id.
        if(dataVideoReplyList.userInfo.userId.equals(JslApplicationLike.me().getUserId())){
            btn_delete.setVisibility(View.VISIBLE);
        }else {
            btn_delete.setVisibility(View.GONE);
        }

        layout = (LinearLayout) findViewById(R.id.pop_layout);
        // Taps on the popup body are consumed here and show a hint, so they never reach
        // onTouchEvent and do not close the window.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            @SensorsDataInstrumented
            void onClick(View v) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
                        Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_cancel.setOnClickListener(this);
        btn_reply.setOnClickListener(this);
        btn_like.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed arrive here, so tapping outside the buttons and
        // the body dismisses the screen.
        finish();
        return true;
    }


    @Override
    public
    @SensorsDataInstrumented
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.reply:
                MainPageItemBuilder.Comment(dataVideoReplyList,activity);
                break;
            case R.id.like:
                VideoPlayerFragment.clickLike();
                // The local like handler runs first, then the like is posted for the current user
                // and this reply, with null for the last two arguments.
                CFactory.getInstance().mCacheMiscs.postLike(JslApplicationLike.me().getUserId(),dataVideoReplyList.replyId,null,null);
                break;
            case R.id.delete:
                VideoPlayerFragment.replyDelete();
                // The local removal runs before the delete request is posted for this reply id and
                // the current user.
                CFactory.getInstance().mCacheMiscs.deletePost(dataVideoReplyList.replyId,JslApplicationLike.me().getUserId(),null,null);
                break;
            default:
                break;
        }
        // Every click, including cancel and any unmatched id, closes the screen once its action
        // has run.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
