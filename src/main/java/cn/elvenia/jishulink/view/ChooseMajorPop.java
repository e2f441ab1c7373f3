/*
 * Full-screen popup for picking topics grouped by major, with a left list of majors kept in sync
 * with a right two-column grid of headers and topic cells. A server response fills the grid in
 * this order: an all cell, an '已添加' group holding copies of picked topics, then one header plus
 * its topics per major. initLeftData then derives the left list from the grid. Each item's
 * typePosition cross-links the two sides, and refreshData repairs the left side after copies are
 * inserted or removed. Tapping a left entry scrolls the grid, scrolling the grid moves the left
 * highlight, and dismiss reports the picked topic ids as one comma-joined string.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.NewMajorData;
import cn.elvenia.jishulink.model.entity.NewMajorTypeData;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChooseMajorPop extends PopupWindow {
    private Activity activity;
    private OnChooseMajorsListener listener;
    private RecyclerView rvMajorType;
    private MajorTypeAdapter majorTypeAdapter;
    private MajorAdapter majorAdapter;
    private RecyclerView rvMajor;
    /**
     * Topic ids picked so far, in pick order. dismiss joins them with commas, and grid cells read
     * the list to show their selected state.
     */
    private List<String> chooseMajorIds = new ArrayList<>();
    /**
     * Index in the left list of the highlighted entry. Left taps and grid scrolling write it, and
     * binding a left row reads it.
     */
    private int typePosition = 0;
    private GridLayoutManager gridLayoutManager;
    /**
     * Main-thread handler used to delay re-attaching the grid scroll listener after a left tap.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ChooseMajorPop(Activity activity, OnChooseMajorsListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        init();
    }

    private void init() {
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_choose_major, null);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);

        ConstraintLayout clRoot = (ConstraintLayout) view.findViewById(R.id.cl_root);
        // A tap on the backdrop outside the content panel closes the popup.
        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ConstraintLayout clContent = (ConstraintLayout) view.findViewById(R.id.cl_content);
        // The empty listener makes the content panel clickable, so taps inside it are consumed
        // there and never reach the backdrop handler that dismisses.
        clContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rvMajorType = (RecyclerView) view.findViewById(R.id.rv_major_type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rvMajorType.setLayoutManager(linearLayoutManager);
        majorTypeAdapter = new MajorTypeAdapter();
        majorTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A left entry's typePosition is the grid index of its header, so entry A→2
                // scrolls header A to the top.
                typePosition = position;
                // The listener is detached first so the scroll this causes does not rewrite
                // typePosition from whichever grid item ends up first. Near the end of the list
                // that item may belong to another group.
                rvMajor.removeOnScrollListener(onScrollListener);
                gridLayoutManager.scrollToPositionWithOffset(majorTypeAdapter.getItem(position).typePosition, 0);

                // Cancelling any pending re-attach before posting a new one keeps repeated taps
                // within 300 ms from adding the listener twice.
                handler.removeCallbacks(addListenerRunable);
                handler.postDelayed(addListenerRunable, 300);

                majorTypeAdapter.notifyDataSetChanged();
            }
        });
        rvMajorType.setAdapter(majorTypeAdapter);

        rvMajor = (RecyclerView) view.findViewById(R.id.rv_major);
        majorAdapter = new MajorAdapter();

        majorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity multiItemEntity = majorAdapter.getItem(position);
                if (multiItemEntity == null) {
                    return;
                }
                switch (multiItemEntity.getItemType()) {
                    case MajorAdapter.MAJOR_CONTENT:
                        NewMajorData newMajorData = (NewMajorData) multiItemEntity;
                        // Toggling goes by topic id, so tapping either the original cell or its
                        // copy under 已添加 removes the pick.
                        if (chooseMajorIds.contains(newMajorData.getTopicId())) {
                            removeAdapterData(newMajorData);
                        } else {
                            addAdapterData(newMajorData);
                        }
                        // A full refresh is needed because a toggle changes the selected look of
                        // both the original cell and its copy.
                        majorAdapter.notifyDataSetChanged();

                        break;
                    case MajorAdapter.MAJOR_ALL:
                        // Choosing all means no filter: the pick list is emptied, so dismiss will
                        // report null.
                        chooseMajorIds.clear();
                        // Copies under "已添加" start at index MAJOR_HEAD and run up to the next header.
                        while (majorAdapter.getData().size() > MajorAdapter.MAJOR_HEAD
                                && majorAdapter.getData().get(MajorAdapter.MAJOR_HEAD).getItemType() == MajorAdapter.MAJOR_CONTENT) {
                            majorAdapter.getData().remove(MajorAdapter.MAJOR_HEAD);
                        }
                        // Removing the copies moved every later header up, so the left entries'
                        // grid indexes are recomputed.
                        refreshData();
                        majorAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        rvMajor.setAdapter(majorAdapter);

        gridLayoutManager = new GridLayoutManager(activity, 2);
        // Headers span both columns, while topic cells and the all cell take one column each, so
        // topics sit two per row under their header.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                MultiItemEntity multiItemEntity = majorAdapter.getItem(position);
                if (multiItemEntity != null && multiItemEntity.getItemType() == MajorAdapter.MAJOR_HEAD) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        rvMajor.setLayoutManager(gridLayoutManager);
        rvMajor.addOnScrollListener(onScrollListener);

        // The grid starts empty and is filled only when the request succeeds.
        getMajor();

    }

    private void getMajor() {
        RetrofitUtil.getApi().getMajorList(0, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<NewMajorTypeData>>(null))
                .subscribe(new HttpObserver<List<NewMajorTypeData>>() {
                    @Override
                    public void onNext(List<NewMajorTypeData> majorTypeDatas) {
                        super.onNext(majorTypeDatas);
                        // The all cell is an anonymous entry that carries only its item type. It
                        // must stay at grid index 0, because later code counts positions from it.
                        MultiItemEntity allItemData = new MultiItemEntity() {
                            @Override
                            public int getItemType() {
                                return MajorAdapter.MAJOR_ALL;
                            }
                        };
                        majorAdapter.addData(allItemData);
                        // The 已添加 header lands at grid index 1, and picked copies are inserted
                        // right after it at index 2. Its majorId -2 lets refreshData skip its left
                        // entry.
                        NewMajorTypeData addedData = new NewMajorTypeData();
                        addedData.majorName = "已添加";
                        addedData.majorId = "-2";
                        majorAdapter.addData(addedData);
                        for (NewMajorTypeData majorTypeData : majorTypeDatas) {
                            // A major with no topics still gets its header, and the empty list
                            // keeps addData from being handed null.
                            if (majorTypeData.topics == null) {
                                majorTypeData.topics = new ArrayList<>();
                            }
                            majorAdapter.addData(majorTypeData);
                            majorAdapter.addData(majorTypeData.topics);
                        }
                        // The left list is built only after the whole grid is in place, because it
                        // records header indexes.
                        initLeftData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing is added, so the grid and the left list both stay
                        // empty.
                        super.onError(e);
                    }
                });
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView != null
                    && recyclerView.getChildCount() > 0) {
                try {
                    // The first attached child is the topmost visible grid item, and its group
                    // decides the left highlight.
                    View view = recyclerView.getChildAt(0);
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int pos = lp.getViewAdapterPosition();
                    MultiItemEntity multiItemEntity = majorAdapter.getItem(pos);
                    // A topic stores its group's left index, a header stores its own left entry's
                    // index, and the all cell maps to left index 0.
                    if (multiItemEntity.getItemType() == MajorAdapter.MAJOR_CONTENT) {
                        NewMajorData newMajorData = (NewMajorData) multiItemEntity;
                        typePosition = newMajorData.getTypePosition();
                        rvMajorType.scrollToPosition(typePosition);
                    } else if (multiItemEntity.getItemType() == MajorAdapter.MAJOR_ALL) {
                        typePosition = 0;
                        rvMajorType.scrollToPosition(0);
                    } else {
                        NewMajorTypeData newMajorTypeData = (NewMajorTypeData) multiItemEntity;
                        typePosition = newMajorTypeData.typePosition;
                        rvMajorType.scrollToPosition(newMajorTypeData.typePosition);
                    }
                    majorTypeAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Any exception thrown here is only logged, and scrolling carries on.
                    Log.d("recyclerView滚动：", e.getClass().getName()
                            + ":" + e.getMessage());
                }
            }
        }
    };

    private Runnable addListenerRunable = new Runnable() {
        @Override
        public void run() {
            // Re-attaches the scroll sync once the scroll started by a left tap has had 300 ms to
            // settle.
            rvMajor.addOnScrollListener(onScrollListener);
        }
    };

    private void addAdapterData(NewMajorData data) {
        // A separate copy object is inserted, so the original cell keeps its place in its own
        // group.
        NewMajorData newData = new NewMajorData();
        newData.setId(data.getId());
        newData.setMajorId(data.getMajorId());
        newData.setTopicType(data.getTopicType());
        newData.setTopicName(data.getTopicName());
        newData.setTopicId(data.getTopicId());
        newData.setCover(data.getCover());
        newData.setMajorName(data.getMajorName());
        newData.setUrl(data.getUrl());
        newData.setStatus(data.getStatus());
        // The value 1 of MAJOR_CONTENT serves as the left index of the 已添加 entry, since 全部专题 is 0.
        // Scrolling a copy to the top therefore highlights 已添加.
        newData.setTypePosition(MajorAdapter.MAJOR_CONTENT);
        // Callers reach this only for ids not yet picked, so each topic has at most one copy.
        // Inserting at index 2 each time puts the newest pick first.
        chooseMajorIds.add(newData.getTopicId());
        // 插入到“已添加”标题之后
        majorAdapter.addData(MajorAdapter.MAJOR_HEAD, newData);

        // The insertion shifted every later header down by one, for example header A from grid
        // index 2 to 3, so the left entries are updated.
        refreshData();
    }

    private void removeAdapterData(NewMajorData newMajorData) {
        // List.remove(Object) drops the first matching id.
        chooseMajorIds.remove(newMajorData.getTopicId());
        String topicId = newMajorData.getTopicId();
        int findPos = -1;
        int headNum = 0;
        List<MultiItemEntity> multiItemEntityList = majorAdapter.getData();
        // 只在“已添加”分组内查找
        for (int i = 0; i < multiItemEntityList.size(); i++) {
            MultiItemEntity multiItemEntity = multiItemEntityList.get(i);
            // Index 0 is the all cell and index 1 the 已添加 header, which makes the count 1. Matches
            // are therefore taken only from the copies before the second header.
            switch (multiItemEntity.getItemType()) {
                case MajorAdapter.MAJOR_CONTENT:
                    NewMajorData newMajorData1 = (NewMajorData) multiItemEntity;
                    if (newMajorData1.getTopicId().equals(topicId)) {
                        findPos = i;
                    }
                    break;
                case MajorAdapter.MAJOR_HEAD:
                    headNum++;
                    break;
            }
            // Counting stops at the first real major header, so the original cell with the same
            // topic id is never removed.
            if (headNum > 1) {
                break;
            }
        }
        // If no copy is found, only the id is dropped.
        if (findPos != -1) {
            majorAdapter.remove(findPos);
        }
        refreshData();
    }

    /**
     * Writes each real major header's current grid index into the matching left entry, found by
     * majorId. The first header (已添加) and the -1/-2 entries are skipped. For example, grid [all 0,
     * 已添加 1, copy 2, A 3, a1 4, B 5] sets left A→3 and B→5. Left indexes stored in grid items stay
     * as they are, since the left list keeps the same entries.
     */
    private void refreshData() {
        List<MultiItemEntity> multiItemEntityList = majorAdapter.getData();
        List<NewMajorTypeData> majorTypeDataList = majorTypeAdapter.getData();
        int headNum = 0;
        for (int i = 0; i < multiItemEntityList.size(); i++) {
            MultiItemEntity multiItemEntity = multiItemEntityList.get(i);
            if (multiItemEntity.getItemType() == MajorAdapter.MAJOR_HEAD) {
                NewMajorTypeData data = (NewMajorTypeData) multiItemEntity;
                if (++headNum > 1) {
                    for (NewMajorTypeData majorTypeData : majorTypeDataList) {
                        if (!majorTypeData.majorId.equals("-1")
                                && !majorTypeData.majorId.equals("-2")
                                && majorTypeData.majorId.equals(data.majorId)) {
                            majorTypeData.typePosition = i;
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds the left list and links both sides: each left entry stores the grid index of its
     * header, and each grid header and topic stores the index of its header's left entry. Example:
     * grid [all 0, 已添加 1, A 2, a1 3, B 4] gives left [全部专题→0, 已添加→1, A→2, B→4], headers 已添加,
     * A, B get 1, 2, 3, and topic a1 gets 2.
     */
    private void initLeftData() {
        List<MultiItemEntity> multiItemEntityList = majorAdapter.getData();
        List<NewMajorTypeData> newData = new ArrayList<>();
        NewMajorTypeData allData = new NewMajorTypeData();
        allData.typePosition = 0;
        allData.majorName = "全部专题";
        allData.majorId = "-1";
        newData.add(allData);
        // The all cell matches neither case, and 全部专题 at left index 0 stands for it. The 已添加
        // header gets a left entry like any other header, carrying majorId -2.
        for (int i = 0; i < multiItemEntityList.size(); i++) {
            MultiItemEntity multiItemEntity = multiItemEntityList.get(i);
            switch (multiItemEntity.getItemType()) {
                case MajorAdapter.MAJOR_CONTENT:
                    NewMajorData newMajorData = (NewMajorData) multiItemEntity;
                    // A topic takes the index of the newest left entry, which is the entry of its
                    // own group's header.
                    newMajorData.setTypePosition(newData.size() - 1);
                    break;
                case MajorAdapter.MAJOR_HEAD:
                    NewMajorTypeData newMajorTypeData = (NewMajorTypeData) multiItemEntity;
                    newMajorTypeData.typePosition = newData.size();
                    NewMajorTypeData addData = new NewMajorTypeData();
                    addData.typePosition = i;
                    addData.majorName = newMajorTypeData.majorName;
                    addData.majorId = newMajorTypeData.majorId;
                    newData.add(addData);
                    break;
            }
        }
        // Runs once per load; after that, refreshData keeps these entries' grid indexes current.
        majorTypeAdapter.setNewData(newData);
        majorAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // Every call reports the current picks, whether the popup closed through the backdrop or
        // the close button, even when nothing changed.
        super.dismiss();
        if (listener != null) {
            listener.onChooseMajors(getImgIds(chooseMajorIds));
        }
    }

    public interface OnChooseMajorsListener {
        void onChooseMajors(String majorIds);
    }

    /**
     * Joins the ids with commas and trims the trailing one, so ["12", "34"] gives "12,34". An
     * empty list gives null, which dismiss passes on to mean no picks.
     */
    public String getImgIds(List<String> ids) {
        StringBuilder tempIds = new StringBuilder();
        if (ids.size() == 0) {
            return null;
        }
        for (String id : ids) {
            tempIds.append(id);
            tempIds.append(",");
        }
        tempIds = new StringBuilder(
                tempIds.substring(0, tempIds.length() - 1));
        return tempIds.toString();
    }

    private class MajorTypeAdapter extends BaseQuickAdapter<NewMajorTypeData, BaseViewHolder> {

        public MajorTypeAdapter() {
            super(R.layout.item_major_type, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewMajorTypeData item) {
            bindMajorType(helper, item);
        }

        /**
         * A row is highlighted when its layout position equals typePosition, so the adapter must
         * be notified after typePosition changes.
         */
        protected void bindMajorType(BaseViewHolder helper, NewMajorTypeData newMajorTypeData) {
            helper.setText(R.id.tv_name, newMajorTypeData.majorName);
            TextView tvName = helper.getView(R.id.tv_name);
            if (typePosition == helper.getLayoutPosition()) {
                tvName.setSelected(true);
            } else {
                tvName.setSelected(false);
            }
        }
    }

    private class MajorAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        /**
         * Item types are 1 for a topic cell, 2 for a header and 3 for the all cell, and the all
         * cell reuses the topic-cell layout. The values 1 and 2 also serve as indexes elsewhere,
         * so renumbering them changes those indexes.
         */
        private static final int MAJOR_CONTENT = 1;
        private static final int MAJOR_HEAD = 2;
        private static final int MAJOR_ALL = 3;

        public MajorAdapter() {
            super(null);
            addItemType(MAJOR_CONTENT, R.layout.item_major_choose);
            addItemType(MAJOR_HEAD, R.layout.item_major_head2);
            addItemType(MAJOR_ALL, R.layout.item_major_choose);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            bindMajorItem(helper, item);
        }

        protected void bindMajorItem(BaseViewHolder helper, MultiItemEntity item) {
            switch (item.getItemType()) {
                case MAJOR_CONTENT:
                    NewMajorData newMajorData = (NewMajorData) item;
                    TextView tvName = helper.getView(R.id.tv_name);
                    // Selection is looked up by topic id on each bind, so the original cell and
                    // its copy always show the same state.
                    tvName.setSelected(chooseMajorIds.contains(newMajorData.getTopicId()));
                    helper.setText(R.id.tv_name, newMajorData.getTopicName());
                    break;
                case MAJOR_HEAD:
                    NewMajorTypeData newMajorTypeData = (NewMajorTypeData) item;
                    helper.setText(R.id.tv_name, newMajorTypeData.majorName);
                    break;
                case MAJOR_ALL:
                    TextView tvName2 = helper.getView(R.id.tv_name);
                    // The all cell shows as selected exactly when no topic is picked.
                    tvName2.setSelected(chooseMajorIds.size() == 0);
                    tvName2.setText("选择全部专题");
            }

        }
    }
}
