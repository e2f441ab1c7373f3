// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Teams are made by the app's server in the cloud; nothing on the device creates one, so the
 * list is always empty.
 */
public class TeamService {

    public InvocationFuture<List<Team>> queryTeamList() {
        if (NIMClient.getService(AuthService.class).getAccount() == null) {
            return new InvocationFuture<>(null, MsgService.NOT_LOGGED_IN);
        }
        return new InvocationFuture<List<Team>>(new ArrayList<Team>(), InvocationFuture.SUCCESS);
    }
}
