/*
 * Wraps network operators for GET, PUT, PUT-with-body, POST and DELETE. Each constructor sets the
 * cache handle, turns path segments and parameters into the action string and pushed values, and
 * stores the callback and tag. schedule() wraps the operator in a NetRunnable and hands it to the
 * NetManager singleton. When the request completes, onSuccess and onError forward the result to
 * the cache handle that setICacheHandle stored on the base class.
 */
package cn.elvenia.jishulink.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.net.NETConst;
import vv.cc.tt.net.NetManager;
import vv.cc.tt.net.NetOperator;
import vv.cc.tt.net.NetRunnable;
import vv.cc.tt.trace.Trace;

/**
 * Network operation impls
 */
public class Nop_Impls {


	/**
	 * Prepares the operator, then schedules it on the shared NetManager instance; the runnable
	 * holds both the manager and the operator.
	 */
	protected static void scheduleOperator(NetOperator op){
		prepareOperator(op);
		NetManager.Instance().schedule(new NetRunnable(NetManager.Instance(),op));
	}
	// Currently does nothing before an operator is scheduled
	static void prepareOperator(NetOperator op){
	}

	public static abstract class Nop_Impl extends NetOperator{
		public ICacheHandle mICacheHandle;
		public IOne2OneMsgCallback mIOne2OneMsgCallback;

		/**
		 * Joins each segment with a leading slash, so ["user", "42"] gives "/user/42". A null path
		 * logs and leaves the action as "", and null params push nothing. Parameters are pushed in
		 * the map's keySet iteration order.
		 */
		public void setPathandParams(List<String> path, Map<String, String> params)
		{
			String url = "";
			if(path==null)
			{
				Trace.d("fetal, path is null");
			}
			else
			{
				for(String tmp : path)
				{
					url = url+"/"+tmp;
				}
			}
			if(params!=null)
			{
				Set<String> keys = params.keySet();
				for(String k:keys)
				{
					pushValue(k,params.get(k));
				}
			}
			mActionString = url;
		}
		public void setICacheHandle(ICacheHandle handle)
		{
			mICacheHandle = handle;
		}
        @Override
        protected void onSuccess(long rountTripTime, String message, NetOperator operator) {
			Trace.d("handleResponse");
            // Requires setICacheHandle to have run first; every constructor here calls it before
            // anything else.
            mICacheHandle.handleResponse(rountTripTime,message,operator);
        }

        @Override
        protected void onError(long rountTripTime,int stateCode, NetOperator operator) {
			Trace.d("roundTripReport");
            mICacheHandle.roundTripReport(rountTripTime,stateCode,operator);
        }

		public void schedule()
		{
			scheduleOperator(this);
		}
	}
	/**
	 * The five operator classes share one constructor pattern and differ only in the NETConst
	 * interface each implements.
	 */
	public static class NopGet_OperatorImpl extends Nop_Impl implements NETConst.INet_Get{
		public ICacheHandle mICacheHandle;

		public NopGet_OperatorImpl(ICacheHandle handle, List<String> path, Map<String, String> params,
								   Object tag, IOne2OneMsgCallback callback)
		{
			setICacheHandle(handle);
			setPathandParams(path, params);
			mIOne2OneMsgCallback = callback;
            setTag(tag);
		}
	}
	public static class NopPut_OperatorImpl extends Nop_Impl implements NETConst.INet_Put{
		public ICacheHandle mICacheHandle;

		public NopPut_OperatorImpl(ICacheHandle handle, List<String> path, Map<String, String> params,
								   Object tag, IOne2OneMsgCallback callback)
		{
			setICacheHandle(handle);
			setPathandParams(path,params);
			mIOne2OneMsgCallback=callback;
            setTag(tag);
		}
	}

	public static class NopPutBody_OperatorImpl extends Nop_Impl implements NETConst.INet_Put_Body{
		public ICacheHandle mICacheHandle;

		public NopPutBody_OperatorImpl(ICacheHandle handle, List<String> path, Map<String, String> params,
								   Object tag, IOne2OneMsgCallback callback)
		{
			setICacheHandle(handle);
			setPathandParams(path,params);
			mIOne2OneMsgCallback=callback;
            setTag(tag);
		}
	}
	public static class NopPost_OperatorImpl extends Nop_Impl implements NETConst.INet_Post{
		public ICacheHandle mICacheHandle;

		public NopPost_OperatorImpl(ICacheHandle handle, List<String> path, Map<String, String> params,
									Object tag, IOne2OneMsgCallback callback)
		{
			setICacheHandle(handle);
			setPathandParams(path,params);
			mIOne2OneMsgCallback=callback;
            setTag(tag);
		}
	}
	public static class NopDelete_OperatorImpl extends Nop_Impl implements NETConst.INet_Delete{
		public ICacheHandle mICacheHandle;

		public NopDelete_OperatorImpl(ICacheHandle handle, List<String> path, Map<String, String> params,
									Object tag, IOne2OneMsgCallback callback)
		{
			setICacheHandle(handle);
			setPathandParams(path,params);
			mIOne2OneMsgCallback=callback;
            setTag(tag);
        }
	}

}
