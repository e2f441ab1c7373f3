/*
 * Shows another user's profile page. It has a head area with avatar, name, counts and like/follow
 * state, a bottom bar with follow, message, question and recommend actions, and a three-page pager
 * with home, dynamic and content views. Each data request goes to the CFactory caches with an NOPT
 * tag and this fragment as the callback. onMsg routes each reply by its tag, stores the parsed
 * data, marks the tag done in that page's completion map, and rebuilds the page once every entry
 * in the map is true. The target user comes from the static otherUserId, which setOtherUserId must
 * fill before onCreateView runs, and the pager's height is set by hand from heights recorded when
 * each page is built.
 */
package cn.elvenia.jishulink.ui.userinfopage.other;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.cache.CacheUser;
import cn.elvenia.jishulink.common.WebViewType;
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.datastruct.DataFindLessonInfo;
import cn.elvenia.jishulink.datastruct.DataJobInfo;
import cn.elvenia.jishulink.datastruct.DataLiterature;
import cn.elvenia.jishulink.datastruct.DataPartTimeJobInfo;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.datastruct.DataProjectExp;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.datastruct.DataWorks;
import cn.elvenia.jishulink.datastruct.homepage.HomePageWrapFeedData;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.thirdparty.Share;
import cn.elvenia.jishulink.ui.fanslist.FansListActivity;
import cn.elvenia.jishulink.ui.userinfopage.MyViewPager;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.ui.userinfopage.SearchInUserActivity;
import cn.elvenia.jishulink.ui.usermessagepage.PublishQustionActivity;
import cn.elvenia.jishulink.ui.usermessagepage.RecommendBridgeActivity;
import cn.elvenia.jishulink.ui.usermessagepage.TwoUserMsgActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.view.BottomDialog;
import cn.elvenia.jishulink.view.SlidingTabLayout;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetAddrManager;
import vv.cc.tt.net.NetOperator;

/**
 * Acts as the reply callback for every cache request it sends, with requests told apart by NOPT
 * tags. It is also the click listener for the four items of the recommend dialog.
 */
public class OtherUserInfoPageFragmentRe2 extends RefreshFragment implements IOne2OneMsgCallback, View.OnClickListener {

    private final static String TAG = "OtherPageFragmentRe2";
    private View thisFragmentLayout;
    private View headLayout;
    private View bottomBar;
    private SlidingTabLayout tabLayout;
    private MyViewPager viewPager;
    private UserInfoViewPagerAdapter pagerAdapter;
    private ViewGroup.LayoutParams pagerLayoutParams;
    /**
     * Holds the last built height in pixels of each pager page, by position. An entry stays 0
     * until the matching build*View method runs, and onPageSelected and updateViewPager size the
     * pager from it.
     */
    private int[] pageHeights = new int[]{0, 0, 0};
    /**
     * Kept so onClick can dismiss the recommend dialog after an item is chosen.
     */
    private BottomDialog dialog;

    /**
     * Shared by all instances. Click handlers read it when clicked, not when created, which is why
     * onCreateView and onResume copy this instance's id back into it.
     */
    private static String otherUserId;
    /**
     * The id this instance was opened with, put back into otherUserId when its view is created
     * again and when it resumes.
     */
    private String thisOtherUserId;
    /**
     * The signed-in user's id, read in initRequiredData and sent as the acting user in the like,
     * follow and state-query requests.
     */
    private String userId;
    private UserHeadInfo userHeadInfo;
    private DataProfile userProfile;
    private String userDescription;
    private String technicalPoints;
    private List<DataEducationExp> eduExps;
    private List<DataWorkExp> workExps;
    private List<DataProjectExp> projectExps;
    private List<DataLiterature> literatures;
    private List<DataWorks> masterpieces;
    private DataJobInfo dataJobInfo;
    private List<HomePageWrapFeedData> wrapFeedDatas;
    private DataPartTimeJobInfo partTimeJobInfo;
    private DataFindLessonInfo findLessonInfo;

    /**
     * Each map holds one flag per tag whose reply a view waits for. The maps are rebuilt with all
     * flags false in onCreateView, and checkCompletion is true only once every flag is true.
     * headInfoData tracks the head info and profile replies; homePageData, dynamicPageData and
     * contentPageData gate pager pages 0, 1 and 2.
     */
    private ConcurrentHashMap<NOPT, Boolean> headInfoData;
    private ConcurrentHashMap<NOPT, Boolean> homePageData;
    private ConcurrentHashMap<NOPT, Boolean> dynamicPageData;
    private ConcurrentHashMap<NOPT, Boolean> contentPageData;
    /**
     * Set true on the first reply with a non-zero result code and not cleared anywhere in this
     * class. While it is true, updateViewPager rebuilds no page, although later replies still
     * store their data.
     */
    private boolean netError = false;
    /**
     * Set when no target id was given. Every request method that checks it then sends nothing.
     */
    private boolean isUserIdEmpty = false;
    private ImageLoader imageLoader;

