/*
 * Wraps a list of Team objects from the imported messaging SDK under deleted; the getter and
 * setter expose the same public field.
 */
package cn.elvenia.jishulink.model.entity;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class TeamDelete {
    public List<Team> deleted;

    public List<Team> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<Team> deleted) {
        this.deleted = deleted;
    }
}
