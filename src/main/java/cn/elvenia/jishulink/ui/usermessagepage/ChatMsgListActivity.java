/*
 * Shows the private message thread between the current user and one other user and lets the
 * current user reply. The other user's id, a recommend flag and a display name arrive through the
 * launch intent, and initData fetches the first page of messages (begin 0, length 100) and builds
 * the adapter from it. Sending passes a check: the user profile is taken from a local copy or
 * fetched, and only an approved identity certificate lets the text go out; otherwise a dialog
 * offers the certification screen. Once the server accepts a message, it is inserted at the top of
 * the data and the reversed list scrolls to it.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.ChatMsgAdapter;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.model.entity.ChatMsgData;
import cn.elvenia.jishulink.model.entity.ChatMsgListData;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChatMsgListActivity extends BaseLayoutActivity {

    /**
     * Extra keys written by intentFor and read back in readIntentParams.
     */
    public static final String OTHER_ID = "other_id";

    public static final String RECOMMEND_TYPE = "recommend_type";

    public static final String TO_USER_NAME = "to_user_name";

    private RecyclerView mRecyclerView;

    private String mOtherId;

    private String mUserId;

    private String mToUserName;

    private ChatMsgListData mChatMsgListData;

    private ChatMsgAdapter mAdapter;

    private boolean mRecommend;

    private EditText mEditText;

    private TextView mTextView;

    private int begin = 0;

    private int length = 100;

    /**
     * Direction values for ChatMsgData; messages sent from this screen are stored with MSG_OUT.
     */
    public static final String MSG_IN = "IN";

    public static final String MSG_OUT = "OUT";

    public static final int OTHER_MSG = 0;

    public static final int MY_MSG = 1;

    public static final int OTHER_RECOMMEND_MSG = 2;

    public static final int MY_RECOMMEND_MSG = 3;

    public static Intent intentFor(Context context, String otherId, boolean recommend, String toUserName) {
        return new Intent(context, ChatMsgListActivity.class)
                .putExtra(OTHER_ID, otherId)
                .putExtra(RECOMMEND_TYPE, recommend)
                .putExtra(TO_USER_NAME, toUserName);
    }

    @Override
    protected void readIntentParams() {
        mOtherId = getIntent().getStringExtra(OTHER_ID);
        mRecommend = getIntent().getBooleanExtra(RECOMMEND_TYPE, false);
        mToUserName = getIntent().getStringExtra(TO_USER_NAME);
        // The current user's id comes from the application object, not from the intent.
        mUserId = JslApplicationLike.me().getUserId();
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        // String.format turns a missing name into the text "null" in the title.
        headRelative.setCenterTxt(String.format("与%s的对话",mToUserName));
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        mEditText = (EditText) findViewById(R.id.send_msg_edit_layout).findViewById(R.id.send_msg_edit);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mTextView = (TextView) findViewById(R.id.send_msg_edit_layout).findViewById(R.id.btn_send_msg);
    }

    @Override
    protected void initData() {
        // A reverse layout draws position 0 at the bottom, so messages inserted at index 0 appear
        // as the newest and scrolling to 0 shows them.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,true));
        RetrofitUtil.getApi().queryTwoUserMessages(mUserId,mOtherId,begin,length)
                .compose(new ObjTransform<ChatMsgListData>(null))
                .filter(activeFilter())
                .subscribe(new HttpObserver<ChatMsgListData>() {
                    @Override
                    public void onNext(ChatMsgListData msgListData) {
                        super.onNext(msgListData);
                        mChatMsgListData = msgListData;
                        // The adapter exists only after this first response arrives.
                        mAdapter = ChatMsgAdapter.create(mChatMsgListData);
                        mRecyclerView.setAdapter(mAdapter);
                        mRecyclerView.smoothScrollToPosition(0);
                    }

                });
    }


    @Override
    protected void initListeners() {
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action is consumed even when the field is empty, so the keyboard's own
                // handling never runs; only non-empty text starts a send.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(!TextUtils.isEmpty(mEditText.getText().toString())){
                        preparedSendMessage();
                    }
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The send button is orange while there is text and grey when empty, but it stays
                // clickable in both states.
                if(TextUtils.isEmpty(mEditText.getText().toString())){
                    mTextView.setBackgroundColor(ContextCompat.getColor(ChatMsgListActivity.this, R.color.bg_grey_color));
                }else{
                    mTextView.setBackgroundColor(ContextCompat.getColor(ChatMsgListActivity.this, R.color.bg_orange_color));
                }
            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unlike the keyboard action, the button runs the profile check even with empty
                // text; sendMsg then sends nothing.
                preparedSendMessage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void sendMessage(final String message){
        RetrofitUtil.getApi().sendPrivateMessage(mUserId,mOtherId,message)
                .compose(new ApiTransform<Void>(this))
                .filter(activeFilter())
                .subscribe(new HttpObserver<ObjResponse<Void>>() {

                    @Override
                    public void onNext(ObjResponse<Void> voidObjResponse) {
                        super.onNext(voidObjResponse);
                        // The local copy is added only after the server accepts the message, while
                        // sendMsg has already cleared the field before that answer arrives.
                        addNewOutMessage(MSG_OUT,false,message);
                    }
                });
    }

    private void addNewOutMessage(String direction, boolean recommend, String message){
        ChatMsgData chatMsgData = new ChatMsgData();
        chatMsgData.message = message;
        chatMsgData.recommend = recommend;
        chatMsgData.direction = direction;
        // The time shown is the device clock when the reply is accepted, not a server timestamp.
        chatMsgData.messageTime = System.currentTimeMillis();
        // Until the first load has built an adapter, an accepted message is not shown in the list.
        if (mAdapter == null) {
            return;
        }
        mAdapter.addData(0,chatMsgData);
        mRecyclerView.smoothScrollToPosition(0);
    }
    private void preparedSendMessage(){
        // A cached profile skips the network; otherwise the profile is fetched and checked once it
        // arrives.
        UserProfile userProfile = JslUtils.getProfile();
        if (userProfile != null) {
            checkProfile(userProfile);
        } else {
            RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId())
                    .compose(new ObjTransform<UserProfile>(this))
                    .filter(activeFilter())
                    .subscribe(new HttpObserver<UserProfile>() {
                        @Override
                        public void onNext(UserProfile profile) {
                            super.onNext(profile);
                            checkProfile(profile);
                        }

                    });
        }
    }
    // Only users with an approved identity certificate may send messages
    private void checkProfile(UserProfile profile) {
        if ("APPROVED".equals(profile.identityCert)) {
            sendMsg();
        }else{
            DialogHelper.showMaterialCommon(this, getString(R.string.notice_complete_cert), getString(R.string.to_cert), null, new Action0() {
                @Override
                public void call() {
                    // Opens certification; the typed text is left in the field.
                    startActivity(CertIdentityActivity.intentFor(ChatMsgListActivity.this, 1));
                }
            });
        }
    }

    private void sendMsg(){
        // The text is read here, after any profile fetch, so edits made while the fetch runs are
        // what gets sent.
        String message = mEditText.getText().toString();
        if(!TextUtils.isEmpty(message)) {
            sendMessage(message);
            JslUtils.hideInputMethod(mEditText);
            mEditText.setText("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_room;
    }

}
