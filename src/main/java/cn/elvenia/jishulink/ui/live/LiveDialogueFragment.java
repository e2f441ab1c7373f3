/*
 * Runs the chat panel of a live session: it shows the session notice, pages older chat-room
 * messages into a reversed list, enters the chat room and then listens for new messages, kick-outs
 * and online-status changes. onViewReady drives setup in a fixed order: views, listeners, the list
 * with its adapter, then history and room entry, because later steps use the views and adapter
 * made earlier. Sending needs both a successful room entry and a logged-in status reported by the
 * observer. The message is shown at once and removed again if the send fails. The observers are
 * unregistered in onDestroy, and the room is left when onBackPressed is called.
 */
package cn.elvenia.jishulink.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.model.entity.LiveDetail;
import cn.elvenia.jishulink.ui.base.adapter.LoadMoreListener;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.chat.ModuleProxy;
import cn.elvenia.jishulink.ui.emoji.EmoticonPickerView;
import cn.elvenia.jishulink.ui.emoji.IEmoticonSelectedListener;
import cn.elvenia.jishulink.ui.emoji.MoonUtil;
import cn.elvenia.jishulink.ui.live.holder.LiveChatMsgItem;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

/**
 * Keeps the chat state shared by the SDK callbacks and the UI listeners: the oldest loaded message
 * for paging, plus two flags that together gate sending.
 */
public class LiveDialogueFragment extends BaseFragment implements View.OnClickListener, ModuleProxy {

    /**
     * Used both as the history page size (30) and as the threshold for deciding whether another
     * page may exist.
     */
    public static final int REQUEST_HISTORY = 0x1e;

    public static final String LIVE_DETAIL = "live_detail";

    private TextView mTvNotice;
    private RecyclerView mRecyclerView;

    private EditText mEtMsg;
    private EmoticonPickerView mEmotionPicker;

    private LinearLayoutManager mManager;

    private View mIncomingMsg;

    private LiveMsgAdapter mAdapter;

    private LiveDetail mLiveDetail;

    /**
     * Anchor for paging: the last element of the most recent history page, whose time is passed to
     * the next history request.
     */
    private ChatRoomMessage mLastChatMsg;
    /**
     * Only the SDK observers change this; it stays false until a LOGINED status event arrives
     * after registration, and a kick-out resets it.
     */
    private boolean mIsLogin;
    private int mGetLoginInfoTimes = 0;
    private LoginInfo mLoginInfo;
    private int mLoginTimes = 0;
    /**
     * Set only by the result of the room entry; sendTxt refuses to send while it is false.
     */
    private boolean mEnterSuccess;

    private final Observer<ChatRoomMessage> mMsgStatusObserver = new Observer<ChatRoomMessage>() {
        @Override
        public void onEvent(ChatRoomMessage message) {
        }
    };

