/*
 * Shows a dialog styled by JskAlertDialog that sits at the bottom of the screen by default. Its
 * layout and gravity come from setters that must be called before the dialog is first created,
 * because onCreate reads them once. The window is set to full width with wrapped height and no
 * decor padding.
 */
package cn.elvenia.jishulink.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.elvenia.jishulink.R;

public class BottomDialog extends Dialog {

    /**
     * -1 means unset; onCreate then falls back to dialog_job_hopping_selection_layout.
     */
    private int layoutResId = -1;
    private int gravity = -1;

    public BottomDialog(@NonNull Context context) {
        super(context, R.style.JskAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout id of 0 is not negative, so it would be passed to setContentView as is.
        if (layoutResId < 0)
            setContentView(R.layout.dialog_job_hopping_selection_layout);
        else
            setContentView(layoutResId);

        final Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Gravity constants are non-negative, so -1 selects Gravity.BOTTOM, while any value set
        // through setGravity, 0 included, is used as given.
        if (gravity < 0) {
            window.setGravity(Gravity.BOTTOM);
        }else {
            window.setGravity(gravity);
        }
        // The decor padding is cleared so the MATCH_PARENT width reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Has an effect only before the first show, since onCreate reads this value.
     */
    public void setLayout(@LayoutRes int layoutRes){
        layoutResId = layoutRes;
    }

    public void setGravity(int gravity){
        this.gravity = gravity;
    }
}
