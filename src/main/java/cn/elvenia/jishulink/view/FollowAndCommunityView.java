/*
 * Frame layout holding a follow feed and a community subscribe view, and setVisibility2 shows one
 * of them at a time. The other methods forward checked, refresh and first-load requests to the
 * child that is currently visible. Both children are looked up in the inflated layout during
 * construction, so every method relies on that layout supplying both ids.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.elvenia.jishulink.R;

/**
 * table 跟 社区view
 */
public class FollowAndCommunityView extends FrameLayout {

    public FollowAndCommunityView(@NonNull Context context) {
        // Each shorter constructor delegates down to the four-argument one, so init runs once per
        // instance.
        this(context, null);
    }

    public FollowAndCommunityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowAndCommunityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FollowAndCommunityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private CommunitySubscribeView subscribeView;
    private FollowFeedView followFeedView;

    private void init() {
        View childView = inflate(getContext(), R.layout.view_follow_and_community, this);
        subscribeView = childView.findViewById(R.id.subscribe_view);
        followFeedView = childView.findViewById(R.id.follow_feed_view);
    }

    /**
     * Type 1 shows the subscribe view and 0 the follow feed; any other value leaves both
     * visibilities unchanged.
     */
    public void setVisibility2(int type) {
        switch (type) {
            case 1:
                followFeedView.setVisibility(GONE);
                subscribeView.setVisibility(VISIBLE);
                break;
            case 0:
                followFeedView.setVisibility(VISIBLE);
                subscribeView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setChecked() {
        // Routing depends only on the follow feed: if it is GONE or INVISIBLE, the subscribe view
        // gets the call whatever its own visibility.
        if (followFeedView.getVisibility() == View.VISIBLE) {
            followFeedView.setChecked();
        } else {
            subscribeView.setChecked();
        }
    }

    public void setRefresh() {
        if (followFeedView.getVisibility() == View.VISIBLE) {
            followFeedView.setRefresh();
        } else {
            subscribeView.setRefresh();
        }
    }

    /**
     * Only the follow feed gets an initial load here; while it is not visible this call does
     * nothing.
     */
    public void firstGo() {
        if (followFeedView.getVisibility() == View.VISIBLE) {
            followFeedView.firstGetData();
        }
    }
}
