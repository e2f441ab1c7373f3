/*
 * Lists the replies to one post page by page and lets the user add a text reply and like or unlike
 * replies. setupContent builds the adapter, its empty view and the load-more hook, then fetches
 * the first page. getCommentList appends each page and advances an offset, and the adapter asks
 * for more through onLoadMoreRequested. A successful reply clears the list, resets the offset to 0
 * and reloads from the top. Like and unlike requests update the tapped row in place on success,
 * without refetching.
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.ReplyData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

public class MoreCommentActivity extends BaseLayoutActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private EditText etComment;
    private RecyclerView rvComment;
    private MoreCommentAdapter commentAdapter;
    private String postId;
    private Button btPublish;
    /**
     * Offset of the next fetch, not a page number. It starts at 0 and grows by pageSize after each
     * loaded page, so requests ask for 0, then 10, then 20 and so on.
     */
    private int page = 0;
    private int pageSize = 10;


    /**
     * Builds the launch Intent; the post id goes under "postId", the key readIntentExtras reads.
     */
    public static Intent instance(Context context, String postId) {
        Intent intent = new Intent(context, MoreCommentActivity.class);
        intent.putExtra("postId", postId);
        return intent;
    }


    @Override
    protected void readIntentExtras() {
        postId = getIntent().getStringExtra("postId");
    }

    @Override
    protected void bindViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etComment = (EditText) findViewById(R.id.et_comment);
        btPublish = (Button) findViewById(R.id.bt_publish);
        rvComment = (RecyclerView) findViewById(R.id.rv_comment);
    }

    @Override
    protected void bindListeners() {
        btPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only a completely empty field shows the prompt toast; any other text, spaces
                // included, is sent as typed.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    ToastInstance.ShowText("\u8bf7\u8f93\u5165\u5185\u5bb9");
                } else {
                    comment(postId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Posts a text-only reply, passing null for the image part, with replyTo, bodyText and
     * authorId fields. On success the input is cleared and the list is reloaded from offset 0, so
     * the new reply appears in the server's order instead of being inserted locally.
     */
    private void comment(String postId) {
        HashMap<String, RequestBody> params = new HashMap<>(3);
        params.put("replyTo", Systems.str2ReqBody(postId));
        params.put("bodyText", Systems.str2ReqBody(etComment.getText().toString()));
        params.put("authorId", Systems.str2ReqBody(JslApplicationLike.me().getUserId()));
        RetrofitUtil.getApi().commentPost(params, null)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object param) {
                        super.onNext(param);
                        ToastInstance.ShowText("\u8bc4\u8bba\u6210\u529f");
                        // Clearing the rows and resetting page must come before getCommentList;
                        // otherwise the reload would append rows after the old ones and start from
                        // the old offset.
                        commentAdapter.clear();
                        page = 0;
                        etComment.setText("");
                        getCommentList();
                    }
                });
    }

    @Override
    protected void setupContent() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvComment.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive only through getCommentList.
        commentAdapter = new MoreCommentAdapter(R.layout.more_comment_item, null);
        // Binding load-more to rvComment lets the adapter call onLoadMoreRequested when the list
        // is scrolled to its end while load-more is enabled.
        commentAdapter.setOnLoadMoreListener(this, rvComment);
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like icon is registered for child clicks in bindItem. The row's current
                // liked flag decides whether to send an unlike or a like.
                if (view.getId() == R.id.iv_praise) {
                    if (commentAdapter.getItem(position).liked) {
                        setCancelPraise(commentAdapter.getItem(position).replyId, position);
                    } else {
                        setPraise(commentAdapter.getItem(position).replyId, position);
                    }
                }
            }
        });
        // Shown by the adapter while it holds no rows, for example for a post with no replies.
        RecycleEmptyView emptyView = new RecycleEmptyView(this);
        emptyView.setIvEmpty(R.drawable.empty_no_comment);
        emptyView.setTvEmpty("\u6682\u65e0\u66f4\u591a\u8bc4\u8bba");
        commentAdapter.setEmptyView(emptyView);
        rvComment.setAdapter(commentAdapter);
        getCommentList();

    }

    private void getCommentList() {
        RetrofitUtil.getApi().getWebReplyList(postId, JslApplicationLike.me().getUserId(), page, pageSize)
                .compose(new ObjTransform<ListTotalData<ReplyData>>(this))
                .subscribe(new HttpObserver<ListTotalData<ReplyData>>() {
                    @Override
                    public void onNext(ListTotalData<ReplyData> entiy) {
                        super.onNext(entiy);
                        // A null list leaves the rows, the offset and the load-more state
                        // untouched, but loadMoreComplete still ends the loading state.
                        if (entiy.list != null) {
                            commentAdapter.addData(entiy.list);
                            commentAdapter.notifyDataSetChanged();
                            page += pageSize;
                            // A full page means more may follow. With pageSize 10, a page of 10
                            // keeps load-more on, while a page of 7 turns it off.
                            commentAdapter.setEnableLoadMore(entiy.list.size() >= pageSize);
                        }
                        commentAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Marks the load-more attempt as failed; the null check covers a response
                        // arriving before the adapter exists.
                        if (commentAdapter != null)
                            commentAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Likes the reply at position. On success the local row is flipped to liked, its count is
     * raised by one (4 becomes 5), and the list is redrawn. The position is captured when the
     * request starts, so the update goes to whichever row sits there when the response arrives.
     */
    private void setPraise(String replyId, final int position) {
        RetrofitUtil.getApi().praise(replyId, JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<>(MoreCommentActivity.this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object param) {
                        super.onNext(param);
                        commentAdapter.getItem(position).liked = true;
                        commentAdapter.getItem(position).counter.likeCount++;
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Mirror of setPraise: on success the row is marked not liked and its count lowered by one, so
     * 5 becomes 4. A failure changes nothing locally.
     */
    private void setCancelPraise(String replyId, final int position) {
        RetrofitUtil.getApi().cancelPraise(replyId, JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<Object>(MoreCommentActivity.this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object param) {
                        super.onNext(param);
                        commentAdapter.getItem(position).liked = false;
                        commentAdapter.getItem(position).counter.likeCount--;
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    @Override
    public void onLoadMoreRequested() {
        // The next page is fetched half a second after the adapter asks, through a Handler tied to
        // the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCommentList();
            }
        }, 500);
    }

    /**
     * Row adapter for ReplyData; convert hands each row to bindItem.
     */
    private class MoreCommentAdapter extends BaseQuickAdapter<ReplyData, BaseViewHolder> {

        private MoreCommentAdapter(@LayoutRes int layoutResId, @Nullable List<ReplyData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReplyData item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, ReplyData item) {
            // Liked rows get the filled icon and blue count colour, and other rows get the plain
            // icon and grey colour. Both branches set both values, so a recycled row never keeps
            // another row's look.
            if (item.liked) {
                helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.already_praise));
                helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.blue_dd));
            } else {
                helper.setImageDrawable(R.id.iv_praise, mContext.getResources().getDrawable(R.drawable.main_praise));
                helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.gray_99));
            }
            helper.setText(R.id.tv_time, item.readableReplyTime);
            // When the reply targets someone with a non-empty value, the name line joins the
            // author's name, a fixed separator text and that value; otherwise it shows the name
            // alone.
            if (item.replyTo != null && !TextUtils.isEmpty(item.replyTo.value)) {
                helper.setText(R.id.tv_name, item.userInfo.name + "\u56de\u590d\uff1a" + item.replyTo.value);
            } else {
                helper.setText(R.id.tv_name, item.userInfo.name);
            }
            // The avatar is loaded only when one is present; otherwise the image view is not
            // touched.
            if (item.userInfo.avatar != null) {
                ImageView ivAvatar = helper.getView(R.id.iv_avatar);
                PhotoLoader.displayRound(mContext, ivAvatar, item.userInfo.avatar);
            }
            // Registering the like icon for child clicks is what routes its taps to the listener
            // set up in setupContent.
            helper.addOnClickListener(R.id.iv_praise);
            // The like count is turned into text by concatenation, because an int passed to
            // setText would be read as a string resource id.
            helper.setText(R.id.tv_content, item.bodyText)
                    .setText(R.id.tv_praise, item.counter.likeCount + "")
            ;
        }

        /**
         * Empties the backing list and notifies the RecyclerView. The caller reloads right after,
         * and that load's notifyDataSetChanged redraws the list.
         */
        private void clear() {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_comment;
    }
}
