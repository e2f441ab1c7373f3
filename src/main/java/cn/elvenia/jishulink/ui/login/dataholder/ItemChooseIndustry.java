/*
 * Binds one industry entry into a square grid cell that shows its icon, name and a check mark. A
 * tap flips the checked flag on the Industry object itself and posts an IndustryEvent carrying
 * that object on the default EventBus, so subscribers see the new state. The side length of every
 * cell comes from the static width.
 */
package cn.elvenia.jishulink.ui.login.dataholder;

import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.IndustryEvent;
import cn.elvenia.jishulink.model.entity.Industry;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.JslUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class ItemChooseIndustry implements BindLayoutData {
    /**
     * Shared by all instances and used for both height and width. It must be set before binding,
     * because the int default of 0 gives cells no size.
     */
    public static int width;
    private Industry data;

    public ItemChooseIndustry(Industry data) {
        this.data = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_industry;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        // With a null holder or null data the view is left exactly as it was bound before.
        if (null == holder || null == data) {
            return;
        }

        JslUtils.setVisible(holder.findView(R.id.iv_check), data.checked);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The flag is stored on the Industry object, so the toggle survives rebinding, and
                // the event posted below carries the updated value.
                data.checked = !data.checked;
                JslUtils.setVisible(holder.findView(R.id.iv_check), data.checked);
                EventBus.getDefault().post(new IndustryEvent(data));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The existing layout params are changed in place, and using width for both sides keeps
        // the cell square.
        ViewGroup.LayoutParams lp = holder.getContentView().getLayoutParams();
        lp.height = width;
        lp.width = width;

        holder.loadImgUrl(R.id.iv_cover, data.icon, R.drawable.default_img);
        holder.setText(R.id.tv_name, data.name);
    }

}
