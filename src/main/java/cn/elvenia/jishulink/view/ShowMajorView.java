/*
 * A white vertical panel that slides in from the right so the user can pick one major from a list
 * fetched for a given type, with a "全部" entry prepended. setType triggers getMajor, which rebuilds
 * the list, the adapter and the item click handler. showMajor toggles the panel in or out with a
 * 300 ms translationX animation spanning the screen width. A click reports the chosen tag id and
 * name through ViewSet.setPoint, moves the selection mark, slides the panel out and calls
 * ViewSet.setAdapter. setViewSet must therefore be called before any item can be clicked.
 */
package cn.elvenia.jishulink.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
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
import cn.elvenia.jishulink.model.entity.Major;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ShowMajorView extends LinearLayout {
    private RecyclerView rvMajor;
    private ImageView ivPopClose;
    private List<Major> majors;
    private MajorShowAdapter majorAdapter;
    private int width;
    /**
     * Set true as soon as the slide-in starts, but cleared only when the slide-out animation ends;
     * a toggle during a slide-out therefore starts another slide-out.
     */
    private boolean showing =false;
    private String type;
    private ViewSet viewSet;
    /**
     * Null stands for the "全部" entry; the value persists between clicks and is only overwritten
     * when an unselected item is tapped.
     */
    private String tagId;

    public ShowMajorView(Context context) {
        this(context, null);
    }

    public void setViewSet(ViewSet viewSet) {
        this.viewSet = viewSet;
    }


    public interface ViewSet {
        void setPoint(String tagId, String name);
        void setAdapter();
    }

    public ShowMajorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the panel always starts GONE until the first showMajor call.
     */
    public ShowMajorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListening();
        setVisibility(View.GONE);
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.major_linear,this,true);
        rvMajor = (RecyclerView) findViewById(R.id.rv_major);
        ivPopClose = (ImageView) findViewById(R.id.iv_pop_close);
        // The screen width in pixels is the slide distance: the panel is shifted right by this
        // much when hidden and by 0 when shown.
        WindowManager wm = (WindowManager)getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point size=new Point();
        wm.getDefaultDisplay().getSize(size);
        width=size.x;

        // Items are laid out as a flex row packed from the start edge.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvMajor.setLayoutManager(layoutManager);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initListening() {
        // The close icon reuses the toggle; the icon is only reachable while the panel is shown,
        // so in practice it slides the panel out.
        ivPopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showMajor();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The panel is toggled on the showing flag: if showing, it slides from 0 to width and becomes
     * GONE at the end; otherwise it is made visible first and slides from width to 0.
     */
    public void showMajor() {
        if(showing){
            AnimatorSet animatorSet=new AnimatorSet();
            ObjectAnimator showMajor = ObjectAnimator.ofFloat(ShowMajorView.this, "translationX", 0f,
                    width);
            animatorSet.play(showMajor);
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setVisibility(View.GONE);
                    showing =false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();
        }else {
            AnimatorSet animatorSet=new AnimatorSet();
            // Visibility has to be set before the animation starts, or the slide-in would run on a
            // GONE view and nothing would be drawn.
            setVisibility(View.VISIBLE);
            ObjectAnimator showMajor = ObjectAnimator.ofFloat(ShowMajorView.this, "translationX",width,
                    0f);
            animatorSet.play(showMajor);
            animatorSet.setDuration(300);
            animatorSet.start();

            showing =true;
        }

    }

    public void setType(String type){
        this.type=type;
        getMajor();
    }

    private void getMajor() {
        // Every call replaces the list and the adapter, so the selection always resets to the "全部"
        // entry at index 0.
        RetrofitUtil.getApi().getMajor(0,100,type)
                .compose(new ObjTransform<>(getContext()))
                .subscribe(new HttpObserver<ListTotalData<Major>>() {
                    @Override
                    public void onNext(ListTotalData<Major> totalData) {
                        super.onNext(totalData);
                        // A new Major carrying only the name "全部" goes first, which shifts every
                        // fetched major up by one position.
                        majors=new ArrayList<>();
                        Major major =new Major();
                        major.name="全部";
                        majors.add(major);
                        majors.addAll(totalData.list);
                        majorAdapter = new MajorShowAdapter(R.layout.major_pop_item, majors);
                        rvMajor.setAdapter(majorAdapter);
                        // The new adapter starts with all flags false, so the index and the first
                        // flag are reset together.
                        selectedIndex = 0;
                        majorAdapter.setSelect(0,true);
                        majorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                // The tag id changes only when an unselected item is tapped.
                                // Tapping index 0 sets it to null, and tapping an unselected index
                                // 3 takes majors[3].tagId. Re-tapping the current item keeps the
                                // previous value.
                                if(!majorAdapter.getSelect(position)){
                                    if(majors.get(position).name.equals("全部")){
                                        tagId=null;
                                    }else {
                                        tagId=majors.get(position).tagId;
                                    }
                                }
                                viewSet.setPoint( tagId  , majors.get(position).name);
                                // The old flag is cleared before the new one is set, so re-tapping
                                // the same position still ends with it selected and exactly one
                                // flag is true.
                                majorAdapter.setSelect(selectedIndex,false);
                                selectedIndex = position;
                                majorAdapter.setSelect(position,true);
                                majorAdapter.notifyDataSetChanged();
                                showMajor();
                                viewSet.setAdapter();
                            }
                        });
                        // The waiting dialog is closed only on success; onError leaves everything
                        // to HttpObserver.
                        DialogUtil.closeWaittingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * The position of the currently marked item; the click handler uses it to clear the old flag.
     */
    int  selectedIndex =0;
    private class MajorShowAdapter extends BaseQuickAdapter {

        /**
         * Holds one selection flag per item, parallel to the data. It is sized once in the
         * constructor, so a change in data size requires a new adapter, which is what getMajor
         * does.
         */
        private List<Boolean> viewVisible = new ArrayList<>();

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertMajor(helper, (Major) item);
        }

        private MajorShowAdapter(@LayoutRes int layoutResId, @Nullable List<Major> data) {
            super(layoutResId, data);
            for (int i = 0; i < mData.size(); i++) {
                viewVisible.add(false);
            }
        }

        protected void convertMajor(BaseViewHolder helper, Major item) {
            LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.item_major);
            // Registering the container as a child-click view is what routes taps to the
            // OnItemChildClickListener set in getMajor.
            helper.setText(R.id.text_major, item.name)
                    .addOnClickListener(R.id.item_major);
            // The flag is looked up by layout position and applied with setSelected on the item
            // container.
            if (viewVisible.get(helper.getLayoutPosition())) {
                linearLayout.setSelected(true);
            } else {
                linearLayout.setSelected(false);
            }
        }

        private void setSelect(int position,boolean isCliced) {
            viewVisible.set(position,isCliced);
        }
        private boolean getSelect(int position) {
            return viewVisible.get(position);
        }
    }
}
