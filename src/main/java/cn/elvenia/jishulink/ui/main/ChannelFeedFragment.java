/*
 * Fragment that hosts a ChannelFeedView for one channel. getInstance stores the channel in the
 * arguments bundle. Once the view is ready, the channel is read back, passed to the feed view
 * together with a fixed entry name, and the first page is requested.
 */
package cn.elvenia.jishulink.ui.main;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ChannelData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.view.ChannelFeedView;

public class ChannelFeedFragment extends BaseFragment {

    private ChannelFeedView feedView;

    public static ChannelFeedFragment getInstance(ChannelData channelData){
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channelData);
        ChannelFeedFragment fragment = new ChannelFeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        // The key "channel" must match getInstance. A fragment created with the plain constructor
        // has no arguments, and this line then fails.
        ChannelData data = (ChannelData) getArguments().getSerializable("channel");

        feedView = (ChannelFeedView) findView2(R.id.channel_feed_view);
        feedView.setChannelData(data);
        feedView.setEnterName("专题");
        feedView.firstGetData();
    }

    /**
     * Before onViewReady the feed view is null, and this call does nothing.
     */
    public void setChecked(){
        if (feedView != null) {
            feedView.setChecked();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_channel_feed;
    }

}
