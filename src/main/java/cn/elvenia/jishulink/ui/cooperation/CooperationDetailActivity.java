/*
 * Shows a cooperation project's detail page in the inherited web view, loading an address built
 * from the id that intentFor stores under COOPERATION_ID, and sets the header title.
 */
package cn.elvenia.jishulink.ui.cooperation;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class CooperationDetailActivity extends RefreshHeadWebActivity {

	public static final String COOPERATION_ID = "COOPERATION_ID";


	public static Intent intentFor(Context context, String cooperationId) {
		return new Intent(context, CooperationDetailActivity.class)
				.putExtra(COOPERATION_ID, cooperationId);
	}

	@Override
	protected void loadPage() {
		// Added before loadUrl so script on the page loaded next can call this object as the
		// global android.
		webView.addJavascriptInterface(createInteraction(), "android");
		// getStringExtra yields null when the intent carried no id, for example one not built
		// through intentFor.
		String url = NetAddrManager.getCooperationDetailUrl(getIntent().getStringExtra(COOPERATION_ID));
		H5WebUtil.setUserIdCookie(url);
		webView.loadUrl(url);
		SensorsDataAutoTrackHelper.loadUrl2(webView,url);
	}

	@Override
	protected void bindHeader(HeadRelative header) {
		super.bindHeader(header);
		header.setCenterTxt("项目详情");
	}
}
