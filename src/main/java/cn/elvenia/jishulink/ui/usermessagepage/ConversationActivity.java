/*
 * Hosts a two-page tab pager and drives the IM login behind it. initPages builds the pager and,
 * unless the static flag is already set, calls Loginim. Loginim either logs in straight away with
 * stored credentials or first fetches and stores new ones through getNimInfo, which then logs in
 * itself. Success sets the shared flag. Each failure raises mLoginTimes and goes back through
 * getNimInfo until the limit is reached.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.NimInfo;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

/**
 * Two-tab screen of paid-answer and project-order conversations. It logs into NetEase IM on
 * opening when MiPayAnswerActivity.mIsLogin is not yet set.
 */
public class ConversationActivity extends BaseLayoutActivity {

    private TabLayout convertb;
    private ViewPager convervp;
    private List<Team> PayAnChart=new ArrayList<>();
    private List<Team> ProjectOdChart=new ArrayList<>();
    private MyPagerAdapter myadaper;
    private List<Fragment> fragments = new ArrayList<>();
    public List<String> title = new ArrayList<>();
    private HeadRelative headlayout;
    /**
     * Both tab fragments are created once with the activity, and the adapter keeps returning these
     * same instances.
     */
    private PayAnswerFragment  fragment1=PayAnswerFragment.newInstance();
    private ProjectOderFragment fragment2 =ProjectOderFragment.newInstance();
    public static int PAY_ANSWER=666;
    public static int PROJECT_ODER=888;
    private LoginInfo mLoginInfo;
    /**
     * Counts retries so far; it is never reset, so the limit covers the whole life of this
     * activity.
     */
    private int mLoginTimes = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initHeader() {
        headlayout = (HeadRelative)findViewById(R.id.header_layout);
        headlayout.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        headlayout.setCenterTxt("业务对话");
    }

    @Override
    protected void initViews() {
        convertb = (TabLayout) findViewById(R.id.tab_layout);
        convervp = (ViewPager) findViewById(R.id.converpager);
    }




    /**
     * Relies on initViews having run first, since it uses the pager and tab views found there; the
     * titles must be added in the same order as the fragments because getPageTitle indexes them by
     * position.
     */
    @Override
    protected void initPages() {
        fragments.add(fragment1);
        fragments.add(fragment2);
        title.add("付费答疑");
        title.add("项目接单");
        FragmentManager fragmentManager = getSupportFragmentManager();
        myadaper = new MyPagerAdapter(fragmentManager, fragments);
        convervp.setAdapter(myadaper);
        convertb.setupWithViewPager(convervp);
        if(!MiPayAnswerActivity.mIsLogin){
            Loginim();
        }

    }

    private Observer<List<RecentContact>> messageObserver;
    /** 登陆网易IM */
    private void Loginim() {

        mLoginInfo = AccountSpUtil.getNimLoginInfo();
        // Missing or invalid stored credentials are replaced by a server fetch, which starts the
        // login once it returns.
        if (mLoginInfo == null || !(mLoginInfo.valid())) {
            getNimInfo();
        } else {
            loginNim();
        }

    }

    /**
     * 登陆聊天服务区
     */
    private void loginNim() {
        NIMClient.getService(AuthService.class).login(mLoginInfo).setCallback(new RequestCallback() {

            @Override
            public void onSuccess(Object o) {
                  // Once this static flag is true, initPages here skips the login on later
                  // openings.
                  MiPayAnswerActivity.mIsLogin = true;
            }

            @Override
            public void onFailed(int code) {
                // 最多重试5次
                if (mLoginTimes < 5) {
                    loginNimFailResponse();
                } else {
                    ToastInstance.ShowText("网易IM登陆失败" + code);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions share the same counter and limit as failed logins.
                if (mLoginTimes < 5) {
                    loginNimFailResponse();
                } else {
                    ToastInstance.ShowText("聊天服务器异常");
                }
            }

        });
    }

    /**
     * 获取网易IM账号和token
     */
    private void getNimInfo() {
        // Requests the IM account and token for the current user id; an error only shows its text
        // and does not retry.
        RetrofitUtil.getApi()
                .registerNimInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<NimInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastInstance.ShowText(e.toString());
                    }

                    @Override
                    public void onNext(NimInfo nimInfo) {
                        super.onNext(nimInfo);
                        // The credentials are stored after the login call is started, so a later
                        // opening can log in without a fetch.
                        mLoginInfo = new LoginInfo(nimInfo.accid, nimInfo.token);
                        loginNim();
                        AccountSpUtil.putNimLoginInfo(nimInfo.accid, nimInfo.token);
                    }
                });
    }

    /** 登陆聊天服务器失败 */
    private void loginNimFailResponse() {
        // A retry goes back through getNimInfo, so each further attempt uses freshly fetched
        // credentials rather than mLoginInfo.
        mLoginTimes++;
        getNimInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mViewPagerFragments;
        private android.support.v4.app.Fragment mCurrentFragment;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mViewPagerFragments = fragments;
        }

        /**
         * Returns the stored instance instead of building a new fragment, so each tab keeps the
         * same fragment object.
         */
        @Override
        public Fragment getItem(int position) {
            return mViewPagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return mViewPagerFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

        /**
         * Left empty instead of calling super, so a page scrolled out of view is not removed from
         * the fragment manager and its instance stays attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
