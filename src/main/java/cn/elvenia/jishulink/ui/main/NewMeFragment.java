/*
 * Builds the signed-in user's "me" screen and sends each of its rows and buttons to a matching
 * screen or popup. After onViewReady binds the views, shows cached user data and wires the clicks,
 * onResume starts three requests (basic info, profile, VIP status) whose observers fill the
 * header, counters, certification labels and VIP badge. The profile response sets the profile and
 * mSelfType fields, and certAction later reads them to pick the certification screen. A
 * JslSignBehavior attached to the floating sign-in icon decides whether a tap on it reveals the
 * icon or opens the gold screen. behaviorAction lets outside callers show or hide that icon.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.InfluenceData;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.entity.UserVipData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.business.BusinessInfoActivity;
import cn.elvenia.jishulink.ui.cert.CertCareerActivity;
import cn.elvenia.jishulink.ui.cert.CertEducationActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.community.CommunityGuideActivity;
import cn.elvenia.jishulink.ui.dialog.PopSignSuccess;
import cn.elvenia.jishulink.ui.fanslist.FansActivity;
import cn.elvenia.jishulink.ui.gold.GoldShopActivity;
import cn.elvenia.jishulink.ui.gold.NewGoldActivity;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;
import cn.elvenia.jishulink.ui.mine.MeFileEditActivity;
import cn.elvenia.jishulink.ui.mine.MyCollectionActivity;
import cn.elvenia.jishulink.ui.mine.MyCourseActivity;
import cn.elvenia.jishulink.ui.mine.NewWalletActivity;
import cn.elvenia.jishulink.ui.mine.ProveOrganizeActivity;
import cn.elvenia.jishulink.ui.mine.TradeManageActivity;
import cn.elvenia.jishulink.ui.mine.UserBrowseRecordActivity;
import cn.elvenia.jishulink.ui.minesetting.MineSettingActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.subscribe.InfluenceRankingActivity;
import cn.elvenia.jishulink.ui.subscribe.SubscribeListActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipCourseWebActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipWebActivity;
import cn.elvenia.jishulink.ui.usermessagepage.MyPublishActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.DensityUtil;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.BindWeChatPop;
import cn.elvenia.jishulink.view.CustomServicePop;
import cn.elvenia.jishulink.view.HomeIconView;
import cn.elvenia.jishulink.view.MeScrollView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import vv.cc.tt.misc.ToastInstance;

/**
 * Fragment for the personal centre; it is also the click listener for most of the rows, which
 * onClick tells apart by view id.
 */