    /**
     * Request tags. Each cache call carries one, and onMsg reads it back from the reply's
     * NetOperator to pick the handler; enum constants are single instances, so == comparison on
     * them is exact. HEAD_* load the head area; HOME_*, DYNAMIC_* and CONTENT_COUNT load the pager
     * pages; the rest are like/follow queries and actions.
     */
    private enum NOPT {
        HEAD_USER_HEAD_INFO,
        HEAD_USER_PROFILE,
        HEAD_USER_BASIC,
        HOME_SELF_DESCRIPTION,
        HOME_TECHNICAL_POINT,
        HOME_EDU_EXP,
        HOME_WORK_EXP,
        HOME_PROJ_EXP,
        HOME_LITERATURE,
        HOME_MASTERPIECE,
        DYNAMIC_JOB_HOPPING,
        DYNAMIC_PARTTIME,
        DYNAMIC_LESSON,
        DYNAMIC_ACTION,
        CONTENT_COUNT,
        ACTION_FOLLOW,
        ACTION_UNFOLLOW,
        HAS_FOLLOWED,
        ACTION_LIKE_USER,
        ACTION_UNLIKE_USER,
        HAS_LIKED_USER
    }


    /**
     * Marks one reply as arrived. put replaces the false entry seeded in onCreateView, so a tag
     * arriving twice leaves the map unchanged, and a tag not seeded there is added as a new entry.
     */
    private void updateCompletion(ConcurrentHashMap<NOPT, Boolean> completionMap, NOPT tag) {
        completionMap.put(tag, true);
    }

    /**
     * Counts the true values and compares the count with the map size, so the result is true only
     * when all entries are true. An empty map gives 0 == 0 and counts as complete. Example:
     * homePageData with 5 of 7 flags true returns false until the last two replies land.
     */
    private boolean checkCompletion(ConcurrentHashMap<NOPT, Boolean> completionMap) {
        Set<Map.Entry<NOPT, Boolean>> entries = completionMap.entrySet();
        int completeCount = 0;
        for (Map.Entry<NOPT, Boolean> e :
                entries) {
            if (e.getValue().equals(true)) {
                completeCount++;
            }
        }
        return completeCount == entries.size();
    }

    /**
     * Must run before any request method, since it loads userId and sets isUserIdEmpty, which
     * those methods check.
     */
    private void initRequiredData() {
        userId = ConfigDynamic.getInstance().getUserId();
        if (TextUtils.isEmpty(otherUserId)) {
            // With no target id, the fragment shows a toast and asks its context to go back. The
            // flag set below stops the request methods from sending anything with the empty id.
            Toast.makeText(getContext(), R.string.no_such_person, Toast.LENGTH_SHORT).show();
            getContext().onBackPressed();
            isUserIdEmpty = true;
        }
    }


    /**
     * Sends the five head-area requests, whose replies reach onMsg in any order. Only the head
     * info and profile replies are tracked in headInfoData; the basic info, liked and followed
     * replies update views directly.
     */
    private void initUserHeadInfoData() {
        if (!isUserIdEmpty) {
            CFactory.getInstance().mCacheUser.userHeadInfo(otherUserId, NOPT.HEAD_USER_HEAD_INFO, this);
            CFactory.getInstance().mCacheUser.userProfile(otherUserId, NOPT.HEAD_USER_PROFILE, this);
            CFactory.getInstance().mCacheUser.baseinfo(otherUserId, NOPT.HEAD_USER_BASIC, this);
            CFactory.getInstance().mCacheMiscs.HasLikedUser(userId, otherUserId, NOPT.HAS_LIKED_USER, this);
            CFactory.getInstance().mCacheMiscs.isFollowedwith(userId, otherUserId, NOPT.HAS_FOLLOWED, this);
        }
    }

    /**
     * Sends the seven home-page requests, one per HOME_* flag in homePageData. instantiateItem
     * calls it each time page 0 is built while any of those flags is still false.
     */
    private void initUserHomePageData() {
        if (!isUserIdEmpty) {
            CFactory.getInstance().mCacheMiscs.userSelfInfo(otherUserId, NOPT.HOME_SELF_DESCRIPTION, this);
            CFactory.getInstance().mCacheMiscs.capabilities_all(otherUserId, NOPT.HOME_TECHNICAL_POINT, this);
            CFactory.getInstance().mCacheMiscs.userAllEduExp(otherUserId, NOPT.HOME_EDU_EXP, this);
            CFactory.getInstance().mCacheMiscs.userAllWorkExp(otherUserId, NOPT.HOME_WORK_EXP, this);
            CFactory.getInstance().mCacheMiscs.userAllProjectExp(otherUserId, NOPT.HOME_PROJ_EXP, this);
            CFactory.getInstance().mCacheMiscs.userAllLiterature(otherUserId, NOPT.HOME_LITERATURE, this);
            CFactory.getInstance().mCacheMiscs.userWorks(otherUserId, NOPT.HOME_MASTERPIECE, this);
        }
    }

    /**
     * Passed after 0 as the numeric arguments of the dynamics request below.
     */
    private final int DYNAMIC_LENGTH = 20;

    /**
     * Sends the four requests behind page 1, one per flag in dynamicPageData.
     */
    private void initUserDynamicPageData() {
        if (!isUserIdEmpty) {
            CFactory.getInstance().mCacheMiscs.jobDetail(otherUserId, NOPT.DYNAMIC_JOB_HOPPING, this);
            CFactory.getInstance().mCacheMiscs.userparttimejob(otherUserId, NOPT.DYNAMIC_PARTTIME, this);
            CFactory.getInstance().mCacheMiscs.userLesson(otherUserId, NOPT.DYNAMIC_LESSON, this);
            CFactory.getInstance().mCacheMiscs.userDynamics(otherUserId, 0,
                    DYNAMIC_LENGTH, NOPT.DYNAMIC_ACTION, this);
        }
    }


