/*
 * Shows the user's subscribed tags in a collapsible header, a four-column weekly recommendation
 * grid, and up to five hot tags with subscribe buttons. initData inflates the header, attaches it
 * above the hot-tag list, and then starts three independent requests that fill the three adapters.
 * Subscribing or unsubscribing in either list also updates the other list's data so the two agree.
 * The header's tag list folds to twoItemHeight or expands to its measured full height by animating
 * its layout height through ViewWrapper. While an animation runs, the playing flag makes the click
 * handlers ignore taps.
 */
package cn.elvenia.jishulink.ui.subscribe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.TPointData;
import cn.elvenia.jishulink.model.entity.TagData;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribePageActivity extends BaseLayoutActivity {

    /**
     * Builds an explicit intent with no extras, so the screen needs no arguments.
     */
    public static Intent instance(Context context) {
        return new Intent(context, SubscribePageActivity.class);
    }

    private ImageView ivBack;
    private RecyclerView rvMySubscribe;
    private SubscribeAdapter subscribeAdapter;
    private TPointAdapter tPointAdapter;
    private TPoint2Adapter recommendAdapter;
    private ImageView ivSearch;

    /**
     * When true, the header is in edit mode: each tag shows its close icon, and tapping a tag no
     * longer opens its details.
     */
    private boolean edit = false;
    private RecyclerView recyclerView;

    private ImageView ivFold;
    /**
     * True means the header list is treated as collapsed. It starts true and is cleared when the
     * list turns out shorter than twoItemHeight or launch finishes.
     */
    private boolean fold = true;
    /**
     * Last measured full pixel height of rvMySubscribe. launch animates back to this value, and it
     * stays 0 until the first measurement.
     */
    private int height;
    /**
     * Collapsed height in pixels. Lists measuring below it get no fold button.
     */
    private int twoItemHeight;
    /**
     * Set from animation start until end or cancel. The item click listeners check it so taps are
     * ignored mid-animation.
     */
    private boolean playing = false;

    /**
     * Created on the thread that constructs the activity. It is used to delay measurements until
     * the adapters have re-laid out.
     */
    private Handler handler = new Handler();

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recycler_view);
        ivSearch = findViewById(R.id.iv_search);
    }

    @Override
    protected void initData() {
        // 84dp converted to pixels; at a density of 3 this gives 252px.
        twoItemHeight = ScreenUtil.dip2px(84);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Because a non-null root is passed, inflate attaches the layout to the new LinearLayout
        // and returns that LinearLayout. headView is therefore a wrapper, and the findViewById
        // calls in initHeadView still reach its children.
        View headView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.head_subscribe_page, new LinearLayout(this));
        tPointAdapter = new TPointAdapter(R.layout.item_subscribe_page, null);
        tPointAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!playing) {
                startActivity(NewSubscribeDetailActivity.instance(this, tPointAdapter.getItem(position).tPointId));
            }
        });
        // Only bt_subscribe is registered for child clicks in TPointAdapter.bindItem. The current
        // followed flag decides whether the tap subscribes or unsubscribes.
        tPointAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (!playing) {
                if (view.getId() == R.id.bt_subscribe) {
                    if (!tPointAdapter.getItem(position).followed) {
                        setSubscribe(position);
                    } else {
                        unSubscribe2(position);
                    }
                }
            }
        });

        recyclerView.setAdapter(tPointAdapter);
        // The header sits above the hot tags in the same scrolling list.
        tPointAdapter.addHeaderView(headView);

        // initHeadView must run before the requests, since their callbacks use subscribeAdapter,
        // recommendAdapter, rvMySubscribe and ivFold, which it sets up.
        initHeadView(headView);
        getSubscribeList();
        getTPoint();
        getMain();
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(view -> finish());

        ivSearch.setOnClickListener(v -> {
            startActivity(SearchSubscribeActivity.instance(this));
        });
    }

    private void initHeadView(View headView) {
        TextView tvEdit = headView.findViewById(R.id.tv_edit);
        rvMySubscribe = headView.findViewById(R.id.rv_my_subscribe);

        TextView tvMore = headView.findViewById(R.id.tv_more);
        RecyclerView rvRecommend = headView.findViewById(R.id.rv_recommend);
        ivFold = headView.findViewById(R.id.iv_fold);

        // Entering or leaving edit mode first expands a folded list, so close icons are visible on
        // every row. It then flips the label and rebinds every tag so each iv_close follows the
        // new edit value.
        tvEdit.setOnClickListener(v -> {
            if (fold) {
                launch();
            }
            edit = !edit;
            if (edit) {
                tvEdit.setText("完成");
            } else {
                tvEdit.setText("编辑");
            }
            subscribeAdapter.notifyDataSetChanged();
        });

        // The arrow toggles by the fold flag alone: collapsed lists are expanded, expanded ones
        // folded.
        ivFold.setOnClickListener(v -> {
            if (fold) {
                launch();
            } else {
                foldAction();
            }
        });

        tvMore.setOnClickListener(v -> {
            startActivity(HotSubscribeActivity.instance(this));
        });

        // Row direction with FLEX_START wraps tags into left-aligned lines, so the list's height
        // grows with the tag count. That is why the height is measured rather than fixed.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvMySubscribe.setLayoutManager(flexboxLayoutManager);
        // Nested scrolling is off so this inner list does not scroll separately inside the outer
        // recyclerView.
        rvMySubscribe.setNestedScrollingEnabled(false);
        rvMySubscribe.setFocusableInTouchMode(false);
        subscribeAdapter = new SubscribeAdapter(R.layout.item_subscribe_head, null);
        // Tag taps open details only outside edit mode and when no fold animation is running.
        subscribeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!edit) {
                if (!playing) {
                    startActivity(NewSubscribeDetailActivity.instance(this, subscribeAdapter.getItem(position).tPointId));
                }
            }
        });
        // iv_close is registered for child clicks in SubscribeAdapter.bindItem and is visible only
        // in edit mode.
        subscribeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (!playing) {
                if (view.getId() == R.id.iv_close) {
                    unSubscribe(position);
                }
            }
        });
        rvMySubscribe.setAdapter(subscribeAdapter);

        rvRecommend.setLayoutManager(new GridLayoutManager(this, 4));
        rvRecommend.setFocusableInTouchMode(false);
        rvRecommend.setNestedScrollingEnabled(false);
        recommendAdapter = new TPoint2Adapter(R.layout.item_community_subscribe, null);
        recommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!playing) {
                startActivity(NewSubscribeDetailActivity.instance(this, recommendAdapter.getItem(position).tPointId));
            }
        });
        rvRecommend.setAdapter(recommendAdapter);
    }

    /**
     * Loads the user's followed tags into the header and then decides whether the fold control is
     * needed.
     */
    private void getSubscribeList() {
        RetrofitUtil.getApi().getFollowTag(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<List<TagData>>() {
                    @Override
                    public void onNext(List<TagData> tagDatas) {
                        super.onNext(tagDatas);
                        if (Collections.isNotEmpty(tagDatas)) {
                            subscribeAdapter.addData(tagDatas);
                            subscribeAdapter.notifyDataSetChanged();
                            // The 200ms delay lets the new rows lay out before the height is read.
                            // For example, with twoItemHeight 252: a measured 400 collapses to 252
                            // through foldAction, while a measured 200 hides the arrow and marks
                            // the list expanded.
                            handler.postDelayed(() -> {
                                height = rvMySubscribe.getHeight();
                                if (height < twoItemHeight) {
                                    ivFold.setVisibility(View.GONE);
                                    fold = false;
                                } else {
                                    foldAction();
                                }
                            }, 200);
                        } else {
                            // With no followed tags there is nothing to fold, so the arrow is
                            // hidden.
                            ivFold.setVisibility(View.GONE);
                            fold = false;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    private void unSubscribe(int position) {
        // The item is captured before the request, so the callback acts on this tag even if
        // positions shift while the request is pending.
        TagData tagData = subscribeAdapter.getItem(position);
        RetrofitUtil.getApi().unSubscribe(JslApplicationLike.me().getUserId(), tagData.tPointId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object object) {
                        super.onNext(object);
                        // If the same tag appears among the hot tags, its button reverts to the
                        // unsubscribed style.
                        int i = tPointAdapter.samePosition(tagData.tPointId);
                        if (i != -1) {
                            tPointAdapter.getItem(i).followed = false;
                            tPointAdapter.notifyDataSetChanged();
                        }
                        // The index is looked up again rather than reusing position, because the
                        // list may have changed since the tap.
                        int index = subscribeAdapter.getData().indexOf(tagData);
                        if (index != -1) {
                            subscribeAdapter.remove(index);
                        }
                        subscribeAdapter.notifyDataSetChanged();
                        // After 300ms, the height is reset to WRAP_CONTENT, dropping any fixed
                        // height from a fold animation. It is then re-measured once layout has
                        // run. If it is now under twoItemHeight, the arrow is hidden and the list
                        // is marked expanded.
                        handler.postDelayed(() -> {
                            rvMySubscribe.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            rvMySubscribe.requestLayout();
                            rvMySubscribe.post(() -> {
                                height = rvMySubscribe.getHeight();
                                if (height < twoItemHeight) {
                                    ivFold.setVisibility(View.GONE);
                                    fold = false;
                                }
                            });
                        }, 300);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Unsubscribes a hot tag from its button. The header entry with the same tPointId is found by
     * a linear scan and removed. Unlike unSubscribe, it does not re-measure the header.
     */
    private void unSubscribe2(int position) {
        RetrofitUtil.getApi().unSubscribe(JslApplicationLike.me().getUserId(), tPointAdapter.getItem(position).tPointId)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object object) {
                        super.onNext(object);
                        // position is the one captured at tap time; the hot list is not reordered
                        // here, so it still names the same item.
                        tPointAdapter.getItem(position).followed = false;
                        int i = -1;
                        for (int j = 0; j < subscribeAdapter.getData().size(); j++) {
                            if (tPointAdapter.getItem(position).tPointId.equals(subscribeAdapter.getData().get(j).tPointId)) {
                                i = j;
                                break;
                            }
                        }
                        if (i != -1) {
                            subscribeAdapter.remove(i);
                        }
                        tPointAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    private void setSubscribe(int position) {
        // The request takes a list of ids; here it carries just the tapped tag's id.
        List<String> ids = new ArrayList<>();
        ids.add(tPointAdapter.getItem(position).tPointId);
        RetrofitUtil.getApi().setLoginTag(JslApplicationLike.me().getUserId(), ids)
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object object) {
                        super.onNext(object);
                        // Marks the hot tag followed and inserts a matching TagData, built from
                        // its name and id, at the front of the header list.
                        tPointAdapter.getItem(position).followed = true;
                        tPointAdapter.notifyDataSetChanged();
                        TagData tagData = new TagData();
                        tagData.name = tPointAdapter.getItem(position).name;
                        tagData.tPointId = tPointAdapter.getItem(position).tPointId;
                        subscribeAdapter.addData(0, tagData);
                        subscribeAdapter.notifyDataSetChanged();
                        // The header is re-measured only while expanded. After resetting to
                        // WRAP_CONTENT and waiting for layout, the arrow is shown once the list
                        // exceeds twoItemHeight. While folded, height keeps its earlier value.
                        handler.postDelayed(() -> {
                            if (!fold) {
                                rvMySubscribe.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                rvMySubscribe.requestLayout();
                                rvMySubscribe.post(() -> {
                                    height = rvMySubscribe.getHeight();
                                    if (height > twoItemHeight) {
                                        ivFold.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }, 200);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * 收回话题
     */
    private void foldAction() {
        // ViewWrapper gives the animator a height getter and setter backed by the list's layout
        // params.
        ViewWrapper wrapper = new ViewWrapper(rvMySubscribe);
        AnimatorSet animatorSet = new AnimatorSet();

        // With only an end value supplied, ObjectAnimator reads its start value from getHeight,
        // which is the layout-param height. Pinning that to the measured pixel height means the
        // animation starts from the real size rather than the WRAP_CONTENT constant.
        if (height > 0) {
            rvMySubscribe.getLayoutParams().height = height;
        }
        // Each animation frame calls ViewWrapper.setHeight, shrinking the list to twoItemHeight
        // over 500ms.
        animatorSet.play(ObjectAnimator.ofInt(wrapper, "height", twoItemHeight));
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a completed animation marks the list folded and flips the arrow down. A
                // cancel just clears playing.
                fold = true;
                playing = false;
                ivFold.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_bottom));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                playing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 展开话题
     */
    private void launch() {
        // Animates from the current layout height, twoItemHeight after a fold, back up to the
        // stored full height.
        AnimatorSet animatorSet = new AnimatorSet();
        ViewWrapper wrapper = new ViewWrapper(rvMySubscribe);
        animatorSet.play(ObjectAnimator.ofInt(wrapper, "height", height));
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A completed expand marks the list unfolded and points the arrow up.
                fold = false;
                playing = false;
                ivFold.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_top));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                playing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Fills the four-column grid with the weekly recommendation list. A null result adds nothing.
     */
    private void getTPoint() {
        RetrofitUtil.getApi().getTPointList("WEEKLY_RECOMMEND", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<List<TPointData>>() {
                    @Override
                    public void onNext(List<TPointData> tPointData) {
                        super.onNext(tPointData);
                        if (tPointData != null) {
                            recommendAdapter.addData(tPointData);
                            recommendAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Fills the main list with hot tags, capped at five. For example, 8 results add items 0 to 4
     * one by one, while 3 results are added as one batch.
     */
    private void getMain() {
        RetrofitUtil.getApi().getTPointList("HOT_TAGS", JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(this))
                .subscribe(new HttpObserver<List<TPointData>>() {
                    @Override
                    public void onNext(List<TPointData> tPointDatas) {
                        super.onNext(tPointDatas);
                        if (tPointDatas != null) {
                            if (tPointDatas.size() <= 5) {
                                tPointAdapter.addData(tPointDatas);
                            } else {
                                for (int i = 0; i < 5; i++) {
                                    tPointAdapter.addData(tPointDatas.get(i));
                                }
                            }
                            tPointAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_page;
    }

    /**
     * Adapter for the header's followed tags, whose close icons depend on the activity's edit
     * flag.
     */
    private class SubscribeAdapter extends BaseQuickAdapter<TagData, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, TagData item) {
            bindItem(helper, item);
        }

        private SubscribeAdapter(int layoutResId, @Nullable List<TagData> data) {
            super(layoutResId, data);
        }

        /**
         * iv_close is shown only while edit is true, and is registered so taps reach the child
         * click listener.
         */
        protected void bindItem(BaseViewHolder helper, TagData item) {
            helper.setGone(R.id.iv_close, edit);
            helper.setText(R.id.tv_name, item.name);
            helper.addOnClickListener(R.id.iv_close);
        }
    }

    /**
     * Adapter for the hot tags, each with counts and a subscribe button whose style follows
     * followed.
     */
    private class TPointAdapter extends BaseQuickAdapter<TPointData, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, TPointData item) {
            bindItem(helper, item);
        }

        private TPointAdapter(int layoutResId, @Nullable List<TPointData> data) {
            super(layoutResId, data);
        }

        protected void bindItem(BaseViewHolder helper, TPointData item) {
            helper.setText(R.id.tv_name, item.name);
            // The counts are converted to strings so the CharSequence overload of setText is used,
            // rather than the overload that treats an int as a string resource id.
            helper.setText(R.id.tv_people_num, item.followCount + "")
                    .setText(R.id.tv_content_count, item.contentCount + "");

            if (item.followed) {
                helper.setBackgroundRes(R.id.bt_subscribe, R.drawable.gray_corner3_bg);
                helper.setText(R.id.bt_subscribe, "已订阅");
            } else {
                helper.setBackgroundRes(R.id.bt_subscribe, R.drawable.blue_corner3_bg);
                helper.setText(R.id.bt_subscribe, "订阅标签");
            }

            helper.addOnClickListener(R.id.bt_subscribe);
        }

        /**
         * Returns the index of the first item whose tPointId equals the argument, or -1 if none
         * does. The argument must be non-null, since equals is called on it.
         */
        private int samePosition(String tPointId) {
            if (mData.size() == 0) {
                return -1;
            }
            int position = -1;
            for (int i = 0; i < mData.size(); i++) {
                if (tPointId.equals(mData.get(i).tPointId)) {
                    position = i;
                    break;
                }
            }
            return position;
        }
    }

    /**
     * Adapter for the recommendation grid, which shows each tag's name only.
     */
    private class TPoint2Adapter extends BaseQuickAdapter<TPointData, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, TPointData item) {
            bindItem(helper, item);
        }

        private TPoint2Adapter(int layoutResId, @Nullable List<TPointData> data) {
            super(layoutResId, data);
        }

        protected void bindItem(BaseViewHolder helper, TPointData item) {
            helper.setText(R.id.tv_subscribe, item.name);
        }
    }

    /**
     * Exposes a view's layout-param width and height as getter and setter pairs, so ObjectAnimator
     * can animate them by property name through reflection. Each setter requests a layout so every
     * frame resizes the view. The getters return the layout-param value, which can be a constant
     * such as WRAP_CONTENT rather than a measured size.
     */
    private class ViewWrapper {
        private View rView;

        private ViewWrapper(View rView) {
            this.rView = rView;
        }

        public int getWidth() {
            return rView.getLayoutParams().width;
        }

        public void setWidth(int width) {
            rView.getLayoutParams().width = width;
            rView.requestLayout();
        }

        public int getHeight() {
            return rView.getLayoutParams().height;
        }

        @Keep
        public void setHeight(int height) {
            rView.getLayoutParams().height = height;
            rView.requestLayout();
        }
    }
}
