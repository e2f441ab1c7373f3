/*
 * Lists a user's questions, answers and, when opened with inMajor, followed Q&A threads in a
 * single RecyclerView, swapping between a lazily built QuestionAdapter, a lazily built
 * AnswerAdapter and an eagerly built QaFollowAdapter as the header tabs are tapped. Each list
 * keeps its own paging offset; every fetch response either creates the adapter and attaches it, or
 * appends to it, then updates the refresh spinner and the load-more footer. Swipe refresh and
 * load-more both wait 500 ms, then route to the fetch chosen by the current adapter and the
 * isQuestions flag. When the viewed user is the current user, a long press offers deletion through
 * a shared popup.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.AnswerAdapter;
import cn.elvenia.jishulink.model.entity.AnswerData;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.MajorFollowQaData;
import cn.elvenia.jishulink.model.entity.SearchRet;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.dialog.DeletePopWindow;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.ui.publish.RorDetailActivity;
import cn.elvenia.jishulink.utils.Image.CenterAlignImageSpan;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.RecycleEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class MyQAFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvQa;
    /**
     * Id of the user whose Q&A is shown; it is compared with the current user's id to decide the
     * tab labels and whether a long press may delete.
     */
    private String toUserId;
    private TextView tvAnswer;
    private TextView tvQuestion;
    private TextView tvMyFollow;
    private QuestionAdapter questionAdapter;
    private DeletePopWindow deletePop;
    private AnswerAdapter answerAdapter;
    private QaFollowAdapter qaFollowAdapter;
    /**
     * Item offset for the next question page; it grows by length on each response (0, 10, 20...).
     */
    private int questionBegin = 0;
    /**
     * Page counter for followed Q&A, not an item offset: it grows by one per response, so after
     * two responses it is 2.
     */
    private int followBegin = 0;
    private int length = 10;
    /**
     * Picks between questions and answers whenever the follow list is not the one shown; refresh,
     * load-more and deleteNote all read it.
     */
    private boolean isQuestions = true;
    private int answerBegin = 0;
    /**
     * Runs the delayed refresh and load-more work on the thread that created the fragment.
     */
    Handler handler = new Handler();
    /**
     * 0 opens on the question tab; any other value opens on the answer tab.
     */
    private int type;
    /**
     * Set by onRefresh so that the next question response replaces the rows instead of appending;
     * the old rows stay visible until that response arrives.
     */
    private boolean questionRefresh = false;
    /**
     * Same role as questionRefresh, for the answer list.
     */
    private boolean answerRefresh = false;
    /**
     * When true, the follow tab is made visible.
     */
    private boolean inMajor;

    public static MyQAFragment instance(String toUserId, int type) {
        MyQAFragment myQAFragment = new MyQAFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putInt("type", type);
        myQAFragment.setArguments(bundle);
        return myQAFragment;
    }

    public static MyQAFragment instance(String toUserId, int type, boolean inMajor) {
        MyQAFragment myQAFragment = new MyQAFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putInt("type", type);
        bundle.putBoolean("inMajor", inMajor);
        myQAFragment.setArguments(bundle);
        return myQAFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_qa;
    }

    @Override
    protected void prepareView() {
        // Each argument falls back to a default when the fragment was built without a Bundle: a
        // null user id, type 0, and no follow tab.
        toUserId = getArguments() != null ? getArguments().getString("toUserId") : null;
        type = getArguments() != null ? getArguments().getInt("type") : 0;
        inMajor = getArguments() != null && getArguments().getBoolean("inMajor");
    }

    @Override
    protected void onViewReady() {
        ImageView ivBack = (ImageView) findView(R.id.iv_back);
        tvAnswer = (TextView) findView(R.id.tv_my_answer);
        tvQuestion = (TextView) findView(R.id.tv_my_question);
        tvMyFollow = (TextView) findView(R.id.tv_my_follow);
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Viewing someone else's profile switches the title and the three tabs to third-person
        // labels.
        if (!toUserId.equals(JslApplicationLike.me().getUserId())) {
            tvTitle.setText("他人的问答");
            tvAnswer.setText("他的回答");
            tvQuestion.setText("他的提问");
            tvMyFollow.setText("他的关注");
        }
        if (inMajor) {
            tvMyFollow.setVisibility(View.VISIBLE);
        }
        initData();
        initListener();
    }

    private void initData() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        rvQa = (RecyclerView) findView(R.id.rv_qa);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvQa.setLayoutManager(manager);

        Systems.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this);


        // Only the starting list is fetched here; the other list is fetched the first time its tab
        // is tapped.
        if (type == 0) {
            tvQuestion.setSelected(true);
            getQuestions();
        } else {
            isQuestions = false;
            tvAnswer.setSelected(true);
            getAnswers();
        }
        deletePop = new DeletePopWindow(getActivity());
        deletePop.setTvExplain("确定删除此条问答吗？");

        // Unlike the other two adapters, this one exists before any response, because the follow
        // tab checks its data size and onRefresh tests the attached adapter against its type.
        qaFollowAdapter = new QaFollowAdapter();
        qaFollowAdapter.setOnLoadMoreListener(this, rvQa);
        qaFollowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(QaDetailActivity.intentFor(getContext(), qaFollowAdapter.getItem(position).postId, "QA"));
            }
        });


    }

    private void initListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left false for the question and answer tabs, so setSelect falls back to
                // isQuestions to choose which of those two is highlighted.
                boolean isFollow = false;
                switch (v.getId()) {
                    case R.id.tv_my_question:
                        isQuestions = true;
                        // A null adapter means no question page has arrived yet; getQuestions then
                        // builds the adapter and attaches it itself.
                        if (questionAdapter == null) {
                            getQuestions();
                        } else {
                            rvQa.setAdapter(questionAdapter);
                        }
                        break;
                    case R.id.tv_my_answer:
                        isQuestions = false;
                        if (answerAdapter == null) {
                            getAnswers();
                        } else {
                            rvQa.setAdapter(answerAdapter);
                        }
                        break;
                    case R.id.tv_my_follow:
                        isFollow = true;
                        rvQa.setAdapter(qaFollowAdapter);
                        // Fetches only while the follow list is empty, so returning to this tab
                        // keeps the pages already loaded.
                        if (qaFollowAdapter.getData().size() == 0) {
                            getFollowQa();
                        }
                        break;
                }
                setSelect(isFollow);
            }
        };

        tvQuestion.setOnClickListener(listener);
        tvAnswer.setOnClickListener(listener);
        tvMyFollow.setOnClickListener(listener);
    }

    /**
     * Exactly one tab ends up selected: the follow tab, or else the question or answer tab
     * according to isQuestions.
     */
    private void setSelect(boolean isFollow) {
        if (isFollow) {
            tvQuestion.setSelected(false);
            tvAnswer.setSelected(false);
            tvMyFollow.setSelected(true);
        } else {
            tvQuestion.setSelected(isQuestions);
            tvAnswer.setSelected(!isQuestions);
            tvMyFollow.setSelected(false);
        }
    }

    private void getFollowQa() {
        // Sends followBegin as a page index, together with the page size length.
        RetrofitUtil.getApi().getFollowQa(toUserId,followBegin, length)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<MajorFollowQaData>>() {

                    @Override
                    public void onNext(ListTotalData<MajorFollowQaData> qaFollowListData) {
                        super.onNext(qaFollowListData);
                        // The counter advances before the list is checked, so an empty or null
                        // page still moves it forward.
                        followBegin++;
                        refreshLayout.setRefreshing(false);
                        qaFollowAdapter.loadMoreComplete();
                        if (qaFollowListData.list!=null){
                            qaFollowAdapter.addData(qaFollowListData.list);
                            // A short page means nothing is left; for example 7 items against a
                            // length of 10 ends load-more.
                            if (qaFollowListData.list.size() < length) {
                                qaFollowAdapter.loadMoreEnd();
                            }
                        }else {
                            qaFollowAdapter.loadMoreEnd();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);

                        // The adapter is created in initData, so this check only matters if a
                        // response arrives before that.
                        if (qaFollowAdapter != null) {
                            qaFollowAdapter.loadMoreFail();
                        }
                    }
                });

    }

    private void getQuestions() {
        // Unlike getFollowQa, the offset sent here counts items rather than pages.
        Map<String, Object> map = new HashMap<>();
        map.put("begin", questionBegin);
        map.put("length", length);
        map.put("currentUserId", JslApplicationLike.me().getUserId());
        RetrofitUtil.getApi().getUserQuestion(toUserId, map)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<SearchRet<SimplePlatFormData>>() {
                    @Override
                    public void onNext(SearchRet<SimplePlatFormData> res) {
                        super.onNext(res);
                        // The first response builds the adapter with its first page and all its
                        // listeners; later responses only add rows.
                        if (questionAdapter == null) {
                            questionAdapter = new QuestionAdapter(R.layout.question_item, res.responses);
                            questionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Records the personal-center entry point in a shared static
                                    // before the detail screen opens.
                                    ThisApplication.site_entrance="个人中心";
                                    startActivity(QaDetailActivity.intentFor(getContext(),questionAdapter.getData().get(position).postId,"QA"));
                                }
                            });
                            questionAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                                    //判断是否是自己的提问如果是显示删除框，弹出删帖
                                    if (toUserId.equals(JslApplicationLike.me().getUserId())) {
                                        // The popup is shared, so each long press replaces its
                                        // action with one that deletes the pressed row.
                                        deletePop.setAction(new Action0() {
                                            @Override
                                            public void call() {
                                                deleteNote(questionAdapter.getItem(position).postId, position);
                                            }
                                        });
                                        //调暗窗口背景
                                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                        // Dims the whole activity window to 70% opacity while the
                                        // popup is shown.
                                        lp.alpha = 0.7f;
                                        getActivity().getWindow().setAttributes(lp);
                                        deletePop.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0);

                                        // Returning true consumes the long press, so no item click
                                        // follows it; for other users false lets the press
                                        // through.
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            questionAdapter.setEmptyView(setEmptyView("您还没有发布过问题"));
                            questionAdapter.setOnLoadMoreListener(MyQAFragment.this, rvQa);
                            rvQa.setAdapter(questionAdapter);
                        } else {
                            // The refresh flag is cleared as it is used, so only the first
                            // response after a swipe replaces the list.
                            if (questionRefresh) {
                                questionRefresh = false;
                                questionAdapter.clear();
                            }
                            questionAdapter.addData(res.responses);

                        }
                        // The spinner and footer are reset on every successful response, whether
                        // it was a first load, a refresh or a load-more.
                        refreshLayout.setRefreshing(false);
                        questionAdapter.loadMoreComplete();
                        // Advances by the requested size, not by the number of rows received.
                        questionBegin += length;
                        // Load-more stays on only after a full page: 10 rows keep it enabled,
                        // while 9 disable it until the next refresh.
                        questionAdapter.setEnableLoadMore(res.responses.size() >= length ? true : false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);

                        // The adapter is still null if the very first question request fails, so
                        // there is no footer to mark.
                        if (questionAdapter != null) {
                            questionAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void getAnswers() {
        RetrofitUtil.getApi().getUserAnswers(toUserId, JslApplicationLike.me().getUserId(), answerBegin, length)
                .filter(createVisibleFilter())
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<AnswerData>>() {
                    @Override
                    public void onNext(ListTotalData<AnswerData> listTotalData) {
                        super.onNext(listTotalData);
                        if (answerAdapter == null) {
                            // Answers use the shared AnswerAdapter and the case_item layout rather
                            // than a private adapter.
                            answerAdapter = new AnswerAdapter(R.layout.case_item, listTotalData.list);
                            answerAdapter.setOnLoadMoreListener(MyQAFragment.this, rvQa);
                            answerAdapter.setEmptyView(setEmptyView("您还没回答过问题"));
                            //答疑坊进入详情
                            answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    ThisApplication.site_entrance="个人中心";
                                    // Answers open the reply detail screen with the replyId and
                                    // the "REPLY" type, while questions open QaDetailActivity with
                                    // the postId.
                                    startActivity(RorDetailActivity.intentFor(getContext(), answerAdapter.getData().get(position).replyId, "REPLY"));

                                }
                            });
                            answerAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                                    //判断是否是自己的回答如果是显示删除框，弹出删帖
                                    if (toUserId.equals(JslApplicationLike.me().getUserId())) {
                                        deletePop.setAction(new Action0() {
                                            @Override
                                            public void call() {
                                                // An answer is deleted through the same delPost
                                                // call, passing its replyId in place of a postId.
                                                deleteNote(answerAdapter.getItem(position).replyId, position);
                                            }
                                        });
                                        //调暗窗口背景
                                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                        lp.alpha = 0.7f;
                                        getActivity().getWindow().setAttributes(lp);
                                        deletePop.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0);

                                        return true;
                                    } else {
                                        return false;
                                    }

                                }
                            });

                            rvQa.setAdapter(answerAdapter);
                        } else {
                            if (answerRefresh) {
                                answerRefresh = false;
                                answerAdapter.clear();
                            }
                            answerAdapter.addData(listTotalData.list);
                            // Forces a full redraw after the append; the question branch relies on
                            // addData alone.
                            answerAdapter.notifyDataSetChanged();

                        }
                        answerBegin += length;
                        refreshLayout.setRefreshing(false);
                        answerAdapter.loadMoreComplete();

                        // The same full-page rule as for questions decides whether load-more stays
                        // enabled.
                        answerAdapter.setEnableLoadMore(listTotalData.list.size() >= length ? true : false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);

                        if (answerAdapter != null) {
                            answerAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * The row position is captured when the popup is set up, and the row is removed only after the
     * server confirms the deletion.
     */
    private void deleteNote(String postId, final int position) {
        RetrofitUtil.getApi().delPost(postId, toUserId)
                .compose(new ApiTransform<>(getContext()))
                .subscribe(new HttpObserver() {

                    @Override
                    public void onNext(Object response) {
                        super.onNext(response);
                        // Which adapter loses the row is chosen by isQuestions when the response
                        // arrives, not when the long press happened.
                        if (isQuestions) {
                            questionAdapter.remove(position);
                            questionAdapter.notifyDataSetChanged();
                            deletePop.dismiss();
                        } else {
                            answerAdapter.remove(position);
                            answerAdapter.notifyDataSetChanged();
                            deletePop.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The popup is closed on failure too, and the row is left in place.
                        deletePop.dismiss();
                    }
                });
    }

    /**
     * Binds SimplePlatFormData items to the question_item layout, showing the time, the title and
     * an answer-count line.
     */
    private class QuestionAdapter extends BaseQuickAdapter<SimplePlatFormData, BaseViewHolder> {

        private QuestionAdapter(int layoutResId, @Nullable List<SimplePlatFormData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SimplePlatFormData item) {
            bindQuestion(helper, item);
        }

        protected void bindQuestion(BaseViewHolder helper, SimplePlatFormData item) {
            helper.setText(R.id.tv_time, item.createdOn);
            helper.setText(R.id.tv_title, item.title);
            // A count of 0 shows a no-answers text; otherwise the count is embedded, for example 3
            // gives "共3条回答".
            if (item.counter.replyCount == 0) {
                helper.setText(R.id.tv_answer_count, "暂无回答");
            } else {
                helper.setText(R.id.tv_answer_count, "共" + item.counter.replyCount + "条回答");
            }
        }

        private SpannableStringBuilder setTvTitle(String title, int awardPoint) {
            String point = "  " + awardPoint;
            int start = title.length();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(title);
            builder.append(point);
            builder.setSpan(new AbsoluteSizeSpan(38), start, start + point.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F36B08"));
            builder.setSpan(colorSpan, start, start + point.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            CenterAlignImageSpan span = new CenterAlignImageSpan(mContext, R.drawable.gold_coins);
            builder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return builder;
        }

        /**
         * Empties the backing list without notifying the adapter; getQuestions adds the new page
         * right after calling this.
         */
        private void clear() {
            getData().clear();
        }
    }

    /**
     * Builds the placeholder for an empty list, with the given message and the empty_publish
     * image.
     */
    private RecycleEmptyView setEmptyView(String content) {
        RecycleEmptyView emptyView = new RecycleEmptyView(getContext());
        emptyView.setTvEmpty(content);
        emptyView.setIvEmpty(R.drawable.empty_publish);
        return emptyView;
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay, the fetch is chosen by the attached adapter first and by
        // isQuestions second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rvQa.getAdapter() instanceof QaFollowAdapter) {
                    followBegin = 0;
                    // The follow list is emptied at once, before its request, unlike the question
                    // and answer lists, which are cleared only when new data arrives.
                    qaFollowAdapter.setNewData(null);
                    getFollowQa();
                } else if (isQuestions) {
                    // Resetting the offset to 0 and raising the flag makes the next response
                    // replace page one instead of appending to it.
                    questionBegin = 0;
                    questionRefresh = true;
                    getQuestions();

                } else {
                    answerBegin = 0;
                    answerRefresh = true;
                    getAnswers();
                }
            }
        }, 500L);

    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the same 500 ms delay and the same routing as onRefresh, but keeps the offsets,
        // which each successful response has already advanced.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rvQa.getAdapter() instanceof QaFollowAdapter) {
                    getFollowQa();
                } else if (isQuestions) {
                    getQuestions();
                } else {
                    getAnswers();
                }
            }
        }, 500L);
    }


    /**
     * Binds MajorFollowQaData items to the item_major_qa layout, showing the subject and, when
     * present, the latest reply.
     */
    private class QaFollowAdapter extends BaseQuickAdapter<MajorFollowQaData, BaseViewHolder> {

        private int begin = 0;

        public QaFollowAdapter() {
            // BaseQuickAdapter replaces a null list with an empty one, so getData() is safe to
            // read before the first page arrives.
            super(R.layout.item_major_qa, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MajorFollowQaData item) {
            bindFollowQa(helper, item);
        }

        protected void bindFollowQa(BaseViewHolder helper, MajorFollowQaData qaFollowData) {
            helper.setText(R.id.tv_title, qaFollowData.subject);
            TextView tv = helper.getView(R.id.tv_answer);
            // Visibility is reset on every bind because rows are recycled; a row hidden once for a
            // missing reply would otherwise stay hidden when reused.
            tv.setVisibility(View.VISIBLE);
            //最新回答
            if (qaFollowData.latestReply == null) {
                tv.setVisibility(View.GONE);
            } else if (qaFollowData.latestReply.author != null && !TextUtils.isEmpty(qaFollowData.latestReply.author.name)) {
                SpannableString builder = new SpannableString(qaFollowData.latestReply.author.name + "：" + (qaFollowData.latestReply.briefBody));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#248BD2"));
                // Only the author name and the full-width colon are colored; for the name "abc"
                // the span covers characters 0 to 4.
                builder.setSpan(colorSpan, 0, (qaFollowData.latestReply.author.name + "：").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_answer, builder);
            } else {
                // With no usable author name, only the reply body is shown, without the colored
                // prefix.
                helper.setText(R.id.tv_answer, qaFollowData.latestReply.briefBody);
            }
        }
    }




}
