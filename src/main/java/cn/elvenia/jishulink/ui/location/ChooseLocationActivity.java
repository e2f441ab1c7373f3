/*
 * Lets the user pick a location and hands it back to the calling screen as an activity result. Two
 * choices finish at once: the other-country entry and the current-city label. The China row opens
 * LocationLevelActivity and passes its chosen district straight back up. Every result carries the
 * district name under "intent_result_edit_location" and the District object under "loca".
 */
package cn.elvenia.jishulink.ui.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.District;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChooseLocationActivity extends BaseLayoutActivity implements View.OnClickListener {

  /**
   * Request code for the LocationLevelActivity launch; onActivityResult acts only on this code.
   */
  public static final int REQUEST_SUB = 1002;
  private TextView      mTvCurrent;

  public static Intent intentFor(Context context) {
    return new Intent(context, ChooseLocationActivity.class);
  }

  @Override
  protected void initHeader() {
    HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
    headRelative.setLeftListener(this);
  }

  @Override
  protected void initView() {
    mTvCurrent = (TextView) findViewById(R.id.tv_current);
  }

  @Override
  protected void initListener() {
    findViewById(R.id.tv_other).setOnClickListener(this);
    findViewById(R.id.rl_china).setOnClickListener(this);
    mTvCurrent.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    // The label is filled with a fixed city name; tapping it returns that text as the chosen
    // location's name.
    mTvCurrent.setText("北京");
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_choose_location;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_other:
        District district = new District();
        district.name = "其他国家";
        // -1 is the only code this choice carries; no server list is loaded for it.
        district.code = -1;
        setChosenLocation(district);
        break;
      case R.id.tv_current:
        // The shown current location, by name only; its code stays 0.
        District current = new District();
        current.name = mTvCurrent.getText().toString();
        setChosenLocation(current);
        break;
      case R.id.rl_china:
        // DEFAULT_ALL makes the next screen load its top list rather than the children of a
        // district, and its pick comes back through onActivityResult.
        startActivityForResult(LocationLevelActivity.intentFor(this, LocationLevelActivity.DEFAULT_ALL), REQUEST_SUB);
        break;
      case R.id.hiv_left:
        // Finishing without setResult leaves the caller with a canceled result and no extras.
        finish();
        break;
      default:
    }
    // Tracking runs after every branch, including those that have already called finish().
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Both extras are written so a caller can read either the plain name or the full District;
   * finish() then delivers the result.
   */
  private void setChosenLocation(District district) {
    Intent intent = new Intent();
    intent.putExtra("intent_result_edit_location", district.name);
    intent.putExtra("loca", district);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancel or an empty reply from the sub screen keeps this screen open so the user can choose
    // again.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    if (data == null) {
      return;
    }
    switch (requestCode) {
      case REQUEST_SUB:
        // The sub screen writes the same "loca" key, so its District is passed on unchanged to
        // this screen's caller.
        District district = (District) data.getSerializableExtra("loca");
        setChosenLocation(district);
        break;
      default:
    }
  }
}
