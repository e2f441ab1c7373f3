/*
 * Completes a third-party login by tying the provider account to a phone number. onEnter stores
 * the provider profile passed in a Bundle, and onCreateView builds a form with the nickname, code
 * and password rows hidden. The next button sends whichever request mNOPT selects, starting with a
 * bind-status query. onMsg reads that answer and switches mNOPT to register or bind, revealing the
 * rows each needs. A code button runs a 60-second countdown through a Handler and Runnable set up
 * in the constructor, and a successful bind or register opens ImprovePersonInfoActivity.
 */
package cn.elvenia.jishulink.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class FragmentLoginBindSns extends CubeFragment implements IOne2OneMsgCallback {
	/**
	 * Provider profile copied from the Bundle in onEnter; openid and token are passed on to the
	 * register and bind calls.
	 */
	String mstrNickname;
	String mstrAvatarUrl;
	String mstrSource;
	String mstrOpenid;
	String mstrToken;
	
	EditText metNickname;
	EditText metPhone;
	EditText metVcode;
	EditText metPass;
	TextView mtvRetriveCode;
	TextView mtvConfirm;
	
	View mvHostNickname;
	View mvHostVcode;
	View mvHostPass;
	
	/**
	 * Drives the code button's countdown, with mnRetiveCodeTimeElapsed counting one-second ticks
	 * up to kRetriveCodeTime.
	 */
	Handler	mRetriveCodeHandler;
	int mnRetiveCodeTimeElapsed = 0 ;
	final int kRetriveCodeTime = 60;
	Runnable mRetriveCodeRunnable;
	
	CubeImageView mcubeImageView;
	View contentView;
	ImageLoader mImageLoader;
	
	@Override
	public void onEnter(Object mData){
		super.onEnter(mData);
		Bundle values = (Bundle) mData;
		if (values != null) {
			mstrAvatarUrl = values.getString("user_icon");
			mstrSource = values.getString("source");
			mstrOpenid = values.getString("openid");
			mstrToken = values.getString("token");
			// Falls back to the access_token key when the token key is missing or empty.
			if (TextUtils.isEmpty(mstrToken)) {
				mstrToken = values.getString("access_token");
			}
			mstrNickname = values.getString("nickname");
		}
	}
	
	@Override
	public View createView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSaveInstanceState)   {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_login_2, null);
		mtvRetriveCode = (TextView)contentView.findViewById(R.id.tv_retrivecode);
		mcubeImageView = (CubeImageView)contentView.findViewById(R.id.iv_avatar);
		mImageLoader = ImageLoaderFactory.create(getContext());
		// Loads the avatar only when a url was supplied; otherwise the image view keeps its layout
		// default.
		if(mstrAvatarUrl != null){
			mcubeImageView.loadImage(mImageLoader, mstrAvatarUrl);
		}
		String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode));
		mtvRetriveCode.setText(strRetrivecode);
		mtvRetriveCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before validation so repeated taps cannot send several requests. It is
				// re-enabled right away only for an invalid number; otherwise the countdown
				// re-enables it when it finishes.
				mtvRetriveCode.setEnabled(false);
				String strPhone =  metPhone.getText().toString();
				if(TextUtils.isEmpty(strPhone) 
						|| !Utils.isMobile(strPhone)) {
					ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
					mtvRetriveCode.setEnabled(true);
				}else{
					ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
					// restart the countdown for each new request
					mnRetiveCodeTimeElapsed = 0;
					// The first tick runs one second later, and from then on the Runnable reposts
					// itself each second.
					mRetriveCodeHandler.postDelayed(mRetriveCodeRunnable, 1000);
					// Tagged GET_PHONE_VERIFICATION_CODE; onMsg has no success branch for this
					// tag, so only failures from it are shown.
					CFactory.getInstance().mCacheUser.send_verificationcode(strPhone,
							NOPT.GET_PHONE_VERIFICATION_CODE	,FragmentLoginBindSns.this );
				}
			}
		});
		contentView.findViewById(R.id.rl_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentLoginBindSns.this.getContext().onBackPressed();
			}
		});
		contentView.findViewById(R.id.tv_next).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Maps the source name to an SNSTYPE by comparing it with the localized
				// provider-name strings. A source that matches none of them leaves stype null.
				CacheMiscs.SNSTYPE stype = null;
				if( mstrSource.equals(FragmentLoginBindSns.this.getString(R.string.college_tencent_qq)))
					stype = CacheMiscs.SNSTYPE.QQ;
				else if (mstrSource.equals(FragmentLoginBindSns.this.getString(R.string.college_sina_weibo)))
					stype = CacheMiscs.SNSTYPE.SINA;
				else if (mstrSource.equals(FragmentLoginBindSns.this.getString(R.string.college_tencent_weixin)))
					stype = CacheMiscs.SNSTYPE.WEIXIN;
				
				String strPhone = metPhone.getText().toString();
				String strPass = metPass.getText().toString();
				String strCode = metVcode.getText().toString();
				// The phone is checked in every mode; the password and code checks below depend on
				// the mode.
				if(strPhone == null || !Utils.isMobile(strPhone)){
					ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
					return ;
				}
				
				// mNOPT also serves as the request tag, so onMsg knows which step answered. The
				// register step needs both password and code, the bind step only the password.
				if( mNOPT == NOPT.bind_status)
					CFactory.getInstance().mCacheMiscs.user3rdbindstatus(stype, strPhone, mNOPT, FragmentLoginBindSns.this);
				else if (mNOPT == NOPT.register ) {
					if( strPass == null || strPass.length() <= 0 ){
						ToastInstance.ShowText(R.string.pls_input_password);
						return ;
					}
					if( strCode == null || strCode.length() <= 0 ){
						ToastInstance.ShowText(R.string.pls_input_verifycode);
						return ;
					}
					CFactory.getInstance().mCacheMiscs.user3rdregister(metNickname.getText().toString(), stype, strPhone,  strPass, strCode, mstrToken, mstrOpenid, null, mNOPT, FragmentLoginBindSns.this);
				}else if (mNOPT == NOPT.bind) {
					if( strPass == null || strPass.length() <= 0 ){
						ToastInstance.ShowText(R.string.pls_input_password);
						return ;
					}
					CFactory.getInstance().mCacheMiscs.user3rdbind(stype, strPhone, strPass, mstrToken, mstrOpenid, mNOPT, FragmentLoginBindSns.this );
				}
			}
		});		
		
		// These fields are assigned after the listeners above are set. This works because the
		// listeners read them only when clicked, after this method has returned.
		metNickname = (EditText)contentView.findViewById(R.id.et_nickname);
		metPhone = (EditText)contentView.findViewById(R.id.et_phone);
		metVcode = (EditText)contentView.findViewById(R.id.et_vcode);
		metPass  = (EditText)contentView.findViewById(R.id.et_pass);
		mtvConfirm = (TextView)contentView.findViewById(R.id.tv_next);
		mtvConfirm.setText(R.string.next_step);
		
		mvHostNickname	= (View)contentView.findViewById(R.id.ll_nickname);
		mvHostVcode 	= (View)contentView.findViewById(R.id.ll_vcode);
		mvHostPass		= (View)contentView.findViewById(R.id.ll_pass);
		
		// All three optional rows start hidden to match the starting bind_status mode; onMsg
		// reveals them as the mode changes.
		mvHostNickname.setVisibility(View.GONE);
		mvHostVcode.setVisibility	(View.GONE);
		mvHostPass.setVisibility	(View.GONE);
		
		return contentView;
	}
	
	@Override
	public void onLeave(){
		super.onLeave();
		// Stops a running countdown so the Runnable does not keep updating the button after the
		// fragment is left.
		mRetriveCodeHandler.removeCallbacks(mRetriveCodeRunnable);
	}
	
	@Override
	public void onDestroyView (){
		super.onDestroyView();
	}
	
	/**
	 * Current step of the form. It starts at bind_status and only onMsg moves it, to register or
	 * bind; nothing here moves it back.
	 */
	NOPT mNOPT = NOPT.bind_status;
	private enum NOPT {
		bind_status,
		register,
		GET_PHONE_VERIFICATION_CODE,
		bind
	}
	
	public FragmentLoginBindSns() {
		super();
		// Created with the no-argument constructor, so it posts to the looper of the thread that
		// constructs the fragment.
		mRetriveCodeHandler = new Handler();
		mRetriveCodeRunnable = new Runnable() {
			
			@Override
			public void run() {
				mnRetiveCodeTimeElapsed++;
				// For example, the first tick makes the count 1 and shows 59 seconds left. On the
				// sixtieth tick the count reaches 60, the plain label returns, the button is
				// enabled again and nothing is reposted.
				if( mnRetiveCodeTimeElapsed >= kRetriveCodeTime ) {
					String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode));
					mtvRetriveCode.setText(strRetrivecode);
					mtvRetriveCode.setEnabled(true);
				}else{
					mRetriveCodeHandler.postDelayed(this, 1000);
					String strRetrivecode = String.format(getContext().getResources().getString(R.string.retrive_verifycode));
					String strRetrivecodeSecond = String.format(getContext().getResources().getString(R.string.retrive_verifycode_s), kRetriveCodeTime - mnRetiveCodeTimeElapsed);
					mtvRetriveCode.setText(strRetrivecode + strRetrivecodeSecond);
				}
			}
		};
	}
	
	@Override
	public void onMsg(One2OneMsg msg)   	{
		if(msg == null || msg.getOut() == null)
			return;
		// Non-final message types carry an error string. A final message with a non-zero response
		// code is shown through the numeric overload of ErrorNo2String instead.
		if(msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND){
			String str = (String)msg.getOut();
			ToastInstance.ShowText(CacheError.ErrorNo2String(str));
		}else{
			String str = (String)msg.getOut();
			int rc = CFactory.getResponseRC(str);
			if(rc != 0){
				ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
			}else {
				if(((NetOperator)msg.getIn()).getTag() == NOPT.bind_status ){
					String strRet = CFactory.getResponseRetString(str);
					// UNREGISTERED switches to registration: the nickname, code and password rows
					// appear, and the nickname is prefilled when the provider supplied one.
					if( "UNREGISTERED".equals( strRet )){
						mvHostNickname.setVisibility(View.VISIBLE);
						mvHostVcode.setVisibility(View.VISIBLE);
						mvHostPass.setVisibility(View.VISIBLE);
						mtvConfirm.setText(R.string.complete);
						mNOPT = NOPT.register;
						if( !TextUtils.isEmpty(mstrNickname) ){
							metNickname.setText(mstrNickname);
						}
					}else if ("UNBINDED".equals( strRet )){
						// For UNBINDED only the password row is added, and the next tap sends a
						// bind request.
						ToastInstance.ShowText(R.string.sns_unbind);
						mvHostPass.setVisibility(View.VISIBLE);
						mtvConfirm.setText(R.string.complete);
						mNOPT = NOPT.bind;
					}else if ("BINDED".equals( strRet )){
						// The remaining statuses only show a toast. mNOPT stays bind_status, so
						// the next tap queries the status again.
						ToastInstance.ShowText(R.string.sns_binded);
					}else if ("NONACTIVATED".equals( strRet )){
						ToastInstance.ShowText(R.string.sns_notactivated);
					}else if ("FROZEN".equals( strRet )){
						ToastInstance.ShowText(R.string.sns_frozen);
					}else if ("DELETED".equals( strRet )){
						ToastInstance.ShowText(R.string.sns_deleted);
					}
				}else if (((NetOperator)msg.getIn()).getTag() == NOPT.bind){
					// Both success paths show a fixed success toast and then open
					// ImprovePersonInfoActivity; this fragment is not removed here.
					ToastInstance.ShowText("绑定成功！");
					startImproveMoreInfoActivity();
				}else if (((NetOperator)msg.getIn()).getTag() == NOPT.register){
					ToastInstance.ShowText("注册成功！");
					startImproveMoreInfoActivity();
				}
			}
		}
	}
	
	@Override
	public boolean isQXActive() {
		return bisQXActive;
	}

	private void startImproveMoreInfoActivity(){
		Intent in = new Intent(getActivity(), ImprovePersonInfoActivity.class);
		getActivity().startActivity(in);
	} 
}
