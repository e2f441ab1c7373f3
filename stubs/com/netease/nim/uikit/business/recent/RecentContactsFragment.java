// Stands in for the NetEase IM UIKit (in-memory, no cloud).
package com.netease.nim.uikit.business.recent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account's P2P conversations, latest first, each with its last message. A tap
 * opens the chat: through goNewP2p once setNewClass(true), else P2PMessageActivity.
 */
public class RecentContactsFragment extends Fragment {

    public interface UnRead {
        void countChanged(int count);
    }

    private boolean newClass;
    private UnRead unRead;
    private final List<RecentContact> contacts = new ArrayList<>();
    private final Adapter adapter = new Adapter();

    private final Observer<List<RecentContact>> changed = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> event) {
            load();
        }
    };

    /** Called from onCreate. */
    protected void initData() {
    }

    public void setNewClass(boolean newClass) {
        this.newClass = newClass;
    }

    public void setUnRead(UnRead unRead) {
        this.unRead = unRead;
    }

    /** Opens the chat with id when setNewClass(true) was called; does nothing here. */
    protected void goNewP2p(String id) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changed, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changed, false);
        super.onDestroy();
    }

    private void load() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> all) {
                contacts.clear();
                int unread = 0;
                for (RecentContact contact : all) {
                    // Only P2P sessions are listed and counted as unread, while the NetEase
                    // UIKit's recent contacts list shows team sessions too.
                    if (contact.getSessionType() == SessionTypeEnum.P2P) {
                        contacts.add(contact);
                        unread += contact.getUnreadCount();
                    }
                }
                adapter.notifyDataSetChanged();
                if (unRead != null) {
                    unRead.countChanged(unread);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void open(String id) {
        if (newClass) {
            goNewP2p(id);
        } else if (getContext() != null) {
            startActivity(new Intent(getContext(), P2PMessageActivity.class).putExtra("account", id));
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is one TextView with the contact id, the unread count and the last message.
            // The UIKit's row also shows an avatar, a display name and the time.
            TextView row = new TextView(parent.getContext());
            int padding = ScreenUtil.dip2px(12);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecentContact contact = contacts.get(position);
            String unread = contact.getUnreadCount() > 0 ? " (" + contact.getUnreadCount() + ")" : "";
            String content = contact.getContent() != null ? contact.getContent() : "";
            ((TextView) holder.itemView).setText(contact.getContactId() + unread + "\n" + content);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(contact.getContactId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
