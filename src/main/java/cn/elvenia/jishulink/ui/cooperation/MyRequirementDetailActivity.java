/*
 * Opens one of the user's requirements in the inherited web view: intentFor puts the id under
 * REQUIREMENT_ID, and loadPage turns it into an address through NetAddrManager.getRequirementUrl
 * before loading it.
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
 *  我的需求详情
 */
public class MyRequirementDetailActivity extends RefreshHeadWebActivity {

	public static final String REQUIREMENT_ID = "REQUIREMENT_ID";

	public static Intent intentFor(Context context, String requirementId) {
		return new Intent(context, MyRequirementDetailActivity.class)
				.putExtra(REQUIREMENT_ID, requirementId);
	}

	@Override
	protected void loadPage() {
		webView.addJavascriptInterface(createInteraction(), "android");
		String url = NetAddrManager.getRequirementUrl(getIntent().getStringExtra(REQUIREMENT_ID));
		// The cookie helper is given the same url and runs before loadUrl, so its work is done
		// ahead of the page request.
		H5WebUtil.setUserIdCookie(url);
		webView.loadUrl(url);
		// Comes after the real load and reports the same url to the analytics helper.
		SensorsDataAutoTrackHelper.loadUrl2(webView,url);
	}

	@Override
	protected void bindHeader(HeadRelative header) {
		super.bindHeader(header);
		header.setCenterTxt("需求详情");
	}

}
