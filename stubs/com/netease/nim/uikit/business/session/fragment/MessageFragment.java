// Stands in for the NetEase IM UIKit (in-memory, no cloud).
package com.netease.nim.uikit.business.session.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * The messages of one P2P session (the latest HISTORY of them, then those sent or received while
 * open), an input with a send button, and two share actions handed to the hosting activity.
 */
public class MessageFragment extends Fragment {

    public interface OnErrorListener {
        void onError(int code);
    }

    /** What the hosting activity does with a tapped link or a share action. */
    public interface Host {
        void onLink(String url);

        void onAction(String action);
    }

    private static final int HISTORY = 100;

    private String account;
    private IMMessage anchor;
    private OnErrorListener onErrorListener;
    private final List<IMMessage> messages = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private RecyclerView list;
    private EditText input;

    private final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> received) {
            for (IMMessage m : received) {
                if (isOfSession(m)) {
                    add(m);
                }
            }
            show(null);
        }
    };

    public static MessageFragment newInstance(String account, IMMessage anchor) {
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putSerializable("anchor", anchor);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getArguments().getString("account");
        anchor = (IMMessage) getArguments().getSerializable("anchor");
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        IMMessage now = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(now, 0, HISTORY, QueryDirectionEnum.QUERY_OLD, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> history) {
                        // Newest first; each older one goes before what is already shown.
                        for (IMMessage m : history) {
                            if (indexOf(m) < 0) {
                                messages.add(0, m);
                            }
                        }
                        show(anchor);
                    }

                    @Override
                    public void onFailed(int code) {
                        reportError(code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout actions = new LinearLayout(context);
        actions.addView(actionButton(context, "收藏", "COLLECT"));
        actions.addView(actionButton(context, "发布", "PUBLISH"));
        root.addView(actions);

        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only text can be sent here. The UIKit's input panel also offers emoji, voice and
                // a panel of actions such as pictures.
                String text = input.getText().toString();
                if (text.trim().length() > 0) {
                    input.setText("");
                    sendMessage(text);
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        show(null);
        return root;
    }

    /** Sends text to the session; it shows once sent, and a failure goes to the error listener. */
    public void sendMessage(String text) {
        final IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // A sent message appears only once the send succeeds. The UIKit's message list
                // shows it at once and then updates its sending status.
                add(message);
                show(null);
            }

            @Override
            public void onFailed(int code) {
                reportError(code);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        super.onDestroy();
    }

    private Button actionButton(Context context, String label, final String action) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof Host) {
                    ((Host) getActivity()).onAction(action);
                }
            }
        });
        return button;
    }

    private void reportError(int code) {
        if (onErrorListener != null) {
            onErrorListener.onError(code);
        }
    }

    private boolean isOfSession(IMMessage m) {
        return m.getSessionType() == SessionTypeEnum.P2P && account != null && account.equals(m.getSessionId());
    }

    private int indexOf(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }

    private void add(IMMessage message) {
        if (indexOf(message) < 0) {
            messages.add(message);
        }
    }

    /** Refreshes the list and scrolls to the given message, or to the latest one. */
    private void show(IMMessage target) {
        adapter.notifyDataSetChanged();
        int position = target != null ? indexOf(target) : -1;
        if (list != null && !messages.isEmpty()) {
            list.scrollToPosition(position >= 0 ? position : messages.size() - 1);
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is the sender's account and the text, aligned by direction. The UIKit draws
            // avatars and bubbles, with a view type for each kind of message.
            LinearLayout row = new LinearLayout(parent.getContext());
            int padding = ScreenUtil.dip2px(8);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new TextView(parent.getContext()));
            row.addView(new TextView(parent.getContext()));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final IMMessage message = messages.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            row.setGravity(message.getDirect() == MsgDirectionEnum.Out ? Gravity.END : Gravity.START);
            TextView sender = (TextView) row.getChildAt(0);
            TextView body = (TextView) row.getChildAt(1);
            sender.setText(message.getFromAccount() + "：");
            sender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionEventListener listener = NimUIKit.getSessionListener();
                    if (listener != null) {
                        listener.onAvatarClicked(getActivity(), message);
                    }
                }
            });
            sender.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SessionEventListener listener = NimUIKit.getSessionListener();
                    if (listener != null) {
                        listener.onAvatarLongClicked(getActivity(), message);
                    }
                    return true;
                }
            });
            // A message with no text shows just its attachment's file name, where the UIKit shows
            // pictures, audio and the like in their own views.
            String text = message.getContent() != null ? message.getContent()
                    : message.getAttachment() != null ? message.getAttachment().getFileName() : "";
            body.setText(text);
            Matcher url = Patterns.WEB_URL.matcher(text);
            final String link = url.find() ? url.group() : null;
            body.setOnClickListener(link == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof Host) {
                        ((Host) getActivity()).onLink(link);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
