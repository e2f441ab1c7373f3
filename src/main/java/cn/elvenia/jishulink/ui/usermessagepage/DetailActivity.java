/*
 * Shows one post, taken from the static sViewedObj, in a fixed set of labelled text rows. onCreate
 * binds every view first, then picks a branch by the post's runtime class. Each branch fills the
 * rows it uses and hides the rest. Recruitment, outsource and training posts fill five labelled
 * rows, while job-hopping, part-time and lesson posts show one or two rows plus author and time. A
 * null or unrecognised object matches no branch and leaves the layout's own contents.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.homepage.JobHoppingPost;
import cn.elvenia.jishulink.datastruct.homepage.LessonPost;
import cn.elvenia.jishulink.datastruct.homepage.OutsourcePost;
import cn.elvenia.jishulink.datastruct.homepage.ParttimeJobPost;
import cn.elvenia.jishulink.datastruct.homepage.RecruitmentPost;
import cn.elvenia.jishulink.datastruct.homepage.TrainingPost;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

public class DetailActivity extends BaseActivity implements View.OnClickListener {

    private static final int HEADER_TYPE = 0;
    private static final int NORMAL_TYPE = 1;

    private int size = 5;

    private int contentHeight = 0;

    // Post shown on this screen, set before the activity is started
    public static Object sViewedObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader must exist before any branch below calls loadImage.
        imageLoader = ImageLoaderFactory.create(this);

        setContentView(R.layout.all_detail_layout);

        headerTitleView = (TextView)findViewById(R.id.title);

        findViewById(R.id.back_btn).setOnClickListener(this);

        avatarView = (CubeImageView)findViewById(R.id.iv_avatar);
        nameView = (TextView)findViewById(R.id.name);
        jobView = (TextView)findViewById(R.id.job);
        addressView = (TextView)findViewById(R.id.line1);
        titleView = (TextView)findViewById(R.id.line2);
        companyView = (TextView)findViewById(R.id.line3);
        contactView = (TextView)findViewById(R.id.line4);
        descriptionView = (TextView)findViewById(R.id.line5);
        extraView = (TextView)findViewById(R.id.line6);
        timeView = (TextView)findViewById(R.id.time);
        replyCountView = (TextView)findViewById(R.id.reply_count);
        forwardCountView = (TextView)findViewById(R.id.forward_count);
        likeCountView = (TextView)findViewById(R.id.like_count);


        if (sViewedObj instanceof RecruitmentPost) {
            RecruitmentPost post = (RecruitmentPost)sViewedObj;

            avatarView.loadImage(imageLoader, post.author.avatar.avatar);
            nameView.setText(post.author.name);
            // Each row is a string-resource label followed by the value; city, duty and company
            // fall back to an empty value when null, while contact and description are appended as
            // they are, so a null there shows as the text null.
            addressView.setText(getString(R.string.recruitment_address) + (post.city != null ? post.city.value : ""));
            titleView.setText(getString(R.string.recruitment_title) + (post.duty != null ? post.duty.value : ""));
            companyView.setText(getString(R.string.recruitment_company) + (post.company != null ? post.company.value : ""));
            contactView.setText(getString(R.string.recruitment_contact) + post.contact);
            descriptionView.setText(getString(R.string.recruitment_desc) + post.description);
            extraView.setVisibility(View.GONE);
            timeView.setText(post.createdOn);
            // Each count becomes text by concatenation with an empty string, so a count of 0 shows
            // as 0.
            replyCountView.setText("" + post.counter.replyCount);
            forwardCountView.setText("" + post.counter.forwardCount);
            likeCountView.setText("" + post.counter.likeCount);
        } else if (sViewedObj instanceof OutsourcePost) {
            OutsourcePost post = (OutsourcePost)sViewedObj;

            avatarView.loadImage(imageLoader, post.author.avatar.avatar);
            nameView.setText(post.author.name);
            addressView.setText(getString(R.string.recruitment_address) + (post.city != null ? post.city.value : ""));
            // Outsource posts reuse the recruitment labels, with the project name in the title row
            // instead of a duty.
            titleView.setText(getString(R.string.recruitment_title) + post.project);
            companyView.setText(getString(R.string.recruitment_company) + (post.company != null ? post.company.value : ""));
            contactView.setText(getString(R.string.recruitment_contact) + post.contact);
            descriptionView.setText(getString(R.string.recruitment_desc) + post.description);
            extraView.setVisibility(View.GONE);
            timeView.setText(post.createdOn);

            replyCountView.setText("" + post.counter.replyCount);
            forwardCountView.setText("" + post.counter.forwardCount);
            likeCountView.setText("" + post.counter.likeCount);
        } else if (sViewedObj instanceof TrainingPost) {
            // Unlike the two branches above, this one leaves the reply, forward and like counts
            // unset.
            TrainingPost post = (TrainingPost)sViewedObj;
            avatarView.loadImage(imageLoader, post.author.avatar.avatar);
            nameView.setText(post.author.name);
            addressView.setText(getString(R.string.recruitment_address) + (post.city != null ? post.city.value : ""));
            titleView.setText(getString(R.string.recruitment_title) + post.lessonName);
            companyView.setText(getString(R.string.recruitment_company) + (post.company != null ? post.company.value : ""));
            contactView.setText(getString(R.string.recruitment_contact) + post.contact);
            descriptionView.setText(getString(R.string.recruitment_desc) + post.description);
            extraView.setVisibility(View.GONE);
            timeView.setText(post.createdOn);
        } else if (sViewedObj instanceof JobHoppingPost) {
            JobHoppingPost post = (JobHoppingPost)sViewedObj;
            // The three remaining post types load an avatar sized for 60 dp through getAvatarByDp
            // instead of the raw avatar field, and join label and value with TextUtils.concat.
            avatarView.loadImage(imageLoader, post.author.avatar.getAvatarByDp(60));
            nameView.setText(post.author.name);
            addressView.setText(TextUtils.concat(getString(R.string.job_status), post.status));
            titleView.setText(TextUtils.concat(getString(R.string.job_object), post.intention_duties));
            companyView.setText(TextUtils.concat(getString(R.string.job_intents), post.description));
            // Only addressView and titleView stay visible for this type; companyView is hidden
            // right after being filled.
            companyView.setVisibility(View.GONE);
            contactView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
            timeView.setText(post.createdOn);
        } else if (sViewedObj instanceof ParttimeJobPost) {
            ParttimeJobPost post = (ParttimeJobPost)sViewedObj;
            avatarView.loadImage(imageLoader, post.author.avatar.getAvatarByDp(60));
            nameView.setText(post.author.name);
            // Part-time and lesson posts put their whole description into addressView and hide
            // every other labelled row.
            addressView.setText(TextUtils.concat(getString(R.string.parttime_info), post.description));
            titleView.setVisibility(View.GONE);
            companyView.setVisibility(View.GONE);
            contactView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
            timeView.setText(post.createdOn);
        } else if (sViewedObj instanceof LessonPost) {
            LessonPost post = (LessonPost)sViewedObj;
            avatarView.loadImage(imageLoader, post.author.avatar.getAvatarByDp(60));
            nameView.setText(post.author.name);
            addressView.setText(TextUtils.concat(getString(R.string.lesson_info), post.description));
            titleView.setVisibility(View.GONE);
            companyView.setVisibility(View.GONE);
            contactView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
            timeView.setText(post.createdOn);
        }
    }

    /**
     * Returns the content view's measured height, which is 0 until a layout pass has measured it.
     */
    private int getScreenHeight() {
        View contentView = findViewById(R.id.content);
        return contentView.getMeasuredHeight();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the back button is handled; any other view reaching this listener is just tracked.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * View references bound in onCreate; they stay null until that method has set the content
     * view.
     */
    TextView replyCountView;
    TextView forwardCountView;
    TextView likeCountView;

    CubeImageView avatarView;
    TextView nameView;
    TextView jobView;
    TextView addressView;
    TextView titleView;
    TextView companyView;
    TextView contactView;
    TextView descriptionView;
    TextView extraView;
    TextView timeView;

    TextView headerTitleView;

    /**
     * Created in onCreate from this activity and passed to every loadImage call.
     */
    ImageLoader imageLoader;
}
