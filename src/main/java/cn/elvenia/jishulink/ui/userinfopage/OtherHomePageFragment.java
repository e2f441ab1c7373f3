/*
 * Shows another user's profile as a read-only vertical list, for the user id that
 * ConfigDynamic.getCheckingOtherId() returns. When the view is created, the fragment empties its
 * section lists, installs NoEditAdapter and fires seven cache requests, each tagged with an NOPT
 * value. onMsg receives each reply, uses its tag to pick which list or text to fill, and refreshes
 * the adapter. The adapter works out every row's type and content from the current list sizes, so
 * getItemViewType, onBindViewHolder and getItemCount must keep the same position arithmetic.
 * Experience rows pass the tapped record and its kind to EditBaseActivity through that class's
 * static fields, and onActivityResult reads the kind back to reload one section.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.datastruct.DataLiterature;
import cn.elvenia.jishulink.datastruct.DataProjectExp;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.datastruct.DataWorks;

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

public class OtherHomePageFragment extends CubeFragment implements
        IOne2OneMsgCallback {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; each code
     * selects one row layout and one holder class.
     */
    private static final int ACHIEVEMENT_ITEM = 0;
    private static final int SELF_DESCRIPTION = 1;
    private static final int SKILL_ITEM = 2;
    private static final int STATUS_ITEM = 3;
    private static final int EXPERIENCE_ITEM = 4;
    private static final int OPS_USER_INFO_TIME = 5;
    private static final int ADD_NEW_TITLE = 6;
    private static final int BOOK_ITEM = 7;
    private static final int PRODUCT_ITEM = 8;
    private static final int ITEM_TITLE = 9;
    private static final int ADD_NEW_ITEM_TITLE = 10;
    private static final int USER_INFO_ITEM = 11;
    /**
     * Used by onCreateViewHolder to inflate rows; assigned in onViewCreated and again by the
     * NoEditAdapter constructor.
     */
    private LayoutInflater inflater;
    ImageLoader mImageLoader;
    /**
     * Points at the fragment only while its view exists: set in onViewCreated and cleared in
     * onDestroyView, so the static reference does not outlive the view.
     */
    static OtherHomePageFragment sHomePageFragment = null;
    /**
     * Section data filled by onMsg. The sizes of the work, education, project and literature lists
     * decide where every later row sits, so any change to them must be followed by
     * notifyDataSetChanged. mlistWorks only feeds the product strip and does not change the row
     * count.
     */
    public List<CacheMiscs.TechPoint> mlistTechPoints = new ArrayList<CacheMiscs.TechPoint>();
    public List<DataEducationExp> mlistEducationExp = new ArrayList<DataEducationExp>();
    public List<DataWorkExp> mlistWorkExp = new ArrayList<DataWorkExp>();
    public List<DataProjectExp> mlistProjExp = new ArrayList<DataProjectExp>();
    public List<DataLiterature> mlistLiteratures = new ArrayList<DataLiterature>();
    public List<DataWorks> mlistWorks = new ArrayList<DataWorks>();
	/**
	 * Holds the raw text of the selfdesc reply, shown in row 3; it stays empty until that reply
	 * arrives.
	 */
	public String mstrUserDesc = "";
    private float density = 1;
    private RecyclerView mListView = null;
    private boolean isEditState = false;
    /**
     * Records the screen density and returns no view; the page layout is inflated by onCreateView.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取系统的显示密度
        density = getActivity().getResources().getDisplayMetrics().density;

        return null;
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the page layout without attaching it (attachToRoot false); the fragment manager
     * adds the returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_home_page_layout, container,
                false);
    }


    private LayoutInflater mInflater = null;
    RecyclerView.Adapter mAdapter = null;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets up the list first and requests data afterwards, so that every reply finds an
        // adapter to refresh.
        super.onViewCreated(view, savedInstanceState);
        sHomePageFragment = this;
        // onMsg only ever appends, so the lists are emptied here; otherwise, when the view is
        // re-created on the same fragment instance, every record would appear twice.
        mlistTechPoints.clear();
        mlistEducationExp.clear();
        mlistWorkExp.clear();
        mlistProjExp.clear();
        mlistLiteratures.clear();
        mlistWorks.clear();
        mImageLoader = ImageLoaderFactory.create(getContext());
        inflater = LayoutInflater.from(getActivity());
        mListView = (RecyclerView) view
                .findViewById(R.id.basic_info_list);
        // Vertical, non-reversed layout, with one row per adapter position.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(llm);
        mListView.setHasFixedSize(true);
        // mAdapter must be assigned before the requests below are made, because each successful
        // reply in onMsg calls notifyDataSetChanged on it.
        mAdapter = new NoEditAdapter();
        mListView.setAdapter(mAdapter);
        // Each request passes this fragment as the callback, along with an NOPT tag that comes
        // back through the NetOperator in msg.getIn(). That tag is how onMsg tells the replies
        // apart. Each reply fills its own field, so the order in which they arrive does not
        // matter.
        CFactory.getInstance().mCacheMiscs.userSelfInfo(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.selfdesc, this);

        CFactory.getInstance().mCacheMiscs.capabilities_all(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.teckpoint, this);

        CFactory.getInstance().mCacheMiscs.userAllEduExp(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.eduexp_all, this);
        CFactory.getInstance().mCacheMiscs.userAllWorkExp(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.workexp_all, this);
        CFactory.getInstance().mCacheMiscs.userAllProjectExp(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.prjexp_all, this);
        CFactory.getInstance().mCacheMiscs.userAllLiterature(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.literature_all, this);
        CFactory.getInstance().mCacheMiscs.userWorks(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.works_all, this);
    }


    /**
     * Looks the id up under the fragment's root view, so it can only be used between onViewCreated
     * and onDestroyView, while getView() is non-null.
     */
    protected TextView getTextView(int id)
    {
        return  (TextView)getView().findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sHomePageFragment = null;
    }

    /**
     * Acts only on RESULT_OK. The section to reload depends on EditBaseActivity.stype, which
     * ExperienceHolder.onClick or toAddExperience set earlier. WORK, EDU and PRJ trigger a new
     * request, and other kinds trigger nothing. onMsg adds the reply to whatever the list already
     * holds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if(EditBaseActivity.stype == EditBaseActivity.TYPE.WORK) {//新增或者修改工作经验
                CFactory.getInstance().mCacheMiscs.userAllWorkExp(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.workexp_all, this);
            }else if( EditBaseActivity.stype == EditBaseActivity.TYPE.EDU ){//新增或者修改教育背景
                CFactory.getInstance().mCacheMiscs.userAllEduExp(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.eduexp_all, this);
            }else if( EditBaseActivity.stype == EditBaseActivity.TYPE.PRJ){ //新增或者修改项目经验
                CFactory.getInstance().mCacheMiscs.userAllProjectExp(ConfigDynamic.getInstance().getCheckingOtherId(), NOPT.prjexp_all, this);
            }
        }
    }

    @Override
    public boolean isQXActive() {
        return bisQXActive;
    }


    /**
     * Request tags. Each one comes back with its reply so that onMsg can route it, and
     * onBindViewHolder also stores one as the tag_key view tag so that click handlers know what
     * kind of record a row shows. Tags are compared with ==, which works because each enum
     * constant is a single instance.
     */
    private enum NOPT{
        basiinfo,capability,selfdesc, teckpoint,
        eduexp_all,workexp_all,prjexp_all,literature_all,works_all,
    }

    /**
     * Single callback for every request made by this fragment: it filters out failures, then lets
     * the NOPT tag decide which field receives the payload.
     */
    @Override
    public void onMsg(One2OneMsg msg){
        // Ignores null messages and messages with no output, since every path below casts
        // msg.getOut() to a String.
        if(msg ==null  || msg.getOut() == null) return;

        // Any type other than CACHE_UPDATED_REACHEND is treated as a failure: the output string is
        // an error code, shown as a toast through CacheError, and nothing is updated.
        if( msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND ){
            String str = (String)msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(str));
            return;
        }

        String str = (String)msg.getOut();
        // A completed reply still carries a result code; only 0 goes on to parse the payload
        // through getResponseRetString, and any other code is shown as a toast.
        int rc = CFactory.getResponseRC(str);
        if( rc != 0 ){
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }else {
            // For each list section, a null or empty parse result leaves both the list and the
            // adapter untouched. Otherwise the records are appended and the whole list is
            // refreshed, because adding rows to one section moves the position of every later row.
            if (((NetOperator) msg.getIn()).getTag() == NOPT.workexp_all) {
                List<DataWorkExp> list = DataWorkExp.ToList(CFactory.getResponseRetString(str));
                if (list != null && list.size() > 0){
                    mlistWorkExp.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (((NetOperator) msg.getIn()).getTag() == NOPT.eduexp_all) {
                List<DataEducationExp> list = DataEducationExp.ToList(CFactory.getResponseRetString(str));
                if (list != null && list.size() > 0){
                    mlistEducationExp.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }else if( ((NetOperator)msg.getIn()).getTag() == NOPT.prjexp_all){
                List<DataProjectExp> list = DataProjectExp.ToList(CFactory.getResponseRetString(str));
                if (list != null && list.size() > 0) {
                    mlistProjExp.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }else if( ((NetOperator)msg.getIn()).getTag() == NOPT.literature_all ){
                List<DataLiterature> list = DataLiterature.ToList(CFactory.getResponseRetString(str));
                if (list != null && list.size() > 0) {
                    mlistLiteratures.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }else if( ((NetOperator)msg.getIn()).getTag() == NOPT.works_all ){
                List<DataWorks> list = DataWorks.ToList(CFactory.getResponseRetString(str));
                if (list != null && list.size() > 0) {
                    mlistWorks.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }else if (((NetOperator) msg.getIn()).getTag() == NOPT.teckpoint) {
                List<CacheMiscs.TechPoint> list = CacheMiscs.TechPointListFromResponse(CFactory.getResponseRetString(str));
                if (list != null && list.size() > 0){
                    mlistTechPoints.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }else if (((NetOperator) msg.getIn()).getTag() == NOPT.selfdesc) {
                // The self description replaces the earlier text instead of appending to it, and
                // the list is refreshed even when the text is empty.
                mstrUserDesc = CFactory.getResponseRetString(str);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Read-only adapter, with W, E, P and L being the work, education, project and literature list
     * sizes. Rows 0–5 are fixed: user info, achievement, follow/question/message buttons, self
     * description, skills and status. Then come a work title at 6, W work rows, an education
     * title, E rows, a project title, P rows, a book title, L rows, a product title and finally
     * one product strip.
     */
    private class NoEditAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public NoEditAdapter() {
            // Sets the fragment's shared inflater, which onCreateViewHolder uses for every row.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // Each view type gets its own layout and holder class; only the codes that
            // getItemViewType returns are handled, and any other code yields null.
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == ACHIEVEMENT_ITEM) {
                viewHolder = new AchievementHolder(inflater.inflate(
                        R.layout.user_home_page_achievement, parent, false));
            } else if (viewType == SELF_DESCRIPTION) {
                viewHolder = new SelfDescriptionHolder(
                        inflater.inflate(R.layout.user_home_page_selfdescription, parent,
                                false));
            } else if (viewType == SKILL_ITEM) {
                viewHolder = new SkillHolder(inflater.inflate(
                        R.layout.user_home_page_skill_item, parent, false));
            } else if (viewType == STATUS_ITEM) {
                viewHolder = new StatusHolder(inflater.inflate(
                        R.layout.user_home_page_status, parent, false));
            } else if (viewType == EXPERIENCE_ITEM) {
                viewHolder = new ExperienceHolder(inflater.inflate(
                        R.layout.user_home_page_experience_item, parent, false));
            }else if( viewType == OPS_USER_INFO_TIME ){
                viewHolder = new OpsUserItemHolder(inflater.inflate(
                        R.layout.other_home_item_layout, parent, false));
            } else if (viewType == BOOK_ITEM) {
                viewHolder = new BookHolder(
                        inflater.inflate(R.layout.user_home_page_book_item, parent,
                                false));
            } else if (viewType == PRODUCT_ITEM) {
                viewHolder = new ProductHolder(
                        inflater.inflate(R.layout.user_home_page_product_item, parent,
                                false));
            }else if(viewType == ITEM_TITLE){
                viewHolder = new ItemTitleHolder(inflater.inflate(R.layout.user_home_page_item_title
                , parent, false));
            }else if(viewType == USER_INFO_ITEM){
                viewHolder = new UserInfoHolder(inflater.inflate(R.layout.user_info_layout
                        , parent, false));
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0){
                return USER_INFO_ITEM;
            }
            if (position == 1) {
                return ACHIEVEMENT_ITEM;
            } else if (position == 3) {
                return SELF_DESCRIPTION;
            } else if(position == 2){
                return OPS_USER_INFO_TIME;
            }else if (position == 4) {
                return SKILL_ITEM;
            } else if (position == 5) {
                return STATUS_ITEM;
            } else if( position >= 6 && position <= 6 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() +2){
                // The three section titles sit at 6, at 7+W (after the work rows) and at 8+W+E
                // (after the education rows); every other row in the range is an experience
                // record.
                if( position == 6 || position == 6 + 1 + mlistWorkExp.size() || position == 6 + 2 + mlistWorkExp.size()
                        + mlistEducationExp.size()){
                    return ITEM_TITLE;
                }
                return EXPERIENCE_ITEM;
            }else if( position >= 9 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() &&
                    position <= 9 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size()){
                if( position == 9 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() ){
                    return ITEM_TITLE;
                }
                return BOOK_ITEM;
            }else if( position >= 10 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() +mlistLiteratures.size() &&
            position <= 11 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() ){
                if( position == 10 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() +mlistLiteratures.size() ){
                    return ITEM_TITLE;
                }else{
                    return PRODUCT_ITEM;
                }

            }

            // The ranges above cover every position from 0 to getItemCount()-1 without gaps, so
            // this fallback, which returns the default type 0 (ACHIEVEMENT_ITEM), is only reached
            // for positions outside the list.
            return super.getItemViewType(position);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {

            // Side margins are converted from dp to pixels: 5 × density, rounded, gives 15 px at
            // density 3.0 and 8 px at density 1.5. Row 0 is skipped, and since no other position
            // uses the USER_INFO_ITEM type, a recycled holder never carries this margin into row
            // 0.
            if( position != 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.leftMargin = Math.round(5 * getResources().getDisplayMetrics().density);
                layoutParams.rightMargin = Math.round(5 * getResources().getDisplayMetrics().density);
                holder.itemView.setLayoutParams(layoutParams);
            }

            if (position == 0){
                UserInfoHolder uh = (UserInfoHolder)holder;
                // Hides the rl_info part of the user-info header row.
                uh.itemView.findViewById(R.id.rl_info).setVisibility(View.GONE);
            }else if (position == 3) {
                SelfDescriptionHolder h = (SelfDescriptionHolder)holder;
				TextView desc = (TextView) h.itemView.findViewById(R.id.self_description);
				desc.setText(mstrUserDesc);
            } else if (position == 4)
            {
                SkillHolder h = (SkillHolder)holder;
                // Joins the tech-point names by putting ", " after every one of them, the last
                // included: names A and B give "A, B, ". An empty list gives an empty text.
                String str = "";
                String spliter = ", ";
                for( CacheMiscs.TechPoint v: mlistTechPoints){
                    str += v.name;
                    str += spliter;
                }
                TextView skillTv = (TextView)h.itemView.findViewById(R.id.skill_1);
                skillTv.setText(str);
            } else if( position >= 6 && position <= 6 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() +2){
                if( position == 6 || position == 6 + 1 + mlistWorkExp.size() || position == 6 + 2 + mlistWorkExp.size()
                        + mlistEducationExp.size()){
                    ItemTitleHolder itemTitleHolder = (ItemTitleHolder)holder;
                    // Title holders are recycled between sections, and the education title sets
                    // its top margin to zero. Restoring the default top margin first keeps that
                    // zero margin from showing up on another section's title.
                    itemTitleHolder.restoreTopMargin();
                    if( position == 6){
                        String eduBg = getResources().getString(R.string.work_experience);
                        itemTitleHolder.titleName.setText(eduBg);
                    }else if( position == 6 + 1 + mlistWorkExp.size()){
                        String eduBg = getResources().getString(R.string.education_background);
                        itemTitleHolder.titleName.setText(eduBg);
                        // Only the education title is drawn with no top margin.
                        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) itemTitleHolder.titleName.getLayoutParams();
                        ll.topMargin = 0;
                        itemTitleHolder.titleName.setLayoutParams(ll);
                    }else if( position == 6 + 2 + mlistWorkExp.size() + mlistEducationExp.size()){
                        String eduBg = getResources().getString(R.string.projection_experience);
                        itemTitleHolder.titleName.setText(eduBg);
                    }

                }else {
                    ExperienceHolder experienceHolder = (ExperienceHolder) holder;
                    // Work rows run from 7 to 6+W, and the index is position − 7: row 7 maps to
                    // the first work record.
                    if(position > 6 &&  position <= 6 + mlistWorkExp.size()) {
                        int workPos = position - 6 - 1;
                        DataWorkExp dataWorkExp = mlistWorkExp.get(workPos);
                        Utils.initTimeCtrlStartEnd(dataWorkExp.entryDate, dataWorkExp.leaveDate, experienceHolder.timeLine);
                        experienceHolder.jobMajor.setText(dataWorkExp.duty);
                        experienceHolder.companySchool.setText(dataWorkExp.company);
                        // tag_value holds the record and tag_key its kind;
                        // ExperienceHolder.onClick reads both to decide what to hand to
                        // EditBaseActivity.
                        experienceHolder.itemView.setTag(R.id.tag_value, dataWorkExp);
                        experienceHolder.itemView.setTag(R.id.tag_key, NOPT.workexp_all);
                    }else if(position > 6 + 1 + mlistWorkExp.size() && position <= 6 + 1 + mlistWorkExp.size() + mlistEducationExp.size()){
                        int eduPos = position - 7 -1 - mlistWorkExp.size();
                        DataEducationExp dataEducationExp = mlistEducationExp.get(eduPos);
                        // Education rows also fill the separate education field with the major;
                        // work and project rows leave it as it was.
                        Utils.initTimeCtrlStartEnd(dataEducationExp.schoolTime, dataEducationExp.graduationTime, experienceHolder.timeLine);
                        experienceHolder.jobMajor.setText(dataEducationExp.education);
                        experienceHolder.companySchool.setText(dataEducationExp.school);
                        experienceHolder.education.setText(dataEducationExp.major);
                        experienceHolder.itemView.setTag(R.id.tag_value, dataEducationExp);
                        experienceHolder.itemView.setTag(R.id.tag_key, NOPT.eduexp_all);
                    }else if(position > 6+ 2 + mlistWorkExp.size() + mlistEducationExp.size() && position  <= 6+ 2 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size()){
                        // Project rows run from 9+W+E to 8+W+E+P, and the index is position − 9 −
                        // W − E: with W=2 and E=1, row 12 maps to the first project record.
                        int prjPos = position - 8 -1 - mlistWorkExp.size() - mlistEducationExp.size();
                        DataProjectExp dataProjectExp = mlistProjExp.get(prjPos);
                        experienceHolder.timeLine.setText(dataProjectExp.startTime + "-" + dataProjectExp.endTime);
                        Utils.initTimeCtrlStartEnd(dataProjectExp.startTime, dataProjectExp.endTime, experienceHolder.timeLine);
                        experienceHolder.jobMajor.setText(dataProjectExp.project);
                        experienceHolder.companySchool.setText(dataProjectExp.desc);
                        experienceHolder.itemView.setTag(R.id.tag_value, dataProjectExp);
                        experienceHolder.itemView.setTag(R.id.tag_key, NOPT.prjexp_all);
                    }
                }
            } else if( position >= 9 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() &&
                    position <= 9 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size()){
                    // The book title is at 9+W+E+P and is reset to its default margin like the
                    // other titles.
                    if( position == 9 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size()){
                        ItemTitleHolder itemTitleHolder = (ItemTitleHolder)holder;
                        itemTitleHolder.restoreTopMargin();
                        String eduBg = getResources().getString(R.string.book);
                        itemTitleHolder.titleName.setText(eduBg);
                    }else {
                        // The book index is position − 10 − W − E − P: with W=2, E=1 and P=1, row
                        // 14 maps to the first literature record. The tags set below are read by
                        // BookHolder.onClick.
                        int bookPos = position - 9 - 1 - mlistWorkExp.size() - mlistEducationExp.size() - mlistProjExp.size();
                        BookHolder bookHolder = (BookHolder) holder;
                        DataLiterature dataLiterature = mlistLiteratures.get(bookPos);
                        bookHolder.tvBookname.setText(dataLiterature.name);
                        bookHolder.itemView.setTag(R.id.tag_value, dataLiterature);
                        bookHolder.itemView.setTag(R.id.tag_key, NOPT.literature_all);
                    }
            }else if( position >= 10 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() +mlistLiteratures.size() &&
                    position <= 10 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() + mlistLiteratures.size() + 1){
                // The product title is at 10+W+E+P+L; the only other row in this range is the
                // strip.
                if(position == 10 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() +mlistLiteratures.size() ){
                    ItemTitleHolder itemTitleHolder = (ItemTitleHolder)holder;
                    itemTitleHolder.restoreTopMargin();
                    String eduBg = getResources().getString(R.string.product);
                    itemTitleHolder.titleName.setText(eduBg);
                }else{
                    // One strip row shows every entry in mlistWorks as a thumbnail, side by side.
                    ProductHolder productHolder = (ProductHolder)holder;
                    final int width = getResources().getDimensionPixelSize(R.dimen.product_item_width);
                    final int height = getResources().getDimensionPixelSize(R.dimen.product_item_height);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( width, height);
                    // The strip is rebuilt on every bind, and notifyDataSetChanged rebinds it
                    // after each reply. Clearing it first keeps thumbnails from building up across
                    // rebinds.
                    productHolder.showLayout.removeAllViews();

                    // Each work gets one inflated thumbnail view, sized by product_thumb_w and
                    // product_thumb_h and given a right margin. An image is loaded only when the
                    // work has at least one image, and then only the first image's thumbnail URL
                    // is used.
                    for( int i=0; i<mlistWorks.size(); i++) {
                        DataWorks data = mlistWorks.get(i);
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_product_item, null);

                        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.product_thumb_w),
                                (int) getContext().getResources().getDimension(R.dimen.product_thumb_h));
                        ll2.rightMargin = (int) getContext().getResources().getDimension(R.dimen.product_thumb_marginright);
                        productHolder.showLayout.addView(view, ll2);
                        if( data.images != null && data.images.size() > 0 ){
                            String sURL = data.images.get(0).thumbnail;
                            CubeImageView iv = (CubeImageView) view.findViewById(R.id.product_image);
                            iv.loadImage(mImageLoader, sURL);
                        }
                    }

                }
            }
        }

        @Override
        public int getItemCount() {
            return 12 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() +
                    mlistLiteratures.size();
        }

    }

    /**
     * Row 1: looks up the five count views of the achievement row once, when the holder is
     * created.
     */
    private class AchievementHolder extends RecyclerView.ViewHolder {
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

    /**
     * Product strip row. Any click the strip container receives opens ProductDetailActivity with
     * no extras, so no particular work is passed on.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout showLayout;
        public ProductHolder(View itemView) {
            super(itemView);
            showLayout = (LinearLayout)itemView.findViewById(R.id.product_show_layout);
            showLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Literature row; a click opens the record stored on the row by onBindViewHolder.
     */
    private class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvBookname;
        ImageView ivMimeType;
        public BookHolder(View itemView) {
            super(itemView);
            tvBookname = (TextView)itemView.findViewById(R.id.book_name);
            ivMimeType = (ImageView)itemView.findViewById(R.id.book_class_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only rows tagged literature_all are opened; for these, tag_value is the
            // DataLiterature record, and its address is handed to Utils.openPdf.
            if( v.getTag(R.id.tag_key) == NOPT.literature_all) {
                DataLiterature obj = (DataLiterature)v.getTag(R.id.tag_value);
                Utils.openPdf(getContext(),obj.address);
            }
        }
    }

    /**
     * Self-description row; the indicator is hidden because this page cannot be edited.
     */
    private class SelfDescriptionHolder extends RecyclerView.ViewHolder {
        EditText descriptionEdit;
        TextView descriptionTv;
        public SelfDescriptionHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.indicator).setVisibility(View.GONE);
            descriptionTv = (TextView) itemView.findViewById(R.id.self_description);
        }
    }

    /**
     * Skills row; onBindViewHolder writes the joined names into the skill_1 view.
     */
    private class SkillHolder extends RecyclerView.ViewHolder {
        TextView skill1;
        TextView skill2;
        TextView skill3;

        public SkillHolder(View itemView) {
            super(itemView);
            skill1 = (TextView) itemView.findViewById(R.id.skill_1);
            skill2 = (TextView) itemView.findViewById(R.id.skill_2);
            skill3 = (TextView) itemView.findViewById(R.id.skill_3);
            // A click starts SkillDetailActivity with a list of three fixed strings. It goes
            // through the host activity's startActivityForResult with request code 0, so the
            // result reaches the activity and not this fragment's onActivityResult.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> skillList = new ArrayList<String>();
                    skillList.add("skill 1");
                    skillList.add("skill 2");
                    skillList.add("skill 3");
                    Intent intent = new Intent(getActivity(),
                            SkillDetailActivity.class);
                    intent.putStringArrayListExtra("skill_list", skillList);
                    getActivity().startActivityForResult(intent, 0);
                }
            });
        }
    }

    /**
     * Status row with six buttons that share one listener.
     */
    private class StatusHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public StatusHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.job).setOnClickListener(this);
            itemView.findViewById(R.id.outresource).setOnClickListener(this);
            itemView.findViewById(R.id.train).setOnClickListener(this);
            itemView.findViewById(R.id.hunt_job).setOnClickListener(this);
            itemView.findViewById(R.id.part_time_job).setOnClickListener(this);
            itemView.findViewById(R.id.look_class).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The id of the tapped button is passed as personal_action. is_check_self is false
            // because the page shows another user.
            int id = v.getId();

            Intent intent = new Intent(getActivity(),
                    StatusActivity.class);
            intent.putExtra("is_check_self", false);
            intent.putExtra("personal_action", id);
            startActivity(intent);
        }
    }

    /**
     * Section title row, shared by the work, education, project, book and product sections.
     */
    private class ItemTitleHolder extends RecyclerView.ViewHolder{
        TextView titleName;
        private int defaultTopMargin;
        public ItemTitleHolder(View itemView) {
            super(itemView);
            titleName = (TextView)itemView.findViewById(R.id.class_item_txt);
            // The top margin from the inflated layout is captured before any bind changes it, so
            // restoreTopMargin can always return to it.
            defaultTopMargin = ((LinearLayout.LayoutParams) titleName.getLayoutParams()).topMargin;
        }

        private void restoreTopMargin() {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) titleName.getLayoutParams();
            ll.topMargin = defaultTopMargin;
            titleName.setLayoutParams(ll);
        }
    }

    /**
     * Caches the icon and text views of an add-experience title row.
     */
    private class AddExpTitleHolder extends RecyclerView.ViewHolder{

        ImageView expClassIcon;
        TextView expClassTitle;
        public AddExpTitleHolder(View itemView) {
            super(itemView);
            expClassIcon = (ImageView)itemView.findViewById(R.id.add_title_icon);
            expClassTitle = (TextView)itemView.findViewById(R.id.add_exp_str);
        }
    }

    /**
     * The click reads the item view's tag as an int row position and passes it to toAddExperience.
     */
    private class AddNewItemHolder extends RecyclerView.ViewHolder{

        TextView addClassTxt;
        public AddNewItemHolder(View itemView) {
            super(itemView);
            addClassTxt = (TextView)itemView.findViewById(R.id.add_exp_str);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int)v.getTag();
                    toAddExperience(tag);
                }
            });
        }

        /**
         * 添加经验的列表
         */
        private void toAddExperience(int position) {
            // Maps the position to a section kind and records that kind, together with ADD, in
            // EditBaseActivity's static fields. The positions are 4 for work, 6+W for education,
            // 8+W+E for project, 10+W+E+P for book and 12+W+E+P+L for product; any other position
            // leaves those fields as they were.
            Intent intent = new Intent(getActivity(), EditBaseActivity.class);
            if( position == 4){
                EditBaseActivity.stype = EditBaseActivity.TYPE.WORK;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
            }else if( position == 6 + mlistWorkExp.size() ){
                EditBaseActivity.stype = EditBaseActivity.TYPE.EDU;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
            }else if( position == 8 + mlistWorkExp.size() + mlistEducationExp.size() ){
                EditBaseActivity.stype = EditBaseActivity.TYPE.PRJ;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
            }else if( position == 10 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() ){
                EditBaseActivity.stype = EditBaseActivity.TYPE.BOOK;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
            }else if( position == 12 + mlistWorkExp.size() + mlistEducationExp.size() + mlistProjExp.size() +
                    mlistLiteratures.size()){
                EditBaseActivity.stype = EditBaseActivity.TYPE.PRODUCT;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.ADD;
            }
        }

    }

    /**
     * Row for one work, education or project record; it caches the views that onBindViewHolder
     * fills.
     */
    private class ExperienceHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView classItemTxt;
        TextView timeLine;
        TextView jobMajor;
        TextView companySchool;
        TextView education;
        public ExperienceHolder(View itemView) {
            super(itemView);
            classItemTxt = (TextView)itemView.findViewById(R.id.class_item_txt);
            timeLine = (TextView)itemView.findViewById(R.id.time_line);
            jobMajor = (TextView)itemView.findViewById(R.id.job_major);
            companySchool = (TextView)itemView.findViewById(R.id.company_school_description);
            education = (TextView)itemView.findViewById(R.id.education);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The kind is read from tag_key. The record in tag_value, the matching kind and EDIT
            // are stored in EditBaseActivity's static fields, and onActivityResult later reads
            // that kind back to reload the section. A row without a tag matches no branch and
            // changes nothing.
            if( v.getTag(R.id.tag_key) == NOPT.eduexp_all ) {

                EditBaseActivity.sEditObjet = (Object)v.getTag(R.id.tag_value);
                EditBaseActivity.stype = EditBaseActivity.TYPE.EDU;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
            }else if( v.getTag(R.id.tag_key) == NOPT.workexp_all ) {
                EditBaseActivity.sEditObjet = (Object)v.getTag(R.id.tag_value);
                EditBaseActivity.stype = EditBaseActivity.TYPE.WORK;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
            }else if( v.getTag(R.id.tag_key) == NOPT.prjexp_all ) {
                EditBaseActivity.sEditObjet = (Object)v.getTag(R.id.tag_value);
                EditBaseActivity.stype = EditBaseActivity.TYPE.PRJ;
                EditBaseActivity.sopttype = EditBaseActivity.OPT_TYPE.EDIT;
            }
        }
    }

    /**
     * Button row at position 2. All three buttons share this listener, and its onClick does
     * nothing.
     */
    private class OpsUserItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public OpsUserItemHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.focus_btn).setOnClickListener(this);
            itemView.findViewById(R.id.tiwen_btn).setOnClickListener(this);
            itemView.findViewById(R.id.private_msg_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }


    /**
     * Header row at position 0; it holds no views of its own, and onBindViewHolder hides rl_info
     * on it.
     */
    public static class UserInfoHolder extends RecyclerView.ViewHolder{
        public UserInfoHolder(View itemView){
            super(itemView);
        }

    }

}
