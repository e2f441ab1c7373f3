package cn.elvenia.jishulink.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.eventdto.ChangeTabEvent;
import cn.elvenia.jishulink.eventdto.MsgCountEvent;
import cn.elvenia.jishulink.eventdto.SignActionEvent;
import cn.elvenia.jishulink.model.entity.CoinTaskData;
import cn.elvenia.jishulink.model.entity.PrivacyPolicyData;
import cn.elvenia.jishulink.model.entity.UserVipData;
import cn.elvenia.jishulink.model.entity.Version;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.dialog.PublishDialog;
import cn.elvenia.jishulink.ui.expert.GuideExpertFragment;
import cn.elvenia.jishulink.ui.techpoint.TechCooperationActivity;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.MyWork;
import cn.elvenia.jishulink.utils.NotificationUtil;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.AgreementPop;
import cn.elvenia.jishulink.view.AppGuidePop;
import cn.elvenia.jishulink.view.ImagePop;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Hosts the four main tabs in a pager. Page order is home, community, college, messages;
 * onNewIntent, onClick, onResume and onBehaviorEvent address pages by these indexes 0 to 3.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, IOne2OneMsgCallback {

    private MyViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList = null;
    private FragmentViewPagerAdapter mAdapter = null;
    private RecommendFollowFeedFragment newMainFragment;
    private QAFragment qaFragment;
    private NewCollegeFragment collegeFragment;
    private NewMeFragment meFragment;
    private NewMsgFragment msgFragment;
    private GuideExpertFragment expertFragment;
    /**
     * Static so other classes can switch tabs. It stays null until onCreate runs, which is why
     * setCheckedTab checks for null.
     */
    public static RadioGroup mTabs;
    public static int total;
    private RadioButton rbAnswer;
    private TextView tvMsgCount;

    /**
     * Holds a radio button id, not a page index. onCreate sets it from getSelectedTab, and onClick
     * uses it to tell a re-tap from a tab switch.
     */
    int currentTabId = 0;


    private ImagePop imagePop;

    private JslApi mApi = RetrofitUtil.getApi();

    private Handler handler = new Handler();
    /**
     * True only during the two seconds after the first back press. A second press in that window
     * exits.
     */
    private boolean isExist = false;

    private String userId;

    private Disposable mMsgDis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        EventBus.getDefault().register(this);


        // Cached once here. onResume skips its work when this is empty, and requestMessageCount
        // sends nothing for it.
        this.userId = JslApplicationLike.me().getUserId();
        // 账号登入目前以userId为准
        SensorsDataAPI.sharedInstance().login(userId);

        // 消息总数获取
        requestMessageCount(userId);


        imagePop = new ImagePop(this);
        // The order of adds sets the page index of each tab, so it must match the pager indexes
        // used throughout this class.
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(newMainFragment = RecommendFollowFeedFragment.instance());
        mFragmentList.add(CommunityFragment.instance());
        mFragmentList.add(collegeFragment = NewCollegeFragment.newInstance(false));
        mFragmentList.add(msgFragment = NewMsgFragment.instance());
        mViewPager = (MyViewPager) findViewById(R.id.msg_view_pager);
        mViewPager.setAdapter(mAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // The limit of 5 is higher than the 4 pages, so all pages stay attached. Together with the
        // empty destroyItem, tab switches keep each fragment's state.
        mViewPager.setOffscreenPageLimit(5);

        mTabs = (RadioGroup) findViewById(R.id.main_radio);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_college).setOnClickListener(this);
        rbAnswer = (RadioButton) findViewById(R.id.tab_answer);
        rbAnswer.setOnClickListener(this);
        findViewById(R.id.tab_community).setOnClickListener(this);
        findViewById(R.id.iv_publish).setOnClickListener(this);
        // The radio group and the pager are both set from the intent here.
        currentTabId = getSelectedTab();
        mTabs.check(currentTabId);
        if (currentTabId == R.id.tab_college) {
            mViewPager.setCurrentItem(2, false);
        } else if (currentTabId == R.id.tab_answer) {
            mViewPager.setCurrentItem(3, false);
        }

        findViewById(R.id.message_delete).setOnClickListener(this);
        findViewById(R.id.message_item).setOnClickListener(this);

        tvMsgCount = (TextView) findViewById(R.id.tv_msg_count);

        // Binds push to the user id. The result is only logged, so a failed bind does not stop
        // startup.
        PushServiceFactory.getCloudPushService().bindAccount(JslApplicationLike.me().getUserId(), new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("push", "bindSuccess");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("push", "bindFail");
            }
        });

        getPolicy();

        PeriodicWorkRequest.Builder myWorkBuilder =
                new PeriodicWorkRequest.Builder(MyWork.class, 45, TimeUnit.MINUTES);
        // KEEP with the fixed name "MyWork" means later launches leave an already scheduled job
        // alone instead of restarting its 45-minute period.
        WorkManager.getInstance().enqueueUniquePeriodicWork("MyWork", ExistingPeriodicWorkPolicy.KEEP, myWorkBuilder.build());
        isVip();
        ThisApplication.entrance_1 = "首页";

    }


    private AppGuidePop guidePop;

    /**
     * Shows the guide pop every time a policy arrives. The dismiss listener is attached before the
     * possible immediate dismiss, so returning users (guide value "1") still get the agreement
     * check. If the stored agree id differs from the policy id, the agreement pop follows.
     */
    private void getPolicy() {
        RetrofitUtil.getApi().getPrivatePolicy().compose(new ObjTransform<PrivacyPolicyData>(null)).subscribe(new HttpObserver<PrivacyPolicyData>() {
            @Override
            public void onNext(final PrivacyPolicyData policy) {
                super.onNext(policy);
                guidePop = new AppGuidePop(MainActivity.this);
                guidePop.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
                guidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!JslApplicationLike.me().getAgreeId().equals(policy.privacyId)) {
                            AgreementPop agreementPop = new AgreementPop(MainActivity.this, new AgreementPop.OnDisagreeClick() {
                                @Override
                                public void onClickAgree() {

                                }


                                @Override
                                public void onClickDisagree() {

                                }
                            }, policy.privacyId);
                            agreementPop.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
                            agreementPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                        }
                    }
                });
                if (JslApplicationLike.me().getGuidValue().equals("1")) {
                    guidePop.dismiss();
                }
                // Set after the check above, so the first launch keeps the guide visible.
                JslApplicationLike.me().setGuidValue("1");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    private void getVersion() {
        RetrofitUtil.getApi().lastVersion(0).compose(new ObjTransform<Version>(null)).subscribe(new HttpObserver<Version>() {
            @Override
            public void onNext(Version version) {
                super.onNext(version);
                String[] localVersion = "5.4.3".split("\\.");
                boolean isNewVersion = true;
                String[] onLineVersion = version.versionId.split("\\.");
                for (int i = 0; i < localVersion.length; i++) {
                    if (Integer.parseInt(localVersion[i]) > Integer.parseInt(onLineVersion[i])) {
                        isNewVersion = false;
                        break;
                    }
                }
                if (JslApplicationLike.me().getVersion().equals("5.4.3") || !isNewVersion) {
                    showImgPop();
                    return;
                } else {
                    JslApplicationLike.me().setVersion("5.4.3");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("更新说明：v" + version.versionId).setCancelable(false);
                builder.setMessage("版本描述：\n" + "  " + version.description);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        showImgPop();
                    }
                });
                builder.show();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Prompts at most once per 30 days (3600 * 30 * 24 = 2,592,000 s). A stored 0 means never
     * prompted. The time is saved before the SDK check, so a pre-KitKat device also uses up the
     * slot.
     */
    private void openNotify() {
        long l = SharedPreferenceUtil.getLong("sp_notify_pop_time", 0);
        if (l == 0 || (System.currentTimeMillis() - l) / 1000 > 3600 * 30 * 24) {
            SharedPreferenceUtil.putLong("sp_notify_pop_time", System.currentTimeMillis());
        } else {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            NotificationUtil.OpenNotificationSetting(MainActivity.this, new NotificationUtil.OnNextListener() {
                @Override
                public void onNext() {

                }
            });
        }
    }

    // Waits for the image pop's request to finish before showing it
    private void showImgPop() {
        if (imagePop.isNetFinish()) {
            if (imagePop.hasData()) {
                imagePop.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showImgPop();
                }
            }, 300);
        }
    }


    /**
     * Serves fragments from a list fixed in onCreate. destroyItem is empty, so the state adapter
     * never removes pages.
     */
    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Fragment> mViewPagerFragments;

        public FragmentViewPagerAdapter(FragmentManager fm,
                                        ArrayList<Fragment> viewPagerFragments) {
            super(fm);
            this.mViewPagerFragments = viewPagerFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mViewPagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return mViewPagerFragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra means 0 (home). Values outside 0 to 3 leave the tab unchanged.
        int page = intent.getIntExtra("page", 0);
        switch (page) {
            case 0:
                currentTabId = R.id.tab_home;
                mViewPager.setCurrentItem(0, false);
                mTabs.check(R.id.tab_home);
                ThisApplication.entrance_1 = "首页";
                JslUtils.trackEnter();
                break;
            case 1:
                currentTabId = R.id.tab_community;
                mViewPager.setCurrentItem(1, false);
                mTabs.check(R.id.tab_community);
                ThisApplication.entrance_1 = "社区";
                ThisApplication.entrance_2 = "";
                JslUtils.trackEnter();
                break;
            case 2:
                currentTabId = R.id.tab_college;
                mViewPager.setCurrentItem(2, false);
                mTabs.check(R.id.tab_college);
                ThisApplication.entrance_1 = "学院";
                ThisApplication.entrance_2 = "";
                JslUtils.trackEnter();
                break;
            case 3:
                currentTabId = R.id.tab_answer;
                mViewPager.setCurrentItem(3, false);
                mTabs.check(R.id.tab_answer);
                ThisApplication.entrance_1 = "消息";
                ThisApplication.entrance_2 = "";
                JslUtils.trackEnter();
                break;
            default:
                break;
        }
    }

    /**
     * Selects the college tab without updating the entrance tracking.
     */
    public void setCheck() {
        mTabs.check(R.id.tab_college);
        mViewPager.setCurrentItem(2, false);
        currentTabId = R.id.tab_college;
    }

    /**
     * Re-tapping home refreshes the feed; re-tapping another tab does nothing. On a switch,
     * tracking is cleared before entrance_1 is set and recorded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_home:
                if (currentTabId == R.id.tab_home) {
                    newMainFragment.refresh();
                } else {
                    currentTabId = R.id.tab_home;
                    mViewPager.setCurrentItem(0, false);
                    JslUtils.clearTrackEnter();
                    ThisApplication.entrance_1 = "首页";
                    JslUtils.trackEnter();
                }
                break;
            case R.id.tab_community:
                if (currentTabId != R.id.tab_community) {
                    currentTabId = R.id.tab_community;
                    JslUtils.clearTrackEnter();
                    ThisApplication.entrance_1 = "社区";
                    JslUtils.trackEnter();
                    mViewPager.setCurrentItem(1, false);
                }
                break;
            case R.id.tab_college:
                if (currentTabId != R.id.tab_college) {
                    currentTabId = R.id.tab_college;
                    JslUtils.clearTrackEnter();
                    ThisApplication.entrance_1 = "学院";
                    JslUtils.trackEnter();
                    mViewPager.setCurrentItem(2, false);
                }
                break;
            case R.id.tab_answer:
                if (currentTabId != R.id.tab_answer) {
                    currentTabId = R.id.tab_answer;
                    JslUtils.clearTrackEnter();
                    ThisApplication.entrance_1 = "消息";
                    JslUtils.trackEnter();
                    mViewPager.setCurrentItem(3, false);
                    // The notification prompt is only considered when switching to the messages
                    // tab, not on a re-tap.
                    openNotify();
                }
                break;
            case R.id.iv_publish:
                PublishDialog.newInstance().show(getSupportFragmentManager(), "publish");
                break;
            case R.id.message_delete:
                findViewById(R.id.message_item).setVisibility(View.GONE);
                break;
            case R.id.message_item:
                findViewById(R.id.message_item).setVisibility(View.GONE);
                startActivity(TechCooperationActivity.intentFor(this, TechCooperationActivity.COOPERATION_REQUIREMENT));
                break;
            default:
                break;
        }
    }

    /**
     * Returns a radio button id. A missing, empty or unknown "intent_type" gives the home tab.
     */
    private int getSelectedTab() {
        int selectId = R.id.tab_home;
        final Intent intent = getIntent();
        String type = intent.getStringExtra("intent_type");
        if (Strings.isNotEmpty(type)) {
            switch (type) {
                case "share":
                case "course":
                case "student":
                    // 学堂
                    selectId = R.id.tab_college;
                    break;
                case "cooperation":
                case "qa":
                    selectId = R.id.tab_answer;
                    break;
            }
        }
        return selectId;
    }


    /**
     * Forwards the action to every page except the visible one. The messages page at index 3 has
     * no case here.
     */
    @Subscribe
    public void onBehaviorEvent(SignActionEvent event) {
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (mViewPager.getCurrentItem() != i) {
                switch (i) {
                    case 0:
                        newMainFragment.behaviorAction(event.out);
                        break;
                    case 1:
                        ((CommunityFragment)mFragmentList.get(i)).behaviorAction(event.out);
                        break;
                    case 2:
                        ((NewCollegeFragment)mFragmentList.get(i)).behaviorAction(event.out);
                        break;
                    case 4:
                        ((NewMeFragment)mFragmentList.get(i)).behaviorAction(event.out);
                        break;
                }
            }
        }
    }

    /**
     * Tags a request so onMsg can tell which reply it received.
     */
    private enum NOPT {
        MSG_COUNT,ORDER_COUNT
    }

    /**
     * The reply comes back through onMsg, because this activity is passed as the callback.
     */
    private void requestMessageCount(String toUserId) {
        if (Strings.isNotEmpty(toUserId)) {
            CFactory.getInstance().mCacheMessage.ordertaskCount(toUserId, NOPT.ORDER_COUNT, this);
        }
    }

    public void setCheckedTab(int tabid) {
        if (mTabs != null) {
            mTabs.check(tabid);
        }
    }

    /**
     * A reply with no payload is ignored. For any type other than CACHE_UPDATED_REACHEND, the
     * payload is an error code shown as a toast.
     */
    @Override
    public void onMsg(One2OneMsg msg) {
        if (null == msg || null == msg.getOut()) {
            return;
        }
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
            return;
        }
        String result = (String) msg.getOut();
        int rc = CFactory.getResponseRC(result);
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
        } else {
            NetOperator operator = (NetOperator) msg.getIn();
            if (operator.getTag() == NOPT.ORDER_COUNT) {
                String ret = CFactory.getResponseRetString(result);
                // Sums "taskCount" over the array, e.g. [{"taskCount":2},{"taskCount":3}] gives 5.
                // A missing field counts as 0. Malformed JSON stops the loop and keeps the partial
                // sum.
                int msgCount = 0;
                try {
                    if (ret != null && ret.length() > 0) {
                        JSONArray object = new JSONArray(ret);
                        for (int i=0; i<object.length(); i++) {
                            JSONObject jsonObject = new JSONObject(object.getString(i));
                            msgCount += jsonObject.optInt("taskCount");
                        }
                    }
                } catch (JSONException je) {
                }
                // The task banner shows only for a positive total.
                if (msgCount > 0) {
                    findViewById(R.id.message_item).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.task_count)).setText(msgCount+"");
                } else {
                    findViewById(R.id.message_item).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Copies the server's vip flag onto the app's current user. On error the flag is left as it
     * was.
     */
    private void isVip() {
        RetrofitUtil.getApi().isVip(JslApplicationLike.me().getUserId()).compose(new ObjTransform<UserVipData>(null))
                .subscribe(new HttpObserver<UserVipData>() {
                    @Override
                    public void onNext(UserVipData userVipData) {
                        super.onNext(userVipData);
                        if (JslApplicationLike.me().getUser() != null) {
                            JslApplicationLike.me().getUser().isVip = userVipData.vip;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Re-syncs entrance_1 with the visible page when returning from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if(mMsgDis == null || mMsgDis.isDisposed()) {
            switch (mViewPager.getCurrentItem()){
                case 0:
                    ThisApplication.entrance_1 = "首页";
                    break;
                case 1:
                    ThisApplication.entrance_1 = "社区";
                    break;
                case 2:
                    ThisApplication.entrance_1 = "学院";
                    break;
                case 3:
                    ThisApplication.entrance_1 = "消息";
                    break;
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if(mMsgDis != null && !mMsgDis.isDisposed()) {
            mMsgDis.dispose();
            mMsgDis = null;
        }
    }

    /**
     * Unregisters before super so no event reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mTabs == findViewById(R.id.main_radio)) {
            mTabs = null;
        }
        super.onDestroy();
    }

    /**
     * The index is a child position in the radio group. performClick runs onClick, so tracking and
     * refresh behave as for a real tap. An index with no child is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeTabEvent event) {
        if (null == event || mTabs == null)
            return;
        final View childAt = mTabs.getChildAt(event.index);
        if (childAt != null) {
            childAt.performClick();
        }
    }


    /**
     * Zero hides the badge. Counts above 99 show as "99+", e.g. 150 shows "99+". The launcher
     * badge always gets the raw count.
     */
    @Subscribe
    public void onEvent(MsgCountEvent event) {
        if (event.count == 0) {
            tvMsgCount.setVisibility(View.GONE);
        } else {
            tvMsgCount.setVisibility(View.VISIBLE);
            if (event.count > 99) {
                tvMsgCount.setText("99+");
            } else {
                tvMsgCount.setText(event.count + "");
            }
        }
        JslUtils.launchNum(this, event.count);
    }

    /**
     * A coin task event always jumps to the community tab.
     */
    @Subscribe
    public void onTaskEvent(CoinTaskData data) {
        mViewPager.setCurrentItem(1, false);
        currentTabId = R.id.tab_community;
        mTabs.check(currentTabId);
    }

    // Press back twice within two seconds to exit
    @Override
    public void onBackPressed() {
        if (isExist) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
            // The timer clears the flag two seconds later. It is set right after subscribing, well
            // before the timer can fire.
            Observable.timer(2, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    isExist = false;
                }
            });
            isExist = true;
        }
    }

    @Override
    public boolean isQXActive() {
        return true;
    }
}
