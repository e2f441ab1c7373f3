/*
 * Drives a course detail screen that mixes chapter rows (type 0), a comment-count header (type 1)
 * and top-level comments (type 2) in one list. Each comment row builds its own nested
 * ChildCommentAdapter for replies. Click handling for a reply's avatar, name, parent name, like
 * and reply buttons lives in that row's listener. Liking or unliking calls the API through
 * RetrofitUtil and changes the reply's local state only after a successful response. The selected
 * chapter is kept in adapter state and compared by reference while binding chapter rows, and
 * addComment/removeComment edit the comment section in place.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ChapterData;
import cn.elvenia.jishulink.model.entity.CourseCommentData;
import cn.elvenia.jishulink.model.entity.CoursePlayCommentLayout;
import cn.elvenia.jishulink.ui.dialog.CourseCommentPop;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;

public class CourseDetailAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Highlighted chapter. Rows compare against it by object identity, so setChooseChapter must
     * receive the same instance stored in the list.
     */
    private ChapterData chooseChapter = null;

    /**
     * Passed to CourseCommentPop when a reply to a child comment is written.
     */
    private String courseId;

    /**
     * The ids registered here are the values the entities must return from getItemType: 0 for
     * ChapterData, 1 for CoursePlayCommentLayout and 2 for CourseCommentData.
     */
    public CourseDetailAdapter(List<MultiItemEntity> data, String courseId) {
        super(data);
        this.courseId = courseId;
        addItemType(0, R.layout.item_chapter);
        addItemType(1, R.layout.item_coment_layout);
        addItemType(2, R.layout.item_course_comment_new);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        renderItem(helper, (MultiItemEntity) item);
    }

    protected void renderItem(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                ChapterData data = (ChapterData) item;
                // The chapter number is the row's layout position, so any rows above it are
                // counted too; a chapter at position 2 reads "章节2 " plus its title.
                helper.setText(R.id.tv_name, "章节" + helper.getLayoutPosition() + " " + data.title);
                helper.setText(R.id.tv_time, data.duration);
                LinearLayout linearLayout = helper.getView(R.id.ll_chapter);
                if (chooseChapter != null && chooseChapter == data) {
                    linearLayout.setSelected(true);
                } else {
                    linearLayout.setSelected(false);
                }
                // Free takes priority over a preview: a free chapter with nonzero previewSeconds
                // still shows "免费".
                if (data.free) {
                    helper.setVisible(R.id.tv_free, true)
                            .setText(R.id.tv_free, "免费")
                            .setBackgroundRes(R.id.tv_free, R.drawable.round_rect3_transparent_blue2c)
                            .setTextColor(R.id.tv_free, mContext.getResources().getColor(R.color.blue_2c));
                } else if (data.previewSeconds != 0) {
                    // Preview minutes use integer division with a floor of 1. 150 seconds gives 2,
                    // 60 seconds gives 1 because the test is strictly greater than 60, and 45
                    // seconds gives 1.
                    int time = 1;
                    if (data.previewSeconds > 60) {
                        time = data.previewSeconds / 60;
                    }
                    helper.setVisible(R.id.tv_free, true)
                            .setText(R.id.tv_free, "试看" + time + "分钟")
                            .setBackgroundRes(R.id.tv_free, R.drawable.round_rect3_transparent_grayc2)
                            .setTextColor(R.id.tv_free, mContext.getResources().getColor(R.color.gray_c2));
                } else {
                    helper.setVisible(R.id.tv_free, false);
                }
                break;
            case 1:
                CoursePlayCommentLayout commentLayout = (CoursePlayCommentLayout) item;
                helper.setText(R.id.tv_comment_count, "共" + commentLayout.total + "条评论");
                // The click on tv_comment is delivered to this adapter's OnItemChildClickListener,
                // which the hosting screen sets.
                helper.addOnClickListener(R.id.tv_comment);
                break;
            case 2:
                CourseCommentData commentData = (CourseCommentData) item;
                ImageView iv_avatar = helper.getView(R.id.iv_avatar);
                PhotoLoader.displayRound(mContext, iv_avatar, commentData.author.avatar);
                // These child clicks go to the outer adapter's listener. That includes tv_show,
                // whose handler is expected to flip showAll and rebind the row.
                helper.addOnClickListener(R.id.iv_avatar)
                        .addOnClickListener(R.id.tv_user_name)
                        .addOnClickListener(R.id.iv_praise)
                        .addOnClickListener(R.id.iv_comment)
                        .addOnClickListener(R.id.tv_show);
                helper.setText(R.id.tv_comment, commentData.body)
                        .setText(R.id.tv_user_name, commentData.author.name)
                        .setText(R.id.tv_time, commentData.replyTime)
                        .setText(R.id.tv_praise_count, commentData.likeCount == 0 ? "" : commentData.likeCount + "");
                if (commentData.liked) {
                    helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.already_praise));
                } else {
                    helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.main_praise));
                }

                //设置child
                RecyclerView rv_child = helper.getView(R.id.rv_child);
                rv_child.setLayoutManager(new LinearLayoutManager(mContext));
                // A fresh child adapter and listener are created on every bind, so the listener
                // always captures this row's commentData and iv_avatar, even after the view holder
                // is recycled.
                ChildCommentAdapter childCommentAdapter = new ChildCommentAdapter(commentData.children);
                childCommentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.iv_avatar:
                            case R.id.tv_user_name:
                                mContext.startActivity(OtherFileActivity.intentFor(mContext
                                        , ((CourseCommentData) childCommentAdapter.getItem(position)).author.userId));
                                break;
                            case R.id.tv_parent_name:
                                // The parent name is hidden for replies without a parent (see
                                // ChildCommentAdapter), and this null check also guards the
                                // navigation.
                                if (((CourseCommentData) childCommentAdapter.getItem(position)).parent != null) {
                                    mContext.startActivity(OtherFileActivity.intentFor(mContext
                                            , ((CourseCommentData) childCommentAdapter.getItem(position)).parent.author.userId));
                                }
                                break;
                            // The choice between liking and unliking depends on the reply's
                            // current liked flag. That flag changes only after the server call
                            // succeeds.
                            case R.id.iv_praise:
                                if (((CourseCommentData) childCommentAdapter.getItem(position)).liked) {
                                    unPraise(childCommentAdapter, position);
                                } else {
                                    praise(childCommentAdapter, position);
                                }
                                break;
                            case R.id.iv_comment:
                                CourseCommentData childItem = (CourseCommentData) childCommentAdapter.getItem(position);
                                CourseCommentData parentComment = commentData;
                                // mContext is cast to Activity, so this adapter must be attached
                                // to a RecyclerView whose context is an Activity.
                                CourseCommentPop popupWindow = new CourseCommentPop((Activity) mContext, courseId, false, childItem);
                                popupWindow.setListener(new CourseCommentPop.OnCommentSuccessListener() {

                                    @Override
                                    public void onCommentSuccess(CourseCommentData commentData) {
                                        // When the row is collapsed, the child adapter holds a
                                        // separate two-item list, so the new reply is also put at
                                        // the head of the parent's full children list. When both
                                        // are the same list object, addData alone inserts it, and
                                        // this check prevents a second copy.
                                        if (childCommentAdapter.getData() != parentComment.children) {
                                            parentComment.children.add(0, commentData);
                                        }
                                        childCommentAdapter.addData(0, commentData);
                                    }
                                });
                                // The popup is anchored on the parent comment's avatar view, which
                                // is captured from the enclosing bind.
                                popupWindow.showAtLocation(iv_avatar, Gravity.CENTER, 0, 0);
                                break;
                        }
                    }
                });
                rv_child.setAdapter(childCommentAdapter);
                // cl_children is hidden when there are no replies. Replies are collapsed only when
                // there are more than two.
                if (Collections.isEmpty(commentData.children)) {
                    helper.setGone(R.id.cl_children, false);
                } else {
                    helper.setGone(R.id.cl_children, true);
                    // With three or more replies and showAll false, only the first two are shown;
                    // for example, five replies show items 0 and 1 plus the "查看全部回复" toggle. With
                    // one or two replies, all are shown and the toggle is hidden.
                    if (commentData.children.size() > 2) {
                        helper.setGone(R.id.tv_show, true);
                        helper.setText(R.id.tv_show, commentData.showAll ? "收起" : "查看全部回复");
                        if (commentData.showAll) {
                            childCommentAdapter.setNewData(commentData.children);
                        } else {
                            List<CourseCommentData> shownChildren = new ArrayList<>();
                            shownChildren.add(commentData.children.get(0));
                            shownChildren.add(commentData.children.get(1));
                            childCommentAdapter.setNewData(shownChildren);
                        }
                    } else {
                        childCommentAdapter.setNewData(commentData.children);
                        helper.setGone(R.id.tv_show, false);
                    }
                }
                break;
        }
    }

    /**
     * Only stores the chapter. The caller must call notifyDataSetChanged or a similar method so
     * the old and new rows redraw their selected state.
     */
    public void setChooseChapter(ChapterData chooseChapter) {
        this.chooseChapter = chooseChapter;
    }

    public ChapterData getChooseChapter() {
        return chooseChapter;
    }

    /**
     * Type-2 rows are gathered first and removed afterwards, because removing from mData while
     * iterating it would throw ConcurrentModificationException. Chapters and the header stay in
     * place.
     */
    public void removeComment() {
        List<MultiItemEntity> beans = new ArrayList<>();
        for (Object bean : mData) {
            if (((MultiItemEntity) bean).getItemType() == 2) {
                beans.add((MultiItemEntity) bean);
            }
        }
        mData.removeAll(beans);
        notifyDataSetChanged();
    }

    /**
     * Inserts before the first existing comment, so newest comments come first. With no comments,
     * the comment is appended at the end, after the chapters and the header.
     */
    public void addComment(CourseCommentData data) {
        int position = mData.size();
        // The break keeps the first type-2 index found. For example, three chapters, a header and
        // two comments give position 4.
        for (int i = 0; i < mData.size(); i++) {
            if (((MultiItemEntity) mData.get(i)).getItemType() == 2) {
                position = i;
                break;
            }
        }
        addData(position, data);
    }

    /**
     * Both the request and the update use the position captured at click time. likeCount goes up
     * by one, for example from 3 to 4, and then only that reply row is redrawn.
     */
    private void praise(ChildCommentAdapter adapter, int position) {
        RetrofitUtil.getApi().praiseCourseComment(JslApplicationLike.me().getUserId(), ((CourseCommentData) adapter.getItem(position)).author.userId, ((CourseCommentData) adapter.getItem(position)).replyId)
                .compose(new ApiTransform<>(mContext))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        ((CourseCommentData) adapter.getItem(position)).liked = true;
                        ((CourseCommentData) adapter.getItem(position)).likeCount++;
                        ToastInstance.ShowText("点赞成功");
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Mirror of praise: on success it clears liked, lowers likeCount by one and redraws that row.
     */
    private void unPraise(ChildCommentAdapter adapter, int position) {
        RetrofitUtil.getApi().unPraiseCourseComment(JslApplicationLike.me().getUserId(), ((CourseCommentData) adapter.getItem(position)).author.userId, ((CourseCommentData) adapter.getItem(position)).replyId)
                .compose(new ApiTransform<>(mContext))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        ((CourseCommentData) adapter.getItem(position)).liked = false;
                        ((CourseCommentData) adapter.getItem(position)).likeCount--;
                        ToastInstance.ShowText("您已取消点赞");
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Renders one reply inside a comment row. Its child clicks are handled by the listener that
     * the outer renderItem attaches.
     */
    private class ChildCommentAdapter extends BaseQuickAdapter {
        public ChildCommentAdapter(@Nullable List<CourseCommentData> data) {
            super(R.layout.item_course_comment_child, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            renderItem(helper, (CourseCommentData) item);
        }

        protected void renderItem(BaseViewHolder helper, CourseCommentData commentData) {
            ImageView iv_avatar = helper.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, iv_avatar, commentData.author.avatar);
            // tv_parent_name and the joining text are shown only for replies to another reply. A
            // null parent hides both.
            if (commentData.parent == null) {
                helper.setGone(R.id.tv_parent_name, false).setGone(R.id.text, false);
            } else {
                helper.setGone(R.id.tv_parent_name, true).setGone(R.id.text, true);
                helper.setText(R.id.tv_parent_name, commentData.parent.author.name);
            }
            helper.addOnClickListener(R.id.iv_avatar)
                    .addOnClickListener(R.id.tv_user_name)
                    .addOnClickListener(R.id.tv_parent_name);
            helper.setText(R.id.tv_comment, commentData.body)
                    .setText(R.id.tv_user_name, commentData.author.name)
                    .setText(R.id.tv_time, commentData.replyTime)
                    .setText(R.id.tv_praise_count, commentData.likeCount == 0 ? "" : commentData.likeCount + "");
            if (commentData.liked) {
                helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.already_praise));
            } else {
                helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.main_praise));
            }

            // iv_praise and iv_comment are registered here, so their clicks reach the outer
            // listener's praise and reply branches.
            helper.addOnClickListener(R.id.iv_avatar)
                    .addOnClickListener(R.id.tv_user_name)
                    .addOnClickListener(R.id.tv_parent_name)
                    .addOnClickListener(R.id.iv_praise)
                    .addOnClickListener(R.id.iv_comment);
        }
    }
}
