/*
 * Turns a user's profile data into one vertical page view and keeps a running pixel estimate of
 * that page's height. Callers first store data through setAllHomePageData or the single setters,
 * then call collectViews, which builds a section only for each non-blank string or non-empty list,
 * in a fixed order. Each build method inflates its section, fills it, measures it at the full
 * screen width with no height limit, and adds the measured height plus an 8dp margin to
 * totalHeight. getTotalHeight reports that sum, so it is only meaningful after collectViews has
 * run.
 */
package cn.elvenia.jishulink.ui.userinfopage.other;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.datastruct.DataEducationExp;
import cn.elvenia.jishulink.datastruct.DataLiterature;
import cn.elvenia.jishulink.datastruct.DataProjectExp;
import cn.elvenia.jishulink.datastruct.DataWorkExp;
import cn.elvenia.jishulink.datastruct.DataWorks;
import cn.elvenia.jishulink.datastruct.DataWorksImage;
import cn.elvenia.jishulink.ui.pdfview.PDFViewActivity;
import cn.elvenia.jishulink.ui.userinfopage.masterpieces.MasterpiecesActivity;
import cn.elvenia.jishulink.utils.JslUtils;

import in.srain.cube.image.CubeImageView;

import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

import vv.cc.tt.misc.Utils;

class UserInfoHomePageBuilder {
    /**
     * Tag for the debug log lines that report each section's measured height.
     */
    private final String TAG = "HEIGHT";

    private LinearLayout homeLayout;
    /**
     * Pixel sum of every built section's measured height plus one bottomMargin per section; it
     * only ever grows.
     */
    private int totalHeight = 0;
    /**
     * Exact screen width in pixels, so each section is measured with text wrapping at the full
     * display width.
     */
    private int widthSpec;
    private int bottomMargin = 0;

    private String userDescription;
    private String technicalPoints;
    private List<DataWorkExp> workExps;
    private List<DataEducationExp> eduExps;
    private List<DataProjectExp> projectExps;
    private List<DataLiterature> literatures;
    private List<DataWorks> masterpieces;
    private String userId;

    private Context context ;

    /**
     * Inflates the root page layout up front, so collectViews can assert it exists and append
     * sections to it.
     */
    public UserInfoHomePageBuilder(ViewGroup container){
        context = container.getContext();
        // attachToRoot is false: the container only supplies layout parameters, and the caller
        // must add the view returned by collectViews.
        homeLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.user_info_home_page_layout, container, false);
        // The cast applies to mDensity before the multiplication, so the density is truncated
        // first, e.g. 1.5 gives 1 * 8 = 8 px and 3.0 gives 24 px.
        bottomMargin = (int) ThisApplication.mDensity * 8;
        widthSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    /**
     * Returns 0 until collectViews has built at least one section.
     */
    public int getTotalHeight(){
        return totalHeight;
    }

    /**
     * Stores the given references as they are; null or empty values are allowed here and are
     * skipped later by collectViews.
     */
    public void setAllHomePageData(String userDescription, String technicalPoints, List<DataWorkExp> workExps, List<DataEducationExp> eduExps, List<DataProjectExp> projectExps, List<DataLiterature> literatures, List<DataWorks> masterpieces, String userId) {
        this.userDescription = userDescription;
        this.technicalPoints = technicalPoints;
        this.workExps = workExps;
        this.eduExps = eduExps;
        this.projectExps = projectExps;
        this.literatures = literatures;
        this.masterpieces = masterpieces;
        this.userId = userId;
    }

    public void setTechnicalPoints(String technicalPoints) {
        this.technicalPoints = technicalPoints;
    }

    public void setWorkExps(LinkedList<DataWorkExp> workExps) {
        this.workExps = workExps;
    }

    public void setEduExps(LinkedList<DataEducationExp> eduExps) {
        this.eduExps = eduExps;
    }

    public void setProjectExps(LinkedList<DataProjectExp> projectExps) {
        this.projectExps = projectExps;
    }

    public void setLiteratures(LinkedList<DataLiterature> literatures) {
        this.literatures = literatures;
    }

