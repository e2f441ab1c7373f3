package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.R;

/**
 * Shown in a chat when the server refuses a message to this user (error 403); the close button
 * dismisses it.
 */
public class NotChartPop extends PopupWindow {

    private Activity activity;

    public NotChartPop(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = activity.getLayoutInflater().inflate(R.layout.pop_not_chart, null);
        setContentView(view);
        setFocusable(true);

        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
