/*
 * Shows a full-width bottom sheet with share targets for a caller-supplied ShareObj. onCreate
 * inflates the shared share layout, hides the rows this dialog does not use, wires the buttons and
 * asks for storage permission if it is missing. Each platform button hands the same ShareObj,
 * activity and isBigImg to OpenShare.share and then closes the sheet. Every click, whatever its
 * id, is reported to Sensors analytics after the switch runs.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.thirdparty.ShareObj;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import pub.devrel.easypermissions.EasyPermissions;

import vv.cc.tt.misc.ToastInstance;

public class ShareObjDialog extends BottomSheetDialog implements View.OnClickListener {
    private Activity activity;
    private ShareObj shareObj;
    private LinearLayout llDelete;

    private TextView mTvActionTxt;

    /**
     * Passed unchanged as the last argument of every OpenShare.share call; the constructor always
     * sets it, so the 0 default is never read.
     */
    private int isBigImg = 0;

    public ShareObjDialog(Activity context, ShareObj shareObj, int isBigImg) {
        super(context);
        activity = context;
        this.shareObj = shareObj;
        this.isBigImg = isBigImg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set dialog width to maximal
        Window dialogWindow = getWindow();
        // The decor view's own padding is cleared and the width is set to MATCH_PARENT, so the
        // sheet spans the screen edge to edge instead of keeping the window's default inset.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_layout, null);
        setContentView(view);
        // peek at the full content height so the whole sheet is shown
        view.measure(0, 0);
        // measure(0, 0) passes 0 as both MeasureSpecs, which is UNSPECIFIED with size 0, so the
        // view reports its natural height. The view's parent is the sheet container that
        // BottomSheetBehavior is attached to.
        BottomSheetBehavior.from((View) view.getParent())
                .setPeekHeight(view.getMeasuredHeight());


        // Text over 100 characters is cut to its first 100, so a 150-character content becomes 100
        // characters. The change is written into the caller's ShareObj itself, not into a copy. A
        // null content is left as it is.
        if (shareObj.content != null && shareObj.content.length() > 100) {
            shareObj.content = shareObj.content.substring(0, 100);
        }

        findViewById(R.id.share_wechat_layout).setOnClickListener(this);
        findViewById(R.id.share_friends_in_wechat_layout).setOnClickListener(this);
        findViewById(R.id.share_with_qq_layout).setOnClickListener(this);
        findViewById(R.id.share_with_qqzone_layout).setOnClickListener(this);
        findViewById(R.id.share_with_weibo_layout).setOnClickListener(this);
        // The ll_not_important row is hidden in this dialog, and so is the delete row further
        // down.
        findViewById(R.id.ll_not_important).setVisibility(View.GONE);
        // The private-message row gets its own listener, so it never reaches the switch below. It
        // only shows a notice that images can't be shared by private message, and the sheet stays
        // open.
        findViewById(R.id.share_im_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ToastInstance.ShowText("图片暂不支持私信分享");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        llDelete = (LinearLayout) findViewById(R.id.delete_layout);
        llDelete.setVisibility(View.GONE);

        mTvActionTxt = (TextView) findViewById(R.id.post_action_text);

        // The request's result is delivered to the hosting activity with request code 1024. The
        // dialog still opens and shares whether or not the permission is granted.
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (!EasyPermissions.hasPermissions(activity, permission)) {
            EasyPermissions.requestPermissions(activity, "需要文件读写权限用以分享",
                    1024, permission);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the cancel and platform ids are handled, and each of those dismisses the sheet. Any
        // other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.share_wechat_layout:
                OpenShare.share(OpenShare.SHARE_WE_CHAT, shareObj, activity, isBigImg);
                this.dismiss();
                break;
            case R.id.share_friends_in_wechat_layout:
                OpenShare.share(OpenShare.SHARE_WE_CHAT_TIMELINE, shareObj, activity, isBigImg);
                this.dismiss();
                break;
            case R.id.share_with_qq_layout:
                OpenShare.share(OpenShare.SHARE_QQ, shareObj, activity, isBigImg);
                this.dismiss();
                break;
            case R.id.share_with_qqzone_layout:
                OpenShare.share(OpenShare.SHARE_QQ_ZONE, shareObj, activity, isBigImg);
                this.dismiss();
                break;
            case R.id.share_with_weibo_layout:
                OpenShare.share(OpenShare.SHARE_WEIBO, shareObj, activity, isBigImg);
                this.dismiss();
                break;
            default:
                break;
        }
        // Runs after the switch, so cancel and unhandled ids are reported too.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
