/*
 * A right-side panel that slides in and out across the full screen width and shows a wrapping grid
 * of software entries loaded once from the server. Construction runs initView, initData and
 * initListening in that order, because the later two use the RecyclerView and close icon that
 * initView finds. A tap on an entry sends its id and name to the registered ViewSet. showMajor
 * toggles between the two states, and the shared showing flag decides which way the next call
 * animates.
 */
package cn.elvenia.jishulink.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ListTotalData;
import cn.elvenia.jishulink.model.entity.SoftwareData;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

public class ShowSoftwareView extends LinearLayout {


    private RecyclerView rvMajor;

    private ImageView ivPopClose;

    private ViewSet viewSet;

    /**
     * Screen width in pixels, used as the off-screen translationX; on a 1080-pixel-wide display
     * the panel slides between 0 and 1080.
     */
    private int width;

    private SoftwareAdapter softwareAdapter;

    /**
     * Becomes true as soon as the slide-in starts, but returns to false only when the slide-out
     * animation ends.
     */
    private boolean showing = false;

    public ShowSoftwareView(Context context) {
        super(context);
        initView();
        initData();
        initListening();

    }

    public ShowSoftwareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
        initListening();
    }

    public ShowSoftwareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
        initListening();
    }


    private void initView() {

        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the layout's children directly to this view, so
        // the findViewById calls below can find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.major_linear, this, true);

        rvMajor = (RecyclerView) findViewById(R.id.rv_major);
        ivPopClose = (ImageView) findViewById(R.id.iv_pop_close);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        Point outSize = new Point();

        // getSize fills outSize with the default display's size, and only its x value is kept.
        wm.getDefaultDisplay().getSize(outSize);
        width = outSize.x;

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());

        // Row direction with FLEX_START packs items left to right and wraps them onto new rows,
        // instead of giving a single scrolling line.
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvMajor.setLayoutManager(layoutManager);

        setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initListening() {
        ivPopClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMajor();
            }
        });

    }

    private void initData() {

        // The adapter starts with no items; entries are appended later by getSoftwareList.
        softwareAdapter = new SoftwareAdapter(R.layout.item_software_choose, null);
        rvMajor.setAdapter(softwareAdapter);

        softwareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SoftwareData data = softwareAdapter.getItem(position);
                // Without a listener the tap does nothing, and the null check skips a position
                // that has no item.
                if (viewSet != null && data != null) {
                    viewSet.setPoint(data.id, data.name);
                }
            }
        });

        // The request is started during construction, so each new instance makes its own call.
        getSoftwareList();
    }

    public void setViewSet(ViewSet viewSet) {
        this.viewSet = viewSet;
    }


    /**
     * Toggles the panel: if showing, it slides right off screen and is then hidden; otherwise it
     * is made visible and slides in from the right edge. Both run for 300 ms.
     */
    public void showMajor() {

        if (showing) {

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, width);

            animatorSet.play(objectAnimator);
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Visibility changes to GONE only after the slide finishes, so the panel stays
                    // visible while it moves out.
                    ShowSoftwareView.this.setVisibility(GONE);
                    showing = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        } else {

            AnimatorSet animatorSet = new AnimatorSet();

            // The view must be visible before the animation starts, or the slide-in from width to
            // 0 would not be seen.
            this.setVisibility(VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationX", width, 0);

            animatorSet.play(objectAnimator);
            animatorSet.setDuration(300);

            animatorSet.start();

            showing = true;
        }


    }


    private void getSoftwareList() {
        // Asks for the software list with the arguments 0 and 200. A null list is skipped and
        // errors go only to the base observer, so on failure the grid stays empty.
        RetrofitUtil.getApi().getSoftwareList(0, 200)
                .compose(new ObjTransform<ListTotalData<SoftwareData>>(null))
                .subscribe(new HttpObserver<ListTotalData<SoftwareData>>() {
                    @Override
                    public void onNext(ListTotalData<SoftwareData> listTotalData) {
                        super.onNext(listTotalData);
                        List<SoftwareData> dataList = listTotalData.list;
                        if (dataList != null) {
                            softwareAdapter.addData(dataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    public interface ViewSet {
        void setAdapter();

        /**
         * Receives the id and name of the tapped entry.
         */
        void setPoint(int id, String name);
    }


    /**
     * 选择软件的adapter
     */
    private class SoftwareAdapter extends BaseQuickAdapter<SoftwareData, BaseViewHolder> {

        private SoftwareAdapter(int layoutResId, @Nullable List<SoftwareData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SoftwareData item) {
            // Only the entry's name is bound, into text_major.
            bindName(helper, item);
            // 绑定名字
        }

        protected void bindName(BaseViewHolder helper, SoftwareData item) {
            helper.setText(R.id.text_major, item.name);
        }

    }

}
