/*
 * Base fragment for chat screens that sort the user's IM teams into two lists by creator and hide
 * teams the user has removed. The removed teams live in a TeamDelete record held by the
 * application object. deleteTeamAction adds to it, and the recent-contact observer takes out any
 * team that shows new activity. Every reload clears both lists and the adapter, then queries the
 * team service, and only the newest query's answer fills the lists before subclasses are told
 * through onTeamsLoaded. Subclasses also receive the raw recent contacts through
 * onRecentContactsChanged.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.TeamDelete;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.fragment.BaseLoadMoreFragment;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public abstract class BusinessChatFragment extends BaseLoadMoreFragment {


    /**
     * Removed-team record taken from the application when the fragment is built; if it is null
     * there, onViewCreated supplies an empty one.
     */
    protected TeamDelete deleteTeam = JslApplicationLike.me().getDeleteTeam();

    protected List<Team> paTeams = new ArrayList<>();

    protected List<Team> otherTeams = new ArrayList<>();

    /**
     * Numbers each team-list query; a callback whose number no longer matches belongs to a
     * superseded query and is ignored.
     */
    private int teamQueryGeneration;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers for recent-contact updates; onDestroyView unregisters the same observer with
        // false, so the two calls must stay paired.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);

        if (deleteTeam == null) {
            deleteTeam = new TeamDelete();
        }
    }

    @Override
    protected void loadData() {
        paTeams.clear();
        otherTeams.clear();
        // The team query below answers asynchronously, so this notify shows the cleared lists
        // until the callback refills them.
        getAdapter().clearDatas();
        getAllChatData();
        getAdapter().notifyDataSetChanged();
    }

    private Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            // A removed team that appears in recent contacts again is dropped from the removed
            // list, so the reload below shows it again.
            for (int i = 0; i < recentContacts.size(); i++) {
                if (deleteTeam.getDeleted() != null && deleteTeam.getDeleted().size() != 0) {//删除的列表不为空
                    for (int j = 0; j < deleteTeam.getDeleted().size(); j++) {
                        if (recentContacts.get(i).getContactId().equals(deleteTeam.getDeleted().get(j).getId())) {
                            deleteTeam.getDeleted().remove(j);
                        }
                    }
                }
            }
            // The changed record is written back to the application before reloading, keeping it
            // shared with other screens.
            JslApplicationLike.me().setDeleteTeam(deleteTeam);
            loadData();
            BusinessChatFragment.this.onRecentContactsChanged(recentContacts);
        }
    };

    protected abstract void onRecentContactsChanged(List<RecentContact> recentContacts);

    @Override
    public void onResume() {
        super.onResume();
        getAdapter().clearDatas();
        paTeams.clear();
        otherTeams.clear();
        getAllChatData();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Hides a team by adding it to the removed list, which is created on first use, stores the
     * record on the application and reloads.
     */
    protected Action1<Team> deleteTeamAction = new Action1<Team>() {
        @Override
        public void call(Team arg) {
            if (deleteTeam.getDeleted() == null) {
                ArrayList<Team> teams = new ArrayList<>();
                deleteTeam.setDeleted(teams);
            }
            deleteTeam.getDeleted().add(arg);
            JslApplicationLike.me().setDeleteTeam(deleteTeam);
            loadData();
        }
    };


    private void getAllChatData() {
        // Raising the counter makes callbacks from earlier calls return early, so quick reloads
        // from onResume, the observer and deleteTeamAction do not add the same teams twice.
        final int generation = ++teamQueryGeneration;
        NIMClient.getService(TeamService.class).queryTeamList()
                .setCallback(new RequestCallback<List<Team>>() {
                    @Override
                    public void onSuccess(List<Team> teams) {
                        if (generation != teamQueryGeneration) {
                            return;
                        }
                        for (int i = 0; i < teams.size(); i++) {
                            if (deleteTeam.getDeleted() != null && deleteTeam.getDeleted().size() != 0) {//删除的列表不为空
                                boolean deleted = false;
                                for (int j = 0; j < deleteTeam.getDeleted().size(); j++) {
                                    // Teams are matched against removed entries by id only.
                                    if (deleteTeam.getDeleted().get(j).getId().equals(teams.get(i).getId())) {
                                        deleted = true;
                                        break;
                                    }
                                }
                                if (!deleted) {
                                    // Teams whose creator id starts with "pa" go to paTeams, all
                                    // others to otherTeams.
                                    if (teams.get(i).getCreator().startsWith("pa")) {
                                        paTeams.add(teams.get(i));
                                    } else {
                                        otherTeams.add(teams.get(i));
                                    }
                                }
                            } else {
                                if (teams.get(i).getCreator().startsWith("pa")) {
                                    paTeams.add(teams.get(i));
                                } else {
                                    otherTeams.add(teams.get(i));
                                }
                            }
                        }
                        onTeamsLoaded();
                    }

                    @Override
                    public void onFailed(int i) {
                        // Failures are only logged; the lists stay cleared and onTeamsLoaded is
                        // not called.
                        Log.d("获取群组列表失败", String.valueOf(i));
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.d("获取群组列表失败", throwable.toString());
                    }
                });
    }

    protected abstract void onTeamsLoaded();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
    }
}
