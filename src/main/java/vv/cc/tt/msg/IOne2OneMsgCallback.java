/*
 * Receives one-to-one messages; One2OneMsgPulse calls onMsg only while isQXActive returns true.
 */
package vv.cc.tt.msg;

public interface IOne2OneMsgCallback {

	public void onMsg(One2OneMsg msg);

	public boolean isQXActive();
}
