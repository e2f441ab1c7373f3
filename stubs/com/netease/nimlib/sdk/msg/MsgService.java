// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps, per logged-in account, the P2P and team messages it sent or saved, oldest first. */
public class MsgService {

    /** Code for a call made while no account is logged in. */
    public static final int NOT_LOGGED_IN = 1000;
    /** Code for an attachment whose file is not on this device. */
    public static final int NOT_FOUND = 404;

    private final Map<String, List<IMMessage>> stores = new HashMap<>();

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String me = me();
        if (me == null) {
            return new InvocationFuture<>(null, NOT_LOGGED_IN);
        }
        message.setFromAccount(me);
        if (message.getAttachment() != null) {
            message.setAttachStatus(AttachStatusEnum.transferred);
        }
        store(me, message);
        observe().status.tell(message);
        return new InvocationFuture<>(null, InvocationFuture.SUCCESS);
    }

    /** Stores the message if it is not stored yet; with notify, the receive observers get it as well. */
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        String me = me();
        if (me == null) {
            return new InvocationFuture<>(null, NOT_LOGGED_IN);
        }
        store(me, message);
        if (notify) {
            observe().receive.tell(Collections.singletonList(message));
        }
        return new InvocationFuture<>(null, InvocationFuture.SUCCESS);
    }

    /**
     * Messages of the anchor's session stored before the anchor, not older than toTime (0: no
     * bound), newest first, at most limit of them.
     */
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                                  QueryDirectionEnum direction, boolean persist) {
        String me = me();
        if (me == null) {
            return new InvocationFuture<>(null, NOT_LOGGED_IN);
        }
        List<IMMessage> store = store(me);
        int from = store.size() - 1;
        for (int i = 0; i < store.size(); i++) {
            if (store.get(i).isTheSame(anchor)) {
                from = i - 1;
            }
        }
        List<IMMessage> result = new ArrayList<>();
        for (int i = from; i >= 0 && result.size() < limit; i--) {
            IMMessage m = store.get(i);
            if (sameSession(m, anchor) && m.getTime() <= anchor.getTime() && (toTime == 0 || m.getTime() >= toTime)) {
                result.add(m);
            }
        }
        return new InvocationFuture<>(result, InvocationFuture.SUCCESS);
    }

    /** Being in memory, the attachment is the local file that was sent. */
    public InvocationFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        if (message.getAttachment() == null || !new File(message.getAttachment().getPath()).exists()) {
            return new InvocationFuture<>(null, NOT_FOUND);
        }
        message.setAttachStatus(AttachStatusEnum.transferred);
        observe().status.tell(message);
        return new InvocationFuture<>(null, InvocationFuture.SUCCESS);
    }

    /** One contact per session, from its latest message, latest session first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        String me = me();
        if (me == null) {
            return new InvocationFuture<>(null, NOT_LOGGED_IN);
        }
        // Re-inserting a session moves it to the end, so the map ends with the latest session.
        Map<String, IMMessage> latest = new LinkedHashMap<>();
        for (IMMessage m : store(me)) {
            String key = m.getSessionType() + "/" + m.getSessionId();
            latest.remove(key);
            latest.put(key, m);
        }
        List<RecentContact> contacts = new ArrayList<>();
        for (IMMessage m : latest.values()) {
            contacts.add(0, contactOf(me, m));
        }
        return new InvocationFuture<>(contacts, InvocationFuture.SUCCESS);
    }

    private void store(String me, IMMessage message) {
        List<IMMessage> store = store(me);
        for (IMMessage m : store) {
            if (m.isTheSame(message)) {
                return;
            }
        }
        store.add(message);
        observe().recent.tell(Collections.singletonList(contactOf(me, message)));
    }

    /** Unread are the messages from others in the session (none arrive without a cloud). */
    private RecentContact contactOf(String me, IMMessage last) {
        int unread = 0;
        for (IMMessage m : store(me)) {
            if (sameSession(m, last) && m.getDirect() == MsgDirectionEnum.In) {
                unread++;
            }
        }
        return new RecentContact(last, unread);
    }

    private static boolean sameSession(IMMessage a, IMMessage b) {
        return a.getSessionType() == b.getSessionType() && a.getSessionId() != null
                && a.getSessionId().equals(b.getSessionId());
    }

    private List<IMMessage> store(String me) {
        List<IMMessage> store = stores.get(me);
        if (store == null) {
            store = new ArrayList<>();
            stores.put(me, store);
        }
        return store;
    }

    private static String me() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }
}
