/*
 * Draws a colored bar along the bottom edge under the selected child, splitting the layout's width
 * equally among its children. Call invalidateIndicatorDraw after changing which child is selected
 * so that the bar moves.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;

/**
 * Tab组件
 */
public class TabLayout extends LinearLayout {
    private final String TAG = TabLayout.class.getSimpleName();
    /**
     * Density and color are read once from the application when the view is built; at density 2
     * the bar is 6 pixels thick.
     */
    private float density = JslApplicationLike.mDensity;
    private int indicatorColor = JslApplicationLike.me().getApplication().getResources().getColor(R.color.title_bg_color) ;
    private int indicatorThickness = (int)(3 * density);

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context,AttributeSet attr){
        super(context,attr);

    }

    /**
     * A plain redraw; onDraw finds the selected child again on each pass.
     */
    public void invalidateIndicatorDraw(){
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // As a ViewGroup, this layout runs onDraw only when it draws itself, for example when it
        // has a background.
        super.onDraw(canvas);

        int childCount = getChildCount();
        int left = getLeft();
        int right = getRight();
        int width = getWidth();
        int height = getHeight();
        int bottom = getBottom();
        int top = getTop();
        int selected = 0;
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).isSelected()) {
                selected = i;
                break;
            }
        }

        Paint paint = new Paint();
        paint.setColor(indicatorColor);

        Log.d(TAG, "onDraw " + " + the left is " + left +" \n And the right is " +
              right + " \nAnd the bottom is " + bottom + " \n and the height is " +
                height + " \n and the top is " + top );
        // The guard avoids dividing by zero. The indicator sits under the selected tab (the first
        // when none is): with a width of 900, 3 tabs and the second selected, it spans x = 300..600.
        if(childCount > 0)
        {
            // The bar covers the bottom indicatorThickness pixels in the view's own coordinates
            // from getWidth and getHeight; left, right, top and bottom are only logged.
            canvas.drawRect(width * selected / childCount,height - indicatorThickness,width * (selected + 1) / childCount
                            ,height,paint);
        }
    }


}
