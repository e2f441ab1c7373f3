/*
 * Shows the signed-in user's own profile page and lets the user edit it: a header with avatar and
 * name, follower counts, self-description, technical points, work, education and project
 * experience, literature and works. onCreate reads the user id and the title resource arrays, then
 * sends nine cache requests. Each request is tagged with an NOPT value and names this fragment as
 * its callback. onMsg routes each successful reply by that tag to the builder for one section,
 * which rebuilds its views under mainLayout. Taps start an editor for result, and onActivityResult
 * refetches only the section matching the returned request code.
 */
package cn.elvenia.jishulink.ui.userinfopage.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.datastruct.DataLiterature;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.datastruct.DataProjectExp;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.datastruct.DataWorks;
import cn.elvenia.jishulink.datastruct.DataWorksImage;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;
import cn.elvenia.jishulink.ui.userinfopage.CreateSkillActivity;
import cn.elvenia.jishulink.ui.userinfopage.EditBaseActivity;
import cn.elvenia.jishulink.ui.userinfopage.ItemEditActivity;
import cn.elvenia.jishulink.ui.userinfopage.RefreshFragment;
import cn.elvenia.jishulink.ui.usermessagepage.UserMessageActivity;
import cn.elvenia.jishulink.utils.JslUtils;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * Implements IOne2OneMsgCallback so that the cache layer's replies to every request made here
 * arrive in onMsg.
 */
