/*
 * Lets the user report a post or course. The launch intent carries the target id and type, and
 * initData fetches that item's details to build an analytics property set. The commit button sends
 * the chosen category and free text to the report API. The checked radio button's label is kept in
 * title, and submission waits for it to be set. The fetched properties are shared state that
 * onDestroy sends as a complaintReport event, but only if a detail fetch succeeded before the
 * screen closes; reporting does not wait for that fetch.
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vv.cc.tt.misc.ToastInstance;

public class ReportActivity extends BaseLayoutActivity {

    private ImageView ivBack;
    private TextView tvCommit;
    private RadioGroup rgReport;
    private RadioButton rbAd;
    private RadioButton rbBad;
    private RadioButton rbNoGood;
    private RadioButton rbCopy;
    private RadioButton rbOther;
    private EditText etContent;
    /**
     * Label text of the checked radio button. It is null until a choice is made, and commit is
     * refused while it is empty.
     */
    private String title;
    private String postId;
    /**
     * Sent as the report type and also picks which detail API is called: "COURSE" selects the
     * course endpoint, any other value the post endpoint.
     */
    private String postType;
    /**
     * Analytics properties filled by whichever detail fetch succeeds. If none does, this stays
     * null and onDestroy sends nothing.
     */
    private JSONObject properties;

    /**
     * Builds the launch intent. The extra keys "postId" and "type" must match the ones initData
     * reads.
     */
    public static Intent instance(Context context,String postId,String type){
        Intent intent = new Intent(context,ReportActivity.class);
        intent.putExtra("postId",postId);
        intent.putExtra("type",type);
        return intent;
    }

    @Override
    protected void initData() {
        postId = getIntent().getStringExtra("postId");
        postType = getIntent().getStringExtra("type");
        // Any type other than "COURSE", including post types such as DOC or QA, is loaded through
        // the post-detail API.
        if(postType.equals("COURSE")){
            loadCourse();
        }else {
            getPostDetail();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void bindViews() {
        // setListeners relies on these fields, so this binding has to happen before listeners are
        // attached.
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        rgReport = (RadioGroup) findViewById(R.id.rg_report);
        rbAd = (RadioButton) findViewById(R.id.rb_ad);
        rbBad = (RadioButton) findViewById(R.id.rb_bad);
        rbNoGood = (RadioButton) findViewById(R.id.rb_no_good);
        rbCopy = (RadioButton) findViewById(R.id.rb_copy);
        rbOther = (RadioButton) findViewById(R.id.rb_other);
        etContent = (EditText) findViewById(R.id.et_content);
    }

    /**
     * Fetches the post for the current user. On success it replaces properties with a new object
     * and fills it key by key; a JSONException stops the filling and leaves the keys put so far.
     */
    private void getPostDetail() {
        String userId = JslApplicationLike.me().getUserId();
        RetrofitUtil.getApi().getDetailPost(postId, userId)
                .compose(new ObjTransform<HomePostDetail>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<HomePostDetail>() {
                    @Override
                    public void onNext(HomePostDetail detail) {
                        super.onNext(detail);
                        try {
                            properties = new JSONObject();
                            properties.put("content_id", detail.postId);
                            // Documents use briefBody as their name, and every other type uses
                            // subject.
                            if ("DOC".equals(detail.postType)) {//content_name
                                properties.put("content_name", detail.briefBody);
                            } else {
                                properties.put("content_name", detail.subject);
                            }
                            // Starts with the article label. Only DOC, REPLY and QA override it,
                            // so the listed article-like and forward types keep the default, and
                            // so does any unrecognised or empty type.
                            String content_type = "文章";
                            if (!TextUtils.isEmpty(detail.postType)) {
                                switch (detail.postType) {
                                    case "ARTICLE":
                                    case "NEWS":
                                    case "CASE":
                                    case "TRAIN":
                                        break;
                                    case "DOC":
                                        content_type = "文档";
                                        break;
                                    case "REPLY":
                                        content_type = "回答";
                                        break;
                                    case "QA":
                                        content_type = "问答";
                                        break;
                                    case "FORWARD":
                                    case "REPLYANDFORWARD":
                                        break;
                                }
                            }
                            properties.put("content_type", content_type);
                            // Tag names come from tPointsBodies. An empty list is still stored
                            // when there are none.
                            List<String> content_tags = new ArrayList<>();
                            if (detail.tPointsBodies != null) {
                                for (Tpoint point : detail.tPointsBodies) {
                                    content_tags.add(point.name);
                                }
                            }
                            properties.put("content_tag", content_tags);
                            properties.put("publish_time", DateUtil.getExactTime(detail.postTime));
                            // The author keys are left out entirely when the post has no author.
                            if (detail.author != null) {
                                properties.put("author_id", detail.author.userId);
                                properties.put("author_name", detail.author.realName);
                            }
                            // The first channel label becomes the channel and every later one
                            // becomes a topic: labels [A, B, C] give channel_id [A.id] and
                            // topic_id [B.id, C.id]. Ids are made into strings by concatenation.
                            // With a single label, no topic keys are set.
                            if (Collections.isNotEmpty(detail.channelLabels)) {
                                List<String> ids = new ArrayList<>();
                                List<String> names = new ArrayList<>();
                                ids.add(detail.channelLabels.get(0).id + "");
                                names.add(detail.channelLabels.get(0).name);
                                properties.put("channel_id", ids);
                                properties.put("channel_name", names);

                                if (detail.channelLabels.size() > 1) {
                                    List<String> topics_id = new ArrayList<>();
                                    List<String> topics_name = new ArrayList<>();
                                    for (int i = 1; i < detail.channelLabels.size(); i++) {
                                        topics_id.add(detail.channelLabels.get(i).id + "");
                                        topics_name.add(detail.channelLabels.get(i).name);
                                    }
                                    properties.put("topic_id", topics_id);
                                    properties.put("topic_name", topics_name);
                                }

                            }

                            // Read from a static field when the detail arrives, not when the
                            // report is sent or the event is tracked.
                            properties.put("site_entrance", ThisApplication.site_entrance);

                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Course version of getPostDetail. It uses the same channel and topic split, a fixed course
     * content type, and author fields taken from the course itself, and it adds play_count. A null
     * detail leaves properties unchanged.
     */
    private void loadCourse() {
        String userId = JslApplicationLike.me().getUserId();
        RetrofitUtil.getApi().getCourseInfo(postId, userId)
                .compose(new ObjTransform<CourseDetail>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<CourseDetail>() {
                    @Override
                    public void onNext(CourseDetail detail) {
                        super.onNext(detail);
                        if (detail != null) {
                            try {
                                properties = new JSONObject();
                                properties.put("content_id", detail.courseId);
                                properties.put("content_name", detail.title);
                                properties.put("content_type", "课程");
                                List<String> content_tags = new ArrayList<>();
                                if (detail.videoPointsBody != null) {
                                    for (Tpoint point : detail.videoPointsBody) {
                                        content_tags.add(point.name);
                                    }
                                }
                                properties.put("content_tag", content_tags);
                                properties.put("publish_time", DateUtil.getExactTime(detail.createdTime));
                                properties.put("author_id", detail.userId);
                                properties.put("author_name", detail.realname);
                                // Same split as for posts: label 0 goes to
                                // channel_id/channel_name, and labels 1 onward go to
                                // topic_id/topic_name.
                                if (Collections.isNotEmpty(detail.channelLabels)) {
                                    List<String> ids = new ArrayList<>();
                                    List<String> names = new ArrayList<>();
                                    ids.add(detail.channelLabels.get(0).id + "");
                                    names.add(detail.channelLabels.get(0).name);
                                    properties.put("channel_id", ids);
                                    properties.put("channel_name", names);

                                    if (detail.channelLabels.size() > 1) {
                                        List<String> topics_id = new ArrayList<>();
                                        List<String> topics_name = new ArrayList<>();
                                        for (int i = 1; i < detail.channelLabels.size(); i++) {
                                            topics_id.add(detail.channelLabels.get(i).id + "");
                                            topics_name.add(detail.channelLabels.get(i).name);
                                        }
                                        properties.put("topic_id", topics_id);
                                        properties.put("topic_name", topics_name);
                                    }

                                }
                                properties.put("site_entrance", ThisApplication.site_entrance);
                                properties.put("play_count", detail.playCount);
                            } catch (JSONException e) {

                            }
                        }
                    }
                });
    }

    @Override
    protected void setListeners() {
        // Maps the checked button to its visible label, and that label text, not an id, is what
        // report() sends as the subject. An unrecognised checkedId leaves title as it was.
        rgReport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_ad:
                        title = rbAd.getText().toString();
                        break;
                    case R.id.rb_bad:
                        title = rbBad.getText().toString();
                        break;
                    case R.id.rb_no_good:
                        title = rbNoGood.getText().toString();
                        break;
                    case R.id.rb_copy:
                        title = rbCopy.getText().toString();
                        break;
                    case R.id.rb_other:
                        title = rbOther.getText().toString();
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Closes without reporting. onDestroy still sends the tracking event if properties
                // was built.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // TextUtils.isEmpty covers both null (nothing checked yet) and an empty label.
                if (TextUtils.isEmpty(title)) {
                    ToastInstance.ShowText("请先选择一个举报的分类");
                } else {
                    report();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Posts the report for the current user. content may be an empty string, and isAnonymous is
     * always false. The screen finishes only in onNext, so after an error the form stays open with
     * its input intact; onError only delegates to HttpObserver.
     */
    private void report() {
        Map<String, Object> params = new HashMap<>();
        params.put("reportedId", postId);
        params.put("type", postType);
        params.put("subject", title);
        params.put("content", etContent.getText().toString());
        params.put("isAnonymous",false);
        RetrofitUtil.getApi().report(JslApplicationLike.me().getUserId(), params).compose(new ApiTransform<>(this)).subscribe(new HttpObserver() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                ToastInstance.ShowText("举报成功");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * The event is sent here, not at submit, so it fires once when the screen is destroyed whether
     * or not a report was sent, as long as a detail fetch filled properties first.
     */
    @Override
    protected void onDestroy() {
        if(properties!=null){
            JslUtils.track("complaintReport",properties);
        }
        super.onDestroy();
    }
}
