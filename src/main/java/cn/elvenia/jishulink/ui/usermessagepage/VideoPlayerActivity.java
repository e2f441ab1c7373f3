/*
 * Hosts VideoPlayerFragment: onCreate sets a container layout and pushes the fragment with no
 * arguments, and getFragmentContainerId names the view the base class places it in.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

/**
 * 视频播放Activity
 */

public class VideoPlayerActivity extends MMintsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(VideoPlayerFragment.class, null);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }
}
