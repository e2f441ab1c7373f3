/*
 * A full-screen dialog that collects an SMS verification code and passes it to a confirm callback.
 * Clicking either the text or the voice link stores the chosen type and opens an image-check pop
 * window. That pop window calls back into setHttp, which sends the subclass's requestCode with the
 * stored type and the picture code. If the reply has rc 0, a text request starts a 60-second
 * resend countdown on the get button, and a voice request swaps the voice link for a hint. All
 * views and the pop window are created in onCreateDialog, so clicks and setHttp depend on it
 * having run first.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import vv.cc.tt.misc.ToastInstance;

public abstract class AbstractSmsDialog extends DialogFragment implements View.OnClickListener, ImgCheckPopWindow.PopSetData {
    protected View voiceLayout;
    private boolean call;
    private Action1<String> mConfirmAction;
    private Context context;
    private EditText mEtCode;
    private TextView mTvGet;
    private TextView mTvVoiceHint;
    private TextView mTvVoice;
    /**
     * Holds "Text" or "Voice" from the last get-code click; setHttp reads this field, not its own
     * argument, so it must be set before the pop window reports back.
     */
    private String type;
    private String code;
    /**
     * Length of the resend countdown in seconds, and the number of ticks it emits.
     */
    public static final int MAX_COUNT = 60;
    private ImgCheckPopWindow popWindow;
    private View rootView;

    public void setConfirmAction(Action1<String> action) {
        this.mConfirmAction = action;
    }

    /**
     * Lets the pop window read the number loaded in onCreateDialog; it stays empty if that lookup
     * threw.
     */
    @Override
    public String getPhone() {
        return mPhone;
    }

    private String mPhone = "";
    private boolean checked = false;

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Runs after the user enters the picture code in the pop window. The request uses the stored
     * type and the code read back from the pop window. Any reply closes the pop window and reveals
     * the voice option, but only rc 0 moves on to handleCodeGet. On failure the user sees a toast
     * and a fresh picture so they can retry.
     */
    @Override
    public void setHttp(String type, String code) {
        requestCode(this.type, popWindow.getCode())
                .compose(new ApiTransform<>(getActivity()))
                .subscribe(new HttpObserver<ObjResponse<String>>() {
                    @Override
                    public void onNext(ObjResponse<String> codeResponse) {
                        super.onNext(codeResponse);
                        popWindow.dismiss();
                        if (codeResponse != null) {
                            if (codeResponse.rc == 0) {
                                handleCodeGet(AbstractSmsDialog.this.type);
                            }

                        }
                        voiceLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.closeWaittingDialog();
                        ToastInstance.ShowText("图片验证失败，请重新输入。");
                        popWindow.setImg();
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app's full-screen dialog theme before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        context = getActivity();
        // Registration info may be unavailable; on any exception mPhone keeps its empty default
        // and the phone hint shows no number.
        try {
            mPhone = JslApplicationLike.me().getRegisterInfo().telephone;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
        rootView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_pay_sms_code, null);
        builder.setView(rootView);
        TextView tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvPhone.setText(getString(R.string.phone_number_hint, mPhone));
        mEtCode = (EditText) rootView.findViewById(R.id.et_code);
        mTvGet = (TextView) rootView.findViewById(R.id.btn_get);
        // The pop window reports back through the PopSetData methods of this dialog, which is why
        // it is registered as its data source.
        popWindow = new ImgCheckPopWindow(context);
        popWindow.setpopSetData(this);
        popWindow.setFocusable(true);
        mTvGet.setOnClickListener(this);
        voiceLayout = rootView.findViewById(R.id.rl_voice);
        // INVISIBLE keeps the voice row's space in the layout, so showing it later does not shift
        // the other views.
        voiceLayout.setVisibility(View.INVISIBLE);
        mTvVoiceHint = (TextView) rootView.findViewById(R.id.tv_voice_hint);
        mTvVoice = (TextView) rootView.findViewById(R.id.tv_voice);
        mTvVoice.setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        return builder.create();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Confirm acts only on non-empty input with a listener set; otherwise the dialog
                // stays open and nothing is sent.
                code = Systems.getTxt(mEtCode);
                if (Strings.isNotEmpty(code) && mConfirmAction != null) {
                    mConfirmAction.call(code);
                    dismiss();
                }
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.btn_get:
                // The type is stored before doGet because the server request happens later, in
                // setHttp.
                type = "Text";
                doGet(type);
                break;
            case R.id.tv_voice:
                type = "Voice";
                doGet(type);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void doGet(String type) {
        // Every get-code click reloads the picture so the pop window never shows a code already
        // used.
        popWindow.setImg();
        popWindow.setFocusable(true);
        popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void handleCodeGet(String type) {
        switch (type) {
            case "Text":
                doCount();
                break;
            case "Voice":
                mTvVoice.setVisibility(View.GONE);
                mTvVoiceHint.setText(getString(R.string.pls_check_voice_foe_verifycode));
                break;
        }
    }

    private void doCount() {
        mTvGet.setEnabled(false);
        // Zips a value of 60 re-emitted once per second, 60 times, with 1..60, so the stream
        // yields 59, 58, ... down to 0, one per second; the button stays disabled until 0 arrives.
        Observable
                .zip(Observable.just(MAX_COUNT).delay(1, TimeUnit.SECONDS).repeat(MAX_COUNT), Observable.range(1, MAX_COUNT), new BiFunction<Integer, Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer, Integer integer2) throws Exception {
                        return integer - integer2;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows the full 60 immediately, since the first tick only arrives after a
                        // one-second delay.
                        mTvGet.setText(getString(R.string.after_seconds_get_code, String.valueOf(MAX_COUNT)));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer integer) throws Exception {
                        // Ticks that arrive after the fragment is detached are dropped, so no text
                        // is set on its views.
                        return !isDetached();
                    }
                })
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        String info = "";
                        // The last tick, 0, re-enables the button and shows the retrieve text
                        // instead of a count.
                        if (integer == 0) {
                            mTvGet.setEnabled(true);
                            info = getString(R.string.retrieve_certificate_ward);
                        } else {
                            info = getString(R.string.after_seconds_get_code, String.valueOf(integer));
                        }
                        return info;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mTvGet.setText(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("----error", throwable.getMessage());
                    }
                });
    }

    /**
     * Subclasses supply the actual code request for the given type and picture code; its
     * ObjResponse rc decides whether the flow continues.
     */
    protected abstract Observable<ObjResponse<String>> requestCode(String type, String code);

    /**
     * This and the lifecycle overrides below only call super and then forward the event to the
     * Sensors Data auto-track helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
