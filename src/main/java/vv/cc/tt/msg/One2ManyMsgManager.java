/*
 * Broadcasts each dispatched message to every registered callback, delivering it later through an
 * Android Handler on that handler's thread rather than on the caller's thread. Registering returns
 * a random UUID cookie, which is the key for unregistering. dispatch queues the message, MyHandler
 * takes it off the queue, and handle walks the callback map. release clears the map and drops the
 * handler, and the next Instance() builds a fresh manager.
 */
package vv.cc.tt.msg;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class One2ManyMsgManager {

	private static One2ManyMsgManager mInstance = null;

	protected ConcurrentHashMap<String, IMsgCallback> callbacks = new ConcurrentHashMap<String, IMsgCallback>();

	private MyHandler mHandler;

	protected One2ManyMsgManager() {

		// A no-argument Handler binds to the Looper of the constructing thread, so the first
		// Instance() call decides which thread runs every callback, and that thread must have a
		// Looper.
		mHandler = new MyHandler();

		callbacks = new ConcurrentHashMap<String, IMsgCallback>();
	}

	/**
	 * Lazy creation without locking; concurrent first calls could each construct an instance.
	 */
	public static One2ManyMsgManager Instance() {

		if (null == mInstance) {
			Log.e("MsgPump", "***********************");
			Log.e("MsgPump", "new a Instance");
			Log.e("MsgPump", "***********************");
			mInstance = new One2ManyMsgManager();
		}
		return mInstance;
	}

	public static void release() {

		if (null != mInstance) {
			mInstance.unInit();
			mInstance = null;
		}
	}

	private void unInit() {

		if (callbacks != null) {
			callbacks.clear();
			callbacks = null;
		}
		mHandler = null;
	}

	public int dispatch(IMsg msg) {
		Message message = mHandler.obtainMessage();
		message.obj = msg;
		mHandler.sendMessage(message);
		return 0;
	}

	public String registerMsgCallback(IMsgCallback callback) {
		String cookie = UUID.randomUUID().toString();
		// UUID clashes are practically impossible, but the loop still redraws until the cookie is
		// unused, so an existing registration is never overwritten.
		while (callbacks.containsKey(cookie)) {
			cookie = UUID.randomUUID().toString();
		}
		callbacks.put(cookie, callback);
		return cookie;

	}

	public void unregisterMsgCallback(String cookie) {
		callbacks.remove(cookie);
	}

	public void handle(IMsg msg) {
		// A local copy keeps the loop working if unInit sets the field to null during delivery;
		// iteration over a ConcurrentHashMap also tolerates callbacks that register or unregister
		// while it runs.
		ConcurrentHashMap<String, IMsgCallback> current = callbacks;
		if (current != null && !current.isEmpty()) {
			Set<Map.Entry<String, IMsgCallback>> set = current.entrySet();
			for (Map.Entry<String, IMsgCallback> entry : set) {
				if (null != entry.getValue()) {
					entry.getValue().onMsg(msg);
				}
			}
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			handle((IMsg) msg.obj);
			super.handleMessage(msg);
			// Clearing obj after delivery releases the reference to the message.
			msg.obj = null;
		}
	}
}
