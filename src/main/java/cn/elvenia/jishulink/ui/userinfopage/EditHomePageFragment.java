/*
 * Lets the signed-in user edit their home page: a header of basic info plus a RecyclerView of
 * self-description, skills, work, education and project experience, literature and works. When its
 * view is created it copies each section list from ConfigDynamic, fills the header, and asks the
 * CFactory caches for profile and head info, passing itself as the callback. Clicking a row stores
 * the target object, section and ADD/EDIT mode in static EditBaseActivity fields and starts an
 * editor for a result. onActivityResult reads those fields to choose a cache request, and onMsg
 * routes each successful reply by its NOPT tag, stores the parsed data in ConfigDynamic and
 * refreshes the adapter. Row positions come from the current list sizes, so getItemCount,
 * getItemViewType, onBindViewHolder and the add-row click must agree on the same offsets.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.CacheMiscs;
import cn.elvenia.jishulink.cache.CacheUser;
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.datastruct.DataLiterature;
import cn.elvenia.jishulink.datastruct.DataProfile;
import cn.elvenia.jishulink.datastruct.DataProjectExp;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.datastruct.DataWorks;
import cn.elvenia.jishulink.datastruct.homepage.UserHeadInfo;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class EditHomePageFragment extends CubeFragment implements IOne2OneMsgCallback  {
    private boolean isEditState = false;
    /**
     * Replaced by the parsed result of each data_profile reply in onMsg.
     */
    DataProfile mUserProfile;

    private LayoutInflater mInflater = null;
    /**
     * The user_info_container view that displayBasicInfo fills, both when the view is created and
     * after each basicinfo reply.
     */
    View mvUserInfoContainer;
    /**
     * Created in onViewCreated from the fragment's context; used for the header avatar and the
     * product thumbnails.
     */
    ImageLoader mImageLoader;
    /**
     * The adapter now attached to mListView. onMsg calls notifyDataSetChanged on it after every
     * list reply, and EditHolder swaps in a new instance.
     */
    private RecyclerView.Adapter mAdapter = null;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     * EDIT_USER_INFO_TIME's value, 5, also serves in onBindViewHolder as the position of the
     * add-work row.
     */
    private static final int ACHIEVEMENT_ITEM =  0;
    private static final int SELF_DESCRIPTION = 1;
    private static final int SKILL_ITEM = 2;
    private static final int STATUS_ITEM = 3;
    private static final int EXPERIENCE_ITEM = 4;
    private static final int EDIT_USER_INFO_TIME = 5;
    private static final int ADD_NEW_TITLE = 6;
    private static final int BOOK_ITEM = 7;
    private static final int PRODUCT_ITEM = 8;
    private static final int ITEM_TITLE = 9;
    private static final int ADD_NEW_ITEM_TITLE =10;

    /**
     * The root view from onViewCreated; updateUserInfo looks its header views up from here.
     */
    View mContentView;
    /**
     * Parsed from the latest user_head_info reply; updateUserInfo draws the header from it and
     * does nothing while it is null.
     */
    UserHeadInfo mUserHeadInfo;
    /**
     * Per-section lists the adapter reads. onViewCreated fills each with a copy of ConfigDynamic's
     * list. After a refetch, onMsg either clears it or points it at the very list ConfigDynamic
     * holds, so the two then share one object. None may be null once the adapter is attached,
     * because getItemViewType and onBindViewHolder call size() with no check.
     */
    List<CacheMiscs.TechPoint> mlistTechPoints ;
    List<DataEducationExp>  mlistEducationExp;
    List<DataWorkExp> mlistWorkExp;
    List<DataProjectExp> mlistProjExp;
    List<DataLiterature> mlistLiteratures;
    List<DataWorks> mlistWorks;

    /**
     * Returns null; the layout is inflated by the onCreateView override below instead.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return null;
    }

    public EditHomePageFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.edit_user_home_page_layout, container, false);
        return view;
    }

    /**
     * The RecyclerView found in onViewCreated; EditHolder can replace its adapter.
     */
    private RecyclerView mListView = null;
    /**
     * Once this view is torn down, the home page fragment's static instance, if one exists, gets
     * updateDatas and a notifyDataSetChanged on its adapter, so it can pick up what was edited
     * here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (HomePageFragment.sHomePageFragment != null) {
            HomePageFragment.sHomePageFragment.updateDatas();
            HomePageFragment.sHomePageFragment.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header from mUserHeadInfo. It runs after both the head info reply and the profile
     * reply, so whichever arrives second finds both set. displayBasicInfo also writes ids of the
     * same names from other sources, so the text shown can depend on which of the two ran last.
     */
    public void updateUserInfo()  {

        if (mUserHeadInfo != null) {
            if (mUserHeadInfo.avatar != null) {
                CubeImageView iv = (CubeImageView) mContentView.findViewById(R.id.user_photo);
                // Asks the avatar object for an image sized for 70 dp, the header photo's size.
                iv.loadImage(mImageLoader, mUserHeadInfo.avatar.getAvatarByDp(70));
            }
            TextView tv = (TextView) mContentView.findViewById(R.id.user_name);
            tv.setText(mUserHeadInfo.name);
            tv = (TextView) mContentView.findViewById(R.id.user_location);
            tv.setText(mUserHeadInfo.city.value);
            tv = (TextView) mContentView.findViewById(R.id.user_major);
            tv.setText(mUserHeadInfo.duty.value);
            tv = (TextView) mContentView.findViewById(R.id.user_business);
            tv.setText(mUserHeadInfo.company.value);
            tv = (TextView) mContentView.findViewById(R.id.user_profession);
            tv.setText(mUserHeadInfo.major.value);
        }
    }
    /**
     * Static, so it needs only a view and a loader. It reads the cached basic info from
     * ConfigDynamic: name, age and city from mBasicUserInfoEx, and education and work details from
     * mBasicUserInfo. Each text starts as an empty string and is set only when its source object
     * exists, so a missing source blanks the view rather than keeping old text.
     */
    public static void displayBasicInfo(View view, ImageLoader il){
        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.avatar != null) {
            CubeImageView iv = (CubeImageView) view.findViewById(R.id.user_photo);
            iv.loadImage(il, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);
        }
        String strText = "";
        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null) {
            strText = ConfigDynamic.getInstance().mBasicUserInfoEx.Realname;
        }
        TextView tv = (TextView) view.findViewById(R.id.user_name);
        tv.setText( strText);
        strText = "";
        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null) {

            strText = ConfigDynamic.getInstance().mBasicUserInfoEx.age;
        }
        tv = (TextView) view.findViewById(R.id.user_age);
        tv.setText(strText);
        strText = "";
        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null) {
            strText = ConfigDynamic.getInstance().mBasicUserInfoEx.mCity;
        }
        tv = (TextView) view.findViewById(R.id.user_location);
        tv.setText(strText);
        strText = "";
        // Major and education both come from the education part of the basic info, and both need
        // it to be non-null.
        if (ConfigDynamic.getInstance().mBasicUserInfo != null && ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo != null) {
            strText = ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo.major;
        }

        tv = (TextView) view.findViewById(R.id.user_major);
        tv.setText(strText);
        strText = "";
        if (ConfigDynamic.getInstance().mBasicUserInfo != null && ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo != null) {
            strText = ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo.education;
        }
        tv = (TextView) view.findViewById(R.id.user_education);
        tv.setText(strText);
        strText = "";
        // Industries are joined, each followed by a semicolon, so ["A", "B"] shows as "A;B;" and
        // an empty list shows nothing.
        if (ConfigDynamic.getInstance().mBasicUserInfo != null && ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo != null && ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo.industries != null) {
            for (String v : ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo.industries) {
                strText += v;
                strText += ";";
            }
        }
        tv = (TextView) view.findViewById(R.id.user_business);
        tv.setText(strText);
        strText = "";
        if (ConfigDynamic.getInstance().mBasicUserInfo != null && ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo != null) {
            strText = ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo.duty;
        }
        tv = (TextView) view.findViewById(R.id.user_profession);
        tv.setText(strText);

        strText = "";
        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null) {
            strText = ConfigDynamic.getInstance().mBasicUserInfoEx.Realname;
        }
        strText = "";
        // Only the text Male, in any case, selects the sex icon; a null sex, an empty string or
        // any other value leaves it unselected.
        if (ConfigDynamic.getInstance().mBasicUserInfoEx != null && ConfigDynamic.getInstance().mBasicUserInfoEx.Sex != null) {
            strText = ConfigDynamic.getInstance().mBasicUserInfoEx.Sex;
        }
        boolean bSelect = false;
        if (strText.equalsIgnoreCase("Male")) {
            bSelect = true;
        }
        ImageView mvUserSex = (ImageView) view.findViewById(R.id.user_sex);
        mvUserSex.setSelected(bSelect);
    }

    /**
     * The order matters: the lists must exist before the adapter is attached, since its counts and
     * types call size() on them, and mContentView must be set before the requests whose replies
     * call updateUserInfo.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentView = view;

        // Each section starts as a fresh list copied from ConfigDynamic, or empty when
        // ConfigDynamic has none, so it is never null.
        mlistTechPoints = new ArrayList<>();
        if (ConfigDynamic.getInstance().mlistTechPoints != null) {
            mlistTechPoints.addAll(ConfigDynamic.getInstance().mlistTechPoints);
        }
        mlistEducationExp = new ArrayList<>();
        if (ConfigDynamic.getInstance().mlistEducationExp != null) {
            mlistEducationExp.addAll(ConfigDynamic.getInstance().mlistEducationExp);
        }
        mlistWorkExp = new ArrayList<>();
        if (ConfigDynamic.getInstance().mlistWorkExp != null) {
            mlistWorkExp.addAll(ConfigDynamic.getInstance().mlistWorkExp);
        }
        mlistProjExp = new ArrayList<>();
        if (ConfigDynamic.getInstance().mlistProjExp != null) {
            mlistProjExp.addAll(ConfigDynamic.getInstance().mlistProjExp);
        }
        mlistLiteratures = new ArrayList<>();
        if (ConfigDynamic.getInstance().mlistLiteratures != null) {
            mlistLiteratures.addAll(ConfigDynamic.getInstance().mlistLiteratures);
        }

        mlistWorks = new ArrayList<>();
        if (ConfigDynamic.getInstance().mlistWorks != null) {
            mlistWorks.addAll(ConfigDynamic.getInstance().mlistWorks);
        }

        // EditAdapter inflates every row with this field, so it has to be assigned before the
        // adapter creates any holder.
        inflater = LayoutInflater.from(getActivity());

        mListView = (RecyclerView) view.findViewById(R.id.basic_info_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(llm);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip some
        // relayout.
        mListView.setHasFixedSize(true);
        mAdapter = new EditAdapter();
        mListView.setAdapter(mAdapter);

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Passes the back button on to the host's onBackPressed.
                getContext().onBackPressed();
            }
        });

        mvUserInfoContainer = view.findViewById(R.id.user_info_container);
        mImageLoader = ImageLoaderFactory.create(getContext());
        // Draws the header from cached config at once. The two requests that follow fetch fresh
        // profile and head info, and their replies come back to onMsg tagged data_profile and
        // user_head_info.
        displayBasicInfo(mvUserInfoContainer, mImageLoader);
        CFactory.getInstance().mCacheUser.userProfile(ConfigDynamic.getInstance().getUserId(), NOPT.data_profile, this);
        CFactory.getInstance().mCacheUser.userHeadInfo(ConfigDynamic.getInstance().getUserId(), NOPT.user_head_info, this);

        // Clicking the header block opens the basic-info editor; see mOnclickListern.
        view.findViewById(R.id.basic_info).setOnClickListener(mOnclickListern);
    }

    /**
     * Request code used only for CreateSkillActivity launches; every other editor here is started
     * with request code 1.
     */
    final int requestcode_creat_skill = 15;
    /**
     * Assigned in onViewCreated and used by EditAdapter to inflate every row.
     */
    private LayoutInflater   inflater;
    /**
     * Only RESULT_OK triggers a refetch. What to refetch is chosen mainly from
     * EditBaseActivity.stype, a static field holding whatever the last click handler assigned. It
     * is tested before requestCode, so the skill branch runs only when stype is none of WORK, EDU
     * and PRJ, nor BASICINFO. The self-description branch runs only when stype is also neither
     * BOOK nor PRODUCT. The skill and self-description launches therefore clear stype.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves every list and the header untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (EditBaseActivity.stype == EditBaseActivity.TYPE.WORK) {
                // Work, education and project edits also refetch profile and head info, because
                // updateUserInfo draws the header's company, duty and major from head info. The
                // third call reloads that section's list.
                CFactory.getInstance().mCacheUser.userProfile(ConfigDynamic.getInstance().getUserId(), NOPT.data_profile, this);
                CFactory.getInstance().mCacheUser.userHeadInfo(ConfigDynamic.getInstance().getUserId(), NOPT.user_head_info, this);
                CFactory.getInstance().mCacheMiscs.userAllWorkExp(ConfigDynamic.getInstance().getUserId(), NOPT.workexp_all, this);
            } else if (EditBaseActivity.stype == EditBaseActivity.TYPE.EDU) {
                CFactory.getInstance().mCacheUser.userProfile(ConfigDynamic.getInstance().getUserId(), NOPT.data_profile, this);
                CFactory.getInstance().mCacheUser.userHeadInfo(ConfigDynamic.getInstance().getUserId(), NOPT.user_head_info, this);
                CFactory.getInstance().mCacheMiscs.userAllEduExp(ConfigDynamic.getInstance().getUserId(), NOPT.eduexp_all, this);
            } else if (EditBaseActivity.stype == EditBaseActivity.TYPE.PRJ) {
                CFactory.getInstance().mCacheUser.userProfile(ConfigDynamic.getInstance().getUserId(), NOPT.data_profile, this);
                CFactory.getInstance().mCacheUser.userHeadInfo(ConfigDynamic.getInstance().getUserId(), NOPT.user_head_info, this);
                CFactory.getInstance().mCacheMiscs.userAllProjectExp(ConfigDynamic.getInstance().getUserId(), NOPT.prjexp_all, this);
            } else if (EditBaseActivity.stype == EditBaseActivity.TYPE.BASICINFO) {
                // The basicinfo reply updates ConfigDynamic and redraws the header through
                // displayBasicInfo.
                CFactory.getInstance().mCacheUser.baseinfo(ConfigDynamic.getInstance().getUserId(), NOPT.basicinfo, this);
            } else if (requestCode == requestcode_creat_skill) {
                CacheMiscs.TechPoint tehPoint = new CacheMiscs.TechPoint();
                // Reloads the full skill list; its reply is tagged teckpoint.
                CFactory.getInstance().mCacheMiscs.capabilities_all(ConfigDynamic.getInstance().getUserId(), NOPT.teckpoint, this);
            } else if (EditBaseActivity.stype == EditBaseActivity.TYPE.BOOK) {
                CFactory.getInstance().mCacheMiscs.userAllLiterature(ConfigDynamic.getInstance().getUserId(), NOPT.literature_all, this);
            } else if (EditBaseActivity.stype == EditBaseActivity.TYPE.PRODUCT) {
                CFactory.getInstance().mCacheMiscs.userWorks(ConfigDynamic.getInstance().getUserId(), NOPT.works_all, this);
            } else if (data != null) {
                int opt = data.getIntExtra("personal_action", -1);
                if (opt == R.id.self_description) {
                    String strResult = data.getStringExtra("set_result");
                    CFactory.getInstance().mCacheMiscs.updateUserSelfInfo(ConfigDynamic.getInstance().getUserId(), strResult, NOPT.update_selfinfo, this);
                }
            }
        }
    }

    @Override
    public boolean processBackPressed() {
        // Asks the user info page to redraw its header before the default back handling runs.
        UserInfoActivity.sUserInfoPageFragment.updateHeader();
        return super.processBackPressed();
    }

    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }

    /**
     * Tags attached to each cache request; onMsg gets them back through the NetOperator to know
     * what a reply holds. Five of them also serve as the row tag under tag_key, telling click
     * handlers which section a row belongs to. Comparing them with == is exact because enum
     * constants are singletons.
     */
    private enum NOPT{
        teckpoint, eduexp_all, workexp_all, prjexp_all, literature_all, works_all, selfdesc, update_selfinfo, basicinfo, data_profile, user_head_info
    };
    /**
     * Every reply to the cache requests made here arrives through this callback, and the NOPT tag
     * on the request decides how the body is used. A message with no output is ignored.
     */
    @Override
    public void onMsg(One2OneMsg oMsg) {
        if (oMsg != null && oMsg.getOut() != null) {
            // Any message type other than CACHE_UPDATED_REACHEND carries an error code in getOut;
            // it is turned into text and toasted, and no data changes.
            if (oMsg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String strResponse =(String)oMsg.getOut();
                String strError = CacheError.ErrorNo2String(strResponse);
                ToastInstance.ShowText(strError);
            } else {
                String strResponse =(String)oMsg.getOut();
                int rc = CFactory.getResponseRC(strResponse);
                // A non-zero response code is also an error and stops processing, so no list or
                // header is touched for a failed request.
                if (rc != 0)
                {
                    int errorid = rc;
                    String strError = CacheError.ErrorNo2String(errorid);
                    ToastInstance.ShowText(strError);
                    return ;
                }
                // getIn is cast to NetOperator to read the tag the request was made with.
                if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.data_profile) {
                    String strResult = CFactory.getResponseRetString(strResponse);
                    DataProfile userProfile = DataProfile.From( strResult);
                    mUserProfile = userProfile;

                    updateUserInfo();

                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.user_head_info) {
                    String strResult = CFactory.getResponseRetString(strResponse);
                    mUserHeadInfo = UserHeadInfo.From(strResult);
                    updateUserInfo();
                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.workexp_all) {
                    String strResult = CFactory.getResponseRetString(strResponse);
                    // Each list reply follows the same steps. ConfigDynamic's list is replaced
                    // first. If parsing gave null the local list is emptied; otherwise the local
                    // field becomes that same list object. The adapter then recomputes every row
                    // position from the new sizes.
                    ConfigDynamic.getInstance().mlistWorkExp = DataWorkExp.ToList(strResult);
                    if (ConfigDynamic.getInstance().mlistWorkExp == null) {
                        mlistWorkExp.clear();
                    } else {
                        mlistWorkExp = ConfigDynamic.getInstance().mlistWorkExp;
                    }
                    mAdapter.notifyDataSetChanged();
                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.eduexp_all) {
                    String strResult = CFactory.getResponseRetString(strResponse);
                    ConfigDynamic.getInstance().mlistEducationExp = DataEducationExp.ToList(strResult);
                    if (ConfigDynamic.getInstance().mlistEducationExp == null) {
                        mlistEducationExp.clear();
                    } else {
                        mlistEducationExp = ConfigDynamic.getInstance().mlistEducationExp;
                    }
                    mAdapter.notifyDataSetChanged();
                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.prjexp_all) {
                    String strResult = CFactory.getResponseRetString(strResponse);

                    ConfigDynamic.getInstance().mlistProjExp = DataProjectExp.ToList(strResult);
                    if (ConfigDynamic.getInstance().mlistProjExp == null) {
                        mlistProjExp.clear();
                    } else {
                        mlistProjExp = ConfigDynamic.getInstance().mlistProjExp;
                    }
                    mAdapter.notifyDataSetChanged();
                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.literature_all) {
                    String strResult = CFactory.getResponseRetString(strResponse);

                    ConfigDynamic.getInstance().mlistLiteratures = DataLiterature.ToList(strResult);
                    if (ConfigDynamic.getInstance().mlistLiteratures == null) {
                        mlistLiteratures.clear();
                    } else {
                        mlistLiteratures = ConfigDynamic.getInstance().mlistLiteratures;
                    }
                    mAdapter.notifyDataSetChanged();
                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.works_all) {
                    String strResult = CFactory.getResponseRetString(strResponse);
                    ConfigDynamic.getInstance().mlistWorks = DataWorks.ToList(strResult);
                    if (ConfigDynamic.getInstance().mlistWorks == null) {
                        mlistWorks.clear();
                    } else {
                        mlistWorks = ConfigDynamic.getInstance().mlistWorks;
                    }
                    mAdapter.notifyDataSetChanged();

                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.teckpoint) {
                    String strResult = CFactory.getResponseRetString(strResponse);
                    // Skill names are kept in ConfigDynamic; SkillHolder's bind turns them into
                    // the tag line and its click passes them to the editor.
                    ConfigDynamic.getInstance().mlistTechPoints = CacheMiscs.TechPointListFromResponse(strResult);
                    if (ConfigDynamic.getInstance().mlistTechPoints == null) {
                        mlistTechPoints.clear();
                    } else {
                        mlistTechPoints = ConfigDynamic.getInstance().mlistTechPoints;
                    }
                    mAdapter.notifyDataSetChanged();
                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.update_selfinfo) {
                    // A successful update is followed by a fresh read of the description, whose
                    // reply comes back tagged selfdesc.
                    CFactory.getInstance().mCacheMiscs.userSelfInfo( ConfigDynamic.getInstance().getUserId(), NOPT.selfdesc, this);
                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.selfdesc) {
                    // The description is stored only in ConfigDynamic; SelfDescriptionHolder's
                    // bind reads it from there.
                    ConfigDynamic.getInstance().mstrUserDesc = CFactory.getResponseRetString(strResponse);
                    mAdapter.notifyDataSetChanged();
                } else if ( ((NetOperator)oMsg.getIn()).getTag() == NOPT.basicinfo) {
                    String strRC = CFactory.getResponseRetString(strResponse);
                    // The basic-info body is parsed into a BasicUserInfoEx and handed to
                    // ConfigDynamic, and the header is redrawn from the updated config.
                    CacheUser.BasicUserInfoEx x = CacheUser.BasicUserInfoEx.From(strRC);
                    ConfigDynamic.getInstance().updateBasicUserInfoEx(x);
                    displayBasicInfo(mvUserInfoContainer, mImageLoader);
                    mAdapter.notifyDataSetChanged();
                }
                }
            }
    }

    /**
     * Holds the five count views of an achievement row, found once in the constructor.
     */
    private class AchievementHolder extends RecyclerView.ViewHolder{
        TextView fansNum;
        TextView focusNum;
        TextView postNum;
        TextView documentNum;
        TextView greatNum;
        public AchievementHolder(View itemView) {
            super(itemView);
            fansNum = (TextView) itemView.findViewById(R.id.fans_num);
            focusNum = (TextView) itemView.findViewById(R.id.focus_num);
            postNum = (TextView) itemView.findViewById(R.id.post_num);
            documentNum = (TextView) itemView.findViewById(R.id.document_num);
            greatNum = (TextView) itemView.findViewById(R.id.great_num);
        }
    }

    private class EditHolder extends RecyclerView.ViewHolder{
        public EditHolder(View itemView) {
            super(itemView);
            // On click, marks edit state and attaches a brand-new EditAdapter, which rebuilds
            // every row from the current lists.
            itemView.findViewById(R.id.edit_user_info_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEditState = true;
                    mListView.setAdapter(mAdapter = new EditAdapter());
                }
            });
        }
    }

    /**
     * The self-description row. Clicking it opens the text editor with the current text.
     */
    private class SelfDescriptionHolder extends RecyclerView.ViewHolder{
        EditText descriptionEdit;
        TextView descriptionTv;
        public SelfDescriptionHolder(View itemView) {
            super(itemView);
            descriptionTv = (TextView) itemView.findViewById(R.id.self_description);
            View divider = itemView.findViewById(R.id.divider);
            // The divider and the arrow indicator are forced visible on this editing screen.
            divider.setVisibility(View.VISIBLE);
            final View indicator = itemView.findViewById(R.id.indicator);
            indicator.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String arg = "";
                    // The row's current text is passed as the starting content, so the editor
                    // opens prefilled.
                    if(descriptionTv.getText().toString() != null) {
                        arg = descriptionTv.getText().toString();
                    }
                    Intent editIntent = new Intent(getActivity(), EditDetailInfoActivity.class);
                    // stype is cleared so that onActivityResult passes every static-type branch
                    // and reaches the intent-data branch that saves the text.
                    EditBaseActivity.stype = null;
                    editIntent.putExtra("personal_action", R.id.self_description);
                    editIntent.putExtra("title_name", getString(R.string.self_description));
                    editIntent.putExtra("content", arg);
                    startActivityForResult(editIntent, 1);
                }
            });
        }
    }

    /**
     * The skills row. Only skill_1 gets text, in onBindViewHolder; clicking opens
     * CreateSkillActivity with the current skill names.
     */
    private class SkillHolder extends RecyclerView.ViewHolder{
        TextView skill1;
        TextView skill2;
        TextView skill3;

        public SkillHolder(View itemView) {
            super(itemView);
            skill1 = (TextView) itemView.findViewById(R.id.skill_1);
            skill2 = (TextView) itemView.findViewById(R.id.skill_2);
            skill3 = (TextView) itemView.findViewById(R.id.skill_3);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> skillList = new ArrayList<String>();
                    // Builds the names from mlistTechPoints as it is at click time, so a skill
                    // list just refetched is included.
                    for(CacheMiscs.TechPoint v : mlistTechPoints) {
                        skillList.add(v.name);
                    }
                    Intent skillIntent = new Intent(getActivity(), CreateSkillActivity.class);
                    // stype is cleared so that onActivityResult reaches the branch for request
                    // code 15 and refetches skills.
                    EditBaseActivity.stype = null;
                    skillIntent.putStringArrayListExtra("skill_list", skillList);
                    startActivityForResult(skillIntent, requestcode_creat_skill);
                }
            });
        }
    }

    private class StatusHolder extends RecyclerView.ViewHolder{
        public StatusHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One row for a work, education or project entry. Its data object and section tag are set on
     * the item view by onBindViewHolder, so a recycled holder always acts on the entry last bound
     * to it.
     */
    private class ExperienceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView classItemTxt;
        TextView timeLine;
        TextView jobMajor;
        TextView companySchool;
        TextView education;

        public ExperienceHolder(View itemView) {
            super(itemView);
            classItemTxt = (TextView) itemView.findViewById(R.id.class_item_txt);
            timeLine = (TextView) itemView.findViewById(R.id.time_line);
            jobMajor = (TextView) itemView.findViewById(R.id.job_major);
            companySchool = (TextView) itemView.findViewById(R.id.company_school_description);
            education = (TextView) itemView.findViewById(R.id.education);
            itemView.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v.getTag(R.id.tag_key) == NOPT.eduexp_all) {
                EditBaseActivity.sEditObjet = v.getTag(R.id.tag_value);
                EditBaseActivity.stype = EditBaseActivity.TYPE.EDU;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
            } else if(v.getTag(R.id.tag_key) == NOPT.workexp_all) {
                EditBaseActivity.sEditObjet = v.getTag(R.id.tag_value);
                EditBaseActivity.stype = EditBaseActivity.TYPE.WORK;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
            } else if(v.getTag(R.id.tag_key) == NOPT.prjexp_all) {
                EditBaseActivity.sEditObjet = v.getTag(R.id.tag_value);
                EditBaseActivity.stype = EditBaseActivity.TYPE.PRJ;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
            }
        }
    }

    private class ItemTitleHolder extends RecyclerView.ViewHolder {
        TextView titleName;
        public ItemTitleHolder(View itemView) {
            super(itemView);
            titleName = (TextView) itemView.findViewById(R.id.class_item_txt);
        }
    }

    /**
     * The "add" row under each section title. Its position, stored as the item view's tag in
     * onBindViewHolder, decides which editor its click opens.
     */
    private class AddNewItemHolder extends  RecyclerView.ViewHolder {
        TextView addClassTxt;
        public AddNewItemHolder (View itemView) {
            super(itemView);
            addClassTxt = (TextView) itemView.findViewById(R.id.add_exp_str);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is an Integer set by bind and is unboxed here; the position is read
                    // at click time, so it matches the layout of the last bind.
                    int position = (int) v.getTag();
                    toAddExperience(position);
                }
            });
        }

        /**
         * Maps an add-row position to a section with the same offsets as getItemViewType. Example
         * with 2 work, 1 education and 0 project entries: work add at 5, education add at 9,
         * project add at 12, book add at 13. Skills open CreateSkillActivity; every other section
         * opens EditBaseActivity in ADD mode with no object.
         */
        private void toAddExperience(int position) {
            Intent intent = new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class);
            if(position == 2) {
                Intent skillIntent = new Intent(EditHomePageFragment.this.getActivity(), CreateSkillActivity.class);
                EditBaseActivity.stype = null;
                startActivityForResult(skillIntent, requestcode_creat_skill);
            } else if (position == 5){
                EditBaseActivity.sEditObjet = null;
                EditBaseActivity.stype = EditBaseActivity.TYPE.WORK;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
                startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
            } else if(position == (mlistWorkExp.size()+7)) {
                EditBaseActivity.sEditObjet = null;
                EditBaseActivity.stype = EditBaseActivity.TYPE.EDU;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
                startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
            } else if(position == (mlistWorkExp.size()+ mlistEducationExp.size() +9)) {
                EditBaseActivity.sEditObjet = null;
                EditBaseActivity.stype = EditBaseActivity.TYPE.PRJ;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
                startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
            } else if(position == (mlistWorkExp.size()+ mlistEducationExp.size() + mlistProjExp.size() + 11)) {
                EditBaseActivity.sEditObjet = null;
                EditBaseActivity.stype = EditBaseActivity.TYPE.BOOK;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
                startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
            } else if(position == (mlistWorkExp.size()+ mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() + 13)) {
                EditBaseActivity.sEditObjet = null;
                EditBaseActivity.stype = EditBaseActivity.TYPE.PRODUCT;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
                startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
            }
        }
    }

    /**
     * The title row of a section; onBindViewHolder picks its icon and text by position.
     */
    private class AddExpTitleHolder extends RecyclerView.ViewHolder{
        ImageView expClassIcon;
        TextView expClassTitle;
        public AddExpTitleHolder(View itemView) {
            super(itemView);
            expClassIcon = (ImageView) itemView.findViewById(R.id.add_title_icon);
            expClassTitle = (TextView) itemView.findViewById(R.id.add_exp_str);
        }
    }

    /**
     * A single row whose horizontal layout holds a thumbnail for every work.
     */
    private class ProductHolder extends RecyclerView.ViewHolder {
        LinearLayout showLayout;
        public ProductHolder(View itemView) {
            super(itemView);
            showLayout = (LinearLayout)itemView.findViewById(R.id.product_show_layout);
        }
    }

    /**
     * A literature row. Its click opens the book editor in EDIT mode only when the row carries the
     * literature tag that bind sets.
     */
    private class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvBookname;
        ImageView ivMimeType;


        public BookHolder(View itemView) {
            super(itemView);
            tvBookname = (TextView) itemView.findViewById(R.id.book_name);
            ivMimeType = (ImageView) itemView.findViewById(R.id.book_class_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(v.getTag(R.id.tag_key) == NOPT.literature_all) {
                EditBaseActivity.sEditObjet = v.getTag(R.id.tag_value);
                EditBaseActivity.stype = EditBaseActivity.TYPE.BOOK;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
            }
        }
    }
    /**
     * Builds the flat row list from the section lists. Positions are never stored; each method
     * derives them again from the current list sizes.
     */
    private class EditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Builds one holder class per view type that getItemViewType returns. Each layout is
         * inflated from the fragment's inflater without being attached to the parent.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == SELF_DESCRIPTION) {
                View v = inflater.inflate(R.layout.user_home_page_selfdescription_truemime, parent, false);
                holder = new SelfDescriptionHolder(v);
            }
            else if (viewType == SKILL_ITEM) {
                View view = inflater.inflate(R.layout.user_home_page_skill_item, parent, false);
                holder = new SkillHolder(view);
            }
            else if (viewType == EXPERIENCE_ITEM) {
                View view = inflater.inflate(R.layout.user_home_page_experience_item, parent, false);
                ExperienceHolder experienceHolder = new ExperienceHolder(view);
                holder = experienceHolder;
            }
            else if (viewType == BOOK_ITEM) {
                View view = inflater.inflate(R.layout.user_home_page_book_item, parent, false);
                BookHolder bookHolder = new BookHolder(view);
                holder = bookHolder;
            }
            else if (viewType == PRODUCT_ITEM) {
                View view = inflater.inflate(R.layout.user_home_page_product_item, parent, false);
                ProductHolder productHolder = new ProductHolder(view);
                holder = productHolder;
            }
            else if (viewType == ADD_NEW_TITLE) {
                View view = inflater.inflate(R.layout.add_exp_title_layout, parent, false);
                AddExpTitleHolder holder1 = new AddExpTitleHolder(view);
                holder = holder1;
            }
            else if (viewType == ADD_NEW_ITEM_TITLE) {
                View view = inflater.inflate(R.layout.add_exp_layout, parent, false);
                AddNewItemHolder holder1 = new AddNewItemHolder(view);
                holder = holder1;
            }
            return holder;
        }

        /**
         * Dispatches on the holder class, then works out from the position which entry or title
         * the row shows. Entry index equals position minus the rows before that section.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ExperienceHolder) {
                // Experience rows lie after the add-work row at 5 and before the book title at
                // work + education + project + 10.
                if(position > EDIT_USER_INFO_TIME && position < mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + 10) {
                    ExperienceHolder tempHolder = (ExperienceHolder)holder;
                    if(position <= mlistWorkExp.size() + EDIT_USER_INFO_TIME) {
                        // Work entries start right after the add-work row: with 2 work entries,
                        // positions 6 and 7 map to indices 0 and 1.
                        int realPosition = position - EDIT_USER_INFO_TIME - 1;
                        DataWorkExp  exp = mlistWorkExp.get(realPosition);
                        tempHolder.timeLine.setText(exp.entryDate + "-" + exp.leaveDate);
                        Utils.initTimeCtrlStartEnd(exp.entryDate, exp.leaveDate, tempHolder.timeLine);
                        tempHolder.jobMajor.setText(exp.duty);
                        tempHolder.companySchool.setText(exp.company);
                        tempHolder.education.setText("");
                        tempHolder.itemView.setTag(R.id.tag_value, exp);
                        tempHolder.itemView.setTag(R.id.tag_key, NOPT.workexp_all);
                    } else if(position > mlistWorkExp.size() + 7 && position <= mlistWorkExp.size() + mlistEducationExp.size() + 7 ) {
                        // Education entries follow the education title and add rows. With 2 work
                        // and 1 education entry, the entry sits at 10, and 10 - 7 - 1 - 2 gives
                        // index 0.
                        int realPosition = position - 7 - 1 - mlistWorkExp.size();
                        DataEducationExp exp = mlistEducationExp.get(realPosition);
                        Utils.initTimeCtrlStartEnd(exp.schoolTime, exp.graduationTime, tempHolder.timeLine);
                        tempHolder.jobMajor.setText(exp.education);
                        tempHolder.companySchool.setText(exp.school);
                        tempHolder.education.setText(exp.major);
                        tempHolder.itemView.setTag(R.id.tag_value, exp);
                        tempHolder.itemView.setTag(R.id.tag_key, NOPT.eduexp_all);
                    } else if (position > mlistWorkExp.size()+9 + mlistEducationExp.size() && position <= mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + 9) {
                        // Project entries follow their title and add rows. With 2 work, 1
                        // education and 1 project entry, the project sits at 13, and 13 - 9 - 1 -
                        // 2 - 1 gives index 0.
                        int realPosition = position - 9 - 1 - mlistWorkExp.size() - mlistEducationExp.size();
                        DataProjectExp exp = mlistProjExp.get(realPosition);
                        Utils.initTimeCtrlStartEnd(exp.startTime, exp.endTime, tempHolder.timeLine);
                        tempHolder.jobMajor.setText(exp.project);
                        tempHolder.companySchool.setText(exp.desc);
                        tempHolder.education.setText("");
                        tempHolder.itemView.setTag(R.id.tag_value, exp);
                        tempHolder.itemView.setTag(R.id.tag_key, NOPT.prjexp_all);
                    }
                }
            } else if(holder instanceof BookHolder) {
                // Books follow the add-book row at work + education + project + 11. With no
                // experience and 2 books, positions 12 and 13 map to indices 0 and 1.
                if (position > mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + 11 && position <= mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() +11) {
                    int realPosition = position - 11 - 1 - mlistWorkExp.size() - mlistEducationExp.size() - mlistProjExp.size();
                    BookHolder bookHolder = (BookHolder) holder;
                    DataLiterature literature = mlistLiteratures.get(realPosition);
                    bookHolder.tvBookname.setText(literature.name);
                    bookHolder.itemView.setTag(R.id.tag_value, literature);
                    bookHolder.itemView.setTag(R.id.tag_key, NOPT.literature_all);
                }
            } else if(holder instanceof ProductHolder) {

                ProductHolder tempHolder = (ProductHolder) holder;
                // Thumbnails from the last bind are removed first; without this, every rebind
                // would add another full set.
                tempHolder.showLayout.removeAllViews();
                for(int i = 0; i < mlistWorks.size(); i++) {
                    DataWorks works = mlistWorks.get(i);
                    View   view = LayoutInflater.from(EditHomePageFragment.this.getActivity()).inflate(R.layout.homepage_product_item, null);
                    // Each thumbnail gets its width, height and right margin from dimension
                    // resources, truncated to whole pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) EditHomePageFragment.this.getContext().getResources().getDimension(R.dimen.product_thumb_w), (int) EditHomePageFragment.this.getContext().getResources().getDimension(R.dimen.product_thumb_h));
                    params.rightMargin = (int) EditHomePageFragment.this.getContext().getResources().getDimension(R.dimen.product_thumb_marginright);
                    tempHolder.showLayout.addView(view,params);
                    if(works.images != null) {
                        if (works.images != null && works.images.size() > 0) {
                            // Only the first image's thumbnail is shown; a work with no images
                            // keeps the layout's default image.
                            String picUrl = works.images.get(0).thumbnail;
                            CubeImageView iv = (CubeImageView) view.findViewById(R.id.product_image);
                            iv.loadImage(mImageLoader, picUrl);
                        }

                    }
                    view.setTag(R.id.tag_value, works);
                    view.setTag(R.id.tag_key, NOPT.works_all);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The clicked thumbnail's own tag supplies the work to edit, so each
                            // thumbnail edits its own entry.
                            EditBaseActivity.sEditObjet = view.getTag(R.id.tag_value);
                            EditBaseActivity.stype = EditBaseActivity.TYPE.PRODUCT;
                            EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                            startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
                        }
                    });
                }
            } else if(holder instanceof AddExpTitleHolder) {
                AddExpTitleHolder tempHolder = (AddExpTitleHolder)holder;
                // Title rows sit at 1 and 4, then two rows after the end of each earlier section.
                // Example with 2 work, 1 education, 0 project and 1 book entry: education at 8,
                // project at 11, books at 13, products at 16.
                if(position == 1) {
                    tempHolder.expClassIcon.setImageResource(R.drawable.skill_class_icon);
                    tempHolder.expClassTitle.setText(getString(R.string.skill));
                } else if (position == 4) {
                    tempHolder.expClassIcon.setImageResource(R.drawable.work_exp_icon);
                    tempHolder.expClassTitle.setText(getString(R.string.work_experience));
                } else if (position == mlistWorkExp.size() + 6) {
                    tempHolder.expClassIcon.setImageResource(R.drawable.education_exp_icon);
                    tempHolder.expClassTitle.setText(getString(R.string.education_background));
                } else if (position == mlistWorkExp.size() + mlistEducationExp.size() + 8) {
                    tempHolder.expClassIcon.setImageResource(R.drawable.projection_exp_icon);
                    tempHolder.expClassTitle.setText(getString(R.string.projection_experience));
                } else if(position == mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + 10) {
                    tempHolder.expClassIcon.setImageResource(R.drawable.book_icon);
                    tempHolder.expClassTitle.setText(getString(R.string.book));
                } else if(position == mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() + 12) {
                    tempHolder.expClassIcon.setImageResource(R.drawable.product_icon);
                    tempHolder.expClassTitle.setText(getString(R.string.product));
                }
            } else if(holder instanceof  SkillHolder) {
                   Log.e("", " ddddd = " + holder.itemView);
                String strContent = "";
                // The skill row's root view is cast to LinearLayout; its bottom and bottom margin
                // are zeroed so it sits flush with the next row.
                LinearLayout v = (LinearLayout)(holder.itemView);
                v.setBottom(0);
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                p.bottomMargin = 0;
                holder.itemView.setLayoutParams(p);
                SkillHolder  h = (SkillHolder)holder;
                // Each skill becomes two spaces, the name wrapped in #, then two spaces, so
                // ["Java", "C"] gives "  #Java#    #C#  ".
                for (CacheMiscs.TechPoint v1 : mlistTechPoints){
                    strContent += "  ";
                     strContent += "#";
                     strContent += v1.name;
                     strContent += "#";
                    strContent += "  ";
                }
                TextView tv = (TextView) (h.itemView.findViewById(R.id.skill_1));
                tv.setText(strContent);
            } else if(holder instanceof SelfDescriptionHolder) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                p.bottomMargin = 0;
                // A 12 dp top margin converted to pixels; at density 3.0 that is 36 px, truncated
                // to int.
                p.topMargin = (int) (12*getActivity().getResources().getDisplayMetrics().density);
                holder.itemView.setLayoutParams(p);
                SelfDescriptionHolder sh = (SelfDescriptionHolder)holder;
                sh.descriptionTv.setText(ConfigDynamic.getInstance().mstrUserDesc);
            } else if(holder instanceof AddNewItemHolder) {
                AddNewItemHolder tempHolder = (AddNewItemHolder)holder;
                // The title stays null, blanking the text, at a position not listed here; the
                // position tag is set either way for the click handler.
                String strTitle = null;
                if (position == 2) {
                    strTitle = getResources().getString(R.string.add_skill_exp);
                } else if (position == 5) {
                    strTitle = getResources().getString(R.string.add_work_exp);
                } else if(position == (mlistWorkExp.size()+7)) {
                    strTitle = getResources().getString(R.string.add_education_exp);
                } else if(position == (mlistWorkExp.size()+ mlistEducationExp.size() +9)) {
                    strTitle = getResources().getString(R.string.add_projection_exp);
                } else if(position == (mlistWorkExp.size()+ mlistEducationExp.size() + mlistProjExp.size() + 11)) {
                    strTitle = getResources().getString(R.string.add_book);
                } else if(position == (mlistWorkExp.size()+ mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() + 13)) {
                    strTitle = getResources().getString(R.string.add_product);
                }
                tempHolder.addClassTxt.setText(strTitle);
                tempHolder.itemView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            // The 14 fixed rows are the self-description, the skill title, add and list rows, and
            // a title and an add row for each of the five other sections. Each entry adds a row,
            // and all works share one more. Example with 1 work, 2 education, 0 project, 1 book
            // and 3 works: 14 + 4 + 1 = 19 rows.
            int  baseCount = 14;
            if (mlistWorkExp != null) {
                baseCount +=  mlistWorkExp.size();
            }
            if (mlistEducationExp != null) {
                baseCount += mlistEducationExp.size();
            }

            if (mlistProjExp != null) {
                baseCount += mlistProjExp.size();
            }

            if(mlistLiteratures != null) {
                baseCount += mlistLiteratures.size();
            }

            // Works need only one extra row however many there are, and none when the list is
            // empty.
            if(mlistWorks != null&& mlistWorks.size() > 0) {
                baseCount += 1;
            }


            return baseCount;
        }

        // Rows: self description first, then for each section a title row, an "add" row and the section's entries.
        @Override
        public int getItemViewType(int position) {
            // Full layout with counts W, E, P, L: 0 description; 1 skill title; 2 add skill; 3
            // skills; 4 work title; 5 add work; then W work rows. Education title and add at W+6
            // and W+7, then E rows. Project title and add at W+E+8 and W+E+9, then P rows. Book
            // title and add at W+E+P+10 and W+E+P+11, then L rows. Product title and add at
            // W+E+P+L+12 and W+E+P+L+13, then the product row.
            if(position == 0) {
                return SELF_DESCRIPTION;
            } else if(position == 1 || position == 4 || position == (mlistWorkExp.size()+6) || position == (mlistWorkExp.size()+ mlistEducationExp.size() +8)|| position == (mlistWorkExp.size()+ mlistEducationExp.size() + mlistProjExp.size() + 10) || position == (mlistWorkExp.size()+ mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() + 12)) {
                return ADD_NEW_TITLE;
            } else if(position == 3) {
                return SKILL_ITEM;
            } else if(position <= mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + 10){
                if(position == 2 || position == 5 || position == (mlistWorkExp.size()+7) || position == (mlistWorkExp.size()+ mlistEducationExp.size() +9)) {
                    return ADD_NEW_ITEM_TITLE;
                } else {
                    return EXPERIENCE_ITEM;
                }
            } else if(position <= mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() + 12) {
                if(position == (mlistWorkExp.size()+ mlistEducationExp.size() + mlistProjExp.size() + 11)) {
                    return ADD_NEW_ITEM_TITLE;
                }
                return BOOK_ITEM;
            } else if(position <= mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() + mlistWorks.size() + 14) {
                if(position == (mlistWorkExp.size()+ mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() + 13)) {
                    return ADD_NEW_ITEM_TITLE;
                }
                return PRODUCT_ITEM;
            } else{
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * Handles a click on the header's basic_info view. It opens EditBaseActivity for basic info in
     * EDIT mode with no object, and on RESULT_OK onActivityResult refetches basic info.
     */
    View.OnClickListener    mOnclickListern = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.basic_info: {
                    EditBaseActivity.sEditObjet = null;
                    EditBaseActivity.stype = EditBaseActivity.TYPE.BASICINFO;
                    EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
                    startActivityForResult(new Intent(EditHomePageFragment.this.getActivity(), EditBaseActivity.class), 1);
                }
                    break;

            }

        }
    };
}
