/*
 * Holds the HTTP tuning values that NetManager uses to build its client, a host-type enum, and
 * empty marker interfaces for request methods.
 */
package vv.cc.tt.net;

public class NETConst {

	public static class HTTP_PARA {
		/**
		 * Sizes are in bytes and timeouts in milliseconds.
		 */
		public final static int SOCKET_BUFFER_SIZE = 16 * 1024;

		public final static int SCHEME_PORT = 80;

		/**
		 * NetManager passes SOCKET_TIMEOUT as the connect timeout and CONNECTION_TIMEOUT as the
		 * socket read timeout.
		 */
		public final static int SOCKET_TIMEOUT = 10 * 1000;

		public final static int CONNECTION_TIMEOUT = 20 * 1000;

	}

	static class HTTP_ERROR {
	}
	
    public enum HOSTTYPE{
    	INNER_IP,
    	EXTERN_IP,
    	RC,
    }
    
	public static interface INet_Get {
		
	}

	public static interface INet_Post {

	}

	public static interface INet_Put {

	}

	public static interface INet_Put_Body {

	}


	public static interface INet_Delete {

	}



}