    /**
     * Repeats the head area's profile request but tags it CONTENT_COUNT, so onMsg routes the reply
     * to page 2 rather than to the head counts.
     */
    private void initUserProfileValue() {
        if (!isUserIdEmpty) {
            CFactory.getInstance().mCacheUser.userProfile(otherUserId, NOPT.CONTENT_COUNT, this);
        }
    }

    /**
     * Latest basic-info reply; only its Sex field is read, in updateUserBasic.
     */
    private CacheUser.BasicUserInfoEx basicUserInfoEx;

    /**
     * The like, unlike, follow and unfollow requests only send. The UI changes in onMsg when the
     * matching ACTION_* reply succeeds.
     */
    private void likeUser(String userId, String userlikedid) {
        CFactory.getInstance().mCacheMiscs.LikeUser(userId, userlikedid, NOPT.ACTION_LIKE_USER, this);
    }

    private void unlikeUser(String userId, String userlikedid) {
        CFactory.getInstance().mCacheMiscs.UnlikeUser(userId, userlikedid, NOPT.ACTION_UNLIKE_USER, this);
    }

    private void followUserRequest(String userId, String otherId) {
        CFactory.getInstance().mCacheMiscs.userFollow(userId, otherId, NOPT.ACTION_FOLLOW, this);

    }

