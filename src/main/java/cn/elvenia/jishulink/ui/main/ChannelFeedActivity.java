/*
 * Screen showing the feed of one channel: a header titled with the channel name and a
 * ChannelFeedFragment placed in the content frame. Callers build the launch Intent with instance,
 * which stores the ChannelData under the key that initData reads back. Both initData and
 * initListeners use the header found in initViews, so initViews has to run first.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ChannelData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChannelFeedActivity extends BaseLayoutActivity {

    private HeadRelative header;

    /**
     * The extra is read back with getSerializableExtra under the same "channelData" key, so the
     * two keys must stay identical.
     */
    public static Intent instance(Context context, ChannelData channelData) {
        return new Intent(context, ChannelFeedActivity.class)
                .putExtra("channelData", channelData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_feed;
    }

    @Override
    protected void initViews() {
        header = (HeadRelative) findViewById(R.id.header_layout);
    }

    @Override
    protected void initData() {
        // When the activity is started without this extra the value is null, and reading name on
        // the next line throws a NullPointerException.
        ChannelData channelData = (ChannelData) getIntent().getSerializableExtra("channelData");

        header.setCenterTxt(channelData.name);
        // replace, rather than add, leaves only one fragment in the frame even if something was
        // already placed there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, ChannelFeedFragment.getInstance(channelData))
                .commit();
    }

    @Override
    protected void initListeners() {
        header.setLeftListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The back arrow closes only this screen.
                        ChannelFeedActivity.this.finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }
}
