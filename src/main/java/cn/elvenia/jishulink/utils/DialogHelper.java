/*
 * Builds and shows confirmation and notice dialogs, either as platform AlertDialogs or as
 * MaterialDialogs, with shared colours for titles, text and buttons. The short showCommonDialog,
 * showPrompt and showMaterialCommon forms fill in default titles, button labels and gravities and
 * pass down to showMsgDialog or showMaterialDialog, which create the dialog and show it at once.
 * showPublishFeeDialog also reads and writes a preference flag so its notice stops appearing once
 * the user ticks its checkbox.
 */
package cn.elvenia.jishulink.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action0;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {

    public static MaterialDialog mDialog;
    /**
     * Black, used for the title and body text of the common dialogs; TEXT_BLUE colours their
     * buttons.
     */
    public static final int TEXT_TITLE = Color.parseColor("#000000");
    public static final int TEXT_BLUE = Color.parseColor("#248bd2");


    /**
     * 显示提示对话框
     *
     * @param context
     * @param title
     * @param msg
     * @param positiveText
     * @param negativeText
     * @param positiveClickListener
     * @param negativeClickListener
     * @param color
     */
    public static void showMsgDialog(Context context, String title, String msg,
                                     String positiveText, String negativeText,
                                     final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeClickListener,final int color) {
        // Not cancelable, so back presses and outside touches leave it open and the user closes it
        // through a button; a null listener still lets its button dismiss.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, positiveClickListener)
                .setNegativeButton(negativeText, negativeClickListener)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Buttons are looked up in the show callback because AlertDialog creates them
                // while building its views and getButton can return null before that; a failure to
                // recolour is logged and the dialog still shows.
                try {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                } catch (Exception e) {
                    Log.e("onGoldAdd", "change color failed");
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示newDialog
     *
     * @param context
     * @param title
     * @param msg
     * @param positiveText
     * @param negativeText
     * @param positiveClickListener
     * @param negativeClickListener
     * @param color
     * @return
     */
    public static MaterialDialog showMaterialDialog(Context context, CharSequence title, CharSequence msg,
                                                    GravityEnum titlegravityEnum, GravityEnum msggravityEnum, int titleColor, int msgColor,
                                                    CharSequence positiveText, CharSequence negativeText,
                                                    int color, final Action0 positiveClickListener, final Action0 negativeClickListener) {
        // Built and shown immediately; the returned dialog lets callers dismiss it later. Each
        // button callback runs only when its listener is non-null, so either may be passed as
        // null.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .titleColor(titleColor)
                .titleGravity(titlegravityEnum)
                .content(msg)
                .contentGravity(msggravityEnum)
                .contentColor(msgColor)
                .positiveText(positiveText).positiveColor(color)
                .negativeText(negativeText).negativeColor(color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (positiveClickListener != null) {
                            positiveClickListener.call();
                        }

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (negativeClickListener != null) {
                            negativeClickListener.call();
                        }

                    }
                })
                .build();
        dialog.show();
        return dialog;
    }


    /**
     * 普通对话框提醒
     *
     * @param context
     * @param msg
     * @param positiveClickListener
     * @param negativeClickListener
     */
    public static void showCommonDialog(Context context, String msg,
                                        DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        // No title, fixed 确定 and 取消 labels, and the same blue as TEXT_BLUE for the buttons.
        showMsgDialog(context, null, msg, "确定", "取消", positiveClickListener,
                negativeClickListener,Color.parseColor("#248bd2"));
    }

    /**
     * 显示通用的材料dialog
     *
     * @param context
     * @param title
     * @param msg
     * @param negativeText
     * @param positiveText
     * @param negativeClickListener
     * @param positiveClickListener
     * @return
     */
    public static MaterialDialog showMaterialCommon(Context context, CharSequence title, CharSequence msg,
                                                    CharSequence negativeText, CharSequence positiveText,
                                                    Action0 negativeClickListener, Action0 positiveClickListener) {
        // Parameters here list the negative side before the positive, but showMaterialDialog takes
        // positive first, so texts and listeners are swapped into place in this call; the title is
        // start-aligned and the message centred.
        return showMaterialDialog(context, title, msg, GravityEnum.START, GravityEnum.CENTER, TEXT_TITLE, TEXT_TITLE
                , positiveText, negativeText, TEXT_BLUE, positiveClickListener, negativeClickListener);
    }

    public static void showMaterialCommon(Context context, CharSequence msg,
                                          CharSequence positiveText, Action0 negativeClickListener, Action0 positiveClickListener) {
        // Falls back to 取消 for the negative button and no title.
        showMaterialCommon(context, null, msg, "取消", positiveText, negativeClickListener, positiveClickListener);
    }

    public static void showMaterialCommon(Context context, CharSequence msg,
                                          Action0 negativeClickListener, Action0 positiveClickListener) {
        // Shortest form: no title, 确定 and 取消, message only.
        showMaterialCommon(context, msg, "确定", negativeClickListener, positiveClickListener);
    }


    public static void showPrompt(Context context, String msg) {
        // Both listeners are null, so either button only closes the dialog.
        showCommonDialog(context, msg, null, null);
    }

    public static void showKnowDialog(Context context, CharSequence msg,
                                      Action0 positiveClickListener) {
        // No title and a single 我知道了 acknowledgement button; the negative text and listener are
        // null.
        showMaterialDialog(context, null, msg, GravityEnum.CENTER, GravityEnum.CENTER, 0, TEXT_TITLE
                , "我知道了", null, TEXT_BLUE, positiveClickListener, null);
    }

    public static void showPublishFeeDialog(Context context) {
        // Returns before building anything once the flag is true; it defaults to false, so the
        // notice shows on the first call.
        boolean tip = SharedPreferenceUtil.getBoolean("sp_first_show_publish_fee", false);
        if (tip) {
            return;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_publish_notify, null);
        final CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.checkbox);
        //发布资源
        MaterialDialog build = new MaterialDialog.Builder(context)
                .customView(inflate, false)
                .positiveColor(TEXT_BLUE)
                .positiveText("知道了")
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The flag is written only if the box is ticked when the dialog closes, so
                        // the notice reappears on every call until the user ticks it.
                        if (checkBox.isChecked()) {
                            SharedPreferenceUtil.putBoolean("sp_first_show_publish_fee", true);
                        }
                    }
                }).build();
        build.show();
    }
}
