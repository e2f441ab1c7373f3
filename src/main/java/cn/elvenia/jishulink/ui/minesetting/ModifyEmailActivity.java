/*
 * Lets the user change the bound email address and, while the saved address is reported as not
 * active, resend an activation request. onCreate takes the address from the intent, falls back to
 * the logged-in user's email and turns null into an empty string. It fills the views, then
 * queryActive asks the server for the activation state. The server's answer (canShow) and the
 * field's current text together decide whether the activate button is visible. The header's right
 * button runs save(), which validates the input and calls doSave. A successful save updates
 * oldEmail and the cached user and posts a ModifyEmailEvent. Errors from the check and save
 * requests go through errorResponse first.
 */
package cn.elvenia.jishulink.ui.minesetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.common.SimpleTextWatcher;
import cn.elvenia.jishulink.eventdto.ModifyEmailEvent;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.RegexUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.MeNetException;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.afollestad.materialdialogs.GravityEnum;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

public class ModifyEmailActivity extends BaseActivity {
    private EditText mEtEmail;
    /**
     * Address the screen started with, or the last one saved successfully. After onCreate it is
     * never null. The text watcher compares the field against it, and the activation dialog shows
     * it.
     */
    private String oldEmail;
    public static final String TYPE_INTENT_EMAIL = "type_intent_email";

    /**
     * A null or empty email here makes onCreate fall back to the logged-in user's stored address.
     */
    public static Intent intentFor(Context context, String email) {
        return new Intent(context, ModifyEmailActivity.class).putExtra(TYPE_INTENT_EMAIL, email);
    }

    private Button mBtnActive;
    /**
     * Set only by the checkEmailActive reply. The text watcher will not show the button while it
     * is false.
     */
    private boolean canShow = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_email);
        oldEmail = getIntent().getStringExtra(TYPE_INTENT_EMAIL);
        if (Strings.isEmpty(oldEmail)) {
            try {
                // Any exception while reading the cached user is only logged, which leaves
                // oldEmail null until the check below.
                oldEmail = JslApplicationLike.me().getUser().email;
            } catch (Exception e) {
                Log.e("----ModifyEmail----", e.getMessage());
            }
        }
        // Both sources can yield null. Replacing it with an empty string lets the later equals and
        // isEmpty checks run without a null guard.
        if (oldEmail == null) {
            oldEmail = "";
        }

        // findViews has to run before queryActive and initListener, because both use mEtEmail and
        // mBtnActive.
        initHeader();
        findViews();
        queryActive();
        initListener();
    }

    private void initListener() {
        mBtnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendActive();
            }
        });
        mEtEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The button is shown only if the server reported the email not active (canShow) and
                // the field still holds exactly the saved address. Any edit hides it.
                if (canShow && !TextUtils.isEmpty(oldEmail) && s != null && oldEmail.equals(s.toString())) {
                    mBtnActive.setVisibility(View.VISIBLE);
                } else {
                    mBtnActive.setVisibility(View.GONE);
                }
            }
        });
    }

    private void queryActive() {
        // Without a saved address there is nothing to activate, so no request is sent and the
        // button stays hidden.
        if (Strings.isEmpty(oldEmail)) {
            mBtnActive.setVisibility(View.GONE);
            return;
        }
        RetrofitUtil.getApi().checkEmailActive(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<Boolean>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        super.onNext(value);
                        // A null or false answer shows the button and sets canShow, which the
                        // text watcher needs before it will show the button
                        // again.
                        if (value == null || !value) {
                            canShow = true;
                            mBtnActive.setVisibility(View.VISIBLE);
                        } else {
                            canShow = false;
                            mBtnActive.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // errorResponse handles MeNetException itself. Any other throwable gets
                        // HttpObserver's default error handling.
                        if (!errorResponse(e))
                            super.onError(e);
                    }
                });
    }

    private Action0 posAction() {
        return new Action0() {
            @Override
            public void call() {
            }
        };
    }

    private void sendActive() {
        RetrofitUtil.getApi().activeEmail(JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse value) {
                        super.onNext(value);
                        // A null response or a non-zero rc ends quietly, without the confirmation
                        // dialog.
                        if (value == null || value.rc != 0)
                            return;
                        // The confirmation reuses the save dialog text with the current saved
                        // address.
                        showSaveOk(oldEmail);
                    }
                });
    }

    private void save() {
        final String email = Systems.getTxt(mEtEmail);
        if (Strings.isNotEmpty(email)) {
            if (RegexUtil.isEmail(email)) {
                if (!email.equalsIgnoreCase(oldEmail))
                    doSave(email);
                else {
                    finish();
                }
            } else {
                // An address failing RegexUtil.isEmail keeps the screen open and shows a format
                // toast.
                ToastInstance.ShowText("邮箱格式不正确");
            }
        } else {
            finish();
        }
    }

    private void doSave(final String email) {
        RetrofitUtil.getApi().saveEmail(JslApplicationLike.me().getUserId(), email)
                .compose(new ApiTransform<ObjResponse>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<ObjResponse>() {
                    @Override
                    public void onNext(ObjResponse value) {
                        super.onNext(value);
                        // oldEmail is replaced only after the server accepts the new address. This
                        // makes a second save of the same text close the screen instead of sending
                        // again.
                        mBtnActive.setVisibility(View.GONE);
                        oldEmail = email;
                        showSaveOk(email);
                        // Broadcast so other subscribers can pick up the new address.
                        EventBus.getDefault().post(new ModifyEmailEvent(email));
                        // The server save has already succeeded. A failure to update the cached
                        // user is only logged.
                        try {
                            BaseUserInfo userInfo = JslApplicationLike.me().getUser();
                            userInfo.email = email;
                            JslApplicationLike.me().setUser(userInfo);
                        } catch (Exception e) {
                            Log.e("------doSave-----", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!errorResponse(e))
                            super.onError(e);
                    }
                });
    }

    private boolean errorResponse(Throwable ex) {
        if (ex instanceof MeNetException) {
            // rc 1001 opens a dialog saying the address is already bound to another user. Every
            // other MeNetException shows its message as a toast.
            if (((MeNetException) ex).getRc() == 1001) {
                DialogHelper.showMaterialDialog(this, "邮箱已被占用", "该邮箱已被其他用户绑定， 如果您是该邮箱主人，可通过验证邮箱来取回", GravityEnum.CENTER, GravityEnum.CENTER, DialogHelper.TEXT_TITLE, ContextCompat.getColor(this, R.color.black_33), "确认", "取消", DialogHelper.TEXT_BLUE, posAction(), null);
            } else {
                ToastInstance.ShowText(ex.getMessage());
            }
            // Both branches close the waiting dialog and return true, so the caller skips
            // HttpObserver's default error handling.
            DialogUtil.closeWaittingDialog();
            return true;
        }
        return false;
    }


    private void showSaveOk(String email) {
        DialogHelper.showKnowDialog(this, getString(R.string.save_email_ok, email), null);
    }

    private void findViews() {
        mEtEmail = (EditText) findViewById(R.id.et_email);
        // The field is filled before initListener adds the text watcher, so this initial text does
        // not trigger the visibility logic.
        Systems.setTxt(mEtEmail, oldEmail);
        mBtnActive = (Button) findViewById(R.id.btn_active);
        // The button stays hidden until queryActive's reply decides otherwise.
        mBtnActive.setVisibility(View.GONE);
    }

    private void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headRelative.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

    }

    @Override
    public void finish() {
        // Both the back button and the save paths end here, so the keyboard is always dismissed on
        // close.
        Systems.hideKeyboard(this);
        super.finish();
    }
}
