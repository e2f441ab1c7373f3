/*
 * Span that colors a user name with title_bg_color and opens that user's OtherFileActivity when
 * tapped. The color is read once at construction, and updateDrawState sets only the color without
 * calling super, so the span adds no underline.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;

public class UserNameClickableSpan extends ClickableSpan {

    private int blue;
    private String userId;
    private Context context;

    public UserNameClickableSpan(Context context, String userId) {
        this.userId = userId;
        this.context = context;
        blue = context.getResources().getColor(R.color.title_bg_color);
    }

    @Override
    public void onClick(View widget) {
        context.startActivity(OtherFileActivity.intentFor(context, userId));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(blue);
    }
}
