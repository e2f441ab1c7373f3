/*
 * Drives WXPayEntryActivity under Robolectric through two responses, recording every Message the
 * activity hands to the static bridge. A PayResp must finish the activity and deliver one message
 * that carries the error code as what and the error text as obj. A SendAuth.Resp must finish the
 * activity without reaching the bridge. The bridge is static and is shared by both activities.
 */
package cn.elvenia.jishulink.wxapi;

import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WeChat's pay answer reaches the pay screen's bridge with its code; other answers only close.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payAnswerGoesToTheBridge() {
        final List<Message> got = new ArrayList<>();
        WXPayEntryActivity.bridge = new WXIBridge() {
            @Override
            public void tp(Message msg, Bundle bundle) {
                // A copy is made with Message.obtain, so the asserts read the fields as they were
                // during the call even if the original message is reused afterwards.
                got.add(Message.obtain(msg));
            }
        };
        // setup() takes the activity through create, start and resume before onResp is called.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        pay.errStr = "cancel";
        cancelled.onResp(pay);
        assertTrue(cancelled.isFinishing());
        assertEquals(1, got.size());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, got.get(0).what);
        assertEquals("cancel", got.get(0).obj);

        // The recorder is still installed, so any call from this second activity would be counted
        // in the same list.
        WXPayEntryActivity other = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        other.onResp(new SendAuth.Resp());
        assertTrue(other.isFinishing());
        // The count stays at one from the pay case, which shows that the SendAuth response never
        // reached the bridge.
        assertEquals(1, got.size());
        // The static bridge is cleared so that later tests start without this recorder.
        WXPayEntryActivity.bridge = null;
    }
}