    private void unFollowUseRequest(String userId, String otherId) {

        CFactory.getInstance().mCacheMiscs.userUnFollow(userId, otherId, NOPT.ACTION_UNFOLLOW, this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void beginRefresh() {

    }

    private void setNetError(boolean netError) {
        this.netError = netError;
    }

    /**
     * Must be called before the fragment's view is created. Later calls change the id seen by
     * every instance until one of them resumes and writes its own id back.
     */
    public static void setOtherUserId(String otherId) {
        otherUserId = otherId;
    }

    /**
     * Writes this instance's id back into the shared static. After another instance has changed
     * it, this page's click handlers and requests then target its own user again.
     */
    @Override
    public void onResume() {
        super.onResume();
        otherUserId = thisOtherUserId;
    }

    /**
     * Timestamps in milliseconds: start is taken when the view is created and end on each reply,
     * giving the load time that onMsg logs.
     */
    private long end;
    private long start;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Date begin = new Date();
        long t1 = begin.getTime();
        start = t1;
        // Captures the shared id only the first time. When the view is rebuilt, the instance keeps
        // its original user even if the static has changed since.
        if (thisOtherUserId == null) {
            thisOtherUserId = otherUserId;
        }
        otherUserId = thisOtherUserId;
        // The maps are recreated with all flags false before the adapter is attached, because
        // instantiateItem reads them, and before requests go out, because replies mark them.
        headInfoData = new ConcurrentHashMap<>();
        headInfoData.put(NOPT.HEAD_USER_HEAD_INFO, false);
        headInfoData.put(NOPT.HEAD_USER_PROFILE, false);

        homePageData = new ConcurrentHashMap<>();
        homePageData.put(NOPT.HOME_SELF_DESCRIPTION, false);
        homePageData.put(NOPT.HOME_TECHNICAL_POINT, false);
        homePageData.put(NOPT.HOME_EDU_EXP, false);
        homePageData.put(NOPT.HOME_WORK_EXP, false);
        homePageData.put(NOPT.HOME_PROJ_EXP, false);
        homePageData.put(NOPT.HOME_LITERATURE, false);
        homePageData.put(NOPT.HOME_MASTERPIECE, false);

        dynamicPageData = new ConcurrentHashMap<>();
        dynamicPageData.put(NOPT.DYNAMIC_JOB_HOPPING, false);
        dynamicPageData.put(NOPT.DYNAMIC_PARTTIME, false);
        dynamicPageData.put(NOPT.DYNAMIC_LESSON, false);
        dynamicPageData.put(NOPT.DYNAMIC_ACTION, false);

        contentPageData = new ConcurrentHashMap<>();
        contentPageData.put(NOPT.CONTENT_COUNT, false);

        // Order matters here: initRequiredData sets userId and isUserIdEmpty, which
        // initUserHeadInfoData reads.
        initRequiredData();
        initUserHeadInfoData();


        // A single loader with rounded images and a default avatar on error, used for the head
        // photo in updateHeadInfoView.
        imageLoader = ImageLoaderFactory.create(getContext());
        DefaultImageLoadHandler imageLoadHandler = new DefaultImageLoadHandler(getContext());
        imageLoadHandler.setImageRounded(true, 1.0655827E09F);
        imageLoadHandler.setErrorResources(R.drawable.default_rounded_avatar);
        imageLoader.setImageLoadHandler(imageLoadHandler);

        thisFragmentLayout = inflater.inflate(R.layout.fragment_user_info_page2, container, false);

        headLayout = thisFragmentLayout.findViewById(R.id.user_head_layout);

        View actionBar = thisFragmentLayout.findViewById(R.id.user_info_title_bar);
        actionBar.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Opens the in-user search, passing this class's simple name as the search type along with
        // the target id.
        actionBar.findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchInUserActivity.class);
                intent.putExtra("search_type", OtherUserInfoPageFragmentRe2.class.getSimpleName());
                intent.putExtra("otherId", otherUserId);
                startActivity(intent);
            }
        });

        bottomBar = thisFragmentLayout.findViewById(R.id.bottom_action_bar);
        tvFocus = (TextView) bottomBar.findViewById(R.id.tv_focus);
        // Chooses the request from the last known follow state. The label and fan count change
        // only when onMsg receives the reply.
        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mbfoucsed) {
                    unFollowUseRequest(userId, otherUserId);

                } else {
                    followUserRequest(userId, otherUserId);
                }
            }
        });
        bottomBar.findViewById(R.id.tv_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message and question screens need the user's name, so these buttons do
                // nothing until the head info reply has been stored.
                if (userHeadInfo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TwoUserMsgActivity.class);
                intent.putExtra("uid", otherUserId);
                intent.putExtra("name", userHeadInfo.name);
                startActivity(intent);
            }
        });
        bottomBar.findViewById(R.id.tv_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userHeadInfo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PublishQustionActivity.class);
                intent.putExtra("uid", otherUserId);
                intent.putExtra("name", userHeadInfo.name);
                startActivity(intent);
            }
        });

        bottomBar.findViewById(R.id.tv_recomment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userHeadInfo == null) {
                    return;
                }
                // A new dialog is built on each tap. Its four items route to this fragment's
                // onClick, which reads userHeadInfo, already checked non-null just above.
                dialog = new BottomDialog(getContext());
                dialog.setLayout(R.layout.dialog_user_recommend_layout);
                dialog.show();
                ((TextView) dialog.findViewById(R.id.recommend_title)).setText("将" + userHeadInfo.name + "推荐给...");
                dialog.findViewById(R.id.item_inner_site_layout).setOnClickListener(OtherUserInfoPageFragmentRe2.this);

                dialog.findViewById(R.id.item_wechat_friends_layout).setOnClickListener(OtherUserInfoPageFragmentRe2.this);
                dialog.findViewById(R.id.item_qq_friends_layout).setOnClickListener(OtherUserInfoPageFragmentRe2.this);

                dialog.findViewById(R.id.item_send_through_with_email_layout).setOnClickListener(OtherUserInfoPageFragmentRe2.this);
            }
        });

        // The checkbox toggles itself on tap, but the request is chosen from hasLikedUser, and
        // updateUserLikeAction later sets the checked state from the reply.
        cbLikeUser = (CheckBox) headLayout.findViewById(R.id.action_like);
        cbLikeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLikedUser) {
                    unlikeUser(userId, otherUserId);
                } else {
                    likeUser(userId, otherUserId);
                }
            }
        });
        tvLikeCount = (TextView) headLayout.findViewById(R.id.like_count);
        tvFansCount = (TextView) headLayout.findViewById(R.id.fans_count);

        pagerAdapter = new UserInfoViewPagerAdapter();
        viewPager = (MyViewPager) thisFragmentLayout.findViewById(R.id.view_pager);
        // This LayoutParams object is kept and reused by adjustPagerHeight for every height
        // change.
        pagerLayoutParams = viewPager.getLayoutParams();
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) thisFragmentLayout.findViewById(R.id.user_info_tab_layout);
        tabLayout.setDividerColors(getContext().getResources().getColor(R.color.separate_line_color));
        tabLayout.setCustomTabView(R.layout.user_doc_tab_layout, R.id.tab_title);
        tabLayout.setViewPager(viewPager);
        // The pager's height is managed by hand, so each page switch resizes it to the height
        // stored for that page when it was built. A page not yet built has height 0.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int height = pageHeights[position];
                adjustPagerHeight(height);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return thisFragmentLayout;
    }

    /**
     * Handles the recommend dialog items. The URL, title and content are built before the switch,
     * so userHeadInfo must be non-null here; the recommend button checks that before showing the
     * dialog. The content is the name, a newline, then JslUtils' sub-description of the user.
     */
    @Override
    public void onClick(View v) {

        String userUrl = NetAddrManager.getWebViewUrl(otherUserId, WebViewType.USER);
        String shareTitle = getContext().getString(R.string.recommend_user_document);
        String shareContent = userHeadInfo.name + "\n" + JslUtils.toUserSubDescription(userHeadInfo);
        Share share = new Share();
        switch (v.getId()) {
            case R.id.item_inner_site_layout:
                // RecommendBridgeActivity reads the user from its static recommendUserInfo, so
                // that field is set before the activity starts.
                Intent intent = new Intent(getActivity(), RecommendBridgeActivity.class);
                RecommendBridgeActivity.recommendUserInfo = userHeadInfo;
                startActivity(intent);
                break;
            case R.id.item_wechat_friends_layout:
                share.shareToWeixin(getContext(), null, userUrl, shareTitle, shareContent, 0);
                break;
            case R.id.item_qq_friends_layout:
                share.shareToQQ(getActivity(), userHeadInfo.avatar.getAvatarByDp(70), userUrl, shareTitle, shareContent);
                break;
            case R.id.item_send_through_with_email_layout:
                share.shareToEmail(getContext(), userUrl, shareTitle, shareContent);
                break;
        }
        // Dismisses the dialog after any tap, including ids not matched above.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Changes only the height of the kept params. setLayoutParams is called so the pager lays out
     * again with the new height.
     */
    private void adjustPagerHeight(int height) {
        pagerLayoutParams.height = height;
        viewPager.setLayoutParams(pagerLayoutParams);
    }


    private Dialog fullScreenPicDialog;

    /**
     * Fills the photo, name and info line inside headLayout. Nothing changes when userHeadInfo is
     * null.
     */
    private void updateHeadInfoView(View userInfoView, UserHeadInfo userHeadInfo) {
        if (userHeadInfo != null) {
            CubeImageView ivUserPic = (CubeImageView) headLayout.findViewById(R.id.user_photo);
            // Requests the avatar URL for 70 dp. The URL is also stored as the view's tag so the
            // tap handler can load the same image full screen.
            String url = userHeadInfo.avatar.getAvatarByDp(70);
            if (url != null) {
                ivUserPic.loadImage(imageLoader, url);
                ivUserPic.setTag(url);
                ivUserPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a dialog whose image fills the display's pixel width and height
                        // and closes when the image is tapped. A fresh loader is created for this
                        // image.
                        fullScreenPicDialog = new Dialog(getActivity(), R.style.ImageloadingDialogStyle);
                        fullScreenPicDialog.setContentView(R.layout.image_shower);
                        fullScreenPicDialog.show();
                        DisplayMetrics metrics = ThisApplication.mApplication.
                                getResources()
                                .getDisplayMetrics();
                        int width = metrics.widthPixels;
                        int heigth = metrics.heightPixels;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigth);
                        CubeImageView cubeImageView = (CubeImageView) fullScreenPicDialog.findViewById(R.id.image_show);
                        cubeImageView.setLayoutParams(params);
                        cubeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fullScreenPicDialog != null) {
                                    fullScreenPicDialog.dismiss();
                                }
                            }
                        });
                        ImageLoader loader = ImageLoaderFactory.create(getActivity());
                        cubeImageView.loadImage(loader, (String) v.getTag());
                    }
                });
            } else {
                // With no URL, the built-in default avatar is shown and no full-screen handler is
                // attached.
                ivUserPic.setImageResource(R.drawable.default_rounded_avatar);
            }

            TextView tvName = (TextView) headLayout.findViewById(R.id.user_name);
            tvName.setText(userHeadInfo.name);

            TextView tvInfoCombine = (TextView) headLayout.findViewById(R.id.user_info_combine);
            // Joins education, duty, company and city into one line with single spaces, through
            // JslUtils.concat.
            String infoCombine = JslUtils.concat(
                    new String[]{userHeadInfo.education, userHeadInfo.duty.value,
                            userHeadInfo.company.value, userHeadInfo.city.value}, " "
            );
            tvInfoCombine.setText(infoCombine);
        }
    }

    private void updateHeadValue(View headInfoViewResult, DataProfile dataProfile) {

    }

    private CheckBox cbLikeUser;

    /**
     * Applies the liked state from the HAS_LIKED_USER query to the checkbox and to the flag that
     * the checkbox click reads.
     */
    private void updateUserHasLikedUser(boolean hasLikedUser) {
        cbLikeUser.setChecked(hasLikedUser);
        this.hasLikedUser = hasLikedUser;
    }


    private TextView tvLikeCount, tvFansCount;

    /**
     * Adjusts the shown like count by one instead of reloading the profile. The text must be a
     * plain integer, as updateUserProfile writes it, or parseInt throws NumberFormatException.
     * Example: "5" with a like becomes "6"; "0" with an unlike stays "0", since the count is
     * lowered only when above zero.
     */
    private void updateUserLikeAction(boolean hasLiked) {

        int likeCount = Integer.parseInt(tvLikeCount.getText().toString());
        if (hasLiked) {

            likeCount = likeCount + 1;

            tvLikeCount.setText(Integer.toString(likeCount));
        } else {
            if (likeCount > 0) {
                likeCount = likeCount - 1;
                tvLikeCount.setText(Integer.toString(likeCount));
            }
        }
        cbLikeUser.setChecked(hasLiked);
        hasLikedUser = hasLiked;

    }


    private TextView tvFocus;

    /**
     * Sets the follow button label to cancel-follow or follow. It also stores the state the
     * button's click handler reads to choose its next request.
     */
    private void updateHasFollowed(boolean mbfoucsed) {

        if (mbfoucsed) {
            tvFocus.setText(R.string.str_cancel_fouces);
        } else {
            tvFocus.setText(R.string.str_focus);
        }
        this.mbfoucsed = mbfoucsed;
    }

    /**
     * Works like updateUserLikeAction but on the fans count: true after a successful follow, false
     * after an unfollow. For example, "12" becomes "13" or "11", and "0" is not lowered. The
     * button is then updated through updateHasFollowed.
     */
    private void updateFollowAction(boolean hasLiked) {
        int followCount = Integer.parseInt(tvFansCount.getText().toString());
        if (hasLiked) {

            followCount = followCount + 1;

            tvFansCount.setText(Integer.toString(followCount));

        } else {

            if (followCount > 0) {
                followCount = followCount - 1;
                tvFansCount.setText(Integer.toString(followCount));
            }
        }
        updateHasFollowed(hasLiked);
    }

    /**
     * Only a Sex value equal to "Female", ignoring case, changes the gender icon. Any other value
     * leaves the icon the layout set.
     */
    private void updateUserBasic(View thisFragmentLayout, CacheUser.BasicUserInfoEx basicUserInfoEx) {
        if (basicUserInfoEx != null) {
            View basicValueLayout = (View) thisFragmentLayout.findViewById(R.id.user_head_layout);
            ImageView ivGender = (ImageView) basicValueLayout.findViewById(R.id.user_info_gender);
            if (basicUserInfoEx.Sex.equalsIgnoreCase("Female")) {
                ivGender.setImageResource(R.drawable.icon_female);
            }
        }
    }


    /**
     * Looks up the head layout inside the given root and writes the fans, follows and like counts
     * from the profile. The like and fans text set here is what updateUserLikeAction and
     * updateFollowAction later parse.
     */
    private void updateUserProfile(View headInfoValueResult, DataProfile userProfile) {
        if (userProfile != null) {
            View headLayout = (View) headInfoValueResult.findViewById(R.id.user_head_layout);

            TextView tvFansCount = (TextView) headLayout.findViewById(R.id.fans_count);
            tvFansCount.setText(Integer.toString(userProfile.fansCount));

            TextView tvFollowCount = (TextView) headLayout.findViewById(R.id.follows_count);
            tvFollowCount.setText(Integer.toString(userProfile.followCount));

            TextView tvLikeCount = (TextView) headLayout.findViewById(R.id.like_count);
            tvLikeCount.setText(Integer.toString(userProfile.likeCount));

            // Both counts open FansListActivity for the target user and differ only in the "mode"
            // extra, "fans" or "follows". The listeners are set again on each profile reply.
            headLayout.findViewById(R.id.fans_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), FansListActivity.class);
                    intent.putExtra("otheruserId", otherUserId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("mode", "fans");
                    getActivity().startActivity(intent);
                }
            });
            headLayout.findViewById(R.id.follows_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), FansListActivity.class);
                    intent.putExtra("otheruserId", otherUserId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("mode", "follows");
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * Three fixed pages with views built on demand. Each page shows a placeholder until its
     * completion map is full, then the data view from its page builder. A page's key object is its
     * boxed position, used both as the returned key and as the view's tag.
     */
    private class UserInfoViewPagerAdapter extends PagerAdapter {

        /**
         * Page titles from a string array indexed by position, so the array needs at least three
         * entries.
         */
        private String titles[] = ThisApplication.mApplication.getResources().getStringArray(R.array.home_page_item);

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Compares by reference. instantiateItem returns the boxed position and sets the same
         * boxed value as the tag, and boxing 0, 1 or 2 yields Integer's cached objects, so the
         * check matches.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.getTag() == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // While any flag in the page's map is false, this sends that page's requests again and
            // adds an empty placeholder. Once all flags are true, it builds the real view;
            // updateViewPager calls this after the last reply, so that call takes the build
            // branch.
            if (position == 0) {
                View pageView = null;
                if (!checkCompletion(homePageData)) {
                    initUserHomePageData();
                    pageView = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.user_info_home_page_layout, container, false);
                } else {
                    pageView = buildHomePageView(container);
                }
                container.addView(pageView);
                pageView.setTag(0);
                return 0;
            } else if (position == 1) {
                View pageView = null;
                if (!checkCompletion(dynamicPageData)) {
                    initUserDynamicPageData();
                    pageView = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.user_info_home_page_layout, container, false);
                } else {
                    pageView = buildDynamicPageView(container);
                }
                container.addView(pageView);
                pageView.setTag(1);
                return 1;
            } else if (position == 2) {
                View pageView = null;
                if (!checkCompletion(contentPageData)) {
                    initUserProfileValue();
                    pageView = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.user_info_home_page_layout, container, false);
                } else {
                    pageView = buildContentPageView(container);

                }
                container.addView(pageView);
                pageView.setTag(2);
                return 2;
            } else {
                return 3;
            }
        }

        /**
         * Fills the builder only when all home replies are in, then records the height the builder
         * reports. A total height of 0 swaps in the no-content view, sized as 100 times
         * ThisApplication.mDensity; at density 2.0 that is 200 px.
         */
        public View buildHomePageView(ViewGroup container) {
            UserInfoHomePageBuilder builder = new UserInfoHomePageBuilder(container);
            if (checkCompletion(homePageData)) {
                builder.setAllHomePageData(userDescription, technicalPoints, workExps, eduExps, projectExps, literatures, masterpieces, otherUserId);
            }
            View wholeView = builder.collectViews();
            int height = builder.getTotalHeight();
            if (height == 0) {
                wholeView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.rec_no_content_layout, container, false);
                wholeView.setBackgroundColor(container.getContext().getResources().getColor(android.R.color.white));
                TextView tv = (TextView) wholeView.findViewById(R.id.no_content);
                tv.setText(R.string.he_is_lazy_with_no_content);
                height = (int) (100 * ThisApplication.mDensity);
            }
            Log.d(TAG, "Home Page View the height is " + height);
            pageHeights[0] = height;
            return wholeView;
        }

        /**
         * Follows the same pattern as the home page for the four dynamic results and records into
         * pageHeights[1].
         */
        public View buildDynamicPageView(ViewGroup container) {
            UserInfoDynamicPageBuilder builder = new UserInfoDynamicPageBuilder(container);
            if (checkCompletion(dynamicPageData)) {
                builder.setAllDynamicData(wrapFeedDatas, dataJobInfo, partTimeJobInfo, findLessonInfo);
            }
            View wholeView = builder.collectViews();
            int height = builder.getTotalHeight();
            if (height == 0) {
                wholeView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.rec_no_content_layout, container, false);
                wholeView.setBackgroundColor(container.getContext().getResources().getColor(android.R.color.white));
                TextView tv = (TextView) wholeView.findViewById(R.id.no_content);
                tv.setText(R.string.he_is_lazy_with_no_content);
                height = (int) (100 * ThisApplication.mDensity);
            }
            Log.d(TAG, "Dynamic Page View the height is " + height);
            pageHeights[1] = height;
            return wholeView;
        }

        /**
         * Unlike the other two pages, this one has no no-content fallback: whatever height the
         * builder reports, even 0, is recorded for page 2. The target id is passed whether or not
         * the profile has arrived.
         */
        public View buildContentPageView(ViewGroup container) {
            UserInfoContentPageBuilder builder = new UserInfoContentPageBuilder(container);
            if (checkCompletion(contentPageData)) {
                builder.setUserProfile(userProfile);
            }
            builder.setOtherUserId(otherUserId);
            View wholeView = builder.collectViews();
            int height = builder.getTotalHeight();
            Log.d(TAG, "Content Page View the height is " + height);
            pageHeights[2] = height;
            return wholeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Finds the view by the key object, which instantiateItem set as its tag, and removes
            // it from the pager.
            View view = container.findViewWithTag(object);
            container.removeView(view);
            Log.d(TAG, "destroyItem() [position: " + position + "]");
        }
    }

    /**
     * Rebuilds one page after a reply, only when all its flags are true and no error has been
     * seen. The old view is removed, and instantiateItem now takes the build branch. The height
     * applied is that of the page currently shown, which may differ from the page rebuilt.
     */
    private void updateViewPager(ConcurrentHashMap<NOPT, Boolean> pageLoadingCompletion, int pageIndex) {
        if (checkCompletion(pageLoadingCompletion) && !netError) {
            pagerAdapter.destroyItem(viewPager, pageIndex, pageIndex);
            pagerAdapter.instantiateItem(viewPager, pageIndex);

            int curPage = viewPager.getCurrentItem();
            adjustPagerHeight(pageHeights[curPage]);

        }
    }

    /**
     * Local copies of server state, set by the HAS_FOLLOWED and HAS_LIKED_USER queries and by
     * successful actions. The follow button and like checkbox read them to choose the next
     * request.
     */
    private boolean mbfoucsed = false;
    private boolean hasLikedUser = false;


    /**
     * Single entry point for every cache reply. For any type other than CACHE_UPDATED_REACHEND,
     * the output goes through CacheError.ErrorNo2String and is shown as a toast. For that type, a
     * non-zero result code shows the error and sets netError, and a zero code dispatches on the
     * tag carried by the request's NetOperator.
     */
    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg == null || msg.getOut() == null) {
            return;
        }
        Date date = new Date();
        end = date.getTime();
        // Logs whole seconds since onCreateView; for example, 2750 ms logs 2.
        long t = (end - start) / 1000;
        Log.d("Loadingtime", String.valueOf(t));
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String result = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(result));
        } else {
            String result = (String) msg.getOut();
            int rc = CFactory.getResponseRC(result);
            if (rc != 0) {
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                setNetError(true);
            } else {
                String retString = CFactory.getResponseRetString(result);
                if (((NetOperator) msg.getIn()).getTag() == NOPT.HEAD_USER_HEAD_INFO) {
                    userHeadInfo = UserHeadInfo.From(retString);
                    updateCompletion(headInfoData, NOPT.HEAD_USER_HEAD_INFO);
                    updateHeadInfoView(thisFragmentLayout, userHeadInfo);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.HEAD_USER_BASIC) {
                    basicUserInfoEx = CacheUser.BasicUserInfoEx.From(retString);
                    updateUserBasic(thisFragmentLayout, basicUserInfoEx);

                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.HEAD_USER_PROFILE) {
                    // Both HEAD_USER_PROFILE and CONTENT_COUNT replies overwrite userProfile, and
                    // page 2's builder reads whichever came last.
                    userProfile = DataProfile.From(retString);
                    updateCompletion(headInfoData, NOPT.HEAD_USER_PROFILE);
                    updateUserProfile(thisFragmentLayout, userProfile);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.CONTENT_COUNT) {
                    userProfile = DataProfile.From(retString);
                    updateCompletion(contentPageData, NOPT.CONTENT_COUNT);
                    updateViewPager(contentPageData, 2);
                }

                else if (((NetOperator) msg.getIn()).getTag() == NOPT.HOME_SELF_DESCRIPTION) {
                    // The result string is used as the description as is, without parsing.
                    userDescription = CFactory.getResponseRetString(result);
                    updateCompletion(homePageData, NOPT.HOME_SELF_DESCRIPTION);
                    updateViewPager(homePageData, 0);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.HOME_TECHNICAL_POINT) {
                    // Builds one line of names, each wrapped in '#' and separated by three spaces,
                    // with blank names skipped; for example, the names "Java", "", "C" give
                    // "#Java#   #C#". A null list leaves technicalPoints as it was, but the tag is
                    // still marked done.
                    List<CacheMiscs.TechPoint> techList = CacheMiscs
                            .TechPointListFromResponse(CFactory
                                    .getResponseRetString(result));
                    if (techList != null) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < techList.size(); i++) {
                            CacheMiscs.TechPoint tp = techList.get(i);
                            if (tp.name != null && !tp.name.trim().equals("")) {
                                if (i == 0) {
                                    stringBuffer.append("#" + tp.name + "#");
                                } else {
                                    stringBuffer.append("   ").append(
                                            "#" + tp.name + "#");
                                }
                            }
                        }
                        technicalPoints = stringBuffer.toString();
                    }
                    updateCompletion(homePageData, NOPT.HOME_TECHNICAL_POINT);
                    updateViewPager(homePageData, 0);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.HOME_WORK_EXP) {
                    workExps = DataWorkExp.ToList(CFactory.getResponseRetString(result));
                    updateCompletion(homePageData, NOPT.HOME_WORK_EXP);
                    updateViewPager(homePageData, 0);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.HOME_EDU_EXP) {
                    eduExps = DataEducationExp.ToList(CFactory.getResponseRetString(result));
                    updateCompletion(homePageData, NOPT.HOME_EDU_EXP);
                    updateViewPager(homePageData, 0);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.HOME_PROJ_EXP) {
                    projectExps = DataProjectExp.ToList(CFactory.getResponseRetString(result));
                    updateCompletion(homePageData, NOPT.HOME_PROJ_EXP);
                    updateViewPager(homePageData, 0);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.HOME_LITERATURE) {
                    literatures = DataLiterature.ToList(CFactory.getResponseRetString(result));
                    updateCompletion(homePageData, NOPT.HOME_LITERATURE);
                    updateViewPager(homePageData, 0);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.HOME_MASTERPIECE) {
                    masterpieces = DataWorks.ToList(CFactory.getResponseRetString(result));
                    updateCompletion(homePageData, NOPT.HOME_MASTERPIECE);
                    updateViewPager(homePageData, 0);
                }

                else if (((NetOperator) msg.getIn()).getTag() == NOPT.DYNAMIC_JOB_HOPPING) {
                    dataJobInfo = DataJobInfo.From(CFactory.getResponseRetString(result));
                    updateCompletion(dynamicPageData, NOPT.DYNAMIC_JOB_HOPPING);
                    updateViewPager(dynamicPageData, 1);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.DYNAMIC_PARTTIME) {
                    partTimeJobInfo = DataPartTimeJobInfo.From(CFactory.getResponseRetString(result));
                    updateCompletion(dynamicPageData, NOPT.DYNAMIC_PARTTIME);
                    updateViewPager(dynamicPageData, 1);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.DYNAMIC_LESSON) {
                    findLessonInfo = DataFindLessonInfo.From(CFactory.getResponseRetString(result));
                    updateCompletion(dynamicPageData, NOPT.DYNAMIC_LESSON);
                    updateViewPager(dynamicPageData, 1);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.DYNAMIC_ACTION) {
                    wrapFeedDatas = HomePageWrapFeedData.ToList_Homepage(CFactory.getResponseRetString(result));
                    updateCompletion(dynamicPageData, NOPT.DYNAMIC_ACTION);
                    updateViewPager(dynamicPageData, 1);
                }

                else if (((NetOperator) msg.getIn()).getTag() == NOPT.HAS_FOLLOWED) {
                    // parseBoolean gives true only for "true" in any letter case; any other
                    // string, or null, gives false.
                    mbfoucsed = Boolean.parseBoolean(retString);
                    updateHasFollowed(mbfoucsed);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.ACTION_FOLLOW) {
                    // A successful follow changes the fans count locally by one and flips the
                    // button, instead of reloading the profile.
                    updateFollowAction(true);
                    Toast.makeText(getActivity(), R.string.action_follow_success, Toast.LENGTH_SHORT).show();
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.ACTION_UNFOLLOW) {
                    updateFollowAction(false);
                    Toast.makeText(getActivity(), R.string.action_unfollow_success, Toast.LENGTH_SHORT).show();
                }

                else if (((NetOperator) msg.getIn()).getTag() == NOPT.HAS_LIKED_USER) {
                    // Uses the same parsing as the follow query: only "true", in any letter case,
                    // counts as liked.
                    hasLikedUser = Boolean.parseBoolean(retString);
                    updateUserHasLikedUser(hasLikedUser);
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.ACTION_LIKE_USER) {
                    // A successful like or unlike moves the shown like count by one and sets the
                    // checkbox from the result.
                    updateUserLikeAction(true);
                    Toast.makeText(getActivity(), R.string.action_like_success, Toast.LENGTH_SHORT).show();
                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.ACTION_UNLIKE_USER) {
                    updateUserLikeAction(false);
                    Toast.makeText(getActivity(), R.string.action_unlike_success, Toast.LENGTH_SHORT).show();

                }


            }
        }
    }

    @Override
    public boolean isQXActive() {
        return true;
    }
}
