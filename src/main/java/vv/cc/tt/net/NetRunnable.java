/*
 * Runnable that passes one operator to its manager's `process` when run, and does nothing if
 * either is null.
 */
package vv.cc.tt.net;

public class NetRunnable implements  Runnable{
	
	private NetOperator mSns = null;
	private NetManager mManager = null;
	
	public NetRunnable(NetManager manager, NetOperator sns){

		mManager = manager;
		mSns = sns;
	}
	
	@Override
	public void run() {
		if (mManager != null && mSns != null) {
			mManager.process(mSns);
		}
		
	}

}
