/*
 * Declares an Activity subclass that adds no behaviour of its own.
 */
package cn.elvenia.jishulink.ui.jump;

import android.app.Activity;

public class WebToAppActivity extends Activity {
}
