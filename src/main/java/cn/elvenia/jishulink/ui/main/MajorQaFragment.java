/*
 * Shows a four-tab question-and-answer screen: three question lists ordered or filtered
 * differently, plus a list of experts who take paid one-to-one questions. Each tab is a
 * RecyclerView with its own BaseQuickAdapter, and every adapter keeps its own paging offset in a
 * begin field that advances by the page size after each successful page. All four adapters share
 * this fragment as their load-more listener, and the listener chooses which request to send from
 * the tab that is showing. The major picker stores the chosen ids in chooseMajorIds, then clears
 * and refetches the three question lists. Responses that arrive after that filter has changed are
 * dropped.
 */
package cn.elvenia.jishulink.ui.main;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.ViewAdapter;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.model.entity.SimplePlatFormData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.publish.QaDetailActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.ChooseMajorPop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that builds the tabs in onViewReady and pages each list from the API as the user
 * scrolls.
 */
public class MajorQaFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView ivInfluence;
    private TextView tvSearchQa;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView tvMyQuestion;
    private ImageView ivChooseMajor;
    /**
     * Page size sent with every request; it is also the step added to each begin offset and the
     * count that signals more data.
     */
    private int length = 20;
    private AnswerOrderAdapter answerOrderAdapter;
    /**
     * Holds the question adapters in tab order, so an adapter's index here decides its ordering in
     * getQaList and matches the ViewPager position used in onLoadMoreRequested.
     */
    private List<QaAdapter> qaAdapterList = new ArrayList<>();
    private ChooseMajorPop chooseMajorPop;
    /**
     * Major ids chosen in the picker; null means no major filter is sent with question requests.
     */
    private String chooseMajorIds = null;

    public static MajorQaFragment getInstance() {
        return new MajorQaFragment();
    }

    @Override
    protected void onViewReady() {
        ivInfluence = findView2(R.id.iv_influence);
        tvSearchQa = findView2(R.id.tv_search_qa);
        tvMyQuestion = findView2(R.id.tv_my_question);
        viewPager = findView2(R.id.view_pager);
        tabLayout = findView2(R.id.tab_layout);
        ivChooseMajor = findView2(R.id.iv_choose_major);

        List<View> list = new ArrayList<>();
        List<String> stringList = new ArrayList<>();

        // The three question tabs must be created first and in this order, because tab positions 0
        // to 2 are mapped straight onto qaAdapterList indexes.
        initQaAdapter(list, stringList, "最新");
        initQaAdapter(list, stringList, "精华");
        initQaAdapter(list, stringList, "待回答");

        // The expert tab is built last, so it sits at position 3, which onLoadMoreRequested treats
        // as the expert list.
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        answerOrderAdapter = new AnswerOrderAdapter();
        answerOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(OtherFileActivity.intentFor(getContext(), answerOrderAdapter.getItem(position).userId));
            }
        });
        // Registering the fragment as the load-more listener lets one onLoadMoreRequested serve
        // all four lists.
        answerOrderAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(answerOrderAdapter);
        list.add(recyclerView);
        stringList.add("专家一对一");

        ViewAdapter viewAdapter = new ViewAdapter(list, stringList);
        viewPager.setAdapter(viewAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0, false);

        tvSearchQa.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivity(AllSearchActivity.instance(getContext(), "QA", null));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivInfluence.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivity(QaRankingActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The picker reports the new selection; the lists reload only when it differs from
        // chooseMajorIds, with null counting as its own value.
        chooseMajorPop = new ChooseMajorPop(getActivity(), new ChooseMajorPop.OnChooseMajorsListener() {
            @Override
            public void onChooseMajors(String s) {
                // Both null means no filter before and after, so nothing reloads.
                if (s == null && chooseMajorIds == null) {
                    return;
                }
                // flag turns true when exactly one side is null, or when both are set and differ;
                // for example "1,2" followed by "1,2" does not reload, and "1,2" followed by null
                // does.
                boolean flag = false;
                if (s != null && chooseMajorIds != null) {
                    if (!s.equals(chooseMajorIds)) {
                        flag = true;
                        chooseMajorIds = s;
                    }
                } else {
                    chooseMajorIds = s;
                    flag = true;
                }
                if (flag) {
                    // Each question list restarts from offset 0 with its rows cleared, so the new
                    // first page is not appended to rows from the old filter.
                    for (QaAdapter qaAdapter : qaAdapterList) {
                        qaAdapter.begin = 0;
                        qaAdapter.setNewData(null);
                        getQaList(qaAdapter);
                    }
                }
            }
        });
        ivChooseMajor.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                chooseMajorPop.showAtLocation(ivChooseMajor, Gravity.CENTER, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvMyQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(MajorMyQaActivity.instance(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getOrderList();
    }

    /**
     * Creates one question page, adds its view and tab title to the lists given to ViewAdapter,
     * and sends its first request.
     */
    private void initQaAdapter(List<View> list, List<String> stringList, String s) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        QaAdapter qaAdapter = new QaAdapter();
        qaAdapter.setOnLoadMoreListener(this, recyclerView);
        initQaAdapterListener(qaAdapter);
        recyclerView.setAdapter(qaAdapter);
        list.add(recyclerView);
        stringList.add(s);

        qaAdapterList.add(qaAdapter);
        // This call must come after the add to qaAdapterList, because getQaList finds the
        // adapter's ordering from its index there.
        getQaList(qaAdapter);
    }

    private void initQaAdapterListener(QaAdapter qaAdapter) {
        qaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SimplePlatFormData data = qaAdapter.getItem(position);
                startActivity(QaDetailActivity.intentFor(getContext(), data.postId, "QA"));
            }
        });
    }

    /**
     * Builds the request from the adapter's tab index, its begin offset, the page size and the
     * current major filter.
     */
    private void getQaList(final QaAdapter qaAdapter) {
        String order = null;
        String required = null;
        //0最新
        if (qaAdapterList.indexOf(qaAdapter) == 0) {
            order = "NEWEST";
            //1精华
        } else if (qaAdapterList.indexOf(qaAdapter) == 1) {
            order = "CONTENT_SCORE";
            //2待回答
        } else if (qaAdapterList.indexOf(qaAdapter) == 2) {
            order = "NEWEST";
            required = "NO_ANSWER";
        }

        // The filter used for this request is kept here so a late response can be checked against
        // the filter in force when it arrives.
        final String requestMajorIds = chooseMajorIds;
        RetrofitUtil.getApi().getQaList(null, qaAdapter.begin, length, JslApplicationLike.me().getUserId(), "QA",
                null, order, false, required, requestMajorIds)
                .compose(new ObjTransform<ListTotalData<SimplePlatFormData>>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<SimplePlatFormData>>() {
                    @Override
                    public void onNext(ListTotalData<SimplePlatFormData> listTotalData) {
                        super.onNext(listTotalData);
                        // If the user changed majors while this page was loading, the list has
                        // already been reset and refetched, so this stale page is ignored.
                        if (!TextUtils.equals(requestMajorIds, chooseMajorIds)) {
                            return;
                        }
                        initQaAdapterData(qaAdapter, listTotalData.list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure for a stale filter is ignored too, so it cannot mark the new,
                        // reloading list as failed.
                        if (!TextUtils.equals(requestMajorIds, chooseMajorIds)) {
                            return;
                        }
                        qaAdapter.loadMoreFail();
                    }
                });

    }

    /**
     * Adds one page of questions and updates the adapter's paging state.
     */
    private void initQaAdapterData(QaAdapter qaAdapter, List<SimplePlatFormData> list) {
        qaAdapter.loadMoreComplete();
        // The offset moves forward by the full page size, whatever count came back; for example
        // begin 0 becomes 20 after the first page.
        qaAdapter.begin = qaAdapter.begin + length;
        if (list != null)
            qaAdapter.addData(list);
        // A short or empty page ends paging: 20 rows keeps load-more active, while 7 rows or null
        // stops it.
        if (Collections.isEmpty(list) || list.size() != length) {
            qaAdapter.loadMoreEnd();
        }
    }

    /**
     * Loads the next page of experts from answerOrderAdapter.begin; no major filter applies here,
     * so no stale-response check is made.
     */
    private void getOrderList() {
        RetrofitUtil.getApi().getAnswerOrderList(JslApplicationLike.me().getUserId(), answerOrderAdapter.begin, length)
                .compose(new ObjTransform<ListTotalData<ExpertInfo>>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<ExpertInfo>>() {
                    @Override
                    public void onNext(ListTotalData<ExpertInfo> orderListTotalData) {
                        super.onNext(orderListTotalData);
                        if (orderListTotalData.list != null)
                            answerOrderAdapter.addData(orderListTotalData.list);
                        // The offset is advanced here as well, and a page shorter than the page
                        // size ends paging.
                        answerOrderAdapter.begin = answerOrderAdapter.begin + length;
                        answerOrderAdapter.loadMoreComplete();
                        if (Collections.isEmpty(orderListTotalData.list) || orderListTotalData.list.size() != length) {
                            answerOrderAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        answerOrderAdapter.loadMoreFail();
                    }
                });
    }


    /**
     * Called by whichever list reaches its end; the current ViewPager page decides which request
     * goes out.
     */
    @Override
    public void onLoadMoreRequested() {
        // Positions 0 to 2 are question tabs and index qaAdapterList directly, and position 3 is
        // the expert tab.
        if (viewPager.getCurrentItem() < 3) {
            getQaList(qaAdapterList.get(viewPager.getCurrentItem()));
        } else {
            getOrderList();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_major_qa;
    }


    /**
     * Binds expert rows: avatar, name, description, a follow button, a three-line summary of the
     * expert's background, and the paid-question price block.
     */
    private class AnswerOrderAdapter extends BaseQuickAdapter<ExpertInfo, BaseViewHolder> {
        private boolean type;
        private int begin = 0;
        /**
         * BLUE_PATTERN is a compile-time constant, so it can be used here although it is declared
         * further down.
         */
        private final int COLOR_BLUE24 = Color.parseColor(BLUE_PATTERN), COLOR_WHITE = Color.WHITE;
        private final int BG_UNFOLLOW = R.drawable.round_rect3_transparent_blue24;
        private final int BG_FOLLOWED = R.drawable.round_rect3_gray_d8;

        public AnswerOrderAdapter() {
            super(R.layout.item_expert_list, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExpertInfo item) {
            bindExpertItem(helper, item);
        }

        private static final String BLUE_PATTERN = "#248bd2";
        private static final String ORANGE_PATTERN = "#FFA300";

        /**
         * Fills every view in the row on each bind, including views hidden in other cases, because
         * rows are recycled between experts.
         */
        protected void bindExpertItem(BaseViewHolder helper, final ExpertInfo info) {
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            PhotoLoader.displayRound(mContext, ivAvatar, info.avatar);

            helper.setText(R.id.tv_desp, info.description);
            // The certified name is shown only when it is present and the expert allows it to be
            // public; otherwise realName is shown.
            helper.setText(R.id.tv_name, TextUtils.isEmpty(info.certRealname) || !info.certAllowPublic ?
                    info.realName : info.certRealname);

            final TextView focusView = helper.getView(R.id.tv_focus);
            // The follow button is hidden on the row of the signed-in user.
            Systems.setVisible(focusView, !TextUtils.equals(info.userId, JslApplicationLike.me().getUserId()));
            if (info.followed) {
                // Followed rows get a null listener, which removes any follow handler left over
                // from the recycled row.
                setFollowStyle(focusView, "已关注", COLOR_WHITE, R.drawable.round_rect3_gray_d8, null);
            } else {
                // The click handler is built only for other users; on the user's own row it stays
                // null.
                View.OnClickListener onFollowClick = !TextUtils.equals(JslApplicationLike.me().getUserId(),
                        info.userId) ? new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        RetrofitUtil.getApi()
                                .followUser(JslApplicationLike.me().getUserId(), info.userId)
                                .compose(new ApiTransform<Object>(mContext))
                                .subscribe(new HttpObserver<Object>() {
                                    @Override
                                    public void onNext(Object o) {
                                        super.onNext(o);
                                        // The button's look changes here and info.followed is
                                        // updated, so a rebind of this row draws it as followed.
                                        info.followed = true;
                                        setFollowStyle(focusView, "已关注", COLOR_WHITE, R.drawable.round_rect3_gray_d8, null);
                                    }
                                });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                } : null;
                // Unfollowed experts get the blue "+关注" style, and their click sends followUser.
                setFollowStyle(focusView, "+关注", COLOR_BLUE24, BG_UNFOLLOW, onFollowClick);
            }

            // The summary has up to three lines: social titles joined with "、", then industry and
            // duties, then education and work years, each pair joined with " | ".
            List<String> contentList = new ArrayList<>(3);
            if (Collections.isNotEmpty(info.socialTitle)) {
                contentList.add(TextUtils.join("、", info.socialTitle));
            }

            List<String> tempList = new ArrayList<>(2);
            Systems.addStr2List(info.industry, tempList);
            Systems.addStr2List(info.duties, tempList);
            contentList.add(TextUtils.join(" | ", tempList));

            tempList.clear();
            Systems.addStr2List(info.education, tempList);
            // The work-age number is kept as text so it can be found again and highlighted in the
            // joined summary.
            String hideTime = String.valueOf(info.workAge);
            Systems.addStr2List(info.workAge > 0 ? "工作 " + hideTime + " 年" : null, tempList);
            contentList.add(TextUtils.join(" | ", tempList));

            CharSequence content = TextUtils.join("\n", contentList);

            if (info.workAge > 0) {
                // lastIndexOf finds the work-age digits because that phrase ends the last line;
                // for workAge 5 the text ends with "工作 5 年", and the span covers the final "5",
                // which is shown larger and blue.
                int start = content.toString().lastIndexOf(hideTime);
                int end = start + hideTime.length();
                content = Systems.getLargeColorTxt(content, start, end, COLOR_BLUE24, 1.1f);
            }
            helper.setText(R.id.tv_skill, content);


            PayAnswer pa = info.pa;
            View qaView = helper.getView(R.id.ll_qa);
            TextView tvTimes = helper.getView(R.id.tv_times);
            // The price block is shown only when the expert has paid-answer data.
            if (pa != null) {
                // The answer count is shown only when there is at least one answer and the service
                // is not closed.
                if (pa.volumeCount > 0 && !pa.closed) {
                    JslUtils.setVisible(tvTimes, true);
                    tvTimes.setText(JslUtils.getSpannableString(mContext, R.string.pay_answer_count, 16,
                            BLUE_PATTERN, pa.volumeCount));
                } else {
                    JslUtils.setVisible(tvTimes, false);
                }
                // The price shown is the discounted price when a discount is available, and the
                // list price otherwise.
                helper.setText(R.id.tv_price, JslUtils.getSpannableString(mContext, R.string.price_per_time, 18,
                        ORANGE_PATTERN, JslUtils.getPaidQaPriceStr(pa.discountAvailable ?
                                pa.discountedPrice : pa.price)));
                JslUtils.setVisible(helper.getView(R.id.iv_bargain_price), pa.discountAvailable && type);
                TextView tvDiscount = helper.getView(R.id.tv_origin_price);
                // When there is a discount the list price is shown next to it; otherwise the text
                // is emptied so a recycled row shows no old price.
                tvDiscount.setText(pa.discountAvailable ? "¥" + pa.price + " " : "");
                // setFlags replaces the paint flags, so anti-aliasing is set again along with the
                // strike-through.
                tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                // Tapping the appoint button fetches the current pay-answer record and then opens
                // the paid detail screen with it.
                helper.getView(R.id.btn_appoint).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // On the user's own row the tap is only recorded for tracking, and no
                        // request is sent.
                        if (TextUtils.equals(JslApplicationLike.me().getUserId(), info.userId)) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        RetrofitUtil.getApi()
                                .payAnswer(pa.payAnswerId)
                                .compose(new ObjTransform<PayAnswer>(mContext))
                                .subscribe(new HttpObserver<PayAnswer>() {
                                    @Override
                                    public void onNext(PayAnswer answer) {
                                        super.onNext(answer);
                                        mContext.startActivity(PaidBusinessDetailActivity.intentFor(mContext,
                                                answer, info.userId));
                                    }
                                });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                qaView.setVisibility(View.VISIBLE);
            } else {
                JslUtils.setVisible(tvTimes, false);
                JslUtils.setVisible(helper.getView(R.id.iv_bargain_price), false);
                qaView.setVisibility(View.GONE);
            }
        }

        /**
         * Applies the label, text colour, background and click listener together; a null listener
         * clears the previous one.
         */
        public void setFollowStyle(TextView v, String txt, int colorTxt, int bg, View.OnClickListener l) {
            if (v == null) {
                return;
            }
            v.setText(txt);
            v.setTextColor(colorTxt);
            v.setBackgroundResource(bg);
            v.setOnClickListener(l);
        }
    }

    /**
     * Binds question rows: the title plus a preview of the first reply, if there is one.
     */
    private class QaAdapter extends BaseQuickAdapter<SimplePlatFormData, BaseViewHolder> {
        /**
         * Offset of the next question page to request; it is reset to 0 when the major filter
         * changes.
         */
        private int begin = 0;

        public QaAdapter() {
            super(R.layout.item_major_qa, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, SimplePlatFormData item) {
            bindQaItem(helper, item);
        }

        protected void bindQaItem(BaseViewHolder helper, SimplePlatFormData item) {
            helper.setText(R.id.tv_title, item.title);
            TextView tvAnswer = helper.getView(R.id.tv_answer);
            // The answer view is set visible or gone on every bind because rows are recycled.
            if (Collections.isEmpty(item.replyData)) {
                tvAnswer.setVisibility(View.GONE);
            } else {
                tvAnswer.setVisibility(View.VISIBLE);
                // The preview reads "author：reply" from the first entry of replyData.
                SpannableString string = new SpannableString(item.replyData.get(0).author.name + "：" + item.replyData.get(0).description);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#248BD2"));
                // The blue span covers the author name and the full-width colon, and stops before
                // the reply text.
                string.setSpan(span, 0, (item.replyData.get(0).author.name + "：").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_answer, string);
            }
        }
    }
}
