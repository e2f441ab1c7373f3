/*
 * Shows the intro panel of one live session: title, lecturer, price, target audience, learning
 * materials, online and sign-up counts, plus coupon and trial-play entries. newInstance packs a
 * LiveDetail and an id into the arguments, and onViewReady unpacks them, binds views, wires
 * listeners, fills the views, loads coupons and registers for EventBus payment events. A
 * five-second timer polls the chat room for its online user count, which setOnlineNumber adds to
 * the count held in the detail. Clicks pass through a login check before following, signing up,
 * claiming a coupon or opening a trial. Results update mDetail and liveContent in place and redraw
 * the affected views.
 */
package cn.elvenia.jishulink.ui.live;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.enums.TicketActivityType;
import cn.elvenia.jishulink.eventdto.PayOrderSuccessEvent;
import cn.elvenia.jishulink.model.bean.TryLiveData;
import cn.elvenia.jishulink.model.entity.ActivityCoupon;
import cn.elvenia.jishulink.model.entity.LiveContent;
import cn.elvenia.jishulink.model.entity.LiveDetail;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.pay.PayLiveActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vv.cc.tt.misc.ToastInstance;

public class LiveInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key for the serialized LiveDetail. The id passed beside it uses the literal key
     * "liveId" instead.
     */
    public static final String LIVE_INFO = "live_detail";

    /**
     * Null means onViewReady returned early. Public setters check it before touching liveContent
     * or views.
     */
    private LiveDetail mDetail;
    private LiveContent liveContent;
    /**
     * Only the sign-up screens receive this id. Coupon, order, follow-apply and trial lookups use
     * the first chapter's liveId instead.
     */
    private String liveId;

    private TextView mTvTitle;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvFollow;
    private TextView mTvOnlineNumber;
    private TextView mTvSignNumber;
    private Button mBtnSign;
    private TextView mTvExpertInfo;
    private View mLLSign;
    private ImageView ivBenefit;
    private LinearLayout llPerson;

    /**
     * Online user count from the last chat room fetch. setOnlineNumber adds it to the count passed
     * in.
     */
    private int onLineNumber = 0;

    private TextView tvBenefitTitle;
    private TextView tvBenefit;
    private TextView tvLiveTime;

    private TextView tvLastPrice;
    private TextView tvPrice;
    private TextView tvPerson;
    private View mLlTry;
    private TextView mTvTry;
    private TextView mTvCoupon;
    private View mFlCoupon;
    /**
     * Handle of the polling timer. It is disposed before a new one starts and in onDestroy, so at
     * most one timer runs.
     */
    private Disposable disposable;
    /**
     * Coupon list from the last query, or null after a failed query. receiveCoupon picks the
     * coupon to claim from it.
     */
    private List<ActivityCoupon> coupons;


    /**
     * The fragment reads both values back from its arguments in onViewReady.
     */
    public static LiveInfoFragment newInstance(LiveDetail live, String liveId) {
        Bundle args = new Bundle();
        args.putSerializable(LIVE_INFO, live);
        args.putString("liveId", liveId);
        LiveInfoFragment fragment = new LiveInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // The arguments must be set, as newInstance does, or getArguments() returns null here.
        mDetail = (LiveDetail) getArguments().getSerializable(LIVE_INFO);
        liveId = getArguments().getString("liveId");
        // Without a detail the views are never bound and EventBus is never registered. Every later
        // call that reads views or liveContent depends on this path having completed.
        if (mDetail == null) {
            return;
        }
        liveContent = mDetail.liveContent;
        findViews();
        initListeners();
        initDatas();
        // Relies on liveChapterList holding at least one chapter, since the query reads get(0).
        queryAtyCoupon();
        EventBus.getDefault().register(this);
    }


    /**
     * Loads this user's coupons for the live-enroll activity of the first chapter's live, then
     * lets handleCoupons draw the coupon and trial row.
     */
    private void queryAtyCoupon() {
        // 获取直播的优惠卷
        RetrofitUtil.getApi()
                .queryAtyCoupon(
                        TicketActivityType.LiveEnroll.name(),
                        liveContent.liveChapterList.get(0).liveId,
                        JslApplicationLike.me().getUserId()
                )
                .compose(new ObjTransform<>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<List<ActivityCoupon>>() {
                    // Fires after createVisibleFilter lets the result through.
                    @Override
                    public void onNext(List<ActivityCoupon> activityCoupons) {
                        super.onNext(activityCoupons);
                        handleCoupons(activityCoupons);
                    }

                    // A failed query still runs handleCoupons with null, so the coupon box is
                    // hidden and the trial entry is still evaluated.
                    @Override
                    public void onError(Throwable e) {
                        handleCoupons(null);
                    }
                });
    }

    /**
     * Picks one coupon for the single label. An already-claimed coupon paints it grey and the scan
     * goes on. The first claimable coupon paints it red, makes it clickable and stops the scan, so
     * it overrides any grey label set before it.
     */
    private void handleCoupons(List<ActivityCoupon> coupons) {
        this.coupons = coupons;
        boolean visible = false;
        if (Collections.isNotEmpty(coupons)) {
            for (int i = 0; i < coupons.size(); i++) {
                ActivityCoupon coupon = coupons.get(i);
                if (coupon != null) {
                    if (coupon.appliedCount > 0) {
                        // Claimed labels get no click listener here, so they can't be claimed
                        // again from this view.
                        mTvCoupon.setBackgroundResource(R.drawable.bg_live_coupon_gray);
                        mTvCoupon.setText(getCouponStr(coupon) + " | 已领取");
                        visible = true;
                        continue;
                    }
                    // Claimable only while remaining stock exceeds restrictApplyCount. With total
                    // 100, dispatched 95 and restrict 5, 5 > 5 is false, so the coupon is skipped.
                    if (coupon.totalCount - coupon.dispatchedCount > coupon.restrictApplyCount) {
                        mTvCoupon.setOnClickListener(this);
                        mTvCoupon.setBackgroundResource(R.drawable.bg_live_coupon_red);
                        mTvCoupon.setText(getCouponStr(coupon) + " | 点击领取");
                        visible = true;
                        break;
                    }
                }
            }
        }
        // The box shows if any coupon, claimed or claimable, was drawn. A null or empty list hides
        // it.
        if (visible) {
            mFlCoupon.setVisibility(View.VISIBLE);
        } else {
            mFlCoupon.setVisibility(View.GONE);
        }

        boolean visible1 = false;
        // The trial entry needs the first chapter's liveId to be mapped to a non-empty value in
        // TryLiveData.TRY_LIVES. onClick passes that value to the player.
        if ((TryLiveData.TRY_LIVES.containsKey(liveContent.liveChapterList.get(0).liveId))
                && !TextUtils.isEmpty(TryLiveData.TRY_LIVES.get(liveContent.liveChapterList.get(0).liveId))) {
            mTvTry.setVisibility(View.VISIBLE);
            mTvTry.setOnClickListener(this);
            visible1 = true;
        } else {
            mTvTry.setVisibility(View.GONE);
        }

        // The shared row stays visible when either the coupon box or the trial entry is shown.
        Systems.setVisible(mLlTry, visible || visible1);
    }

    /**
     * A DISCOUNT coupon's discount is turned into a tenths figure: discount 20 gives (100 - 20) /
     * 10f = 8.0. Any other type shows faceValue as a yuan amount.
     */
    private String getCouponStr(ActivityCoupon coupon) {
        if (TextUtils.equals(coupon.type, "DISCOUNT")) {
            return (100 - coupon.discount) / 10f + "折打折券";
        } else {
            return coupon.faceValue + "元抵用券";
        }
    }


    /**
     * Fills every static view from liveContent and mDetail and starts the online-count polling. It
     * runs once, after findViews has bound the views.
     */
    private void initDatas() {
        Systems.setTxt(mTvTitle, liveContent.title);
        Systems.setTxt(mTvName, "讲师：" + liveContent.expertData.realname);
        mTvExpertInfo.setText(Html.fromHtml(TextUtils.isEmpty(liveContent.expertIntro) ? "" : liveContent.expertIntro));
        PhotoLoader.displayRound(getContext(), mIvAvatar, mDetail.avatar);
        // onLineNumber is still 0 at this point, so only the detail's own count is shown.
        setOnlineNumber(mDetail.onlineNumber);
        mTvSignNumber.setText(getNumberSpan(mDetail.applyNumber, " 人已报名"));
        setFollowed();
        setButton();
        queryOnlineNumber();
        if (!TextUtils.isEmpty(liveContent.liveTime)) {
            tvLiveTime.setText(liveContent.liveTime);
        }

        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        // Prices are in cents. Zero shows the free label and hides the original price.
        if (mDetail.price == 0) {
            tvLastPrice.setText("免费");
            tvPrice.setVisibility(View.GONE);
        } else {
            // A price of 1999 becomes 19.99 and is shown as "￥19.99" through the "#0.00" pattern.
            Double pdouble = mDetail.price / 100.0;
            decimalFormat.format(pdouble);
            // The original price is struck through. discountPrice, also in cents, is shown as the
            // final price.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvPrice.setText("￥" + decimalFormat.format(pdouble));

            Double pdouble1 = mDetail.discountPrice / 100.0;
            tvLastPrice.setText("￥" + decimalFormat.format(pdouble1));
        }

        if (!TextUtils.isEmpty(mDetail.fitCrowd)) {
            tvPerson.setText(mDetail.fitCrowd);
        } else {
            llPerson.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(liveContent.learningDatum)) {
            tvBenefit.setVisibility(View.GONE);
        } else {
            tvBenefit.setText(Html.fromHtml(liveContent.learningDatum));
        }

        if (TextUtils.isEmpty(liveContent.datumUrl)) {
            ivBenefit.setVisibility(View.GONE);
        } else {
            PhotoLoader.displayWithoutCache(getContext(),
                    ivBenefit, liveContent.datumUrl, R.drawable.default_img);
        }

        // The benefit title is hidden only when both the text and the image are missing.
        if (TextUtils.isEmpty(liveContent.datumUrl) && TextUtils.isEmpty(liveContent.learningDatum)) {
            tvBenefitTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Starts or restarts a timer that asks the chat room for its online count every five seconds,
     * and re-creates itself on error.
     */
    private void queryOnlineNumber() {
        // Disposing first keeps a restart from leaving a second timer running.
        if (disposable != null)
            disposable.dispose();
        // Ticks come on a background scheduler and are moved to the main thread before queryDetail
        // runs.
        disposable = Observable.interval(5, TimeUnit.SECONDS)
                .filter(createVisibleFilter())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long value) {
                        queryDetail();
                    }

                    // An error ends the interval stream, so a new one is started to keep polling.
                    @Override
                    public void onError(Throwable e) {
                        queryOnlineNumber();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the chat room's info for mDetail.chatRoomId through the NIM SDK.
     */
    private void queryDetail() {
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(mDetail.chatRoomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo chatRoomInfo) {
                if (chatRoomInfo != null) {
                    // Only the field is updated. The number on screen changes the next time
                    // setOnlineNumber is called.
                    onLineNumber = chatRoomInfo.getOnlineUserCount();
                }
            }

            @Override
            public void onFailed(int code) {
                // A failure code or an exception is ignored and waits for the next tick.
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }


    /**
     * Stops the polling timer so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposable != null)
            disposable.dispose();
        super.onDestroy();
    }

    /**
     * The label depends only on liveContent.apply, so callers change that flag first and then call
     * this.
     */
    private void setButton() {
        if (liveContent.apply) {
            mBtnSign.setText("已报名");
        } else {
            mBtnSign.setText("报名");
        }
    }

    /**
     * Draws the follow chip for mDetail.followed: white text on gray once following, blue text
     * with a blue outline otherwise.
     */
    private void setFollowed() {
        if (mDetail.followed) {
            mTvFollow.setText("已关注");
            mTvFollow.setTextColor(Color.WHITE);
            mTvFollow.setBackgroundResource(R.drawable.round_rect9_graydb);
        } else {
            mTvFollow.setText("+关注");
            mTvFollow.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_24));
            mTvFollow.setBackgroundResource(R.drawable.round_rect9_transparent_blue24);
        }
    }

    /**
     * The leading digits get the highlight. For 42 and " 人在线", characters 0 to 2 are colored and
     * scaled by 1.4.
     */
    private CharSequence getNumberSpan(int number, String last) {
        String numberStr = String.valueOf(number);
        return Systems.getLargeColorTxt(numberStr + last, 0, numberStr.length(), ContextCompat.getColor(getContext(), R.color.orange_ff), 1.4f);
    }

    @Override
    public void onClick(View v) {
        // Avatar and name open the expert's profile. Sign-up, follow and coupon clicks first go
        // through UserUtils.loginOrCall with the callback.
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_name:
                startActivity(OtherFileActivity.intentFor(getContext(), liveContent.expertData.expertId));
                break;
            case R.id.btn_sign:
                UserUtils.loginOrCall(getContext(), new Action0() {
                    @Override
                    public void call() {
                        // A FINISH status shows a toast instead of starting sign-up.
                        if (liveContent.liveStatus.equals("FINISH")) {
                            ToastInstance.ShowText("直播以结束。");
                        } else {
                            signClick();
                        }
                    }
                });
                break;
            case R.id.tv_follow:
                // Toggles the follow state from the current flag. Each branch updates the flag
                // only after the server call succeeds.
                UserUtils.loginOrCall(getActivity(), new Action0() {
                    @Override
                    public void call() {
                        if (mDetail.followed) {
                            unFollow();
                        } else {
                            follow();
                        }
                    }
                });
                break;
            case R.id.tv_coupon:
                UserUtils.loginOrCall(getContext(), new Action0() {
                    @Override
                    public void call() {
                        receiveCoupon();
                    }
                });
                break;
            case R.id.tv_try:
                // Re-checks the trial mapping before opening the player with the mapped value for
                // the first chapter.
                if (mDetail != null && !TextUtils.isEmpty(TryLiveData.TRY_LIVES.get(liveContent.liveChapterList.get(0).liveId))) {
                    startActivity(CoursePlayActivity.intentFor(getContext(), TryLiveData.TRY_LIVES.get(liveContent.liveChapterList.get(0).liveId)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates the stored count and redraws it. The chat room count is added on top by
     * setOnlineNumber.
     */
    public void setLiveStatus(int onlineNumber) {
        if (mDetail != null) {
            mDetail.onlineNumber = onlineNumber;
            setOnlineNumber(mDetail.onlineNumber);
        }
    }

    /**
     * Stores the new status and redraws the sign-up button.
     */
    public void setLiveStatus(String status) {
        if (mDetail != null) {
            liveContent.liveStatus = status;
            setButton();
        }
    }

    /**
     * Stores the apply flag and redraws the sign-up button. focusApply calls it after a successful
     * follow-apply.
     */
    public void setLiveApply(boolean apply) {
        if (mDetail != null) {
            liveContent.apply = apply;
            setButton();
        }
    }

    /**
     * Unfollows the expert on the server. Only on success are the local flag and chip changed.
     */
    private void unFollow() {
        RetrofitUtil.getApi()
                .unFollowUser(JslApplicationLike.me().getUserId(), liveContent.expertData.expertId)
                .compose(new ApiTransform<>(getContext()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        mDetail.followed = false;
                        setFollowed();
                    }
                });
    }

    /**
     * Follows the expert on the server. Only on success are the local flag and chip changed.
     */
    private void follow() {
        RetrofitUtil.getApi()
                .followUser(JslApplicationLike.me().getUserId(), liveContent.expertData.expertId)
                .compose(new ApiTransform<>(getActivity()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        mDetail.followed = true;
                        setFollowed();
                    }
                });
    }

    // 领取优惠卷
    private void receiveCoupon() {
        // Uses the list stored by handleCoupons, so it does nothing before the coupon query has
        // finished or after it failed.
        if (Collections.isEmpty(coupons)) return;
        for (int i = 0; i < coupons.size(); i++) {
            ActivityCoupon coupon = coupons.get(i);
            if (coupon != null) {
                // Already-claimed coupons are skipped, the same way handleCoupons skips them.
                if (coupon.appliedCount > 0) continue;
                // The first coupon passing the same stock test as handleCoupons is the one
                // claimed, so the click matches the red label.
                if (coupon.totalCount - coupon.dispatchedCount > coupon.restrictApplyCount) {
                    RetrofitUtil.getApi().receiveCoupon(JslApplicationLike.me().getUserId(), coupon.code, 1)
                            .compose(new ApiTransform<>(getContext()))
                            .filter(createVisibleFilter())
                            .subscribe(new HttpObserver() {
                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    // Marking it applied locally makes a later claim skip it at
                                    // the appliedCount check. The grey label takes no more clicks.
                                    coupon.appliedCount = 1;
                                    mTvCoupon.setOnClickListener(null);
                                    mTvCoupon.setBackgroundResource(R.drawable.bg_live_coupon_gray);
                                    mTvCoupon.setText(getCouponStr(coupon) + " | " + "已领取");
                                }
                            });
                    // Sends at most one claim request per click.
                    return;
                }
            }
        }
    }

    /**
     * Starts the sign-up path chosen by liveContent.applyWay. It does nothing if the first chapter
     * is finished or the user has already applied.
     */
    private void signClick() {
        if (TextUtils.equals(liveContent.liveChapterList.get(0).chapterStatus, "FINISH") || liveContent.apply) {
            return;
        }
        // Free, TouristFillData and any unknown value have no action here.
        switch (liveContent.applyWay) {
            case "Free":
                break;
            // Both form paths open LiveSignActivity with this fragment's liveId. The flag is true
            // for the paid form and false for the data-only form.
            case "FillAndPay":
                startActivity(LiveSignActivity.intentFor(getContext(), liveId, true));
                break;
            case "FillData":
                startActivity(LiveSignActivity.intentFor(getContext(), liveId, false));
                break;
            case "TouristFillData":
                break;
            case "Pay":
                placeOrder();
                break;
            case "Follow":
                focusApply();
                break;
            default:
                break;
        }
    }


    /**
     * Signs up by following the expert. On success the live is marked applied and the expert
     * followed.
     */
    private void focusApply() {
        RetrofitUtil.getApi()
                .applyByFollow(JslApplicationLike.me().getUserId(), liveContent.liveChapterList.get(0).liveId)
                .compose(new ApiTransform<>(getContext()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        setLiveApply(true);
                        mDetail.followed = true;
                        setFollowed();
                        getActivity();
                    }
                });
    }

    /**
     * Asks the server to place an order for the first chapter's live.
     */
    private void placeOrder() {
        RetrofitUtil.getApi().livePlace(JslApplicationLike.me().getUserId(), liveContent.liveChapterList.get(0).liveId)
                .compose(new ObjTransform<String>(getContext()))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // The string returned by the order call is handed straight to the payment
                        // screen.
                        startActivity(PayLiveActivity.intentFor(getContext(), s));
                    }
                });
    }

    /**
     * The coupon and trial labels get their listeners in handleCoupons, and only when they are
     * shown.
     */
    private void initListeners() {
        mTvName.setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);
        mTvFollow.setOnClickListener(this);
        mBtnSign.setOnClickListener(this);
    }

    /**
     * Must run before any method that touches a view field. Every field stays null if onViewReady
     * returned early.
     */
    private void findViews() {
        mTvTitle = (TextView) findView2(R.id.tv_title);
        mIvAvatar = (ImageView) findView2(R.id.iv_avatar);
        mTvName = (TextView) findView2(R.id.tv_name);
        mTvFollow = (TextView) findView2(R.id.tv_follow);
        mTvOnlineNumber = (TextView) findView2(R.id.tv_online_number);
        mTvSignNumber = (TextView) findView2(R.id.tv_sign_number);
        mBtnSign = (Button) findView2(R.id.btn_sign);
        mTvExpertInfo = (TextView) findView2(R.id.tv_expert_info);
        mLLSign = findView2(R.id.ll_sign);
        mLlTry = findView2(R.id.ll_try);
        mTvTry = (TextView) findView2(R.id.tv_try);
        mFlCoupon = findView2(R.id.fl_coupon);
        mTvCoupon = (TextView) findView2(R.id.tv_coupon);

        tvLastPrice = (TextView) findView2(R.id.tv_last_price);
        tvPrice = (TextView) findView2(R.id.tv_price);
        tvBenefitTitle = (TextView) findView2(R.id.tv_benefit_title);
        tvBenefit = (TextView) findView2(R.id.tv_benefit);
        ivBenefit = (ImageView) findView2(R.id.iv_benefit);
        tvLiveTime = (TextView) findView2(R.id.tv_live_time);
        tvPerson = (TextView) findView2(R.id.tv_person);
        llPerson = (LinearLayout) findView2(R.id.ll_person);
    }

    /**
     * Shows the passed count plus the chat room count. For 12 passed and onLineNumber 30, "42 人在线"
     * is shown.
     */
    public void setOnlineNumber(int onlineNumber) {
        // The null check covers calls that come before findViews has run. A negative count on
        // either side leaves the old text.
        if (mTvOnlineNumber != null && onlineNumber >= 0 && onLineNumber >= 0) {
            mTvOnlineNumber.setText(getNumberSpan(onlineNumber + onLineNumber, " 人在线"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_info;
    }

    /**
     * Fires on the main thread after a successful payment. Only the handled case, a user not yet
     * following, goes on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayOrderSuccessEvent payOrderSuccessEvent) {
        // Nothing happens if the view was never set up or the user already follows the expert.
        if (mDetail == null || mDetail.followed) {
            return;
        }
        setButton();
        // Follows the expert after payment, with no context given to ApiTransform. The flag and
        // chip change only on success.
        RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), liveContent.expertData.expertId)
                .compose(new ApiTransform<>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        mDetail.followed = true;
                        setFollowed();
                    }

                    // Failures are swallowed and the follow state stays unchanged.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
