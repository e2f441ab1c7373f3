package vv.cc.tt.msg;

/**
 * Receiver registered with One2ManyMsgManager.
 */
public interface IMsgCallback {

	public void onMsg(IMsg msg);
}
