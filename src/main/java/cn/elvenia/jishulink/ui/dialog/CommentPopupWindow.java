/*
 * Shows a comment box as a PopupWindow over an activity and posts the typed text as a reply to a
 * post. The constructor stores the activity and the post id, then init inflates the layout and
 * wires cancel, publish and the text watcher. Publish sends replyTo, bodyText and authorId as
 * multipart parts; on success it shows a toast, dismisses and posts a CommentSuccessEvent.
 * showAtLocation dims the activity window to 0.7 alpha and dismiss brings it back to 1, so the two
 * overrides work as a pair.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.CommentSuccessEvent;
import cn.elvenia.jishulink.model.entity.CanCoinData;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

public class CommentPopupWindow extends PopupWindow {

    /**
     * The activity supplies the inflater, the colors, the input method service, and the window
     * whose alpha is dimmed and restored.
     */
    private Activity context;
    private String mPostId;
    private EditText etComment;

    public CommentPopupWindow(Activity context, String postId) {

        this.context = context;
        this.mPostId = postId;
        init();
    }

    private void init() {
        //获取LayoutInflater对象
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = new LinearLayout(context);
        // Because a non-null root is passed, the layout is attached to the spare LinearLayout and
        // that wrapper is returned, so the wrapper becomes the popup content.
        View view = layoutInflater.inflate(R.layout.pop_comment, layout);
        setContentView(view);
        etComment = view.findViewById(R.id.et_comment);
        // Focusable is needed for the EditText inside a popup to receive key input; ADJUST_RESIZE
        // makes the layout resize for the keyboard instead of being covered by it.
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView tvPublish = view.findViewById(R.id.tv_publish);
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (TextUtils.isEmpty(etComment.getText().toString())){
                    ToastInstance.ShowText("请输入内容");
                }else {
                    comment(mPostId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The watcher only recolors the publish button, gray when the field is empty and blue
        // otherwise; no draft is saved while typing.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(etComment.getText().toString())){
                    tvPublish.setTextColor(context.getResources().getColor(R.color.gray_99));
                }else {
                    tvPublish.setTextColor(context.getResources().getColor(R.color.blue_dd));
                }
            }
        });
    }

    /**
     * Same three multipart parts as a post reply; the observer overrides only onNext, so after a
     * failure the popup stays open with the text intact.
     */
    private void comment(String postId){
        final HashMap<String, RequestBody> params = new HashMap<>(3);
        params.put("replyTo", Systems.str2ReqBody(postId));
        params.put("bodyText", Systems.str2ReqBody(etComment.getText().toString()));
        params.put("authorId", Systems.str2ReqBody(JslApplicationLike.me().getUserId()));
        RetrofitUtil.getApi()
                .commentPost(params,null)
                .compose(new ObjTransform<CanCoinData>(context))
                .subscribe(new HttpObserver<CanCoinData>() {
                    @Override
                    public void onNext(CanCoinData canCoinData) {
                        super.onNext(canCoinData);
                        // The server's willBeRewarded flag chooses between the plain success toast
                        // and the one that mentions five coins.
                        if (canCoinData.willBeRewarded) {
                            ToastInstance.ShowText("评论成功，金币+5");
                        } else {
                            ToastInstance.ShowText("评论成功");
                        }
                        dismiss();
                        // The event carries the server's comment id and the field text, which is
                        // read after dismissing.
                        EventBus.getDefault().post(new CommentSuccessEvent(canCoinData.commentId,etComment.getText().toString()));
                    }
                });
    }

    @Override
    public void dismiss() {
        // Every close goes through this override, including cancel, an outside touch and a
        // successful post, so the activity window always returns to full opacity.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The dimming happens only after the popup is shown, and only through this method; other
        // show methods such as showAsDropDown leave the window undimmed, while dismiss still
        // resets it.
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
    }
    /**
     * Asks the input method service to show the keyboard for the comment field, with no flags.
     */
    public void setInput(){
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(etComment,0);
    }
}
