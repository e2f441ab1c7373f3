/*
 * Opens a live room in VideoWebActivity with seeded live, share and ranking responses, then
 * follows the share bar into ShareLiveActivity. Clicking the ranking entry opens the share screen
 * on the ranking page, where the test checks row text and the medal on rank 1. The invite button
 * then switches the pager to the sharing page and swaps the two tab markers. Saving the poster
 * needs the storage permission granted first and reports the saved path in a toast.
 */
package cn.elvenia.jishulink.ui.live;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.VideoWebActivity;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a live session: the live room (VideoWebActivity) shows its share bar when the live has a
 * poster, and opens ShareLiveActivity on the ranking or the sharing tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLiveActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLiveRoomOpensTheInviteRankingAndTheSharingTab() {
        // The share response carries a poster image, which is what makes the room show its share
        // bar.
        runner = new AppRunner("{"
                + "\"/portal/live/L1\": {\"id\": \"L1\", \"title\": \"CAE直播课\", \"status\": \"LIVING\"},"
                + "\"/portal/live/L1/share\": {\"shareTask\": \"邀请3位好友报名即得资料包\", \"shareCount\": 2,"
                + " \"posterImage\": \"http://img.example/poster.png\"},"
                + "\"/portal/live/L1/share_ranking\": {\"selfRank\": {\"realname\": \"我自己\"},"
                + " \"datas\": [{\"realname\": \"第一名\", \"rank\": 1, \"shareCount\": 9},"
                + " {\"realname\": \"第四名\", \"rank\": 4, \"shareCount\": 3}]}"
                + "}");
        AppRunner.signIn("u1", null);
        // The arguments are the page URL, the title and the live id that the share requests use.
        Activity room = runner.start(VideoWebActivity.intentFor(RuntimeEnvironment.getApplication(),
                "http://h5.example/m/live/L1", "直播", "L1"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_share_ranking).getVisibility());

        room.findViewById(R.id.tv_share_ranking).performClick();
        runner.settle();
        Activity share = runner.top();
        assertTrue(String.valueOf(share), share instanceof ShareLiveActivity);
        MyViewPager pager = share.findViewById(R.id.view_pager);
        // The ranking entry opens the pager on index 1, the ranking page.
        assertEquals(1, pager.getCurrentItem());
        String text = runner.describe();
        assertTrue(text, text.contains("第一名"));
        // The top share count of 9 appears inside the invite text.
        assertTrue(text, text.contains("邀请9位好友"));
        // Rank 1 shows a medal instead of its number; the own row without a rank shows "-".
        RecyclerView ranking = share.findViewById(R.id.recycler_view);
        View first = ranking.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_ranking).getVisibility());
        // The description lists views by id and text, so a numbered rank shows as "tv_ranking: 4".
        assertTrue(text, text.contains("tv_ranking: 4"));
        assertTrue(text, text.contains("tv_ranking: -"));

        share.findViewById(R.id.bt_invite).performClick();
        runner.settle();
        // The invite button moves the pager to index 0, the sharing page, and only its marker
        // stays visible.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, share.findViewById(R.id.view_choose_share).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.view_choose_ranking).getVisibility());
        assertTrue(runner.describe(), runner.describe().contains("邀请3位好友报名即得资料包"));
        // Granting write access first lets the save go ahead instead of stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.findViewById(R.id.ll_save).performClick();
        runner.settle();
        // Only the toast prefix is checked, since the saved path follows it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("保存成功，保存在："));
    }
}
