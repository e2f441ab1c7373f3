package cn.elvenia.jishulink.thirdparty;

import android.app.Activity;
import android.os.Environment;

import cn.elvenia.jishulink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * Sharing the app as the settings rows do: WeChat needs its app; QQ and Weibo go to their SDKs;
 * QQ image links get their Chinese characters encoded.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenShareTest {

    @Test
    public void sharesGoToEachChannel() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenShare.shareApp(OpenShare.SHARE_WE_CHAT, activity);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.no_weixin_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        OpenShare.shareApp(OpenShare.SHARE_QQ, activity);
        OpenShare.shareApp(OpenShare.SHARE_WEIBO, activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());

        // A QQ image share first writes the picture under a folder whose parent is missing.
        OpenShare.shareBigImg(OpenShare.SHARE_QQ, new ShareObj("t", "c", "http://h5.example/p", "", null), activity);
        File photos = new File(Environment.getExternalStorageDirectory(), "cn.elvenia.jishulink/photo");
        for (int i = 0; i < 200 && photos.list() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, photos.list().length);
    }

    /** The lottery page's share without a prize name still goes out. */
    @Test
    public void lotteryShareWithoutPrizeNameStillShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenShare.shareLottery(OpenShare.SHARE_WE_CHAT, activity, null, "大转盘");
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.no_weixin_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqImageLinksEncodeOnlyChinese() {
        assertEquals("http://img.example/%E5%9B%BE%E7%89%87-a.png?x=%E5%9B%BE",
                OpenShare.encodeQQImgUrl("http://img.example/图片-a.png?x=图"));
        assertEquals("http://img.example/a b.png", OpenShare.encodeQQImgUrl("http://img.example/a b.png"));
    }
}
