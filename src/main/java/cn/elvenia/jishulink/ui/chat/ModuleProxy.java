/*
 * Hooks a chat module calls on its host: sending an IM message, input panel changes and message
 * footer clicks.
 */
package cn.elvenia.jishulink.ui.chat;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {

    boolean sendMessage(IMMessage message);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    void onItemFooterClick(IMMessage message);
}
