/*
 * Collects an optional invite code after a third-party sign-in and registers the account with it
 * or without it. prepareView reads token, openid and type from the arguments, and the click
 * listeners use the view fields that onViewReady fills. The register button checks the code and
 * calls thirdRegister(true), while the skip text calls thirdRegister(false). A successful result
 * goes to handleLogin2, which stores it, reports terminal info and opens InterestActivity.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Pattern;

import vv.cc.tt.misc.ToastInstance;

public class InviteFragment extends BaseFragment {
    private ImageView mivBack;
    private Button mbtRegister;
    private EditText metInvite;
    private TextView mtvJump;
    private String token;
    private String openId;
    private String type;
    /**
     * Numeric part of the invite code. It is set only after the code passes validation and is sent
     * only when thirdRegister is called with true.
     */
    private int inviteUserId;
    private String invite;
    /**
     * Stays null unless type is "qq", in which case it becomes "App"; both register calls pass it
     * as it is.
     */
    private String device = null;
    private boolean fromLogin;

    @Override
    protected void onViewReady() {
        mivBack = (ImageView)findView2(R.id.rl_close);
        mbtRegister = (Button)findView2(R.id.third_invite);
        metInvite = (EditText)findView2(R.id.invite_text);
        mtvJump = (TextView)findView2(R.id.tv_jump);
    }

    @Override
    protected void prepareView() {
        // The arguments must include "type", because the equals check below is called on it
        // directly.
        token = getArguments().getString("token");
        openId = getArguments().getString("openid");
        type = getArguments().getString("type");
        Log.d("openId",openId);
        if(type.equals("qq")){
            device = "App";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        mivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mtvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                thirdRegister(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mbtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                invite = metInvite.getText().toString();
                if(TextUtils.isEmpty(metInvite.getText().toString())){
                    ToastInstance.ShowText("请输入邀请码");
                }else if(!Pattern.compile("^r[0-9]+$").matcher(invite).matches()){
                    ToastInstance.ShowText(R.string.warning_wrong_invite_code);
                }else {
                    // 邀请码为 "r" 加邀请人的用户ID
                    try {
                        // The regex allows any number of digits, so "r99999999999" passes but
                        // overflows int here and is caught as a wrong code.
                        inviteUserId = Integer.parseInt(invite.substring(1));
                    } catch (NumberFormatException e) {
                        ToastInstance.ShowText(R.string.warning_wrong_invite_code);
                        // The early return skips the tracking call at the end of the listener, so
                        // the click is recorded here instead.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    thirdRegister(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Both overloads of newThirdRegister send the same type, token, openId and device, and only
     * the invite path adds inviteUserId. The onError overrides do not call super; they show the
     * exception text as a toast.
     */
    private void thirdRegister(boolean hasCode) {
        if(hasCode){
            RetrofitUtil.getApi().newThirdRegister(type,token,openId,device,inviteUserId).compose(new ObjTransform<RegisterInfo>(getContext())).subscribe(new HttpObserver<RegisterInfo>(){
                @Override
                public void onNext(RegisterInfo t) {
                    super.onNext(t);
                    handleLogin2(t);
                }

                @Override
                public void onError(Throwable e) {
                    ToastInstance.ShowText(e.toString());
                }
            });
        }else {
            RetrofitUtil.getApi().newThirdRegister(type,token,openId,device).compose(new ObjTransform<RegisterInfo>(getContext())).subscribe(new HttpObserver<RegisterInfo>(){
                @Override
                public void onNext(RegisterInfo t) {
                    handleLogin2(t);
                }

                @Override
                public void onError(Throwable e) {
                    ToastInstance.ShowText(e.toString());
                }
            });
        }
    }
    private void handleLogin2(RegisterInfo info) {
        // A null result stops the flow without storing anything or leaving the screen.
        if (info == null) {
            return;
        }

        // The register info is stored before the user id for the terminal report is read on the
        // next line.
        JslApplicationLike.me().setRegisterInfo(info);

        CFactory.getInstance().mCacheMiscs.reportTerminalInfo(JslApplicationLike.me().getUserId(), "5.4.3", null, null);

            startInterest();
    }
    private void startInterest() {
        Intent intent = new Intent(getContext(), InterestActivity.class);
        // Passes isRegister as true to InterestActivity.
        intent.putExtra("isRegister", true);
        startActivity(intent);
    }

}
