/*
 * Recent contacts list that opens one-to-one chats in P2PMessageCopyActivity with no anchor
 * message.
 */
package cn.elvenia.jishulink.ui.chat;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;

public class RecentContactsCopyFragment extends RecentContactsFragment {

    @Override
    protected void initData() {
        setNewClass(true);
    }

    @Override
    protected void goNewP2p(String id) {
        P2PMessageCopyActivity.start(getContext(), id, null);
    }

}
