/*
 * Drives a three-row RecyclerView for another user's profile page. Row 0 is a header with name,
 * avatar and counts, row 1 is a three-way tab strip, and row 2 is a page whose view type follows
 * the chosen tab: home details, recent activity or content counts. The adapter sends asynchronous
 * cache requests, each tagged with an NOPT value and with itself as the callback; onMsg parses
 * each reply into a shared field and calls notifyItemChanged on the row that shows it. The view
 * holders read those fields when they bind, so any field may still be null when a row is drawn.
 * Tab clicks change currentTabType and tabPosition, start the requests for the new page and rebind
 * row 2.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.common.FeedsType;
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
import cn.elvenia.jishulink.datastruct.homepage.InnerWrapDataOfPost;
import cn.elvenia.jishulink.datastruct.homepage.InnerWrapDataOfUser;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.ui.launch.UserMicsListActivity;
import cn.elvenia.jishulink.ui.userinfopage.other.OtherUserInfoActivity;
import cn.elvenia.jishulink.view.BottomDialog;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

import junit.framework.Assert;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Acts both as the list adapter and as the IOne2OneMsgCallback for every request it sends, so each
 * reply comes back to onMsg on this same instance.
 */
class UserInfoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IOne2OneMsgCallback {

    private static final String TAG = "RecyclerAdapter";

    /**
     * Passed as the count to userfeeds with a start of 0, so the activity page asks for the first
     * 20 feed entries only.
     */
    private final int DYNAMIC_LENGTH = 20;

    /**
     * Title view outside the list. It is filled only by setTitleName, and the header holder writes
     * the user's name into it with no null check, so setTitleName must run before row 0 binds with
     * loaded data.
     */
    private TextView tvTitleName;

    /**
     * Used to create the image loader and dialogs, to read resources and to start every activity
     * launched from this adapter; the adapter keeps it for its whole life.
     */
    private Context context;

    private String hostUserId;

    /**
     * The user whose page is shown. Every cache request and every list or profile launch from the
     * content page is keyed by this id.
     */
    private String otherUserId;

    /**
     * Counts for the header and the content page. It is filled from the NOPT_USER_PROFILE reply,
     * and like clicks change likeCount locally without waiting for the server.
     */
    private DataProfile userProfile;

    /**
     * Name, avatar and labels for the header, filled from the NOPT_USER_HEAD_INFO reply. While it
     * is null, the like and recommend buttons do nothing and the header is not filled.
     */
    private UserHeadInfo userHeadInfo;
    /**
     * Tags joined in onMsg as "#name#" with three spaces between them, shown as one text in the
     * skills section.
     */
    private String technicalPoints;
    private String userDescription;
    /**
     * Sections of the home page. A null or empty list makes HomePageViewHolder leave its section
     * out.
     */
    private List<DataWorkExp> workExps;
    private List<DataEducationExp> eduExps;
    private List<DataProjectExp> projectExps;
    private List<DataLiterature> literatures;
    private List<DataWorks> masterpieces;

    /**
     * Status blocks of the activity page. A block appears only when its text field is non-blank.
     */
    private DataJobInfo dataJobInfo;
    private DataPartTimeJobInfo partTimeJobInfo;
    private DataFindLessonInfo findLessonInfo;
    /**
     * Feed entries for the activity page, at most DYNAMIC_LENGTH of them as requested.
     */
    private List<HomePageWrapFeedData> wrapFeedDatas;

    /**
     * Loader shared by all header binds for the avatar image.
     */
    private ImageLoader imageLoader;

    /**
     * Click targets of the eight content rows, indexed the same way as icons, itemNames and counts
     * in ContentPageViewHolder. Index 3, for example, means rl_post, the mine_post icon and
     * articleCount. Reordering one array without the others sends a click to the wrong list.
     */
    private int[] viewIds = new int[]{
            R.id.rl_comment, R.id.rl_forward, R.id.rl_question, R.id.rl_post,
            R.id.rl_doc, R.id.rl_recruit, R.id.rl_outsource, R.id.rl_tearch
    };

    /**
     * This is per instance, like tabPosition below. Both must be set together when the tab
     * changes, or the highlighted tab and the page shown in row 2 drift apart.
     */
    private TabType currentTabType = TabType.HOME;

    /**
     * 0 : home page / 1 : dynamic / 2 : content
     */
    private int tabPosition = 0;

    /**
     * Judge whether you like the other user by this flag
     */
    private boolean mbLiked = false;

    //构造函数
    public UserInfoRecyclerViewAdapter(Context context, String hostUserId, String otherUserId) {

        // The host id is only stored; the requests below all use otherUserId.
        this.hostUserId = hostUserId;

        this.otherUserId = otherUserId;

        this.context = context;

        imageLoader = ImageLoaderFactory.create(context);

        // Starts the header and profile requests at once, so row 0 can fill as soon as both
        // replies come back.
        this.initUserHeadInfo();

        // Home page data is requested up front because HOME is the first tab. Activity and content
        // data are only requested when their tab is clicked.
        this.initUserHomePage();
    }

    /**
     * Sends the seven home-page requests again; header, profile and activity data are not
     * refreshed here.
     */
    public void setRefresh(int id) {

        this.initUserHomePage();

    }

