/*
 * Shows a paged list of the comments one user has made, with pull-to-refresh, load-more, taps that
 * open the commented post or course, and long presses that delete a comment. prepareView reads the
 * user id from the arguments, onViewReady builds the list, adapter and delete popup, and then
 * makes the first initData call. Refresh and load-more both reach initData after a 500 ms delay
 * and share the begin offset and the commentRefresh flag. A successful delete lowers begin by one,
 * so the next page request still lines up with the server's shortened list.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.model.entity.CommentData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.dialog.DeletePopWindow;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.PostDetailActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class MyCommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvContent;
    /**
     * Id of the user whose comments are listed, taken from the arguments; onViewReady calls equals
     * on it, so it must be set by then.
     */
    private String toUserId;
    /**
     * Offset of the next page to request. It grows by length after each successful fetch, is reset
     * to 0 on refresh and drops by one per deletion; after two pages it is 20, and one delete
     * makes it 19.
     */
    private int begin = 0;
    private int length = 10;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; both delayed initData calls run through it.
     */
    Handler handler = new Handler();
    private CommentAdapter commentAdapter;
    /**
     * Set by onRefresh so that the next fetched page replaces the rows; initData clears it once it
     * has used it.
     */
    private boolean commentRefresh = false;
    private DeletePopWindow deletePop;

    /**
     * Stores the id under "toUserId", the same key prepareView reads back.
     */
    public static MyCommentFragment instance(String toId) {
        MyCommentFragment calorieRecordFragment = new MyCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toId);
        calorieRecordFragment.setArguments(bundle);
        return calorieRecordFragment;
    }

    @Override
    protected void prepareView() {
        Bundle bundle = getArguments();
        // Stays null when the fragment was created without arguments; instance() is the path that
        // supplies them.
        toUserId = bundle != null ? bundle.getString("toUserId") : null;
    }

    @Override
    protected void onViewReady() {
        ImageView iv_back = (ImageView) findView(R.id.iv_back);
        TextView tv_title = (TextView) findView(R.id.tv_title);
        // Only a foreign user id changes the title; for the signed-in user the layout's own title
        // stays.
        if (!toUserId.equals(JslApplicationLike.me().getUserId())) {
            tv_title.setText("他的评论");
        }
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        rvContent = (RecyclerView) findView(R.id.rv_content);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(manager);
        iv_back.setOnClickListener((view) -> {
            getActivity().finish();
        });
        refreshLayout.setOnRefreshListener(this);
        deletePop = new DeletePopWindow(getActivity());
        deletePop.setTvExplain("确定删除此条评论吗？");
        // Starts with no rows; every row comes from initData.
        commentAdapter = new CommentAdapter(R.layout.comment_item, null);
        commentAdapter.setOnLoadMoreListener(this, rvContent);
        RecycleEmptyView recycleEmptyView = new RecycleEmptyView(getContext());
        recycleEmptyView.setIvEmpty(R.drawable.empty_publish);
        recycleEmptyView.setTvEmpty("暂无评论");
        commentAdapter.setEmptyView(recycleEmptyView);
        // A row with an original post opens that post; without one, a CourseReply opens the course
        // player, and anything else only shows an error toast.
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            ThisApplication.site_entrance = "个人中心";
            if (commentAdapter.getData().get(position).original != null) {
                startActivity(PostDetailActivity.intentFor(getContext(), commentAdapter.getData().get(position).original.postId, commentAdapter.getData().get(position).original.postType));
            } else {
                if (commentAdapter.getData().get(position).postType.equals("CourseReply")) {
                    startActivity(CoursePlayActivity.intentFor(getContext(), commentAdapter.getData().get(position).course.id));
                } else {
                    ToastInstance.ShowText("数据出错");
                }

            }
        });
        // bindView registers tv_root through addOnClickListener, so taps on it arrive here and are
        // routed the same way as a tap on the whole row.
        commentAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            ThisApplication.site_entrance = "个人中心";
            switch (view.getId()) {
                case R.id.tv_root:
                    if (commentAdapter.getData().get(position).original != null) {
                        startActivity(PostDetailActivity.intentFor(getContext(), commentAdapter.getData().get(position).original.postId, commentAdapter.getData().get(position).original.postType));
                    } else {
                        if (commentAdapter.getData().get(position).postType.equals("CourseReply")) {
                            startActivity(CoursePlayActivity.intentFor(getContext(), commentAdapter.getData().get(position).course.id));
                        } else {
                            ToastInstance.ShowText("数据出错");
                        }

                    }
                    break;
                default:
                    break;
            }
        });
        commentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_root:
                        // The action reads the item at the long-pressed position when the popup is
                        // confirmed. A CourseReply sends the course id plus its own postId as the
                        // reply id; any other comment goes through deleteComment.
                        deletePop.setAction(new Action0() {
                            @Override
                            public void call() {
                                if(commentAdapter.getData().get(position).postType.equals("CourseReply")){
                                    deleteCourseComment(commentAdapter.getData().get(position).course.id, commentAdapter.getItem(position).postId, position);
                                }else{
                                    deleteComment(commentAdapter.getItem(position).postId, position);
                                }

                            }
                        });
                        // Dims the activity window to 70% opacity while the delete popup sits at
                        // the center of refreshLayout.
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 0.7f;
                        getActivity().getWindow().setAttributes(lp);
                        deletePop.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0);
                        break;
                    default:
                        break;
                }
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
        // A long press anywhere on the row arms the same delete choice as a long press on tv_root.
        commentAdapter.setOnItemLongClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            deletePop.setAction(new Action0() {
                @Override
                public void call() {
                    if(commentAdapter.getData().get(position).postType.equals("CourseReply")){
                        deleteCourseComment(commentAdapter.getData().get(position).course.id, commentAdapter.getItem(position).postId, position);
                    }else{
                        deleteComment(commentAdapter.getItem(position).postId, position);
                    }
                }
            });
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.7f;
            getActivity().getWindow().setAttributes(lp);
            deletePop.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0);
            return true;
        });
        rvContent.setAdapter(commentAdapter);
        initData();
    }

    /**
     * Fetches length rows starting at begin. A success either appends them or, after a refresh,
     * replaces the list. A failure leaves begin as it was, so a retried load-more asks for the
     * same page.
     */
    private void initData() {
        RetrofitUtil.getApi().getNoAsComment(toUserId, begin, length)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<CommentData>>() {
                    @Override
                    public void onNext(ListTotalData<CommentData> listTotalData) {
                        super.onNext(listTotalData);
                        // a pull-to-refresh replaces the list instead of appending to it
                        if (commentRefresh) {
                            commentRefresh = false;
                            commentAdapter.clear();
                        }
                        commentAdapter.addData(listTotalData.list);
                        commentAdapter.notifyDataSetChanged();
                        // Load-more stays on only when a full page came back: 10 rows keeps it on,
                        // 7 turns it off.
                        commentAdapter.setEnableLoadMore(listTotalData.list.size() >= length);
                        refreshLayout.setRefreshing(false);
                        commentAdapter.loadMoreComplete();
                        // Grows by the page size, not by the rows received: 7 rows from begin 0
                        // still give begin 10. Load-more is already off in that case, and a
                        // refresh sets begin back to 0.
                        begin = begin + length;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        // Puts the adapter's load-more footer into its failed state, and the
                        // spinner above is stopped, so neither stays stuck after a network error.
                        commentAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Deletes a post-type comment as the signed-in user. A success removes the row and closes the
     * popup; a failure only closes the popup and leaves the list as it was.
     */
    private void deleteComment(String postId, int position) {
        RetrofitUtil.getApi().delPost(postId, JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<>(getContext()))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        commentAdapter.remove(position);
                        // One row fewer on the server shifts later rows down by one, so the next
                        // page must start one earlier or it would skip a comment.
                        begin--;
                        commentAdapter.notifyDataSetChanged();
                        deletePop.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        deletePop.dismiss();
                    }
                });
    }

    /**
     * Same flow as deleteComment, but the comment is removed from the course's replies using the
     * course id and the reply id.
     */
    private void deleteCourseComment(String courseId, String replyId, int position) {
        RetrofitUtil.getApi().delCourseComment(courseId, replyId)
                .compose(new ApiTransform<>(getContext()))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        commentAdapter.remove(position);
                        begin--;
                        commentAdapter.notifyDataSetChanged();
                        deletePop.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        deletePop.dismiss();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The reset and the flag are set at once, before the delayed fetch, so that fetch starts
        // at offset 0 and clears the old rows first.
        begin = 0;
        commentRefresh = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page at the current begin after the same 500 ms delay used for refresh.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    private class CommentAdapter extends BaseQuickAdapter<CommentData, BaseViewHolder> {


        private CommentAdapter(int layoutResId, @Nullable List<CommentData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommentData item) {
            bindView(helper, item);
        }

        protected void bindView(BaseViewHolder holder, CommentData data) {
            holder
                    .setText(R.id.tv_content, data.description)
                    .setText(R.id.tv_time, data.createdOn);
            // tv_root quotes the original post when one exists, or else the course title for a
            // CourseReply, and is blanked otherwise.
            if (data.original != null) {
                holder.setText(R.id.tv_root, textSpan(data.original.author.name, data.original.description, data.original.author.userId));
            } else {
                // When there is no original post and the comment is not a course reply, tv_root is
                // cleared.
                if (data.postType.equals("CourseReply")) {
                    holder.setText(R.id.tv_root, textSpan(data.course.author.name, data.course.title, data.course.author.userId));
                } else {
                    holder.setText(R.id.tv_root, "");
                }

            }
            TextView tv_root = holder.getView(R.id.tv_root);
            // Without LinkMovementMethod the ClickableSpan would never receive taps; the line
            // after it routes taps on the rest of tv_root to the fragment's child-click listener.
            tv_root.setMovementMethod(new LinkMovementMethod());
            holder.addOnClickListener(R.id.tv_root);
        }

        // "@name content" with a clickable "@name" that opens the author's profile
        private SpannableStringBuilder textSpan(String name, String content, String userId) {
            // For name "Li" and content "hi" this builds "@Li hi", and the span covers indices 0
            // to 3, which is just "@Li".
            SpannableStringBuilder sb = new SpannableStringBuilder("@" + name + " " + content);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(OtherFileActivity.intentFor(mContext, userId));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Shows the author name in blue_dd without the default link underline.
                    ds.setColor(mContext.getResources().getColor(R.color.blue_dd));
                    ds.setUnderlineText(false);
                }
            };
            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at index 0 joins the span, while text
            // added at its end does not.
            sb.setSpan(clickableSpan, 0, ("@" + name).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return sb;
        }

        /**
         * Empties the backing list without notifying; initData calls notifyDataSetChanged after
         * adding the new page, which redraws the rows.
         */
        private void clear() {
            mData.clear();
        }
    }


    @Override
    public int getLayoutId() {
        // Must contain iv_back, tv_title, refresh_layout and rv_content, which onViewReady looks
        // up.
        return R.layout.fragment_my_comment;
    }
}
