package cn.elvenia.jishulink.utils.http;

import cn.elvenia.jishulink.model.response.ObjResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import vv.cc.tt.net.NetAddrManager;

/**
 * Builds the JslApi instances for the app's server. getApi reads the {rc, ret} envelope through
 * ResponseJsonDeser; getStrApi is the same server for the answers that come without it. An
 * instance is built again when the server address (NetAddrManager.server) changes.
 */
public class RetrofitUtil {
    /**
     * The same server as NetAddrManager.getServerPath().
     */
    public static final String BASE_URL = "http://cloud.portal.example:8002/portal/";

    private static JslApi sApi;
    private static JslApi sStrApi;
    private static String sApiUrl;
    private static String sStrApiUrl;

    public static synchronized JslApi getApi() {
        String url = NetAddrManager.server(BASE_URL);
        if (sApi == null || !url.equals(sApiUrl)) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(ObjResponse.class, new ResponseJsonDeser())
                    .create();
            sApi = create(url, gson);
            sApiUrl = url;
        }
        return sApi;
    }

    public static synchronized JslApi getStrApi() {
        String url = NetAddrManager.server(BASE_URL);
        if (sStrApi == null || !url.equals(sStrApiUrl)) {
            sStrApi = create(url, new Gson());
            sStrApiUrl = url;
        }
        return sStrApi;
    }

    private static JslApi create(String baseUrl, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(JslApi.class);
    }
}
