/*
 * Shows the signed-in user's own profile page and sends taps on its rows to other screens. The
 * page shows name, avatar, archive completion, follow, fan, like and view counts, and
 * certification state. onViewReady binds views and fills them from the user and profile already
 * held in memory. Each onStart then fetches fresh base info and profile from the API and writes
 * them back to the fields and views. refreshProfileViews turns the three certification flags into
 * mSelfType, which drives both the status label (setCertShow) and the screen certAction opens. A
 * header popup offers search and share; share opens a bottom dialog that is built once and reused.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.model.entity.UserVipInfo;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.SimpleDividerHolder;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.business.BusinessInfoActivity;
import cn.elvenia.jishulink.ui.cert.CertCareerActivity;
import cn.elvenia.jishulink.ui.cert.CertEducationActivity;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.ui.dialog.BottomRecyclerDialog;
import cn.elvenia.jishulink.ui.fanslist.FansActivity;
import cn.elvenia.jishulink.ui.login.BindTelephoneActivity;
import cn.elvenia.jishulink.ui.login.InviteRegisterActivity;
import cn.elvenia.jishulink.ui.mine.MeFileEditActivity;
import cn.elvenia.jishulink.ui.mine.TradeManageActivity;
import cn.elvenia.jishulink.ui.mine.dataholder.BottomSharePersonHeadHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.BottomSharePersonHolder;
import cn.elvenia.jishulink.ui.minesetting.MineSettingActivity;
import cn.elvenia.jishulink.ui.msg.MainMsgActivity;
import cn.elvenia.jishulink.ui.userinfopage.SearchInUserActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.TempUtil;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * Arguments are an empty Bundle, so the fragment reads nothing from them; all its data comes
     * from JslApplicationLike.me(), JslUtils and the API.
     */
    public static MeFragment newInstance() {

        Bundle args = new Bundle();

        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView mIvAvatar;
    private TextView mTvName;


    /**
     * Created lazily on the first showPopupWindow call and kept for later taps; stays null until
     * then, which is why the popup item handlers null-check it.
     */
    private PopupWindow mPopupWindow;
    /**
     * True while the header popup is showing; the right header icon reads it to toggle. It is
     * reset both on tap and by the popup's dismiss listener, so a dismissal from an outside touch
     * also leaves it false.
     */
    private boolean mPopShow = false;

    /**
     * Combined certification code from JslUtils.convertSelfStatus. The shown code acts on 0
     * through 9; any value without its own case falls to the defaults in setCertShow and
     * certAction.
     */
    private int mSelfType;
    /**
     * 用户档案完成度
     */
    private TextView mTvCompleteDegree;
    private TextView mTvFollowCount;
    private TextView mTvFansCount;
    private TextView mTvApproveCount;
    private TextView mTvViewCount;
    private TextView mTvCertStatus;
    private TextView mTvCertSingle;

    private View mCertLogo;
    /**
     * Protected so subclasses can read or replace the shown user; setUserInfo and the share dialog
     * read it.
     */
    protected BaseUserInfo userInfo;
    protected UserProfile userProfile;
    private String mUserId;


    private UserVipInfo mUserVipInfo;
    private TextView mTvMsgCount;
    private int mMsgCount = 0;


    /**
     * findViews must run before setUserInfo and refreshProfileViews, since both write to the view
     * fields it assigns. mUserId is read here once and not refreshed, so the loads in onStart keep
     * using this id.
     */
    @Override
    protected void onViewReady() {
        initHeader();
        findViews();
        initListener();
        mUserId = JslApplicationLike.me().getUserId();
        userInfo = JslApplicationLike.me().getUser();
        setUserInfo(userInfo);
        userProfile = JslUtils.getProfile();
        refreshProfileViews();
    }


    private BottomRecyclerDialog mBottomDialog;
    private View mRightHeaderIcon;


    private void initVipData() {
        queryVipInfo();
    }

    /**
     * Header views are found here, separately from findViews; until this runs, setMsgCount only
     * stores the count.
     */
    private void initHeader() {
        findView2(R.id.iv_h_left).setOnClickListener(this);
        mRightHeaderIcon = findView2(R.id.iv_h_right);
        mRightHeaderIcon.setOnClickListener(this);
        mTvMsgCount = (TextView) findView2(R.id.tv_msg_count);
    }

    /**
     * Skipped when the user id is empty. A result first replaces the user in JslApplicationLike,
     * then updates this page, so code elsewhere that reads the application's user sees the same
     * data. Results pass the filter from createVisibleFilter before any view is touched.
     */
    protected void loadBaseInfo() {
        if (TextUtils.isEmpty(mUserId)) return;
        RetrofitUtil.getApi().getBaseInfo(mUserId)
                .compose(new ObjTransform<>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<BaseUserInfo>() {
                    @Override
                    public void onNext(BaseUserInfo info) {
                        super.onNext(info);
                        JslApplicationLike.me().setUser(info);
                        setUserInfo(info);
                    }
                });
    }

    /**
     * Like loadBaseInfo, but a null profile is ignored and the previous profile and counts stay on
     * screen.
     */
    protected void loadUserProfile() {
        if (TextUtils.isEmpty(mUserId)) return;
        RetrofitUtil.getApi().getUserProfile(mUserId)
                .compose(new ObjTransform<>(null))
                .filter(createVisibleFilter())
                .subscribe(new HttpObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile profile) {
                        super.onNext(profile);
                        if (profile != null) {
                            userProfile = profile;
                            refreshProfileViews();
                        }
                    }
                });
    }


    private void queryVipInfo() {
        if (TextUtils.isEmpty(mUserId)) return;
    }


    /**
     * A null info is ignored, keeping the previous user. Otherwise it becomes the current user, so
     * a later share uses it. The avatar is loaded without passing info, and archiveScore is
     * formatted into the file_complete_degree string.
     */
    protected void setUserInfo(BaseUserInfo info) {
        if (info == null) return;
        this.userInfo = info;
        UserUtils.loadUserAvatar(getContext(), mIvAvatar);
        // The name can change length, so the view is invalidated and re-laid out after the text is
        // set.
        Systems.setTxt(mTvName, this.userInfo.realName);
        mTvName.invalidate();
        mTvName.requestLayout();
        Systems.setTxt(mTvCompleteDegree, getString(R.string.file_complete_degree, this.userInfo.archiveScore));
    }

    /**
     * Does nothing while no profile is known. Follow, fan and like counts are shown as plain
     * numbers, while the view count goes through Systems.getKnumber. mSelfType is recomputed here
     * from the three cert flags before setCertShow reads it.
     */
    protected void refreshProfileViews() {
        if (userProfile != null) {
            mTvFollowCount.setText(String.valueOf(userProfile.followCount));
            mTvFansCount.setText(String.valueOf(userProfile.fansCount));
            mTvApproveCount.setText(String.valueOf(userProfile.postLikeCount));
            mTvViewCount.setText(Systems.getKnumber(userProfile.viewCount));
            mSelfType = JslUtils.convertSelfStatus(userProfile.identityCert, userProfile.educationCert, userProfile.careerCert);
            setCertShow();
        }
    }

    /**
     * Hides the logo first so a logo from an earlier code does not stay. Examples: 1 shows the
     * logo and the single-line hint for career; 5 shows it for education; 2 or 3 show the logo
     * with 审核中; 4, 6 or 8 show 审核中 with no logo; 9 shows the logo with 已认证; 0, 7 and any other
     * value show 去认证.
     */
    private void setCertShow() {
        mCertLogo.setVisibility(View.GONE);
        switch (mSelfType) {
            case 1:
                mCertLogo.setVisibility(View.VISIBLE);
                setSingleStatusTv(false);
                break;
            case 2:
            case 3:
                mCertLogo.setVisibility(View.VISIBLE);
                setStatusTv(1);
                break;
            case 4:
            case 6:
            case 8:
                setStatusTv(1);
                break;
            case 5:
                mCertLogo.setVisibility(View.VISIBLE);
                setSingleStatusTv(true);
                break;
            case 9:
                mCertLogo.setVisibility(View.VISIBLE);
                setStatusTv(2);
                break;
            default:
                setStatusTv(0);
                break;
        }
    }

    /**
     * 0 shows the prompt with the orange mark icon, 1 and 2 clear the icon, and any other value
     * hides the label. Each call hides the single-line text, so it and mTvCertStatus never show
     * together after a call.
     */
    private void setStatusTv(final int status) {
        mTvCertStatus.setVisibility(View.VISIBLE);
        switch (status) {
            case 0:
                mTvCertStatus.setText("去认证");
                mTvCertStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_verify_orange_mark, 0, 0, 0);
                break;
            case 1:
                mTvCertStatus.setText("审核中");
                mTvCertStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 2:
                mTvCertStatus.setText("已认证");
                mTvCertStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            default:
                mTvCertStatus.setVisibility(View.GONE);
                break;
        }
        mTvCertSingle.setVisibility(View.GONE);
    }

    /**
     * The reverse of setStatusTv: hides the status label and shows one line. isCareer true is
     * reached from code 5 and asks for education; false is reached from code 1 and asks for the
     * career step.
     */
    private void setSingleStatusTv(final boolean isCareer) {
        mTvCertStatus.setVisibility(View.GONE);
        mTvCertSingle.setVisibility(View.VISIBLE);
        if (isCareer) {
            mTvCertSingle.setText("已认证，继续完善教育认证");
        } else {
            mTvCertSingle.setText("已认证，继续完善职场认证");
        }
    }

    private void initListener() {
        findView2(R.id.rl_head).setOnClickListener(this);
        findView2(R.id.rl_trade).setOnClickListener(this);
        findView2(R.id.rl_wallet).setOnClickListener(this);
        findView2(R.id.rl_content).setOnClickListener(this);
        findView2(R.id.rl_community).setOnClickListener(this);
        findView2(R.id.rl_recently).setOnClickListener(this);
        findView2(R.id.rl_become).setOnClickListener(this);
        findView2(R.id.rl_setting).setOnClickListener(this);
        findView2(R.id.rl_follows).setOnClickListener(this);
        findView2(R.id.rl_fans).setOnClickListener(this);
        findView2(R.id.rl_business).setOnClickListener(this);


        findView2(R.id.rl_vip).setOnClickListener(this);

    }

    private void findViews() {
        mIvAvatar = (ImageView) findView2(R.id.iv_avatar);
        mTvName = (TextView) findView2(R.id.tv_name);
        mTvCompleteDegree = (TextView) findView2(R.id.tv_complete);
        mTvFollowCount = (TextView) findView2(R.id.tv_follow_count);
        mTvFansCount = (TextView) findView2(R.id.tv_fans_count);
        mTvApproveCount = (TextView) findView2(R.id.tv_approve_count);
        mTvViewCount = (TextView) findView2(R.id.tv_view_count);
        mTvCertStatus = (TextView) findView2(R.id.tv_cert_status);
        mTvCertSingle = (TextView) findView2(R.id.tv_cert_single);
        mCertLogo = findView2(R.id.iv_cert_logo);
    }

    /**
     * The same handler serves the page rows, the header icons and the popup's two items, which get
     * this listener in showPopupWindow. Every tap, whether matched or not, is reported to the
     * analytics helper at the end.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting:
                startActivity(new Intent(getContext(), MineSettingActivity.class));
                break;
            case R.id.rl_head:
                startActivity(MeFileEditActivity.intentFor(getContext()));
                break;
            case R.id.iv_h_left:
                startActivity(MainMsgActivity.intentFor(getContext()));
                break;
            // Toggles: a second tap while open dismisses, otherwise the popup is created if needed
            // and shown.
            case R.id.iv_h_right:
                if (mPopShow) {
                    mPopupWindow.dismiss();
                    mPopShow = false;
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.rl_follows:
                startActivity(FansActivity.intentFor(getContext(), JslApplicationLike.me().getUserId(), 1));
                break;
            case R.id.rl_fans:
                startActivity(FansActivity.intentFor(getContext(), JslApplicationLike.me().getUserId(), 0));
                break;
            case R.id.rl_content:
                break;
            case R.id.rl_trade:
                startActivity(TradeManageActivity.intentFor(getContext()));
                break;
            case R.id.rl_vip:
                startActivity(InviteRegisterActivity.intentFor(getContext()));
                break;
            case R.id.rl_become:
                certAction();
                break;
            // A user with no telephone is sent to bind one, and the early break keeps the business
            // screen from opening.
            case R.id.rl_business:
                if (JslApplicationLike.me().emptyTelephone()) {
                    startActivity(new Intent(getActivity(), BindTelephoneActivity.class));
                    break;
                }
                startActivity(BusinessInfoActivity.intentFor(getContext()));
                break;
            // Popup items close the popup before leaving so it does not stay open over the new
            // screen. The search screen gets the current user's id as otherId.
            case R.id.ll_p_search:
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                Intent intent = new Intent(getContext(), SearchInUserActivity.class);
                intent.putExtra("search_type", "oldBitchSearch");
                intent.putExtra("otherId", JslApplicationLike.me().getUserId());
                startActivity(intent);
                break;
            case R.id.ll_p_share:
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                // Share runs only through UserUtils.loginOrCall, which takes the callback that
                // opens the share dialog.
                UserUtils.loginOrCall(getContext(), new Action0() {
                    @Override
                    public void call() {
                        showShareDialog();
                    }
                });
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns without a dialog while no user is known. The dialog is built on the first call, so
     * its header text holds the realName from that moment; later calls reuse it. Rows are header,
     * inner recommend, WeChat and QQ, with a gray 1-unit divider between each.
     */
    private void showShareDialog() {
        if (userInfo == null) return;
        if (mBottomDialog == null) {
            mBottomDialog = new BottomRecyclerDialog(getContext());
            mBottomDialog.addItemHolder(new BottomSharePersonHeadHolder("把" + userInfo.realName + "推荐给"));
            // 分隔线
            mBottomDialog.addItemHolder(new SimpleDividerHolder(Color.GRAY, 1));
            mBottomDialog.addItemHolder(new BottomSharePersonHolder(BottomSharePersonHolder.TYPE_INNER, bottomAction()));
            // 分隔线
            mBottomDialog.addItemHolder(new SimpleDividerHolder(Color.GRAY, 1));
            mBottomDialog.addItemHolder(new BottomSharePersonHolder(BottomSharePersonHolder.TYPE_WECHAT, bottomAction()));

            // 分隔线
            mBottomDialog.addItemHolder(new SimpleDividerHolder(Color.GRAY, 1));
            mBottomDialog.addItemHolder(new BottomSharePersonHolder(BottomSharePersonHolder.TYPE_QQ, bottomAction()));

        }
        mBottomDialog.show();
    }

    /**
     * Each share row gets its own callback, but all read userInfo when tapped, not when built, so
     * they use the latest user. The dialog is dismissed before the share starts; unknown type
     * values do nothing after the dismiss.
     */
    private Action1<Integer> bottomAction() {
        return new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (userInfo == null) return;
                if (mBottomDialog != null) {
                    mBottomDialog.dismiss();
                }
                switch (integer) {
                    case BottomSharePersonHolder.TYPE_INNER:
                        TempUtil.startRecommend(getContext(), userInfo);
                        break;
                    case BottomSharePersonHolder.TYPE_WECHAT:
                        OpenShare.shareFile(OpenShare.SHARE_WE_CHAT, getActivity(), userInfo);
                        break;
                    case BottomSharePersonHolder.TYPE_QQ:
                        OpenShare.shareFile(OpenShare.SHARE_QQ, getActivity(), userInfo);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The popup is 120dp wide and as tall as its content, and drops down under the right header
     * icon. A transparent background together with focusable lets an outside touch close it, which
     * the dismiss listener reports by clearing mPopShow.
     */
    private void showPopupWindow() {
        if (mPopupWindow == null) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.popup_other_header, null);
            mPopupWindow = new PopupWindow(inflate, Systems.dpToPx(getContext(), 120f), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopupWindow.setFocusable(true);
            inflate.findViewById(R.id.ll_p_search).setOnClickListener(this);
            inflate.findViewById(R.id.ll_p_share).setOnClickListener(this);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopShow = false;
                }
            });
        }
        mPopShow = true;
        mPopupWindow.showAsDropDown(mRightHeaderIcon);
    }

    // 完善认证
    private void certAction() {
        if (userProfile == null) return;
        switch (mSelfType) {
            case 0:
                startActivity(CertIdentityActivity.intentFor(getContext(), -1));
                break;
            case 1:
                startCertTabActivity(CertCareerActivity.TYPE_CERT_CAREER);
                break;
            case 5:
                startActivity(CertEducationActivity.intentFor(getContext()));
                break;
            case 7:
                startCertTabActivity(CertCareerActivity.TYPE_CERT_ALL);
                break;
            default:
                break;
        }
    }

    private void startCertTabActivity(int tab) {
        // The -1 matches the value passed to CertIdentityActivity in certAction.
        startActivity(CertCareerActivity.intentFor(getContext(), tab, -1));
    }

    /**
     * Runs on every start, so returning from an edit or certification screen reloads name, counts
     * and certification state.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadBaseInfo();
        loadUserProfile();
    }

    /**
     * Stores the count even when the header view is not bound yet. Zero hides the badge; any other
     * value, for example 12, is shown as the text "12".
     */
    public void setMsgCount(int mMsgCount) {
        this.mMsgCount = mMsgCount;
        if (mTvMsgCount != null) {
            if (this.mMsgCount == 0) {
                mTvMsgCount.setVisibility(View.GONE);
            } else {
                Systems.setTxt(mTvMsgCount, String.valueOf(this.mMsgCount));
                mTvMsgCount.setVisibility(View.VISIBLE);
            }
        }
    }
}
