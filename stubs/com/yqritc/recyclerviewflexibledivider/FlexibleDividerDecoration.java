// Stands in for yqritc's RecyclerView-FlexibleDivider: the base divider decoration with paint and visibility
// providers.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    protected final PaintProvider mPaintProvider;
    protected final VisibilityProvider mVisibilityProvider;
    protected final Drawable mDivider;
    protected final boolean mShowLastDivider;

    protected FlexibleDividerDecoration(Builder builder) {
        mPaintProvider = builder.mPaintProvider;
        mShowLastDivider = builder.mShowLastDivider;
        mVisibilityProvider = builder.mVisibilityProvider != null ? builder.mVisibilityProvider
                : new VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return false;
                    }
                };
        if (mPaintProvider == null) {
            // Without a paint the theme's list divider is drawn.
            TypedArray a = builder.mContext.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = a.getDrawable(0);
            a.recycle();
        } else {
            mDivider = null;
        }
    }

    /** Thickness of the divider below the item at position. */
    protected int getDividerSize(int position, RecyclerView parent) {
        if (mPaintProvider != null) {
            return Math.max(1, (int) mPaintProvider.dividerPaint(position, parent).getStrokeWidth());
        }
        if (mDivider != null && mDivider.getIntrinsicHeight() > 0) {
            return mDivider.getIntrinsicHeight();
        }
        return DEFAULT_SIZE;
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        // The last item has a divider below it only when showLastDivider was asked for.
        boolean last = position >= adapter.getItemCount() - 1;
        return (!last || mShowLastDivider) && !mVisibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            Rect bounds = getDividerBound(position, parent, child);
            if (mPaintProvider != null) {
                Paint paint = mPaintProvider.dividerPaint(position, parent);
                float y = (bounds.top + bounds.bottom) / 2f;
                c.drawLine(bounds.left, y, bounds.right, y, paint);
            } else if (mDivider != null) {
                mDivider.setBounds(bounds);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!hasDivider(position, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect, position, parent);
    }

    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    /**
     * Only paint and visibility providers and showLastDivider can be set here, whereas the
     * library's Builder also takes colors, drawables and sizes.
     */
    public static class Builder<T extends Builder<T>> {

        protected final Context mContext;
        private PaintProvider mPaintProvider;
        private VisibilityProvider mVisibilityProvider;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        @SuppressWarnings("unchecked")
        public T paintProvider(PaintProvider provider) {
            mPaintProvider = provider;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T showLastDivider() {
            mShowLastDivider = true;
            return (T) this;
        }
    }
}
