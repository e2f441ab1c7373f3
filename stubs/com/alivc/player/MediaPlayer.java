// Plain stand-in for the Aliyun player SDK's MediaPlayer (its listener interfaces and option enums).
package com.alivc.player;

public interface MediaPlayer {

    /**
     * One constant each here; the Aliyun SDK also has MediaType.Vod and
     * VIDEO_SCALING_MODE_SCALE_TO_FIT.
     */
    enum MediaType {
        Live
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerErrorListener {
        void onError(int what, String extra);
    }

    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }
}
