/*
 * Single-method callback through which the payment entry activity forwards a result Message.
 */
package cn.elvenia.jishulink.wxapi;

import android.os.Bundle;
import android.os.Message;

public interface WXIBridge {
	public void tp(Message msg, Bundle bundle);
}
