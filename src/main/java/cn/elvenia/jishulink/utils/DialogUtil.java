/*
 * Shows system dialogs from static methods: a single-choice list whose pick is posted to a
 * Handler, a spinning waiting dialog kept in a static field so it can be closed from elsewhere,
 * and progress updates for a separate loading dialog. Static fields hold the current dialogs,
 * listeners and selection, so one waiting dialog is tracked at a time and every caller shares the
 * same state.
 */
package cn.elvenia.jishulink.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.elvenia.jishulink.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统提示框封装
 */
public class DialogUtil {


    private static ProgressDialog mProgressDialog;
    public static ComTaskListener doTaskListener;

    public static ComProgressListener progressListener;

    static int maxProgress;
    static ProgressDialog loadingDialog;
    public static final int DIALOG_CANCAL = 1;
    public static final int DIALOG_COMPLETE = 2;
    public interface ComTaskListener {
        void doTask(String string);
    }

    /**
     * The selection of the most recent item dialog; static, so all item dialogs share it.
     */
    private static int mIndex;

    public interface ComProgressListener {
        void sendMessage(int message);
    }

    /**
     * 显示对话框
     *
     * @param title 标题
     * @param steps 显示选项
     * @Param id 默认选择项
     */
    public static void showItemDialog(Context context, String title, final String[] steps, int Id, final Handler handler, final int what) {
        // Seeded with the default item so that pressing 确定 without touching the list reports Id;
        // each tap then overwrites it.
        mIndex = Id;
        new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(steps, Id, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                mIndex = i;
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int id) {
                        // The chosen index travels in arg1 under the caller's what code, so
                        // handler must be non-null.
                        Message msg = new Message();
                        msg.what = what;
                        msg.arg1 = mIndex;
                        handler.sendMessage(msg);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, id);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    public static void showWaittingDialog(Context context) {
        // A previous dialog is dismissed only if it is still showing; either way the field is
        // replaced by the new one.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        mProgressDialog = new ProgressDialog(context, R.style.waitting_dialog);
        mProgressDialog.setCancelable(false);
        View contentView = mProgressDialog.getLayoutInflater().inflate(R.layout.com_waitting_dialog, null);
        // Turns once about the view's centre every 1.5 seconds, at constant speed and without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(lirInterpolator);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1500);
        contentView.findViewById(R.id.loadingImageView).setAnimation(rotateAnimation);
        contentView.findViewById(R.id.loadingImageView).startAnimation(rotateAnimation);
        mProgressDialog.show();
        // The content view is set after show() so that it replaces the layout ProgressDialog
        // installs when it is first created.
        mProgressDialog.setContentView(contentView);
        // After 3 seconds the dialog can be cancelled with back. The task runs on the timer thread
        // and acts only on the dialog created by this call.
        final ProgressDialog dialog = mProgressDialog;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dialog.setCancelable(true);
            }
        };
        // A daemon timer, so its thread does not keep the process alive; each call creates its own
        // timer.
        Timer timer = new Timer(true);
        timer.schedule(task, 3000);
    }

    /**
     * 关闭对话框
     */
    public static void closeWaittingDialog() {
        // Dismiss errors are ignored and the field is cleared in every case, so isShowing returns
        // false afterwards.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        mProgressDialog = null;
    }



    public static boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public static void setProgressDialogProgress(int progress) {

        // maxProgress, loadingDialog and progressListener must be set before this is called; with
        // maxProgress 100, progress 99 updates the bar while 100 cancels the dialog and reports
        // DIALOG_COMPLETE.
        if (progress < maxProgress) {
            loadingDialog.setProgress(progress);
        } else {
            setProgressDialogCancle();
            progressListener.sendMessage(DIALOG_COMPLETE);
        }
    }

    private static void setProgressDialogCancle() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
}
