package vv.cc.tt.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One toast for the whole app: each text replaces the one showing. CreateInstance must run
 * first, with the application context.
 */
public class ToastInstance {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static Toast sToast;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastInstance() {
    }

    public static void CreateInstance(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void ShowText(final CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void ShowText(int resId) {
        ShowText(sContext.getText(resId));
    }

    /** Shows a loading notice until Hide or the next text. */
    public static void ShowLoading1() {
        show("加载中…", Toast.LENGTH_LONG);
    }

    public static void Hide() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    private static void show(final CharSequence text, final int duration) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(sContext, text, duration);
                sToast.show();
            }
        });
    }
}
