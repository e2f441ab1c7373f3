/*
 * Shows a bottom-anchored dialog where the user writes a reply to a post, keeps an unsent draft in
 * shared preferences, and submits it to the server. The getInstance factories put the post id and
 * an optional name into the fragment arguments, which onViewCreated reads back before wiring the
 * cancel and publish buttons. Each edit rewrites the "sp_comment_cache" entry, onCreateView
 * restores it, and a successful post removes it. On success the dialog shows a toast, dismisses
 * itself and posts a CommentSuccessEvent. If setJsonObject was called first, track reports both
 * success and failure to analytics.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.CommentSuccessEvent;
import cn.elvenia.jishulink.model.entity.CanCoinData;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;

public class CommentDialog extends DialogFragment {

    private EditText etComment;
    private TextView tvCancel;
    private TextView tvPublish;
    /**
     * Filled from the "postId" argument in onViewCreated and sent as the replyTo part; it stays
     * null when the dialog has no arguments.
     */
    private String postId;
    /**
     * Analytics properties supplied by the caller through setJsonObject; track adds the reply
     * fields to this same object and sends nothing while it is null.
     */
    private JSONObject jsonObject;

    /**
     * The post id goes into the fragment arguments under "postId", where onViewCreated reads it;
     * arguments survive fragment re-creation, while plain fields do not.
     */
    public static CommentDialog getInstance(String postId) {
        CommentDialog dialog = new CommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("postId", postId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Same as the one-argument factory plus a "name" argument; a non-empty name replaces the input
     * hint with a reply prompt ("回复：" followed by the name).
     */
    public static CommentDialog getInstance(String postId,String name) {
        CommentDialog dialog = new CommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("postId", postId);
        bundle.putString("name",name);
        dialog.setArguments(bundle);
        return dialog;
    }
    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The title feature has to be requested before content is set, so it is done here while
        // the dialog is first built; the transparent background lets the layout's own background
        // define the visible shape.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Window attributes are set before inflating: the dialog sits at the bottom, centered
        // horizontally, and uses the AnimBottom style for its enter and exit animations.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.windowAnimations = R.style.AnimBottom;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCanceledOnTouchOutside(true);
        View inflate = inflater.inflate(R.layout.pop_comment, container);
        etComment = inflate.findViewById(R.id.et_comment);
        tvCancel = inflate.findViewById(R.id.tv_cancel);
        tvPublish = inflate.findViewById(R.id.tv_publish);
        // Restores any draft saved earlier by the text watcher, so text from a cancelled attempt
        // reappears; the watcher is attached later in onViewCreated, so this restore does not
        // re-save the cache.
        etComment.setText(SharedPreferenceUtil.getString("sp_comment_cache", ""));
        return inflate;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments there is no post to reply to, so the dialog closes itself.
        if (bundle != null) {
            postId = bundle.getString("postId");
            String name = bundle.getString("name");
            if(!TextUtils.isEmpty(name)){
                etComment.setHint("回复："+name);
            }
        } else {
            dismiss();
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An empty field is blocked with a "please enter content" toast; whitespace-only
                // text still passes, because TextUtils.isEmpty checks only for null or zero
                // length.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    ToastInstance.ShowText("请输入内容");
                } else {
                    comment(postId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Gray marks the publish button as idle and blue as active; every change also
                // overwrites the cached draft, with an empty string when the field is cleared.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    tvPublish.setTextColor(getResources().getColor(R.color.gray_99));
                } else {
                    tvPublish.setTextColor(getResources().getColor(R.color.blue_dd));
                }
                SharedPreferenceUtil.putString("sp_comment_cache", etComment.getText().toString());
            }
        });
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // The size is set in onResume because the dialog window exists by then; it spans the full
        // display width and is 380 dp tall, for example about 1140 px on a screen with density
        // 3.0.
        getDialog().getWindow().setLayout(ScreenUtil.getDisplayWidth(), ScreenUtil.dip2px(380));
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Sends three multipart text parts: replyTo carries the post id, bodyText the current field
     * text and authorId the signed-in user's id; ObjTransform, built with the host activity, is
     * composed onto the request before the observer subscribes.
     */
    private void comment(String postId) {
        final HashMap<String, RequestBody> params = new HashMap<>(3);
        params.put("replyTo", Systems.str2ReqBody(postId));
        params.put("bodyText", Systems.str2ReqBody(etComment.getText().toString()));
        params.put("authorId", Systems.str2ReqBody(JslApplicationLike.me().getUserId()));
        RetrofitUtil.getApi()
                .commentPost(params, null)
                .compose(new ObjTransform<CanCoinData>(getActivity()))
                .subscribe(new HttpObserver<CanCoinData>() {
                    @Override
                    public void onNext(CanCoinData canCoinData) {
                        super.onNext(canCoinData);
                        // The toast that mentions five coins is chosen by the server's
                        // willBeRewarded flag; the draft cache is cleared only on this path, so a
                        // failed post keeps the text for the next try.
                        track(true);
                        if (canCoinData.willBeRewarded) {
                            ToastInstance.ShowText("评论成功，金币+5");
                        } else {
                            ToastInstance.ShowText("评论成功");
                        }
                        SharedPreferenceUtil.remove("sp_comment_cache");
                        dismiss();
                        // Subscribers on the default bus receive the new comment id from the
                        // response together with the posted text.
                        EventBus.getDefault().post(new CommentSuccessEvent(canCoinData.commentId, etComment.getText().toString()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure is reported with reply_success set to false, and the cached
                        // draft stays in place.
                        track(false);
                    }
                });
    }

    /**
     * Adds reply_content, its character count as content_number, and reply_success to the caller's
     * object, then sends it as a "contentReply" event; posting "hello" gives content_number 5. The
     * object is reused, so a later call overwrites these three keys.
     */
    private void track(boolean bool) {
        try {
            if (jsonObject != null) {
                jsonObject.put("reply_content", etComment.getText().toString());
                jsonObject.put("content_number", etComment.getText().toString().length());
                jsonObject.put("reply_success", bool);
                JslUtils.track("contentReply",jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Asks the input method service to show the keyboard for the comment field; etComment is
     * assigned in onCreateView, so this works only after the view has been created.
     */
    public void setInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.showSoftInput(etComment, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
