/*
 * Full-width popup whose height wraps a single TextView from pop_text, showing the string given to
 * the constructor. The text is set once in init, so showing different text needs a new popup.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

public class TextPop extends PopupWindow {

    private Activity activity;

    private String s;

    public TextPop(Activity activity, String s) {
        this.activity = activity;
        this.s = s;
        init();
    }

    private void init() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = activity.getLayoutInflater().inflate(R.layout.pop_text, null);
        setContentView(view);

        TextView textView = view.findViewById(R.id.text);

        textView.setText(s);
    }
}
