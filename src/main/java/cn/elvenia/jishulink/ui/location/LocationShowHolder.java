/*
 * Row model for one district in the location list. It binds the name, shows the indicator only
 * when the district has a next level, and sends taps on the whole row to the callback supplied by
 * the list screen.
 */
package cn.elvenia.jishulink.ui.location;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.District;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LocationShowHolder implements BindLayoutData {

  private Action1<District> action1;

  public LocationShowHolder(District data, Action1<District> call) {
    this.data = data;
    this.action1 = call;
  }

  private District data;

  @Override
  public int getLayoutId() {
    return R.layout.item_show_district;
  }

  @Override
  public void bindData(BaseViewHolder holder) {
    // With a null holder or district nothing is bound, and the row gets no click listener.
    if (holder == null || data == null) {
      return;
    }
    holder.setText(R.id.tv_name, data.name);
    Systems.setVisible(holder.findView(R.id.iv_indicator), data.hasNextLevel);
    // The listener is set again on every bind, so a reused view always reports the district bound
    // to it last.
    holder.getContentView().setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        // Without a callback a tap is only tracked.
        if (action1 != null) {
          action1.call(data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
  }
}
