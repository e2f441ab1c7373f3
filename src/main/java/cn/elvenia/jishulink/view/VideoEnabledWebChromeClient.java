package cn.elvenia.jishulink.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a web page's fullscreen video in videoView in place of the page's own view, and reports
 * the switch to the screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoView;
    private final ViewGroup videoView;
    private View customView;
    private CustomViewCallback customViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoView) {
        this.nonVideoView = nonVideoView;
        this.videoView = videoView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        nonVideoView.setVisibility(View.INVISIBLE);
        videoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        videoView.setVisibility(View.INVISIBLE);
        videoView.removeView(customView);
        nonVideoView.setVisibility(View.VISIBLE);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    /** Leaves fullscreen; true when it was showing a video. */
    public boolean onBackPressed() {
        if (customView == null) {
            return false;
        }
        onHideCustomView();
        return true;
    }
}
