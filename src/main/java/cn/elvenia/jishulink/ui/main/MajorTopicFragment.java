/*
 * Shows a two-pane topic browser: a left list of type names and a three-column grid in which each
 * type is a full-width head followed by its topic cells. Data loads in a chain: getFollow adds a
 * "我的" head with the followed topics, then getMajor appends every type head with its topics, then
 * refreshData builds the index linking the two panes. The field typePosition keeps the panes in
 * step. Grid scrolling sets it from the top visible item, and a tap in the left list jumps the
 * grid to that type's head. Follow actions and reload requests arrive in onEventFollow, either
 * directly or through EventBus while the view exists.
 */
package cn.elvenia.jishulink.ui.main;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.MajorActionEvent;
import cn.elvenia.jishulink.model.entity.NewMajorData;
import cn.elvenia.jishulink.model.entity.NewMajorTypeData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.major.MajorDetailActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vv.cc.tt.misc.ToastInstance;

public class MajorTopicFragment extends BaseFragment {

    /**
     * The grid of heads and topic cells; rvMajorType below is the left list with one row per head.
     */
    private RecyclerView rvMajor;
    private RecyclerView rvMajorType;

    private MajorAdapter majorAdapter;
    private MajorTypeAdapter majorTypeAdapter;
    /**
     * Kept as a field because a left-list tap scrolls the grid through it with
     * scrollToPositionWithOffset.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Index in the left list of the highlighted row; MajorTypeAdapter.convert compares each row's
     * layout position with it, so a change shows only after notifyDataSetChanged.
     */
    private int typePosition = 0;

    /**
     * Bound to the main looper; used only to re-attach the grid scroll listener after a delay.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Re-attaches the grid scroll listener that a left-list tap detached, so only user scrolling
     * drives the left list again.
     */
    private Runnable addListenerRunable = new Runnable() {
        @Override
        public void run() {
            rvMajor.addOnScrollListener(onScrollListener);
        }
    };

