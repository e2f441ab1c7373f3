/*
 * Shows a full-width bottom sheet for a post that offers platform shares, a private-message share
 * and one action button. The action depends on who is viewing: the post's author can delete it,
 * and anyone else can collect or uncollect it. Platform shares go through OpenShare.shareNewPost,
 * then send a contentShare analytics event built from the JSONObject the caller supplies. Collect
 * state lives in mDetail.collected. The server callbacks update that field and keep the checkbox
 * and its label in step with it.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.login.FragmentLoginSNSActivity;
import cn.elvenia.jishulink.ui.msg.SearchImUserActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.net.NetAddrManager;

public class SharePostDialog extends BottomSheetDialog implements View.OnClickListener {
    private Activity activity;
    private HomePostDetail mDetail;
    private LinearLayout llDelete;
    private CheckBox mCbAction;
    private TextView mTvActionTxt;
    /**
     * Analytics payload from the caller. track adds a share_method key to this same object on each
     * share, so a later share overwrites the earlier value. setJsonObject has to be called before
     * a platform button is pressed.
     */
    private JSONObject jsonObject;

    public SharePostDialog(Activity context, HomePostDetail detail) {
        super(context);
        activity = context;
        mDetail = detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set dialog width to maximal
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_layout, null);
        setContentView(view);
        // peek at the full content height so the whole sheet is shown
        view.measure(0, 0);
        BottomSheetBehavior.from((View) view.getParent())
                .setPeekHeight(view.getMeasuredHeight());


        // The post body is cut to its first 100 characters in place on the shared HomePostDetail,
        // so a 250-character body stays at 100 for the caller as well.
        if (mDetail.body.length() > 100) {
            mDetail.body = mDetail.body.substring(0, 100);
        }

        findViewById(R.id.share_wechat_layout).setOnClickListener(this);
        findViewById(R.id.share_friends_in_wechat_layout).setOnClickListener(this);
        findViewById(R.id.share_with_qq_layout).setOnClickListener(this);
        findViewById(R.id.share_with_qqzone_layout).setOnClickListener(this);
        findViewById(R.id.share_with_weibo_layout).setOnClickListener(this);
        findViewById(R.id.share_im_layout).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        llDelete = (LinearLayout) findViewById(R.id.delete_layout);
        llDelete.setVisibility(View.GONE);

        mCbAction = (CheckBox) findViewById(R.id.post_action);
        mTvActionTxt = (TextView) findViewById(R.id.post_action_text);
        // TextUtils.equals returns true when both ids are null. In that case, as for a matching
        // author, the action shows the delete icon and label.
        if (TextUtils.equals(JslApplicationLike.me().getUserId(), mDetail.authorId)) {
            mCbAction.setButtonDrawable(R.drawable.share_action_delete);
            mTvActionTxt.setText("删除");
        } else {
            setCollectStyle(mDetail.collected);
        }

        // The action checkbox goes through the same onClick as the other rows and is matched by
        // the post_action id.
        mCbAction.setOnClickListener(this);
    }

    /**
     * Holds the caller's object by reference. track then writes into that object, so the caller
     * sees the added share_method key.
     */
    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * The share method is put into the shared payload and the whole object is sent as a
     * contentShare event. A JSONException is only printed, so the share itself has already
     * happened.
     */
    private void track(String type) {
        try {
            jsonObject.put("share_method", type);
            JslUtils.track("contentShare", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.share_wechat_layout:
                // Tracking happens after the share starts, and the sheet closes right after.
                OpenShare.shareNewPost(OpenShare.SHARE_WE_CHAT, activity, mDetail);
                track("微信");
                this.dismiss();
                break;
            case R.id.share_friends_in_wechat_layout:
                OpenShare.shareNewPost(OpenShare.SHARE_WE_CHAT_TIMELINE, activity, mDetail);
                track("微信朋友圈");
                this.dismiss();
                break;
            case R.id.share_with_qq_layout:
                OpenShare.shareNewPost(OpenShare.SHARE_QQ, activity, mDetail);
                track("QQ");
                this.dismiss();
                break;
            case R.id.share_with_qqzone_layout:
                OpenShare.shareNewPost(OpenShare.SHARE_QQ_ZONE, activity, mDetail);
                track("QQ空间");
                this.dismiss();
                break;
            case R.id.share_with_weibo_layout:
                OpenShare.shareNewPost(OpenShare.SHARE_WEIBO, activity, mDetail);
                track("微博");
                this.dismiss();
                break;
            case R.id.share_im_layout:
                // Opens the user search screen with the post id and the "POST" type, so the user
                // can pick someone to send the post to privately. This row records no contentShare
                // event.
                activity.startActivity(SearchImUserActivity.instance(activity, mDetail.postId, "POST"));
                this.dismiss();
                break;
            case R.id.post_action:
                // The author check runs again at click time with the same rule as in onCreate, so
                // the branch taken matches the icon shown.
                if (TextUtils.equals(JslApplicationLike.me().getUserId(), mDetail.authorId)) {
                    // The delete request is sent with the post id and the current user id. The
                    // sheet closes only from onNext, so if the request fails the sheet stays open.
                    RetrofitUtil.getApi().delPost(mDetail.postId,
                            JslApplicationLike.me().getUserId())
                            .compose(new ApiTransform<>(activity))
                            .subscribe(new HttpObserver<Object>() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);

                                    ToastInstance.ShowText("已删除");

                                    SharePostDialog.this.dismiss();
                                }
                            });

                } else {
                    // CheckBox flips its own checked state before onClick runs. The branches below
                    // therefore decide from mDetail.collected, not from the checkbox.
                    if (NetAddrManager.isLogin()) {
                        // An already collected post is uncollected. On success the model, the
                        // checkbox and the label are all set to false together.
                        if (mDetail.collected) {
                            RetrofitUtil.getApi().unCollectPost(JslApplicationLike.me().getUserId(), mDetail.postId)
                                    .compose(new ApiTransform<>(activity))
                                    .subscribe(new HttpObserver<Object>() {
                                        @Override
                                        public void onNext(Object o) {
                                            super.onNext(o);

                                            ToastInstance.ShowText("取消收藏成功");
                                            mDetail.collected = false;
                                            mCbAction.setChecked(mDetail.collected);
                                            setCollectStyle(mDetail.collected);

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            // A failed request flips the checkbox back, undoing
                                            // the flip the click made, and mDetail.collected is
                                            // not changed.
                                            mCbAction.toggle();
                                        }
                                    });
                        } else {
                            // The QA and non-QA branches both call collectPost with the same
                            // arguments and the same callbacks.
                            if (mDetail.postType.equals("QA")) {
                                RetrofitUtil.getApi().collectPost(JslApplicationLike.me().getUserId(), mDetail.postId)
                                        .compose(new ApiTransform<>(activity))
                                        .subscribe(new HttpObserver<Object>() {
                                            @Override
                                            public void onNext(Object o) {
                                                super.onNext(o);

                                                ToastInstance.ShowText("收藏成功");
                                                // On success the model becomes true, and
                                                // setCollectStyle sets the checkbox and changes the
                                                // label to the uncollect text.
                                                mDetail.collected = true;
                                                setCollectStyle(mDetail.collected);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                mCbAction.toggle();
                                            }
                                        });
                            } else {
                                RetrofitUtil.getApi().collectPost(JslApplicationLike.me().getUserId(), mDetail.postId)
                                        .compose(new ApiTransform<>(activity))
                                        .subscribe(new HttpObserver<Object>() {
                                            @Override
                                            public void onNext(Object o) {
                                                super.onNext(o);

                                                ToastInstance.ShowText("收藏成功");
                                                mDetail.collected = true;
                                                setCollectStyle(mDetail.collected);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                mCbAction.toggle();
                                            }
                                        });
                            }
                        }
                    } else {
                        // When not logged in, the checkbox is reset, the login screen opens and no
                        // request is sent.
                        mCbAction.setChecked(mDetail.collected);
                        activity.startActivity(new Intent(activity, FragmentLoginSNSActivity.class));
                    }
                }

                break;
            default:
                break;
        }
        // Runs after every branch, including login redirects and before any network reply, so each
        // tap is counted once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks the checkbox when collected is true and sets the label to match. The null checks let
     * it run before the views are looked up; in onCreate it is called only after both views are
     * bound.
     */
    private void setCollectStyle(boolean collected) {
        if (mCbAction != null) {
            mCbAction.setChecked(collected);
        }
        if (mTvActionTxt != null) {
            mTvActionTxt.setText(collected ? "取消收藏" : "收藏");
        }
    }
}
