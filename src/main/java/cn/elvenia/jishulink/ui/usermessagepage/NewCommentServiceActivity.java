/*
 * Lets the user rate an order with stars, write a comment on it, and send both to the server. The
 * order id comes from the launching intent's "orderId" extra. The rating bar listener stores the
 * chosen stars in score. The OK button checks for a positive score and non-empty text before
 * commitComment sends them. A successful response shows a toast and closes the screen.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class NewCommentServiceActivity extends BaseLayoutActivity {
    private ImageView ivBack;
    private RatingBar ratingBar;
    private EditText etComment;
    private RelativeLayout rlOk;

    private String orderId;
    /**
     * -1 means no rating has been chosen yet; the OK handler refuses any score of 0 or less, so
     * the user must touch the rating bar before submitting.
     */
    private int score = -1;

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        etComment = (EditText) findViewById(R.id.comment);
        rlOk = (RelativeLayout) findViewById(R.id.okButton);
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("orderId");

    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates fractional ratings, so 3.5 stars becomes 3, and a rating of
                // 0.5 becomes 0, which the OK handler then refuses.
                score = (int) rating;
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
        rlOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The rating is checked before the text, so with neither filled in only the rating
                // prompt is shown.
                if (score <= 0) {
                    ToastInstance.ShowText("请确定评价等级");
                } else if (etComment.getText() != null && etComment.getText().length() > 0) {
                    commitComment();
                } else {
                    ToastInstance.ShowText("请输入评价");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void commitComment() {
        // The score is sent as a decimal string, for example 4 becomes "4"; orderId is whatever
        // the intent carried, possibly null when the extra was absent.
        RetrofitUtil.getApi().commitComment(orderId, score + "", etComment.getText().toString())
                .compose(new ApiTransform<Object>(this))
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        ToastInstance.ShowText("评价成功");
                        // The screen closes only after a response arrives; on error it stays open
                        // with the input kept, so the user can submit again.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_layout;
    }
}
