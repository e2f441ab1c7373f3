package cn.elvenia.jishulink.ui.business;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.LoginData;

import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/** Small steps the tests of issue 9 share: signing in, finding a text on screen, tapping it. */
public final class Part9Ui {
    private Part9Ui() {
    }

    public static void signIn(String userId) {
        JslApplicationLike.me().setLoginInfo(new Gson().fromJson("{\"registerInfo\": {\"userId\": \"" + userId
                + "\", \"telephone\": \"13800000000\"}, \"baseInfo\": {\"userId\": \"" + userId + "\", \"name\": \"我\"}}",
                LoginData.class));
    }

    /** Taps the visible view showing exactly this text under root. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        view.performClick();
    }

    /** Taps a button of the dialog shown last. */
    public static void tapDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        tap(dialog.getWindow().getDecorView(), text);
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
