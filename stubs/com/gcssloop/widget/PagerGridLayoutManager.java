// Stands in for GcsSloop's pager-layoutmanager: a RecyclerView layout manager that fills pages of
// rows x columns cells, pages side by side (HORIZONTAL, the only orientation the app uses).
package com.gcssloop.widget;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOnePageSize;
    private int mOffset;
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private PageListener mPageListener;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    /**
     * The orientation argument is ignored, so pages always sit side by side and
     * canScrollHorizontally is always true. The library also stacks pages vertically when given
     * its vertical orientation.
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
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
            int left = getPaddingLeft() + page * pageWidth() + column * cellWidth - mOffset;
            int top = getPaddingTop() + row * h;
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
        return Math.max(0, (mPageCount - 1) * pageWidth());
    }

    private void scrollChildren(int delta) {
        mOffset += delta;
        offsetChildrenHorizontal(-delta);
    }

    private int scrollBy(int delta) {
        int target = Math.max(0, Math.min(maxOffset(), mOffset + delta));
        int consumed = target - mOffset;
        scrollChildren(consumed);
        return consumed;
    }

    /** The page nearest the current scroll place. */
    private int nearestPage() {
        int span = pageWidth();
        return span <= 0 ? 0 : (mOffset + span / 2) / span;
    }

    private void updatePageIndex() {
        int index = nearestPage();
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
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx);
    }

    @Override
    public void scrollToPosition(int position) {
        mOffset = Math.max(0, Math.min(maxOffset(), position / mOnePageSize * pageWidth()));
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int distance = snapOffset(targetPosition);
        return new PointF(Math.signum(distance), 0);
    }

    /** Distance from the current scroll place to the start of the page holding position. */
    int snapOffset(int position) {
        return position / mOnePageSize * pageWidth() - mOffset;
    }

    /** First position of the page nearest the current scroll place. */
    int findNearestPageFirstPosition() {
        return nearestPage() * mOnePageSize;
    }

    /** First position of the page after (forward) or before the one the scroll started from. */
    int findPageFirstPosition(boolean forward) {
        int span = pageWidth();
        int page = span <= 0 ? 0 : mOffset / span;
        if (forward) {
            page++;
        }
        page = Math.max(0, Math.min(Math.max(mPageCount - 1, 0), page));
        return page * mOnePageSize;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOffset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return Math.max(mPageCount, 1) * pageWidth();
    }
}