public class MineInfoPageFragment extends RefreshFragment implements
                                                        IOne2OneMsgCallback
{
    // refreshfragment requirement.
    @Override
    protected void beginRefresh()
    {
    }

    /**
     * Preview dialog for the avatar; a new one is created and stored here on each avatar tap, and
     * tapping its image dismisses it.
     */
    private Dialog fullScreenPicDialog;

    /**
     * Tags attached to each cache request so that onMsg can tell which section a reply belongs to.
     * UPDATE marks the self-description save; no branch in onMsg matches it, so its reply only
     * ever shows error toasts.
     */
    private enum NOPT
    {
        BASE_INFO, USER_PROFILE, USER_SELF_INFO, TECHNICAL_POINTS, WORK_EXPS, EDU_EXPS, PROJECT_EXP, LITERATURE, WORKPIECES, UPDATE;
    }

    public MineInfoPageFragment()
    {
    }

    /**
     * Number of titled sections handled by attachTitles; its titleViews and addViews arrays both
     * have exactly this many entries, and the loop indexes them by it.
     */
    private final int        ITEM_LENGTH            = 7;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to choose which
     * single section to refetch, so each must be distinct.
     */
    private final int        REQUEST_BASE_INFO      = 611;
    private final int        REQUEST_DESCRIPTION    = 612;
    private final int        REQUEST_TECHNICAL_POINTS_EDIT = 613;
    private final int        REQUEST_WORK_EXP       = 614;
    private final int        REQUEST_EDU_EXP        = 615;
    private final int        REQUEST_PROJECT_EXP    = 616;
    private final int        REQUEST_LITERATURE     = 617;
    private final int        REQUEST_WORKPIECE      = 618;

    /**
     * Set from getContext() in onCreate and used by every builder to inflate and style views.
     */
    private Context          context;
    /**
     * Root view inflated in onCreateView; every section builder looks up its target views under
     * it.
     */
    private View             mainLayout;
    /**
     * Filled in onCreate and read once in attachTitles; entry i belongs to the i-th section in the
     * fixed order used there.
     */
    private TypedArray       titleIconsRes;
    private TypedArray       addTitlesRes;
    private TypedArray       addActionNameRes;
    /**
     * Read from ConfigDynamic in onCreate and again in onResume; every request sends whichever id
     * was read last.
     */
    private String           currentUserId;

    /**
     * Returns no view; the layout is built in the onCreateView override below.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState)
    {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.currentUserId = ConfigDynamic.getInstance().getUserId();
        // context is captured once here, and all later view building goes through it.
        this.context = this.getContext();

        Resources res = context.getResources();
        titleIconsRes = res.obtainTypedArray(R.array.user_info_title_icons);
        addTitlesRes = res.obtainTypedArray(R.array.user_info_titles);
        addActionNameRes = res.obtainTypedArray(R.array.user_info_add_action_names);

        // Requests are sent before any view exists. Replies are applied to mainLayout, which
        // onCreateView sets; only the USER_PROFILE branch of onMsg checks mainLayout for null.
        this.userInfoRequest();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-reading the id on each resume means requests made after returning from an editor use
        // the current user.
        this.currentUserId = ConfigDynamic.getInstance().getUserId();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        mainLayout = inflater.inflate(R.layout.m_fragment_mine_user_info_layout, container, false);
        View titleBarView = mainLayout.findViewById(R.id.title_bar);
        ((TextView) titleBarView.findViewById(R.id.title)).setText(R.string.edit_document);
        // Tints the bar background with title_bg_color from resources.
        titleBarView.findViewById(R.id.title_bar).setBackgroundColor(context.getResources().getColor(R.color.title_bg_color));
        ImageView ivHome = (ImageView) titleBarView.findViewById(R.id.back_btn);
        // The back button shows a home icon here, and tapping it opens UserMessageActivity instead
        // of going back.
        ivHome.setImageResource(R.drawable.icon_home);
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getContext(), UserMessageActivity.class));
            }
        });

        mainLayout.findViewById(R.id.head_layout).findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // EditBaseActivity reads its mode from static fields, so stype must be set before
                // it starts. A RESULT_OK reply under REQUEST_BASE_INFO refetches the header.
                EditBaseActivity.stype = EditBaseActivity.TYPE.BASICINFO;
                startActivityForResult(new Intent(context, EditBaseActivity.class), REQUEST_BASE_INFO);
            }
        });

        // Relies on the TypedArrays that onCreate loaded, so onCreate must have run before this.
        attachTitles(mainLayout, titleIconsRes, addTitlesRes, addActionNameRes);

        return mainLayout;
    }

    /**
     * Index i in both arrays is one section in fixed order: self description, technical points,
     * work, education, project, literature and works. Self description has no add button, which is
     * why addViews starts with null and the loop guards with i > 0. When an array has no resource
     * at an index, getResourceId returns the given default icon or string.
     */
    private void attachTitles(View container, TypedArray icons, TypedArray titles, TypedArray addActionName)
    {
        View[] titleViews = {container.findViewById(R.id.self_description_title),
                             container.findViewById(R.id.technical_points_title),
                             container.findViewById(R.id.work_exp_title),
                             container.findViewById(R.id.edu_exp_title),
                             container.findViewById(R.id.project_exp_title),
                             container.findViewById(R.id.literature_title),
                             container.findViewById(R.id.works_title)};

        View[] addViews = {null,
                           container.findViewById(R.id.add_technical_points),
                           container.findViewById(R.id.add_work_exp),
                           container.findViewById(R.id.add_edu_exp),
                           container.findViewById(R.id.add_project_exp),
                           container.findViewById(R.id.add_literature),
                           container.findViewById(R.id.add_works)};

        for (int i = 0; i < ITEM_LENGTH; i ++) {
            ((ImageView)titleViews[i].findViewById(R.id.title_icon)).setImageResource(
                    icons.getResourceId(i, R.drawable.m_icon_self_description));
            ((TextView)titleViews[i].findViewById(R.id.title)).setText(titles.getResourceId(i, R.string.self_description));
            // The add-action names array is shifted by one because section 0 has no add button.
            // For example, section 1 (technical points) reads entry 0, and section 6 (works) reads
            // entry 5.
            if (i > 0) {
                ((TextView)addViews[i].findViewById(R.id.add_item)).setText(
                        addActionName.getResourceId(i-1, R.string.add_new_technical_point));
                addViews[i].setOnClickListener(onAddItemClickListener);
            }
        }
    }

    /**
     * One listener is shared by all six add views and dispatches on the clicked view's id.
     */
    private View.OnClickListener onAddItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            Intent intent;
            switch (id) {
                case R.id.add_technical_points:

                    // Adding a technical point opens CreateSkillActivity without a skill_list
                    // extra; editing from technicalPointsItem passes the current list.
                    intent = new Intent(getActivity(), CreateSkillActivity.class);
                    startActivityForResult(intent, REQUEST_TECHNICAL_POINTS_EDIT);
                    break;
                case R.id.add_work_exp:

                    // A null sEditObjet with OPT_TYPE.ADD tells the editor to create a new entry,
                    // and stype picks the entry kind. All three fields are static, so each case
                    // sets every one of them before starting the editor.
                    EditBaseActivity.sEditObjet = null;
                    EditBaseActivity.stype = EditBaseActivity.TYPE.WORK;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
                    startActivityForResult(new Intent(getActivity(), EditBaseActivity.class), REQUEST_WORK_EXP);
                    break;
                case R.id.add_edu_exp:

                    EditBaseActivity.sEditObjet = null;
                    EditBaseActivity.stype = EditBaseActivity.TYPE.EDU;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
                    startActivityForResult(new Intent(getActivity(), EditBaseActivity.class), REQUEST_EDU_EXP);
                    break;
                case R.id.add_project_exp:

                    EditBaseActivity.sEditObjet = null;
                    EditBaseActivity.stype = EditBaseActivity.TYPE.PRJ;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
                    startActivityForResult(new Intent(getActivity(), EditBaseActivity.class), REQUEST_PROJECT_EXP);
                    break;
                case R.id.add_literature:

                    // Literature cannot be added from this screen; the tap only shows a centred
                    // long toast and starts no activity.
                    Toast t = Toast.makeText(getContext(), R.string.use_pc_upload, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    t.show();
                    break;
                case R.id.add_works:

                    EditBaseActivity.sEditObjet = null;
                    EditBaseActivity.stype = EditBaseActivity.TYPE.PRODUCT;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
                    startActivityForResult(new Intent(getActivity(), EditBaseActivity.class), REQUEST_WORKPIECE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Fills the header: loads the avatar with a rounded image handler, wires a full-screen
     * preview, and sets the name and a one-line summary.
     */
    private void headInfoItem(View container, UserHeadInfo headInfo)
    {
        // 数据加载
        View headLayout = container.findViewById(R.id.head_layout);
        CubeImageView ivAvatar = (CubeImageView) headLayout.findViewById(R.id.user_photo);
        ImageLoader imageLoader = ImageLoaderFactory.create(context);
        DefaultImageLoadHandler handler = new DefaultImageLoadHandler(context);
        handler.setImageRounded(true, 1.0655827E09F);
        // rounded image.
        handler.setErrorResources(R.drawable.avatar_male);
        imageLoader.setImageLoadHandler(handler);
        // Requests the avatar URL sized for 70 dp; the same call is repeated below for loading and
        // for the tag.
        String url = headInfo.avatar.getAvatarByDp(70);
        // A URL that is empty or equals exactly "@140w" shows the bundled default_rounded_avatar,
        // and nothing is loaded over the network.
        if (TextUtils.isEmpty(url) || "@140w".equals(url)) {
            ivAvatar.setImageResource(R.drawable.default_rounded_avatar);
        } else {
            ivAvatar.loadImage(imageLoader, headInfo.avatar.getAvatarByDp(70));
        }
        // The URL is stored as the tag so the click handler can read it from the clicked view. It
        // is set even when the default avatar was shown.
        ivAvatar.setTag(headInfo.avatar.getAvatarByDp(70));
        ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a fresh dialog and overwrites the field, so the dismiss handler
				// below closes the most recent dialog.
				fullScreenPicDialog = new 
				Dialog(getActivity(), R.style.ImageloadingDialogStyle);
				fullScreenPicDialog.setContentView(R.layout.image_shower);
				fullScreenPicDialog.show();
				
				DisplayMetrics displayMetrics = ThisApplication.mApplication.getResources().getDisplayMetrics();
				int widthPixels = displayMetrics.widthPixels;
				int heigthPixels = displayMetrics.heightPixels;
				// Width and height come from the application's display metrics, so the preview
				// image is sized to the whole screen.
				LinearLayout.LayoutParams lp = 
						new LinearLayout.LayoutParams(widthPixels, heigthPixels);
				CubeImageView cubeView = 
						(CubeImageView) fullScreenPicDialog.findViewById(R.id.image_show);
				cubeView.setLayoutParams(lp);
				cubeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 if(fullScreenPicDialog != null) {
							 fullScreenPicDialog.dismiss();
						 }					
					}
				});		
				ImageLoader loader = ImageLoaderFactory.create(getActivity());
				// Loads the same URL that was stored on the avatar's tag, using a new loader with
				// no rounded handler.
				cubeView.loadImage(loader, (String)v.getTag());
			}
		});

        TextView tvName = (TextView) headLayout.findViewById(R.id.user_name);
        tvName.setText(headInfo.name);

        TextView tvInfoCombine = (TextView) headLayout.findViewById(R.id.user_info_combine);
        // Joins education with the value fields of duty, company and city, using a single space as
        // the separator.
        String infoCombine = JslUtils.concat(new String[] {headInfo.education,
                                       headInfo.duty.value,
                                       headInfo.company.value,
                                       headInfo.city.value}, " ");
        tvInfoCombine.setText(infoCombine);
    }

    /**
     * Writes the fans, follows and likes counts as decimal text into the header.
     */
    private void userProfileItem(View container, DataProfile profile)
    {
        View headLayout = container.findViewById(R.id.head_layout);

        TextView tvFanCount = (TextView) headLayout.findViewById(R.id.fans_count);
        tvFanCount.setText(Integer.toString(profile.fansCount));

        TextView tvFollowCount = (TextView) headLayout.findViewById(R.id.follows_count);
        tvFollowCount.setText(Integer.toString(profile.followCount));

        TextView tvLikeCount = (TextView) headLayout.findViewById(R.id.like_count);
        tvLikeCount.setText(Integer.toString(profile.likeCount));
    }

    private void selfDescriptionItem(View container, final String text)
    {
        View v = container.findViewById(R.id.self_description_content);
        TextView tvContent = (TextView) v.findViewById(R.id.content);

        // Empty text clears the content view. The click handler still
        // passes the current text, possibly null, to the editor.
        tvContent.setText(TextUtils.isEmpty(text) ? "" : text);

        // The listener is replaced on every call, so it always captures the text from the latest
        // fetch or save.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent in = new Intent(context, ItemEditActivity.class);
                in.putExtra("CONTENT", text);
                // ItemEditActivity gets the current text, a line count of 5 and a title. It
                // returns the edited text under "CONTENT", which onActivityResult reads.
                in.putExtra("TEXT_LINE", 5);
                in.putExtra("TITLE", context.getResources().getString(R.string.self_description));
                startActivityForResult(in, REQUEST_DESCRIPTION);
            }
        });
    }

    /**
     * Shows technical point names as one text line and hides the section when there is nothing to
     * show.
     */
    private void technicalPointsItem(View container, List<CacheMiscs.TechPoint> techPoints)
    {
        // Final copy of the list so the click listener can build skill_list from the same points
        // that are displayed.
        final List<CacheMiscs.TechPoint> tp = techPoints;
        View v = container.findViewById(R.id.technical_points_content);

        String tecString = null;
        if (techPoints != null) {
            String[] techStrs = new String[techPoints.size()];
            for (int i = 0; i < techPoints.size(); i ++) {
                // Each name is wrapped in hashes; for example, a point named Java becomes "#Java#"
                // before the parts are combined with a space.
                techStrs[i] = "#" + techPoints.get(i).name + "#";
            }
            tecString = JslUtils.arrToString(techStrs, " ");
        }
        
        // A null list, or an empty combined string, hides the whole content view, so its
        // tap-to-edit path is unavailable; only the add button remains.
        if (!TextUtils.isEmpty(tecString)) {

            v.setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.content)).setText(tecString);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    // Launch a new UI.
                    ArrayList<String> skillList = new ArrayList<>();
                    // Only the names are passed on, as the "skill_list" string-array extra.
                    for (CacheMiscs.TechPoint t : tp) {
                        skillList.add(t.name);
                    }
                    Intent intent = new Intent(getActivity(), CreateSkillActivity.class);
                    intent.putStringArrayListExtra("skill_list", skillList);
                    startActivityForResult(intent, REQUEST_TECHNICAL_POINTS_EDIT);
                }
            });
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the work experience list, one row per entry, with entry and leave dates as the date
     * range, duty as the name and company as the content.
     */
    private void workExpItem(View container, List<DataWorkExp> exps)
    {
        LinearLayout workContainer = (LinearLayout) container.findViewById(R.id.work_container);
        // Clearing first makes a refetch replace the rows instead of appending duplicates.
        workContainer.removeAllViews();

        // A null or empty list returns after removeAllViews, so the section is left empty.
        if (exps == null || exps.size() == 0) {
            return;
        }

        // Separators go only between rows; for example, 3 entries add 3 rows and 2 lines, because
        // the line is skipped after the last row.
        int count = 0;
        for (DataWorkExp exp : exps) {
            String date = Utils.initTimeCtrlStartToEnd_YM(exp.entryDate, exp.leaveDate);
            String duty = exp.duty;
            String company = exp.company;

            View view = expItemBuilder(workContainer, date, duty, company);

            // The tag carries the entry itself, so a tap hands that exact object to the editor as
            // sEditObjet in EDIT mode.
            view.setTag(R.id.tag_value, exp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Launch a new UI.
                    EditBaseActivity.sEditObjet = v.getTag(R.id.tag_value);
                    EditBaseActivity.stype = EditBaseActivity.TYPE.WORK;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                    startActivityForResult(new Intent(getActivity(), EditBaseActivity.class), REQUEST_WORK_EXP);
                }
            });
            workContainer.addView(view);

            // For prettify.
            if (++ count < exps.size()) {
                workContainer.addView(get1pxLineView());
            }
        }
    }

    /**
     * Same rebuild as workExpItem for education: school and graduation times form the date range,
     * the major is the name and the school is the content.
     */
    private void eduExpItem(View container, List<DataEducationExp> exps)
    {
        LinearLayout eduContainer = (LinearLayout) container.findViewById(R.id.education_container);
        eduContainer.removeAllViews();

        if (exps == null || exps.size() == 0) {
            return;
        }

        int count = 0;
        for (DataEducationExp exp : exps) {
            // Start and end for the date range come from schoolTime and graduationTime.
            String date = Utils.initTimeCtrlStartToEnd_YM(exp.schoolTime, exp.graduationTime);
            String major = exp.major;
            String school = exp.school;

            View view = expItemBuilder(eduContainer, date, major, school);

            view.setTag(R.id.tag_value, exp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Launch a new UI.
                    EditBaseActivity.sEditObjet = v.getTag(R.id.tag_value);
                    EditBaseActivity.stype = EditBaseActivity.TYPE.EDU;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                    startActivityForResult(new Intent(getActivity(), EditBaseActivity.class), REQUEST_EDU_EXP);
                }
            });
            eduContainer.addView(view);

            // For prettify.
            if (++ count < exps.size()) {
                eduContainer.addView(get1pxLineView());
            }
        }
    }

    /**
     * Same rebuild pattern for projects: the project field is shown as the name and desc as the
     * content.
     */
    private void projectExpItem(View container, List<DataProjectExp> exps)
    {
        LinearLayout projectContainer = (LinearLayout) container.findViewById(R.id.project_container);
        projectContainer.removeAllViews();

        if (exps == null || exps.size() == 0) {
            return;
        }

        int count = 0;
        for (DataProjectExp exp : exps) {
            String date = Utils.initTimeCtrlStartToEnd_YM(exp.startTime, exp.endTime);
            String name = exp.project;
            String project = exp.desc;

            View view = expItemBuilder(projectContainer, date, name, project);

            view.setTag(R.id.tag_value, exp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Launch a new UI.
                    EditBaseActivity.sEditObjet = v.getTag(R.id.tag_value);
                    EditBaseActivity.stype = EditBaseActivity.TYPE.PRJ;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                    startActivityForResult(new Intent(getActivity(), EditBaseActivity.class), REQUEST_PROJECT_EXP);
                }
            });
            projectContainer.addView(view);

            // For prettify.
            if (++ count < exps.size()) {
                projectContainer.addView(get1pxLineView());
            }
        }
    }

    /**
     * Rebuilds the literature list; each row shows a type icon chosen from the mime type by
     * Utils.displayDocType, plus the file name.
     */
    private void literatureItem(View container, List<DataLiterature> literatures)
    {
        LinearLayout literatureContainer = (LinearLayout) container.findViewById(R.id.literature_container);
        literatureContainer.removeAllViews();

        if (literatures == null || literatures.size() == 0) {
            return;
        }

        int count = 0;
        for (DataLiterature literature : literatures) {
            String mimeType = literature.mimeType;
            String name = literature.name;

            View view = literatureItemBuilder(literatureContainer, mimeType, name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Launch a new UI.
                    EditBaseActivity.sEditObjet = literature;
                    EditBaseActivity.stype = EditBaseActivity.TYPE.BOOK;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                    startActivityForResult(new Intent(getActivity(), EditBaseActivity.class), REQUEST_LITERATURE);
                }
            });
            literatureContainer.addView(view);

            // For prettify.
            if (++ count < literatures.size()) {
                literatureContainer.addView(get1pxLineView());
            }
        }
    }

    /**
     * All works go into a single row view built by workpieceItemBuilder2, not one view per entry,
     * so no separator lines are added.
     */
    private void workpieceItem(View container, List<DataWorks> works)
    {
        LinearLayout workpieceContainer = (LinearLayout) container.findViewById(R.id.workpiece_container);
        workpieceContainer.removeAllViews();

        if (works == null || works.size() == 0) {
            return;
        }

        View v = workpieceItemBuilder2(workpieceContainer, works);
        workpieceContainer.addView(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled edit, changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_BASE_INFO:
                this.baseInfoRequest();
                break;
            case REQUEST_DESCRIPTION:
                // Only this case reads data; the returned text is saved and shown at once, and
                // every other case refetches its section instead.
                String descriptionGot = data.getExtras().getString("CONTENT");
                this.updateSelfDescription(descriptionGot);
                break;
            case REQUEST_TECHNICAL_POINTS_EDIT:
                this.updateTechnicalPoints();
                break;
            case REQUEST_WORK_EXP:
                this.updateWorkExp();
                break;
            case REQUEST_EDU_EXP:
                this.updateEduExp();
                break;
            case REQUEST_PROJECT_EXP:
                this.updateProjectExp();
                break;
            case REQUEST_LITERATURE:
                this.updateLiterature();
                break;
            case REQUEST_WORKPIECE:
                this.updateWorkpiece();
                break;
            default:
                break;
        }
    }

    private void baseInfoRequest()
    {
        // Uses the same call and BASE_INFO tag as userInfoRequest, so the reply is rendered by
        // headInfoItem.
        CFactory.getInstance().mCacheUser.userHeadInfo(currentUserId, NOPT.BASE_INFO, this);
    }

    private void updateSelfDescription(String content)
    {
        // Null or empty content is sent as an empty string, tagged UPDATE, so its reply only
        // matters if it reports an error.
        CFactory.getInstance().mCacheMiscs.updateUserSelfInfo(currentUserId,
                TextUtils.isEmpty(content) ? "" : content, NOPT.UPDATE, this);

        // Update the interface directly.
        selfDescriptionItem(mainLayout, content);
    }

    private void updateTechnicalPoints()
    {
        CFactory.getInstance().mCacheMiscs.getAllUserTechpoints(currentUserId, NOPT.TECHNICAL_POINTS, this);
    }

    private void updateWorkExp()
    {
        CFactory.getInstance().mCacheMiscs.userAllWorkExp(currentUserId, NOPT.WORK_EXPS, this);
    }

    private void updateEduExp()
    {
        CFactory.getInstance().mCacheMiscs.userAllEduExp(currentUserId, NOPT.EDU_EXPS, this);
    }

    private void updateProjectExp()
    {
        CFactory.getInstance().mCacheMiscs.userAllProjectExp(currentUserId, NOPT.PROJECT_EXP, this);
    }

    private void updateLiterature()
    {
        CFactory.getInstance().mCacheMiscs.userAllLiterature(currentUserId, NOPT.LITERATURE, this);
    }

    private void updateWorkpiece()
    {
        CFactory.getInstance().mCacheMiscs.userWorks(currentUserId, NOPT.WORKPIECES, this);
    }

    /**
     * Sends one request for each NOPT value except UPDATE. Each reply is handled on its own by its
     * tag, so no section waits on another section's reply.
     */
    private void userInfoRequest()
    {
        CFactory.getInstance().mCacheUser.userHeadInfo(currentUserId, NOPT.BASE_INFO, this);
        CFactory.getInstance().mCacheUser.userProfile(currentUserId, NOPT.USER_PROFILE, this);
        CFactory.getInstance().mCacheMiscs.userSelfInfo(currentUserId, NOPT.USER_SELF_INFO, this);
        CFactory.getInstance().mCacheMiscs.getAllUserTechpoints(currentUserId, NOPT.TECHNICAL_POINTS, this);
        CFactory.getInstance().mCacheMiscs.userAllWorkExp(currentUserId, NOPT.WORK_EXPS, this);
        CFactory.getInstance().mCacheMiscs.userAllEduExp(currentUserId, NOPT.EDU_EXPS, this);
        CFactory.getInstance().mCacheMiscs.userAllProjectExp(currentUserId, NOPT.PROJECT_EXP, this);
        CFactory.getInstance().mCacheMiscs.userAllLiterature(currentUserId, NOPT.LITERATURE, this);
        CFactory.getInstance().mCacheMiscs.userWorks(currentUserId, NOPT.WORKPIECES, this);
    }

    private View expItemBuilder(ViewGroup container, String date, String name, String content)
    {
        // Inflates without attaching (the false argument); the caller adds the row to its
        // container.
        View expItem = LayoutInflater.from(context).inflate(R.layout.m_user_info_exp_layout, container, false);
        TextView tvDate = (TextView) expItem.findViewById(R.id.date);
        TextView tvName = (TextView) expItem.findViewById(R.id.name);
        TextView tvContent = (TextView) expItem.findViewById(R.id.content);

        tvDate.setText(date);
        tvName.setText(name);
        tvContent.setText(content);

        return expItem;
    }

    private View literatureItemBuilder(ViewGroup container, String mineType, String filename)
    {
        View literatureItem = LayoutInflater.from(context).inflate(R.layout.m_user_info_literature_layout, container, false);
        ImageView ivIcon = (ImageView) literatureItem.findViewById(R.id.doc_type_icon);
        TextView tvFilename = (TextView) literatureItem.findViewById(R.id.filename);

        // The document type icon is chosen by Utils from the mime type string.
        Utils.displayDocType(ivIcon, mineType);
        tvFilename.setText(filename);

        return literatureItem;
    }

    @Deprecated
    private View workpieceItemBuilder(ViewGroup container, ArrayList<DataWorksImage> images)
    {
        // Same sizing as workpieceItemBuilder2: density is multiplied by 80 and 10 before
        // truncating.
        int hw = (int) (ThisApplication.mDensity * 80);
        int margin = (int) (ThisApplication.mDensity * 10);

        View workpieceItem = LayoutInflater.from(context).inflate(R.layout.m_user_info_workpiece_layout, container, false);
        LinearLayout layout = (LinearLayout) workpieceItem.findViewById(R.id.workpieces);

        for (DataWorksImage img : images) {
            CubeImageView ivWork = new CubeImageView(context);
            LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(hw, hw);
            layoutParams.setMargins(margin, 0, margin, 0);
            // The thumbnail URL gets a size suffix built from hw, in the form "@<hw>w_<hw>h".
            JslUtils.imgLoader(ivWork, (img.thumbnail) + "@" + hw + "w_" + hw + "h");
            ivWork.setLayoutParams(layoutParams);
            layout.addView(ivWork);
        }

        return workpieceItem;
    }

    /**
     * Builds one horizontal row holding a square image for each work, showing the first image's
     * thumbnail, and tapping an image opens that work in the editor.
     */
    private View workpieceItemBuilder2(ViewGroup container, List<DataWorks> works)
    {
        // The cast applies after multiplying, so only the final fraction is dropped. For
        // example, density 2.75 gives (int) (2.75 * 80) = 220 px, and a thumbnail suffix of
        // "@220w_220h".
        int hw = (int) (ThisApplication.mDensity * 80);
        int margin = (int) (ThisApplication.mDensity * 10);

        View workpieceItem = LayoutInflater.from(context).inflate(R.layout.m_user_info_workpiece_layout, container, false);
        LinearLayout layout = (LinearLayout) workpieceItem.findViewById(R.id.workpieces);

        for (DataWorks w : works) {
            CubeImageView ivWork = new CubeImageView(context);
            LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(hw, hw);
            layoutParams.setMargins(margin, 0, margin, 0);
            DataWorksImage worksImage = w.images.get(0);
            // A null first image or thumbnail leaves that square blank, but it is still sized,
            // tagged and clickable.
            if (worksImage != null && worksImage.thumbnail != null) {
                JslUtils.imgLoader(ivWork, (worksImage.thumbnail) + "@" + hw + "w_" + hw + "h");
            }
            ivWork.setLayoutParams(layoutParams);
            // CENTER_CROP fills the hw by hw square and crops the overflow instead of
            // letterboxing.
            ivWork.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The whole work object is the tag, so the click handler passes it as sEditObjet
            // without looking anything up.
            ivWork.setTag(w);

            ivWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Launch a new UI.
                    EditBaseActivity.sEditObjet = v.getTag();
                    EditBaseActivity.stype = EditBaseActivity.TYPE.PRODUCT;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                    startActivityForResult(new Intent(getActivity(), EditBaseActivity.class), REQUEST_WORKPIECE);
                }
            });
            layout.addView(ivWork);
        }

        return workpieceItem;
    }

    private View get1pxLineView()
    {
        // for split line.
        View line = new View(context);
        // The height is 1 raw pixel, not dp, so the line is one device pixel thick at every screen
        // density.
        ViewGroup.LayoutParams onePx = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(onePx);
        line.setBackgroundColor(context.getResources().getColor(R.color.separate_line_color));
        return line;
    }

    @Override
    public boolean isQXActive()
    {
        return true;
    }

    @Override
    public void onMsg(One2OneMsg msg)
    {
        if (msg == null) {
            return;
        }

        // A message with no payload is ignored, because both branches below cast getOut() to a
        // String.
        if(msg.getOut() == null) {
            return;
        }

        // Any message type other than CACHE_UPDATED_REACHEND treats the payload as an error code
        // string and toasts its text.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String str = (String)msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(str));
        } else {
            String strOut = (String)msg.getOut();
            // A completed reply can still carry a nonzero rc, which is shown as an error toast,
            // and no section is updated.
            int rc = CFactory.getResponseRC(strOut);
            if (rc != 0) {
                ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            } else {
                String ret = CFactory.getResponseRetString(strOut);
                // getIn() is the NetOperator for the request, and its tag is the NOPT value passed
                // when the request was made. UPDATE and any unknown tag match no branch.
                if (((NetOperator) msg.getIn()).getTag() == NOPT.BASE_INFO) {

                    UserHeadInfo headInfo = UserHeadInfo.From(ret);
                    headInfoItem(mainLayout, headInfo);

                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.USER_PROFILE) {

                    DataProfile profile = DataProfile.From(ret);
                    if (mainLayout != null) {
                        userProfileItem(mainLayout, profile);
                    }

                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.USER_SELF_INFO) {

                    // The self-info reply's ret string is used directly as the description text,
                    // with no parsing.
                    String description = ret;
                    selfDescriptionItem(mainLayout, description);

                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.TECHNICAL_POINTS) {

                    List<CacheMiscs.TechPoint> techPoints = CacheMiscs.TechPointListFromResponse(ret);
                    technicalPointsItem(mainLayout, techPoints);

                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.WORK_EXPS) {

                    List<DataWorkExp> workExps = DataWorkExp.ToList(ret);
                    workExpItem(mainLayout, workExps);

                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.EDU_EXPS) {

                    List<DataEducationExp> eduExps = DataEducationExp.ToList(ret);
                    eduExpItem(mainLayout, eduExps);

                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.PROJECT_EXP) {

                    List<DataProjectExp> projectsExp = DataProjectExp.ToList(ret);
                    projectExpItem(mainLayout, projectsExp);

                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.LITERATURE) {

                    List<DataLiterature> literatures = DataLiterature.ToList(ret);
                    literatureItem(mainLayout, literatures);

                } else if (((NetOperator) msg.getIn()).getTag() == NOPT.WORKPIECES) {

                    List<DataWorks> works = DataWorks.ToList(ret);
                    workpieceItem(mainLayout, works);
                }
            }
        }
    }

}
