/*
 * Lets the user pick a begin date and an end date, then hands both back to the calling screen. A
 * date picker opens for the begin date as soon as the views are bound. Tapping either row reopens
 * the picker with the callback for that field. Each picked date is shown as yyyy-MM-dd text. The
 * right header action returns both texts under startDate and endDate with result code RETURN_OK,
 * and the left action closes without setting a result.
 */
package cn.elvenia.jishulink.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.view.DateTimePickView;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;

public class TradeDataPickActivity extends BaseLayoutActivity implements View.OnClickListener {

    private TextView mTvBeginTime;
    private TextView mTvEndTime;
    private ImageView mIvRemove;
    private RelativeLayout mRlyBegin;
    private RelativeLayout mRlyEnd;

    public static Intent intentFor(Context context) {
        return new Intent(context, TradeDataPickActivity.class);
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        headRelative.setLeftListener(this);
        headRelative.setRightListener(this);
    }

    /**
     * Result code the list screen compares in onActivityResult to know the dates were confirmed;
     * only the match on both sides matters.
     */
    public static final int RETURN_OK = 8402;

    @Override
    protected void initView() {
        mTvBeginTime = (TextView) findViewById(R.id.tv_begin_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mIvRemove = (ImageView) findViewById(R.id.iv_remove);
        mRlyBegin = (RelativeLayout) findViewById(R.id.rly_begin);
        mRlyEnd = (RelativeLayout) findViewById(R.id.rly_end);
        // Opens the begin-date picker straight away, so the first choice made on entering the
        // screen fills the begin field.
        DateTimePickView.create(this, action1);
    }

    /**
     * Writes a picked date into the begin field. The displayed text, not the Date, is what gets
     * returned, so this format is the one the caller parses back.
     */
    private Action1<Date> action1 = new Action1<Date>() {
        @Override
        public void call(Date date) {
            mTvBeginTime.setText(JslUtils.longDate2StrDate(date.getTime(), "yyyy-MM-dd"));
        }
    };
    /**
     * Same as action1 but for the end field; the rows choose which callback a new picker gets.
     */
    private Action1<Date> action2 = new Action1<Date>() {
        @Override
        public void call(Date date) {
            mTvEndTime.setText(JslUtils.longDate2StrDate(date.getTime(), "yyyy-MM-dd"));
        }
    };

    @Override
    protected void initListener() {
        mIvRemove.setOnClickListener(this);
        mRlyBegin.setOnClickListener(this);
        mRlyEnd.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;
            case R.id.htv_right:
                Intent intent = new Intent();
                // Sends the field texts exactly as shown, so a cleared or never-picked field comes
                // back as an empty string.
                intent.putExtra("startDate", mTvBeginTime.getText().toString()).
                        putExtra("endDate", mTvEndTime.getText().toString());
                setResult(RETURN_OK, intent);
                finish();
                break;
            case R.id.rly_begin:
                DateTimePickView.create(this, action1);
                break;
            case R.id.rly_end:
                DateTimePickView.create(this, action2);
                break;
            case R.id.iv_remove:
                // Confirming after this returns two empty strings, which the list screen shows as
                // no period.
                mTvBeginTime.setText("");
                mTvEndTime.setText("");
                break;
            default:
        }
        // Every click is reported to the analytics SDK, including ones that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_date_pick;
    }
}
