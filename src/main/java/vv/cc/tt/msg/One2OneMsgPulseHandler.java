/*
 * Runs queued One2OneMsg objects on this handler's thread by passing each one to the IHandler in
 * its own handler field.
 */
package vv.cc.tt.msg;

import android.os.Handler;
import android.os.Message;

public class One2OneMsgPulseHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
			((One2OneMsg)msg.obj).handler.handle((One2OneMsg) msg.obj);
			super.handleMessage(msg);
			msg.obj = null;
	}

	public static interface IHandler {

		public void handle(One2OneMsg msg);
	}

}
