/*
 * Final click listener whose empty onClick makes every click do nothing.
 */
package cn.elvenia.jishulink.action;

import android.view.View;

public final class ReplyOnClickListener implements View.OnClickListener{
	public ReplyOnClickListener()
	{
	}
	@Override
	public void onClick(View v) {
	}
}
