/*
 * Binds one follower or followed-user row: avatar, name, an industry-and-duties line, and a follow
 * button that reflects and toggles the row's followed flag. The button calls the follow or
 * unfollow API for the current user against this row's user. The flag and button change only
 * inside onNext, after the request emits a result. Tapping elsewhere on the row hands the user's
 * id to the toInfo callback, which FansActivity uses to open that profile.
 */
package cn.elvenia.jishulink.ui.fanslist;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.FansRet;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FansHolder implements BindLayoutData {

    /**
     * This field is shared with the button listener, which writes followed back into it so that a
     * later rebind shows the new state.
     */
    private FansRet fansRet;

    private Action1<String> toInfo;

    public FansHolder(FansRet fansRet, Action1<String> toInfo) {
        this.fansRet = fansRet;
        this.toInfo = toInfo;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        if (holder == null || fansRet == null) return;

        // userInfo is dereferenced without a check here and below, so every FansRet bound to this
        // row needs one.
        holder.loadImgUrlRound(R.id.iv_avatar, fansRet.userInfo.avatar);

        holder.setText(R.id.tv_name, fansRet.userInfo.name);
        TextView introTv = (TextView) holder.findView(R.id.tv_intro);
        // A missing industry becomes an empty string, so a user with only duties gets a leading
        // space, as in " Engineer". With neither field set, the line is empty.
        String industry = "";
        if (fansRet.userInfo.industry != null)
            industry = fansRet.userInfo.industry.value;
        if (fansRet.userInfo.duties != null)
            introTv.setText(industry + " " + fansRet.userInfo.duties.value);
        else
            introTv.setText(industry);

        final Button focusBtn = (Button) holder.findView(R.id.bt_invite_expert);
        // The selected state and the label are both set from followed, and each branch of the
        // click handler sets them again together.
        if (fansRet.followed) {
            focusBtn.setSelected(true);
            focusBtn.setText("已关注");
        } else {
            focusBtn.setSelected(false);
            focusBtn.setText("关注");
        }

        focusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The branch is chosen from followed at tap time, not at bind time, so after a
                // successful follow the next tap sends an unfollow.
                if (fansRet.followed) {
                    RetrofitUtil.getApi().unFollowUser(JslApplicationLike.me().getUserId(), fansRet.userInfo.userId)
                            .compose(new ApiTransform<>(holder.getContext()))
                            .subscribe(new HttpObserver<Object>() {

                                @Override
                                public void onNext(Object s) {
                                    super.onNext(s);
                                    fansRet.followed = false;
                                    focusBtn.setSelected(false);
                                    focusBtn.setText("关注");
                                }
                            });
                } else {
                    RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), fansRet.userInfo.userId)
                            .compose(new ApiTransform<>(holder.getContext()))
                            .subscribe(new HttpObserver<Object>() {

                                @Override
                                public void onNext(Object s) {
                                    super.onNext(s);
                                    fansRet.followed = true;
                                    focusBtn.setSelected(true);
                                    focusBtn.setText("已关注");
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a toInfo callback, a tap on the row is only reported to analytics.
                if (toInfo != null)
                    toInfo.call(fansRet.userInfo.userId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.invite_qa_expert_item;
    }
}
