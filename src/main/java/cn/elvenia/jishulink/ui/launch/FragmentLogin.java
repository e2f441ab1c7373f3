/*
 * Shows the sign-in and sign-up entry screen and gates it on an app version check. onStart asks
 * the cache layer for the newest release record and for the record of the installed version name,
 * tagging each request with an NOPT value. Both answers arrive through onMsg, and once both are
 * stored versionTest either lets a saved login go ahead or shows an upgrade dialog. The dialog
 * sets isVersionDeprecated, after which the two buttons rerun the version check instead of opening
 * their screens.
 */
package cn.elvenia.jishulink.ui.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.datastruct.other.DataAppVersion;
import cn.elvenia.jishulink.view.BottomDialog;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.Config;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class FragmentLogin extends CubeFragment implements IOne2OneMsgCallback{
	TextView mtvSignin;
	TextView mtvSignUp;
	TextView mtvSee;
	View contentView;
	
	
	private String currentVersionName;
	/**
	 * Record for the installed version, filled from the CURRENT_VERSION response; its status
	 * decides whether login may continue.
	 */
	private DataAppVersion mversion;
	/**
	 * Record for the newest release, filled from the LATEST_VERSION response; its url and
	 * description feed the upgrade dialog.
	 */
	private DataAppVersion version;
	/**
	 * Set only by handleVersionControl1 and cleared nowhere here, so once the dialog has appeared
	 * both buttons stay rerouted.
	 */
	private boolean isVersionDeprecated = false;

	
	/**
	 * Tags attached to the two requests so onMsg can tell which response it is handling.
	 */
	private enum NOPT {
		LATEST_VERSION,
		CURRENT_VERSION
	}
	
	@Override
	public void onStart() {
		super.onStart();
		currentVersionName = ThisApplication.getAppVersionName();
		CFactory.getInstance().mCacheMiscs.getLatestVersion(NOPT.LATEST_VERSION,this);
		CFactory.getInstance().mCacheMiscs.getCurrentVersion(currentVersionName, NOPT.CURRENT_VERSION, this);
	}
	
	@Override
	public View createView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSaveInstanceState) {
		// Returns null; the real view is built in onCreateView below.
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_login, null);
		mtvSignin	= (TextView)contentView.findViewById(R.id.tv_signin);
		mtvSignUp	= (TextView)contentView.findViewById(R.id.tv_signup);
		mtvSignin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the version is not flagged this opens the SNS login screen; otherwise it
				// reruns the check, which shows the dialog again when mversion has a non-zero
				// status, or falls back to continueLogin.
				if (!isVersionDeprecated) {
					getContext().pushFragmentToBackStack(FragmentLoginSNS.class, false);
				}else {
					handleVersionControl(FragmentLogin.this.mversion);
				}
			}
		});
		mtvSignUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isVersionDeprecated) {
					startActivity(new Intent(getActivity(), RegisterActivity.class));
				}else {
					handleVersionControl(mversion);
				}
			}
		});
		return contentView;
	}

	/**
	 * Moves ahead only when Config holds both a non-empty saved name and a non-empty saved
	 * password; otherwise nothing happens and the user stays on this screen.
	 */
	private void continueLogin(){
			Config bc = Config.getInstance();
			if( bc != null && bc.readName() != null && bc.readName().length() > 0 && 
				bc.readPasswd() != null && bc.readPasswd().length() > 0	){
				getContext().pushFragmentToBackStack(FragmentLoginSNS.class, true);
		}
	}
	
	/**
	 * A null record or status 0 counts as allowed and goes on to the saved login. Any other status
	 * shows the dialog built from the latest-version field, not from the argument.
	 */
	private void handleVersionControl(DataAppVersion mversion){
		if ( mversion == null ) {
			continueLogin();
		}else {
			if(mversion.status == 0 ){
				continueLogin();
			}else {
				handleVersionControl1(version);
			}
		}
	}
	
	private void handleVersionControl1(DataAppVersion version){
		isVersionDeprecated = true;
		final BottomDialog dialog = new BottomDialog( getContext());
		dialog.setLayout(R.layout.dialog_alert_app_version_warning);
		dialog.setGravity(Gravity.CENTER);
		dialog.show();
		// With no description the content view is hidden rather than left blank.
		if ( TextUtils.isEmpty(version.description)) {
			dialog.findViewById(R.id.content).setVisibility(View.GONE);
		}else {
			TextView tvContent =(TextView) dialog.findViewById(R.id.content);
			tvContent.setText(version.description);
		}
		dialog.findViewById(R.id.forward_to_download)
			.setOnClickListener(alertConfirmOnClick);
		dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private OnClickListener alertConfirmOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the latest release url in whatever app handles ACTION_VIEW, falling back to
			// Uri.EMPTY when there is no latest record.
			Intent in = new Intent(Intent.ACTION_VIEW);
				if (version != null) {
					in.setData(Uri.parse(version.url));
				} else {
					in.setData(Uri.EMPTY);
				}
				startActivity(in);
		}
	};
	
	
	@Override
	public void onMsg(One2OneMsg msg) {
		// Messages without an output payload are ignored. Any type other than
		// CACHE_UPDATED_REACHEND carries an error string, which is shown as a toast.
		if(msg == null || msg.getOut() == null)
			return;
		if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
			String str = (String)msg.getOut();
			ToastInstance.ShowText(CacheError.ErrorNo2String(str));
		}else{
			String str = (String)msg.getOut();
			int rc = CFactory.getResponseRC(str);
			// A non-zero response code from either request does not block the user; it goes
			// straight to continueLogin.
			if(rc != 0){
				continueLogin();
			}else{
				// Only the first LATEST_VERSION answer is stored. A later one fails the null
				// check, does not match CURRENT_VERSION and is dropped. Each stored answer calls
				// versionTest, which waits for the other one.
				if (version == null 
						&& ((NetOperator)msg.getIn()).getTag() == NOPT.LATEST_VERSION) {
					version = DataAppVersion.From(CFactory.getResponseRetString(str));
					versionTest();
				}else if (((NetOperator)msg.getIn()).getTag() == NOPT.CURRENT_VERSION) {
					mversion = DataAppVersion.From(CFactory.getResponseRetString(str));
					versionTest();
				}
			}
		}
	}
	
	/**
	 * Acts only once both records are present. Equal versionIds mean the app is current, so the
	 * installed record's status decides; different ids go straight to the upgrade dialog.
	 */
	private void versionTest(){
		if (version != null && mversion != null ) {
			if ( version.versionId.equals(mversion.versionId)) {
				handleVersionControl(mversion);
			}else {
				handleVersionControl1(version);
			}
		}
	}
	
	@Override
	public boolean isQXActive() {
		return bisQXActive;
	}
}
