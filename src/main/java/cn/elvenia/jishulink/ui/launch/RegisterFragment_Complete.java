/*
 * Collects a password for the phone number carried over from the earlier registration step, checks
 * the input, and sends the registration request, whose reply comes back to onMsg through
 * IOne2OneMsgCallback. onEnter must run before onCreateView, because building the view reads
 * mRegisterBody to prefill the first field. In onMsg, a message that is not a reach-end cache
 * update is shown as an error. A nonzero result code is mapped to a message. A zero code on the
 * registration tag stores the returned user and login data, then moves on.
 */
package cn.elvenia.jishulink.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheUser;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.ui.login.InterestActivity;

import com.google.gson.Gson;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Last step of registration. It takes the RegisterBody handed over on entry and submits it through
 * the cache user. On a successful reply it signs the new user in, opens InterestActivity and
 * finishes the host activity.
 */
public class RegisterFragment_Complete extends CubeFragment implements
		IOne2OneMsgCallback {

	/**
	 * Tags passed with each request and read back from the NetOperator in onMsg to tell which
	 * request a reply answers.
	 */
	private enum NETOP {
		EREGISTER, BASUSRINFO
	};

	RegisterFragment.RegisterBody mRegisterBody;

	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		// Unchecked cast: data must be a RegisterBody or this throws ClassCastException, and a
		// null leaves the field null so onCreateView fails when it reads phoneno.
		mRegisterBody = (RegisterFragment.RegisterBody) data;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	View view;


	/**
	 * False means the password field is masked.
	 */
	private boolean showPassword = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.register_complete_layout, null);

		final EditText nickNameEdit = (EditText) view.findViewById(R.id.source_edit);
		final Button showHidPassBtn = (Button) view.findViewById(R.id.hide_show_password_btn);
		final EditText passwordEdit = (EditText) view.findViewById(R.id.password_edit);
		Button completeRegisterBtn = (Button) view.findViewById(R.id.complete_register_btn);
		
		// Prefills the first field with the phone number from the previous step.
		nickNameEdit.setText(mRegisterBody.phoneno);
		completeRegisterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = nickNameEdit.getText().toString();
				// The typed number must pass Utils.isMobile before the password is even checked.
				if (phone == null || !Utils.isMobile(phone)) {
					ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
				} else {
					String password = passwordEdit.getText().toString();
					if (password == null || password.length() <= 0) {
						ToastInstance.ShowText(R.string.pls_input_password);
					} else {
						//phoneno/password/verifycode/regip
						CFactory.getInstance().mCacheUser.register(mRegisterBody.phoneno, password, mRegisterBody.verifycode, "192.168.1.1", NETOP.EREGISTER, RegisterFragment_Complete.this);
						// The loading indicator is shown after the request is issued, and onMsg
						// calls ToastInstance.Hide only on the paths that open InterestActivity.
						ToastInstance.ShowLoading1();
					}
				}
			}
		});
		
		// Reset on every view creation so a rebuilt view always starts masked.
		showPassword = false;
		Utils.switchShowHidePassword(passwordEdit, showPassword);
		showHidPassBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each tap flips between masked and plain text.
				showPassword = !showPassword;
				Utils.switchShowHidePassword(passwordEdit, showPassword);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean isQXActive() {
		// Counts as a live callback target only while the fragment is added to an activity.
		return isAdded();
	}

	@Override
	public void onMsg(One2OneMsg msg) {
		// A null message or null output is ignored with no toast.
		if (msg != null && msg.getOut() != null) {
			if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
				String response = (String) msg.getOut();
				ToastInstance.ShowText(CacheError.ErrorNo2String(response));
			} else {
				String response = (String) msg.getOut();
				// A result code of 0 means success; any other code is turned into its error text.
				int rc = CFactory.getResponseRC(response);
				if (rc != 0) {
					ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
				} else {
					if (((NetOperator)msg.getIn()).getTag() == NETOP.EREGISTER) {
						ToastInstance.ShowText(R.string.register_ok);
						// A null result means the reply had no usable user data; the success toast
						// is already shown, so a second toast follows.
						CacheUser.BasicUserInfo basic = CacheUser.BasicUserInfo.FromRegister(CFactory.getResponseRetString(response));
						if (basic == null) {
							ToastInstance.ShowText(R.string.register_ok_but_no_uid);
						} else {
							
							ConfigDynamic.getInstance().setRegisterInfo(basic);
							// The same ret string is parsed a second time, by Gson into LoginData,
							// to set the application-wide login state.
							JslApplicationLike.me().setLoginInfo(new Gson().fromJson(CFactory.getResponseRetString(response), LoginData.class));
							ToastInstance.Hide();
							startActivity(new Intent(getActivity(), InterestActivity.class).putExtra("isRegister", true));
							// Finishing the host activity keeps the registration screens off the
							// back stack behind InterestActivity.
							getActivity().finish();
						}
					} else if (((NetOperator)msg.getIn()).getTag() == NETOP.BASUSRINFO) {
						// For the basic-info tag, success also leads to InterestActivity, but the
						// parsed info itself is only checked for null.
						CacheUser.UserInfoEx basic = CacheUser.UserInfoEx.From(CFactory.getResponseRetString(response));
						if (basic == null) {
							ToastInstance.ShowText(R.string.register_ok_but_no_uid);
						} else {
							ToastInstance.Hide();
							startActivity(new Intent(getActivity(), InterestActivity.class).putExtra("isRegister", true));
							getActivity().finish();
						}
					}
				}
			}
		}
	}

}
