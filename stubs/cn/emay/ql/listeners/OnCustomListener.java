// Plain stand-in for the emay one-press login SDK's OnCustomListener (a click on a custom view of the auth page).
package cn.emay.ql.listeners;

import android.view.View;

public interface OnCustomListener {

    void onClick(View v);
}
