/*
 * Opens the post web page for a post handed over through the static H5Activity.sViewedObj, then
 * taps the collection button twice. The first tap should send a liked request and select the
 * button; the second should send an unliked request and clear it. tearDown clears the static so
 * the post cannot leak into another test.
 */
package cn.elvenia.jishulink.ui.launch;

import android.app.Activity;
import android.content.Intent;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.DataCount;
import cn.elvenia.jishulink.datastruct.homepage.LikePost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The web page of a post, with its collection button under it.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        // sViewedObj is static, so it outlives the activity and must be reset here.
        H5Activity.sViewedObj = null;
        if (runner != null) {
            runner.shutdown();
        }
    }

    @Test
    public void collectionButtonLikesAnUnlikedPostAndUnlikesItAgain() {
        AppRunner.signIn("u1", null);
        runner = new AppRunner(null);
        LikePost post = new LikePost();
        post.postId = "p1";
        post.authorId = "a1";
        // The post is given a fresh DataCount rather than null.
        post.counter = new DataCount();
        H5Activity.sViewedObj = post;
        Activity page = runner.start(new Intent(RuntimeEnvironment.getApplication(), H5Activity.class));

        AppRunner.click(page, R.id.bottom_collection_btn);
        runner.settle();
        // Paths combine the post id and the signed-in user id. After the first tap, no unliked
        // request exists yet.
        assertEquals(1, runner.server.findRequests("/portal/post/p1/liked/u1").size());
        assertTrue(runner.server.findRequests("/portal/post/p1/unliked/u1").isEmpty());
        assertTrue(page.findViewById(R.id.bottom_collection).isSelected());

        AppRunner.click(page, R.id.bottom_collection_btn);
        runner.settle();
        assertEquals(1, runner.server.findRequests("/portal/post/p1/unliked/u1").size());
        assertFalse(page.findViewById(R.id.bottom_collection).isSelected());
    }
}
