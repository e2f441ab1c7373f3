/*
 * Plays a post's video once its signed address comes back through the cache layer: start passes
 * this view as the callback to videoSignedUrl, and onMsg later receives the answer. Only a
 * CACHE_UPDATED_REACHEND message whose response code is 0 and whose body string is non-empty hides
 * the thumbnail and starts playback. Any other message is ignored.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;

import in.srain.cube.image.CubeImageView;

import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;

/**
 * The player of a video post: the thumbnail (R.id.thumbnail) over a VideoView. start asks the
 * server to sign the video's address (video/signedUrl) and plays what it answers.
 */
public class CommonVideoView extends FrameLayout implements IOne2OneMsgCallback {
    private final VideoView videoView;
    private final CubeImageView thumbnail;

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbnail = new CubeImageView(context);
        thumbnail.setId(R.id.thumbnail);
        // The thumbnail is added after the VideoView, so it is drawn on top and covers the video
        // until a URL arrives.
        addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setMediaController(new MediaController(context));
    }

    public void start(String postId, String videoKey) {
        CFactory.getInstance().mCacheMiscs.videoSignedUrl(postId, videoKey,
                JslApplicationLike.me().getUserId(), "android", videoKey, this);
    }

    /**
     * Back was pressed: stops the playback. Returns false so the screen still closes.
     */
    public boolean onKeyDown() {
        videoView.stopPlayback();
        return false;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg == null || msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            return;
        }
        String out = (String) msg.getOut();
        // A non-zero rc yields null, which the emptiness check below treats the same as an empty
        // answer.
        String url = CFactory.getResponseRC(out) == 0 ? CFactory.getResponseRetString(out) : null;
        if (!TextUtils.isEmpty(url)) {
            thumbnail.setVisibility(View.GONE);
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    @Override
    public boolean isQXActive() {
        // The callback reports itself active only while this view is attached to a window.
        return isAttachedToWindow();
    }
}
