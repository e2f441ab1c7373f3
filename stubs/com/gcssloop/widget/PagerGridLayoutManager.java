// Stands in for GcsSloop's pager-layoutmanager: a RecyclerView layout manager that fills pages of
// rows x columns cells, pages side by side (HORIZONTAL) or stacked (VERTICAL).
package com.gcssloop.widget;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    private final int mOnePageSize;
    private int mOffset;
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private PageListener mPageListener;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
        mOrientation = orientation;
        mOnePageSize = rows * columns;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
        if (mPageListener != null && mPageCount >= 0) {
            mPageListener.onPageSizeChanged(mPageCount);
            mPageListener.onPageSelect(Math.max(mPageIndex, 0));
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageSpan() {
        return mOrientation == HORIZONTAL ? pageWidth() : pageHeight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        int cellWidth = Math.max(0, pageWidth() / mColumns);
        boolean fixedHeight = getHeightMode() == View.MeasureSpec.EXACTLY;
        int cellHeight = fixedHeight ? Math.max(0, pageHeight() / mRows) : 0;
        // All cells are laid out (menus are small), so a wrap_content height is measured from them.
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY);
            int heightSpec = fixedHeight
                    ? View.MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight - lp.topMargin - lp.bottomMargin),
                    View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            int h = fixedHeight ? cellHeight : view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int page = i / mOnePageSize;
            int row = (i % mOnePageSize) / mColumns;
            int column = (i % mOnePageSize) % mColumns;
            int left = getPaddingLeft() + column * cellWidth;
            int top = getPaddingTop() + row * h;
            if (mOrientation == HORIZONTAL) {
                left += page * pageWidth() - mOffset;
            } else {
                top += page * pageHeight() - mOffset;
            }
            layoutDecoratedWithMargins(view, left, top, left + cellWidth, top + h);
        }
        int pageCount = itemCount == 0 ? 0 : (itemCount + mOnePageSize - 1) / mOnePageSize;
        if (pageCount != mPageCount) {
            mPageCount = pageCount;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(pageCount);
            }
        }
        int maxOffset = maxOffset();
        if (mOffset > maxOffset) {
            scrollChildren(maxOffset - mOffset);
        }
        updatePageIndex();
    }

    private int maxOffset() {
        return Math.max(0, (mPageCount - 1) * pageSpan());
    }

    private void scrollChildren(int delta) {
        mOffset += delta;
        if (mOrientation == HORIZONTAL) {
            offsetChildrenHorizontal(-delta);
        } else {
            offsetChildrenVertical(-delta);
        }
    }

    private int scrollBy(int delta) {
        int target = Math.max(0, Math.min(maxOffset(), mOffset + delta));
        int consumed = target - mOffset;
        scrollChildren(consumed);
        return consumed;
    }

    private void updatePageIndex() {
        int span = pageSpan();
        int index = span <= 0 ? 0 : (mOffset + span / 2) / span;
        if (index != mPageIndex && mPageCount > 0) {
            mPageIndex = index;
            if (mPageListener != null) {
                mPageListener.onPageSelect(index);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updatePageIndex();
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy);
    }

    @Override
    public void scrollToPosition(int position) {
        mOffset = Math.max(0, Math.min(maxOffset(), position / mOnePageSize * pageSpan()));
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int distance = snapOffset(targetPosition);
        return mOrientation == HORIZONTAL ? new PointF(Math.signum(distance), 0) : new PointF(0, Math.signum(distance));
    }

    /** Distance from the current scroll place to the start of the page holding position. */
    int snapOffset(int position) {
        return position / mOnePageSize * pageSpan() - mOffset;
    }

    /** First position of the page nearest the current scroll place. */
    int findNearestPageFirstPosition() {
        int span = pageSpan();
        int page = span <= 0 ? 0 : (mOffset + span / 2) / span;
        return page * mOnePageSize;
    }

    /** First position of the page after (forward) or before the one the scroll started from. */
    int findPageFirstPosition(boolean forward) {
        int span = pageSpan();
        int page = span <= 0 ? 0 : mOffset / span;
        if (forward) {
            page++;
        }
        page = Math.max(0, Math.min(Math.max(mPageCount - 1, 0), page));
        return page * mOnePageSize;
    }

    int getOrientation() {
        return mOrientation;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? mOffset : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? pageWidth() : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? Math.max(mPageCount, 1) * pageWidth() : 0;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mOrientation == VERTICAL ? mOffset : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return mOrientation == VERTICAL ? pageHeight() : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mOrientation == VERTICAL ? Math.max(mPageCount, 1) * pageHeight() : 0;
    }
}
