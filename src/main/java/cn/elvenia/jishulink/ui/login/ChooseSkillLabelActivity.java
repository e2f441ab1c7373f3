/*
 * Shows a web page for picking skill labels, under a header whose right button skips ahead to
 * ChooseIdentityActivity. loadPage exposes a JavaScript bridge named "android" and sets a user-id
 * cookie for the page URL. It then loads the page and reports the load to Sensors Data.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.net.NetAddrManager;

@Deprecated
public class ChooseSkillLabelActivity extends RefreshHeadWebActivity {

	public static Intent intentFor(Context context) {
		return new Intent(context, ChooseSkillLabelActivity.class);
	}

	@Override
	protected void loadPage() {
		// The bridge is registered before loadUrl so the page's scripts can find "android" as soon
		// as they run.
		webView.addJavascriptInterface(createInteraction(), "android");

		String url = NetAddrManager.getChooseSkillLabel();
		// The cookie is set before loading so the first page request already carries the user id.
		H5WebUtil.setUserIdCookie(url);
		webView.loadUrl(url);
		SensorsDataAutoTrackHelper.loadUrl2(webView, url);
	}

	@Override
	protected void bindHeader(HeadRelative hr) {
		hr.setCenterTxt(getString(R.string.expert_file));
		hr.setRightTxt(getString(R.string.jump_over));
		hr.setLeftImg(-1);
		hr.setRightListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				handleNextStep();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void handleNextStep() {
		// This activity is not finished here, so Back from the next screen returns to this page.
		startActivity(ChooseIdentityActivity.intentFor(this));
	}
}
