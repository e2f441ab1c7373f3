/*
 * Binds the "add image" tile in the work image list. Each bind sets the tile's height from the
 * static width. Each tap goes to the Action0 passed to the constructor and is then reported to
 * Sensors analytics. Set the static width before any bind, because every instance reads the same
 * value.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 添加工作图片列表添加图片按钮dataholder
 */

public class AddWorkImageHolder implements BindLayoutData{
    private Action0 action;
    /**
     * This is shared by all instances and read on each bind. If it is left at its default of 0,
     * the tile's height becomes 0.
     */
    public static int width;
    public AddWorkImageHolder(Action0 action){
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null){
            return;
        }
        View view = holder.getContentView();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = width;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // With no callback, a tap is only tracked.
                if (action != null){
                    action.call();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_add_work_image;
    }
}