    /**
     * Makes the left list follow the grid: the topmost grid item decides which type row is
     * highlighted and scrolled into view.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With no laid-out children there is no top item to read, so nothing changes.
            if (recyclerView != null && recyclerView.getChildCount() > 0) {

                // Any exception, such as a null item or a failed cast, is logged and the sync is
                // skipped for this scroll event.
                try {
                    int positon = ((RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                    MultiItemEntity data = majorAdapter.getItem(positon);
                    // Both kinds of item carry the left-list index of their section, written by
                    // refreshData, so either one gives the row to highlight.
                    if (data.getItemType() == MajorAdapter.MAJOR_CONTENT) {
                        NewMajorData majorData = (NewMajorData) data;
                        typePosition = majorData.getTypePosition();
                        rvMajorType.scrollToPosition(typePosition);
                    } else {
                        NewMajorTypeData majorTypeData = (NewMajorTypeData) data;
                        typePosition = majorTypeData.typePosition;
                        rvMajorType.scrollToPosition(majorTypeData.typePosition);
                    }
                    // Rebinds every left row so each one re-checks its selected state against the
                    // new typePosition.
                    majorTypeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("recyclerView滚动：", e.getClass().getName() + ":" + e.getMessage());
                }
            }
        }
    };


    public static MajorTopicFragment getInstance() {
        return new MajorTopicFragment();
    }

    @Override
    protected void onViewReady() {

        // Registration here is undone in onDestroyView, so MajorActionEvent posts are received
        // only while the view exists.
        EventBus.getDefault().register(this);

        rvMajorType = findView2(R.id.rv_major_type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvMajorType.setLayoutManager(linearLayoutManager);

        rvMajor = findView2(R.id.rv_major);
        // Three spans per row: heads return 3 and span the full width, while topic cells take 1
        // each, three to a row.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A null item, such as a position outside the data, falls through to a single
                // span.
                MultiItemEntity object = majorAdapter.getItem(position);
                if (object != null) {
                    if (object.getItemType() == MajorAdapter.MAJOR_HEAD) {
                        return 3;
                    }
                }
                return 1;
            }
        });

        majorAdapter = new MajorAdapter();
        // Only topic cells open the detail screen with their topic id; taps on heads do nothing.
        majorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity data = majorAdapter.getItem(position);
                if (data != null && data.getItemType() == MajorAdapter.MAJOR_CONTENT) {
                    NewMajorData majorData = (NewMajorData) data;
                    startActivity(MajorDetailActivity.getInstance(getContext(), majorData.getTopicId()));
                }
            }
        });

        majorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter registers child clicks only for iv_follow, in MajorAdapter.convert.
                if (view.getId() == R.id.iv_follow) {
                    follow(position);
                }
            }
        });

        rvMajor.setAdapter(majorAdapter);
        rvMajor.setLayoutManager(gridLayoutManager);
        rvMajor.addOnScrollListener(onScrollListener);

        majorTypeAdapter = new MajorTypeAdapter();
        majorTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Set before notifyDataSetChanged below so the tapped row is drawn as selected.
                typePosition = position;
                // Detached first so the programmatic jump does not run onScrolled and overwrite
                // typePosition mid-scroll.
                rvMajor.removeOnScrollListener(onScrollListener);
                // A left-list entry's typePosition holds the grid index of its head (see
                // refreshData); offset 0 puts that head at the top.
                gridLayoutManager.scrollToPositionWithOffset(majorTypeAdapter.getItem(position).typePosition, 0);
                // Cancelling a pending re-attach before posting keeps rapid taps from queueing
                // several runnables and adding the listener more than once.
                handler.removeCallbacks(addListenerRunable);
                handler.postDelayed(addListenerRunable, 300);
                majorTypeAdapter.notifyDataSetChanged();
            }
        });

        rvMajorType.setAdapter(majorTypeAdapter);

        // Starts the load chain getFollow, then getMajor, then refreshData.
        getFollow();


    }

    /**
     * Follows the topic at a grid position; heads and null items are ignored, and nothing is
     * requested for them.
     */
    private void follow(int position) {
        final MultiItemEntity entity = majorAdapter.getItem(position);
        NewMajorData majorData = null;
        if (entity != null && entity.getItemType() == MajorAdapter.MAJOR_CONTENT) {
            majorData = (NewMajorData) entity;
        }
        if (majorData == null) {
            return;
        }
        // A final copy is needed because the anonymous observer below reads it.
        final NewMajorData data = majorData;

        RetrofitUtil.getApi().followMajor(JslApplicationLike.me().getUserId(), majorData.getTopicId())
                .compose(new ApiTransform<Object>(getContext()))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // On success the tapped cell is marked followed, and onEventFollow is
                        // called directly with type 0 to put a copy under the "我的" head.
                        data.setFollow(1);
                        onEventFollow(new MajorActionEvent(0, data));
                        ToastInstance.ShowText("关注成功。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Type 0 adds a newly followed topic to the "我的" section; type 1 clears the grid and reloads
     * everything.
     */
    @Subscribe
    public void onEventFollow(MajorActionEvent event) {
        if (event.type == 0) {
            NewMajorData majorDataTemp = event.majorData;
            // A fresh object is built so the copy under "我的" and the cell in its own type section
            // are separate list items; its typePosition of 0 is later overwritten by refreshData.
            NewMajorData majorData = new NewMajorData();
            majorData.setCover(majorDataTemp.getCover());
            majorData.setFollow(1);
            majorData.setTopicId(majorDataTemp.getTopicId());
            majorData.setTopicName(majorDataTemp.getTopicName());
            majorData.setTypePosition(0);

            //专业列表中标记已关注的专业
            for (MultiItemEntity itemEntity : majorAdapter.getData()) {
                if (itemEntity.getItemType() != MajorAdapter.MAJOR_CONTENT) {
                    continue;
                }
                NewMajorData temp = (NewMajorData) itemEntity;
                if (temp.getTopicId().equals(majorDataTemp.getTopicId())) {
                    temp.setFollow(1);
                    break;
                }
            }
            // With an empty grid nothing is inserted and refreshData is not called, so a follow
            // before loading finishes changes nothing here.
            if (majorAdapter.getData().size() > 0) {
                MultiItemEntity multiItemEntity = majorAdapter.getItem(0);
                // If the grid does not start with a "我的" head, one is inserted at index 0; the
                // copy then goes at index 1, ahead of any earlier followed topics. Example: [head
                // A, t1] becomes ["我的", copy, head A, t1].
                if (multiItemEntity != null && multiItemEntity.getItemType() == MajorAdapter.MAJOR_HEAD) {
                    if (!((NewMajorTypeData) multiItemEntity).majorName.equals("我的")) {
                        NewMajorTypeData newMajorTypeData = new NewMajorTypeData();
                        newMajorTypeData.majorName = "我的";
                        newMajorTypeData.typePosition = 0;
                        majorAdapter.addData(0, newMajorTypeData);
                    }
                    majorAdapter.addData(1, majorData);
                    majorAdapter.notifyDataSetChanged();
                }
                // Runs after any insertion because inserts shift every later grid index, which the
                // left list depends on.
                refreshData();
            }

        } else if (event.type == 1) {
            // Clears the grid before getFollow appends again; the left list is rebuilt only when
            // getMajor ends in refreshData.
            majorAdapter.setNewData(null);
            getFollow();
        }
    }

    /**
     * Rebuilds the two-way index between the grid and the left type list from the current grid
     * order. Each head gets its index in the type list, and each type-list entry gets the grid
     * index of its head. Content items get the type-list index of their head. For example, a grid of
     * [head A, t, t, head B, t] gives type entries A→0 and B→3, and heads A=0 and B=1.
     */
    private void refreshData() {
        List<MultiItemEntity> entities = majorAdapter.getData();
        List<NewMajorTypeData> newMajorTypeDatas = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            MultiItemEntity entity = entities.get(i);
            switch (entity.getItemType()) {
                case MajorAdapter.MAJOR_HEAD:
                    NewMajorTypeData majorTypeData = (NewMajorTypeData) entity;
                    // Before the add, the list size equals the index this new entry will get, so
                    // the head and entry refer to each other.
                    majorTypeData.typePosition = newMajorTypeDatas.size();
                    NewMajorTypeData newMajorTypeData = new NewMajorTypeData();
                    newMajorTypeData.typePosition = i;
                    newMajorTypeData.majorName = majorTypeData.majorName;
                    newMajorTypeData.majorId = majorTypeData.majorId;
                    newMajorTypeDatas.add(newMajorTypeData);
                    break;
                case MajorAdapter.MAJOR_CONTENT:
                    NewMajorData majorData = (NewMajorData) entity;
                    // size - 1 is the index of the latest head seen; a topic placed before any
                    // head would get -1.
                    majorData.setTypePosition(newMajorTypeDatas.size() - 1);
                    break;
            }
        }
        // Replaces the left list as a whole; each entry copies the head's name and id.
        majorTypeAdapter.setNewData(newMajorTypeDatas);
        majorAdapter.notifyDataSetChanged();
    }


    /**
     * Loads followed topics for the current user; getMajor is called only from onNext, so on an
     * error the type sections are never loaded.
     */
    private void getFollow() {
        RetrofitUtil.getApi().getFollowMajor(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<NewMajorData>>(getContext()))
                .subscribe(new HttpObserver<List<NewMajorData>>() {
                    @Override
                    public void onNext(List<NewMajorData> list) {
                        super.onNext(list);
                        // With no followed topics, no "我的" head is added, but getMajor still runs.
                        if (list.size() > 0) {
                            NewMajorTypeData newMajorTypeData = new NewMajorTypeData();
                            newMajorTypeData.majorName = "我的";
                            newMajorTypeData.topics = list;
                            newMajorTypeData.typePosition = 0;
                            for (NewMajorData data : list) {
                                data.setTypePosition(0);
                                data.setFollow(1);
                            }

                            // The head goes in before its topics so the "我的" section comes first
                            // in the grid, ahead of the sections from getMajor.
                            majorAdapter.addData(newMajorTypeData);
                            majorAdapter.addData(list);
                        }
                        getMajor();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Appends each type as a head followed by its topics; a type without topics gets an empty
     * list, so it still yields a head and a left-list row.
     */
    private void getMajor() {
        RetrofitUtil.getApi().getMajorList(0,
                JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<List<NewMajorTypeData>>(getContext()))
                .subscribe(new HttpObserver<List<NewMajorTypeData>>() {
                    @Override
                    public void onNext(List<NewMajorTypeData> list) {
                        super.onNext(list);
                        for (NewMajorTypeData data : list) {
                            if (data.topics == null) {
                                data.topics = new ArrayList<>();
                            }
                            majorAdapter.addData(data);
                            majorAdapter.addData(data.topics);
                        }

                        // Indexing runs once, after all sections are appended, so every grid index
                        // it stores is final.
                        refreshData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });


    }


    /**
     * Left list of type names; the row whose layout position equals typePosition is marked
     * selected.
     */
    private class MajorTypeAdapter extends BaseQuickAdapter<NewMajorTypeData, BaseViewHolder> {

        public MajorTypeAdapter() {
            super(R.layout.item_major_type, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewMajorTypeData item) {
            helper.setText(R.id.tv_name, item.majorName);
            TextView textView = helper.getView(R.id.tv_name);
            if (typePosition == helper.getLayoutPosition()) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    /**
     * Grid adapter with two view types: topic cells (MAJOR_CONTENT) and full-width section heads
     * (MAJOR_HEAD), chosen by each item's getItemType.
     */
    private class MajorAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        private static final int MAJOR_CONTENT = 1;
        private static final int MAJOR_HEAD = 2;

        public MajorAdapter() {
            super(null);
            addItemType(MAJOR_CONTENT, R.layout.item_major_topic);
            addItemType(MAJOR_HEAD, R.layout.item_major_head);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            switch (item.getItemType()) {
                case MAJOR_CONTENT:
                    NewMajorData data = (NewMajorData) item;
                    // The follow button shows only for topics whose follow flag is not 1; followed
                    // topics hide it.
                    if (data.getFollow() == 1) {
                        helper.setGone(R.id.iv_follow, false);
                    } else {
                        helper.setGone(R.id.iv_follow, true);
                    }
                    helper.addOnClickListener(R.id.iv_follow);
                    ImageView imageView = helper.getView(R.id.iv_cover);
                    // Loads the cover into the cell, with ic_major_defalt_cover as the fallback
                    // image.
                    PhotoLoader.display(mContext, imageView, data.getCover(), R.drawable.ic_major_defalt_cover);
                    helper.setText(R.id.tv_name, data.getTopicName());
                    break;
                case MAJOR_HEAD:
                    NewMajorTypeData majorTypeData = (NewMajorTypeData) item;
                    helper.setText(R.id.tv_name, majorTypeData.majorName);
                    break;
            }

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_major_topic;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onViewReady so events stop reaching this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }
}
