/*
 * Lets the user attach a channel to a post being composed, then hands the post request, image list
 * and post type on to ChooseTPointActivity. initData reads those three values from the launching
 * Intent, fetches the channel tree and the user's channel history, and shows each in its own
 * flex-laid RecyclerView. A leaf channel, a nested channel picked in ChooseChannelPop, or a
 * history entry each write their id into the shared postReq, show the path text and recolor Next.
 * Next forwards that same postReq object.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ChannelData;
import cn.elvenia.jishulink.model.params.PostReq;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.publish.ChooseTPointActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.ChooseChannelPop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ChooseChannelActivity extends BaseLayoutActivity {

    private TextView tvCancel;
    private TextView tvNext;
    private RecyclerView rvChannel;
    private RecyclerView rvHistory;
    private TextView tvChooseChannel;
    private ChannelAdapter channelAdapter;
    private HistoryAdapter historyAdapter;
    private ChooseChannelPop chooseChannelPop;
    private PostReq postReq;
    private ArrayList<String> pics;
    private String postType;

    /**
     * The extra keys here must match the ones read back in initData, or the next screen receives
     * nulls.
     */
    public static Intent intentFor(Context context, PostReq postReq,
                                   ArrayList<String> img, String postType) {
        return new Intent(context, ChooseChannelActivity.class)
                .putExtra("POST_TYPE", postType)
                .putExtra("POST_REQ_BODY", postReq)
                .putExtra("POST_IMG", img);
    }

    @Override
    protected void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvNext = findViewById(R.id.tv_next);
        rvChannel = findViewById(R.id.rv_channel);
        rvHistory = findViewById(R.id.rv_history);
        tvChooseChannel = findViewById(R.id.tv_choose_channel);
    }

    @Override
    protected void initData() {
        // postReq is mutated in place by every selection handler below and later passed on
        // unchanged otherwise, so any labelId it already carried survives if the user picks
        // nothing.
        postReq = (PostReq) getIntent().getSerializableExtra("POST_REQ_BODY");
        pics = getIntent().getStringArrayListExtra("POST_IMG");
        postType = getIntent().getStringExtra("POST_TYPE");

        initFlexRv(rvChannel);
        initFlexRv(rvHistory);
        channelAdapter = new ChannelAdapter();
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A channel with children is not chosen directly: the popup is seeded with it and
                // its OnChannelChooseListener makes the final pick; only a childless channel is
                // taken here, using its full path text.
                if (channelAdapter.getItem(position).children != null
                        && channelAdapter.getItem(position).children.size() > 0) {
                    chooseChannelPop.setParentChannel(channelAdapter.getItem(position));
                    chooseChannelPop.showAtLocation(rvHistory, Gravity.BOTTOM, 0, 0);
                } else {
                    tvChooseChannel.setText(channelAdapter.getItem(position).showText);
                    postReq.labelId = channelAdapter.getItem(position).id;
                    tvNext.setTextColor(getColor(R.color.blue_dd));
                }
            }
        });
        rvChannel.setAdapter(channelAdapter);
        // The item listener above reads this field only when a tap happens, by which time initData
        // has finished assigning it.
        chooseChannelPop = new ChooseChannelPop(this, new ChooseChannelPop.OnChannelChooseListener() {
            @Override
            public void onChannelChoose(ChannelData channel) {
                tvChooseChannel.setText(channel.showText);
                postReq.labelId = channel.id;
                tvNext.setTextColor(getColor(R.color.blue_dd));

            }
        });
        // History entries are always taken directly; they are never expanded into the popup.
        historyAdapter = new HistoryAdapter();
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChannelData chooseBean = historyAdapter.getItem(position);
                tvChooseChannel.setText(chooseBean.showText);
                postReq.labelId = chooseBean.id;
                tvNext.setTextColor(getColor(R.color.blue_dd));
            }
        });
        rvHistory.setAdapter(historyAdapter);
        // The two requests are independent and may finish in either order, each filling only its
        // own adapter.
        getList();
        getHistoryList();
    }

    @Override
    protected void initListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the next step with the possibly updated postReq; this screen stays on
                // the back stack.
                startActivity(ChooseTPointActivity.intentFor(ChooseChannelActivity.this,
                        postReq, pics, postType));
            }
        });
    }

    /**
     * Shared setup for both lists: items flow in a row from the start edge, and nested scrolling
     * is off so the list does not scroll on its own inside its parent.
     */
    private void initFlexRv(RecyclerView rv) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rv.setLayoutManager(flexboxLayoutManager);
        rv.setNestedScrollingEnabled(false);
        rv.setFocusableInTouchMode(false);
    }

    private void getList() {
        RetrofitUtil.getApi().getChannelList()
                .compose(new ObjTransform<>(this))
                .map(new Function<List<ChannelData>, List<ChannelData>>() {
                    @Override
                    public List<ChannelData> apply(List<ChannelData> channelData) throws Exception {
                        // Labels up to three levels of the tree in place: level is set to 0, 1 or
                        // 2 and showText becomes the ancestor path joined by ">>", so a child B of
                        // A under root R gets "R>>A>>B". Deeper descendants get no level or
                        // showText.
                        return channelData.stream().peek(channelData1 -> {
                            channelData1.level = 0;
                            channelData1.showText = channelData1.name;
                            if (channelData1.children != null) {
                                channelData1.children = channelData1.children.stream().peek(channelData2 -> {
                                    channelData2.level = 1;
                                    channelData2.showText = channelData1.showText + ">>" + channelData2.name;
                                    if (channelData2.children != null) {
                                        channelData2.children = channelData2.children.stream().peek(channelData3 -> {
                                            channelData3.level = 2;
                                            channelData3.showText = channelData2.showText + ">>" + channelData3.name;
                                        }).collect(Collectors.toList());
                                    }
                                    // setSubItems is called even when children is null, so the
                                    // sub-item list always mirrors children after the map.
                                    channelData2.setSubItems(channelData2.children);
                                }).collect(Collectors.toList());
                            }
                            channelData1.setSubItems(channelData1.children);
                        }).collect(Collectors.toList());
                    }
                })
            .subscribe(new HttpObserver<List<ChannelData>>() {
            @Override
            public void onNext(List<ChannelData> data) {
                super.onNext(data);
                // setNewData replaces whatever the adapter held before with the labelled roots.
                channelAdapter.setNewData(data);
            }

            @Override
            public void onError(Throwable tr) {
                super.onError(tr);
            }
        });
    }

    private void getHistoryList() {
        // Sends the current user id and the constant 3 as given; the response is a list of channel
        // paths.
        RetrofitUtil.getApi().getChannelHistoryList(
                JslApplicationLike.me().getUserId(),
                3)
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<List<List<ChannelData>>>() {
                    @Override
                    public void onNext(List<List<ChannelData>> data) {
                        super.onNext(data);
                        List<ChannelData> channelDataList = new ArrayList<>();
                        // Each inner list is treated as a path from root to the chosen channel;
                        // null or empty paths are skipped so substring never sees an empty string.
                        for (List<ChannelData> history : data) {
                            if(history != null && history.size() > 0){
                                // The last element of the path is reused as the history item, so
                                // its id is what a tap on the entry assigns to postReq.
                                ChannelData channelData = history.get(history.size()-1);
                                String showText = "";
                                for (ChannelData data1 : history) {
                                    // For names ["R", "A"] this builds "R>>A>>"; the substring
                                    // then drops the trailing two characters, giving "R>>A".
                                    showText += data1.name + ">>";
                                }
                                channelData.showText = showText.substring(0,showText.length()-2);
                                channelDataList.add(channelData);
                            }
                        }
                        // Replaces the history list in one step with only the non-empty paths.
                        historyAdapter.setNewData(channelDataList);
                    }

                    @Override
                    public void onError(Throwable tr) {
                        super.onError(tr);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_channel;
    }

    /**
     * The channel grid shows only each root's own name, while the selected label shows the full
     * path in showText.
     */
    private class ChannelAdapter extends BaseQuickAdapter<ChannelData, BaseViewHolder> {

        public ChannelAdapter() {
            // Starts with no data; rows appear once getList delivers and calls setNewData.
            super(R.layout.item_choose_channel, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelData item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, ChannelData item) {
            helper.setText(R.id.tv_name, item.name);
        }

    }
    /**
     * Same layout mechanics as ChannelAdapter but with its own item layout.
     */
    private class HistoryAdapter extends BaseQuickAdapter<ChannelData, BaseViewHolder> {

        public HistoryAdapter() {
            super(R.layout.item_history_channel, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelData item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, ChannelData item) {
            // Shows the path built in getHistoryList, so a history entry reads like "R>>A" rather
            // than a single name.
            helper.setText(R.id.tv_name, item.showText);
        }

    }
}
