/*
 * Callbacks for a request's response text, a general exception or an IOException.
 */
package cn.elvenia.jishulink.sns.api;

import java.io.IOException;

public interface SnsRequestListener {

	public void onComplete(String response);

	public void onError(Exception e);

	public void onIOException(IOException e);

}
