// Stands in for GcsSloop's pager-layoutmanager: snaps a PagerGridLayoutManager to whole pages after a drag
// or fling.
package com.gcssloop.widget;

import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.DisplayMetrics;
import android.view.View;

public class PagerGridSnapHelper extends SnapHelper {

    private RecyclerView mRecyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            // Only the x distance is filled in and the y distance stays 0, so this stub snaps
            // horizontally only, unlike the library, which also snaps vertical pagers.
            out[0] = manager.snapOffset(manager.getPosition(targetView));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return layoutManager.findViewByPosition(
                    ((PagerGridLayoutManager) layoutManager).findNearestPageFirstPosition());
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        // Any nonzero horizontal velocity turns a page here, and vertical velocity is ignored,
        // unlike the library, which also pages vertically and ignores flings below a threshold.
        if (velocityX == 0) {
            return manager.findNearestPageFirstPosition();
        }
        return manager.findPageFirstPosition(velocityX > 0);
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager) || mRecyclerView == null) {
            return null;
        }
        return new LinearSmoothScroller(mRecyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int[] distances = calculateDistanceToFinalSnap(mRecyclerView.getLayoutManager(), targetView);
                int dx = distances[0];
                int dy = distances[1];
                int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return PagerConfig.getMillisecondsPreInch() / displayMetrics.densityDpi;
            }
        };
    }
}
