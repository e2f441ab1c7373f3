/*
 * Binds a phone number to the logged-in user's account in two steps: request a verification code,
 * then submit the phone and code. A code request, by text or voice as set by the call flag, first
 * opens an image-check popup. The popup calls back setHttp with its image code and token, and
 * getSms sends the request. A successful text send starts a 60-second countdown on the send button
 * through handler and countdownRunnable, which onDestroy cancels. A successful bind writes the
 * returned phone and user name into the stored registration info and closes the screen.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.dialog.ImgCheckPopWindow;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.LocalUserSpUtil;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;

public class BindTelephoneActivity extends BaseLayoutActivity implements ImgCheckPopWindow.PopSetData {

  private Button               mBind;
  private EditText             mPhoneNum;
  private EditText             mCheckNum;
  private TextView             mSendNum;
  private TextView             mCallPhone;
  private TextView             mtvPhone;
  private ImgCheckPopWindow    popWindow;
  private LinearLayout         rootView;
  /**
   * True when the last code request came from the voice button; it is set just before the popup
   * opens and read in setHttp.
   */
  private boolean              call;

  /**
   * Captured from the input at the send or bind tap, and handed to the popup through getPhone.
   */
  private String number;
  private String checkNumber;

  private Context context;

  /**
   * Seconds counted since a text code was sent; it goes back to 0 when the countdown ends, so the
   * next send starts again from 60.
   */
  int elapsedSeconds = 0;
  final int countdownSeconds = 60;
  Handler handler = new Handler();
  /**
   * Runs once a second: the first run sets elapsedSeconds to 1 and shows 59 remaining, and the
   * 60th run reaches the limit, restores the label, re-enables the button and posts nothing more.
   */
  Runnable countdownRunnable = new Runnable() {
    @Override
    public void run() {
      //处理倒计时后的操作
      elapsedSeconds++;
      if (elapsedSeconds >= countdownSeconds) {
        String send_verifycodestr = getResources().getString(R.string.retrive_verifycode);
        mSendNum.setText(send_verifycodestr);
        mSendNum.setEnabled(true);
        elapsedSeconds = 0;
      } else {
        //开始另一个一秒的倒计时
        handler.postDelayed(countdownRunnable, 1000);
        String sand = getResources().getString(R.string.retrive_verifycode);
        String striFormat = getResources().getString(R.string.retrive_verifycode_s);
        String vertifyCodeStr = String.format(striFormat, (countdownSeconds - elapsedSeconds));
        mSendNum.setText(sand + vertifyCodeStr);
      }
    }
  };

  @Override
  public String getPhone() {
    return number;
  }

  @Override
  public void setChecked(boolean b) {

  }

  @Override
  public void setHttp(String imgCode, String imgToken) {
    // The flag chooses the delivery type string sent with the code request.
    if (call) {
      getSms(imgCode, imgToken, "Voice");
    } else {
      getSms(imgCode, imgToken, "Text");
    }
  }

  private void getSms(String code, String token, final String type) {
    RetrofitUtil.getApi().thirdBind(code, token, type)
        .compose(new ApiTransform<ObjResponse>(context))
        .subscribe(new HttpObserver<ObjResponse>() {
          @Override
          public void onNext(ObjResponse response) {
            super.onNext(response);

            // The popup closes only on success; on error it stays open and shows a fresh image so
            // the user can retry.
            popWindow.dismiss();
            if (type.equals("Text")) {
              ToastInstance.ShowText(R.string.pls_check_phone_for_verifycode);
              String string = getResources().getString(R.string.retrive_verifycode);
              mtvPhone.setVisibility(View.VISIBLE);
              mCallPhone.setVisibility(View.VISIBLE);
              // The first tick is posted one second later, and disabling the button stops a second
              // countdown from starting while one runs.
              handler.postDelayed(countdownRunnable, 1000);
              mSendNum.setText(string);
              mSendNum.setEnabled(false);
            } else {
              // The voice branch starts no countdown and hides the voice option.
              mtvPhone.setText(R.string.pls_check_voice_foe_verifycode);
              mCallPhone.setVisibility(View.GONE);
              ToastInstance.ShowText(R.string.pls_check_voice_foe_verifycode);
            }
          }

          @Override
          public void onError(Throwable e) {
            // The waiting dialog is closed here, the message is shown and the image is reloaded
            // for another try.
            DialogUtil.closeWaittingDialog();
            ToastInstance.ShowText(e.getMessage());
            popWindow.setImg();
          }
        });
  }

  @Override
  protected void initData() {
    // Stored for the transforms that wrap both requests.
    context = this;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_bind_telephone;
  }

  @Override
  protected void initView() {
    mBind = (Button) findViewById(R.id.bind_telephone);
    mPhoneNum = (EditText) findViewById(R.id.telephone);
    mCheckNum = (EditText) findViewById(R.id.check_et);
    mSendNum = (TextView) findViewById(R.id.send_check);
    mCallPhone = (TextView) findViewById(R.id.call_phone);
    mtvPhone = (TextView) findViewById(R.id.call_phone_tx);
    rootView = (LinearLayout) findViewById(R.id.main);

    // One popup is created and reused for every code request, with this activity as its data
    // source.
    popWindow = new ImgCheckPopWindow(this);
    popWindow.setpopSetData(this);
    popWindow.setFocusable(true);
  }

  @Override
  protected void initListener() {
    /**
     * 绑定
     */
    mBind.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        number = mPhoneNum.getText().toString();
        checkNumber = mCheckNum.getText().toString();
        // The phone is checked first, then the code must be non-empty; only when both pass is the
        // bind request sent.
        if (number == null || !Utils.isMobile(number)) {
          ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
        } else if (checkNumber == null || TextUtils.isEmpty(mCheckNum.getText().toString())) {
          ToastInstance.ShowText("请输入验证码");
        } else {
          bindPhone();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    /**
     * 发送短信
     */
    mSendNum.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        number = mPhoneNum.getText().toString();
        if (number == null || !Utils.isMobile(number)) {
          ToastInstance.ShowText(R.string.phonenumber_isnt_validate);
        } else {
          // A text send clears the flag so setHttp picks "Text".
          call = false;
          popWindow.setImg();
          popWindow.setFocusable(true);
          popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    /**
     * 拨打语音电话
     */
    mCallPhone.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // This button does not read the input again, so the popup gets the number captured at the
        // last send or bind tap.
        call = true;
        popWindow.setImg();
        popWindow.setFocusable(true);
        popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  private void bindPhone() {
    // Sends the current user's id together with the entered number and code.
    RetrofitUtil.getApi().newBindTelephone(JslApplicationLike.me().getUserId(), number, checkNumber)
        .compose(new ObjTransform<RegisterInfo>(context))
        .subscribe(new HttpObserver<RegisterInfo>() {
          @Override
          public void onNext(RegisterInfo registerInfo) {
            ToastInstance.ShowText("绑定成功");
            // The in-memory registration object is updated, then saved to both stores before the
            // screen finishes.
            RegisterInfo info = JslApplicationLike.me().getRegisterInfo();
            info.telephone = registerInfo.telephone;
            info.userName = registerInfo.userName;
            SharedPreferenceUtil.putBase64Obj("sp_user_r", info);
            LocalUserSpUtil.putRegisterInfo(info);
            finish();
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  @Override
  protected void onDestroy() {
    // Removing pending callbacks stops the countdown from touching views after the activity is
    // destroyed.
    handler.removeCallbacks(countdownRunnable);
    super.onDestroy();
  }

  @Override
  protected void initHeader() {
    ImageView close_btn = (ImageView) findViewById(R.id.close_btn);
    close_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }
}
