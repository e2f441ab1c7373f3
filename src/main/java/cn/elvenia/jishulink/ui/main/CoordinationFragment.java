/*
 * Coordination tab built on a refreshable web page with a custom header. createHeaderView builds a
 * MainHeadView in coordination mode and keeps it, so setMsgCount can update its count later.
 * initContent exposes a JavaScript bridge named "android", sets a user-id cookie for the page URL,
 * and then loads that URL.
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

public class CoordinationFragment extends RefreshHeadWebFragment {

    private MainHeadView mHeadView;

    public static CoordinationFragment newInstance() {
        Bundle args = new Bundle();
        CoordinationFragment fragment = new CoordinationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createHeaderView() {
        mHeadView = new MainHeadView(MainHeadView.HeadType.COORDINATION);
        View view = mHeadView.build(getContext(), getFragmentManager());
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_24));
        return view;
    }

    /**
     * Before createHeaderView has run, mHeadView is null and the count is dropped rather than kept
     * for later.
     */
    public void setMsgCount(int msgCount) {
        if (mHeadView != null) {
            mHeadView.setMsgCount(msgCount);
        }
    }

    @Override
    protected void initContent() {
        webView.addJavascriptInterface(createInteraction(), "android");
        String url = NetAddrManager.getCoordinationUrl();
        // The cookie is set before loadUrl so the first request for the page already carries it.
        H5WebUtil.setUserIdCookie(url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }
}
