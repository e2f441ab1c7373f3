package vv.cc.tt.msg;

/**
 * A message from a cache to the callback of the operator that made the request: in is the
 * NetOperator, out the response text (or the failure code as text), handler the pulse that
 * delivers it on the main thread.
 */
public class One2OneMsg implements IMsg {

	public enum TYPE {
		CACHE_UPDATED_REACHEND,
		CACHE_UPDATED_FAILED,
	}

	private TYPE mType;
	private Object mIn;
	private Object mOut;

	/**
	 * The object the message belongs to; One2OneMsgPulse hands it to owner's callback.
	 */
	public Object owner;

	public One2OneMsgPulseHandler.IHandler handler;

	public One2OneMsg(TYPE type, Object in, Object out, One2OneMsgPulseHandler.IHandler handler) {
		mType = type;
		mIn = in;
		mOut = out;
		owner = in;
		this.handler = handler;
	}

	public TYPE getMsgType() {
		return mType;
	}

	public Object getIn() {
		return mIn;
	}

	public Object getOut() {
		return mOut;
	}
}
