/*
 * Lets a user rate an order with one to five stars and a written comment, then submits that vote
 * to the server. intentFor puts the order id into the launching intent, and doComplete reads it
 * back when the right header button is tapped. initViews must run before initRatingBar, because
 * the rating listener and the starting rating both use the views it finds. After the server
 * accepts the vote, the text and star go back to the caller as the activity result and the screen
 * closes.
 */
package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class BusinessEvaluateActivity extends BaseLayoutActivity {

    /**
     * Extra key shared by intentFor and doComplete; if the value is missing or empty, tapping
     * submit does nothing at all.
     */
    public static final String ORDER_ID = "order_id";

    private RatingBar mRbStar;
    private TextView mTvHint;
    private CountLimitEditText mEtContent;

    /**
     * A caller that wants the submitted text and star back must start this intent for a result.
     */
    public static Intent intentFor(Context context, String orderId) {
        return new Intent(context, BusinessEvaluateActivity.class)
                .putExtra(ORDER_ID, orderId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_evaluate;
    }

    @Override
    protected void initViews() {
        mRbStar = findViewById(R.id.rb_star);
        mTvHint = findViewById(R.id.tv_hint);
        mEtContent = findViewById(R.id.et_content);
    }

    @Override
    protected void initRatingBar() {
        // The listener fires for programmatic setRating calls as well as touches, so the
        // setRating(1f) below re-enters it with rating 1, and that second call sets the hint.
        mRbStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so 3.5 stars becomes 3 and gets the three-star label.
                int star = (int) rating;
                // A rating below one star is raised back to the minimum
                if (star < 1) {
                    mRbStar.setRating(1f);
                    SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
                    return;
                }
                String text = "";
                switch (star) {
                    case 1:
                        text = "1分 失望";
                        break;
                    case 2:
                        text = "2分 不满";
                        break;
                    case 3:
                        text = "3分 一般";
                        break;
                    case 4:
                        text = "4分 满意";
                        break;
                    case 5:
                        text = "5分 惊喜";
                        break;
                }
                Systems.setTxtWithVisible(mTvHint, text);
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
        // Setting five stars here fires the listener, so the five-star label shows before the user
        // touches anything.
        mRbStar.setRating(5f);
    }

    @Override
    protected void initHeaderListeners() {
        HeadRelative headRelative = findViewById(R.id.header_layout);
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        headRelative.setRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // This button is the only path that submits the vote.
                doComplete();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void doComplete() {
        String orderId = getIntent().getStringExtra(ORDER_ID);
        final String content = mEtContent.getText();
        // This is the same truncation the listener uses, so the submitted star always matches the
        // label shown.
        final int star = (int) mRbStar.getRating();
        // The content is checked first, so an empty comment shows a toast even when the order id
        // is missing; an empty order id alone fails without any message.
        if (checkValid(content) && !TextUtils.isEmpty(orderId)) {
            RetrofitUtil.getApi()
                    .voteBusinessQa(orderId, star, content)
                    .compose(new ObjTransform<>(this))
                    .filter(lifecycleFilter())
                    .subscribe(new HttpObserver<String>() {
                        // Only onNext is overridden, so this class neither toasts nor closes the
                        // screen when the request fails.
                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            ToastInstance.ShowText("评价成功");
                            voteSuccess(content, star);
                        }
                    });
        }
    }

    /**
     * The content and star are the values read at tap time; they are not read again from the
     * views.
     */
    private void voteSuccess(String content, int star) {
        Intent intent = new Intent();
        intent.putExtra("intent_result_paid_qa_vote_txt", content);
        intent.putExtra("intent_result_paid_qa_vote_star", star);
        // The caller reads the text and the star under the two keys above.
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty; a comment made only of spaces still
     * passes.
     */
    private boolean checkValid(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastInstance.ShowText("请输入评价内容");
            return false;
        }
        return true;
    }
}
