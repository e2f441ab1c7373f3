/*
 * Queues one-to-one messages on a One2OneMsgPulseHandler and receives them back through
 * IHandler.handle on the handler's thread. A message reaches its owner's mIOne2OneMsgCallback only
 * when the owner is a Nop_Impls.Nop_Impl whose callback is non-null and reports isQXActive; other
 * messages are dropped silently.
 */
package vv.cc.tt.msg;

import android.os.Message;

import cn.elvenia.jishulink.cache.Nop_Impls;

public class One2OneMsgPulse implements One2OneMsgPulseHandler.IHandler {

	private One2OneMsgPulseHandler mHandler;

	public One2OneMsgPulse(One2OneMsgPulseHandler handler) {

		mHandler = handler;
	}

	/**
	 * Always returns 0; the message is delivered later, not during this call.
	 */
	public int dispatch(One2OneMsg msg) {
		Message message = mHandler.obtainMessage();
		message.obj = msg;
		mHandler.sendMessage(message);
		return 0;
	}

	@Override
	public void handle(One2OneMsg msg) {
		if(msg.owner instanceof Nop_Impls.Nop_Impl){
			Nop_Impls.Nop_Impl impl = (Nop_Impls.Nop_Impl)msg.owner;
			if(impl.mIOne2OneMsgCallback!=null && impl.mIOne2OneMsgCallback.isQXActive()){
				((Nop_Impls.Nop_Impl)(msg.owner)).mIOne2OneMsgCallback.onMsg(msg);
			}
		}
	}

}
