/*
 * One static entry point checks through NotificationManagerCompat whether the app may post
 * notifications. When it may, the listener runs at once, on the calling thread. Otherwise an
 * AlertDialog is shown: the positive button opens the app's system details page without calling
 * the listener, and the negative button calls it. Closing the dialog any other way calls neither,
 * because no cancel listener is set.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to turn the app's notifications on when they are off.
 */
public class NotificationUtil {

    /**
     * Called once the check is passed or the prompt is declined; a null listener is allowed
     * everywhere.
     */
    public interface OnNextListener {
        void onNext();
    }

    /**
     * With notifications on, listener.onNext() runs at once. Otherwise a dialog offers the app's
     * settings page; onNext() runs when the user declines.
     */
    public static void OpenNotificationSetting(final Context context, final OnNextListener listener) {
        // With notifications on, no dialog is built.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            if (listener != null) {
                listener.onNext();
            }
            return;
        }
        // The dialog only opens settings; the listener is not called afterwards, even if the user
        // turns notifications on.
        new AlertDialog.Builder(context)
                .setMessage("通知已关闭，打开通知才能及时收到消息")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Uri package:<this app's package> makes
                        // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Declining is the only path where the listener runs after the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNext();
                        }
                    }
                })
                .show();
    }
}
