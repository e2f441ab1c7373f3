/*
 * Pairs an int code with a list of Team objects, readable only through getters. The constructor
 * stores the list reference as passed, so later changes to that list by the sender are seen by
 * every reader.
 */
package cn.elvenia.jishulink.eventdto;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class ConversationEvent {
    private int CODE;
    private List<Team> data;
    public ConversationEvent(int CODE, List<Team> data) {
        this.CODE = CODE;
        this.data = data;
    }

    public int getCODE() {
        return CODE;
    }

    public List<Team> getData() {
        return data;
    }
}
