package cn.elvenia.jishulink.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.Strings;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

/**
 * 基本HeadView(废弃)
 */

@Deprecated
public class BaseHeadView {
    /**
     * Only values above zero are applied; zero or below skips the left image setup entirely, so no
     * icon or listener is set from here.
     */
    private int leftResId = R.drawable.title_back_icon;//左侧Icon资源（-1，不显示；其他，根据资源显示）
    private int rightResId = -1;//右侧Icon资源（-1，不显示；其他，根据资源显示）
    private String title;//标题
    private View.OnClickListener leftClick;//左侧点击事件
    private View.OnClickListener rightClick;//右侧点击事件
    private String rightTxt;//右侧文字

    public BaseHeadView leftResId(int leftResId) {
        this.leftResId = leftResId;
        return this;
    }

    public BaseHeadView rightResId(int rightResId) {
        this.rightResId = rightResId;
        return this;
    }

    public BaseHeadView title(String title) {
        this.title = title;
        return this;
    }

    public BaseHeadView leftClick(View.OnClickListener leftClick){
        this.leftClick = leftClick;
        return this;
    }

    public BaseHeadView rightClick(View.OnClickListener rightClick) {
        this.rightClick = rightClick;
        return this;
    }

    public BaseHeadView rightTxt(String rightTxt) {
        this.rightTxt = rightTxt;
        return this;
    }

    public void setLeftResId(int leftResId) {
        this.leftResId = leftResId;
    }

    public void setRightResId(int rightResId) {
        this.rightResId = rightResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLeftClick(View.OnClickListener leftClick) {
        this.leftClick = leftClick;
    }

    public void setRightClick(View.OnClickListener rightClick) {
        this.rightClick = rightClick;
    }

    public View build(Context context) {
        // With no parent the root's layout params are not applied; the caller attaches the
        // returned view itself.
        View headView = LayoutInflater.from(context).inflate(R.layout.view_head_view, null, false);
        setImageView(headView, R.id.iv_left, leftResId, leftClick);
        setImageView(headView, R.id.iv_right, rightResId, rightClick);
        setText(headView, R.id.tv_title, title);
        TextView tvRight = (TextView) headView.findViewById(R.id.tv_right);
        // The right text shares rightClick with the right icon, so one listener serves both when
        // both are shown.
        if (Strings.isNotEmpty(rightTxt)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightTxt);
            tvRight.setOnClickListener(rightClick);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        return headView;
    }

    private void setText(View headView, int id, String content) {
        // A null or empty title leaves whatever text the layout already holds.
        if (Strings.isNotEmpty(content)) {
            TextView textView = (TextView) headView.findViewById(id);
            textView.setText(content);
        }
    }

    /**
     * Any resId of zero or below returns before the image is touched, so the listener is also not
     * attached.
     */
    private void setImageView(View headView, int id, int resId, View.OnClickListener listener) {
        if (resId <= 0) return;
        ImageView imageView = (ImageView) headView.findViewById(id);
        setImgRes(imageView, resId);
        setImgListener(imageView, listener);
    }

    private void setImgRes(ImageView imageView, int resId) {
        if (resId != 0) {
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void setImgListener(ImageView imageView, View.OnClickListener listener) {
        // A null listener leaves the view without a click handler, since the view was freshly
        // inflated.
        if (listener != null) {
            imageView.setOnClickListener(listener);
        }
    }

    @Deprecated
    public static class BackHeadView extends BaseHeadView {
        /**
         * Held weakly so a header outliving its screen does not keep the activity in memory.
         */
        private WeakReference<Activity> activity;

        public BackHeadView(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public View build(Context context) {
            // This replaces any left click set earlier, and must run before super.build so the
            // inflated view gets it.
            this.setLeftClick(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // If the activity has already been collected the click only reports tracking.
                    if (activity.get() != null) {
                        activity.get().finish();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return super.build(context);
        }
    }
}
