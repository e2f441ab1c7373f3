/*
 * Callbacks reporting a request's response text, error message or IOException, each tagged with
 * the platform name.
 */
package cn.elvenia.jishulink.sns;

import java.io.IOException;

public interface ShareRequestListener {

    public abstract void onRequestComplete(String platform, String response);

    public abstract void onRequestError(String platform, String errorMsg);

    public abstract void onIOException(String platform, IOException e);

}
