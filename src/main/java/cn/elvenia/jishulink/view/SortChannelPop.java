/*
 * Full-screen channel picker that lets the user open a channel or reorder their channel list. The
 * grid starts with two local entries (ids -2 and -1), and getList appends the channels fetched
 * from the server after them. Tapping a local entry reports feed index 0 or 1 to the listener;
 * tapping any other entry opens that channel's feed activity. The action button toggles the shared
 * ani flag. Entering sort mode removes the local entries and enables dragging; finishing sends the
 * new order to the server, and on success the local entries go back in front and the list is
 * handed to the listener.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ChannelData;
import cn.elvenia.jishulink.ui.main.ChannelFeedActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vv.cc.tt.misc.ToastInstance;

public class SortChannelPop extends PopupWindow {

    /**
     * Channel id shown highlighted in the grid; bindChannel compares it with each bound item's id.
     */
    private long selectId;

    public interface OnChannelListSortListener {

        void onChannelListSort(List<ChannelData> dataList);

        void onSelectFeed(int position);
    }

    /**
     * True while in sort mode. The close button, item clicks and item binding all read it, and it
     * is cleared only in updateList's success callback.
     */
    private boolean ani = false;

    private OnChannelListSortListener sortListener;
    private TextView tvDes;
    private TextView tvAction;
    private ImageView iv1;
    private Activity activity;
    /**
     * The two local entries, kept here so they can be taken out of the adapter while sorting and
     * put back in front afterwards.
     */
    private List<ChannelData> mainChannelList = new ArrayList<>();
    private ChannelAdapter channelAdapter;


    public SortChannelPop(Activity activity, OnChannelListSortListener sortListener) {
        this.activity = activity;
        this.sortListener = sortListener;
        init();
    }

    private void init() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        View view = activity.getLayoutInflater().inflate(R.layout.pop_sort_channel, null);
        setContentView(view);
        LinearLayout llAction = view.findViewById(R.id.ll_action);
        tvDes = view.findViewById(R.id.tv_des);
        tvAction = view.findViewById(R.id.tv_action);
        iv1 = view.findViewById(R.id.iv1);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In sort mode the popup stays open and a toast asks the user to finish sorting
                // first.
                if (ani) {
                    ToastInstance.ShowText("请先完成排序");
                } else {
                    dismiss();
                }
            }
        });


        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        channelAdapter = new ChannelAdapter();
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Taps do nothing in sort mode.
                if (ani) {
                    return;
                }
                ChannelData data = channelAdapter.getItem(position);

                if (data == null) {
                    return;
                }

                // Local entries map to feed indexes: -2 gives 0 and -1 gives 1. Every other id is
                // a server channel and opens in its own activity.
                if (data.id == -2l) {
                    sortListener.onSelectFeed(0);
                    dismiss();
                } else if (data.id == -1l) {
                    sortListener.onSelectFeed(1);
                    dismiss();
                } else  {
                    activity.startActivity(ChannelFeedActivity.instance(activity, data));
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(channelAdapter);

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(channelAdapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        /**
         * 设置拖拽监听
         */
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder target, int i1) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {

            }
        };

        // Dragging stays off until sort mode turns it on, with cl_root as the handle and a long
        // press to start.
        channelAdapter.disableDragItem();

        channelAdapter.setOnItemDragListener(onItemDragListener);

        llAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap only submits the order. The UI leaves sort mode in updateList's
                // success callback, so a failed request keeps the grid in sort mode.
                if (ani) {
                    updateList();
                } else {
                    ani = true;
                    channelAdapter.enableDragItem(itemTouchHelper, R.id.cl_root, true);
                    // Removes the local entries so that only server channels can be dragged and
                    // submitted; for example, [关注, 推荐, A, B] becomes [A, B].
                    channelAdapter.getData().removeAll(mainChannelList);
                    tvDes.setText("拖拽可以排序");
                    iv1.setVisibility(View.GONE);
                    tvAction.setText("完成");
                }
                // Rebinds every item so that bindChannel picks up the new ani state.
                channelAdapter.notifyDataSetChanged();
            }
        });

        ChannelData feed = new ChannelData();
        feed.name = "关注";
        feed.id = -2;

        ChannelData hot = new ChannelData();
        hot.name = "推荐";
        hot.id = -1;

        mainChannelList.add(feed);
        mainChannelList.add(hot);

        // Local entries are added first so that fetched channels are appended after them.
        channelAdapter.addData(mainChannelList);

        getList();

    }

    private void getList() {

        RetrofitUtil.getApi().getFeedChannel(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<List<ChannelData>>() {
                    @Override
                    public void onNext(List<ChannelData> channelDataList) {
                        super.onNext(channelDataList);

                        // Appends the channels in server order behind the local entries.
                        channelAdapter.addData(channelDataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Stores the channel to highlight and rebinds the grid so the text colors update.
     */
    public void setSelectId(long selectId) {
        this.selectId = selectId;

        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    private void updateList() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", JslApplicationLike.me().getUserId());
        // Collects ids in the current adapter order, which in sort mode holds only server
        // channels. For example, after dragging [A(5), B(9)] to [B, A], this sends [9, 5].
        List<Long> labelIds = new ArrayList<>();
        for (ChannelData data : channelAdapter.getData()) {
            labelIds.add(data.id);
        }
        params.put("labelIds", labelIds);
        RetrofitUtil.getApi().updateFeedChannel(params)
                .compose(new ApiTransform<>(activity))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);

                        tvDes.setText("点击进入频道");
                        tvAction.setText("排序");
                        iv1.setVisibility(View.VISIBLE);
                        channelAdapter.disableDragItem();
                        ani = false;

                        // Puts the local entries back at the front before the listener receives
                        // the adapter's list, giving [关注, 推荐, B, A] in the example above.
                        channelAdapter.getData().addAll(0, mainChannelList);
                        channelAdapter.notifyDataSetChanged();
                        sortListener.onChannelListSort(channelAdapter.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Grid adapter whose bindings depend on the outer ani flag and selectId, so a change to either
     * needs notifyDataSetChanged.
     */
    private class ChannelAdapter extends BaseItemDraggableAdapter<ChannelData, BaseViewHolder> {

        public ChannelAdapter() {
            // Starts with no data; items arrive through addData in init and getList.
            super(R.layout.item_channel_sort, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelData item) {
            bindChannel(helper, item);
        }

        protected void bindChannel(BaseViewHolder helper, ChannelData channelData) {
            helper.setText(R.id.tv_name, channelData.name);

            ImageView ivJump = helper.getView(R.id.iv1);

            // Loads the channel_transform_bg drawable into iv1 on every bind, with disk caching
            // turned off.
            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .load(R.drawable.channel_transform_bg)
                    .into(ivJump);

            // iv1 and iv2 swap visibility between sort mode and normal mode.
            if (ani) {
                helper.setGone(R.id.iv1, true)
                        .setGone(R.id.iv2, false);
            } else {
                helper.setGone(R.id.iv1, false)
                        .setGone(R.id.iv2, true);
            }

            // Only the item whose id equals selectId gets the blue color. A selectId of -2 or -1
            // highlights a local entry.
            if (channelData.id == selectId) {
                helper.setTextColor(R.id.tv_name, activity.getColor(R.color.blue_dd));
            } else {
                helper.setTextColor(R.id.tv_name, activity.getColor(R.color.black_33));
            }

            ConstraintLayout clRoot =  helper.getView(R.id.cl_root);
        }
    }
}
