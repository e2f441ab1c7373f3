/*
 * Shares one Apache HttpClient and a five-thread pool across the app as a lazily created
 * singleton. Instance() builds the manager, its pool and the client on first use. process hands
 * the shared client to a NetOperator through schedule2, and schedule runs NetRunnable tasks on the
 * pool. Release shuts the pool, marks that manager terminated and shuts the client's connection
 * manager, and a later Instance() builds new ones.
 */
package vv.cc.tt.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import vv.cc.tt.trace.Trace;

public class NetManager {

    /**
     * Upper bound in milliseconds for gettimeCost; longer elapsed times are not trusted.
     */
    private static final long max_timecost = 60 * 1000;

    private static NetManager mInstance;

    private ExecutorService mExecutorService = null;

    private boolean mbTerminated = false;

    /**
     * Static, so it outlives any single manager instance and is shared by all callers of process.
     */
    private static HttpClient mHttpClient;

    protected NetManager() {
        Trace.i("NetOperator constructor!");
    }

    public static NetManager Instance() {
        if (null == mInstance) {
            mInstance = new NetManager();
            mInstance.init();
            mHttpClient = createHttpClient();
        }
        return mInstance;
    }

    public static void Release() {
        if (null != mInstance) {
            mInstance.uninit();
            mInstance = null;
        }
        closeHttpClient(mHttpClient);
    }

    private int init() {
        mExecutorService = Executors.newFixedThreadPool(5);
        return 0;
    }

    private int uninit() {
        if (null != mExecutorService) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        mbTerminated = true;
        // Only asks the JVM to collect garbage; it may ignore the request.
        System.gc();
        return 0;
    }

    private long gettimeCost(long start) {
        long timeCost = System.currentTimeMillis() - start;
        // A negative value, for example after the clock moved back, or one over 60000 ms is
        // replaced by 500; a start 70000 ms ago therefore yields 500.
        if (timeCost < 0 || timeCost > max_timecost) {
            timeCost = 500;
        }
        return timeCost;
    }

    public void process(NetOperator httpOperator) {
        Trace.i("processNormal() <-----");
        // Holders of a manager that was released keep a reference whose flag is set, so their
        // calls return without doing anything.
        if (mbTerminated) {
            Trace.e("receive http respons after manager terminated!");
            return;
        }
        // Rebuilds the client if none exists, so process does not depend on Instance() having
        // created it.
        if (null == mHttpClient) {
            mHttpClient = createHttpClient();
            if (null == mHttpClient) {
                Trace.e("NetOperator [schedule] can not get the mHttpClient");
                return;
            }
        }
        httpOperator.schedule2(mHttpClient);
        Trace.i("processNormal() ----->");
    }

   /**
    * Once uninit has cleared the pool, runnables passed here are dropped without notice.
    */
   public void schedule(NetRunnable run) {
		if (null != mExecutorService) {
		 	mExecutorService.submit(run);
		}

	}

    private static HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        // Read timeout is 20 s, and the connect timeout set below is 10 s.
        HttpConnectionParams.setSoTimeout(params,
                NETConst.HTTP_PARA.CONNECTION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params,
                NETConst.HTTP_PARA.SOCKET_BUFFER_SIZE);
        HttpConnectionParams.setConnectionTimeout(params,
                NETConst.HTTP_PARA.SOCKET_TIMEOUT);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only plain http on port 80 is registered with the connection manager.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), NETConst.HTTP_PARA.SCHEME_PORT));
        // The thread-safe connection manager lets the five pool threads share one client at the
        // same time.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(
                params, schemeRegistry);
        return new DefaultHttpClient(manager, params);
    }

    private static void closeHttpClient(HttpClient client) {
        // Shutting the connection manager closes its pooled connections; a null client is ignored.
        if (null != client && null != client.getConnectionManager()) {
            client.getConnectionManager().shutdown();
        }
    }
}
