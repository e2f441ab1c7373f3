/*
 * Links a third-party social account (source, openid and token arrive in onEnter) to a phone
 * number, by either registering a new account or binding an existing one. The first Next tap asks
 * the server for the phone's bind status, and onMsg then switches bindMode to register (showing
 * nickname, code, password, agreement and invite fields) or bind (showing only password) so the
 * next tap sends the matching request. Verification codes go through an image-check popup that
 * calls back into setHttp, and a successful reply starts countdownTask on the shared Handler.
 * Every network reply returns through onMsg, which routes on the NOPT tag carried by the request's
 * NetOperator.
 */
package cn.elvenia.jishulink.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;
import cn.elvenia.jishulink.view.IDialogCallback;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class FragmentLoginBindSns extends CubeFragment implements ImgCheckPopWindow.PopSetData, IDialogCallback, IOne2OneMsgCallback {
	
	
	@Override
	public String getPhone() {
		return phone;
	}

	/**
	 * Called by the image-check popup with the code the user typed from the image; the call flag,
	 * set by whichever button opened the popup, picks a voice or text request. Only the text
	 * request carries the GET_PHONE_VERIFICATION_CODE tag that onMsg uses to start the countdown,
	 * and the voice branch updates its hint views at once instead of waiting for the reply.
	 */
	@Override
	public void setHttp(String j, String code) {
		if(call){
			CFactory.getInstance().mCacheUser.register(phone, "Voice", null, FragmentLoginBindSns.this, code);
			voiceHintView.setText(R.string.pls_check_voice_foe_verifycode);
			voiceCodeView.setVisibility(View.GONE);
		}else{
			CFactory.getInstance().mCacheUser.register(phone, "Text", NOPT.GET_PHONE_VERIFICATION_CODE, FragmentLoginBindSns.this, code);
		}
		
	}

	/**
	 * True when the voice button opened the popup, false when the retrieve button did; read only
	 * by setHttp.
	 */
	private boolean call; 
	private ImgCheckPopWindow popWindow;
	String phone;
	String verifyCode;
	String nickname;
	EditText nicknameEdit;
	EditText phoneEdit;
	EditText verifyCodeEdit;
	EditText passwordEdit;
	CheckBox protocolCheckBox;
	EditText inviteCodeEdit;
	TextView nextButton;

	View nicknameLayout;
	View verifyCodeLayout;
	View passwordLayout;
	View checkLayout;
	View inviteCodeLayout;

	/**
	 * Counts one-second ticks of countdownTask; reset to 0 before each countdown, which ends when
	 * it reaches countdownSeconds.
	 */
	int secondsElapsed = 0;
	final int countdownSeconds = 60;
	CubeImageView avatarView;
	ImageLoader imageLoader;
	TextView retrieveCodeView;
	TextView voiceHintView;
	TextView voiceCodeView;
	View rootView;
	String userIcon = null;
	String source;
	private CacheMiscs.SNSTYPE type;
	private boolean checked;
	String openId;
	String accessToken;
	
	/**
	 * Tags attached to requests and compared in onMsg to tell replies apart; bind_status, register
	 * and bind also serve as the states of bindMode.
	 */
	private enum NOPT {
		bind_status,
		register,
		GET_PHONE_VERIFICATION_CODE,
		bind
	}

	/**
	 * Starts at bind_status so the first Next tap only queries status; onMsg moves it to register
	 * or bind depending on the reply.
	 */
	NOPT bindMode = NOPT.bind_status;
	
	/**
	 * Reads the launch Bundle; "token" is preferred and "access_token" is used only when it is
	 * empty. A null bundle leaves every field null.
	 */
	@Override
	public void onEnter(Object param) {
		super.onEnter(param);
		Bundle bundle = (Bundle) param;
		if (null != bundle) {
			userIcon = bundle.getString("user_icon");
			source = bundle.getString("source");
			openId = bundle.getString("openid");
			accessToken = bundle.getString("token");
			if (TextUtils.isEmpty(accessToken)) {
				accessToken = bundle.getString("access_token");
			}
			nickname = bundle.getString("nickname");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_login_2, null);
		retrieveCodeView = (TextView) rootView.findViewById(R.id.tv_retrivecode);
		avatarView = (CubeImageView) rootView.findViewById(R.id.iv_avatar);
		imageLoader = ImageLoaderFactory.create(getContext());
		final DefaultImageLoadHandler handler = new DefaultImageLoadHandler(getActivity());
		// The avatar is drawn rounded and falls back to the default person photo when loading
		// fails; it is not loaded at all when no icon came in onEnter.
		handler.setImageRounded(true, 1065681203);
		handler.setErrorResources(R.drawable.default_person_photo);
		imageLoader.setImageLoadHandler(handler);
		if (null != userIcon) {
			avatarView.loadImage(imageLoader, userIcon);
		}
		voiceHintView = (TextView) rootView.findViewById(R.id.security_code_phone);
		voiceCodeView = (TextView) rootView.findViewById(R.id.security_code_forphone);
		
		// The popup shows an image check and reports the entered code back through PopSetData,
		// reading the phone from getPhone.
		popWindow = new ImgCheckPopWindow(getContext());
		popWindow.setpopSetData(this);
		popWindow.setFocusable(true);		
		
		final RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.main);
		String string = getContext().getResources().getString(R.string.retrive_verifycode);
		retrieveCodeView.setText(string);
		// Validates the phone before opening the popup, so setHttp always has a mobile number on
		// this path; setImg refreshes the check image each time.
		retrieveCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				phone = phoneEdit.getText().toString();
				if (TextUtils.isEmpty(phone) || !Utils.isMobile(phone)) {
					ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
				} else {
					call = false;
					popWindow.setImg();
					popWindow.setFocusable(true);
					popWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
				}
			}
		});
		
		// Unlike the retrieve button, this opens the popup without re-reading or validating the
		// phone field, so it uses whatever phone was stored last.
		voiceCodeView.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				call = true;
				popWindow.setImg();
				popWindow.setFocusable(true);
				popWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
			}
		});
		rootView.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getContext().onBackPressed();
			}
		});
		// Maps the displayed source name to an SNSTYPE; only QQ sets sfrom to "App", and an
		// unmatched source leaves type null. The phone is validated for every mode, then the
		// action depends on bindMode.
		rootView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type = null;
				String sfrom = null;
				if (source.equals(getString(R.string.college_tencent_qq))) {
					type = CacheMiscs.SNSTYPE.QQ;
					sfrom = "App";
				} else if (source.equals(getString(R.string.college_sina_weibo))) {
					type = CacheMiscs.SNSTYPE.SINA;
				} else if (source.equals(getString(R.string.college_tencent_weixin))) {
					type = CacheMiscs.SNSTYPE.WEIXIN;
				}
				phone = phoneEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				verifyCode = verifyCodeEdit.getText().toString();

				if (null == phone || !Utils.isMobile(phone)) {
					ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
					return;
				}

				if (bindMode == NOPT.bind_status) {
					CFactory.getInstance().mCacheMiscs.user3rdbindstatus(type, phone, bindMode,
							FragmentLoginBindSns.this);
				} else if (bindMode == NOPT.register) {
					// Register checks run in order: agreement box, password, verification code,
					// nickname, invite code; the first failure shows a toast and stops.
					if (!protocolCheckBox.isChecked()) {
						ToastInstance.ShowText("请先同意隐私协议");
						return;
					}
					if (null == password || password.length() <= 0) {
						ToastInstance.ShowText(R.string.pls_input_password);
						return;
					}
					if (null == verifyCode || verifyCode.length() <= 0) {
						ToastInstance.ShowText(R.string.pls_input_verifycode);
						return;
					}
					String mRealName = nicknameEdit.getText().toString();
					// Nickname may contain only digits, ASCII letters and CJK ideographs; the
					// pattern also matches an empty string, which isEmpty rejects separately. For
					// example "张三abc" passes while "a b" fails on the space.
					Pattern mPattern = Pattern.compile("[0-9a-zA-Z\\u4e00-\\u9fa5]*");
					Matcher mMatcher = mPattern.matcher(mRealName);
					if (TextUtils.isEmpty(mRealName) || !mMatcher.matches()) {
						ToastInstance.ShowText(R.string.warning_null_realname);
						return;
					}
					// An empty invite code is optional and takes the plain register call; anything
					// else must be valid or registration stops.
					String inviteCode = inviteCodeEdit.getText().toString().trim();
					if (TextUtils.isEmpty(inviteCode)) {
						CFactory.getInstance().mCacheMiscs.user3rdregister(mRealName, type, phone, password, verifyCode,
								accessToken, openId, sfrom, bindMode, FragmentLoginBindSns.this);
					} else {
						// The invite code must be "r" followed by digits, and the leading r is
						// stripped, so "r123" becomes 123. A string like "r99999999999" passes the
						// pattern but overflows int, so parseInt throws and the same warning is
						// shown.
						Pattern pattern = Pattern.compile("^r[0-9]+$");
						Matcher matcher = pattern.matcher(inviteCode);
						if (!matcher.matches()) {
							ToastInstance.ShowText(R.string.warning_wrong_invite_code);
							return;
						}
						inviteCode = inviteCode.substring(1);
						int mInviteCode;
						try {
							mInviteCode = Integer.parseInt(inviteCode);
						} catch (NumberFormatException e) {
							ToastInstance.ShowText(R.string.warning_wrong_invite_code);
							return;
						}
						CFactory.getInstance().mCacheMiscs.user3rdregisterWithInviteCode(mRealName, type, phone, password,
								verifyCode, accessToken, openId, sfrom, mInviteCode, bindMode, FragmentLoginBindSns.this);
					}
					
					
				} else if (bindMode == NOPT.bind) {
					// Binding an existing account needs only the password; no verification code is
					// checked here.
					if (null == password || password.length() <= 0) {
						ToastInstance.ShowText(R.string.pls_input_password);
						return;
					}
					CFactory.getInstance().mCacheMiscs.user3rdbind(type, phone, password, accessToken, openId, sfrom, bindMode,
							FragmentLoginBindSns.this);
				}
			}
		});

		
		rootView.findViewById(R.id.tv_protocal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().startActivity(HtmlActivity.intentFor(getContext(), "http://www.vendor.example/protocol.html", "隐私用户协议"));
			}
		});

		nicknameEdit = (EditText) rootView.findViewById(R.id.et_nickname);
		phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
		verifyCodeEdit = (EditText) rootView.findViewById(R.id.et_vcode);
		passwordEdit = (EditText) rootView.findViewById(R.id.et_pass);
		protocolCheckBox = (CheckBox) rootView.findViewById(R.id.cb_proto);
		inviteCodeEdit = (EditText) rootView.findViewById(R.id.et_invite_code);

		// All inputs share the focus listener defined in FragmentLoginSNS.
		nicknameEdit.setOnFocusChangeListener(FragmentLoginSNS.changeListener);
		phoneEdit.setOnFocusChangeListener(FragmentLoginSNS.changeListener);
		verifyCodeEdit.setOnFocusChangeListener(FragmentLoginSNS.changeListener);
		passwordEdit.setOnFocusChangeListener(FragmentLoginSNS.changeListener);
		inviteCodeEdit.setOnFocusChangeListener(FragmentLoginSNS.changeListener);

		nextButton = (TextView) rootView.findViewById(R.id.tv_next);
		nextButton.setText(R.string.next_step);

		nicknameLayout = rootView.findViewById(R.id.ll_nickname);
		verifyCodeLayout = rootView.findViewById(R.id.ll_vcode);
		passwordLayout = rootView.findViewById(R.id.ll_pass);
		checkLayout = rootView.findViewById(R.id.ll_check_layout);
		inviteCodeLayout = rootView.findViewById(R.id.lly_invite_code);

		// Every extra input starts hidden, and only the bind-status reply in onMsg reveals them.
		nicknameLayout.setVisibility(View.GONE);
		verifyCodeLayout.setVisibility(View.GONE);
		passwordLayout.setVisibility(View.GONE);
		inviteCodeLayout.setVisibility(View.GONE);
		checkLayout.setVisibility(View.GONE);
		return rootView;
	}
	/**
	 * Another popup callback that sends the text-code request with the GET_PHONE_VERIFICATION_CODE
	 * tag and updates the hint views the same way the voice branch of setHttp does.
	 */
	@Override
	public void onResult(String code) {
		CFactory.getInstance().mCacheUser.registertext(phone, code, NOPT.GET_PHONE_VERIFICATION_CODE, FragmentLoginBindSns.this);
		voiceHintView.setText(R.string.pls_check_voice_foe_verifycode);
		voiceCodeView.setVisibility(View.GONE);
	}
	
	
	
	
	@Override
	public void onLeave() {
		super.onLeave();
	}
	/**
	 * Bound to the looper of the thread that constructs the fragment; countdownTask reposts itself
	 * on it.
	 */
	Handler handler = new Handler();
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing pending ticks stops the countdown once the view is gone, so run no longer
		// touches the detached views.
		handler.removeCallbacks(countdownTask);
	}


	/**
	 * Each run adds one tick; below 60 it reposts itself a second later and shows the remaining
	 * seconds (after the first tick, 60 - 1 = 59), and at 60 it restores the plain label and
	 * re-enables the button.
	 */
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			secondsElapsed += 1;
			String string = null;
			if (secondsElapsed >= countdownSeconds) {
				string = getContext().getResources().getString(R.string.retrive_verifycode);
				retrieveCodeView.setText(string);
				retrieveCodeView.setEnabled(true);
			} else {
				handler.postDelayed(countdownTask, 1000);
				string = getContext().getResources().getString(R.string.retrive_verifycode);
				String when = String.format(getContext().getResources().getString(R.string.retrive_verifycode_s),
						countdownSeconds - secondsElapsed);
				retrieveCodeView.setText(string + when);
			}
		}
	};

	/**
	 * Ignores null messages; non-REACHEND types show the mapped error string, and a non-zero
	 * response code shows the server text and refreshes the check image so a retry uses a new
	 * image. Only a success dismisses the popup and routes on the tag.
	 */
	@Override
	public void onMsg(One2OneMsg msg) {
		if (null == msg || null == msg.getOut()) {
			return;
		}

		if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
			ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
			return;
		}
		String out = (String) msg.getOut();
		if (CFactory.getResponseRC(out) != 0) {
			String strRet = CFactory.getResponseRetString(out);
			ToastInstance.ShowText(strRet);
			popWindow.setImg();
			return;
		}

		popWindow.dismiss();
		if (((NetOperator) msg.getIn()).getTag() == NOPT.bind_status) {
			String strRet = CFactory.getResponseRetString(out);
			// UNREGISTERED reveals every register field, switches to register mode and pre-fills
			// the nickname from onEnter when one was given.
			if ("UNREGISTERED".equals(strRet)) {
				nicknameLayout.setVisibility(View.VISIBLE);
				verifyCodeLayout.setVisibility(View.VISIBLE);
				passwordLayout.setVisibility(View.VISIBLE);
				checkLayout.setVisibility(View.VISIBLE);
				inviteCodeLayout.setVisibility(View.VISIBLE);

				nextButton.setText(R.string.complete);
				bindMode = NOPT.register;
				if (!TextUtils.isEmpty(nickname)) {
					nicknameEdit.setText(nickname);
				}
			} else if ("UNBINDED".equals(strRet)) {
				ToastInstance.ShowText(R.string.sns_unbind);
				passwordLayout.setVisibility(View.VISIBLE);
				nextButton.setText(R.string.complete);
				bindMode = NOPT.bind;
			} else if ("BINDED".equals(strRet)) {
				ToastInstance.ShowText(R.string.sns_binded);
			} else if ("NONACTIVATED".equals(strRet)) {
				ToastInstance.ShowText(R.string.sns_notactivated);
			} else if ("FROZEN".equals(strRet)) {
				ToastInstance.ShowText(R.string.sns_frozen);
			} else if ("DELETED".equals(strRet)) {
				ToastInstance.ShowText(R.string.sns_deleted);
			} else if ("SendRecently".equals(strRet) || "Sucess".equals(strRet)) {
				ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
				secondsElapsed = 0;
				String string = getContext().getResources().getString(R.string.retrive_verifycode);
				handler.postDelayed(countdownTask, 1000);
				retrieveCodeView.setText(string);
				retrieveCodeView.setEnabled(false);
			}
		} else if (((NetOperator) msg.getIn()).getTag() == NOPT.bind) {
			ToastInstance.ShowText("绑定成功！");
			startImproveMoreInfoActivity();
		} else if (((NetOperator) msg.getIn()).getTag() == NOPT.register) {
			ToastInstance.ShowText("注册成功！");
			startImproveMoreInfoActivity();
		} else if (((NetOperator) msg.getIn()).getTag() == NOPT.GET_PHONE_VERIFICATION_CODE) {
			ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
			secondsElapsed = 0;
			String string = getContext().getResources().getString(R.string.retrive_verifycode);
			handler.postDelayed(countdownTask, 1000);
			voiceHintView.setVisibility(View.VISIBLE);
			voiceCodeView.setVisibility(View.VISIBLE);
			retrieveCodeView.setText(string);
			retrieveCodeView.setEnabled(false);
		}

	}

	/**
	 * Returns null; the layout is built in onCreateView above.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Reports whether the fragment is currently added to its activity.
	 */
	@Override
	public boolean isQXActive() {
		return isAdded();
	}

	/**
	 * After a successful bind or register the hosting activity is simply finished.
	 */
	private void startImproveMoreInfoActivity() {
		this.getActivity().finish();
	}

	/**
	 * Left empty, so the checked field keeps its default false.
	 */
	@Override
	public void setChecked(boolean isCheck) {
		
	}



	

}
