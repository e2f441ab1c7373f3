/*
 * Shows the member-invite web page. loadPage adds a JavaScript interface named "android" and loads
 * the VIP activity URL with the user's autoId. When the base class's onMemberInvite hook fires, a
 * bottom share dialog opens whose items all report to shareAction, which dismisses the dialog and
 * passes the chosen item code to OpenShare.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.RefreshHeadWebActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.BottomShareLiveDialog;
import cn.elvenia.jishulink.ui.dialog.holder.BottomShareItem;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

/**
 * 邀请注册会员页
 */
public class VipInviteRegisterActivity extends RefreshHeadWebActivity {
	private BottomShareLiveDialog mShareDialog;
	/**
	 * The dialog is dismissed first, and a null code stops after the dismissal without sharing.
	 */
	private Action1<Integer> shareAction = new Action1<Integer>() {
		@Override
		public void call(Integer integer) {
			if(mShareDialog != null) {
				mShareDialog.dismiss();
			}
			if(integer == null) return;
			OpenShare.shareVipInvite(integer, VipInviteRegisterActivity.this);
		}
	};

	public static Intent intentFor(Context context) {
		return new Intent(context, VipInviteRegisterActivity.class);
	}

	@Override
	protected void loadPage() {
		webView.addJavascriptInterface(createInteraction(), "android");
		// The autoId is added as a query parameter, and the cookie is set for this URL before
		// loadUrl so that the first request carries it.
		String url =  NetAddrManager.getVipActivityUrl()+"?autoId="+JslApplicationLike.me().getUser().autoId;
		H5WebUtil.setUserIdCookie(url);
		webView.loadUrl(url);
		SensorsDataAutoTrackHelper.loadUrl2(webView,url);
	}

	@Override
	protected void bindHeader(HeadRelative headRelative) {
		super.bindHeader(headRelative);
		headRelative.setCenterTxt("邀请会员");
	}

	@Override
	protected void onMemberInvite() {
		// All dialog work is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built on first use and reused afterwards, so the five items are added only once.
				if(mShareDialog == null) {
					mShareDialog = new BottomShareLiveDialog(VipInviteRegisterActivity.this);
					mShareDialog.addItemHolder(new BottomShareItem(4, shareAction));
					mShareDialog.addItemHolder(new BottomShareItem(3, shareAction));
					mShareDialog.addItemHolder(new BottomShareItem(1, shareAction));
					mShareDialog.addItemHolder(new BottomShareItem(2, shareAction));
					mShareDialog.addItemHolder(new BottomShareItem(5, shareAction));
				}
				mShareDialog.show();
			}
		});
	}
}
