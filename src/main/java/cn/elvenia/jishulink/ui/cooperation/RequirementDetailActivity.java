/*
 * Shows a requirement's reward page in the inherited web view and reloads it when the user comes
 * back after going to open a cooperation. needRefresh links two callbacks: onGoOpenCooperation
 * sets it, and onRestart reloads once and clears it.
 */
package cn.elvenia.jishulink.ui.cooperation;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

/**
 *  需求详情，重新回到页面时按需刷新
 */
public class RequirementDetailActivity extends RefreshHeadWebActivity {

	public static final String REQUIREMENT_ID = "REQUIREMENT_ID";
	private boolean needRefresh = false;

	public static Intent intentFor(Context context, String requirementId) {
		return new Intent(context, RequirementDetailActivity.class)
				.putExtra(REQUIREMENT_ID, requirementId);
	}

	@Override
	protected void loadPage() {
		webView.addJavascriptInterface(createInteraction(), "android");
		// Builds the reward address, although the extra key is the same REQUIREMENT_ID used by the
		// plain requirement screen.
		String url = NetAddrManager.getRequirementRewardUrl(getIntent().getStringExtra(REQUIREMENT_ID));
		H5WebUtil.setUserIdCookie(url);
		webView.loadUrl(url);
		SensorsDataAutoTrackHelper.loadUrl2(webView,url);
	}

	@Override
	protected void bindHeader(HeadRelative header) {
		super.bindHeader(header);
		header.setCenterTxt("需求详情");
	}

	@Override
	protected void onGoOpenCooperation() {
		needRefresh = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Example: the hook fires, the user leaves and returns, the page reloads and the flag goes
		// back to false, so a later return keeps the page as it is.
		if(needRefresh){
			webView.reload();
			needRefresh = false;
		}
	}
}
