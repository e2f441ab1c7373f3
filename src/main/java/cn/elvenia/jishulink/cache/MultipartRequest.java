/*
 * Sends one multipart HTTP POST on a background AsyncTask, started as soon as the constructor
 * returns, and hands the reply body to a listener on the main thread. Text parts come from the
 * name/value pairs and from the post bodies, which are serialized with Value2JasonString. File
 * parts come from the image paths, sent as "img", and the attachment paths, sent as "attachment".
 * Only a 200 reply sets the result, so on any other status or on failure the listener receives
 * null. detachListener lets a caller stop the callback before the task finishes.
 */
package cn.elvenia.jishulink.cache;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import vv.cc.tt.trace.Trace;

/**
 * 单独发送带有多媒体的请求
 */
public class MultipartRequest {
    /**
     * 网络请求返回监听函数
     */
    public interface MultipartRequestListener{
        void onResponse(String response_result);
    }
    java.util.List<MultipartPostBody> postBodies;
    Context context;
    MultipartRequestListener listener;
    String url;
    List<BasicNameValuePair> params;
    List<String> imagePaths;
    List<String> attachmentPaths;

    /**
     * Clears the listener only when the argument equals the current one, so passing a different or
     * null listener leaves the callback in place.
     */
    public void detachListener(MultipartRequestListener listener) {
        synchronized (this){
            if(this.listener != null && this.listener.equals(listener)){
                this.listener = null;
            }
        }
    }

    MultipartRequest(Context context, MultipartRequestListener listener, String url, java.util.List<MultipartPostBody> postBodies, List<BasicNameValuePair> params,
                     List<String> imagePaths, List<String> attachmentPaths){
        this.context= context;
        this.listener = listener;
        this.postBodies = postBodies;
        this.params = params;
        this.url = url;
        this.imagePaths = imagePaths;
        this.attachmentPaths = attachmentPaths;
        // Every field must be assigned before execute, because doInBackground reads url, params,
        // postBodies and the path lists from the outer instance.
        new AddnewWorkThread().execute();
    }
    class AddnewWorkThread extends AsyncTask<Void, Void, Void>{
        /**
         * Written on the worker thread and read in onPostExecute; AsyncTask runs these steps in
         * order, so no extra handoff is needed.
         */
        String response = null;
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                {
                    HttpParams httpParameters = new BasicHttpParams();
                    // Read timeout is 10000 * 10 = 100000 ms (100 s), the buffer is 8 * 1024 * 2 =
                    // 16384 bytes, and the connect timeout is 10000 * 5 = 50000 ms (50 s).
                    HttpConnectionParams.setSoTimeout(httpParameters, 10000 * 10);
                    HttpConnectionParams.setSocketBufferSize(httpParameters,
                            8 * 1024 * 2);
                    HttpConnectionParams.setConnectionTimeout(httpParameters,
                            10000 * 5);
                    httpParameters.setParameter("Connection", "close");// 关闭长连接

                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    // Only the plain http scheme is registered, on default port 80.
                    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
                            httpParameters, schemeRegistry);
                    // A fresh connection manager is built for each request and shut down in the
                    // finally block below, so no connections outlive this task.
                    HttpClient client = new DefaultHttpClient(cm, httpParameters);

                    String url = MultipartRequest.this.url;

                    HttpPost httpPost = new HttpPost(url);

                    MultipartEntity entity = new MultipartEntity();
                    if(MultipartRequest.this.params!=null){
                        for(int i = 0; i<MultipartRequest.this.params.size();++i){
                            String key = MultipartRequest.this.params.get(i).getName();
                            String value = MultipartRequest.this.params.get(i).getValue();
                            // Each pair becomes its own UTF-8 text part under its name, so a
                            // repeated name produces repeated parts.
                            entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                        }
                    }
                    if(MultipartRequest.this.postBodies!=null) {
                        for (int i = 0; i < MultipartRequest.this.postBodies.size(); ++i) {
                            String key = MultipartRequest.this.postBodies.get(i).getKey();
                            String value = MultipartRequest.this.postBodies.get(i).Value2JasonString();
                            entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                        }
                    }

                    if ((imagePaths != null) && (imagePaths.size() > 0)) {
                        for (String strPath : imagePaths) {
                            // MIME type defaults to JPEG. For example "a.gif" gives image/gif,
                            // while "a.PNG" stays image/jpeg because endsWith is case-sensitive.
                            String mimeType = "image/jpeg";
                            if(strPath.endsWith(".png"))
                                mimeType = "image/png";
                            else if(strPath.endsWith(".gif"))
                                mimeType = "image/gif";
                            File file = new File(strPath);
                            // Missing paths and directories are skipped without notice, and the
                            // request is still sent with the remaining parts.
                            if(file.exists()==true && file.isFile()==true) {
                                ContentBody body = new FileBody(file, mimeType);
                                // Every image shares the part name "img", so the receiver gets
                                // them as repeated fields.
                                entity.addPart("img", body);
                            }
                        }
                    }
                    if (( attachmentPaths!= null) && (attachmentPaths.size() > 0)) {
                        for (String strPath : attachmentPaths) {
                            File file = new File(strPath);
                            if(file.exists()==true && file.isFile()==true) {
                                // Every attachment is labeled application/pdf, whatever its
                                // extension.
                                ContentBody body = new FileBody(file, "application/pdf");
                                entity.addPart("attachment", body);
                            }
                        }
                    }

                    if (entity != null) {
                        httpPost.setEntity(entity);
                        httpPost.setEntity(entity);
                    }
                    try {
                        HttpResponse response = client.execute(httpPost);
                        final int status_code = response.getStatusLine().getStatusCode();
                        // Only 200 stores the body. A 504 is logged, and any other status leaves
                        // response null.
                        if (HttpStatus.SC_OK == status_code)
                        {
                            HttpEntity interm = response.getEntity();
                            try {
                                // Reads the whole reply body into one String, which is what the
                                // listener later receives.
                                String httpResponse = EntityUtils.toString(interm);
                                this.response = httpResponse;
                                Trace.d("handleResponse");
                            } catch (java.lang.IllegalStateException e) {
                            }
                        } else if (HttpStatus.SC_GATEWAY_TIMEOUT == status_code) {
                            Trace.e(" [schedule] gateway  time out!");
                        }
                    } catch (java.io.IOException e) {
                    } finally {
                        // Runs whether execute returned or threw, releasing the manager created
                        // for this request.
                        if (client.getConnectionManager() != null)
                            client.getConnectionManager().shutdown();
                    }

                }
            }catch(Exception e){
            }
            return null;
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			response=null;
		}

		@Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            synchronized (this){
                if(listener!=null)
                    listener.onResponse(response);
            }
        }

    }

}