    /**
     * Must be called with a view that contains title_content_txt before the header binds, since
     * udpateView writes to the resulting field.
     */
    public void setTitleName(View view) {

        tvTitleName = (TextView) view.findViewById(R.id.title_content_txt);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Converts the int from getItemViewType back to the enum. Any value it cannot match ends
        // in the default branch and gets a blank row.
        RecyclerViewType type = RecyclerViewType.getRecyclerViewType(viewType);

        Log.d(TAG, "onCreateViewHolder the viewType is : " + viewType);

        RecyclerView.ViewHolder viewHolder;

        // Each type inflates its own layout with attachToRoot false, because RecyclerView adds the
        // item view to the parent itself.
        switch (type) {

            // NOTHING comes from getItemViewType for a position outside 0 to 2, or for row 2 when
            // currentTabType matches no case.
            case NOTHING:
                viewHolder = new BlankViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.blank_layout, parent, false));
                break;
            case USER_HEAD_INFO:
                viewHolder = new UserInfoHeadViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_info_layout_re, parent, false));
                break;
            case SLIDING_TAB:
                viewHolder = new TabViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_info_sliding_tab_layout, parent, false));
                break;
            case HOME_PAGER:
                viewHolder = new HomePageViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_info_home_page_layout, parent, false));
                break;
            case DYNAMIC_PAGER:
                viewHolder = new DynamicPageViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_info_page_dynamic_layout, parent, false));
                break;
            case CONTENT_PAGER:
                viewHolder = new ContentPageViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.user_info_page_content_layout, parent, false));
                break;
            default:
                viewHolder = new BlankViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.blank_layout, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holders are dispatched by class, not by position. TabViewHolder and BlankViewHolder have
        // nothing to rebind; the tab highlight is set only in its constructor and on click.
        Log.d(TAG, "onBindViewHolder : the holder position is " + holder.getLayoutPosition());

        if (holder instanceof HomePageViewHolder) {
            ((HomePageViewHolder) holder).updateView();
        }

        if (holder instanceof UserInfoHeadViewHolder) {
            ((UserInfoHeadViewHolder) holder).udpateView();
        }

        if (holder instanceof DynamicPageViewHolder) {
            ((DynamicPageViewHolder) holder).updateView();
        }

        if (holder instanceof ContentPageViewHolder) {
            ((ContentPageViewHolder) holder).updateView();
        }

    }

    @Override
    public int getItemCount() {

        // The row count is fixed at three. Switching tabs swaps the view type of row 2 instead of
        // adding or removing rows.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        switch (position) {

            case 0:
                return RecyclerViewType.USER_HEAD_INFO.getValue();
            case 1:
                return RecyclerViewType.SLIDING_TAB.getValue();
            // Row 2 takes the view type of the current tab. Because the type changes,
            // notifyItemChanged(2) after a tab click makes RecyclerView use a holder of the new
            // class instead of rebinding the old one.
            case 2:

                switch (currentTabType) {

                    case HOME:
                        return RecyclerViewType.HOME_PAGER.getValue();
                    case DYNAMIC:
                        return RecyclerViewType.DYNAMIC_PAGER.getValue();
                    case CONTENT:
                        return RecyclerViewType.CONTENT_PAGER.getValue();
                }

                // Reached only when currentTabType matches none of the three cases, which then
                // falls through to NOTHING.
                break;
        }

        return RecyclerViewType.NOTHING.getValue();
    }

    /**
     * Holder for rows with no content; it inflates blank_layout and keeps no state.
     */
    class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Header row. It shows name, labels, avatar and the fans, follow and like counts, and it wires
     * the like and recommend buttons once, in its constructor.
     */
    class UserInfoHeadViewHolder extends RecyclerView.ViewHolder {

        //头像框
        private TextView tvOtherName;
        private TextView tvVocation;
        private TextView tvDuty;
        private TextView tvCity;
        private TextView tvMajor;
        private TextView tvDegree;
        private CubeImageView ivAvatar;

        private TextView tvFansCount;
        private TextView tvFollowCount;
        private TextView tvLikeCount;

        private CheckBox cbIsFollowed;
        private Button btnRecommend;
        private ImageView ivIsLiked;

        public UserInfoHeadViewHolder(View itemView) {

            super(itemView);

            tvOtherName = (TextView) itemView.findViewById(R.id.user_name);
            tvVocation = (TextView) itemView.findViewById(R.id.title);
            tvDuty = (TextView) itemView.findViewById(R.id.company);
            tvCity = (TextView) itemView.findViewById(R.id.city);
            tvMajor = (TextView) itemView.findViewById(R.id.profession);
            tvDegree = (TextView) itemView.findViewById(R.id.master);
            ivAvatar = (CubeImageView) itemView.findViewById(R.id.user_photo);
            tvFansCount = (TextView) itemView.findViewById(R.id.fans_count);
            tvFollowCount = (TextView) itemView.findViewById(R.id.focus_count);
            tvLikeCount = (TextView) itemView.findViewById(R.id.like_count);
            cbIsFollowed = (CheckBox) itemView.findViewById(R.id.focus);
            btnRecommend = (Button) itemView.findViewById(R.id.recommend);
            ivIsLiked = (ImageView) itemView.findViewById(R.id.like);

            // Toggles like on each click. The current state comes only from mbLiked, which starts
            // false and is changed only here, so the first click on a new adapter always sends
            // LikeUser.
            ivIsLiked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (userHeadInfo != null) {
                        if (mbLiked) {

                            // Sends the request from the signed-in user, taken from ConfigDynamic,
                            // to the viewed user, tagged UNLIKE. A non-zero result only produces
                            // the error toast in onMsg; the local count is not rolled back.
                            CFactory.getInstance().mCacheMiscs
                                    .UnlikeUser(ConfigDynamic.getInstance().getUserId(), userHeadInfo.userId, NOPT.UNLIKE, UserInfoRecyclerViewAdapter.this);

                            // The shown count changes only when a profile is loaded, but mbLiked
                            // flips either way, so the next click still sends the opposite
                            // request.
                            if (userProfile != null) {
                                userProfile.likeCount--;
                                // Rebinds all three rows. For row 2 this also rebuilds the whole
                                // page of the current tab.
                                notifyDataSetChanged();
                            }

                            mbLiked = false;

                        } else {

                            CFactory.getInstance().mCacheMiscs
                                    .LikeUser(ConfigDynamic.getInstance().getUserId(), userHeadInfo.userId, NOPT.LIKE, UserInfoRecyclerViewAdapter.this);

                            if (userProfile != null) {
                                userProfile.likeCount++;
                                notifyDataSetChanged();
                            }

                            mbLiked = true;
                        }
                    }

                }
            });

            // Opens a bottom dialog with recommend targets, titled with the viewed user's name. It
            // does nothing until the head info has arrived.
            btnRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (userHeadInfo == null) {
                        return;
                    }

                    BottomDialog dialog = new BottomDialog(context);

                    dialog.setLayout(R.layout.dialog_user_recommend_layout);

                    dialog.show();

                    TextView tvTitle = (TextView) dialog.findViewById(R.id.recommend_title);
                    // The title text is built with the user's name between two fixed Chinese
                    // phrases.
                    tvTitle.setText("将" + userHeadInfo.name + "推荐给...");

                    dialog.findViewById(R.id.item_inner_site_layout).setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {

                        }
                    });

                    dialog.findViewById(R.id.item_wechat_friends_layout).setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {

                        }
                    });

                    dialog.findViewById(R.id.item_qq_friends_layout).setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {

                        }
                    });

                    dialog.findViewById(R.id.item_send_through_with_email_layout).setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {

                        }
                    });

                }
            });

        }

        /**
         * Fills the header only when both the head info and the profile are present. Until both
         * replies arrive, the row keeps the values from its layout.
         */
        public void udpateView() {

            if (userHeadInfo != null && userProfile != null) {

                tvTitleName.setText(userHeadInfo.name);

                tvOtherName.setText(userHeadInfo.name);
                tvVocation.setText(userHeadInfo.education);
                tvDuty.setText(userHeadInfo.duty.value);
                tvCity.setText(userHeadInfo.city.value);
                tvMajor.setText(userHeadInfo.major.value);
                tvDegree.setText(userHeadInfo.education);

                // Asks the avatar object for an image sized for 90 dp and loads it through the
                // shared loader.
                ivAvatar.loadImage(imageLoader, userHeadInfo.avatar.getAvatarByDp(90f));

                // The three counts are plain ints, shown as decimal text; after a local like
                // click, likeCount shows the changed value.
                tvFansCount.setText(Integer.toString(userProfile.fansCount));
                tvFollowCount.setText(Integer.toString(userProfile.followCount));
                tvLikeCount.setText(Integer.toString(userProfile.likeCount));
            }

        }
    }

    /**
     * Tab strip row. The three text views share one click handler, and the highlight is shown
     * through each view's selected state.
     */
    class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View itemView;

        private TextView tvHomePage;
        private TextView tvDynamic;
        private TextView tvContent;

        public TabViewHolder(View itemView) {

            super(itemView);

            // Kept so the click handler can redraw the row after the selection changes.
            this.itemView = itemView;

            tvHomePage = (TextView) itemView.findViewById(R.id.home_page);
            tvDynamic = (TextView) itemView.findViewById(R.id.dynamic);
            tvContent = (TextView) itemView.findViewById(R.id.content);

            tvHomePage.setOnClickListener(this);
            tvDynamic.setOnClickListener(this);
            tvContent.setOnClickListener(this);

            // Restores the highlight from the adapter's tabPosition, so a recreated tab row marks
            // the tab whose page row 2 is showing.
            this.setWhichTabSelected(tabPosition);

        }

        /**
         * This function is used to set which of the tab is selected
         *
         * @param i : 0 is home page  / 1 is dynamic / 2 is content page
         */
        private void setWhichTabSelected(int i) {

            // Values other than 0, 1 or 2 match no branch and leave every tab's state unchanged.
            if (i == 0) {
                tvHomePage.setSelected(true);
                tvContent.setSelected(false);
                tvDynamic.setSelected(false);
            }

            if (i == 1) {
                tvHomePage.setSelected(false);
                tvContent.setSelected(false);
                tvDynamic.setSelected(true);
            }

            if (i == 2) {
                tvHomePage.setSelected(false);
                tvContent.setSelected(true);
                tvDynamic.setSelected(false);
            }
        }

        /**
         * Each tab updates currentTabType before row 2 is rebound, so getItemViewType already
         * returns the new page type when notifyItemChanged(2) runs at the end.
         */
        @Override
        public void onClick(View v) {

            // The switch has no default; since only the three tab views use this listener, every
            // click ends in a rebind of row 2.
            switch (v.getId()) {

                case R.id.home_page:

                    Log.d(TAG, "onClick the TextView of HomePage");

                    // The home tab sends no request. Its data comes from the constructor or from
                    // setRefresh.
                    currentTabType = TabType.HOME;

                    tabPosition = 0;

                    setWhichTabSelected(tabPosition);

                    ((TabLayout) itemView).invalidate();

                    break;

                case R.id.dynamic:

                    Log.d(TAG, "onClick the TextView of Dynamic");

                    currentTabType = TabType.DYNAMIC;

                    // Activity data is requested again on every click of this tab. Row 2 is
                    // rebuilt at once from whatever the fields hold, then again as each of the
                    // four replies arrives.
                    initUserDynamicPage();

                    tabPosition = 1;

                    setWhichTabSelected(tabPosition);

                    ((TabLayout) itemView).invalidate();

                    break;

                case R.id.content:

                    Log.d(TAG, "onClick the TextView of Content");

                    currentTabType = TabType.CONTENT;

                    // Asks for the profile again, this time under the CONTENT_COUNT tag. Until a
                    // reply updates userProfile, the page shows the counts already loaded.
                    initUserProfileVaule();

                    tabPosition = 2;

                    setWhichTabSelected(tabPosition);

                    ((TabLayout) itemView).invalidate();

                    break;
            }

            //To refresh the item
            notifyItemChanged(2);

        }
    }

    /**
     * Home page row. It rebuilds all its sections on each bind from the adapter's fields.
     */
    class HomePageViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSelfDescription;
        private TextView tvTechnicalPoints;

        private LinearLayout homeLayout;

        public HomePageViewHolder(View itemView) {

            super(itemView);

            Log.d(TAG, "HomePageViewHolder : it's in the constructor ");

            homeLayout = (LinearLayout) itemView.findViewById(R.id.layout_home_page);
            // onBindViewHolder calls updateView again on the first bind, so the content always
            // matches the fields at bind time.
            updateView();
        }

        /**
         * Refresh the view of Home Page
         */
        public void updateView() {

            // Guards against a layout that has no layout_home_page view.
            if (homeLayout != null) {

                // Removes the old sections so a rebind does not stack copies. Sections are then
                // added in a fixed order: description, skills, work, education, projects,
                // literature and masterpieces.
                homeLayout.removeAllViewsInLayout();

                // A text made only of whitespace counts as empty through trim, so a description of
                // "   " adds no section.
                if (userDescription != null && !userDescription.trim().equals("")) {

                    homeLayout.addView(buildSelfDescriptionItem(itemView));
                }

                if (technicalPoints != null && !technicalPoints.trim().equals("")) {

                    homeLayout.addView(buidlTechnicalPointItem(itemView));
                }

                if (workExps != null && workExps.size() > 0) {

                    homeLayout.addView(buildWorkExpItem(itemView));
                }

                if (eduExps != null && eduExps.size() > 0) {

                    homeLayout.addView(buildEduExpItem(itemView));
                }

                if (projectExps != null && projectExps.size() > 0) {

                    homeLayout.addView(buildProjExpItem(itemView));
                }

                if (literatures != null && literatures.size() > 0) {

                    homeLayout.addView(buildLiteratureItem(itemView));
                }

                if (masterpieces != null && masterpieces.size() > 0) {

                    homeLayout.addView(buildMasterpieceItem(itemView));
                }

            }
        }

        /**
         * Inflates with homeLayout as parent but not attached, so LinearLayout params apply; the
         * caller adds the view.
         */
        private View buildSelfDescriptionItem(View itemView) {

            View view = LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.user_home_page_selfdescription, homeLayout, false);

            tvSelfDescription = (TextView) view.findViewById(R.id.self_description);

            tvSelfDescription.setText(userDescription);

            return view;

        }

        /**
         * The whole joined tag string goes into a single text view, skill_1, and is not split per
         * tag.
         */
        private View buidlTechnicalPointItem(View itemView) {

            View view = LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.user_home_page_skill_item, homeLayout, false);

            tvTechnicalPoints = (TextView) view.findViewById(R.id.skill_1);

            tvTechnicalPoints.setText(technicalPoints);

            return view;

        }

        /**
         * Work entries reuse the education row layout: duty goes in the major slot and company in
         * the school slot.
         */
        private View buildWorkExpItem(View itemView) {

            // updateView checks the list before calling here, so on that path the assertion holds.
            Assert.assertNotNull("You can't build the work experience item because it's null", workExps);

            View view = LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.user_home_page_work_experience_with_title, homeLayout, false);

            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.work_exp_layout);
            for (DataWorkExp exp : workExps) {

                // Builds the date-range text from the entry and leave dates with the shared Utils
                // helper.
                String expDate = Utils.initTimeCtrlStartToEnd_YM(exp.entryDate, exp.leaveDate);

                View expItemView = LayoutInflater.from(view.getContext())
                        .inflate(R.layout.user_home_page_edu_exp_item, itemLayout, false);

                TextView tvExpDate = (TextView) expItemView.findViewById(R.id.edu_exp_date);
                tvExpDate.setText(expDate);

                TextView tvExpDuty = (TextView) expItemView.findViewById(R.id.edu_exp_major);
                tvExpDuty.setText(exp.duty);

                TextView tvExpCompany = (TextView) expItemView.findViewById(R.id.edu_exp_school);
                tvExpCompany.setText(exp.company);

                itemLayout.addView(expItemView);

            }

            return view;

        }

        /**
         * One education row per entry: the date range from school and graduation times, then major
         * and school.
         */
        private View buildEduExpItem(View itemView) {

            Assert.assertNotNull("You can't build the education experience item because it's null", eduExps);

            View view = LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.user_home_page_edu_experience_with_title, homeLayout, false);

            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.edu_exp_layout);

            for (DataEducationExp exp : eduExps) {

                // Same helper as for work entries, here applied to schoolTime and graduationTime.
                String expDate = Utils.initTimeCtrlStartToEnd_YM(exp.schoolTime, exp.graduationTime);

                View expItemView = LayoutInflater.from(view.getContext())
                        .inflate(R.layout.user_home_page_edu_exp_item, itemLayout, false);

                TextView tvExpDate = (TextView) expItemView.findViewById(R.id.edu_exp_date);
                tvExpDate.setText(expDate);

                TextView tvExpDuty = (TextView) expItemView.findViewById(R.id.edu_exp_major);
                tvExpDuty.setText(exp.major);

                TextView tvExpCompany = (TextView) expItemView.findViewById(R.id.edu_exp_school);
                tvExpCompany.setText(exp.school);

                itemLayout.addView(expItemView);
            }

            return view;

        }

        /**
         * One project row per entry: the date range, the project name and its description.
         */
        private View buildProjExpItem(View itemView) {

            Assert.assertNotNull("You can't build the project experience item because it's null", projectExps);

            View view = LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.user_home_page_project_exp, homeLayout, false);

            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.project_exp_layout);

            for (DataProjectExp exp : projectExps) {

                String expDate = Utils.initTimeCtrlStartToEnd_YM(exp.startTime, exp.endTime);

                View expItemView = LayoutInflater.from(view.getContext())
                        .inflate(R.layout.user_home_page_project_exp_item, itemLayout, false);

                TextView tvExpDate = (TextView) expItemView.findViewById(R.id.project_exp_date);
                tvExpDate.setText(expDate);

                TextView tvExpName = (TextView) expItemView.findViewById(R.id.project_exp_name);
                tvExpName.setText(exp.project);

                TextView tvExpDesc = (TextView) expItemView.findViewById(R.id.project_exp_content);
                tvExpDesc.setText(exp.desc);

                itemLayout.addView(expItemView);
            }

            return view;

        }

        /**
         * One row per literature entry, and only the name is shown.
         */
        private View buildLiteratureItem(View itemView) {

            View view = LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.user_home_page_literature, homeLayout, false);

            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.literature_layout);

            for (DataLiterature exp : literatures) {

                View literatureItemView = LayoutInflater.from(view.getContext())
                        .inflate(R.layout.user_home_page_literature_item, itemLayout, false);

                TextView tvLiteratureName = (TextView) literatureItemView.findViewById(R.id.filename);
                tvLiteratureName.setText(exp.name);

                itemLayout.addView(literatureItemView);
            }

            return view;

        }

        private View buildMasterpieceItem(View itemView) {

            View view = LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.user_home_page_masterpiece, homeLayout, false);

            return view;

        }
    }

    /**
     * Activity page row. It has three fixed status blocks, for job status, part-time work and
     * lessons, that stay hidden until data arrives, followed by a feed list rebuilt on each bind.
     */
    class DynamicPageViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout dynamicLayout;
        private LinearLayout jobHoppingLayout;
        private LinearLayout parttimeLayout;
        private LinearLayout lessonLayout;

        public DynamicPageViewHolder(View itemView) {

            super(itemView);

            dynamicLayout = (LinearLayout) itemView.findViewById(R.id.dynamic_action);

            jobHoppingLayout = (LinearLayout) itemView.findViewById(R.id.job_hopping_item_layout);
            parttimeLayout = (LinearLayout) itemView.findViewById(R.id.parttime_job_item_layout);
            lessonLayout = (LinearLayout) itemView.findViewById(R.id.lesson_item_layout);

            // The blocks start hidden here, and updateView only ever makes them visible, so once a
            // block is shown it stays visible for this holder.
            jobHoppingLayout.setVisibility(View.GONE);
            parttimeLayout.setVisibility(View.GONE);
            lessonLayout.setVisibility(View.GONE);

        }

        public void updateView() {

            // Counts the status blocks shown on this bind, so the first feed item knows whether
            // anything sits above it.
            int viewCount = 0;

            // Shown only with a non-blank description. The status code is turned into text by
            // JobStatus2String, and the description goes into the second view.
            if (dataJobInfo != null && dataJobInfo.description != null && !dataJobInfo.description.trim().equals("")) {

                jobHoppingLayout.setVisibility(View.VISIBLE);

                TextView tvContent = (TextView) jobHoppingLayout.findViewById(R.id.job_hopping_status_content);
                tvContent.setText(DataJobInfo.JobStatus2String(context, dataJobInfo.jobStatus));

                TextView tvDate = (TextView) jobHoppingLayout.findViewById(R.id.job_hopping_date);
                tvDate.setText(dataJobInfo.description);

                viewCount++;
            }

            if (partTimeJobInfo != null && partTimeJobInfo.description != null && !partTimeJobInfo.description.trim().equals("")) {

                parttimeLayout.setVisibility(View.VISIBLE);

                TextView tvContent = (TextView) parttimeLayout.findViewById(R.id.parttime_job_content);
                tvContent.setText(partTimeJobInfo.description);

                TextView tvDate = (TextView) parttimeLayout.findViewById(R.id.parttime_job_date);
                // updatedTime is shown as the raw long number, not formatted as a date.
                tvDate.setText(Long.toString(partTimeJobInfo.updatedTime));

                viewCount++;
            }

            if (findLessonInfo != null && findLessonInfo.lessonInfo != null && !findLessonInfo.lessonInfo.trim().equals("")) {

                lessonLayout.setVisibility(View.VISIBLE);

                TextView tvContent = (TextView) lessonLayout.findViewById(R.id.lesson_content);
                tvContent.setText(findLessonInfo.lessonInfo);

                TextView tvDate = (TextView) lessonLayout.findViewById(R.id.lesson_date);
                tvDate.setText(Long.toString(findLessonInfo.updatedTime));

                viewCount++;
            }

            // Clears the feed list before adding entries again, so rebinds do not duplicate them.
            dynamicLayout.removeAllViewsInLayout();

            if (wrapFeedDatas != null && wrapFeedDatas.size() > 0) {

                for (int i = 0; i < wrapFeedDatas.size(); i++) {

                    HomePageWrapFeedData feed = wrapFeedDatas.get(i);

                    View view = LayoutInflater.from(itemView.getContext())
                            .inflate(R.layout.user_info_page_dynamic_status_item, dynamicLayout, false);

                    handleFeedData(feed, view);

                    // The first feed item hides its separator only when no status block sits above
                    // it. If job, part-time and lesson data are all blank, viewCount is 0 and the
                    // line is hidden; INVISIBLE still keeps its space.
                    if (i == 0 && viewCount == 0) {
                        view.findViewById(R.id.separate_line).setVisibility(View.INVISIBLE);
                    }

                    dynamicLayout.addView(view);
                }

            }

        }

        /**
         * Finds the feed's type by its tag, then fills the action text, the optional content and
         * the date according to the group the type falls in.
         */
        private void handleFeedData(HomePageWrapFeedData feedData, View view) {

            FeedsType type = FeedsType.ARTICLE;
            String actionStr = "";

            // Matches the tag to an enum name ignoring case, so "doc" selects DOC. With no match
            // the type stays ARTICLE and actionStr stays "", and the post branch is used.
            for (FeedsType t : FeedsType.values()) {
                if (t.name().equalsIgnoreCase(feedData.tag)) {
                    type = t;
                    actionStr = type.getAction();
                }
            }

            String dateStr = feedData.occurredOn;
            String dataStr = feedData.dataStr;

            // User-related feeds parse the user from dataStr and show "action@name", with the
            // "@name" part clickable and colored.
            if (type == FeedsType.FOLLOW
                    || type == FeedsType.UNFOLLOW
                    || type == FeedsType.LIKE_USER
                    || type == FeedsType.MEMBER_RECOMMENDED) {

                InnerWrapDataOfUser user = InnerWrapDataOfUser.From(dataStr);
                String name = user.name;

                SpannableString sp = new SpannableString(actionStr + "@" + name);

                // The span starts after the action text, so it covers the "@" and the name. With a
                // 4-character action and the name "Li", the text is 7 long and the span covers 4
                // to 7.
                sp.setSpan(new SpanOnClick(user.userId), actionStr.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.title_bg_color)),
                        actionStr.length(), sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                TextView tvSpan = ((TextView) view.findViewById(R.id.feed_action));

                tvSpan.setText(sp);

                // Without LinkMovementMethod, the ClickableSpan would not get taps on the text
                // view.
                tvSpan.setMovementMethod(LinkMovementMethod.getInstance());

            }

            // Recruitment, outsourcing and training feeds show only the action text; the content
            // view keeps its layout state.
            if (type == FeedsType.RECRUITMENT
                    || type == FeedsType.OUTSOURCE
                    || type == FeedsType.TRAINING) {

                ((TextView) view.findViewById(R.id.feed_action)).setText(type.getAction());

            }

            // Post-like feeds parse the post from dataStr. They show its brief body as visible
            // content that opens the post's detail page on click.
            if (type == FeedsType.ARTICLE
                    || type == FeedsType.COLLECTION_POST
                    || type == FeedsType.DOC
                    || type == FeedsType.QA
                    || type == FeedsType.REPLY
                    || type == FeedsType.REPLYANDFORWARD) {

                InnerWrapDataOfPost post = InnerWrapDataOfPost.From(dataStr);

                ((TextView) view.findViewById(R.id.feed_action)).setText(type.getAction());

                TextView tvClickForMore = ((TextView) view.findViewById(R.id.feed_content));

                tvClickForMore.setText(post.briefBody);
                tvClickForMore.setVisibility(View.VISIBLE);

                tvClickForMore.setOnClickListener(
                        new OnDetailClickListener(post.postId, post.postType));

            }


            ((TextView) view.findViewById(R.id.feed_date)).setText(dateStr);

        }

        /**
         * Clickable span on a user name that opens that user's profile page, with the id in the
         * VIEW_USER_ID extra.
         */
        private class SpanOnClick extends ClickableSpan {

            private String userId;

            public SpanOnClick(String userId) {
                this.userId = userId;
            }

            @Override
            public void onClick(View v) {

                Log.d(TAG, "onClick the span");

                Intent in = new Intent(context, OtherUserInfoActivity.class);

                in.putExtra("VIEW_USER_ID", userId);

                context.startActivity(in);

            }
        }
    }

    /**
     * Content page row. It has eight rows of icon, name and count, built from parallel arrays that
     * share the index i.
     */
    class ContentPageViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;

        /**
         * Must equal the length of icons, itemNames and the adapter's viewIds, because the loop
         * indexes all of them with i.
         */
        private final int itemLen = 8;

        private int[] icons = new int[]{
                R.drawable.mine_reply, R.drawable.mine_forward,
                R.drawable.mine_question, R.drawable.mine_post,
                R.drawable.mine_document, R.drawable.mine_recruitment,
                R.drawable.mine_outsource, R.drawable.mine_teach
        };

        private int[] itemNames = new int[]{
                R.string.mine_reply, R.string.mine_forward,
                R.string.mine_question, R.string.mine_post,
                R.string.mine_document, R.string.mine_recruitment,
                R.string.mine_outsource, R.string.mine_teach
        };

        /**
         * Zero for every item until a profile is loaded.
         */
        private int[] counts = new int[itemLen];

        public ContentPageViewHolder(View itemView) {

            super(itemView);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_page_layout);

            this.updateView();
        }

        public void updateView() {

            // With no profile the counts keep their earlier values, which are zeros on a new
            // holder.
            if (userProfile != null) {

                counts[0] = userProfile.replyCount;
                counts[1] = userProfile.forwardCount;
                counts[2] = userProfile.qaCount;
                counts[3] = userProfile.articleCount;
                counts[4] = userProfile.docCount;
                counts[5] = userProfile.offersCount;
                counts[6] = userProfile.outsourceCount;
                counts[7] = userProfile.coursesCount;
            }

            // Removes the earlier rows before the eight are built again, so a rebind keeps exactly
            // eight.
            contentLayout.removeAllViewsInLayout();

            for (int i = 0; i < itemLen; i++) {

                RelativeLayout view = (RelativeLayout) LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.recycler_view_mine, contentLayout, false);

                // True for i = 1, 4 and 7, since (i+2) is then 3, 6 or 9. Those rows get a bottom
                // margin, which splits the list into groups 0–1, 2–4 and 5–7.
                if ((i + 2) % 3 == 0) {

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) context.getResources().getDimension(R.dimen.content_page_item_height)
                    );

                    // Scales 10 by ThisApplication.mDensity and truncates it to int, so a value of
                    // 2.0 gives a 20-pixel gap.
                    params.setMargins(0, 0, 0, (int) (ThisApplication.mDensity * 10f));

                    view.setLayoutParams(params);

                }

                ((ImageView) view.findViewById(R.id.mine_icon)).setImageResource(icons[i]);
                ((TextView) view.findViewById(R.id.mine_name)).setText(itemNames[i]);
                ((TextView) view.findViewById(R.id.mine_count)).setText(Integer.toString(counts[i]));

                // Each row's listener keeps its own index, which OnItemClickListener maps through
                // viewIds.
                view.setOnClickListener(new OnItemClickListener(i));

                contentLayout.addView(view);
            }

        }
    }

    /**
     * Draws an underline one third as wide as child 2 of the list, placed under the third that
     * matches currentTabType.
     */
    class TabDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            final View tabView = parent.getChildAt(2);

            int tabLeft = tabView.getLeft();
            int tabWidth = tabView.getWidth();
            int dividerLeft = tabLeft;
            // With tabLeft 0 and tabWidth 900, the width is 300 and DYNAMIC puts the left edge at
            // 300. The bounds are then 300 to 600, in a band 3 pixels high at the view's bottom.
            int dividerWidth = tabWidth / 3;

            switch (currentTabType) {

                case HOME:
                    dividerLeft = tabLeft;
                    break;
                case DYNAMIC:
                    dividerLeft = tabLeft + tabWidth / 3;
                    break;
                case CONTENT:
                    dividerLeft = tabLeft + 2 * tabWidth / 3;
                    break;
            }

            divider.setBounds(dividerLeft, tabView.getBottom() - 3, dividerLeft + dividerWidth, tabView.getBottom());
            divider.draw(c);

        }
    }

    /**
     * Tags for requests. Each request carries one, and onMsg compares the NetOperator's tag to
     * send the reply into the right field.
     */
    private enum NOPT {

        NOPT_USER_HEAD_INFO,
        NOPT_USER_PROFILE,
        NOPT_BASE_INFO,
        NOPT_SELF_DESCRIPTION,
        NOPT_TECHNICAL_POINT,
        EDU_EXP,
        WORK_EXP,
        PROJ_EXP,
        LITERATURE,
        MASTERPIECE,

        DYNAMIC_JOB_HOPPING,
        DYNAMIC_PARTTIME,
        DYNAMIC_LESSON,
        DYNAMIC_ACTION,

        CONTENT_COUNT,

        LIKE,
        UNLIKE
    }

    /**
     * Requests the header data and the profile for the viewed user. Both replies refresh row 0,
     * and the profile also refreshes row 2.
     */
    private void initUserHeadInfo() {

        CFactory.getInstance().mCacheUser.userHeadInfo(otherUserId, NOPT.NOPT_USER_HEAD_INFO, this);
        CFactory.getInstance().mCacheUser.userProfile(otherUserId, NOPT.NOPT_USER_PROFILE, this);

    }

    /**
     * Sends seven independent requests, one per home-page section. They may answer in any order,
     * and each reply rebuilds row 2 on its own.
     */
    private void initUserHomePage() {

        CFactory.getInstance().mCacheMiscs.userSelfInfo(otherUserId, NOPT.NOPT_SELF_DESCRIPTION, this);
        CFactory.getInstance().mCacheMiscs.capabilities_all(otherUserId, NOPT.NOPT_TECHNICAL_POINT, this);
        CFactory.getInstance().mCacheMiscs.userAllEduExp(otherUserId, NOPT.EDU_EXP, this);
        CFactory.getInstance().mCacheMiscs.userAllWorkExp(otherUserId, NOPT.WORK_EXP, this);
        CFactory.getInstance().mCacheMiscs.userAllProjectExp(otherUserId, NOPT.PROJ_EXP, this);
        CFactory.getInstance().mCacheMiscs.userAllLiterature(otherUserId, NOPT.LITERATURE, this);
        CFactory.getInstance().mCacheMiscs.userWorks(otherUserId, NOPT.MASTERPIECE, this);

    }

    /**
     * Sends four requests: job status, part-time work, lessons, and the feed from offset 0 with
     * DYNAMIC_LENGTH entries.
     */
    private void initUserDynamicPage() {

        CFactory.getInstance().mCacheMiscs.jobDetail(otherUserId, NOPT.DYNAMIC_JOB_HOPPING, this);
        CFactory.getInstance().mCacheMiscs.userparttimejob(otherUserId, NOPT.DYNAMIC_PARTTIME, this);
        CFactory.getInstance().mCacheMiscs.userLesson(otherUserId, NOPT.DYNAMIC_LESSON, this);
        CFactory.getInstance().mCacheMiscs.userfeeds(otherUserId, 0, DYNAMIC_LENGTH, NOPT.DYNAMIC_ACTION, this);

    }

    /**
     * Requests the profile again under a separate tag, so this reply can be told apart from the
     * first one.
     */
    private void initUserProfileVaule() {

        CFactory.getInstance().mCacheUser.userProfile(otherUserId, NOPT.CONTENT_COUNT, this);
    }


    /**
     * Runs once per reply. It checks the message, shows error toasts and stores the parsed result
     * under the matching tag.
     */
    @Override
    public void onMsg(One2OneMsg msg) {

        // A missing message or an empty output is dropped with no toast.
        if (msg == null || msg.getOut() == null) {
            return;
        }

        // Any message type other than CACHE_UPDATED_REACHEND counts as an error, and its output is
        // shown through ErrorNo2String as a string.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {

            String stringJson = (String) msg.getOut();

            ToastInstance.ShowText(CacheError.ErrorNo2String(stringJson));

            return;
        }

        String stringJson = (String) msg.getOut();
        // A non-zero response code is shown as a toast, and nothing is stored.
        int rc = CFactory.getResponseRC(stringJson);

        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }

        // Extracted once and used for head info and profile. The later branches extract the same
        // string again from stringJson.
        String strRet = CFactory.getResponseRetString(stringJson);

        // The tag given when the request was made comes back on the NetOperator. Each NOPT value
        // fills one field. The head info refreshes row 0, the profile refreshes rows 0 and 2, and
        // everything else refreshes row 2.
        if (((NetOperator) msg.getIn()).getTag() == NOPT.NOPT_USER_HEAD_INFO) {

            // Each tag check is a separate if, not an else-if; a reply carries one tag, so only
            // one branch runs.
            userHeadInfo = UserHeadInfo.From(strRet);

            notifyItemChanged(0);

        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.NOPT_USER_PROFILE) {

            userProfile = DataProfile.From(strRet);

            notifyItemChanged(0);
            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.NOPT_SELF_DESCRIPTION) {

            // The description is kept as the raw return string, with no parsing.
            userDescription = CFactory.getResponseRetString(stringJson);

            notifyItemChanged(2);

        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.NOPT_TECHNICAL_POINT) {

            // Names "Java", "" and "C" give "#Java#   #C#", since the blank one is skipped. If the
            // first name is blank, the next one still gets the three-space prefix: "" and "Go"
            // give "   #Go#".
            List<CacheMiscs.TechPoint> pointList = CacheMiscs.TechPointListFromResponse(CFactory.getResponseRetString(stringJson));

            // When the list cannot be parsed, technicalPoints keeps its earlier value, but row 2
            // is still rebound.
            if (pointList != null) {

                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < pointList.size() ; i++) {

                    CacheMiscs.TechPoint point = pointList.get(i);

                    if (point.name != null && !point.name.trim().equals("")) {

                        if (i == 0) {
                            sb.append("#" + point.name + "#");
                        } else {
                            sb.append("   ").append("#" + point.name + "#");
                        }

                    }

                }

                technicalPoints = sb.toString();
            }


            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.WORK_EXP) {

            // The list replaces the previous one entirely; the same holds for the other list
            // branches below.
            workExps = DataWorkExp.ToList(CFactory.getResponseRetString(stringJson));

            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.EDU_EXP) {

            eduExps = DataEducationExp.ToList(CFactory.getResponseRetString(stringJson));

            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.PROJ_EXP) {

            projectExps = DataProjectExp.ToList(CFactory.getResponseRetString(stringJson));

            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.LITERATURE) {

            literatures = DataLiterature.ToList(CFactory.getResponseRetString(stringJson));

            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.MASTERPIECE) {

            masterpieces = DataWorks.ToList(CFactory.getResponseRetString(stringJson));

            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.DYNAMIC_JOB_HOPPING) {

            dataJobInfo = DataJobInfo.From(CFactory.getResponseRetString(stringJson));

            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.DYNAMIC_PARTTIME) {

            partTimeJobInfo = DataPartTimeJobInfo.From(CFactory.getResponseRetString(stringJson));

            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.DYNAMIC_LESSON) {

            findLessonInfo = DataFindLessonInfo.From(CFactory.getResponseRetString(stringJson));

            notifyItemChanged(2);
        }

        if (((NetOperator) msg.getIn()).getTag() == NOPT.DYNAMIC_ACTION) {

            // The feed reply replaces the whole list, so a later request with the same tag does
            // not append to it.
            wrapFeedDatas = HomePageWrapFeedData.ToList_Homepage(CFactory.getResponseRetString(stringJson));

            notifyItemChanged(2);
        }

    }

    /**
     * Returns true unconditionally, whatever the adapter's state.
     */
    @Override
    public boolean isQXActive() {
        return true;
    }

    /**
     * Click handler for a content row. It maps the row index through viewIds and opens
     * UserMicsListActivity with a list type in msg_type and the viewed user in see_whom.
     */
    private class OnItemClickListener implements View.OnClickListener {

        private int itemId;

        public OnItemClickListener(int id) {

            itemId = id;
        }

        @Override
        public void onClick(View v) {

            // The switch is on viewIds[itemId], not on the index, so the order of viewIds decides
            // which list opens.
            switch (viewIds[itemId]) {

                case R.id.rl_comment:

                    // Every case builds the same intent and differs only in the msg_type value.
                    Intent i1 = new Intent(context, UserMicsListActivity.class);
                    i1.putExtra("msg_type", 107);
                    i1.putExtra("see_whom", otherUserId);
                    context.startActivity(i1);

                    break;

                case R.id.rl_forward:

                    Intent i2 = new Intent(context, UserMicsListActivity.class);
                    i2.putExtra("msg_type", 108);
                    i2.putExtra("see_whom", otherUserId);
                    context.startActivity(i2);

                    break;

                case R.id.rl_question:

                    Intent i3 = new Intent(context, UserMicsListActivity.class);
                    i3.putExtra("msg_type", 7);
                    i3.putExtra("see_whom", otherUserId);
                    context.startActivity(i3);

                    break;

                case R.id.rl_post:

                    Intent i4 = new Intent(context, UserMicsListActivity.class);
                    i4.putExtra("msg_type", 14);
                    i4.putExtra("see_whom", otherUserId);
                    context.startActivity(i4);

                    break;

                case R.id.rl_doc:

                    Intent i5 = new Intent(context, UserMicsListActivity.class);
                    i5.putExtra("msg_type", 9);
                    i5.putExtra("see_whom", otherUserId);
                    context.startActivity(i5);

                    break;

                case R.id.rl_recruit:

                    Intent i6 = new Intent(context, UserMicsListActivity.class);
                    i6.putExtra("msg_type", 10);
                    i6.putExtra("see_whom", otherUserId);
                    context.startActivity(i6);

                    break;

                case R.id.rl_outsource:

                    Intent i7 = new Intent(context, UserMicsListActivity.class);
                    i7.putExtra("msg_type", 12);
                    i7.putExtra("see_whom", otherUserId);
                    context.startActivity(i7);

                    break;

                case R.id.rl_tearch:

                    Intent i8 = new Intent(context, UserMicsListActivity.class);
                    i8.putExtra("msg_type", 11);
                    i8.putExtra("see_whom", otherUserId);
                    context.startActivity(i8);

                    break;
            }

        }
    }

    /**
     * This is the class for start a new page of detail
     */
    private class OnDetailClickListener implements View.OnClickListener {

        /**
         * Post id from the feed, passed on as the content extra.
         */
        private String postId;
        private int postType;

        /**
         * Turns the post type string into an int extra. The type must not be null, since a switch
         * on a null String throws NullPointerException. Types not listed, such as "QA", leave
         * postType at 0, the same value as "RECRUITMENT".
         */
        public OnDetailClickListener(String postId, String type) {

            this.postId = postId;

            switch (type) {
                case "ARTICLE":
                case "COLLECTION_POST":
                    postType = 10;
                    break;
                case "DOC":
                    postType = 11;
                    break;
                case "RECRUITMENT":
                    postType = 0;
                    break;
                case "OUTSOURCE":
                    postType = 1;
                    break;
                case "TRAINING":
                    postType = 2;
                    break;
            }
        }

        @Override
        public void onClick(View v) {

            // Opens the detail page with the mapped type, is_check_self set to false and the post
            // id as content.
            Intent intent = new Intent(context, StatusDetailActivity.class);

            intent.putExtra("type", postType);

            intent.putExtra("is_check_self", false);

            intent.putExtra("content", postId);

            context.startActivity(intent);
        }
    }
}
