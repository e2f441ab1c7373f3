/*
 * Shows another user's profile page, assembled from several independent server calls. The
 * lifecycle hooks bind the views and listeners, read the viewed user id from the intent, then load
 * the base info. When that arrives it fires queries for follow state, profile counts,
 * capabilities, skills, showcase items, paid services, content and evaluations, and each fills its
 * own section of the layout as it returns. Because those responses can land in any order, the
 * paid-service and evaluation handlers share mPayAnswer, mPayProject and mEvaluationData so the
 * evaluation card can be redrawn once a valid service shows up. On destroy the page reports how
 * long it was viewed to analytics.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.CertTotalInfo;
import cn.elvenia.jishulink.model.entity.ContentData;
import cn.elvenia.jishulink.model.entity.CountTotalData;
import cn.elvenia.jishulink.model.entity.Counter;
import cn.elvenia.jishulink.model.entity.EvaluationListData;
import cn.elvenia.jishulink.model.entity.ExpertCapabilitiesRet;
import cn.elvenia.jishulink.model.entity.IMUserInfo;
import cn.elvenia.jishulink.model.entity.InfluenceData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.PayProject;
import cn.elvenia.jishulink.model.entity.ProductShow;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.model.entity.UserContent;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.business.AppointPaidQaActivity;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;
import cn.elvenia.jishulink.ui.cert.dataholder.FlexViewUtils;
import cn.elvenia.jishulink.ui.chat.P2PMessageCopyActivity;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.ui.dialog.BottomRecyclerDialog;
import cn.elvenia.jishulink.ui.fanslist.FansActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;
import cn.elvenia.jishulink.ui.mine.dataholder.BottomSharePersonHeadHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.BottomSharePersonHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.OtherResultItem;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.ui.subscribe.InfluenceRankingActivity;
import cn.elvenia.jishulink.ui.userinfopage.SearchInUserActivity;
import cn.elvenia.jishulink.ui.usermessagepage.MyPublishActivity;
import cn.elvenia.jishulink.ui.usermessagepage.NewPublishActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.FileViewContentUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.TempUtil;
import cn.elvenia.jishulink.utils.UserUtils;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;
import cn.elvenia.jishulink.view.OnlyScrollView;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;

/**
 * Handles clicks itself through a single switch on view id. Every other section starts hidden or
 * empty and is revealed by the query that fills it.
 */