    public void setMasterpieces(List<DataWorks> masterpieces) {
        this.masterpieces = masterpieces;
    }

    /**
     * Shows the free-text description; collectViews calls it only when the text is non-blank,
     * which also satisfies the assertion.
     */
    private View buildSelfDescriptionItem(){
        Assert.assertNotNull("You can't build the user self description item because it's null", userDescription);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.user_home_page_selfdescription, homeLayout, false);
        TextView tvSelfDescription = (TextView) view.findViewById(R.id.self_description);
        tvSelfDescription.setText(userDescription);
        // A height spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the view reports its
        // natural wrapped height for the fixed width.
        view.measure(widthSpec, 0);
        Log.d(TAG, "The description height is "+ view.getMeasuredHeight());
        totalHeight += view.getMeasuredHeight();
        totalHeight += bottomMargin;
        return view;
    }

    private View buidlTechnicalPointItem(){
        Assert.assertNotNull("You can't build the technical points item because it's null", technicalPoints);
        View view = LayoutInflater.from(context).inflate(R.layout.user_home_page_skill_item, homeLayout, false);
        TextView tvTechnicalPoints = (TextView) view.findViewById(R.id.skill_1);
        tvTechnicalPoints.setText(technicalPoints);
        view.measure(widthSpec, 0);
        totalHeight += view.getMeasuredHeight();
        Log.d(TAG, "The technical points height is "+ view.getMeasuredHeight());
        totalHeight += bottomMargin;
        return view;
    }

    /**
     * Reuses the education row layout for work rows: the duty goes into the major field and the
     * company into the school field.
     */
    private View buildWorkExpItem(){
        Assert.assertNotNull("You can't build the work experience item because it's null", workExps);
        View view = LayoutInflater.from(context).inflate(R.layout.user_home_page_work_experience_with_title, homeLayout, false);
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.work_exp_layout);
        int count = 0;
        for (DataWorkExp exp : workExps){
            // Formats entryDate and leaveDate into one date-range string.
            String expDate = Utils.initTimeCtrlStartToEnd_YM(exp.entryDate, exp.leaveDate);
            View expItemView = LayoutInflater.from(view.getContext()).inflate(R.layout.user_home_page_edu_exp_item, itemLayout, false);
            TextView tvExpDate = (TextView) expItemView.findViewById(R.id.edu_exp_date);
            tvExpDate.setText(expDate);
            TextView tvExpDuty = (TextView) expItemView.findViewById(R.id.edu_exp_major);
            tvExpDuty.setText(exp.duty);
            TextView tvExpCompany = (TextView) expItemView.findViewById(R.id.edu_exp_school);
            tvExpCompany.setText(exp.company);
            expItemView.setPadding(0, PADDING_FIVE_DP, 0, PADDING_FIVE_DP);
            itemLayout.addView(expItemView);

            // Separators go only between rows: after row count equals the list size no line is
            // added, so three rows get two lines.
            count++;
            if (count != workExps.size())
                itemLayout.addView(get1pxLineView());
        }

        view.measure(widthSpec, 0);
        totalHeight += view.getMeasuredHeight();
        Log.d(TAG, "The work exp height is "+ view.getMeasuredHeight());
        totalHeight += bottomMargin;
        return view;
    }

    /**
     * Builds one row per education entry, with period, major and school, separated like the work
     * section.
     */
    private View buildEduExpItem(){
        Assert.assertNotNull("You can't build the education experience item because it's null", eduExps);

        View view = LayoutInflater.from(context).inflate(R.layout.user_home_page_edu_experience_with_title, homeLayout, false);
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.edu_exp_layout);

        int count = 0;
        for (DataEducationExp exp : eduExps){
            String expDate = Utils.initTimeCtrlStartToEnd_YM(exp.schoolTime, exp.graduationTime);
            View expItemView = LayoutInflater.from(view.getContext()).inflate(R.layout.user_home_page_edu_exp_item, itemLayout, false);
            TextView tvExpDate = (TextView) expItemView.findViewById(R.id.edu_exp_date);
            tvExpDate.setText(expDate);
            TextView tvExpDuty = (TextView) expItemView.findViewById(R.id.edu_exp_major);
            tvExpDuty.setText(exp.major);
            TextView tvExpCompany = (TextView) expItemView.findViewById(R.id.edu_exp_school);
            tvExpCompany.setText(exp.school);
            expItemView.setPadding(0, PADDING_FIVE_DP, 0, PADDING_FIVE_DP);
            itemLayout.addView(expItemView);

            count++;
            if (count != eduExps.size())
                itemLayout.addView(get1pxLineView());
        }
        view.measure(widthSpec, 0);
        totalHeight += view.getMeasuredHeight();
        Log.d(TAG, "The education exp height is "+ view.getMeasuredHeight());
        totalHeight += bottomMargin;
        return view;
    }

    /**
     * Builds project rows with their own row layout: period, project name and description.
     */
    private View buildProjExpItem(){
        Assert.assertNotNull("You can't build the project experience item because it's null", projectExps);
        View view = LayoutInflater.from(context).inflate(R.layout.user_home_page_project_exp, homeLayout, false);
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.project_exp_layout);

        int count = 0;
        for (DataProjectExp exp : projectExps){
            String expDate = Utils.initTimeCtrlStartToEnd_YM(exp.startTime, exp.endTime);
            View expItemView = LayoutInflater.from(view.getContext()).inflate(R.layout.user_home_page_project_exp_item, itemLayout, false);
            TextView tvExpDate = (TextView) expItemView.findViewById(R.id.project_exp_date);
            tvExpDate.setText(expDate);
            TextView tvExpName = (TextView) expItemView.findViewById(R.id.project_exp_name);
            tvExpName.setText(exp.project);
            TextView tvExpDesc = (TextView) expItemView.findViewById(R.id.project_exp_content);
            tvExpDesc.setText(exp.desc);
            expItemView.setPadding(0, PADDING_FIVE_DP, 0, PADDING_FIVE_DP);
            itemLayout.addView(expItemView);

            count++;
            if (count != projectExps.size())
                itemLayout.addView(get1pxLineView());
        }
        // Measuring the whole section after all rows are added makes the height include the rows
        // and the 1px separators.
        view.measure(widthSpec, 0);
        totalHeight += view.getMeasuredHeight();
        Log.d(TAG, "The project exp height is "+ view.getMeasuredHeight());
        totalHeight += bottomMargin;
        return view;
    }


    /**
     * Builds one clickable row per document, with no separator lines; a click opens the PDF viewer
     * for that row.
     */
    private View buildLiteratureItem(){
        Assert.assertNotNull("You can't build the project literature item because it's null", literatures);

        View view = LayoutInflater.from(context).inflate(R.layout.user_home_page_literature, homeLayout, false);
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.literature_layout);
        for (DataLiterature exp : literatures){
            View literatureItemView = LayoutInflater.from(view.getContext()).inflate(R.layout.user_home_page_literature_item, itemLayout, false);
            TextView tvLiteratureName = (TextView) literatureItemView.findViewById(R.id.filename);
            tvLiteratureName.setText(exp.name);
            literatureItemView.setPadding(0, PADDING_FIVE_DP, 0, PADDING_FIVE_DP);
            // The row keeps its own DataLiterature as the tag, so one shared listener can tell
            // which document was tapped.
            literatureItemView.setTag(exp);
            literatureItemView.setOnClickListener(literatureOnClick);
            itemLayout.addView(literatureItemView);
        }

        view.measure(widthSpec, 0);
        totalHeight += view.getMeasuredHeight();
        Log.d(TAG, "The literature height is "+ view.getMeasuredHeight());
        totalHeight += bottomMargin;
        return view;
    }

    /**
     * Shows a horizontal strip with the first image of each work. It has no null assertion, so it
     * relies on collectViews having checked masterpieces.
     */
    private View buildMasterpieceItem(){
        View view = LayoutInflater.from(context).inflate(R.layout.user_home_page_masterpiece, homeLayout, false);
        LinearLayout worksLayout = (LinearLayout) view.findViewById(R.id.product_show_layout);

        // Thumbnail size is 80dp with the density truncated before scaling, e.g. density 3 gives
        // 240 px square and a 30 px side margin.
        final int hw =  (int) ThisApplication.mDensity * 80;
        final int margin = (int) ThisApplication.mDensity * 10;

        worksLayout.setPadding(0, PADDING_FIVE_DP, 0, PADDING_FIVE_DP);

        for (DataWorks works : masterpieces){
            // Works without images add nothing and set no listener.
            if (works.images == null || works.images.size() == 0)
                continue;

            DataWorksImage worksImage = works.images.get(0);
            // A work whose first image or thumbnail is null adds no image, but the loop still sets
            // the strip's listener below.
            if (worksImage != null && worksImage.thumbnail != null ) {
                CubeImageView ivWork = new CubeImageView(homeLayout.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hw, hw);
                layoutParams.setMargins(margin, 0, margin, 0);
                // Appends the pixel width and height to the thumbnail address before loading, e.g.
                // 240 px gives the suffix @240w_240h.
                JslUtils.imgLoader(ivWork, worksImage.thumbnail + "@" + hw + "w_" + hw + "h");
                ivWork.setLayoutParams(layoutParams);
                ivWork.setScaleType(ImageView.ScaleType.CENTER_CROP);
                worksLayout.addView(ivWork);
            }

            // Sets the same listener on the whole strip once per work with an image list, each
            // time replacing the last one. Any tap opens MasterpiecesActivity for this userId.
            worksLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, MasterpiecesActivity.class);
                    in.putExtra("userId", userId);
                    context.startActivity(in);
                }
            });
        }

        view.measure(widthSpec, 0);
        totalHeight += view.getMeasuredHeight();
        Log.d(TAG, "The masterpiece height is "+ view.getMeasuredHeight());
        totalHeight += bottomMargin;
        return view;
    }

    /**
     * Makes a full-width, 1 px tall divider in the separator color, for use between experience
     * rows.
     */
    private View get1pxLineView(){
        View line = new View(context);
        ViewGroup.LayoutParams onePx = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(onePx);
        line.setBackgroundColor(context.getResources().getColor(R.color.separate_line_color));
        return line;
    }

    /**
     * Instance initializers run before the constructor body, so this value is ready when the build
     * methods run. Here the product is cast, e.g. density 1.5 gives 7 px.
     */
    private final int PADDING_FIVE_DP = (int)(5* ThisApplication.mDensity);
    /**
     * Shared by all literature rows; the tapped view's tag supplies the document address and name
     * for the PDF viewer.
     */
    private View.OnClickListener literatureOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Ignores views whose tag is missing or not a DataLiterature.
            if (tag instanceof DataLiterature) {
                DataLiterature l = (DataLiterature) tag;
                Intent in = new Intent(context, PDFViewActivity.class);
                in.putExtra("url", l.address);
                in.putExtra("filename", l.name);
                context.startActivity(in);
            }
        }
    };

    /**
     * Adds sections in a fixed order: description, skills, work, education, projects, literature,
     * works. Each call appends to the same root and adds to totalHeight again.
     */
    public View collectViews(){
        Assert.assertNotNull("Must inflate the page view",homeLayout);

        // The trim check skips descriptions that are only whitespace, as well as null and empty
        // ones.
        if (userDescription != null && !userDescription.trim().equals(""))
            homeLayout.addView(buildSelfDescriptionItem());

        if (technicalPoints != null && !technicalPoints.trim().equals(""))
            homeLayout.addView(buidlTechnicalPointItem());

        if (workExps != null && workExps.size() > 0)
            homeLayout.addView(buildWorkExpItem());

        if (eduExps != null && eduExps.size() > 0)
            homeLayout.addView(buildEduExpItem());

        if (projectExps != null && projectExps.size() > 0)
            homeLayout.addView(buildProjExpItem());

        if (literatures != null && literatures.size() > 0)
            homeLayout.addView(buildLiteratureItem());

        // A list whose works all lack images still builds the section, and its height is counted
        // in totalHeight.
        if (masterpieces != null && masterpieces.size() > 0)
            homeLayout.addView(buildMasterpieceItem());

        return homeLayout;
    }
}