public class NewMeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvFlCount;
    private TextView tvFansCount;
    private TextView tvViewCount;
    private LinearLayout llFollow;
    private LinearLayout llFans;
    private LinearLayout llView;
    private LinearLayout llNote;
    private LinearLayout llAnswer;
    private LinearLayout llNeed;
    private LinearLayout llCollect;
    private LinearLayout llComment;
    private LinearLayout llCourse;
    private LinearLayout llWallet;
    private LinearLayout llTrade;
    private LinearLayout llInvite;
    private LinearLayout llSure;
    private LinearLayout llBusiness;
    private LinearLayout llSetting;
    private RelativeLayout rlHead;
    /**
     * Id of the current user, read in setData; the profile, follow/fans and publish requests all
     * use it.
     */
    private String userId;
    private TextView tvBg;
    private MeScrollView nsvMe;
    private LinearLayout llSubscribe;
    /**
     * Scroll distance in pixels (100dp) over which the title background tvBg fades from clear to
     * fully opaque.
     */
    private int height;
    protected BaseUserInfo userInfo;
    private TextView mTvCertStatus;
    private TextView mTvCertSingle;
    /**
     * Combined certification code built from the three certificate states in setUserProfile;
     * setCertShow reads it for the label and certAction reads it to pick a screen.
     */
    private int mSelfType;
    private TextView tvInfluence;
    private TextView tvRanking;
    private TextView tvActiveCount;
    private LinearLayout llActive;
    private LinearLayout llVideo;
    private HomeIconView ivSign;
    private ImageView ivBack;
    protected UserProfile profile;
    private LinearLayout llOrganize;
    private ImageView tvVip;
    private TextView tvVipTime;
    private PopSignSuccess popSignSuccess;
    private LinearLayout llGold;
    /**
     * Behavior taken from ivSign's CoordinatorLayout params; it holds the icon's hidden or shown
     * state.
     */
    private JslSignBehavior behavior;
    /**
     * Kept in a field only so onDestroyView can dismiss the WeChat popup if it is still open.
     */
    private BindWeChatPop chatPop;
    private String mLotteryId;
    private int mLotteryTimes;
    private boolean signed = false;

    /**
     * Creates the fragment with an empty argument bundle; it needs no arguments.
     */
    public static NewMeFragment newInstance() {
        Bundle bundle = new Bundle();
        NewMeFragment fragment = new NewMeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * findViews must run first, because setData and setOnClick use the fields it fills.
     */
    @Override
    protected void onViewReady() {
        findViews();
        setData();
        setOnClick();
    }


    /**
     * Each cast has to match the widget type in fragment_new_me, or the cast throws
     * ClassCastException when the screen opens.
     */
    private void findViews() {
        llFollow = (LinearLayout) findView(R.id.ll_follows);
        llFans = (LinearLayout) findView(R.id.ll_fans);
        llView = (LinearLayout) findView(R.id.ll_view);
        llNote = (LinearLayout) findView(R.id.ll_note);
        llAnswer = (LinearLayout) findView(R.id.ll_answer);
        llNeed = (LinearLayout) findView(R.id.ll_need);
        llCollect = (LinearLayout) findView(R.id.ll_collect);
        llComment = (LinearLayout) findView(R.id.ll_comment);
        llCourse = (LinearLayout) findView(R.id.ll_course);
        llWallet = (LinearLayout) findView(R.id.ll_wallet);
        llTrade = (LinearLayout) findView(R.id.ll_trade);
        llInvite = (LinearLayout) findView(R.id.ll_invite);
        llSure = (LinearLayout) findView(R.id.ll_sure);
        llBusiness = (LinearLayout) findView(R.id.ll_business);
        llSetting = (LinearLayout) findView(R.id.ll_setting);
        tvName = (TextView) findView(R.id.tv_name);
        tvFlCount = (TextView) findView(R.id.tv_follow_count);
        tvFansCount = (TextView) findView(R.id.tv_fans_count);
        tvViewCount = (TextView) findView(R.id.tv_view_count);
        ivAvatar = (ImageView) findView(R.id.iv_avatar);
        rlHead = (RelativeLayout) findView(R.id.rl_head);
        nsvMe = (MeScrollView) findView(R.id.nsv_me);
        tvBg = (TextView) findView(R.id.tv_bg);
        llSubscribe = (LinearLayout) findView(R.id.ll_subscribe);
        mTvCertStatus = (TextView) findView(R.id.tv_cert_status);
        mTvCertSingle = (TextView) findView(R.id.tv_cert_single);
        tvInfluence = (TextView) findView(R.id.tv_influence);
        tvRanking = (TextView) findView(R.id.tv_ranking);
        tvActiveCount = (TextView) findView(R.id.tv_active_count);
        llActive = (LinearLayout) findView(R.id.ll_active);
        llVideo = (LinearLayout) findView(R.id.ll_video);
        llGold = (LinearLayout) findView(R.id.ll_gold);
        ivSign = (HomeIconView) findView(R.id.iv_sign);
        ivBack = (ImageView) findView(R.id.iv_back);
        llOrganize = (LinearLayout) findView(R.id.ll_organize);
        tvVip = (ImageView) findView(R.id.tv_vip);
        tvVipTime = (TextView) findView(R.id.tv_vip_time);
    }

    /**
     * Most rows go to this fragment's onClick switch; the back button, gold row, scroll view,
     * influence views, video row, sign icon and organize row get their own listeners below.
     */
    private void setOnClick() {
        llFollow.setOnClickListener(this);
        llFans.setOnClickListener(this);
        llView.setOnClickListener(this);
        llNote.setOnClickListener(this);
        llAnswer.setOnClickListener(this);
        llNeed.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llComment.setOnClickListener(this);
        llCourse.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llTrade.setOnClickListener(this);
        llInvite.setOnClickListener(this);
        llSure.setOnClickListener(this);
        llBusiness.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        rlHead.setOnClickListener(this);
        llSubscribe.setOnClickListener(this);
        findView(R.id.ll_browse_record).setOnClickListener(this);
        findView(R.id.ll_vip).setOnClickListener(this);
        findView(R.id.ll_bind_wx).setOnClickListener(this);
        findView(R.id.ll_vip_course).setOnClickListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findView(R.id.ll_rule).setOnClickListener(this);
        findView(R.id.ll_custom_service).setOnClickListener(this);
        llGold.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivity(GoldShopActivity.intentFor(getContext(), ""));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Works out the fade distance. For example, on a density-3 screen height is 300px, so a
        // scrollY of 150 gives an alpha of 0.5 and anything from 300 up gives 1.
        height = DensityUtil.dip2px(getContext(), 100f);
        nsvMe.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Zero or negative scroll (overscroll) keeps the background fully transparent.
                if (scrollY <= 0) {
                    tvBg.setAlpha(0f);
                } else if (scrollY < height) {
                    // fade the title background in over the first part of the scroll
                    float alpha = (float) scrollY / (float) height;
                    tvBg.setAlpha(alpha > 1 ? 1f : alpha);
                } else {
                    tvBg.setAlpha(1f);
                }
            }
        });
        llActive.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The activity row and the influence text open the same fixed article.
                startActivity(PostDetailActivity.intentFor(getContext(), "437559", "ARTICLE"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvInfluence.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivity(PostDetailActivity.intentFor(getContext(), "437559", "ARTICLE"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvRanking.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivity(InfluenceRankingActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llVideo.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivity(MyCourseActivity.instance(getContext(), JslApplicationLike.me().getUserId()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Requires the layout to attach a JslSignBehavior to ivSign. A different behavior type
        // throws here, and none at all leaves behavior null, so the tap handler and behaviorAction
        // would fail.
        behavior = (JslSignBehavior) ((CoordinatorLayout.LayoutParams) ivSign.getLayoutParams()).getBehavior();
        ivSign.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A hidden icon is revealed on the first tap, by the same animateOut call that
                // behaviorAction(true) uses; only a tap on the visible icon opens the gold screen.
                if(behavior.isHide()){
                    behavior.animateOut(ivSign);
                }else {
                    // Sets the shared static entrance field before the gold screen starts, so that
                    // screen can read where it was opened from.
                    ThisApplication.entrance_1 = "签到按钮";
                    startActivity(NewGoldActivity.instance(getContext()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // setUserProfile swaps this listener for a toast while organization certification is
        // "APPLIED".
        llOrganize.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ProveOrganizeActivity.instance(getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Refreshes basic info, profile and VIP state each time the fragment resumes, so edits made on
     * other screens show up when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryUserInfo();
        loadUserProfile();
        isVip();
    }

    /**
     * Ids with no matching case do nothing; every click is still reported to the analytics helper
     * after the switch.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                startActivity(MeFileEditActivity.intentFor(getContext()));
                break;
            case R.id.ll_business:
                // The business page needs a bound phone number, so users without one are sent to
                // bind a phone instead, and the break skips the business page.
                if (JslApplicationLike.me().emptyTelephone()) {
                    startActivity(new Intent(getActivity(), BindTelephoneActivity.class));
                    break;
                }
                startActivity(BusinessInfoActivity.intentFor(getContext()));
                break;
            case R.id.ll_vip:
                startActivity(VipWebActivity.instance(getContext(), "个人中心VIP", null, null, null));
                break;
            case R.id.ll_collect:
                startActivity(MyCollectionActivity.instance(getContext()));
                break;
            case R.id.ll_comment:
                // The same MyPublishActivity serves comments, notes, Q&A and needs; the type
                // string picks the list, and userId scopes it to this user.
                startActivity(MyPublishActivity.instance(getContext(), "COMMENT", userId));
                break;
            case R.id.ll_course:
                startActivity(CoursePlanActivity.instance(getContext()));
                break;
            case R.id.ll_follows:
                // FansActivity's third argument picks the list: 1 for people this user follows, 0
                // for this user's fans.
                startActivity(FansActivity.intentFor(getContext(), userId, 1));
                break;
            case R.id.ll_fans:
                startActivity(FansActivity.intentFor(getContext(), userId, 0));
                break;
            case R.id.ll_note:
                startActivity(MyPublishActivity.instance(getContext(), "NOTE", userId));
                break;
            case R.id.ll_answer:
                startActivity(MyPublishActivity.instance(getContext(), "QA", userId));
                break;
            case R.id.ll_need:
                startActivity(MyPublishActivity.instance(getContext(), "NEED", userId));
                break;
            case R.id.ll_vip_course:
                startActivity(VipCourseWebActivity.instance(getContext(), "个人中心"));
                break;
            case R.id.ll_rule:
                startActivity(CommunityGuideActivity.instance(getContext()));
                break;
            case R.id.ll_bind_wx:
                // llActive only supplies a window token for the centred popup; any attached view
                // in this layout would work.
                chatPop = new BindWeChatPop(getActivity(),2);
                chatPop.showAtLocation(llActive, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_browse_record:
                startActivity(UserBrowseRecordActivity.getInstance(getContext()));
                break;
            case R.id.ll_wallet:
                startActivity(NewWalletActivity.instance(getContext()));
                break;
            case R.id.ll_trade:
                startActivity(TradeManageActivity.intentFor(getContext()));
                break;
            case R.id.ll_subscribe:
                startActivity(SubscribeListActivity.instance(getContext()));
                break;
            case R.id.ll_invite:
                startActivity(VipWebActivity.instance(getActivity(), "站内VIP推广", null, null, null));
                break;
            case R.id.ll_sure:
                certAction();
                break;
            case R.id.ll_custom_service:
                CustomServicePop pop = new CustomServicePop(getActivity());
                pop.showAtLocation(llActive, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getContext(), MineSettingActivity.class));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Organization accounts never see the personal certification row. The full chain of null
     * checks avoids a NullPointerException when no user or type is cached.
     */
    private void setData() {
        if (JslApplicationLike.me().getUser() != null
                && JslApplicationLike.me().getUser().userType != null
                && JslApplicationLike.me().getUser().userType.equals("ORGANIZATION")) {
            llSure.setVisibility(View.GONE);
        }
        // userId must be set before getInfluence below and before the requests in onResume that
        // read it.
        userId = JslApplicationLike.me().getUserId();
        userInfo = JslApplicationLike.me().getUser();
        // With no cached user, a request fills the name and avatar later; otherwise they show at
        // once from the cache.
        if (userInfo == null) {
            queryUserInfo();
        } else {
            Systems.setTxt(tvName, userInfo.realName);
            Systems.setTxt(tvBg, userInfo.realName);
            UserUtils.loadUserAvatar(getContext(), ivAvatar);
        }
        getInfluence();
    }

    /**
     * Skips the request when no user id is known. On a non-null response it sets profile before
     * setUserProfile, because that method and certAction read the field, and it also writes the
     * profile to the local cache through JslUtils.
     */
    protected void loadUserProfile() {
        if (TextUtils.isEmpty(userId)) return;
        RetrofitUtil.getApi().getUserProfile(userId)
                .compose(new ObjTransform<UserProfile>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile userProfile) {
                        super.onNext(userProfile);
                        if (userProfile != null) {
                            profile = userProfile;
                            // 写入缓存
                            JslUtils.writeProfile(userProfile);
                            setUserProfile();
                        }
                    }
                });
    }

    /**
     * Fills the follow, fans and view counters. It then works out the certification code and the
     * organization badge, and calls setCertShow last so the label matches the new mSelfType.
     */
    private void setUserProfile() {
        tvFlCount.setText(String.valueOf(profile.followCount));
        tvFansCount.setText(String.valueOf(profile.fansCount));
        tvViewCount.setText(Systems.getKnumber(profile.viewCount));

//        认证状态
        mSelfType = JslUtils.convertSelfStatus(profile.identityCert, profile.educationCert, profile.careerCert);
        // An empty or missing organizationCert leaves both organization badges as the layout set
        // them.
        if (!TextUtils.isEmpty(profile.organizationCert)) {
//            组织专家认证状态
            switch (profile.organizationCert) {
                case "APPROVED":
                    findView(R.id.tv_cert_status2).setVisibility(View.GONE);
                    findView(R.id.tv_cert_single2).setVisibility(View.VISIBLE);
                    break;
                case "APPLIED":
                    findView(R.id.tv_cert_status2).setVisibility(View.VISIBLE);
                    findView(R.id.tv_cert_single2).setVisibility(View.GONE);
                    ((TextView)findView(R.id.tv_cert_status2)).setText("认证中");
                    // This toast listener stays in place until the view is rebuilt, because no
                    // other branch puts the ProveOrganizeActivity listener back.
                    llOrganize.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            ToastInstance.ShowText("认证中");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                // Any state other than "APPROVED" or "APPLIED" shows the status badge without
                // changing its text or click action.
                default:
                    findView(R.id.tv_cert_status2).setVisibility(View.VISIBLE);
                    findView(R.id.tv_cert_single2).setVisibility(View.GONE);
                    break;
            }

        }
        setCertShow();
    }

    /**
     * Does nothing until a profile has loaded, since mSelfType is only valid after that. Only
     * codes 0, 1, 5 and 7 open a screen; other codes do nothing on tap. For example, code 7 opens
     * the career screen on the tab that covers both career and education.
     */
    private void certAction() {
        if (profile == null) {
            return;
        }
        switch (mSelfType) {
            case 0:
//                                            点击认证
                startActivity(CertIdentityActivity.intentFor(getContext(), -1));
                break;

            case 1:
//                                            认证执业专家
                startCertTabActivity(CertCareerActivity.TYPE_CERT_CAREER);
                break;

            case 5:
//                                            认证教育导师
                startActivity(CertEducationActivity.intentFor(getContext()));
                break;
            case 7:
//                                            认证执业专家和教育导师
                startCertTabActivity(CertCareerActivity.TYPE_CERT_ALL);
                break;
        }
    }

    /**
     * Opens the career certification screen on the given tab; -1 is passed as the third argument.
     */
    private void startCertTabActivity(int tab) {
        startActivity(CertCareerActivity.intentFor(getContext(), tab, -1));
    }

    /**
     * Shows the status label with text for 0 (go certify, with an orange mark), 1 (in review) or 2
     * (certified), and hides the label for any other value. The single-line label is always
     * hidden, so only one of the two labels is visible.
     */
    private void setStatusTv(int certStatus) {
        mTvCertStatus.setVisibility(View.VISIBLE);
        switch (certStatus) {
            case 0:
                //                        去认证
                mTvCertStatus.setText("去认证");
                mTvCertStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_verify_orange_mark, 0, 0, 0);
                break;

            case 1:
                //                        审核中
                mTvCertStatus.setText("审核中");
                mTvCertStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 2:
                //                        已认证
                mTvCertStatus.setText("已认证");
                mTvCertStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            default:
                mTvCertStatus.setVisibility(View.GONE);
        }
        // Hides the single-line label so it never shows together with the status label.
        mTvCertSingle.setVisibility(View.GONE);
    }

    /**
     * Turns mSelfType into a label. 1 and 5 show the "certified, continue" line for career or
     * education; 2, 3, 4, 6 and 8 show "in review"; 9 shows "certified"; everything else,
     * including 0 and 7, shows "go certify". For example, code 7 shows "go certify", and tapping
     * opens the combined tab through certAction.
     */
    private void setCertShow() {
        switch (mSelfType) {
            case 1:
                setSingleStatusTv(false);
                break;

            case 2:
            case 3:
                setStatusTv(1);
                break;

            case 4:
            case 6:
            case 8:
                setStatusTv(1);
                break;

            case 5:
                setSingleStatusTv(true);
                break;

            case 9:
                setStatusTv(2);
                break;

            default:
                setStatusTv(0);
                break;
        }
    }

    /**
     * The reverse of setStatusTv: hides the status label and shows the single line, worded for
     * education or career.
     */
    private void setSingleStatusTv(boolean isEducation) {
        mTvCertStatus.setVisibility(View.GONE);
        mTvCertSingle.setVisibility(View.VISIBLE);

        if (isEducation) {
            mTvCertSingle.setText("已认证，继续完善教育认证");
        } else {
            mTvCertSingle.setText("已认证，继续完善职场认证");
        }
    }


    /**
     * Stores the fetched user in the application singleton, so later getUser calls (including the
     * one isVip updates) see it, and then refreshes the name in both the header and the fading
     * title bar.
     */
    private void queryUserInfo() {
        RetrofitUtil.getApi()
                .getBaseInfo(userId)
                .compose(new ObjTransform<BaseUserInfo>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<BaseUserInfo>() {
                    @Override
                    public void onNext(BaseUserInfo info) {
                        super.onNext(info);
                        JslApplicationLike.me().setUser(info);
                        userInfo = info;
                        Systems.setTxt(tvName, userInfo.realName);
                        Systems.setTxt(tvBg, userInfo.realName);
                        TextUtils.isEmpty(userInfo.signature);
                        UserUtils.loadUserAvatar(getContext(), ivAvatar);
                    }
                });
    }

    /**
     * Uses the string API with its own io/main-thread scheduling and no visibility filter. Its
     * onError closes any waiting dialog and does not call super.
     */
    private void getInfluence() {
        RetrofitUtil.getStrApi().getUserInfluence(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<InfluenceData>() {
                    @Override
                    public void onNext(InfluenceData data) {
                        super.onNext(data);
                        // The score and rank go into labelled text, and the active score is shown
                        // as a percentage.
                        tvInfluence.setText("影响力：" + data.effectScore);
                        tvRanking.setText("排名：" + data.effectRanking);
                        tvActiveCount.setText(data.activeScore + "%");
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.closeWaittingDialog();
                    }
                });
    }

    /**
     * Public toggle for the sign-in icon. true reveals it through animateOut and false hides it
     * through animateIn; each call runs only when the icon's state actually changes, so repeated
     * calls don't restart the animation.
     */
    public void behaviorAction(boolean show){
        if(show){
            if(behavior.isHide()){
                behavior.animateOut(ivSign);
            }
        }else {
            if(!behavior.isHide()){
                behavior.animateIn(ivSign);
            }
        }

    }

    /**
     * Also updates isVip on the cached user when there is one, so other screens reading the
     * singleton see the current VIP state.
     */
    private void isVip(){
        RetrofitUtil.getApi().isVip(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<UserVipData>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<UserVipData>() {
                    @Override
                    public void onNext(UserVipData data) {
                        super.onNext(data);
                        if (JslApplicationLike.me().getUser() != null) {
                            JslApplicationLike.me().getUser().isVip = data.vip;
                        }
                        if(data.vip){
                            // Expiry date is today plus subDay days. For example, subDay 30 shows
                            // the date 30 days from now followed by the expiry suffix.
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DAY_OF_YEAR, data.subDay);
                            tvVip.setImageDrawable(getResources().getDrawable(R.drawable.ic_me_vip));
                            tvVipTime.setText(DateUtil.getHorizontalDate(calendar.getTimeInMillis())+"到期>");
                        }else {
                            // For non-VIP users only the icon changes; tvVipTime keeps whatever
                            // text it already had.
                            tvVip.setImageDrawable(getResources().getDrawable(R.drawable.ic_me_no_vip));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Dismisses an open WeChat popup before the view is torn down, so the popup does not outlive
     * the window it was shown on.
     */
    @Override
    public void onDestroyView() {
        if(chatPop != null && chatPop.isShowing()){
            chatPop.dismiss();
            chatPop = null;
        }
        super.onDestroyView();
    }

    /**
     * The layout must contain every id that findViews and setOnClick look up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_me;
    }
}
