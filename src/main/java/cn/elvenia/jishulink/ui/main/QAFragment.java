/*
 * Shows the Q&A tab as a refreshable web page under a native header. createHeaderView builds the
 * header and keeps a reference to it, so setMsgCount can update its badge later. initContent
 * exposes a JavaScript bridge, then loads the answer page after setting the user-id cookie for its
 * address.
 */
package cn.elvenia.jishulink.ui.main;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.fragment.RefreshHeadWebFragment;
import cn.elvenia.jishulink.ui.custom.MainHeadView;
import cn.elvenia.jishulink.ui.usermessagepage.H5WebUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vv.cc.tt.net.NetAddrManager;

public class QAFragment extends RefreshHeadWebFragment {
    public static QAFragment newInstance() {

        Bundle args = new Bundle();
        QAFragment fragment = new QAFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until createHeaderView runs, which is why setMsgCount checks it and drops any count
     * that arrives earlier.
     */
    private MainHeadView mHeadView;

    @Override
    protected View createHeaderView() {
        mHeadView = new MainHeadView(MainHeadView.HeadType.QA);
        View headView = mHeadView.build(getContext(), getFragmentManager());
        headView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_24));
        return headView;
    }

    public void setMsgCount(int count) {
        if (mHeadView != null) {
            mHeadView.setMsgCount(count);
        }
    }

    @Override
    protected void initContent() {
        // Registered before loadUrl, so scripts in the page can reach the bridge as the object
        // named android from the first load.
        webView.addJavascriptInterface(createInteraction(), "android");

        //确保用户为已登录状态
        String url = NetAddrManager.getAnswerPageUrl();
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }
}
