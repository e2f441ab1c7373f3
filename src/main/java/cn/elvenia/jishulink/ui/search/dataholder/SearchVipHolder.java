/*
 * Binds one user search result into a row: avatar, name, a duties and industry line, three counts
 * and an action icon. The action icon opens a chat when the user is already followed; otherwise it
 * sends a follow request for the logged-in user. The row itself opens the user's info page. The
 * icon view is tagged with the holder that last bound it, so a late follow reply only swaps the
 * icon if the view still belongs to that holder.
 */
package cn.elvenia.jishulink.ui.search.dataholder;

import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.UserInSearch;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.Action2;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchVipHolder implements BindLayoutData {

    /**
     * The same object is read on each click and set to followed after a successful follow, so the
     * state lasts as long as this holder.
     */
    private UserInSearch user;

    /**
     * Called with the user's id and display name.
     */
    private Action2<String, String> toChat;

    /**
     * Called with the user's id only.
     */
    private Action1<String> toInfo;

    public SearchVipHolder(UserInSearch user, Action2<String, String> toChat, Action1<String> toInfo) {
        this.user = user;
        this.toChat = toChat;
        this.toInfo = toInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_vip;
    }

    @Override
    public void bindData(final BaseViewHolder helper) {
        // Returns before any view or listener is set when the user or helper is null.
        if (user == null || helper == null) return;

        helper.loadImgUrl(R.id.iv_avatar, user.avatar, R.drawable.default_person_photo);
        helper.setText(R.id.tv_name, user.userName);

        // Duties and industry are joined by two spaces, so "Engineer" and "Auto" give "Engineer
        // Auto". Industry alone gives "Auto", duties alone give "Engineer  ", and neither gives an
        // empty line.
        String string = "";
        if (Strings.isNotEmpty(user.duties)) {
            string = user.duties + "  ";
        }
        if (Strings.isNotEmpty(user.industry)) {
            string += user.industry;
        }
        helper.setText(R.id.tv_skill, string);

        // The three counts are turned into text with String.valueOf.
        helper.setText(R.id.tv_fans, String.valueOf(user.fansCount));
        helper.setText(R.id.tv_attention, String.valueOf(user.likeCount));
        helper.setText(R.id.tv_posts, String.valueOf(user.articleCount));
        final ImageView operateView = (ImageView) helper.findView(R.id.iv_operate);
        // Marks this holder as the current owner of the icon view; the follow callback compares
        // against this tag later.
        operateView.setTag(R.id.iv_operate, this);
        setOperate(operateView, user.followed);
        // Followed users open a chat; others get followed
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // followed is read when the click happens, so once a follow succeeds the next tap
                // opens the chat.
                if (user.followed) {
                    if (toChat != null) {
                        toChat.call(user.userId, user.userName);
                    }
                } else {
                    // The follow request sends the logged-in user's id and the target id, and goes
                    // through ApiTransform with the row's context.
                    RetrofitUtil.getApi().followUser(JslApplicationLike.me().getUserId(), user.userId)
                            .compose(new ApiTransform<>(helper.getContext()))
                            .subscribe(new HttpObserver<ObjResponse>() {
                                @Override
                                public void onNext(ObjResponse response) {
                                    super.onNext(response);
                                    // Sets followed to true and, if the view still shows this
                                    // user, swaps the icon to the message one.
                                    user.followed = true;
                                    if (operateView.getTag(R.id.iv_operate) == SearchVipHolder.this) {
                                        setOperate(operateView, user.followed);
                                    }
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        helper.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (toInfo != null) {
                    // Opens the info page with only the user's id.
                    toInfo.call(user.userId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * true shows the message icon and false shows the add-follow icon.
     */
    private void setOperate(ImageView imageView, boolean isFollow) {
        imageView.setImageResource(isFollow ? R.drawable.group_focus_msg_icon : R.drawable.add_focuse_icon);
    }

}
