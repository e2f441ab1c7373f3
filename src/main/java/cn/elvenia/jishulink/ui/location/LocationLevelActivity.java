/*
 * Shows one level of districts as a list and walks down the hierarchy by launching a new instance
 * of itself for each district that has a next level, so one activity is stacked per level. The
 * UPPER_CODE extra picks the level: DEFAULT_ALL loads a fixed level list, and any other value
 * loads the children of that code. Tapping a district without a next level returns it and
 * finishes. Each parent then relays that result upward through onActivityResult until the chain
 * unwinds to the first caller.
 */
package cn.elvenia.jishulink.ui.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.District;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;

import java.util.List;

public class LocationLevelActivity extends BaseLayoutActivity {

  /**
   * Intent extra key holding the parent district code that getApi reads.
   */
  public static final  String UPPER_CODE  = "upper_code";
  public static final  int    REQUEST_SUB = 1000;
  /**
   * Sentinel meaning "no parent code"; getApi also falls back to it when the extra is missing.
   */
  public static final  int    DEFAULT_ALL = -10086;
  private RecyclerView mRcvContent;

  public static Intent intentFor(Context context, int code) {
    return new Intent(context, LocationLevelActivity.class).putExtra(UPPER_CODE, code);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_choose_district;
  }

  @Override
  protected void initHeader() {
    HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
    headRelative.setLeftListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
  }

  @Override
  protected void initData() {
    mRcvContent = (RecyclerView) findViewById(R.id.rcv_content);
    mRcvContent.setLayoutManager(new LinearLayoutManager(this));
    // The adapter starts empty and is filled only when the request's onNext arrives.
    final BaseSimpleAdapter adapter = new BaseSimpleAdapter(this);
    mRcvContent.setAdapter(adapter);
    getApi()
        .compose(new ObjTransform<List<District>>(this))
        .filter(lifecycleFilter())
        .subscribe(new HttpObserver<List<District>>() {
          @Override
          public void onNext(List<District> districts) {
            super.onNext(districts);
            // Clearing first means a repeated onNext replaces the rows rather than appending; a
            // null or empty list leaves an empty list, which is still redrawn.
            adapter.clearDatas();
            if (Collections.isNotEmpty(districts)) {
              for (District district : districts) {
                // Every row gets a callback that decides between going one level deeper and
                // returning the district.
                adapter.addData(new LocationShowHolder(district, clickAction()));
              }
            }
            adapter.notifyDataSetChanged();
          }
        });
  }

  private Action1<District> clickAction() {
    return new Action1<District>() {
      @Override
      public void call(District district) {
        // A null district is ignored, so the tap does nothing.
        if (district != null) {
          if (district.hasNextLevel) {
            // Passing the tapped code makes the child instance load that district's sub-districts,
            // and REQUEST_SUB routes its reply to onActivityResult below.
            startActivityForResult(intentFor(LocationLevelActivity.this, district.code), REQUEST_SUB);
          } else {
            setLocationResult(district);
          }
        }
      }
    };
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Coming back from a child without a choice leaves this level on screen.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    if (data == null) {
      return;
    }
    switch (requestCode) {
      case REQUEST_SUB:
        // A district picked deeper down arrives under "loca" and is returned unchanged, so each
        // level passes it up one step.
        District district = (District) data.getSerializableExtra("loca");
        setLocationResult(district);
        break;
    }
  }

  private void setLocationResult(District district) {
    Intent intent = new Intent();
    // These are the same two keys that ChooseLocationActivity writes and reads.
    intent.putExtra("intent_result_edit_location", district.name);
    intent.putExtra("loca", district);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private Observable<ObjResponse<List<District>>> getApi() {
    // Example: launched with DEFAULT_ALL, this calls getLevelDistrict(2); tapping a row with code
    // 5 and a next level starts a child that calls getSubDistrict(5).
    int intExtra = getIntent().getIntExtra(UPPER_CODE, DEFAULT_ALL);
    if (intExtra == DEFAULT_ALL) {
      return RetrofitUtil.getApi().getLevelDistrict(2);
    }
    return RetrofitUtil.getApi().getSubDistrict(intExtra);
  }

}
