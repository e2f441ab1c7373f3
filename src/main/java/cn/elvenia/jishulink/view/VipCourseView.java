/*
 * Shows a two-level row of VIP course categories above a paged course list that loads more as the
 * user scrolls. Categories load once when the view is built. The first parent is selected and, if
 * it has children, so is its first child; the chosen leaf's id drives each course request. Picking
 * another category, or calling refresh, resets the page offset, clears the list and requests the
 * first page again. A sequence counter drops any response that is not from the latest request, and
 * an optional listener is told when that latest request finishes.
 */
package cn.elvenia.jishulink.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ThisApplication;
import cn.elvenia.jishulink.adapter.salvage.CollegeAdapter;
import cn.elvenia.jishulink.model.entity.CourseDetail;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.VipCourseCategoryData;
import cn.elvenia.jishulink.ui.course.CoursePlayActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VipCourseView extends LinearLayout {

    /**
     * Selected top-level category; the parent adapter reads it while binding to decide which label
     * is highlighted.
     */
    private VipCourseCategoryData parentCategory;

    /**
     * Selected second-level category; it is only updated while the selected parent has children.
     */
    private VipCourseCategoryData childCategory;

    private RecyclerView rvSecond;

    private ParentCategoryAdapter parentCategoryAdapter;

    private ChildCategoryAdapter childCategoryAdapter;

    private CollegeAdapter collegeAdapter;
    /**
     * Offset of the next page to request; it advances by length after each applied response and
     * resets to 0 on any reload.
     */
    private int begin = 0;
    /**
     * Page size; a response with exactly this many items means more pages may follow.
     */
    private int length = 20;
    /**
     * Category id whose courses are loaded: the parent's id when it has no children, otherwise the
     * selected child's.
     */
    private long id;
    /**
     * Incremented for each course request; a response is applied only if its captured number still
     * matches, so a page from a previously selected category is never appended after a switch.
     */
    private int courseRequestSeq;


    public VipCourseView(Context context) {
        this(context, null);
    }

    public VipCourseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipCourseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.view_vip_course, this);
        RecyclerView rvFirst = view.findViewById(R.id.rv_first);
        rvSecond = view.findViewById(R.id.rv_second);
        RecyclerView rvVipCourse = view.findViewById(R.id.rv_vip_course);

        initRecyclerView(rvFirst);
        initRecyclerView(rvSecond);
        rvVipCourse.setLayoutManager(new LinearLayoutManager(getContext()));
        parentCategoryAdapter = new ParentCategoryAdapter();
        parentCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipCourseCategoryData category = parentCategoryAdapter.getItem(position);
                if (category != null) {
                    // Re-selecting the current parent skips the reload, but both rows are still
                    // redrawn below.
                    if (parentCategory.id != category.id) {
                        parentCategory = category;
                        if (Collections.isEmpty(parentCategory.children)) {
                            rvSecond.setVisibility(GONE);
                            id = parentCategory.id;
                        } else {
                            rvSecond.setVisibility(VISIBLE);
                            childCategoryAdapter.setNewData(parentCategory.children);
                            // A newly picked parent always starts on its first child, whose id
                            // becomes the one queried.
                            childCategory = childCategoryAdapter.getItem(0);
                            id = childCategory.id;
                        }
                        begin = 0;
                        // Clearing the list before the request keeps courses of the old category
                        // from mixing with the new first page.
                        collegeAdapter.setNewData(null);
                        getCourse();
                    }
                    parentCategoryAdapter.notifyDataSetChanged();
                    childCategoryAdapter.notifyDataSetChanged();
                }
            }
        });
        rvFirst.setAdapter(parentCategoryAdapter);
        childCategoryAdapter = new ChildCategoryAdapter();
        childCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipCourseCategoryData category = childCategoryAdapter.getItem(position);
                if (category != null) {
                    // Only a different child triggers a reload and a redraw of the child row.
                    if (category.id != childCategory.id) {
                        childCategory = category;
                        id = childCategory.id;
                        begin = 0;
                        collegeAdapter.setNewData(null);
                        getCourse();
                        childCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        rvSecond.setAdapter(childCategoryAdapter);
        collegeAdapter = new CollegeAdapter(R.layout.college_item, null);
        collegeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records the entry point before opening the player for the tapped course's id.
                ThisApplication.site_entrance = "学院";
                startActivity(CoursePlayActivity.intentFor(getContext(), collegeAdapter.getData().get(position).courseId));
            }
        });
        // Reaching the end of the course list requests the next page at the current offset.
        collegeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCourse();
            }
        }, rvVipCourse);
        rvVipCourse.setAdapter(collegeAdapter);
        // Category loading starts as soon as the view is built, so the first course page needs no
        // outside call.
        getCategory();
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void getCategory() {
        RetrofitUtil.getApi().getVipCourseCategoryData().compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<List<VipCourseCategoryData>>() {
                    @Override
                    public void onNext(List<VipCourseCategoryData> vipCourseCategoryData) {
                        super.onNext(vipCourseCategoryData);
                        // When the category list is empty, nothing is selected and no course
                        // request is made; errors are handled only by the base observer.
                        if (Collections.isNotEmpty(vipCourseCategoryData)) {
                            parentCategoryAdapter.setNewData(vipCourseCategoryData);
                            parentCategory = vipCourseCategoryData.get(0);
                            if (Collections.isEmpty(parentCategory.children)) {
                                rvSecond.setVisibility(GONE);
                                id = parentCategory.id;
                            } else {
                                rvSecond.setVisibility(VISIBLE);
                                childCategoryAdapter.setNewData(parentCategory.children);
                                // The initial selection follows the same rules as a parent click,
                                // so both paths leave id, begin and the list in the same state.
                                childCategory = childCategoryAdapter.getItem(0);
                                id = childCategory.id;
                            }
                            begin = 0;
                            collegeAdapter.setNewData(null);
                            getCourse();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getCourse() {
        // Capturing the number here lets both callbacks tell whether a newer request has started
        // since this one.
        final int requestSeq = ++courseRequestSeq;
        RetrofitUtil.getApi().getVipCourseList(id, begin, length)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<CourseDetail>>() {
                    @Override
                    public void onNext(ListTotalData<CourseDetail> courseDetailListTotalData) {
                        super.onNext(courseDetailListTotalData);
                        if (requestSeq != courseRequestSeq) {
                            return;
                        }
                        // Example: with length 20, a first page of 20 items moves begin to 20 and
                        // leaves load-more open; a following page of 7 items moves it to 40 and
                        // ends loading.
                        begin += length;
                        collegeAdapter.addData(courseDetailListTotalData.list);
                        if (Collections.isNotEmpty(courseDetailListTotalData.list)) {
                            if (courseDetailListTotalData.list.size() == length) {
                                collegeAdapter.loadMoreComplete();
                            } else {
                                collegeAdapter.loadMoreEnd();
                            }
                        } else {
                            // An empty page also ends load-more, so scrolling no longer triggers
                            // requests.
                            collegeAdapter.loadMoreEnd();
                        }
                        if (refreshListener != null) {
                            refreshListener.refreshFinish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (requestSeq != courseRequestSeq) {
                            return;
                        }
                        // A failed page leaves begin unchanged, so the next load-more retries the
                        // same offset.
                        collegeAdapter.loadMoreFail();
                        if (refreshListener != null) {
                            refreshListener.refreshFinish();
                        }
                    }
                });
    }

    private void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * Reloads from the first page of the current id, leaving the category selections as they are.
     */
    public void refresh() {
        begin = 0;
        collegeAdapter.setNewData(null);
        getCourse();
    }

    /**
     * Top-row adapter; a label is marked selected when its id equals the selected parent's id.
     */
    private class ParentCategoryAdapter extends BaseQuickAdapter<VipCourseCategoryData, BaseViewHolder> {
        public ParentCategoryAdapter() {
            super(R.layout.item_community_my_subscribe, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipCourseCategoryData item) {
            bindCategory(helper, item);
        }

        protected void bindCategory(BaseViewHolder helper, VipCourseCategoryData item) {
            helper.setText(R.id.tv_name, item.category);
            TextView tvLabel = helper.getView(R.id.tv_name);
            if (parentCategory != null && item.id == parentCategory.id) {
                tvLabel.setSelected(true);
            } else {
                tvLabel.setSelected(false);
            }
        }
    }

    /**
     * Second-row adapter; a label is marked selected when its id equals the selected child's id.
     */
    private class ChildCategoryAdapter extends BaseQuickAdapter<VipCourseCategoryData, BaseViewHolder> {
        public ChildCategoryAdapter() {
            super(R.layout.item_community_my_subscribe, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipCourseCategoryData item) {
            bindCategory(helper, item);
        }

        protected void bindCategory(BaseViewHolder helper, VipCourseCategoryData item) {
            helper.setText(R.id.tv_name, item.category);
            TextView tvLabel = helper.getView(R.id.tv_name);
            if (childCategory != null && item.id == childCategory.id) {
                tvLabel.setSelected(true);
            } else {
                tvLabel.setSelected(false);
            }
        }
    }

    private OnRefreshListener refreshListener;

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Called after the latest course response, whether it succeeded or failed.
     */
    public interface OnRefreshListener {
        void refreshFinish();
    }
}
