/*
 * Shows the messages tab: notification shortcuts with unread badges on top, and a pager that gets
 * a recent-contacts list once the chat login finishes. onViewReady binds the views, wires the
 * click handlers and starts the login, and onResume fetches the badge counts again each time the
 * fragment resumes. Login first tries credentials stored by AccountSpUtil. If they are missing or
 * invalid, or the login fails, it fetches new ones from the server and stores them. The loginTimes
 * counter allows one such refresh before a contacts list without the unread callback is shown. The
 * chat list's unread count is kept in a field and added to the server counts in the total posted
 * over EventBus.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.MsgCountEvent;
import cn.elvenia.jishulink.model.entity.MsgCount;
import cn.elvenia.jishulink.model.entity.NimInfo;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.chat.RecentContactsCopyFragment;
import cn.elvenia.jishulink.ui.msg.AboutMeActivity;
import cn.elvenia.jishulink.ui.msg.InviteQaActivity;
import cn.elvenia.jishulink.ui.msg.SearchImUserActivity;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;
import cn.elvenia.jishulink.ui.usermessagepage.NewSystemMsgActivity;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

public class NewMsgFragment extends BaseFragment {

    /**
     * Credentials for the chat login, read from storage in loginIM or rebuilt from the server
     * response in getNimInfo.
     */
    private LoginInfo loginInfo;
    /**
     * Counts calls to loginNimUIKit; the failure callbacks compare it with 2, which allows one
     * retry with freshly fetched credentials.
     */
    private int loginTimes = 0;


    /**
     * Serves a fixed list of pages to the pager; pages are looked up by index, so the list given
     * to the constructor decides both their order and their count.
     */
    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Fragment> mViewPagerFragments;

        public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> viewPagerFragments) {
            super(fm);
            mViewPagerFragments = viewPagerFragments;
        }


        @Override
        public Fragment getItem(int position) {
            return mViewPagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return mViewPagerFragments.size();
        }

        // Pages are kept alive instead of being destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    private MyViewPager viewPager;

    public static NewMsgFragment instance() {
        return new NewMsgFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_msg;
    }

    /**
     * Order matters: findViews fills the fields that initListening attaches click handlers to, and
     * that the login callbacks later use for the pager.
     */
    @Override
    protected void onViewReady() {
        findViews();
        initListening();
        loginIM();
    }

    private void findViews() {
        llSystem = (LinearLayout) findView2(R.id.ll_system_notify);
        llAboutMe = (LinearLayout) findView2(R.id.ll_about_me);
        llInviteQA = (LinearLayout) findView2(R.id.ll_invite_qa);
        tvAboutCount = (TextView) findView2(R.id.tv_about_me_count);
        tvAnswerCount = (TextView) findView2(R.id.tv_answer_count);
        tvSystemCount = (TextView) findView2(R.id.tv_system_count);
        tvToUserIm = (TextView) findView2(R.id.tv_to_user_im);
        viewPager = (MyViewPager) findView2(R.id.view_pager);

    }




    private void initListening() {
        llSystem.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(getContext(), NewSystemMsgActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llAboutMe.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passes the three counts from the last getMsgCount response; before any response
                // has arrived they are still 0.
                startActivity(AboutMeActivity.instance(getContext(), replyCount, likeCount, fansCount));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llInviteQA.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(getContext(), InviteQaActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvToUserIm.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(SearchImUserActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here keeps the badges current after returning from any of the message screens
        // opened by the click handlers.
        getMsgCount();

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Copied from each getMsgCount response, so the about-me screen can be opened with the current
     * split of the combined badge.
     */
    private int replyCount = 0;
    private int likeCount = 0;
    private int fansCount = 0;


    /**
     * Latest unread total reported by the chat list's callback; only getMsgCount reads it, so a
     * change shows up in the posted total on the next refresh, such as the next onResume.
     */
    private int unReadCount = 0;

    /**
     * Fetches the badge counts for the current user and updates the three badges, hiding any whose
     * count is 0. It then posts the grand total for other screens to show.
     */
    private void getMsgCount() {
        RetrofitUtil.getApi().getMsgCount(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<MsgCount>(null))
                .subscribe(new HttpObserver<MsgCount>() {
                    @Override
                    public void onNext(MsgCount respData) {
                        super.onNext(respData);
                        replyCount = respData.replyCount;
                        fansCount = respData.fansCount;
                        likeCount = respData.likeCount;
                        // The about-me badge combines three counts: for example 2 replies, 3 likes
                        // and 1 new fan give 6.
                        aboutMe = respData.fansCount + respData.replyCount + respData.likeCount;
                        if (aboutMe != 0) {
                            tvAboutCount.setVisibility(View.VISIBLE);
                            tvAboutCount.setText("" + aboutMe);
                        } else {
                            tvAboutCount.setVisibility(View.GONE);
                        }
                        if (respData.inviteAnswerCount != 0) {
                            tvAnswerCount.setVisibility(View.VISIBLE);
                            tvAnswerCount.setText("" + respData.inviteAnswerCount);
                        } else {
                            tvAnswerCount.setVisibility(View.GONE);
                        }
                        if (respData.systemCount != 0) {
                            tvSystemCount.setVisibility(View.VISIBLE);
                            tvSystemCount.setText("" + respData.systemCount);
                        } else {
                            tvSystemCount.setVisibility(View.GONE);

                        }
                        // Continuing the example, 6 about-me items plus 1 invitation, 0 system
                        // messages and 4 unread chats post a total of 11.
                        int count = (aboutMe + respData.inviteAnswerCount + respData.systemCount + unReadCount);
                        EventBus.getDefault().post(new MsgCountEvent(count));

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    private TextView tvSystemCount;
    private int aboutMe;
    private TextView tvAnswerCount;
    private TextView tvAboutCount;

    /**
     * Static, so the value is shared across instances; this class only sets it to true, in the
     * login success callback.
     */
    public static boolean loginNimUIKited = false;

    private LinearLayout llSystem;
    private LinearLayout llAboutMe;
    private LinearLayout llInviteQA;
    private TextView tvToUserIm;

    /**
     * Uses the stored credentials when they are present and valid, otherwise asks the server for
     * new ones; either path ends in loginNimUIKit.
     */
    private void loginIM() {
        loginInfo = AccountSpUtil.getNimLoginInfo();
        if (loginInfo != null && loginInfo.valid()) {
            loginNimUIKit(loginInfo);
        } else {
            getNimInfo();
        }
    }

    /**
     * Logs in to the chat SDK and fills the pager from the result callback. On success it uses a
     * contacts list that reports unread counts. On failure or exception it either retries once
     * with fresh server credentials or, from the second attempt on, uses a contacts list without
     * that callback.
     */
    private void loginNimUIKit(LoginInfo info) {
        try {
            // Counted before the call so the callbacks see this attempt: 1 on the first login, 2
            // after one retry.
            loginTimes++;
            NimUIKit.login(info, new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {
                    loginNimUIKited = true;
                    Log.d("UIKITED", "success");
                    ArrayList<Fragment> fragments = new ArrayList<>();
                    RecentContactsCopyFragment recentContactsFragment = new RecentContactsCopyFragment();
                    fragments.add(recentContactsFragment);
                    // This callback is what feeds unReadCount; the fallback pages below register
                    // none, so in that case unReadCount is not updated.
                    recentContactsFragment.setUnRead(new RecentContactsFragment.UnRead() {
                        @Override
                        public void countChanged(int count) {
                            unReadCount = count;

                        }
                    });
                    try {
                        // getChildFragmentManager throws IllegalStateException when the fragment
                        // is not attached, which can happen because this runs after the login
                        // returns; the pager is then left without an adapter.
                        FragmentViewPagerAdapter fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragments);
                        viewPager.setAdapter(fragmentViewPagerAdapter);
                    } catch (IllegalStateException e) {

                    }
                }

                @Override
                public void onFailed(int code) {
                    Log.d("UIKITED", "failed" + code);
                    // With loginTimes at 1 the stored credentials may be stale, so new ones are
                    // fetched and getNimInfo logs in again, raising loginTimes to 2.
                    if (loginTimes < 2) {
                        getNimInfo();
                    } else {
                        // Second failure: set up the standard recent-contacts list even though the
                        // login did not succeed.
                        ArrayList<Fragment> fragments = new ArrayList<>();
                        RecentContactsFragment recentContactsFragment = new RecentContactsFragment();
                        fragments.add(recentContactsFragment);
                        try {
                            FragmentViewPagerAdapter fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragments);
                            viewPager.setAdapter(fragmentViewPagerAdapter);
                        } catch (IllegalStateException e) {

                        }
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    Log.d("UIKITED", "exception");
                    // Same retry-then-fallback rule as onFailed.
                    if (loginTimes < 2) {
                        getNimInfo();
                    } else {
                        ArrayList<Fragment> fragments = new ArrayList<>();
                        RecentContactsFragment recentContactsFragment = new RecentContactsFragment();
                        fragments.add(recentContactsFragment);
                        try {
                            FragmentViewPagerAdapter fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragments);
                            viewPager.setAdapter(fragmentViewPagerAdapter);
                        } catch (IllegalStateException e) {

                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached only when the login call itself throws; no callback runs, so the pager stays
            // without an adapter.
            ToastInstance.ShowText("在线聊天初始化失败，请尝试重启软件");
        }
    }

    /**
     * Requests chat credentials for the current user; the response passes through the base class's
     * createVisibleFilter before it reaches onNext.
     */
    private void getNimInfo() {
        RetrofitUtil.getApi().registerNimInfo(JslApplicationLike.me().getUserId()).compose(new ObjTransform<NimInfo>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<NimInfo>() {
                    @Override
                    public void onNext(NimInfo respData) {
                        super.onNext(respData);
                        loginInfo = new LoginInfo(respData.accid, respData.token);
                        loginNimUIKit(loginInfo);
                        // Stored after starting the login, so the next loginIM can use these
                        // credentials without another request.
                        AccountSpUtil.putNimLoginInfo(respData.accid, respData.token);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Replaces the default error handling and only shows the exception text;
                        // no login is attempted.
                        ToastInstance.ShowText(e.toString());
                    }
                });

    }
}
