/*
 * Runs both network layers against a server seeded with three profiles. profile subscribes through
 * ObjTransform and HttpObserver and records each value or error in got. The tests check a read, a
 * PUT follow with its query parameter, an error code that becomes a MeNetException with a toast,
 * and a code of 0 that becomes an EmptyDataException without a toast. The last test checks that
 * the cache layer's callback arrives on the main thread with its response code.
 */
package cn.elvenia.jishulink.utils.http;

import android.os.Looper;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.EmptyDataException;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.MeNetException;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Both server layers against the stand-in: a read, a write, the cache layer's callback, the error paths. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private AppRunner runner;
    /**
     * Collects values and errors in the order they arrive; each test reads the first entry.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        // The "@rc" entries set the return code of the envelope: u2 gets 1026, which is an error,
        // and u3 gets 0, which carries no data.
        runner = new AppRunner("{\"/portal/user/u1/user_profile\": {\"followCount\": 7},"
                + " \"/portal/user/u2/user_profile\": {\"@rc\": 1026},"
                + " \"/portal/user/u3/user_profile\": {\"@rc\": 0}}");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    private void profile(String userId) {
        RetrofitUtil.getApi().getUserProfile(userId).compose(new ObjTransform<UserProfile>(null))
                .subscribe(new HttpObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile value) {
                        got.add(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The super call keeps the base observer's handling, including the toast
                        // the error test compares with the exception message.
                        super.onError(e);
                        got.add(e);
                    }
                });
        // Settling makes sure the callbacks have fired before a test reads got.
        runner.settle();
    }

    @Test
    public void readsAProfileThroughTheEnvelope() {
        profile("u1");
        assertEquals(7, ((UserProfile) got.get(0)).followCount);
    }

    @Test
    public void writesAFollow() {
        RetrofitUtil.getApi().followUser("u1", "u9").compose(new ApiTransform<Object>(null))
                .subscribe(new HttpObserver<Object>() {
                });
        runner.settle();
        // The lookup path leaves out /portal, so it matches on part of the recorded path.
        ServerStandIn.Request request = runner.server.findRequests("/user/u1/follow_user").get(0);
        assertEquals("PUT", request.method);
        // The followed user's id goes in the query string, not in the body.
        assertTrue(request.query, request.query.contains("followedUserId=u9"));
    }

    @Test
    public void anErrorCodeReachesOnErrorWithItsTextAndAToast() {
        profile("u2");
        MeNetException e = (MeNetException) got.get(0);
        assertEquals(1026, e.getRc());
        assertEquals(e.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyRetIsAnEmptyDataErrorWithoutToast() {
        profile("u3");
        assertTrue(got.get(0) instanceof EmptyDataException);
        // An empty result must not show any toast at all, unlike the error code above.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theCacheLayerAnswersItsCallbackOnTheMainThread() {
        // Seeded here because only this test makes the terminal-info call.
        runner.server.seed("/portal/user/u1/report_terminal_info", "{\"ok\": true}");
        final List<One2OneMsg> msgs = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        CFactory.getInstance().mCacheMiscs.reportTerminalInfo("u1", "5.4.3", null, new IOne2OneMsgCallback() {
            @Override
            public void onMsg(One2OneMsg msg) {
                msgs.add(msg);
                threads.add(Thread.currentThread());
            }

            @Override
            public boolean isQXActive() {
                return true;
            }
        });
        runner.settle();
        assertEquals(One2OneMsg.TYPE.CACHE_UPDATED_REACHEND, msgs.get(0).getMsgType());
        // The callback's output is the raw response text, and getResponseRC must read it as code
        // 0.
        assertEquals(0, CFactory.getResponseRC((String) msgs.get(0).getOut()));
        // The callback must run on the main looper's thread, even though the request itself is
        // made elsewhere.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        // terminalType=ANDROID is added by the cache layer; the caller passes only the user id and
        // the version.
        assertTrue(runner.server.findRequests("/user/u1/report_terminal_info").get(0).query.contains("terminalType=ANDROID"));
    }
}
