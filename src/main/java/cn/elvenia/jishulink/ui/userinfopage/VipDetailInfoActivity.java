/*
 * Shows the signed-in user's VIP status and invite campaign progress. The VIP record either
 * arrives with the launching intent or, when absent, is fetched from the server in initData; both
 * paths end in setUserVipInfo. That method styles the badge and expiry line, sets the invite
 * progress and the hint for the next reward tier, and builds the award and privilege texts from
 * highlighted spans. Tapping the continue-invite view opens a share dialog that is built once, and
 * all its items report to one shared action.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.UserVipInfo;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.BottomShareLiveDialog;
import cn.elvenia.jishulink.ui.dialog.holder.BottomShareItem;
import cn.elvenia.jishulink.ui.login.NewInviteActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;
import cn.elvenia.jishulink.view.UnTouchableSeekBar;

public class VipDetailInfoActivity extends BaseLayoutActivity {
    /**
     * Extra key under which intentFor stores the optional UserVipInfo and loadExtras reads it
     * back.
     */
    public static final String VIP_INFO = "vip_info";
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvVipLogo;
    private TextView mTvVipFinishTime;
    private TextView mTvInviteCount;
    private UnTouchableSeekBar mSbInviteProgress;
    private TextView mTvInvitePlane;
    private TextView mTvInviteAward;
    private TextView mTvVipActivityDetail;
    private TextView mTvVipPrivilege;
    private TextView mTvContinueInvite;
    private LinearLayout mLlyInvite;

    private BaseUserInfo mUser;
    /**
     * Stays null until it comes from the intent or the network response; setUserVipInfo returns
     * early while it is null.
     */
    private UserVipInfo mUserVipInfo;
    /**
     * Built on the first share tap and reused on every later tap.
     */
    private BottomShareLiveDialog mShareDialog;

    public static Intent intentFor(Context context) {
        // Puts a null extra, so loadExtras leaves mUserVipInfo null and initData requests the
        // record from the server.
        return intentFor(context, null);
    }

    public static Intent intentFor(Context context, UserVipInfo mUserVipInfo) {
        return new Intent(context, VipDetailInfoActivity.class).putExtra(VIP_INFO, mUserVipInfo);
    }

    @Override
    protected void loadExtras() {
        // May be null; initData treats null as the signal to fetch.
        mUserVipInfo = (UserVipInfo) getIntent().getSerializableExtra(VIP_INFO);
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        headRelative.setCenterTxt(getString(R.string.vip));
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_detail_info;
    }

    @Override
    protected void initViews() {
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvVipLogo = (TextView) findViewById(R.id.tv_vip_logo);
        mTvVipFinishTime = (TextView) findViewById(R.id.tv_vip_finish_time);
        mTvInviteCount = (TextView) findViewById(R.id.tv_invite_count);
        mSbInviteProgress = (UnTouchableSeekBar) findViewById(R.id.sb_invite_progress);
        mTvInvitePlane = (TextView) findViewById(R.id.tv_invite_plane);
        mTvInviteAward = (TextView) findViewById(R.id.tv_invite_award);
        mTvVipActivityDetail = (TextView) findViewById(R.id.tv_vip_activity_detail);
        mTvVipPrivilege = (TextView) findViewById(R.id.tv_vip_privilege);
        mTvContinueInvite = (TextView) findViewById(R.id.tv_continue_invite);
        mLlyInvite = (LinearLayout) findViewById(R.id.lly_invite);
    }

    @Override
    protected void initData() {
        mUser = JslApplicationLike.me().getUser();
        setUserInfo();
        if (mUserVipInfo == null) {
            // Only reached when no record came with the intent. onNext stores the result in
            // mUserVipInfo before rendering, so the share and render code read the same record.
            RetrofitUtil.getApi().getUserVipInfo(mUser.userId)
                    .compose(new ObjTransform<>(null))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<UserVipInfo>() {
                        @Override
                        public void onNext(UserVipInfo t) {
                            super.onNext(t);
                            mUserVipInfo = t;
                            setUserVipInfo();
                        }
                    });
        } else {
            setUserVipInfo();
        }
    }

    private void setUserInfo() {
        if (mUser == null) {
            return;
        }
        UserUtils.loadUserAvatar(this, mIvAvatar);
        Systems.setTxt(mTvName, mUser.realName);
    }

    private void setUserVipInfo() {
        if (mUserVipInfo == null) {
            return;
        }

        // Badge and expiry styling depend on vipSort. An empty value, or one not matched by any
        // case, leaves those views as the layout defines them.
        if (!TextUtils.isEmpty(mUserVipInfo.vipSort)) {
            switch (mUserVipInfo.vipSort) {
                case "NOT_VIP":
                    mTvVipLogo.setBackgroundResource(R.drawable.round_rect2_graycc);
                    mTvVipLogo.setTextColor(ContextCompat.getColor(this, R.color.gray_cc));
                    break;
                case "COMMON_VIP":
                    // The expiry timestamp is formatted as year-month-day and shown in a colored
                    // font tag parsed by Html.fromHtml.
                    String finishDate = JslUtils.longDate2StrDate(mUserVipInfo.vipFinishedOn, "yyyy-MM-dd");
                    mTvVipFinishTime.setText(Html.fromHtml(String.format("会员截止日期：<font color=\"#248BD2\">%s</font>", finishDate)));
                    break;
                case "FOREVER_VIP":
                    mTvVipFinishTime.setText(getString(R.string.forever_vip));
                    // Lifetime members get the fixed forever text and the invite section is
                    // removed from the layout.
                    mLlyInvite.setVisibility(View.GONE);
                    break;
            }
        }

        int invitedCount = mUserVipInfo.invitedCount;
        // The raw invite count is used as the progress value, with no scaling.
        mSbInviteProgress.setProgress(invitedCount);

        int orangeColor = ContextCompat.getColor(this, R.color.orange_ffa8);
        mTvInviteCount.setText(getSpan(R.string.invite_count,
                String.valueOf(invitedCount), 18, orangeColor));

        // The tier limits 3, 5 and 10 match the award text below, and the number shown is the
        // invites still needed. For example, 0 invites shows 3 under the first plan, 4 shows 1
        // under the second, and 7 shows 3 under the third.
        CharSequence spanPlane = null;
        if (invitedCount < 3) {
            spanPlane = getSpan(R.string.invite_plane_1,
                    String.valueOf(3 - invitedCount), 18, orangeColor);
        } else if (invitedCount >= 3 && invitedCount < 5) {
            spanPlane = getSpan(R.string.invite_plane_2,
                    String.valueOf(5 - invitedCount), 18, orangeColor);
        } else if (invitedCount >= 5 && invitedCount < 10) {
            spanPlane = getSpan(R.string.invite_plane_3,
                    String.valueOf(10 - invitedCount), 18, orangeColor);
        }
        // At 10 or more invites no tier applies, so spanPlane stays null and the view keeps the
        // text it already has.
        if (spanPlane != null) mTvInvitePlane.setText(spanPlane);

        int orangeColor2 = ContextCompat.getColor(this, R.color.orange_ffa);
        SpannableStringBuilder build = new SpannableStringBuilder();
        {
            // Each piece highlights the first occurrence of its number at size 15. In "送3个月VIP"
            // that is the 3, and in the lifetime line it is the two-character word rather than a
            // digit.
            build.append(getSpan("活动期间邀请3人注册，", String.valueOf(3), 15, orangeColor2))
                    .append(getSpan("送3个月VIP", String.valueOf(3), 15, orangeColor2))
                    .append("\n")
                    .append(getSpan("活动期间邀请5人注册，", String.valueOf(5), 15, orangeColor2))
                    .append(getSpan("送1年VIP", String.valueOf(1), 15, orangeColor2))
                    .append("\n")
                    .append(getSpan("活动期间邀请10人注册，", String.valueOf(10), 15, orangeColor2))
                    .append(getSpan("送终身VIP", "终身", 15, orangeColor2))
                    .append("\n")
                    .append("活动期限：")
                    .append(JslUtils.longDate2StrDate(mUserVipInfo.activityStartOn, "yyyy-MM-dd"))
                    .append("-")
                    .append(JslUtils.longDate2StrDate(mUserVipInfo.activityFinishedOn, "yyyy-MM-dd"));
        }
        mTvInviteAward.setText(build);
        // The builder is emptied so the privilege text starts fresh instead of being appended
        // after the award lines.
        build.clear();

        {
            // The five-argument overload colors all of "1000+" but enlarges only "1000", and
            // likewise colors "9折" while enlarging "9".
            build.append(
                    getSpan("1、1000+工科CAE/CAD等专业技术课程，", "1000+", "1000", orangeColor2, 15)
            ).append(
                    getSpan("享9折优惠；", "9折", "9", orangeColor2, 15)
            ).append("\n")
                    .append(getSpan("2、工科专业课题辅导，专家答疑低至100元，", "100", 15, orangeColor2))
                    .append(getSpan("再享9.5折优惠。", "9.5折", "9.5", orangeColor2, 15));
        }
        mTvVipPrivilege.setText(build);
    }

    /**
     * Formats the string resource with span as its argument, then highlights the first place span
     * appears in the result, passing that range, size and color to Systems.getSpannableTxt.
     */
    private CharSequence getSpan(@StringRes int arrayText, String span, int size, @ColorInt int color) {
        String text = getString(arrayText, span);
        int startIndex = text.indexOf(span);
        return Systems.getSpannableTxt(text, startIndex, startIndex + span.length(), size, color);
    }

    /**
     * Same as the resource overload but takes literal text; only the first occurrence of span is
     * highlighted.
     */
    private CharSequence getSpan(String text, String span, int size, @ColorInt int color) {
        int startIndex = text.indexOf(span);
        return Systems.getSpannableTxt(text, startIndex, startIndex + span.length(), size, color);
    }

    /**
     * Applies the color to span1's range and the size to span2's range separately, so span2 can be
     * a part of span1. With "享9折优惠；", span1 "9折" and span2 "9", both characters turn orange but
     * only the 9 is resized.
     */
    private CharSequence getSpan(String text, String span1, String span2, @ColorInt int color, int proportionSize) {
        int startIndex1 = text.indexOf(span1);
        int startIndex2 = text.indexOf(span2);

        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // The true flag makes proportionSize a size in density-independent pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(proportionSize, true),
                startIndex2, startIndex2 + span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The inclusive start means text inserted at the start of the colored range would take the
        // color too.
        spannableString.setSpan(foregroundColorSpan, startIndex1, startIndex1 + span1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void initListeners() {
        mTvVipActivityDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NewInviteActivity.instance(VipDetailInfoActivity.this));
            }
        });
        mTvContinueInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    /**
     * Every share item calls this with its channel value. The dialog is dismissed first, so a null
     * value only closes it, and any other value starts the VIP invite share.
     */
    private Action1<Integer> shareAction = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            if (mShareDialog != null) mShareDialog.dismiss();
            if (integer == null) return;
            OpenShare.shareVipInvite(integer, VipDetailInfoActivity.this);
        }
    };

    /**
     * Creates the dialog and its five items on the first call only, so later taps show the same
     * dialog without adding duplicate items.
     */
    private void showShare() {
        if (mShareDialog == null) {
            mShareDialog = new BottomShareLiveDialog(this);
            mShareDialog.addItemHolder(new BottomShareItem(4, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(3, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(1, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(2, shareAction));
            mShareDialog.addItemHolder(new BottomShareItem(5, shareAction));
        }
        mShareDialog.show();
    }
}
