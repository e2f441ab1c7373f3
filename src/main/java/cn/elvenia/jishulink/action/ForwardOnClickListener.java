/*
 * Click listener whose constructor and onClick both have empty bodies, so clicks do nothing.
 */
package cn.elvenia.jishulink.action;

import android.view.View;

public class ForwardOnClickListener implements View.OnClickListener{
	public ForwardOnClickListener(){
	}

	@Override
	public void onClick(View v) {
	}
}