    private final Observer<ChatRoomKickOutEvent> mKickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent event) {
            mIsLogin = false;
        }
    };

    /**
     * Any status other than LOGINED, including transitional ones, turns sending off until LOGINED
     * is reported again.
     */
    private final Observer<ChatRoomStatusChangeData> mOnlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            StatusCode code = data.status;
            mIsLogin = code == StatusCode.LOGINED;
        }
    };

    /**
     * Runs only while registered, which happens after a successful room entry.
     */
    private final Observer<List<ChatRoomMessage>> mReceiveMsgObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            onIncomingMessage(messages);
        }
    };

    /**
     * The detail object travels as a Serializable argument so the fragment can be recreated from
     * its arguments.
     */
    public static LiveDialogueFragment newInstance(LiveDetail liveDetail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIVE_DETAIL, liveDetail);
        LiveDialogueFragment fragment = new LiveDialogueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_dialogue;
    }

    /**
     * Without a detail object the method returns before finding views, so no listeners, adapter or
     * chat room exist for this instance.
     */
    @Override
    protected void onViewReady() {

        mLiveDetail = (LiveDetail) getArguments().getSerializable(LIVE_DETAIL);
        if (mLiveDetail == null) {
            return;
        }
        findViews();
        // Assumes the chapter list has at least one entry; its first chapter's HTML becomes the
        // notice text.
        mTvNotice.setText(Html.fromHtml(mLiveDetail.liveContent.liveChapterList.get(0).content));
        initListener();
        initRecyclerView();
        initChatRoom();
    }

    private void initRecyclerView() {
        // With reverseLayout set to true, adapter position 0 is drawn at the bottom, so newest
        // messages are inserted at index 0 and older history is appended at the end.
        mRecyclerView.setLayoutManager(mManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        mAdapter = new LiveMsgAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                queryHistoryMsg();
            }
        });
    }

    private void initChatRoom() {
        enterChatRoom();
    }

    /**
     * Fetches one page of up to 30 messages older than getLastTime() and appends the text messages
     * to the end of the adapter, which puts them above the ones already shown.
     */
    private void queryHistoryMsg() {
        NIMClient.getService(ChatRoomService.class).pullMessageHistoryEx(mLiveDetail.chatRoomId, getLastTime(), REQUEST_HISTORY, QueryDirectionEnum.QUERY_OLD).setCallback(new RequestCallback<List<ChatRoomMessage>>() {
            @Override
            public void onSuccess(List<ChatRoomMessage> param) {
                // An empty page ends load-more and returns early.
                if (Collections.isEmpty(param)) {
                    mAdapter.disableLoadMore();
                    mAdapter.setLoadMoreFinish();
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                mAdapter.disableLoadMore();
                mAdapter.setLoadMoreFinish();
                // The anchor is taken before filtering, so non-text messages still move the paging
                // point forward.
                mLastChatMsg = param.get(param.size() - 1);
                LiveChatMsgItem item;
                for (ChatRoomMessage chat : param) {
                    item = getLiveChatMsgItem(chat);
                    if (item != null) {
                        mAdapter.addData(item);
                    }
                }
                // A full page of 30 leaves load-more enabled because more may exist; for example,
                // a page of 12 disables it for good.
                if (param.size() >= REQUEST_HISTORY) {
                    mAdapter.enableLoadMore();
                } else {
                    mAdapter.disableLoadMore();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code) {
                // Failures only end the loading state; the anchor is unchanged, so any later
                // request asks for the same page again.
                mAdapter.setLoadMoreFinish();
            }

            @Override
            public void onException(Throwable exception) {
                mAdapter.setLoadMoreFinish();
            }
        });
    }

    /**
     * Returns 0 before any page has loaded, so the first request starts from that value.
     */
    private long getLastTime() {
        if (mLastChatMsg == null) {
            return 0;
        }
        return mLastChatMsg.getTime();
    }

    // 进入聊天室
    private void enterChatRoom() {
        // History is requested right away and does not wait for the room entry result, because
        // paging uses neither of the entry flags.
        queryHistoryMsg();
        EnterChatRoomData data = new EnterChatRoomData(mLiveDetail.chatRoomId);

        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 5).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData param) {
                // Observers are registered only after entry succeeds, so no live messages arrive
                // before the room is joined.
                registerMsg(true);
                mEnterSuccess = true;
            }

            @Override
            public void onFailed(int code) {
                enterChatRoomFailed();
            }

            @Override
            public void onException(Throwable exception) {
                enterChatRoomFailed();
            }
        });
    }

    /**
     * Clears the entry flag, so sendTxt refuses to send for the rest of this fragment's life
     * unless entry is attempted again.
     */
    private void enterChatRoomFailed() {
        mEnterSuccess = false;
        ToastInstance.ShowText("进入聊天室失败");
    }

    /**
     * Registers or unregisters the same four final observer instances; unregistering depends on
     * passing the identical objects that were registered.
     */
    private void registerMsg(boolean register) {
        ChatRoomServiceObserver chatRoomObserver = NIMClient.getService(ChatRoomServiceObserver.class);
        chatRoomObserver.observeMsgStatus(mMsgStatusObserver, register);

        chatRoomObserver.observeKickOutEvent(mKickOutObserver, register);

        chatRoomObserver.observeOnlineStatus(mOnlineStatusObserver, register);

        chatRoomObserver.observeReceiveMessage(mReceiveMsgObserver, register);
    }

    /**
     * Inserts each text message at index 0, so in a batch [a, b, c] the item c ends up at the
     * bottom. Non-text messages are skipped and not counted.
     */
    private void onIncomingMessage(List<ChatRoomMessage> messages) {
        if (Collections.isEmpty(messages)) {
            return;
        }
        int size = 0;
        LiveChatMsgItem item;
        for (ChatRoomMessage chat : messages) {
            item = getLiveChatMsgItem(chat);
            if (item == null) {
                continue;
            }
            size++;
            mAdapter.addData(item, 0);
        }

        if (size > 0) {
            mAdapter.notifyDataSetChanged();
            // If the user has scrolled up, the view is shifted by the number of inserted items so
            // the same messages stay in place. For example, first visible 5 plus 3 new gives 8,
            // and the incoming hint is shown. Otherwise the list jumps to the newest item.
            int offset = mManager.findFirstVisibleItemPosition();
            if (offset > 0) {
                mManager.scrollToPositionWithOffset(offset + size, 0);
                showIncoming();
            } else {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Returns null for null or non-text messages; callers use null to mean the message is not
     * displayed.
     */
    private LiveChatMsgItem getLiveChatMsgItem(ChatRoomMessage chat) {
        if (chat != null && chat.getMsgType() == MsgTypeEnum.text) {
            return new LiveChatMsgItem(chat);
        }
        return null;
    }

    /**
     * Wires the emoticon button, input box and incoming hint to onClick, and adds the editor,
     * emoticon, touch, text and scroll handlers.
     */
    private void initListener() {
        findView(R.id.iv_expression).setOnClickListener(this);
        mEtMsg.setOnClickListener(this);
        mIncomingMsg.setOnClickListener(this);

        mEtMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send or done action, or on an Enter key-down. It returns false
                // so the editor still runs its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    sendTxt();
                }
                return false;
            }
        });
        mEmotionPicker.show(new IEmoticonSelectedListener() {
            @Override
            public void onEmojiSelected(String key) {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                Editable mEditable = mEtMsg.getText();
                // The picker reports deletion as this key, which is replayed as a backspace key
                // event so it deletes like the keyboard would.
                if (TextUtils.equals("/DEL", key)) {
                    mEtMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // The emoticon key replaces the current selection, or is inserted at the
                    // cursor when the selection is empty. A negative start is clamped to 0.
                    int start = mEtMsg.getSelectionStart();
                    int end = mEtMsg.getSelectionEnd();
                    if (start < 0) {
                        start = 0;
                    }

                    if (start < 0) {
                        end = 0;
                    }

                    mEditable.replace(start, end, key);
                }
            }

            @Override
            public void onStickerSelected(String categoryName, String stickerName) {

            }
        });
        mEtMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When no user id is present, the touch opens login and returns true, which
                // consumes the event so the box does not take focus. Otherwise the touch closes
                // the emoticon picker.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String accId = JslApplicationLike.me().getUserId();
                    if (TextUtils.isEmpty(accId)) {
                        startActivity(new Intent(getContext(), FragmentLoginSNSActivity.class));
                        return true;
                    } else {
                        mEmotionPicker.setVisibility(View.GONE);
                    }
                }
                // Runs for every touch that is not consumed above, so touching the input box hides
                // the new-message hint.
                hideIncoming();
                return false;
            }
        });
        mEtMsg.addTextChangedListener(new SimpleTextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(getContext(), s, start, count);

                int editEnd = mEtMsg.getSelectionEnd();
                // The watcher detaches itself while trimming, because each delete would call it
                // again. It then deletes one character before the cursor at a time until
                // Strings.counterChars drops to 5000 or the cursor reaches 0. The cursor is then
                // restored and the watcher reattached.
                mEtMsg.removeTextChangedListener(this);
                while (Strings.counterChars(s.toString()) > 5000 && editEnd > 0) {
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }

                mEtMsg.setSelection(editEnd);
                mEtMsg.addTextChangedListener(this);
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = mManager.findFirstVisibleItemPosition();
                // Positions 0 and 1 count as already viewing the newest messages, so the hint is
                // no longer needed.
                if (position <= 1) {
                    hideIncoming();
                }
            }
        });
    }

    private void hideIncoming() {
        Systems.setVisible(mIncomingMsg, false);
    }

    private void showIncoming() {
        Systems.setVisible(mIncomingMsg, true);
    }

    private void findViews() {
        mTvNotice = (TextView) findView(R.id.tv_intro);

        mRecyclerView = (RecyclerView) findView(R.id.rcv_content);
        mEtMsg = (EditText) findView(R.id.et_msg);
        mEmotionPicker = (EmoticonPickerView) findView(R.id.pk_emotion);

        mIncomingMsg = findView(R.id.tv_incoming);

        // Only emoji are offered in this picker.
        mEmotionPicker.setWithSticker(false);
    }

    /**
     * Unregisters the observers before the superclass teardown, even when entry never succeeded.
     */
    @Override
    public void onDestroy() {
        registerMsg(false);
        super.onDestroy();
    }

    /**
     * Each path reports the click to analytics exactly once. The login early-returns call the
     * tracker themselves because they skip the call at the end.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_incoming:
                mIncomingMsg.setVisibility(View.GONE);
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.iv_expression:
                if (TextUtils.isEmpty(JslApplicationLike.me().getUserId())) {
                    startActivity(new Intent(getContext(), FragmentLoginSNSActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The emoticon button toggles the picker. Opening it first hides the keyboard so
                // the two do not show at the same time.
                if (mEmotionPicker.getVisibility() == View.VISIBLE) {
                    mEmotionPicker.setVisibility(View.GONE);
                    break;
                }
                Systems.hideKeyboard(getContext());
                mEtMsg.requestLayout();
                mEmotionPicker.setVisibility(View.VISIBLE);
                break;
            case R.id.et_msg:
                if (TextUtils.isEmpty(JslApplicationLike.me().getUserId())) {
                    startActivity(new Intent(getContext(), FragmentLoginSNSActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mEmotionPicker.getVisibility() == View.VISIBLE) {
                    mEmotionPicker.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The keyboard is hidden even when nothing is sent. Text made only of whitespace is rejected,
     * as is any text while the room status is not LOGINED or entry has not succeeded.
     */
    private void sendTxt() {
        Systems.hideKeyboard(getContext());
        String msg = mEtMsg.getText().toString();
        if (!mIsLogin || !mEnterSuccess || TextUtils.isEmpty(msg) || msg.trim().length() == 0) {
            return;
        }
        sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(mLiveDetail.chatRoomId, msg));
    }

    /**
     * Leaves the chat room explicitly. The caller must invoke this, because it is not a Fragment
     * lifecycle callback.
     */
    public void onBackPressed() {
        if (mLiveDetail != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(mLiveDetail.chatRoomId);
        }
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    /**
     * The message must be a ChatRoomMessage, because it is cast without a check. It is shown at
     * index 0 and the input is cleared before the network call, so a failure has to remove it
     * again through clearUnSend.
     */
    @Override
    public boolean sendMessage(final IMMessage msg) {
        final ChatRoomMessage message = ((ChatRoomMessage) msg);
        mAdapter.addData(getLiveChatMsgItem(message), 0);
        mAdapter.notifyDataSetChanged();
        mEtMsg.setText("");
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void onFailed(int code) {
                mAdapter.clearUnSend(message);
                // Two SDK result codes get their own toasts; any other code is shown with its
                // number appended to a generic failure text.
                if (code == 13004) {
                    ToastInstance.ShowText("您已被禁言");
                } else if (code == 13006) {
                    ToastInstance.ShowText("全体禁言中...");
                } else {
                    ToastInstance.ShowText("消息发送失败：" + code);
                }

            }

            @Override
            public void onException(Throwable exception) {
                mAdapter.clearUnSend(message);
                ToastInstance.ShowText("消息发送失败！");
            }
        });
        return true;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }

}
