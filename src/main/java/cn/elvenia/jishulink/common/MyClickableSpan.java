/*
 * Clickable text span that draws its text in a fixed blue with no underline. On click it runs the
 * given Action0 and then reports the click to the Sensors Data analytics helper.
 */
package cn.elvenia.jishulink.common;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.elvenia.jishulink.ui.base.adapter.Action0;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyClickableSpan extends ClickableSpan {

    private Action0 click;

    public MyClickableSpan(Action0 click) {
        this.click = click;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#248bd2"));
        ds.setUnderlineText(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        // A null action is allowed; the click is still tracked below.
        if (click != null) {
            click.call();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }
}
