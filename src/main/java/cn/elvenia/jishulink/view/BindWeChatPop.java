package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;

/**
 * Tells the user how to bind the WeChat service account. type 1 is the coin task page, type 2 the
 * "me" page; the close button dismisses it.
 */
public class BindWeChatPop extends PopupWindow {

    private Activity activity;
    private int type;

    public BindWeChatPop(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        init();
    }

    private void init() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = activity.getLayoutInflater().inflate(R.layout.pop_bind_wechat, null);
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
