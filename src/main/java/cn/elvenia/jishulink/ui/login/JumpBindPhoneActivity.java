/*
 * Tells the user that a phone number is already bound and offers a way back to login. The "type"
 * extra picks the message and buttons: 0 shows str1 with a single confirm button, and any other
 * value shows str2 with a second button that only closes the screen. The main button clears the
 * session with SharedPreferenceUtil.exitApp, opens FragmentLoginSNSActivity and finishes the other
 * activities. jump and checkTips form a chain: jump posts the skip, records "TELEPHONE_REGISTERED"
 * in the cached profile, then checkTips fetches the profile and picks the next screen.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.AppManager;
import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.main.MainActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class JumpBindPhoneActivity extends BaseLayoutActivity {

    private TextView tvText;
    private Button btJump,btJump2;
    private int type;//0时显示str1且隐藏第二个按钮，其他值显示str2
    private String str1 = "您手机号已注册，并已绑定了其他微信。" +
            "\n\n如需解绑原微信请与客服取得联系。" +
            "\n\n点击\"确定\"登录您手机关联的账户。"
            ;
    private String str2 = "该手机号已绑定微信账号，请直接用手机号登录账号重新绑定或联系客服更换"+
            "\n\n请直接用手机号登录账号重新绑定"+
            "\n\n或联系客服更换";

    /**
     * The caller's type is the only extra, and setupContent reads it back with a default of 0.
     */
    public static Intent instance(Context context, int type){
        return new Intent(context, JumpBindPhoneActivity.class).putExtra("type", type);
    }
    @Override
    protected void bindViews() {
        tvText = (TextView) findViewById(R.id.text);
        btJump = (Button) findViewById(R.id.bt_jump);
        btJump2 = (Button) findViewById(R.id.bt_jump2);
    }

    @Override
    protected void setupContent() {
        // An intent without the extra falls back to 0 and shows the first message.
        type = getIntent().getIntExtra("type", 0);
        if(type == 0){
            tvText.setText(str1);
            btJump.setText("确定");
            btJump2.setVisibility(View.GONE);
        }else{
            tvText.setText(str2);
            btJump.setText("去登陆");
        }
    }

    @Override
    protected void setClickListeners() {
        btJump.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The session is cleared before the login screen starts, so that screen opens with
                // no signed-in user.
                SharedPreferenceUtil.exitApp();
                Intent toMain = new Intent(JumpBindPhoneActivity.this, FragmentLoginSNSActivity.class);
                startActivity(toMain);
                // Called with the class of the login screen just started, so the activities left
                // behind this screen are closed around it.
                AppManager.finishAllActivityExceptClass(FragmentLoginSNSActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btJump2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }
    private void jump() {
        // Sends the current user id with true and the tag "TELEPHONE_REGISTERED".
        RetrofitUtil.getApi().jumpBindPhone(JslApplicationLike.me().getUserId(), true, "TELEPHONE_REGISTERED")
                .compose(new ApiTransform<Object>(this))
                .subscribe(new HttpObserver<Object>(){
                    @Override
                    public void onNext(Object t) {
                        super.onNext(t);
                        CFactory.getInstance().mCacheMiscs.reportTerminalInfo(JslApplicationLike.me().getUserId(), "5.4.3", null, null);
                        UserProfile userProfile = JslUtils.getProfile();
                        // The cached profile may have no showTips list, so one is created first.
                        // Either way the tag ends up added and the profile is written back.
                        if (userProfile.showTips != null) {
                            userProfile.showTips.add("TELEPHONE_REGISTERED");
                        } else {
                            userProfile.showTips = new ArrayList<>();
                            userProfile.showTips.add("TELEPHONE_REGISTERED");
                        }
                        JslUtils.writeProfile(userProfile);
                        // checkTips runs after both success and error, so navigation goes on even
                        // when the request fails.
                        checkTips();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        checkTips();
                    }
                });
    }
    private void checkTips() {
        RetrofitUtil.getApi().getUserProfile(JslApplicationLike.me().getUserId()).compose(new ObjTransform<UserProfile>(null)).subscribe(new HttpObserver<UserProfile>() {
            @Override
            public void onNext(UserProfile userProfile) {
                super.onNext(userProfile);
                if (userProfile != null) {
                    // If the server profile already holds "REGISTER_TAGS", the user goes to
                    // MainActivity and the other activities are finished; otherwise
                    // InterestActivity opens. A null profile leaves the screen as it is.
                    if (userProfile.showTips != null && userProfile.showTips.size() != 0 && userProfile.showTips.contains("REGISTER_TAGS")) {
                        startActivity(new Intent(JumpBindPhoneActivity.this, MainActivity.class));
                        AppManager.finishAllActivityExceptMain();
                    } else {
                        startActivity(new Intent(JumpBindPhoneActivity.this, InterestActivity.class));
                    }
                }
            }

        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jump_bind_phone;
    }

    /**
     * With back ignored, the buttons are the only way out. For type 0 that means only btJump,
     * since btJump2 is hidden.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
