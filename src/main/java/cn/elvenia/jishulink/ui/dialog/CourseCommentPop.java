/*
 * Posts a comment on a course, or a reply to an existing course comment, from a popup over an
 * activity. The isCourse flag picks the mode: when it is false, the parent id and author name are
 * taken from the given comment data, parentId is added to the request, and the hint addresses that
 * author. On success, a CourseCommentData is built locally from the returned id and the current
 * user. It goes to the listener if one is set, and otherwise is posted as a RefreshCommentEvent.
 * showAtLocation dims the activity window and dismiss restores it.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.RefreshCommentEvent;
import cn.elvenia.jishulink.model.entity.CourseCommentData;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import vv.cc.tt.misc.ToastInstance;

public class CourseCommentPop extends PopupWindow {

    private Activity context;
    /**
     * parentId and name are filled only in reply mode and stay null for a top-level course
     * comment.
     */
    private String mPostId, parentId, name;
    private boolean isCourse;
    private EditText etComment;
    private OnCommentSuccessListener listener;
    /**
     * The comment being answered; in reply mode it becomes the parent of the locally built
     * comment.
     */
    private CourseCommentData courseCommentData;

    public void setListener(OnCommentSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * In reply mode data and its author must be non-null, because replyId and author.name are read
     * at once; in course mode data is only stored.
     */
    public CourseCommentPop(Activity context, String mPostId, boolean isCourse, CourseCommentData data) {
        this.context = context;
        this.mPostId = mPostId;
        this.isCourse = isCourse;
        if (!isCourse) {
            this.parentId = data.replyId;
            this.name = data.author.name;
        }
        courseCommentData = data;
        init();
    }

    private void init() {
        //获取LayoutInflater对象
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = new LinearLayout(context);
        // Inflating into the spare LinearLayout returns that wrapper, which becomes the popup
        // content.
        View view = layoutInflater.inflate(R.layout.pop_course_comment, layout);
        setContentView(view);
        etComment = view.findViewById(R.id.et_comment);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An empty field shows the "please enter content" toast; whitespace-only text is
                // still sent.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    ToastInstance.ShowText("请输入内容");
                } else {
                    comment(mPostId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (!isCourse) {
            // The hint becomes "对", the author's name, then "回复..." (reply to that name).
            etComment.setHint("对" + name + "回复...");
        }
    }

    private void comment(String postId) {
        // These are plain string fields sent to commentCourse with the post id; parentId is added
        // only for replies, so a top-level comment sends just body and authorId.
        Map<String, String> params = new HashMap<>();
        params.put("body", etComment.getText().toString());
        params.put("authorId", JslApplicationLike.me().getUserId());
        if (!isCourse) {
            params.put("parentId", parentId);
        }
        RetrofitUtil.getApi()
                .commentCourse(postId, params)
                .compose(new ObjTransform<String>(context))
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        CourseCommentData data = new CourseCommentData();
                        // The response string is taken as the id of the new comment.
                        data.replyId = s;
                        data.author = JslApplicationLike.me().getUser();
                        data.author.name = JslApplicationLike.me().getUser().realName;
                        data.body = etComment.getText().toString();
                        // The server returns only the id, so replyTime holds the display text "刚刚"
                        // (just now) instead of a timestamp.
                        data.replyTime = "刚刚";
                        if (!isCourse) {
                            data.parent = courseCommentData;
                        }
                        // A registered listener takes precedence; the event bus is used only when
                        // no listener is set, never both.
                        if (listener != null) {
                            listener.onCommentSuccess(data);
                        } else {
                            EventBus.getDefault().post(new RefreshCommentEvent(data));
                        }
                        dismiss();
                        ToastInstance.ShowText("评论成功");
                    }
                });
    }

    @Override
    public void dismiss() {
        // Restores the activity window's alpha, which showAtLocation set to 0.7, before closing;
        // cancel, outside touches and success all pass through here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
    }

    public void setInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(etComment, 0);
    }

    /**
     * Lets the host receive the locally built comment after a successful post, instead of a
     * RefreshCommentEvent.
     */
    public interface OnCommentSuccessListener {
        void onCommentSuccess(CourseCommentData data);
    }
}
