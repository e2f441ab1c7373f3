package vv.cc.tt.msg;

/**
 * A message that One2ManyMsgManager hands to every registered IMsgCallback.
 */
public interface IMsg {
}
