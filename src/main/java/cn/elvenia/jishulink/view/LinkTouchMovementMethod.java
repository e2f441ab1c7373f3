/*
 * Replaces LinkMovementMethod's touch handling so a ClickableSpan is highlighted while pressed and
 * clicked only if the finger lifts without leaving it. A DOWN records the span under the finger
 * and selects its text range, a MOVE onto other text clears it, and any other action forwards to
 * the parent only while a span is still pressed, then clears it. onTouchEvent returns true only
 * while a span is held, so other touches are not consumed.
 */
package cn.elvenia.jishulink.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Set on DOWN, cleared on moving off the span and after every other action.
     */
    private ClickableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(textView, spannable, event);
            if (mPressedSpan != null) {
                // Selecting the span's range gives the visual pressed highlight.
                Selection.setSelection(spannable,spannable.getSpanStart(mPressedSpan),spannable.getSpanEnd(mPressedSpan));
            }
        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving off the pressed span cancels the press
            ClickableSpan span=getPressedSpan(textView, spannable, event);
            if (mPressedSpan!=null && span!=mPressedSpan){
                mPressedSpan=null;
                Selection.removeSelection(spannable);
            }

        } else {
            if (mPressedSpan != null) {
                // The parent runs the span's click on release; a press cancelled by moving away
                // never reaches it.
                super.onTouchEvent(textView, spannable, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(spannable);
        }

        return mPressedSpan != null;
    }

    private ClickableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Turns view coordinates into layout coordinates; example: x 50, left padding 10, scrollX
        // 0 gives 40.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-width query returns spans covering that offset; when several overlap, the first
        // returned wins.
        ClickableSpan[] spans = spannable.getSpans(off, off, ClickableSpan.class);
        if (spans.length > 0) {
            return spans[0];
        } else {
            return null;
        }
    }

    public boolean isPressedSpan(){
        return mPressedSpan != null;
    }
}
