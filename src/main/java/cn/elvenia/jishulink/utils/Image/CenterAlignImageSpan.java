/*
 * Draws an inline image span centered on the middle of the surrounding text rather than on the
 * baseline, by shifting the canvas and restoring it afterwards.
 */
package cn.elvenia.jishulink.utils.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {

  public CenterAlignImageSpan(Context context, int drawableRes) {
    super(context, drawableRes);
  }

  public CenterAlignImageSpan(Drawable b) {
    super(b);
  }

  public CenterAlignImageSpan(Bitmap b) {
    super(b);
  }

  @Override
  public void draw(@NonNull Canvas canvas, CharSequence text,
      int start, int end, float x,
      int top, int y, int bottom, @NonNull Paint paint) {
    Drawable b = getDrawable();
    Paint.FontMetricsInt fm = paint.getFontMetricsInt();

    // Adding two baseline-relative points and halving gives the text midline. For example, y=100,
    // ascent=-30 and descent=10 give 180, so the midline is 90 and a drawable 40 high is drawn at
    // 70.
    int centerY = y + fm.descent + y + fm.ascent;
    int transY = centerY / 2 - b.getBounds().bottom / 2;
    canvas.save();
    canvas.translate(x, transY);
    b.draw(canvas);
    canvas.restore();
  }
}
