/*
 * Shows a private conversation between the current user and the user whose id and name arrive as
 * intent extras, and lets the current user send text or, when opened in recommend mode, a
 * recommendation of another user. Each request goes through the message or misc cache with an NOPT
 * tag, and every reply comes back through onMsg, which checks the response code and uses the tag
 * to pick the next step. A successful send or recommendation leads, one second later, to a reload
 * of the conversation. A loaded page replaces mlistMsgs and refreshes MsgAdapter. Sending text
 * requires an approved identity certification on the user's profile.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.message.DataMessages;
import cn.elvenia.jishulink.datastruct.message.TwoUserMessages;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class TwoUserMsgActivity extends BaseActivity implements IOne2OneMsgCallback {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder;
     * getItemViewType only ever returns OTHERS_MSG, MY_MSG, OTHER_RECOMMEND_MSG or
     * MY_RECOMMEND_MSG.
     */
    private static final int OTHERS_MSG = 0;
    private static final int MY_MSG = 1;
    private static final int CHAT_MSG = 2;
    private static final int OTHER_RECOMMEND_MSG = 3;
    private static final int MY_RECOMMEND_MSG = 4;
    private RecyclerView mListView = null;
    ImageLoader imageLoader;
    /**
     * Number of messages asked for per load; every load in this class passes 0 as the start
     * argument with this size.
     */
    final int pageSize = 20;

    private MsgAdapter mAdapter = null;

    private EditText mSendMsgEdit = null;

    /**
     * Peer's id and name from the "uid" and "name" extras; the id is the only recipient of each
     * send and recommendation, and the name is used only in the title.
     */
    private String mTousrid;
    private String mTousrName;
    private String userId ;
    /**
     * True when started with the "recommend_type" extra; a recommendation is then sent once from
     * onCreate.
     */
    private boolean isRecommend = false;
    /**
     * Holds at most one TwoUserMessages: onMsg clears it before adding a newly parsed page, and
     * the adapter reads only element 0.
     */
    private List<TwoUserMessages> mlistMsgs = new ArrayList<>();

    /**
     * Tags attached to each cache request; onMsg reads them back from the NetOperator in the reply
     * to tell which request finished.
     */
    private enum NOPT{
        twousermsg,
        sendmsg,
        RECOMMEND,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields must be read before sendRecommendMsg runs, since it sends with userId and
        // mTousrid.
        userId = JslApplicationLike.me().getUserId();
        mTousrid = getIntent().getStringExtra("uid");
        mTousrName = getIntent().getStringExtra("name");
        isRecommend = getIntent().getBooleanExtra("recommend_type",false);

        //如果是推荐消息，自动发送推荐消息。
        sendRecommendMsg();
        imageLoader = ImageLoaderFactory.create(this);

        setContentView(R.layout.msg_feedback_layout);
        TextView textview = (TextView) findViewById(R.id.title);
        textview.setText("与" + mTousrName + "的对话");

        mListView = (RecyclerView) findViewById(R.id.recycler_list);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));

        mAdapter = new MsgAdapter();
        mListView.setAdapter(mAdapter);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSendMsgEdit = (EditText) findViewById(R.id.send_msg_edit);
        mSendMsgEdit.setFocusable(true);
        mSendMsgEdit.setFocusableInTouchMode(true);
        mSendMsgEdit.requestFocus();

        mSendMsgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends the text the way the send button does, through the certification check
                // and URL-encoding. Returns true even on empty text, so the send action is
                // consumed either way.
                if (actionId == EditorInfo.IME_ACTION_SEND) {// 点击发送时
                    String txt = mSendMsgEdit.getText().toString();
                    if (! "".equals(txt)) {
                        findViewById(R.id.send_msg_edit_layout).findViewById(R.id.btn_send_msg).performClick();
                        JslUtils.hideInputMethod(mSendMsgEdit);
                    }
                    return true;
                }
                return false;
            }
        });
        active = true;

        ((EditText)this.findViewById(R.id.send_msg_edit_layout).findViewById(R.id.send_msg_edit)).addTextChangedListener((new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if("".equals(mSendMsgEdit.getText().toString())){
                    findViewById(R.id.send_msg_edit_layout).findViewById(R.id.btn_send_msg).setBackgroundColor(
                            TwoUserMsgActivity.this.getResources().getColor(R.color.bg_grey_color));
                }else{
                    findViewById(R.id.send_msg_edit_layout).findViewById(R.id.btn_send_msg).setBackgroundColor(
                            TwoUserMsgActivity.this.getResources().getColor(R.color.bg_orange_color));
                }
            }
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }


        }));

        findViewById(R.id.send_msg_edit_layout).findViewById(R.id.btn_send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the cached profile when there is one; otherwise it fetches the profile, and
                // checkProfile runs only when onNext delivers it through lifecycleFilter.
                UserProfile profile = JslUtils.getProfile();
                if (profile != null) {
                    checkProfile(profile);
                } else {
                    RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId())
                            .compose(new ObjTransform<UserProfile>(TwoUserMsgActivity.this))
                            .filter(lifecycleFilter())
                            .subscribe(new HttpObserver<UserProfile>() {
                                @Override
                                public void onNext(UserProfile userProfile) {
                                    super.onNext(userProfile);
                                    checkProfile(userProfile);
                                }
                            });
                }
            }
        });
    }

    /**
     * Only an identityCert of "APPROVED" lets the text go out; any other value, null included,
     * shows a dialog whose action opens CertIdentityActivity.
     */
    private void checkProfile(UserProfile userProfile) {
        if ("APPROVED".equals(userProfile.identityCert)) {
            sendMsg();
        } else {
            DialogHelper.showMaterialCommon(TwoUserMsgActivity.this, "为了杜绝滥发广告和骚扰行为，只有通过实名认证的用户才可以发送私信。如因滥发私信被举报，私信功能将受限，请大家遵守私信规则。", "去认证", null, new Action0() {
                @Override
                public void call() {
                    startActivity(CertIdentityActivity.intentFor(TwoUserMsgActivity.this,1));
                }
            });
        }
    }

    /**
     * Encodes the text in UTF-8 URL form before queuing it, so "a b" goes out as "a+b"; if the
     * encoding is refused, the raw text is sent instead.
     */
    private void sendMsg() {
        String msgToSend = mSendMsgEdit.getText().toString();
        String encodedMsg = msgToSend ;
        try {
            encodedMsg = URLEncoder.encode(msgToSend,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Empty text sends nothing, but the conversation is still reloaded below.
        if (! TextUtils.isEmpty(msgToSend)) {
            ArrayList<String> uids = new ArrayList<String>();
            uids.add(mTousrid);
            CFactory.getInstance().mCacheMessage.sendMessage(JslApplicationLike.me().getUserId(), uids, encodedMsg, NOPT.sendmsg, TwoUserMsgActivity.this);
            // The box is cleared at once, before any reply, and the loading toast is hidden in
            // onMsg when a conversation page loads.
            mSendMsgEdit.setText("");
            ToastInstance.ShowLoading1();
        }
        // This reload is asked for right away; onMsg asks again one second after a send succeeds.
        CFactory.getInstance().mCacheMessage.twoUserMessages(mTousrid, JslApplicationLike.me().getUserId(), 0, pageSize, NOPT.twousermsg, TwoUserMsgActivity.this);
    }

    /**
     * Does nothing unless isRecommend is set and RecommendBridgeActivity holds a
     * recommendUserInfo; that user's id is recommended to mTousrid, and the reply arrives tagged
     * RECOMMEND.
     */
    private void sendRecommendMsg() {
        if(isRecommend && RecommendBridgeActivity.recommendUserInfo != null){
            String recomId = RecommendBridgeActivity.recommendUserInfo.userId;
            CFactory.getInstance().mCacheMiscs.RecommendTo(userId, mTousrid, recomId,NOPT.RECOMMEND, this);

            ToastInstance.ShowLoading1();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        active = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, for example after the certification dialog closes,
        // the keyboard is shown again; losing focus does nothing.
        if (!hasFocus) {
            return;
        }
        JslUtils.forceShowInputMethod(this);
    }

    @Override
    public void onMsg(One2OneMsg msg) {

        // A reply without an out payload is ignored.
        if(msg == null || msg.getOut() == null){
            return;
        }

        // Only CACHE_UPDATED_REACHEND carries a server response; any other type holds an error
        // code string in out, which is shown as a toast.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
            return;
        }

        final String retString = (String) msg.getOut();
        // RC 0 means success. A send that fails with RC 1 gets the daily-limit text, while RC 1 on
        // any other request still shows ErrorNo2String(1).
        final int RC = CFactory.getResponseRC(retString);
        if (RC != 0) {
            if(((NetOperator)msg.getIn()).getTag() == NOPT.sendmsg && RC == 1){
                ToastInstance.ShowText("你今天的私信发送量已到达上限");
                return;
            }
            ToastInstance.ShowText(CacheError.ErrorNo2String(RC));
            return;
        }

        if (((NetOperator)msg.getIn()).getTag() == NOPT.twousermsg) {
            ToastInstance.Hide();
            try {
                // Parses the body as a JSON object and discards the result; a JSONException here
                // skips the list update, so the old page stays shown.
                new JSONObject(CFactory.getResponseRetString(retString)).optString("results");
                TwoUserMessages msgs = TwoUserMessages.From(CFactory.getResponseRetString(retString));
                // If From returns null, the previous page stays in mlistMsgs, yet the adapter is
                // still notified.
                if (msgs != null) {
                    mlistMsgs.clear();
                    mlistMsgs.add(msgs);
                }
                mAdapter.notifyDataSetChanged();
                // With 20 items this scrolls to position 19, which shows element 0 of
                // dataMessagesList because the adapter reads that list in reverse.
                mListView.scrollToPosition(mAdapter.getItemCount() -1);

            } catch (JSONException e) {
            }

        }  else if (((NetOperator)msg.getIn()).getTag() == NOPT.sendmsg) {
            // After a successful send, the conversation is requested again one second later,
            // without holding up the UI thread meanwhile.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CFactory.getInstance().mCacheMessage.twoUserMessages(mTousrid, JslApplicationLike.me().getUserId(), 0, pageSize, NOPT.twousermsg, TwoUserMsgActivity.this);
                }
            }, 1000);
        }else if(((NetOperator)msg.getIn()).getTag() == NOPT.RECOMMEND){
            // Same one-second delay and reload after a recommendation is sent.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CFactory.getInstance().mCacheMessage.twoUserMessages(mTousrid, JslApplicationLike.me().getUserId(), 0, pageSize, NOPT.twousermsg, TwoUserMsgActivity.this);
                }
            }, 1000);
        }
    }

    /**
     * Avatar, time and text views of one text bubble in the others' layout, found once when the
     * holder is created.
     */
    private class OthersMsgItemHolder extends RecyclerView.ViewHolder{
        CubeImageView userIcon;
        TextView msgTime;
        TextView msgContent;

        public OthersMsgItemHolder(View view) {
            super(view);
            userIcon = (CubeImageView) view.findViewById(R.id.user_icon);
            msgTime = (TextView) view.findViewById(R.id.msg_time);
            msgContent = (TextView) view.findViewById(R.id.msg_content);
        }
    }

    /**
     * Same views as OthersMsgItemHolder, taken from the current user's bubble layout.
     */
    private class MyMsgItemHolder extends RecyclerView.ViewHolder{
        CubeImageView userIcon;
        TextView msgTime;
        TextView msgContent;

        public MyMsgItemHolder(View view) {
            super(view);
            userIcon = (CubeImageView) view.findViewById(R.id.user_icon);
            msgTime = (TextView) view.findViewById(R.id.msg_time);
            msgContent = (TextView) view.findViewById(R.id.msg_content);
        }
    }

    /**
     * Views for a recommendation card: userIcon shows the sender, while avatar, name and desc
     * describe the recommended user.
     */
    private class MyRecommendMsgItemHolder extends RecyclerView.ViewHolder{
        CubeImageView userIcon;
        TextView msgTime;
        TextView name;
        TextView desc;
        CubeImageView avatar;

        public MyRecommendMsgItemHolder(View view) {
            super(view);
            userIcon = (CubeImageView) view.findViewById(R.id.user_icon);
            avatar = (CubeImageView) view.findViewById(R.id.avatar);
            msgTime = (TextView) view.findViewById(R.id.msg_time);
            name = (TextView) view.findViewById(R.id.name);
            desc = (TextView) view.findViewById(R.id.desc);
        }
    }

    /**
     * Same views as MyRecommendMsgItemHolder, taken from the others' recommendation layout.
     */
    private class OtherRecommendMsgItemHolder extends RecyclerView.ViewHolder{
        CubeImageView userIcon;
        TextView msgTime;
        TextView name;
        TextView desc;
        CubeImageView avatar;

        public OtherRecommendMsgItemHolder(View view) {
            super(view);

            userIcon = (CubeImageView) view.findViewById(R.id.user_icon);
            msgTime = (TextView) view.findViewById(R.id.msg_time);
            avatar = (CubeImageView) view.findViewById(R.id.avatar);
            name = (TextView) view.findViewById(R.id.name);
            desc = (TextView) view.findViewById(R.id.desc);
        }
    }

    /**
     * Adapter over the single page in mlistMsgs; it shows that page's dataMessagesList in reverse
     * order.
     */
    private class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        MsgAdapter() {
        }

        @Override
        public int getItemCount() {
            int n = 0;
            // Zero when no page has loaded or the page has no message list, so the position-based
            // methods below, which call mlistMsgs.get(0), run only once a page exists.
            if(mlistMsgs != null && mlistMsgs.size() > 0 && mlistMsgs.get(0).dataMessagesList != null) {
                n = mlistMsgs.get(0).dataMessagesList.size();
            }
            return n;
        }

        @Override
        public int getItemViewType(int position) {
            // Position p maps to index size - p - 1: with 3 messages, position 0 reads index 2 and
            // position 2 reads index 0.
            TwoUserMessages twoUserMessages = mlistMsgs.get(0);
            DataMessages dataMessages = twoUserMessages.dataMessagesList
                    .get(twoUserMessages.dataMessagesList.size() - position -1);

            // Direction "IN" selects the "my" layouts; any other value, null included, selects the
            // others' layouts, and the recommend flag then chooses a text bubble or a card.
            if("IN".equals(dataMessages.direction)){
                return !dataMessages.recommend ? MY_MSG : MY_RECOMMEND_MSG;
            }

            return !dataMessages.recommend ? OTHERS_MSG :OTHER_RECOMMEND_MSG;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == MY_MSG){
                return new MyMsgItemHolder(LayoutInflater.from(TwoUserMsgActivity.this).inflate(R.layout.chat_my_msg_item, parent,false));
            }else if(viewType == OTHERS_MSG){
                return new OthersMsgItemHolder(LayoutInflater.from(TwoUserMsgActivity.this).inflate(R.layout.chat_others_msg_item, parent,false));
            }else if(viewType == MY_RECOMMEND_MSG){
                return new MyRecommendMsgItemHolder(LayoutInflater.from(TwoUserMsgActivity.this).inflate(R.layout.chat_my_recommend_item, parent,false));
            }else if(viewType == OTHER_RECOMMEND_MSG){
                return new OtherRecommendMsgItemHolder(LayoutInflater.from(TwoUserMsgActivity.this).inflate(R.layout.chat_others_recommend_item, parent,false));
            }

            // Reached only for a type that getItemViewType never returns.
            return  null;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder == null){
                return;
            }

            TwoUserMessages twoUserMessages = mlistMsgs.get(0);
            // Uses the same reversed index as getItemViewType, so the holder type matches the
            // message.
            DataMessages data = twoUserMessages.dataMessagesList.get(twoUserMessages.dataMessagesList.size() - position -1);
            if (holder instanceof OthersMsgItemHolder) {
                OthersMsgItemHolder othersMsgItemHolder = (OthersMsgItemHolder) holder;
                // This holder shows the userHeadBody avatar and id, while MyMsgItemHolder below
                // shows otherHeadBody. Tapping the avatar opens OtherFileActivity for the id kept
                // in its tag.
                JslUtils.avatarLoader(othersMsgItemHolder.userIcon,twoUserMessages.userHeadBody.avatar.getAvatarByDp(50));
                othersMsgItemHolder.userIcon.setTag(twoUserMessages.userHeadBody.userId);
                othersMsgItemHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(OtherFileActivity.intentFor(TwoUserMsgActivity.this,(String)v.getTag()));
                    }
                });
                othersMsgItemHolder.msgContent.setText(data.message);
                Utils.initTimeCtrlHHMM(data.messageTime,othersMsgItemHolder.msgTime);
            }else if (holder instanceof MyMsgItemHolder) {
                MyMsgItemHolder myMsgItemHolder = (MyMsgItemHolder) holder;
                JslUtils.avatarLoader(myMsgItemHolder.userIcon,twoUserMessages.otherHeadBody.avatar.getAvatarByDp(50));
                myMsgItemHolder.userIcon.setTag(twoUserMessages.otherHeadBody.userId);
                myMsgItemHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(OtherFileActivity.intentFor(TwoUserMsgActivity.this,(String)v.getTag()));
                    }
                });
                myMsgItemHolder.msgContent.setText(data.message);
                Utils.initTimeCtrlHHMM(data.messageTime,myMsgItemHolder.msgTime);
            }else if (holder instanceof MyRecommendMsgItemHolder) {
                MyRecommendMsgItemHolder myRecommendItemHolder = (MyRecommendMsgItemHolder) holder;
                JslUtils.avatarLoader(myRecommendItemHolder.userIcon,twoUserMessages.otherHeadBody.avatar.getAvatarByDp(50));

                // The recommended user's avatar is loaded only when present; the name, description
                // and whole-card tap come from recommendHeadBody.
                if(data.recommendHeadBody.avatar != null) {
                    JslUtils.avatarLoader(myRecommendItemHolder.avatar,data.recommendHeadBody.avatar.getAvatarByDp(40));
                }

                myRecommendItemHolder.userIcon.setTag(twoUserMessages.otherHeadBody.userId);
                myRecommendItemHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(OtherFileActivity.intentFor(TwoUserMsgActivity.this,(String)v.getTag()));
                    }
                });

                myRecommendItemHolder.name.setText(data.recommendHeadBody.name);
                myRecommendItemHolder.desc.setText(JslUtils.toUserSubDescription(data.recommendHeadBody));
                Utils.initTimeCtrlHHMM(data.messageTime,myRecommendItemHolder.msgTime);
                // The card's tag holds the recommended user's id, which clickOnOther reads.
                holder.itemView.setTag(data.recommendHeadBody.userId);
                holder.itemView.setOnClickListener(clickOnOther);
            }else if(holder instanceof OtherRecommendMsgItemHolder) {
                OtherRecommendMsgItemHolder otherRecommendMsgItemHolder = (OtherRecommendMsgItemHolder) holder;
                JslUtils.avatarLoader(otherRecommendMsgItemHolder.userIcon,twoUserMessages.userHeadBody.avatar.getAvatarByDp(50));
                if(data.recommendHeadBody.avatar != null) {
                    JslUtils.avatarLoader(otherRecommendMsgItemHolder.avatar, data.recommendHeadBody.avatar.getAvatarByDp(40));
                }
                otherRecommendMsgItemHolder.userIcon.setTag(twoUserMessages.userHeadBody.userId);
                otherRecommendMsgItemHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(OtherFileActivity.intentFor(TwoUserMsgActivity.this,(String)v.getTag()));
                    }
                });
                otherRecommendMsgItemHolder.name.setText(data.recommendHeadBody.name);
                Utils.initTimeCtrlHHMM(data.messageTime,otherRecommendMsgItemHolder.msgTime);
                holder.itemView.setTag(data.recommendHeadBody.userId);
                holder.itemView.setOnClickListener(clickOnOther);
            }


        }

    }
    /**
     * Set in onCreate, cleared in onDestroy and returned by isQXActive.
     */
    protected boolean active = false;
    /**
     * Shared by both recommendation cards: it opens OtherFileActivity for the user id in the
     * tapped view's tag and ignores an empty or missing tag.
     */
    private View.OnClickListener clickOnOther = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String userId = (String) v.getTag();
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            TwoUserMsgActivity.this.startActivity(OtherFileActivity.intentFor(TwoUserMsgActivity.this, userId));
        }
    };

    @Override
    public boolean isQXActive(){
        return active;
    }
}