public class OtherFileActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Intent extra key holding the id of the user whose profile is shown; intentFor writes it and
     * readIntentExtras reads it.
     */
    public static final String OTHER_ID = "other_user_id";
    /**
     * Starts as the id from the intent and is replaced by the id returned with the base info, so
     * every later query and click uses the server's value.
     */
    private String mOtherUserId;
    /**
     * One API instance, built when the activity is constructed and shared by every query on this
     * page except the influence call.
     */
    private JslApi mApi = RetrofitUtil.getApi();

    /**
     * Null until the base-info response arrives; the avatar click, the share dialog and the
     * destroy-time tracking all check it first.
     */
    private BaseUserInfo mOtherUser;
    private UserProfile mUserProfile;
    /**
     * Holds the last paid-Q&A response, even one that fails payAnswerValid; the click handlers
     * only require it to be non-null.
     */
    private PayAnswer mPayAnswer;
    /**
     * Holds the last cooperation-project response, valid or not; setPaidVisible and the evaluation
     * card read it to decide what to show.
     */
    private PayProject mPayProject;
    private OnlyScrollView mOsvContent;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvSocial;
    private TextView mTvJobInfo;
    private TextView mTvEducationInfo;
    private TextView mTvFocus;
    private TextView mTvStatus;
    private TextView mTvFocusCount;
    private TextView mTvFansCount;
    private TextView mTvAccessCount;
    private RecyclerView mRcvResults;
    private TextView mTvPrice;
    private TextView mTvCoopDesp;
    private RatingBar mRbCoop;
    private TextView mTvServe;
    private TextView mTvPaidPrice;
    private TextView mTvOriginPrice;
    private TextView mTvPaidDesp;
    private RatingBar mRbPaid;
    private TextView mTvPaidServe;
    private TextView mTvEvaluationCount;
    private TextView mTvEvaluationMore;
    private ImageView mIvEvaAvatar;
    private TextView mTvEvaName;
    private RatingBar mRatingEva;
    private TextView mTvEvaTime;
    private TextView mTvEvaDesp;
    private TextView mTvEvaWay;
    private BaseSimpleAdapter<OtherResultItem> mResultsAdapter;
    /**
     * Author of the first evaluation shown, kept so tapping that avatar can open the author's own
     * profile.
     */
    private BaseUser mEvaUser;
    private TextView mTvSkillDesp;
    private FlexboxLayout mFlexSkill;
    /**
     * Current follow state as last reported by the server or by a follow or unfollow call;
     * setFocusStyle draws the button from it and the focus click uses it to choose the opposite
     * action.
     */
    private boolean mFocused;

    /**
     * Wall-clock millis recorded in initData; onDestroy subtracts it to get the view time it
     * reports.
     */
    private long startTime;
    private TextView tvInfluence;
    private TextView tvRanking;

    /**
     * Created lazily on the first share request and reused after that, so its header text keeps
     * the name the user had at that moment.
     */
    private BottomRecyclerDialog mBottomDialog;
    private LinearLayout llCheck;


    /**
     * Builds the launch intent; otherId ends up in mOtherUserId through readIntentExtras.
     */
    public static Intent intentFor(Context context, String otherId) {
        return new Intent(context, OtherFileActivity.class).putExtra(OTHER_ID, otherId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_file;
    }

    /**
     * Runs before initData, so mOtherUserId is set before the first query uses it.
     */
    @Override
    protected void readIntentExtras() {
        mOtherUserId = getIntent().getStringExtra(OTHER_ID);
    }

    /**
     * Prepares the horizontal showcase list, records the start time and starts the query chain
     * with the base info; every other query waits for that response.
     */
    @Override
    protected void initData() {
        // These two static labels are written immediately before JslUtils.trackEnter runs.
        ThisApplication.site_entrance = "他人档案";
        ThisApplication.entrance_1 = "个人中心";
        JslUtils.trackEnter();

        // The adapter is attached while still empty; queryProductShow fills it later.
        mResultsAdapter = new BaseSimpleAdapter<>(this);
        mRcvResults.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRcvResults.setAdapter(mResultsAdapter);
        // The scroll view's intercept flag is switched on only when the viewed id equals the
        // signed-in user's id, and off for anyone else or when there is no signed-in user.
        if (TextUtils.equals(mOtherUserId, JslApplicationLike.me().getUserId())) {
            mOsvContent.setIntercept(true);
        } else {
            mOsvContent.setIntercept(false);
        }
        // Measured here, after the views are set up, so the reported view time covers the time the
        // page was live.
        startTime = System.currentTimeMillis();
        queryBaseInfo();
    }


    /**
     * First and gating query: every other section is loaded from its success callback, so no other
     * request goes out if this one fails.
     */
    private void queryBaseInfo() {
        // Sends both the viewed id and the viewer's id; the activity is passed to ObjTransform
        // here, while most later queries pass null.
        mApi.getBaseInfo(mOtherUserId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<BaseUserInfo>(this))
                .filter(this.<BaseUserInfo>lifecycleFilter())
                .subscribe(new HttpObserver<BaseUserInfo>() {
                    @Override
                    public void onNext(BaseUserInfo baseUserInfo) {
                        super.onNext(baseUserInfo);
                        mOtherUser = baseUserInfo;
                        // Overwritten before any follow-up query starts, so all of them use the id
                        // the server returned.
                        mOtherUserId = baseUserInfo.userId;

                        // Organization accounts get a different section title and no showcase row;
                        // only personal accounts request product showcases.
                        if (baseUserInfo.userType != null && baseUserInfo.userType.equals("ORGANIZATION")) {
                            ((TextView) findViewById(R.id.tv_useful)).setText("机构介绍");
                            ((TextView) findViewById(R.id.tv_useful)).setText("机构介绍");
                            setResIdVisibility(R.id.ll_result, View.GONE);

                        } else {
                            queryProductShow();

                        }
                        // Header text is filled first from the base info; the later profile and
                        // cert responses then adjust icons and visibility on the same views.
                        setUserInfo();
                        queryFollowed();
                        queryProfile();
                        queryCapabilities();
                        queryGoodAtDesp();
                        queryCooperation();
                        queryPayAnswer();
                        queryContent();
                        queryCoopQaEvaluation();
                        getInfluence();
                    }


                });
    }

    /**
     * Fills the header from mOtherUser. For organizations it stops after the name and avatar,
     * leaving the job, education and title lines to queryCertInfo and setTotalCert.
     */
    private void setUserInfo() {
        if (mOtherUser != null) {
            PhotoLoader.displayRound(this, mIvAvatar, mOtherUser.avatar);
            Systems.setTxt(mTvName, mOtherUser.realName);
            headerRelative.setCenterTxt(mOtherUser.realName);
            // Collects up to three job parts and then joins them with a middle dot, for example
            // company, role and a workAge of 5 give "company·role·5年".
            List<String> list = new ArrayList<>(3);
            // The company name is shown only when the user made it public; otherwise the industry
            // takes its place in the same slot.
            if (mOtherUser.companyAllowPublic) {
                Systems.addStr2Lists(mOtherUser.company, list);
            } else {
                Systems.addStr2Lists(mOtherUser.industry, list);
            }
            Systems.addStr2Lists(mOtherUser.duties, list);
            // A work age of 0 is treated as unknown and left out rather than shown as "0年".
            if (mOtherUser.workAge != 0) {//工作经验
                list.add(mOtherUser.workAge + "年");
            }
            // The early return keeps organization accounts from having their job or education
            // lines set from personal fields.
            if (mOtherUser.userType != null && mOtherUser.userType.equals("ORGANIZATION")) {
                return;
            } else {
                Systems.setTxtWithVisible(mTvJobInfo, TextUtils.join("·", list));
            }

            // The same list is reused for the education line: major, degree label and city, joined
            // with the same separator.
            list.clear();
            Systems.addStr2Lists(mOtherUser.major, list);
            Systems.addStr2Lists(Systems.degree2Common(mOtherUser.education), list);
            Systems.addStr2Lists(mOtherUser.city, list);//所在地
            Systems.setTxtWithVisible(mTvEducationInfo, TextUtils.join("·", list));

            // Social titles are joined with spaces; the line is hidden when there are none.
            if (Collections.isNotEmpty(mOtherUser.socialTitle)) {
                mTvSocial.setText(TextUtils.join(" ", mOtherUser.socialTitle));
                mTvSocial.setVisibility(View.VISIBLE);
            } else {
                mTvSocial.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no signed-in user the page shows the not-followed style without a request; otherwise it
     * asks whether the viewer follows the viewed user.
     */
    private void queryFollowed() {
        if (TextUtils.isEmpty(JslApplicationLike.me().getUserId())) {
            mFocused = false;
            setFocusStyle();
        } else {
            mApi.isFollowed(JslApplicationLike.me().getUserId(), mOtherUserId)
                    .compose(new ObjTransform<Boolean>(null))
                    .filter(this.<Boolean>lifecycleFilter())
                    .subscribe(new HttpObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            super.onNext(aBoolean);
                            // A null result counts as not followed, so the button always ends in
                            // one of its two styles.
                            if (aBoolean != null && aBoolean) {
                                mFocused = true;
                            } else {
                                mFocused = false;
                            }
                            setFocusStyle();
                        }
                    });
        }
    }

    /**
     * Two looks for the follow button: followed has no icon and a gray background, not followed
     * has a plus icon and a blue background.
     */
    private void setFocusStyle() {
        if (mFocused) {
            mTvFocus.setText("已关注");
            mTvFocus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvFocus.setBackgroundResource(R.drawable.round_rect3_graydb);
        } else {
            mTvFocus.setText("关注");
            mTvFocus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_white, 0, 0, 0);
            mTvFocus.setBackgroundResource(R.drawable.round_rect3_blue3a);
        }
    }

    /**
     * Fetches counts and certification states; setProfile ignores a null body.
     */
    private void queryProfile() {
        mApi.getUserProfile(mOtherUserId)
                .compose(new ObjTransform<UserProfile>(null))
                .filter(this.<UserProfile>lifecycleFilter())
                .subscribe(new HttpObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile userProfile) {
                        super.onNext(userProfile);
                        setProfile(userProfile);
                    }
                });

    }

    /**
     * Stores the profile, writes follower, following and view counts, then applies the three
     * certification checks in order.
     */
    private void setProfile(final UserProfile profile) {
        if (profile == null) {
            return;
        }
        mUserProfile = profile;
        mTvFansCount.setText("粉丝 " + mUserProfile.fansCount);
        mTvFocusCount.setText("关注 " + mUserProfile.followCount);
        // The view count goes through Systems.getKnumber before display, while the fan and follow
        // counts are shown raw.
        mTvAccessCount.setText("访问量 " + Systems.getKnumber(mUserProfile.viewCount));

        setTotalCert(profile);
        setJobCert(profile);
        setEduCert(profile);


    }

    /**
     * Runs only after the base info exists, because queryProfile is started from that response, so
     * mOtherUser is not null here.
     */
    private void setTotalCert(UserProfile profile) {
        // Organizations load org cert details, hide the education line and show the check row; an
        // approved organization cert adds a 16dp icon after both the name and the title line.
        if (mOtherUser.userType != null && mOtherUser.userType.equals("ORGANIZATION")) {
            queryCertInfo();
            mTvEducationInfo.setVisibility(View.GONE);
            llCheck.setVisibility(View.VISIBLE);
            // Two separate drawables are fetched so that each text view gets its own bounds set on
            // its own instance.
            if ("APPROVED".equals(profile.organizationCert)) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_organize);
                drawable.setBounds(0, 0, ScreenUtil.dip2px(16), ScreenUtil.dip2px(16));
                mTvName.setCompoundDrawables(null, null, drawable, null);
                Drawable drawable1 = getResources().getDrawable(R.drawable.ic_organize);
                drawable1.setBounds(0, 0, ScreenUtil.dip2px(16), ScreenUtil.dip2px(16));
                mTvSocial.setCompoundDrawables(null, null, drawable1, null);
            }

        } else {
            llCheck.setVisibility(View.GONE);
            // A person gets the orange badge next to the name when identity is approved and at
            // least one of career or education is also approved, for example identity plus
            // education qualifies even if career is pending.
            boolean valid = "APPROVED".equals(profile.identityCert)
                    && ("APPROVED".equals(profile.careerCert)
                    || "APPROVED".equals(profile.educationCert));
            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, valid ? R.drawable.ic_cert_orange_48 : 0, 0);

        }
    }

    /**
     * Only called for organizations; when an org cert is returned, its industry goes into the
     * title line and its city into the job line, replacing whatever setUserInfo left there.
     */
    private void queryCertInfo() {
        mApi.getCertInfo(mOtherUserId).compose(new ObjTransform<CertTotalInfo>(null))
                .filter(this.<CertTotalInfo>lifecycleFilter())
                .subscribe(new HttpObserver<CertTotalInfo>() {
                    @Override
                    public void onNext(CertTotalInfo info) {
                        super.onNext(info);
                        // Both lines are forced visible here because setUserInfo returned early
                        // for organizations and never made them visible.
                        if (info.orgCert != null) {
                            mTvSocial.setVisibility(View.VISIBLE);
                            mTvJobInfo.setVisibility(View.VISIBLE);
                            mTvSocial.setText(info.orgCert.industryName);
                            mTvJobInfo.setText(info.orgCert.city);
                            mTvJobInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                });
    }

    /**
     * For people, any icon on the title and job lines is cleared unless both identity and career
     * are approved; organizations keep theirs.
     */
    private void setJobCert(UserProfile profile) {
        if (mOtherUser.userType != null && mOtherUser.userType.equals("ORGANIZATION")) {

        } else {
            boolean valid = "APPROVED".equals(profile.identityCert)
                    && "APPROVED".equals(profile.careerCert);
            if (!valid) {
                mTvSocial.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvJobInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

    }

    /**
     * Applies to every account type: the education line keeps its icon only when identity and
     * education are both approved.
     */
    private void setEduCert(UserProfile profile) {
        boolean valid = "APPROVED".equals(profile.identityCert)
                && "APPROVED".equals(profile.educationCert);
        if (!valid) {
            mTvEducationInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Loads skill tags; setCapabilities appends them to the flex layout and skips a null body.
     */
    private void queryCapabilities() {
        mApi.getCapabilities(mOtherUserId)
                .compose(new ObjTransform<ExpertCapabilitiesRet>(null))
                .filter(this.<ExpertCapabilitiesRet>lifecycleFilter())
                .subscribe(new HttpObserver<ExpertCapabilitiesRet>() {
                    @Override
                    public void onNext(ExpertCapabilitiesRet json) {
                        super.onNext(json);
                        setCapabilities(json);
                    }
                });
    }

    /**
     * Adds one tag view per named entry, application orientations first and software used after,
     * in server order. Views are only added and never removed, so a second call would duplicate
     * tags.
     */
    private void setCapabilities(ExpertCapabilitiesRet capabilities) {
        if (capabilities == null) {
            return;
        }
        ArrayList<Tpoint> applyOrients = capabilities.applyOrients;
        if (Collections.isNotEmpty(applyOrients)) {
            for (Tpoint tpoint : applyOrients) {
                // Entries that are null or have an empty name are dropped, so a list of three with
                // one blank name yields two tags.
                if (tpoint != null && tpoint.name != null && !TextUtils.isEmpty(tpoint.name)) {
                    mFlexSkill.addView(FlexViewUtils.getOtherSkillView(this, tpoint.name, null));
                }
            }
        }
        ArrayList<Tpoint> softUseds = capabilities.softUseds;
        if (Collections.isNotEmpty(softUseds)) {
            for (Tpoint tpoint : softUseds) {
                if (tpoint != null && tpoint.name != null && !TextUtils.isEmpty(tpoint.name)) {
                    mFlexSkill.addView(FlexViewUtils.getOtherSkillView(this, tpoint.name, null));
                }
            }
        }
    }

    /**
     * Sends the viewer's id along with the viewed id.
     */
    private void queryGoodAtDesp() {
        mApi.getGoodAtDesp(mOtherUserId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<String>(null))
                .filter(this.<String>lifecycleFilter())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // The skills block and its divider are shown whenever this succeeds; only
                        // the description text itself is hidden when the string is empty.
                        Systems.setTxtWithVisible(mTvSkillDesp, s);
                        setResIdVisibility(R.id.line0, View.VISIBLE);
                        setResIdVisibility(R.id.ll_skill, View.VISIBLE);
                    }
                });
    }

    /**
     * Only requested for personal accounts. The showcase row and its divider appear only when at
     * least one item comes back.
     */
    private void queryProductShow() {
        mApi.getProductShow(mOtherUserId)
                .compose(new ObjTransform<List<ProductShow>>(null))
                .filter(this.<List<ProductShow>>lifecycleFilter())
                .subscribe(new HttpObserver<List<ProductShow>>() {
                    @Override
                    public void onNext(List<ProductShow> productShows) {
                        super.onNext(productShows);
                        // Each showcase entry is wrapped in an OtherResultItem and appended to the
                        // adapter; an empty list leaves the row hidden.
                        if (Collections.isNotEmpty(productShows)) {
                            setResIdVisibility(R.id.line1, View.VISIBLE);
                            setResIdVisibility(R.id.ll_result, View.VISIBLE);
                            for (ProductShow s : productShows)
                                mResultsAdapter.addData(new OtherResultItem(s));
                        }
                        // Called even when nothing was added, so the list redraws in both cases.
                        mResultsAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Loads the cooperation project; setCooperation stores whatever arrives, including null.
     */
    private void queryCooperation() {
        mApi.getCooperation(mOtherUserId)
                .compose(new ObjTransform<PayProject>(null))
                .filter(this.<PayProject>lifecycleFilter())
                .subscribe(new HttpObserver<PayProject>() {
                    @Override
                    public void onNext(PayProject payProject) {
                        super.onNext(payProject);
                        setCooperation(payProject);
                    }
                });
    }

    /**
     * Stores the project first so that payProjectValid, setPaidVisible and the evaluation card all
     * see it, then fills the project card only if it is valid.
     */
    private void setCooperation(PayProject payProject) {
        mPayProject = payProject;
        // setPaidVisible runs before the card is filled; it may redraw the evaluation card now
        // that a valid service exists.
        if (payProjectValid()) {
            setPaidVisible();
            setResIdVisibility(R.id.rl_project, View.VISIBLE);
            // The price string is formatted as an amount per day only when it parses as a number,
            // for example "300" gets the styled 18-size colored text, while a non-numeric price is
            // shown as it came.
            String price = mPayProject.price;
            SpannableString spanStr = new SpannableString(price);
            // The parse is used only as a test; if it throws, the catch leaves spanStr as the
            // plain price.
            try {
                Float.valueOf(price);
                spanStr = JslUtils.getSpannableString(this, R.string.money_rmb_per_day, 18, "#fd7b68", mPayProject.price);
            } catch (Exception e) {
            }
            mTvPrice.setText(spanStr);
            mTvCoopDesp.setText(mPayProject.description);


            // Rating and completed-order count come from the counter; with no counter the rating
            // bar and count keep their layout defaults.
            Counter counter = mPayProject.counter;
            if (counter != null) {
                // The average is totalStars divided by evaluationCount, for example 15 stars over
                // 3 evaluations gives 3.0; zero evaluations gives 0 so the division never uses a
                // zero divisor.
                float star = counter.evaluationCount == 0 ? 0 : counter.totalStars / counter.evaluationCount;
                mRbCoop.setRating(star);
                int completeCount = counter.completeCount;
                // With no completed orders the served count and its labels are removed; the
                // right-hand label becomes INVISIBLE rather than GONE, so it still takes up its
                // space.
                if (completeCount == 0) {
                    setResIdVisibility(R.id.tv_coop_serve_left, View.GONE);
                    // R.id.rb_cooperation is the same view bound to mRbCoop, the project's
                    // rating. It is hidden when the project has no completed orders.
                    setResIdVisibility(R.id.tv_serve, View.GONE);
                    setResIdVisibility(R.id.tv_coop_serve_right, View.INVISIBLE);
                    setResIdVisibility(R.id.rb_cooperation, View.GONE);
                } else {
                    setResIdVisibility(R.id.tv_coop_serve_left, View.VISIBLE);
                    setResIdVisibility(R.id.tv_serve, View.VISIBLE);
                    setResIdVisibility(R.id.tv_coop_serve_right, View.VISIBLE);
                    setResIdVisibility(R.id.rb_cooperation, View.VISIBLE);
                    mTvServe.setText(String.valueOf(completeCount));
                }
            }
        }
    }

    /**
     * A project counts only when status is 1, it is not closed and it is published; every other
     * combination leaves the project card hidden.
     */
    private boolean payProjectValid() {
        return mPayProject != null && mPayProject.status == 1 && !mPayProject.closed && mPayProject.publish;
    }

    /**
     * Loads the paid Q&A offer; setPaidQa stores it and fills its card when it is valid.
     */
    private void queryPayAnswer() {
        mApi.getPayAnswer(mOtherUserId)
                .compose(new ObjTransform<PayAnswer>(null))
                .filter(this.<PayAnswer>lifecycleFilter())
                .subscribe(new HttpObserver<PayAnswer>() {
                    @Override
                    public void onNext(PayAnswer answer) {
                        super.onNext(answer);
                        setPaidQa(answer);
                    }
                });
    }

    /**
     * Like setCooperation, it stores the answer before checking it, so other methods see the
     * latest value even when it is not shown.
     */
    private void setPaidQa(PayAnswer answer) {
        mPayAnswer = answer;
        if (payAnswerValid()) {
            setPaidVisible();
            setResIdVisibility(R.id.rl_paid, View.VISIBLE);
            mTvPaidDesp.setText(answer.description);
            // With a discount the main price is the discounted one, for example a price of 50 with
            // a discountedPrice of 30 shows 30 here and 50 struck through below.
            mTvPaidPrice.setText(JslUtils.getSpannableString(this, R.string.price_per_time, 18, "#fd7b68",
                    JslUtils.getPaidQaPriceStr(mPayAnswer.discountAvailable ? mPayAnswer.discountedPrice : mPayAnswer.price)));
            // The original-price line is only ever made visible; it stays hidden from the layout
            // when there is no discount.
            if (mPayAnswer.discountAvailable) {
                mTvOriginPrice.setVisibility(View.VISIBLE);
                mTvOriginPrice.setText(getString(R.string.price_per_time, JslUtils.getPaidQaPriceStr(mPayAnswer.price)));
                // Setting the flags replaces any existing paint flags with strike-through plus
                // anti-aliasing.
                mTvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            mRbPaid.setRating(answer.star);
            // Served count is the sum of both order counts, for example 2 successful plus 3
            // completed shows 5; zero hides the count, its labels and the rating bar.
            int serve = mPayAnswer.successOrderCount + mPayAnswer.completeOrderCount;
            if (serve == 0) {
                setResIdVisibility(R.id.tv_paid_serve_left, View.GONE);
                setResIdVisibility(R.id.tv_paid_serve, View.GONE);
                setResIdVisibility(R.id.tv_paid_serve_right, View.INVISIBLE);
                setResIdVisibility(R.id.rb_paid, View.GONE);
            } else {
                setResIdVisibility(R.id.tv_paid_serve_left, View.VISIBLE);
                setResIdVisibility(R.id.tv_paid_serve, View.VISIBLE);
                setResIdVisibility(R.id.tv_paid_serve_right, View.VISIBLE);
                setResIdVisibility(R.id.rb_paid, View.VISIBLE);
                mTvPaidServe.setText(String.valueOf(serve));
            }
        }
    }

    /**
     * A Q&A offer counts when its audit status is 1 and it is not closed; unlike projects, no
     * publish flag is checked.
     */
    private boolean payAnswerValid() {
        return mPayAnswer != null && mPayAnswer.auditStatus == 1 && !mPayAnswer.closed;
    }

    /**
     * Shows the paid-services block and then re-applies any stored evaluation, since that response
     * may have arrived while neither service was valid.
     */
    private void setPaidVisible() {
        setResIdVisibility(R.id.line2, View.VISIBLE);
        setResIdVisibility(R.id.ll_business, View.VISIBLE);
        // The divider between the two service cards appears when both responses are non-null,
        // whether or not each one is valid.
        Systems.setVisible(findViewById(R.id.line7), mPayAnswer != null && mPayProject != null);
        // mEvaluationData is null until queryCoopQaEvaluation returns, so nothing is redrawn when
        // this runs first.
        if (mEvaluationData != null) {
            setEvaluation(mEvaluationData);
        }
    }

    /**
     * Fetches only the first page with one item: the card shows the single newest evaluation and
     * the server total.
     */
    private void queryCoopQaEvaluation() {
        // The arguments 0 and 1 ask for page zero with one entry.
        mApi.getCoopAndQaComment(mOtherUserId, 0, 1)
                .compose(new ObjTransform<ListTotalData<EvaluationListData>>(null))
                .filter(this.<ListTotalData<EvaluationListData>>lifecycleFilter())
                .subscribe(new HttpObserver<ListTotalData<EvaluationListData>>() {
                    @Override
                    public void onNext(ListTotalData<EvaluationListData> json) {
                        super.onNext(json);
                        setEvaluation(json);
                    }
                });
    }

    /**
     * Last evaluation response, kept so setPaidVisible can replay it once a service becomes valid.
     */
    private ListTotalData<EvaluationListData> mEvaluationData;

    /**
     * Stores the response and draws the card from its first entry, but only while a paid service
     * is valid; a null response leaves the stored value unchanged.
     */
    private void setEvaluation(ListTotalData<EvaluationListData> evaluationListData) {
        if (evaluationListData == null) {
            return;
        }
        // Stored before the checks below, so a list that cannot be shown yet is still there for
        // setPaidVisible.
        mEvaluationData = evaluationListData;
        List<EvaluationListData> evaluationList = evaluationListData.list;
        if (Collections.isNotEmpty(evaluationList)) {
            // Validity is read from whatever mPayAnswer and mPayProject hold when this runs. If
            // neither is valid yet, setPaidVisible runs this again once a valid one arrives.
            if (payAnswerValid() || payProjectValid()) {
                setResIdVisibility(R.id.ll_evaluation, View.VISIBLE);
                setResIdVisibility(R.id.line3, View.VISIBLE);
                mTvEvaluationCount.setText(getString(R.string.user_comment_count, evaluationListData.total));
                mTvEvaluationMore.setText(getString(R.string.look_user_comment_count, evaluationListData.total));
                // Only the first item is shown; the total from the response feeds both the count
                // label and the "see all" label.
                EvaluationListData evaluationData = evaluationList.get(0);
                if (evaluationData != null) {
                    mEvaUser = evaluationData.author;
                    if (mEvaUser != null) {
                        PhotoLoader.displayRound(this, mIvEvaAvatar, mEvaUser.avatar);
                        Systems.setTxt(mTvEvaName, mEvaUser.name);
                    }
                    mRatingEva.setRating(evaluationData.stars);
                    Systems.setTxt(mTvEvaTime, evaluationData.createOn);
                    // Evaluations of type "pay_answer" get one prefix and every other type gets
                    // the other; the prefix length is the span end, so only the prefix is colored.
                    if (TextUtils.equals(evaluationData.type, "pay_answer")) {
                        String title = "[答疑]";
                        String desp = title + (TextUtils.isEmpty(evaluationData.description)
                                ? "" : evaluationData.description);
                        int index = title.length();
                        mTvEvaDesp.setText(Systems.getSpannableTxt(desp, 0, index, Color.parseColor("#FFA300")));
                    } else {
                        String title = "[项目]";
                        String desp = title + (TextUtils.isEmpty(evaluationData.description)
                                ? "" : evaluationData.description);
                        int index = title.length();
                        mTvEvaDesp.setText(Systems.getSpannableTxt(desp, 0, index, Color.parseColor("#FFA300")));
                    }
                }

            }
        }
    }

    /**
     * Loads counts and previews for the six content kinds; on failure the error message is shown
     * as a toast after the observer's own handling.
     */
    private void queryContent() {
        mApi.getUserContent(mOtherUserId)
                .compose(new ObjTransform<CountTotalData<ContentData>>(null))
                .filter(this.<CountTotalData<ContentData>>lifecycleFilter())
                .subscribe(new HttpObserver<CountTotalData<ContentData>>() {
                    @Override
                    public void onNext(CountTotalData<ContentData> json) {
                        super.onNext(json);
                        setUserContent(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastInstance.ShowText(e.getMessage());
                    }
                });
    }

    /**
     * Fills one row per content kind and adds up a total; the whole content block is hidden when
     * the total stays 0 or when the body or its contents are null.
     */
    private void setUserContent(CountTotalData<ContentData> json) {
        if (json == null || json.contents == null) {
            setResIdVisibility(R.id.ll_content, View.GONE);
            return;
        }
        // Sums every kind that is shown, for example 2 courses and 3 posts give 5, which is enough
        // to keep the block visible.
        int total = 0;
        //课程
        UserContent course = json.contents.course;
        if (course != null && course.contentCount > 0) {
            total += course.contentCount;
            getTextView(R.id.tv_course_count).setText("课程（" + course.contentCount + "）");
            setResIdVisibility(R.id.rl_course, View.VISIBLE);
            FileViewContentUtil.addCourse(this, (ViewGroup) findViewById(R.id.rl_course_content), course.content);
        } else {
            setResIdVisibility(R.id.rl_course, View.GONE);
        }
        //帖子
        UserContent post = json.contents.post;
        if (post != null && post.contentCount > 0) {
            total += post.contentCount;
            getTextView(R.id.tv_post_count).setText("帖子（" + post.contentCount + "）");
            setResIdVisibility(R.id.rl_post, View.VISIBLE);
            FileViewContentUtil.addPost(this, (ViewGroup) findViewById(R.id.rl_post_content), post.content);
        } else {
            setResIdVisibility(R.id.rl_post, View.GONE);
        }
        //文档
        UserContent doc = json.contents.doc;
        if (doc != null && doc.contentCount > 0) {
            total += doc.contentCount;
            getTextView(R.id.tv_doc_count).setText("文档（" + doc.contentCount + "）");
            setResIdVisibility(R.id.rl_doc, View.VISIBLE);
            FileViewContentUtil.addDoc(this, (ViewGroup) findViewById(R.id.rl_doc_content), doc.content);
        } else {
            setResIdVisibility(R.id.rl_doc, View.GONE);
        }
        //提问
        UserContent qa = json.contents.qa;
        if (qa != null && qa.contentCount > 0) {
            total += qa.contentCount;
            getTextView(R.id.tv_qa_count).setText("提问（" + qa.contentCount + "）");
            setResIdVisibility(R.id.rl_qa, View.VISIBLE);
            FileViewContentUtil.addQa(this, (ViewGroup) findViewById(R.id.rl_qa_content), qa.content);
        } else {
            setResIdVisibility(R.id.rl_qa, View.GONE);
        }
        //回答
        UserContent answer = json.contents.answer;
        if (answer != null && answer.contentCount > 0) {
            total += answer.contentCount;
            getTextView(R.id.tv_answer_count).setText("回答（" + answer.contentCount + "）");
            setResIdVisibility(R.id.rl_answer, View.VISIBLE);
            FileViewContentUtil.addAnswer(this, (ViewGroup) findViewById(R.id.rl_answer_content), answer.content);
        } else {
            setResIdVisibility(R.id.rl_answer, View.GONE);
        }
        //回复
        UserContent reply = json.contents.reply;
        // Replies are shown when either count is positive, and both counts go into the total, for
        // example 0 replies and 2 adopted add 2 and show the row.
        if (reply != null && (reply.contentCount > 0 || reply.adoptedCount > 0)) {
            total += (reply.contentCount + reply.adoptedCount);
            // The label shows only contentCount, so the adopted count is not part of the number in
            // the label.
            getTextView(R.id.tv_reply_count).setText("回复（" + reply.contentCount + "）");
            setResIdVisibility(R.id.rl_reply, View.VISIBLE);
            FileViewContentUtil.addReply(this, (ViewGroup) findViewById(R.id.rl_reply_content), reply.content);
        } else {
            setResIdVisibility(R.id.rl_reply, View.GONE);
        }
        // Decided last, after every row, because it depends on the sum of all six.
        setResIdVisibility(R.id.ll_content, total > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up every view once; the other methods assume these fields are set, so this must run
     * before initData and the queries.
     */
    @Override
    protected void bindViews() {
        mOsvContent = (OnlyScrollView) findViewById(R.id.osv_content);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSocial = (TextView) findViewById(R.id.tv_social);
        mTvJobInfo = (TextView) findViewById(R.id.tv_job);
        mTvEducationInfo = (TextView) findViewById(R.id.tv_education);
        mTvFocus = (TextView) findViewById(R.id.tv_focus);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvFocusCount = (TextView) findViewById(R.id.tv_focus_count);
        mTvFansCount = (TextView) findViewById(R.id.tv_fans_count);
        mTvAccessCount = (TextView) findViewById(R.id.tv_access_count);
        mRcvResults = (RecyclerView) findViewById(R.id.rcv_results);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvCoopDesp = (TextView) findViewById(R.id.tv_coop_desp);
        mRbCoop = (RatingBar) findViewById(R.id.rb_cooperation);
        mTvServe = (TextView) findViewById(R.id.tv_serve);
        mTvPaidPrice = (TextView) findViewById(R.id.tv_paid_price);
        mTvOriginPrice = (TextView) findViewById(R.id.tv_origin_price);
        mTvPaidDesp = (TextView) findViewById(R.id.tv_paid_desp);
        mRbPaid = (RatingBar) findViewById(R.id.rb_paid);
        mTvPaidServe = (TextView) findViewById(R.id.tv_paid_serve);
        mTvEvaluationCount = (TextView) findViewById(R.id.tv_evaluation_count);
        mTvEvaluationMore = (TextView) findViewById(R.id.tv_evaluation_more);
        mIvEvaAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
        mTvEvaName = (TextView) findViewById(R.id.tv_user_name);
        mRatingEva = (RatingBar) findViewById(R.id.rb_evaluation);
        mTvEvaTime = (TextView) findViewById(R.id.tv_time);
        mTvEvaDesp = (TextView) findViewById(R.id.tv_evaluation_desp);
        mTvEvaWay = (TextView) findViewById(R.id.tv_evaluation_way);
        mTvSkillDesp = (TextView) findViewById(R.id.tv_skill_desp);

        mFlexSkill = (FlexboxLayout) findViewById(R.id.flex_skill);
        tvInfluence = (TextView) findViewById(R.id.tv_influence);
        tvRanking = (TextView) findViewById(R.id.tv_ranking);
        llCheck = (LinearLayout) findViewById(R.id.ll_check);

    }

    /**
     * Most views route to onClick in this activity; influence and ranking use their own listeners,
     * and the popup items are wired when the popup is first built.
     */
    @Override
    protected void bindListeners() {
        mIvAvatar.setOnClickListener(this);
        mTvFocus.setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
        mTvStatus.setOnClickListener(this);
        mTvFocusCount.setOnClickListener(this);
        mTvFansCount.setOnClickListener(this);
        mIvEvaAvatar.setOnClickListener(this);
        findViewById(R.id.tv_consult).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.rl_paid).setOnClickListener(this);
        findViewById(R.id.rl_project).setOnClickListener(this);
        findViewById(R.id.fl_evaluation_more).setOnClickListener(this);
        findViewById(R.id.tv_course_more).setOnClickListener(this);
        findViewById(R.id.tv_post_more).setOnClickListener(this);
        findViewById(R.id.tv_doc_more).setOnClickListener(this);
        findViewById(R.id.tv_qa_more).setOnClickListener(this);
        findViewById(R.id.tv_reply_more).setOnClickListener(this);
        findViewById(R.id.tv_answer_more).setOnClickListener(this);

        // Opens a fixed article by its id and type, then records the click for analytics.
        tvInfluence.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(PostDetailActivity.intentFor(OtherFileActivity.this, "437559", "ARTICLE"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(InfluenceRankingActivity.instance(OtherFileActivity.this));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * The header's left and right areas also report to onClick, where they match hiv_left and
     * hiv_right; mRightHeaderIcon is kept as the popup anchor.
     */
    @Override
    protected void initHeader() {
        headerRelative = (HeadRelative) findViewById(R.id.header_layout);
        headerRelative.setLeftListener(this);
        headerRelative.setRightListener(this);
        // Stored so showPopupWindow can anchor the drop-down under the right header icon.
        mRightHeaderIcon = headerRelative.findViewById(R.id.hiv_right);
        headerRelative.setRightImg(R.drawable.new_more);
        headerRelative.setLeftImg(R.drawable.new_back);
    }

    /**
     * Central click dispatcher; after the switch every click, matched or not, is passed to the
     * analytics tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Cases that depend on a server response check for null first; the avatar click also needs
        // a non-empty avatar URL.
        switch (v.getId()) {
            case R.id.iv_avatar:
                if (mOtherUser != null && !TextUtils.isEmpty(mOtherUser.avatar)) {
                    startActivity(BigImageActivity.intentFor(this, mOtherUser.avatar));
                }
                break;
            case R.id.hiv_left:
                finish();
                break;
            case R.id.tv_focus:
                // loginOrCall wraps the action, and the current mFocused picks follow or unfollow
                // at the moment the action runs.
                UserUtils.loginOrCall(this, new Action0() {
                    @Override
                    public void call() {
                        if (mFocused) {
                            unFollowUser();
                        } else {
                            followUser();
                        }
                    }
                });
                break;
            case R.id.tv_message:
                enterIm(mOtherUserId);
                break;
            case R.id.tv_focus_count:
                startActivity(FansActivity.intentFor(this, mOtherUserId, 1));
                break;
            case R.id.tv_fans_count:
                startActivity(FansActivity.intentFor(this, mOtherUserId, 0));
                break;
            // The same detail screen opens for both services, passed either the Q&A or the project
            // object.
            case R.id.rl_paid:
                if (mPayAnswer != null) {
                    startActivity(PaidBusinessDetailActivity.intentFor(this, mPayAnswer, mOtherUserId));
                }
                break;
            case R.id.tv_send:
                if (mPayAnswer != null) {
                    startActivity(AppointPaidQaActivity.intentFor(this, mPayAnswer.payAnswerId));
                }
                break;
            case R.id.rl_project:
                if (mPayProject != null) {
                    startActivity(PaidBusinessDetailActivity.intentFor(this, mPayProject, mOtherUserId));
                }
                break;
            // Runs inside loginOrCall and reads mPayProject.answerId when the action runs.
            case R.id.tv_consult:
                UserUtils.loginOrCall(this, new Action0() {
                    @Override
                    public void call() {
                        Intent intent = NewPublishActivity.instancePublishActivity(OtherFileActivity.this, "NEED");
                        intent.putExtra("answerId", mPayProject.answerId);
                        intent.putExtra("source", String.valueOf(1));
                        startActivity(intent);
                    }
                });
                break;
            // Opens the evaluator's profile unless the evaluator is the signed-in user, reusing
            // this activity through intentFor.
            case R.id.iv_user_avatar:
                if (mEvaUser != null && mEvaUser.userId != null
                        && !TextUtils.equals(mEvaUser.userId, JslApplicationLike.me().getUserId())) {
                    startActivity(intentFor(this, mEvaUser.userId));
                }
                break;
            // Passes both service ids, or null for a missing one, plus both validity flags so the
            // comment list can tell which services are live.
            case R.id.fl_evaluation_more:
                startActivity(UserCommentActivity.intentFor(this, mOtherUserId,
                        mPayAnswer == null ? null : mPayAnswer.payAnswerId,
                        mPayProject == null ? null : mPayProject.answerId,
                        payAnswerValid(), payProjectValid()));
                break;
            case R.id.tv_course_more:
                startActivity(MyCourseActivity.instance(this, mOtherUserId));
                break;
            case R.id.tv_post_more:
                startActivity(MyPublishActivity.instance(this, "NOTE", mOtherUserId));
                break;
            case R.id.tv_doc_more:
                // Document listing opens the misc list screen with message type 9 and the viewed
                // user's id.
                startBeforeMiscActivity(9);
                break;
            case R.id.tv_qa_more:
                startActivity(MyPublishActivity.instance(this, "QA", mOtherUserId));
                break;
            case R.id.tv_answer_more:
                startActivity(MyPublishActivity.instance(this, "Answer", mOtherUserId));
                break;
            case R.id.tv_reply_more:
                startActivity(MyPublishActivity.instance(this, "COMMENT", mOtherUserId));
                break;
            // Toggles the header popup; mPopShow is also reset by the popup's dismiss listener, so
            // it stays right when the popup closes by touch outside.
            case R.id.hiv_right:
                if (mPopShow) {
                    mPopupWindow.dismiss();
                    mPopShow = false;
                } else {
                    showPopupWindow();
                }
                break;
            // The popup is dismissed before starting the in-user search, which is scoped to the
            // viewed user's id.
            case R.id.ll_p_search:
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                Intent intent = new Intent(this, SearchInUserActivity.class);
                intent.putExtra("search_type", "oldBitchSearch");
                intent.putExtra("otherId", mOtherUserId);
                startActivity(intent);
                break;
            // The popup is dismissed first; the share dialog then opens only for a signed-in user.
            case R.id.ll_p_share:
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                //分享档案
                UserUtils.loginOrCall(this, new Action0() {
                    @Override
                    public void call() {
                        showShareDialog();
                    }
                });
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fetches chat info for the given account and opens the chat with the returned accid; this
     * call goes through neither lifecycleFilter nor the shared mApi.
     */
    private void enterIm(String accid) {
        RetrofitUtil.getApi().getIMMsg(accid).compose(new ObjTransform<IMUserInfo>(this))
                .subscribe(new HttpObserver<IMUserInfo>() {
                    @Override
                    public void onNext(IMUserInfo json) {
                        super.onNext(json);
                        // Chat opens only if the static login flag is set; otherwise a toast is
                        // shown and no screen starts.
                        if (NewMsgFragment.loginNimUIKited) {
                            P2PMessageCopyActivity.start(OtherFileActivity.this, json.accid, null);
                        } else {
                            ToastInstance.ShowText("聊天登录失败，请尝试重启App");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Opens the misc list for the viewed user; msgType selects what that screen lists.
     */
    private void startBeforeMiscActivity(int msgType) {
        Intent intent = new Intent(this, UserMicsListActivity.class);
        intent.putExtra("msg_type", msgType);
        intent.putExtra("see_whom", mOtherUserId);
        startActivity(intent);
    }

    /**
     * Does nothing until the base info has arrived; the dialog and its four holders are built on
     * the first call only.
     */
    private void showShareDialog() {
        if (mOtherUser == null) {
            return;
        }
        if (mBottomDialog == null) {
            mBottomDialog = new BottomRecyclerDialog(this);

            // Header row built from the name at creation time, then three share rows with ids 1 to
            // 3, all sharing one click handler.
            mBottomDialog.addItemHolder(new BottomSharePersonHeadHolder("把" + mOtherUser.realName + "推荐给"));
            mBottomDialog.addItemHolder(new BottomSharePersonHolder(1, bottomAction()));
            mBottomDialog.addItemHolder(new BottomSharePersonHolder(2, bottomAction()));
            mBottomDialog.addItemHolder(new BottomSharePersonHolder(3, bottomAction()));


        }

        // Shown on every call, whether newly built or reused.
        mBottomDialog.show();
    }

    /**
     * Returns a handler that closes the dialog, then runs the share matching the row id; ids other
     * than 1, 2 and 3 only close the dialog.
     */
    private Action1<Integer> bottomAction() {
        return new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (mBottomDialog != null) {
                    mBottomDialog.dismiss();
                }
                // Row 1 starts a recommendation; rows 2 and 3 call OpenShare.shareFile with
                // different first arguments.
                switch (integer) {
                    case 1:
                        TempUtil.startRecommend(OtherFileActivity.this, mOtherUser);
                        break;
                    case 2:
                        OpenShare.shareFile(3, OtherFileActivity.this, mOtherUser);
                        break;
                    case 3:
                        OpenShare.shareFile(1, OtherFileActivity.this, mOtherUser);
                        break;
                }
            }
        };
    }


    /**
     * Popup state for the header menu; the window is built lazily and reused, and mPopShow tracks
     * whether it is open.
     */
    private PopupWindow mPopupWindow;
    private View mRightHeaderIcon;
    private HeadRelative headerRelative;
    private boolean mPopShow = false;

    /**
     * Builds the 120dp-wide popup once, wires its two items to onClick, then marks it shown and
     * drops it under the right header icon.
     */
    private void showPopupWindow() {
        // The transparent background and focusable setting are applied only when the popup is
        // first created.
        if (mPopupWindow == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.popup_other_header, null);
            mPopupWindow = new PopupWindow(popView, Systems.dpToPx(this, 120), LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setTouchable(true); // 设置可触摸
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置背景透明
            mPopupWindow.setFocusable(true);
            popView.findViewById(R.id.ll_p_search).setOnClickListener(this);
            popView.findViewById(R.id.ll_p_share).setOnClickListener(this);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopShow = false;
                }
            });
        }
        // Set before showing; the dismiss listener clears it again however the popup closes.
        mPopShow = true;
        mPopupWindow.showAsDropDown(mRightHeaderIcon);
    }


    /**
     * Sends a follow request and, on success, flips mFocused to true and redraws the button; on
     * failure the button stays unchanged.
     */
    private void followUser() {
        mApi.followUser(JslApplicationLike.me().getUserId(), mOtherUserId)
                .compose(new ApiTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        mFocused = true;
                        setFocusStyle();
                    }
                });
    }

    /**
     * Mirror of followUser: only a successful response sets mFocused to false and redraws the
     * button.
     */
    private void unFollowUser() {
        mApi.unFollowUser(JslApplicationLike.me().getUserId(), mOtherUserId)
                .compose(new ApiTransform<>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        mFocused = false;
                        setFocusStyle();
                    }
                });
    }

    /**
     * Loads influence score and rank through a separate API instance, scheduling on the io thread
     * and delivering on the main thread itself instead of using a transform.
     */
    private void getInfluence() {
        // Results go straight to the two labels; this chain uses neither lifecycleFilter nor
        // ObjTransform.
        RetrofitUtil.getStrApi().getUserInfluence(mOtherUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<InfluenceData>() {
                    @Override
                    public void onNext(InfluenceData influenceData) {
                        super.onNext(influenceData);
                        tvInfluence.setText("影响力：" + influenceData.effectScore);
                        tvRanking.setText("排名：" + influenceData.effectRanking);
                    }

                    // On error it closes the waiting dialog and does not call the observer's own
                    // onError.
                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.closeWaittingDialog();
                    }
                });
    }

    /**
     * Shorthand for a cast lookup; it assumes the id refers to a TextView in this layout.
     */
    private TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * Looks the view up by id each time, so it assumes the id exists in this layout.
     */
    private void setResIdVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    /**
     * Reports the visit before the base destroy runs: viewer and viewed ids, names when known, and
     * seconds on the page.
     */
    @Override
    protected void onDestroy() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visitor_id", JslApplicationLike.me().getUserId());
            if (JslApplicationLike.me().getUser() != null) {
                jsonObject.put("visitor_name", JslApplicationLike.me().getUser().realName);
            }
            jsonObject.put("visited_id", mOtherUserId);
            if (mOtherUser != null) {
                jsonObject.put("visited_name", mOtherUser.realName);
            }
            // Elapsed millis are cast to int and then divided by 1000, so the seconds are
            // truncated, for example 12,345 ms becomes 12.
            jsonObject.put("view_time", (int) (System.currentTimeMillis() - startTime) / 1000);
            JslUtils.track("visitUser", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after tracking, so the base class tears down only once the event has been handed
        // to JslUtils.track.
        super.onDestroy();
    }
}
