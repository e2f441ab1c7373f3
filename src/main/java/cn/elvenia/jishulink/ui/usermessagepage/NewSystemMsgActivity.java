/*
 * Shows the current user's system messages as a paged, pull-to-refresh list and lets a long press
 * delete one of them. initData sets up the list, requests the first page and asks the server to
 * mark all messages read. getSystemList builds the adapter on its first successful response and
 * appends later pages, moving begin forward by length each time. onRefresh resets begin, bumps
 * requestSeq so stale replies are dropped, and schedules a reload on the shared handler.
 * SystemAdapter turns each message body into styled text and wraps each anchor in
 * MyUserClickableSpan, whose onClick maps the stored action string to a screen.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.message.SystemMessage;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.business.QaBusinessListActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.community.CommunityGuideActivity;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.ui.dialog.DeletePopWindow;
import cn.elvenia.jishulink.ui.login.NewInviteActivity;
import cn.elvenia.jishulink.ui.mine.NewWalletActivity;
import cn.elvenia.jishulink.ui.techpoint.TechCooperationActivity;
import cn.elvenia.jishulink.ui.userinfopage.VipDetailInfoActivity;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vv.cc.tt.misc.ToastInstance;

//系统消息
public class NewSystemMsgActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView ivBack;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvSystem;
    private SystemAdapter systemAdapter;
    /**
     * Offset of the next page to request. It moves forward by length after each successful page
     * and goes back to 0 in onRefresh; for example, after two pages have loaded it is 20.
     */
    private int begin = 0;
    /**
     * Page size, and also the load-more threshold: a page with fewer items than this turns
     * load-more off.
     */
    private int length = 10;
    /**
     * Runs the delayed fetches. onRefresh removes every pending callback on it, which also drops a
     * queued load-more.
     */
    private Handler handler = new Handler();
    /**
     * Set by onRefresh only when an adapter already exists. The next successful page clears the
     * old items before appending and then resets the flag.
     */
    private boolean sysRefresh = false;
    /**
     * Bumped by onRefresh so responses to requests issued earlier are ignored.
     */
    private int requestSeq = 0;
    /**
     * Created once in initData. Each long press replaces its action with one bound to the pressed
     * position.
     */
    private DeletePopWindow deletePop;

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        rvSystem = (RecyclerView) findViewById(R.id.rv_system);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSystem.setLayoutManager(linearLayoutManager);
        // The first request goes out here. rvSystem gets no adapter until that request answers
        // successfully.
        getSystemList();
        Systems.initRefreshLayout(refreshLayout);
        deletePop = new DeletePopWindow(this);
        deletePop.setTvExplain("确定要删除该条系统通知吗？");
        readAllMsg();
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Asks the server to mark the user's system messages read. Both overrides only delegate to
     * HttpObserver, so the screen does nothing with the outcome.
     */
    private void readAllMsg(){
        RetrofitUtil.getApi().readSystemMsg(JslApplicationLike.me().getUserId())
                .compose(new ApiTransform<>(null))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object objectHttpResponse) {
                        super.onNext(objectHttpResponse);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    private void getSystemList(){
        // Captures the sequence at request time. Both callbacks compare it, so a reply to a
        // request made before the latest refresh changes neither the adapter nor begin.
        final int seq = requestSeq;
        RetrofitUtil.getApi().getSystemList(JslApplicationLike.me().getUserId(), begin, length)
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<ListTotalData<SystemMessage>>() {
                    @Override
                    public void onNext(ListTotalData<SystemMessage> systemMessageListTotalData) {
                        super.onNext(systemMessageListTotalData);
                        if (seq != requestSeq) {
                            return;
                        }
                        // The first successful reply builds the adapter from that page and wires
                        // load-more and long press. If that first request fails, the adapter stays
                        // null and sysRefresh stays false, so a later refresh builds it here
                        // instead.
                        if(null == systemAdapter){
                            systemAdapter = new SystemAdapter(R.layout.system_item, systemMessageListTotalData.list);
                            systemAdapter.setOnLoadMoreListener(NewSystemMsgActivity.this, rvSystem);
                            systemAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                                    deletePop.setAction(new Action0() {
                                        @Override
                                        public void call() {
                                            // The position is captured at long-press time. The
                                            // null check covers a position that no longer matches
                                            // an item when the user confirms.
                                            if(systemAdapter.getItem(position) != null){
                                                deleteSystemMsg(systemAdapter.getItem(position).id, position);
                                            }else {
                                                ToastInstance.ShowText("出现未知错误，请退出后重试。");
                                            }
                                        }
                                    });
                                    // Dims the window to 70% opacity before showing the delete
                                    // popup in the centre of the list.
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.alpha = 0.7f;
                                    getWindow().setAttributes(lp);
                                    deletePop.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0);
                                    // Returning true consumes the long press so it is not also
                                    // handled as a click.
                                    return true;
                                }
                            });
                            rvSystem.setAdapter(systemAdapter);
                        }else {
                            // Old items are cleared only when the refreshed first page arrives, so
                            // the list is not empty during the delay or on a failed refresh.
                            if(sysRefresh){
                                sysRefresh = false;
                                systemAdapter.clear();
                            }
                            systemAdapter.addData(systemMessageListTotalData.list);
                            systemAdapter.notifyDataSetChanged();
                        }
                        // With length 10, a page of 7 items disables load-more. A full page of 10
                        // keeps it on, even if nothing follows; the next request then returns
                        // fewer items and disables it.
                        systemAdapter.setEnableLoadMore(systemMessageListTotalData.list.size() >= length);
                        systemAdapter.loadMoreComplete();
                        // Advanced only on success, so a failed load-more retries the same offset.
                        begin += length;
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (seq != requestSeq) {
                            return;
                        }
                        // The adapter is still null when the very first page failed. loadMoreFail
                        // lets the user retry the next page.
                        if (null != systemAdapter) {
                            systemAdapter.loadMoreFail();
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Removes the item at the index captured on long press, and only after the server confirms.
     * The popup is dismissed on success and on failure.
     */
    private void deleteSystemMsg(String systemMessageId, final int position){
        RetrofitUtil.getApi().deleteSystemMsg(JslApplicationLike.me().getUserId(), systemMessageId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        deletePop.dismiss();
                        systemAdapter.remove(position);
                        systemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        deletePop.dismiss();
                    }
                });
    }

    @Override
    public void onRefresh() {
        begin = 0;
        requestSeq++;
        // Drops any queued refresh or load-more, so overlapping triggers lead to one fetch.
        handler.removeCallbacksAndMessages(null);
        if(null != systemAdapter){
            sysRefresh = true;
        }
        // The fetch runs 400 ms later on the main thread. begin and requestSeq are already reset
        // at this point.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewSystemMsgActivity.this.getSystemList();
            }
        }, 400);
    }

    @Override
    public void onLoadMoreRequested() {
        // Does not touch requestSeq, so an onRefresh before this fires discards its reply. The
        // request uses begin as it is when the runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewSystemMsgActivity.this.getSystemList();
            }
        }, 400);
    }

    private class SystemAdapter extends BaseQuickAdapter<SystemMessage, BaseViewHolder> {

        /**
         * All four patterns are non-greedy, and since '.' does not match line breaks by default, a
         * tag split across lines is not matched. imgPattern only removes self-closing img tags.
         */
        private Pattern imgPattern = Pattern.compile("<img.*?/>");
        private Pattern aPattern = Pattern.compile("<a.*?>(.*?)</a>");
        /**
         * The oriented attribute gives the click action and takes precedence over href.
         */
        private Pattern clickPattern = Pattern.compile("oriented=\"(.*?)\"");
        private Pattern hrefPattern = Pattern.compile("href=\"(.*?)\"");

        private SystemAdapter(@LayoutRes int layoutResId, @Nullable List<SystemMessage> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SystemMessage item) {
            bindMessage(helper, item);
        }

        /**
         * A null body sets the title and time and clears the content view. Its movement method is
         * not touched.
         */
        protected void bindMessage(final BaseViewHolder helper, SystemMessage item) {
            helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_time, item.occurredOn);
            TextView textView = helper.getView(R.id.tv_content);
            String html = item.body;
            if (html == null) {
                textView.setText("");
                return;
            }
            // The welcome message is not parsed as HTML. Only img tags are stripped, and the first
            // "网站导航" becomes a link. Without that phrase the stripped text is shown without a link.
            if (html.startsWith("欢迎来到技术邻")) {
                String imgReplaced = imgPattern.matcher(html).replaceAll("");
                int start = imgReplaced.indexOf("网站导航");
                if (start != -1) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(imgReplaced);
                    ClickableSpan userClickableSpan = new ClickableSpan() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            Intent intent = HtmlActivity.intentFor(mContext, "https://www.portal.example/content/post/371126", "网站导航");
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.blue_dd));
                            ds.setUnderlineText(false);
                        }
                    };
                    builder.setSpan(userClickableSpan, start, start + "网站导航".length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                } else {
                    textView.setText(imgReplaced);
                }
            } else {
                // For other bodies, text between anchors goes through Html.fromHtml with line
                // breaks turned into br tags, because fromHtml would otherwise fold them into
                // spaces.
                String imgReplaced = imgPattern.matcher(html).replaceAll("");
                SpannableStringBuilder builder = new SpannableStringBuilder();
                int lastEnd = 0;
                Matcher m = aPattern.matcher(imgReplaced);
                while (m.find()) {
                    int s = m.start();
                    builder.append(Html.fromHtml(imgReplaced.substring(lastEnd, s).replace("\n", "<br />")));
                    lastEnd = m.end();
                    SpannableString last = new SpannableString(m.group(1));
                    String oriented = "";
                    // g is the whole anchor tag, so the attribute lookups below read only this
                    // link's attributes.
                    String g = imgReplaced.substring(s, lastEnd);
                    Matcher orientedGroup = clickPattern.matcher(g);
                    if (orientedGroup.find()) {
                        oriented = orientedGroup.group(1);
                    }
                    // A link with no oriented attribute uses its href as the action, which onClick
                    // opens in HtmlActivity when it starts with "http".
                    if (Strings.isEmpty(oriented)) {
                        Matcher matcher = hrefPattern.matcher(g);
                        if (matcher.find()) {
                            oriented = matcher.group(1);
                        }
                    }
                    // Example: an href ending in "video/123" splits into two parts, giving action
                    // "course_123". Without "video/" the action stays "course", and the click
                    // shows a toast.
                    if (oriented.equals("course")) {
                        Matcher matcher = hrefPattern.matcher(g);
                        String url;
                        if (matcher.find()) {
                            url = matcher.group(1);
                        } else {
                            url = null;
                        }
                        if (!TextUtils.isEmpty(url)) {
                            String[] strs = url.split("video/");
                            if (strs.length > 1) {
                                String courseId = strs[1];
                                oriented += "_" + courseId;
                            }
                        }
                    }
                    // A navigation link becomes "navigation_<href>". onClick later splits at the
                    // first "_" and keeps the rest.
                    if (oriented.equals("navigation")) {
                        Matcher matcher = hrefPattern.matcher(g);
                        String url;
                        if (matcher.find()) {
                            url = matcher.group(1);
                        } else {
                            url = null;
                        }
                        if (!TextUtils.isEmpty(url)) {
                            oriented += "_" + url;
                        }
                    }
                    // The span covers the whole link text. That text is added as written without
                    // HTML parsing, so entities or nested tags inside the anchor show literally.
                    last.setSpan(new MyUserClickableSpan(oriented, mContext),
                            0, last.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(last);
                }
                // The tail after the last anchor is parsed without the line-break conversion
                // applied to the segments before each anchor.
                if (lastEnd < imgReplaced.length()) {
                    Spanned spanned = Html.fromHtml(imgReplaced.substring(lastEnd));
                    builder.append(spanned);
                }
                // builder is empty when nothing was appended. For example, a body that is only an
                // img tag leaves imgReplaced empty, so the view is cleared.
                if (builder.length() > 0) {
                    textView.setText(builder);
                } else {
                    textView.setText(imgReplaced);
                }
            }
            // LinkMovementMethod is what lets the ClickableSpans receive taps. It is set on both
            // the welcome and regular paths.
            textView.setMovementMethod(new LinkMovementMethod());
        }

        /**
         * Only empties the backing list. getSystemList appends the new page and then calls
         * notifyDataSetChanged.
         */
        private void clear() {
            mData.clear();
        }
    }

    /**
     * Action is the string built in bindMessage: an oriented value, an href, or "course_<id>" or
     * "navigation_<href>".
     */
    public class MyUserClickableSpan extends ClickableSpan {
        Context context;
        String action;

        public MyUserClickableSpan(String action, Context context) {
            this.action = action;
            this.context = context;
        }

        /**
         * Sets the link colour and removes the underline without calling super.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.blue_dd));
            ds.setUnderlineText(false);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Exact matches are checked before the prefix checks, so "course" and "navigation" are
            // reached only after "http". An unmatched action, including an empty one, leaves
            // intent null, and only the tracking call runs.
            Intent intent = null;
            if (action.equals("service")) {  //服务
                intent = TechCooperationActivity.intentFor(context, 1);
            } else if (action.equals("requirement")) {  //需求
                intent = TechCooperationActivity.intentFor(context, 0);
            } else if (action.equals("post_qa")) {  //发布问题
                intent = NewPublishActivity.instancePublishActivity(context, "QA");
            } else if (action.equals("hierarchy")) {  //高阶
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else if (action.equals("community")) {//进入社区
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else if (action.equals("requirement_submit")) {//咨询帮助
                intent = new Intent(context, ConsultActivity.class);
            } else if (action.equals("expert_socre_ranking")) {//查看专家得分排行
                intent = new Intent(context, SortActivity.class);
            } else if (action.equals("service_submit")) {//提交服务
                ToastInstance.ShowText("请到web端发布服务");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else if (action.equals("gold")) {//提升金币
                intent = CommunityGuideActivity.instance(context);
            } else if (action.startsWith("http")) {
                // Starts the page through the outer activity instead of assigning intent, so the
                // shared start below is skipped.
                startActivity(HtmlActivity.intentFor(context, action, ""));
            } else if (action.equals("PayAnswerOrder")) {
                intent = QaBusinessListActivity.intentFor(context, 1);
            } else if (action.equals("CustomerPayAnswerOrder")) {
                intent = QaBusinessListActivity.intentFor(context, 0);
            } else if (action.equals("vip_info")) {
                intent = VipDetailInfoActivity.intentFor(context);
            } else if (action.equals("wallet")) {
                intent = NewWalletActivity.instance(context);
            } else if (action.equals("vip_invite")) {
                // Uses the outer activity rather than the span's context.
                intent = NewInviteActivity.instance(NewSystemMsgActivity.this);
            } else if (action.startsWith("course")) {
                // Splitting "course_123" gives the id "123". An id that itself contains "_" keeps
                // only its first piece; for example, "course_12_3" yields "12".
                String[] arrs = action.split("_");
                if (arrs.length > 1) {
                    intent = CoursePlayActivity.intentFor(context, arrs[1]);
                } else {
                    ToastInstance.ShowText("无法获取到课程");
                }
            } else if (action.startsWith("navigation")) {
                // The limit of 2 keeps underscores inside the href: "navigation_x_y" gives "x_y".
                String[] arrs = action.split("_", 2);
                if (arrs.length > 1) {
                    intent = HtmlActivity.intentFor(context, arrs[1], "网址导航");
                } else {
                    ToastInstance.ShowText("网址异常");
                }
            }
            if (intent != null) {
                context.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by BaseLayoutActivity, which holds the iv_back, refresh_layout and
        // rv_system views used in initViews.
        return R.layout.activity_new_system_msg;
    }
}
