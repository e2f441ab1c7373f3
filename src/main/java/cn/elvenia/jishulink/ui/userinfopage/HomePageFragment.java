/*
 * Shows a user's profile home page as a vertical RecyclerView: a self-description row, a skills
 * row, then titled sections of work, education and project experience, literature, and a single
 * row of works thumbnails. onViewCreated clears the record lists it shares with the ConfigDynamic
 * singleton, installs NoEditAdapter and fires seven cache requests, each tagged with an NOPT
 * constant; onMsg reads the tag of each reply, appends the parsed records to the matching list and
 * refreshes the adapter. The adapter works out every row's type and data index from arithmetic on
 * the current list sizes, so getItemViewType, onBindViewHolder and getItemCount must agree on the
 * same offsets. Row clicks either stage an edit target in EditBaseActivity's static fields or
 * start a detail activity. onActivityResult then reads the staged type to clear and reload one
 * section.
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

public class HomePageFragment extends CubeFragment implements IOne2OneMsgCallback
{
    /**
     * Row view-type ids returned by getItemViewType and matched in onCreateViewHolder.
     * ACHIEVEMENT_ITEM (0) is also the base offset in the adapter's position arithmetic, and
     * ADD_NEW_TITLE (6) is an offset in toAddExperience, so changing these values also moves rows.
     */
    static private final int ACHIEVEMENT_ITEM = 0;
    static private final int SELF_DESCRIPTION = 1;
    static private final int SKILL_ITEM = 2;
    static private final int STATUS_ITEM = 3;
    static private final int EXPERIENCE_ITEM = 4;
    private static final int EDIT_USER_INFO_TIME = 5;
    private static final int ADD_NEW_TITLE= 6;
    private static final int BOOK_ITEM= 7;
    private static final int PRODUCT_ITEM= 8;
    private static final int ITEM_TITLE= 9;
    private static final int ADD_NEW_ITEM_TITLE= 10;
    private static final int USER_INFO_ITEM= 11;

    /**
     * Fixed rows that are not backed by a list entry, recomputed on every getItemCount call. It is
     * 7 (self description, skills, five section titles), plus 1 for the single product row when
     * mlistWorks is non-empty.
     */
    private int extraItemCount=0;

    private RecyclerView mListView = null;

    private boolean isEditState = false;
    private LayoutInflater mInflater = null;
    private LayoutInflater inflater;
    /**
     * Created in onViewCreated. onMsg and onActivityResult call notifyDataSetChanged on it after
     * they change a list.
     */
    RecyclerView.Adapter mAdapter = null;
    /**
     * These list fields are assigned from the ConfigDynamic singleton in updateDatas, so they
     * refer to the same list objects the singleton holds: clearing or appending here changes the
     * singleton's data as well.
     */
    List<CacheMiscs.TechPoint> mlistTechPoints;
    List<DataWorkExp> mlistWorkExp;
    List<DataEducationExp> mlistEducationExp;
    List<DataProjectExp> mlistProjExp;
    List<DataLiterature> mlistLiteratures;
    List<DataWorks> mlistWorks;
    /**
     * Created in onViewCreated from the fragment's context and used to load product thumbnails
     * during binding.
     */
    ImageLoader mImageLoader;

    /**
     * Returns no view; the layout is inflated by the onCreateView override below instead.
     */
    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates with attachToRoot false, so the returned view is not added to container here.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.user_home_page_layout, container, false);
        return v;
    }

    /**
     * Copies the seven list references from the singleton into this fragment's fields. It must run
     * before the adapter binds or onMsg appends, because both read these fields; onViewCreated
     * calls it first.
     */
    public void updateDatas(){
        mlistTechPoints = ConfigDynamic.getInstance().mlistTechPoints;
        mlistEducationExp=ConfigDynamic.getInstance().mlistEducationExp;
        mlistWorkExp=ConfigDynamic.getInstance().mlistWorkExp;
        mlistProjExp=ConfigDynamic.getInstance().mlistProjExp;
        mlistLiteratures=ConfigDynamic.getInstance().mlistLiteratures;

        mlistWorks =ConfigDynamic.getInstance().mlistWorks;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This static self-reference is set here and cleared in onDestroyView, so it is non-null
        // only while this fragment's view exists.
        sHomePageFragment = this;
        updateDatas();
        // The shared lists are cleared before the requests below because onMsg appends with
        // addAll. Without this, recreating the view would show every record once more. A null list
        // is skipped.
        if (mlistTechPoints != null) {
            mlistTechPoints.clear();
        }
        if (mlistEducationExp != null) {
            mlistEducationExp.clear();
        }
        if (mlistWorkExp != null) {
            mlistWorkExp.clear();
        }
        if (mlistProjExp != null) {
            mlistProjExp.clear();
        }
        if (mlistLiteratures!=null){
            mlistLiteratures.clear();
        }
        if (mlistWorks!=null){
            mlistWorks.clear();
        }
        // Builds the loader used for product thumbnails; updateUserInfoHolder receives its own
        // loader as a parameter.
        mImageLoader = ImageLoaderFactory.create(getContext());

        inflater = LayoutInflater.from(getActivity());
        mListView = (RecyclerView) view.findViewById(R.id.basic_info_list);

        // Vertical, not reversed: row 0 (self description) is at the top.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(llm);

        // The adapter is installed before the requests go out so that replies have something to
        // notify. With every list empty and no works it shows 7 rows: the self description, the
        // skills row and five hidden titles.
        mAdapter = new NoEditAdapter();
        mListView.setAdapter(mAdapter);

        // Each request passes an NOPT constant as its tag and this fragment as the callback. onMsg
        // reads the tag back from the NetOperator in the reply to pick the target list. Each reply
        // refreshes the whole adapter, so the code does not depend on the order replies arrive in.
        CFactory.getInstance().mCacheMiscs.userSelfInfo(ConfigDynamic.getInstance().getUserId(),NOPT.selfdesc,this);
        CFactory.getInstance().mCacheMiscs.capabilities_all(ConfigDynamic.getInstance().getUserId(), NOPT.teckpoint,this);

        CFactory.getInstance().mCacheMiscs.userAllEduExp(ConfigDynamic.getInstance().getUserId(), NOPT.eduexp_all,this);
        CFactory.getInstance().mCacheMiscs.userAllWorkExp(ConfigDynamic.getInstance().getUserId(), NOPT.workexp_all,this);
        CFactory.getInstance().mCacheMiscs.userAllProjectExp(ConfigDynamic.getInstance().getUserId(), NOPT.prjexp_all,this);
        CFactory.getInstance().mCacheMiscs.userAllLiterature(ConfigDynamic.getInstance().getUserId(), NOPT.literature_all,this);
        CFactory.getInstance().mCacheMiscs.userWorks(ConfigDynamic.getInstance().getUserId(), NOPT.works_all,this);
    }

    /**
     * Looks up the id in the fragment's root view, which is only non-null between onCreateView and
     * onDestroyView.
     */
    protected TextView getTextView(int id) {
        return (TextView) getView().findViewById(id);
    }


    /**
     * Tags that identify which of the seven requests a reply belongs to. Bound rows also store one
     * under R.id.tag_key, so click handlers know which record class is stored under
     * R.id.tag_value.
     */
    private enum NOPT{
        selfdesc,
        teckpoint,
        eduexp_all,
        workexp_all,
        prjexp_all,
        literature_all,
        works_all
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static reference so it does not outlive the view.
        sHomePageFragment = null;
    }

    /**
     * Skills row. Binding writes all tech point names into skill_1 only; the whole row is
     * clickable.
     */
    private class SkillHolder extends RecyclerView.ViewHolder {
        TextView skill1;
        TextView skill2;
        TextView skill3;
        public SkillHolder(View itemView) {
            super(itemView);

            skill1 = (TextView)itemView.findViewById(R.id.skill_1);
            skill2 = (TextView)itemView.findViewById(R.id.skill_2);
            skill3 = (TextView)itemView.findViewById(R.id.skill_3);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent carries the three fixed strings below under "skill_list", not the
                    // loaded mlistTechPoints.
                    ArrayList<String> skillList = new ArrayList<>();
                    skillList.add("skill 1");
                    skillList.add("skill 2");
                    skillList.add("skill 3");
                    Intent intent = new Intent(HomePageFragment.this.getActivity(), SkillDetailActivity.class);
                    intent.putStringArrayListExtra("skill_list", skillList);
                    // Started on the hosting activity with request code 0, so the result goes to
                    // the activity's onActivityResult rather than to this fragment's.
                    HomePageFragment.this.getActivity().startActivityForResult(intent, 0);
                }
            });
        }
    }

    /**
     * Static holder with no fields of its own; updateUserInfoHolder fills its views directly
     * through findViewById.
     */
    public static class UserInfoHolder extends RecyclerView.ViewHolder {

        public UserInfoHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One holder type serves all three experience sections. Which record it shows is set at bind
     * time through the tag_key and tag_value tags.
     */
    private class ExperienceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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

        /**
         * Reads the tags written in onBindViewHolder and stages the record in EditBaseActivity's
         * static fields as an EDIT of the matching type. onActivityResult later uses the staged
         * stype to choose which section to reload. An untagged row matches no branch and changes
         * nothing.
         */
        @Override
        public void onClick(View view)
        {
            int id =   view.getId();
            {
                // Enum constants are singletons, so comparing the tag with == by identity is
                // enough.
                if (view.getTag(R.id.tag_key)==NOPT.eduexp_all){
                    EditBaseActivity.sEditObjet =  view.getTag(R.id.tag_value);
                    EditBaseActivity.stype= EditBaseActivity.TYPE.EDU;
                    EditBaseActivity.sopttype= EditBaseActivity.OPT_TYPE.EDIT;
                }else if (view.getTag(R.id.tag_key)==NOPT.workexp_all){
                    EditBaseActivity.sEditObjet =  view.getTag(R.id.tag_value);
                    EditBaseActivity.stype= EditBaseActivity.TYPE.WORK;
                    EditBaseActivity.sopttype= EditBaseActivity.OPT_TYPE.EDIT;
                }else if (view.getTag(R.id.tag_key)==NOPT.prjexp_all){
                    EditBaseActivity.sEditObjet =  view.getTag(R.id.tag_value);
                    EditBaseActivity.stype= EditBaseActivity.TYPE.PRJ;
                    EditBaseActivity.sopttype= EditBaseActivity.OPT_TYPE.EDIT;
                }
            }
        }
    }

    /**
     * Status row whose six buttons share this one listener.
     */
    private class StatusHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        public StatusHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.job).setOnClickListener(this);
            itemView.findViewById(R.id.outresource).setOnClickListener(this);
            itemView.findViewById(R.id.train).setOnClickListener(this);
            itemView.findViewById(R.id.hunt_job).setOnClickListener(this);
            itemView.findViewById(R.id.part_time_job).setOnClickListener(this);
            itemView.findViewById(R.id.look_class).setOnClickListener(this);
        }

        /**
         * The clicked button's resource id is the only value in the intent that distinguishes the
         * six buttons; "is_check_self" is always true from this page.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            Intent intent = new Intent(HomePageFragment.this.getActivity(), StatusActivity.class);
            intent.putExtra("is_check_self", true);
            intent.putExtra("personal_action", id);
            HomePageFragment.this.startActivity(intent);
        }
    }

    private class AchievementHolder extends RecyclerView.ViewHolder {

        TextView fansNum;
        TextView focusNum;
        TextView postNum;
        TextView documentNum;
        TextView greatNum;
        public AchievementHolder(View itemView) {
            super(itemView);

            fansNum = (TextView)itemView.findViewById(R.id.fans_num);
            focusNum = (TextView)itemView.findViewById(R.id.focus_num);
            postNum = (TextView)itemView.findViewById(R.id.post_num);
            documentNum = (TextView)itemView.findViewById(R.id.document_num);
            greatNum = (TextView)itemView.findViewById(R.id.great_num);
        }
    }

    private class SelfDescriptionHolder extends RecyclerView.ViewHolder {

        TextView descriptionTv;
        EditText descriptionEdit;
        public SelfDescriptionHolder(View itemView) {

            super(itemView);

            // Hides the indicator child of the self-description layout; the description text is
            // set during binding.
            itemView.findViewById(R.id.indicator).setVisibility(View.GONE);
            descriptionTv = (TextView)itemView.findViewById(R.id.self_description);

        }
    }

    /**
     * Section title row, reused for all five section headings; the heading is chosen by position
     * at bind time.
     */
    private class ItemTitleHolder extends RecyclerView.ViewHolder {
        TextView titleName;
        public ItemTitleHolder(View itemView) {
            super(itemView);

            titleName = (TextView)itemView.findViewById(R.id.class_item_txt);
            // Records the margin from the inflated layout before any binding changes it. Binding
            // restores it on every use, because the education title sets it to 0 and a recycled
            // holder would otherwise keep that value.
            titleTopMargin = ((ViewGroup.MarginLayoutParams)titleName.getLayoutParams()).topMargin;
        }

        int titleTopMargin;
    }

    private class AddExpTitleHolder extends RecyclerView.ViewHolder {
        ImageView expClassIcon;
        TextView expClassTitle;
        public AddExpTitleHolder(View itemView) {
            super(itemView);

            expClassIcon = (ImageView)itemView.findViewById(R.id.add_title_icon);
            expClassTitle = (TextView)itemView.findViewById(R.id.add_exp_str);
        }
    }

    private class AddNewItemHolder extends RecyclerView.ViewHolder {
        TextView addClassTxt;
        public AddNewItemHolder(View itemView) {
            super(itemView);

            addClassTxt = (TextView)itemView.findViewById(R.id.add_exp_str);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's tag must hold an Integer position; an unset tag unboxes null and
                    // throws NullPointerException.
                    int position = (int)view.getTag();
                    toAddExperience(position);
                }
            });
        }

        /**
         * Maps a row position to the record type to add, using the list sizes at click time. With
         * 2 work, 1 education, 0 project and 0 literature records: WORK at 4, EDU at 2+6=8, PRJ at
         * 2+1+8=11, BOOK at 13, PRODUCT at 15. Any other position leaves the static fields
         * unchanged.
         */
        private void toAddExperience(int position){
            Intent intent = new Intent(HomePageFragment.this.getActivity(), EditBaseActivity.class);
            if (position == ACHIEVEMENT_ITEM+4) {
                EditBaseActivity.stype= EditBaseActivity.TYPE.WORK;
                EditBaseActivity.sopttype= EditBaseActivity.OPT_TYPE.ADD;
            } else if (position == mlistWorkExp.size()+ADD_NEW_TITLE) {
                EditBaseActivity.stype= EditBaseActivity.TYPE.EDU;
                EditBaseActivity.sopttype= EditBaseActivity.OPT_TYPE.ADD;
            }else if (position == mlistWorkExp.size()+mlistEducationExp.size()+ADD_NEW_TITLE+2) {
                EditBaseActivity.stype= EditBaseActivity.TYPE.PRJ;
                EditBaseActivity.sopttype= EditBaseActivity.OPT_TYPE.ADD;
            }
            else if (position == mlistWorkExp.size()+mlistEducationExp.size()+mlistProjExp.size()+ADD_NEW_TITLE+4) {
                EditBaseActivity.stype= EditBaseActivity.TYPE.BOOK;
                EditBaseActivity.sopttype= EditBaseActivity.OPT_TYPE.ADD;
            }
            else if (position == mlistWorkExp.size()+mlistEducationExp.size()+mlistProjExp.size()+mlistLiteratures.size()+ADD_NEW_TITLE+6) {
                EditBaseActivity.stype= EditBaseActivity.TYPE.PRODUCT;
                EditBaseActivity.sopttype= EditBaseActivity.OPT_TYPE.ADD;
            }
        }
    }

    /**
     * Literature row. Binding stores the DataLiterature record and the literature_all tag on the
     * item view for this click handler.
     */
    private class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivMimeType;
        TextView tvBookname;
        public BookHolder(View itemView) {
            super(itemView);

            tvBookname = (TextView)itemView.findViewById(R.id.book_name);
            ivMimeType = (ImageView)itemView.findViewById(R.id.book_class_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            int id = view.getId();
            {
                // Only a row tagged literature_all opens its record; the address field is passed
                // to Utils.openPdf.
                if (view.getTag(R.id.tag_key)==NOPT.literature_all){
                    DataLiterature obj = (DataLiterature)view.getTag(R.id.tag_value);
                    Utils.openPdf(getContext(),obj.address);
                }
            }
        }
    }

    /**
     * Single product row whose container holds one thumbnail per work, added at bind time.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout showLayout;

        public ProductHolder(final View itemView) {
            super(itemView);

            showLayout = (LinearLayout)itemView.findViewById(R.id.product_show_layout);
            showLayout.setOnClickListener(this);
        }

        /**
         * Opens ProductDetailActivity with no extras, so the intent does not say which work was
         * tapped.
         */
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            HomePageFragment.this.startActivity(intent);
        }
    }

    /**
     * Row whose click opens the editable version of this page as a new back-stack fragment.
     */
    private class EditHolder extends RecyclerView.ViewHolder {
        public EditHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The object returned by getContext here is the fragment host that provides
                    // pushFragmentToBackStack; EditHomePageFragment is pushed with no arguments.
                    getContext().pushFragmentToBackStack(EditHomePageFragment.class, null);
                }
            });
        }
    }

    /**
     * Row layout, with w, e, p and l the sizes of the work, education, project and literature
     * lists: 0 self description, 1 skills, 2 work title, 3..w+2 work, w+3 education title,
     * w+4..w+e+3 education, w+e+4 project title, w+e+5..w+e+p+4 projects, w+e+p+5 book title, then
     * l books, w+e+p+l+6 product title, and w+e+p+l+7 one product row when works exist.
     */
    private class NoEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Sets the fragment's inflater field again from the activity; onCreateViewHolder inflates
         * with it.
         */
        public NoEditAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        /**
         * A holder is created only for the six type ids produced by getItemViewType's explicit
         * branches. Each layout is inflated with attachToRoot false so the RecyclerView can attach
         * it.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == SELF_DESCRIPTION) {
                viewHolder = new SelfDescriptionHolder(inflater.inflate(R.layout.user_home_page_selfdescription_truemime, parent, false));
            } else if (viewType == SKILL_ITEM) {
                viewHolder = new SkillHolder(inflater.inflate(R.layout.user_home_page_skill_item, parent, false));
            } else if (viewType == EXPERIENCE_ITEM) {
                viewHolder = new ExperienceHolder(inflater.inflate(R.layout.user_home_page_experience_item, parent, false));
            } else if (viewType == PRODUCT_ITEM) {
                viewHolder = new ProductHolder(inflater.inflate(R.layout.user_home_page_product_item, parent, false));
            } else if (viewType == BOOK_ITEM) {
                viewHolder = new BookHolder(inflater.inflate(R.layout.user_home_page_book_item, parent, false));
            } else if (viewType == ITEM_TITLE) {
                viewHolder = new ItemTitleHolder(inflater.inflate(R.layout.user_home_page_item_title, parent, false));
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Sizes are recomputed on every bind, with a null list counted as 0, so the offsets
            // match those used by getItemViewType and getItemCount.
            int workexpsize= mlistWorkExp!=null ? mlistWorkExp.size():0;
            int edusize= mlistEducationExp!=null ? mlistEducationExp.size():0;
            int prjsize= mlistProjExp!=null ? mlistProjExp.size():0;
            int literaturesize= mlistLiteratures!=null ? mlistLiteratures.size():0;

            // The text comes from ConfigDynamic.mstrUserDesc, which onMsg sets when the selfdesc
            // reply arrives.
            if (holder instanceof SelfDescriptionHolder) {
                SelfDescriptionHolder h = (SelfDescriptionHolder) holder;
                ((TextView) h.itemView.findViewById(R.id.self_description)).setText(ConfigDynamic.getInstance().mstrUserDesc);
            } else if (holder instanceof SkillHolder) {
                SkillHolder h = (SkillHolder) holder;
                String str="";
                // Concatenates every tech point name into one string. For example, names Java and
                // C give "  #Java#    #C#  ". mlistTechPoints must be non-null here.
                for (CacheMiscs.TechPoint v : mlistTechPoints) {
                    str+="  #"+v.name+"#  ";
                }

                ((TextView) h.itemView.findViewById(R.id.skill_1)).setText(str);
            } else if (holder instanceof ItemTitleHolder) {
                ItemTitleHolder itemTitleHolder = (ItemTitleHolder) holder;
                String title;
                int visible = View.VISIBLE;
                LinearLayout.LayoutParams tl = (LinearLayout.LayoutParams)itemTitleHolder.titleName.getLayoutParams();
                // Restores the original text margin first, so a holder recycled from the education
                // title does not keep its zero margin.
                tl.topMargin = itemTitleHolder.titleTopMargin;
                itemTitleHolder.titleName.setLayoutParams(tl);
                // Each title is identified by its position. With w=2, e=1, p=0, l=0 the titles sit
                // at 2, 5, 7, 8 and 9, and each title is hidden when its own list is empty.
                if (position == ACHIEVEMENT_ITEM + 2) {
                    title = HomePageFragment.this.getResources().getString(R.string.work_experience);
                    itemTitleHolder.titleName.setText(title);
                    visible=(workexpsize==0)?View.GONE:View.VISIBLE;
                } else if (position == workexpsize+3) {
                    title = HomePageFragment.this.getResources().getString(R.string.education_background);
                    itemTitleHolder.titleName.setText(title);
                    // The education title alone has its text top margin set to 0; its row margin
                    // is zeroed further down as well.
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)itemTitleHolder.titleName.getLayoutParams();
                    ll.topMargin = 0;
                    itemTitleHolder.titleName.setLayoutParams(ll);
                    visible=(edusize==0)?View.GONE:View.VISIBLE;

                }else if (position == workexpsize+edusize+4) {
                    title = HomePageFragment.this.getResources().getString(R.string.projection_experience);
                    itemTitleHolder.titleName.setText(title);
                    visible=(prjsize==0)?View.GONE:View.VISIBLE;

                }else if (position == workexpsize+edusize+prjsize+5) {
                    title = HomePageFragment.this.getResources().getString(R.string.book);
                    itemTitleHolder.titleName.setText(title);
                    visible=(literaturesize==0)?View.GONE:View.VISIBLE;

                }else if (position == workexpsize+edusize+prjsize+literaturesize+6) {
                    title = HomePageFragment.this.getResources().getString(R.string.product);
                    itemTitleHolder.titleName.setText(title);
                    // Unlike the other four sections, this reads mlistWorks without a null check,
                    // so that list must exist.
                    visible=(mlistWorks.size()==0)?View.GONE:View.VISIBLE;
                }


                // Visible titles get the height and divider margin from dimension resources,
                // except the education title, whose row margin is 0. Hidden titles are collapsed
                // to zero height and zero margin as well as being set GONE.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemTitleHolder.itemView.getLayoutParams();
                if (visible == View.VISIBLE) {
                    layoutParams.height = HomePageFragment.this.getResources().getDimensionPixelSize(R.dimen.homepage_title_height);
                    layoutParams.topMargin = HomePageFragment.this.getResources().getDimensionPixelSize(R.dimen.homepage_divider);

                    if (position==workexpsize+3){
                        layoutParams.topMargin=0;
                    }
                } else {
                    layoutParams.height = 0;
                    layoutParams.topMargin = 0;
                }

                itemTitleHolder.itemView.setVisibility(visible);
                itemTitleHolder.itemView.setLayoutParams(layoutParams);
            } else if (holder instanceof ExperienceHolder) {
                ExperienceHolder experienceHolder = (ExperienceHolder) holder;
                // Work rows span positions 3..w+2, so the index is position-3; for example,
                // position 3 maps to mlistWorkExp index 0.
                if (position >ACHIEVEMENT_ITEM+1+1 &&position<=workexpsize+ACHIEVEMENT_ITEM+2){
                    int i=position-ACHIEVEMENT_ITEM-2-1;
                    DataWorkExp obj = mlistWorkExp.get(i);
                    Utils.initTimeCtrlStartEnd(obj.entryDate,obj.leaveDate,experienceHolder.timeLine);
                    experienceHolder.jobMajor.setText(obj.duty);
                    experienceHolder.companySchool.setText(obj.company);
                    experienceHolder.education.setText("");
                    // The record and its NOPT tag are stored on the item view, where
                    // ExperienceHolder.onClick reads them back.
                    experienceHolder.itemView.setTag(R.id.tag_value, obj);
                    experienceHolder.itemView.setTag(R.id.tag_key, NOPT.workexp_all);
                }else if (position >workexpsize+ACHIEVEMENT_ITEM+1+1 &&position<=workexpsize+edusize+3){
                    int i=position-ACHIEVEMENT_ITEM-3-1-workexpsize;
                    DataEducationExp obj = mlistEducationExp.get(i);
                    Utils.initTimeCtrlStartEnd(obj.schoolTime,obj.graduationTime,experienceHolder.timeLine);
                    experienceHolder.jobMajor.setText(obj.education);
                    experienceHolder.companySchool.setText(obj.school);
                    experienceHolder.education.setText(obj.major);

                    experienceHolder.itemView.setTag(R.id.tag_value, obj);
                    experienceHolder.itemView.setTag(R.id.tag_key, NOPT.eduexp_all);
                }else if (position >workexpsize+edusize+3 &&position<=workexpsize+edusize+prjsize+4){
                    int i=position-ACHIEVEMENT_ITEM-4-1-workexpsize-edusize;
                    DataProjectExp obj = mlistProjExp.get(i);
                    experienceHolder.timeLine.setText(obj.startTime+"-"+obj.endTime);
                    Utils.initTimeCtrlStartEnd(obj.startTime,obj.endTime,experienceHolder.timeLine);
                    experienceHolder.jobMajor.setText(obj.project);
                    experienceHolder.companySchool.setText(obj.desc);
                    experienceHolder.education.setText("");
                    experienceHolder.itemView.setTag(R.id.tag_value, obj);
                    experienceHolder.itemView.setTag(R.id.tag_key, NOPT.prjexp_all);
                }

            } else if (holder instanceof BookHolder) {
                // The first book row is w+e+p+6, which gives index 0; the bound record and
                // literature_all tag drive BookHolder's click.
                int i=position-ACHIEVEMENT_ITEM-5-1-workexpsize-edusize-prjsize;
                BookHolder bookHolder = (BookHolder) holder;
                DataLiterature obj = mlistLiteratures.get(i);
                bookHolder.tvBookname.setText(obj.name);
                bookHolder.itemView.setTag(R.id.tag_value, obj);
                bookHolder.itemView.setTag(R.id.tag_key, NOPT.literature_all);
            } else if (holder instanceof ProductHolder) {
                ProductHolder productHolder = (ProductHolder)holder;
                // Removes the thumbnails from a previous bind, because the holder may be recycled;
                // otherwise thumbnails would pile up on every rebind.
                productHolder.showLayout.removeAllViews();
                for (int i=0;i<mlistWorks.size();i++){
                    DataWorks obj = mlistWorks.get(i);

                    // Adds one thumbnail view per work, sized from the product_thumb dimensions
                    // with a right margin, in list order.
                    View view =LayoutInflater.from(getActivity()).inflate(R.layout.homepage_product_item, null);
                    LinearLayout.LayoutParams params =new LinearLayout.LayoutParams((int)HomePageFragment.this.getContext().getResources().getDimension(R.dimen.product_thumb_w),(int)HomePageFragment.this.getContext().getResources().getDimension(R.dimen.product_thumb_h));
                    params.rightMargin=((int)HomePageFragment.this.getContext().getResources().getDimension(R.dimen.product_thumb_marginright));
                    productHolder.showLayout.addView(view, params);

                    // Only the first image's thumbnail is loaded, and only when the work has
                    // images; otherwise the thumbnail view keeps its layout default.
                    if (obj.images!=null&&obj.images.size()>0){
                        String thumbnail=obj.images.get(0).thumbnail;
                        ((CubeImageView)view.findViewById(R.id.product_image)).loadImage(mImageLoader, thumbnail);
                    }
                }
            }
        }

        /**
         * Works out the type of a row from the same offsets as onBindViewHolder, with a null list
         * counted as 0.
         */
        @Override
        public int getItemViewType(int position) {

            int workexpsize= mlistWorkExp!=null ? mlistWorkExp.size():0;
            int edusize= mlistEducationExp!=null ? mlistEducationExp.size():0;
            int prjsize= mlistProjExp!=null ? mlistProjExp.size():0;
            int literaturesize= mlistLiteratures!=null ? mlistLiteratures.size():0;
            if (position == 0) {
                return SELF_DESCRIPTION;
            } else if (position == 1) {
                return SKILL_ITEM;
            } else if (position == 2) {
                return ITEM_TITLE;
            } else if (position == workexpsize+3) {
                return ITEM_TITLE;
            }else if (position == workexpsize+edusize+4) {
                return ITEM_TITLE;
            }else if (position == workexpsize+edusize+prjsize+5) {
                return ITEM_TITLE;
            }else if (position == workexpsize+edusize+prjsize+literaturesize+6) {
                return ITEM_TITLE;
            } else if (position > ACHIEVEMENT_ITEM+1+1 &&position<=workexpsize+ACHIEVEMENT_ITEM+3) {
                return EXPERIENCE_ITEM;
            } else if (position > workexpsize+ACHIEVEMENT_ITEM+3 &&position<=workexpsize+edusize+4) {
                return EXPERIENCE_ITEM;
            } else if (position > workexpsize+edusize+4 &&position<=workexpsize+edusize+prjsize+5) {
                return EXPERIENCE_ITEM;
            } else if (position > workexpsize+edusize+prjsize+5 &&position<=workexpsize+edusize+prjsize+literaturesize+6) {
                return BOOK_ITEM;
            } else if (position > workexpsize+edusize+prjsize+literaturesize+6 &&position<=workexpsize+edusize+prjsize+literaturesize+mlistWorks.size()+7) {
                return PRODUCT_ITEM;
            }

            // Positions past every range fall back to the base adapter's default type 0.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {

            // mlistWorks must be non-null here. With 2 work records, 1 education record, none of
            // the other two kinds and one work, the count is 8+3=11 rows, and index 10 is the
            // product row.
            if (mlistWorks.size()>0){
                extraItemCount=8;
            }else {
                extraItemCount=7;
            }
            return ACHIEVEMENT_ITEM+extraItemCount+
                    (mlistWorkExp!=null ? mlistWorkExp.size():0)+
                    (mlistEducationExp!=null ? mlistEducationExp.size():0)+
                    (mlistProjExp!=null ? mlistProjExp.size():0)+
                    (mlistLiteratures!=null ? mlistLiteratures.size():0);
        }
    }

    @Override
    public boolean isQXActive() {
        return super.bisQXActive;
    }

    /**
     * Handles replies to the seven requests made in onViewCreated and onActivityResult. A null
     * message or a null output is ignored.
     */
    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg != null && msg.getOut()!=null) {
            // Any message type other than CACHE_UPDATED_REACHEND is treated as an error: its
            // output string is converted to error text and shown as a toast, and nothing else is
            // changed.
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String str= (String) msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(str));
                return;
            }
                String str= (String) msg.getOut();
                // A non-zero response code is shown as an error toast, and no list is changed.
                int rc = CFactory.getResponseRC(str);
                if (rc!=0){
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                }else {
                    // The NOPT tag given to the request selects the list. Parsed records are
                    // appended, not substituted, and the adapter is refreshed only when parsing
                    // yields at least one record, so an empty reply leaves the section as it was.
                    if (((NetOperator)msg.getIn()).getTag()==NOPT.workexp_all){
                        List<DataWorkExp>listWorkexp = DataWorkExp.ToList(CFactory.getResponseRetString(str));
                        if (listWorkexp!=null&&listWorkexp.size()>0) {
                            mlistWorkExp.addAll(listWorkexp);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else if (((NetOperator)msg.getIn()).getTag()==NOPT.eduexp_all){
                        List<DataEducationExp>listEduexp = DataEducationExp.ToList(CFactory.getResponseRetString(str));
                        if (listEduexp!=null&&listEduexp.size()>0) {
                            mlistEducationExp.addAll(listEduexp);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else if (((NetOperator)msg.getIn()).getTag()==NOPT.prjexp_all){
                        List<DataProjectExp>listPrjexp = DataProjectExp.ToList(CFactory.getResponseRetString(str));
                        if (listPrjexp!=null&&listPrjexp.size()>0) {
                            mlistProjExp.addAll(listPrjexp);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else if (((NetOperator)msg.getIn()).getTag()==NOPT.literature_all){
                        List<DataLiterature>listLiteratures = DataLiterature.ToList(CFactory.getResponseRetString(str));
                        if (listLiteratures!=null&&listLiteratures.size()>0) {
                            mlistLiteratures.addAll(listLiteratures);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else if (((NetOperator)msg.getIn()).getTag()==NOPT.works_all){
                        List<DataWorks>listWorks = DataWorks.ToList(CFactory.getResponseRetString(str));
                        if (listWorks!=null&&listWorks.size()>0) {
                            mlistWorks.addAll(listWorks);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else if (((NetOperator)msg.getIn()).getTag()==NOPT.teckpoint){
                        List<CacheMiscs.TechPoint>listTechPoint = CacheMiscs.TechPointListFromResponse(CFactory.getResponseRetString(str));
                        if (listTechPoint!=null&&listTechPoint.size()>0) {
                            mlistTechPoints.addAll(listTechPoint);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else if (((NetOperator)msg.getIn()).getTag()==NOPT.selfdesc){
                        // The self description is stored on the singleton, where binding reads it,
                        // and the adapter is refreshed even when the string is empty.
                        String strres = CFactory.getResponseRetString(str);
                        ConfigDynamic.getInstance().mstrUserDesc=strres;
                        mAdapter.notifyDataSetChanged();
                    }
                }
        }
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView.
     */
    static HomePageFragment sHomePageFragment = null;

    /**
     * Fills a user-info row from ConfigDynamic's basic user info objects alone, with no fragment
     * state. The holder must be a UserInfoHolder, or the cast throws ClassCastException. Each text
     * falls back to an empty string when its source object is null.
     */
    public static void updateUserInfoHolder(final RecyclerView.ViewHolder holder,ImageLoader mImageLoader)
    {
        UserInfoHolder h = (UserInfoHolder) holder;

        {
            String str="";

            // The avatar is loaded only when a URL is present; otherwise the image view is left
            // untouched, so a recycled holder keeps its previous picture.
            if (ConfigDynamic.getInstance().mBasicUserInfoEx!=null&&ConfigDynamic.getInstance().mBasicUserInfoEx.avatar!=null){
                ((CubeImageView) h.itemView.findViewById(R.id.user_photo)).loadImage(mImageLoader, ConfigDynamic.getInstance().mBasicUserInfoEx.avatar);
            }

            if (ConfigDynamic.getInstance().mBasicUserInfoEx!=null){
                str= ConfigDynamic.getInstance().mBasicUserInfoEx.Realname;
            }
            ((TextView) h.itemView.findViewById(R.id.user_name)).setText(str);
        }

        {
            String str="";
            if (ConfigDynamic.getInstance().mBasicUserInfoEx!=null){
                str= ConfigDynamic.getInstance().mBasicUserInfoEx.age;
            }

            ((TextView) h.itemView.findViewById(R.id.user_age)).setText(str);
        }


        {
            String str="";
            if (ConfigDynamic.getInstance().mBasicUserInfoEx!=null){
                str= ConfigDynamic.getInstance().mBasicUserInfoEx.mCity;
            }

            ((TextView) h.itemView.findViewById(R.id.user_location)).setText(str);
        }



        {
            String str="";
            if (ConfigDynamic.getInstance().mBasicUserInfo!=null&&ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo!=null){
                str= ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo.major;
            }

            ((TextView) h.itemView.findViewById(R.id.user_major)).setText(str);
        }

        {
            String str="";
            if (ConfigDynamic.getInstance().mBasicUserInfo!=null&&ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo!=null){
                str= ConfigDynamic.getInstance().mBasicUserInfo.eduExpInfo.education;
            }

            ((TextView) h.itemView.findViewById(R.id.user_education)).setText(str);
        }


        {
            String str="";
            if (ConfigDynamic.getInstance().mBasicUserInfo!=null
                    &&ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo!=null
                    &&ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo.industries!=null){
                // Joins the industries with a ';' after each one: IT and Energy give "IT;Energy;",
                // and an empty array gives "".
                String strIndustries="";
                for (String v : ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo.industries) {
                    strIndustries +=v;
                    strIndustries +=";";
                }
                str= strIndustries;
            }

            ((TextView) h.itemView.findViewById(R.id.user_business)).setText(str);
        }

        {
            String str="";
            if (ConfigDynamic.getInstance().mBasicUserInfo!=null&&ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo!=null){
                str= ConfigDynamic.getInstance().mBasicUserInfo.workExpInfo.duty;
            }

            ((TextView) h.itemView.findViewById(R.id.user_profession)).setText(str);
        }


        // init for sex
        {
            String str1 = "" + (ConfigDynamic.getInstance().mBasicUserInfoEx != null ?
                    ConfigDynamic.getInstance().mBasicUserInfoEx.Realname : "");
            String str = "";
            if (ConfigDynamic.getInstance().mBasicUserInfoEx != null
                    && ConfigDynamic.getInstance().mBasicUserInfoEx.Sex != null) {
                str = ConfigDynamic.getInstance().mBasicUserInfoEx.Sex;
            }
            // The sex icon is selected only for "Male" in any letter case; a missing or different
            // value leaves it unselected.
            boolean isMale = str.equalsIgnoreCase("Male") ? true : false;
            ((ImageView) h.itemView.findViewById(R.id.user_sex)).setSelected(isMale);
        }
    }

    /**
     * Reloads the section named by EditBaseActivity.stype, which a click handler set before the
     * edit screen was opened. Only results with RESULT_OK count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            // The list is cleared and the adapter refreshed before the request, so stale rows
            // disappear at once and the reply's addAll in onMsg does not duplicate them. A staged
            // type other than WORK, EDU or PRJ reloads nothing.
            if (EditBaseActivity.stype== EditBaseActivity.TYPE.WORK){
                mlistWorkExp.clear();
                mAdapter.notifyDataSetChanged();
                CFactory.getInstance().mCacheMiscs.userAllWorkExp(ConfigDynamic.getInstance().getUserId(), NOPT.workexp_all,this);
            }
            else if (EditBaseActivity.stype== EditBaseActivity.TYPE.EDU){
                mlistEducationExp.clear();
                mAdapter.notifyDataSetChanged();
                CFactory.getInstance().mCacheMiscs.userAllEduExp(ConfigDynamic.getInstance().getUserId(), NOPT.eduexp_all,this);
            }
            else if (EditBaseActivity.stype== EditBaseActivity.TYPE.PRJ){
                mlistProjExp.clear();
                mAdapter.notifyDataSetChanged();
                CFactory.getInstance().mCacheMiscs.userAllProjectExp(ConfigDynamic.getInstance().getUserId(), NOPT.prjexp_all,this);
            }
        }
    }
}
