/*
 * Renders a chat conversation with four row layouts, picked by each ChatMsgData's item type
 * through BaseMultiItemQuickAdapter. Instances come only from create, which uses the
 * conversation's results list as the data and keeps the whole ChatMsgListData so rows can read the
 * conversation's user and targetUser. bindMessage formats the time, fills in the message or the
 * recommended user's fields, loads avatars, and attaches IntentForUserByIdClickListener instances
 * that open a profile screen for a user id. The listener reads the context field, which
 * bindMessage resets from the row view on each bind, so a listener is only created after the
 * context has been set.
 */
package cn.elvenia.jishulink.adapter.salvage;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ChatMsgData;
import cn.elvenia.jishulink.model.entity.ChatMsgListData;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.image.CubeImageView;

public class ChatMsgAdapter extends BaseMultiItemQuickAdapter<ChatMsgData, BaseViewHolder> {

    /**
     * Conversation holder: results is the adapter's data, and user and targetUser supply the
     * avatars and ids for the two sides.
     */
    private ChatMsgListData mChatMsgListData;
    /**
     * Set from the row view on each bind; the click listener uses it to start the profile
     * activity.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, ChatMsgData item) {
        bindMessage(helper, item);
    }

    public static ChatMsgAdapter create(ChatMsgListData chatMsgListData) {
        return new ChatMsgAdapter(chatMsgListData);
    }

    /**
     * Private so that construction goes through create; initView runs right after super so all
     * four view types are registered before any row is created.
     */
    private ChatMsgAdapter(ChatMsgListData chatMsgListData) {
        super(chatMsgListData.results);
        mChatMsgListData = chatMsgListData;
        initView();
    }

    // 1: own message, 0: other's message, 3: own recommendation, 2: other's recommendation
    private void initView() {
        addItemType(1, R.layout.chat_my_msg_item);
        addItemType(0, R.layout.chat_others_msg_item);
        addItemType(3, R.layout.chat_my_recommend_item);
        addItemType(2, R.layout.chat_others_recommend_item);
    }

    protected void bindMessage(BaseViewHolder holder, ChatMsgData data) {
        context = holder.itemView.getContext();
        // The view type comes from the item. Types 1 and 3 use the conversation's user, 0 and 2
        // use targetUser, and any other type leaves the row unbound.
        switch (holder.getItemViewType()) {
            case 1:
                // messageTime is formatted by JslUtils.longDate2StrDate with a year-month-day
                // hour:minute pattern; the other three branches use the same pattern.
                holder.setText(R.id.msg_time, JslUtils.longDate2StrDate(data.messageTime, "yyyy-MM-dd HH:mm"))
                        .setText(R.id.msg_content, data.message);
                CubeImageView userIcon = (CubeImageView) holder.getView(R.id.user_icon);
                // Avatars are requested at a 50 dp size through getAvatarByDp(50).
                PhotoLoader.display(context, userIcon, mChatMsgListData.user.getAvatarByDp(50));
                JslUtils.avatarLoader(userIcon,mChatMsgListData.user.getAvatarByDp(50));
                userIcon.setOnClickListener(new IntentForUserByIdClickListener(mChatMsgListData.user.userId));
                break;
            case 0:
                holder.setText(R.id.msg_time, JslUtils.longDate2StrDate(data.messageTime, "yyyy-MM-dd HH:mm"))
                        .setText(R.id.msg_content, data.message);
                CubeImageView user_icon = (CubeImageView) holder.getView(R.id.user_icon);
                PhotoLoader.display(context, user_icon, mChatMsgListData.targetUser.getAvatarByDp(50));
                user_icon.setOnClickListener(new IntentForUserByIdClickListener(mChatMsgListData.targetUser.userId));
                break;
            case 3:
                // Recommendation rows show the recommended user's name and description instead of
                // message text.
                holder.setText(R.id.msg_time, JslUtils.longDate2StrDate(data.messageTime, "yyyy-MM-dd HH:mm"))
                        .setText(R.id.name, data.recommendUser.name)
                        .setText(R.id.desc, data.recommendUser.toSubDescription());
                CubeImageView userIcon_me = (CubeImageView) holder.getView(R.id.user_icon);
                CubeImageView avatar = (CubeImageView) holder.getView(R.id.avatar);
                PhotoLoader.display(context, userIcon_me, mChatMsgListData.user.getAvatarByDp(50));
                PhotoLoader.display(context, avatar, data.recommendUser.getAvatarByDp(50));
                userIcon_me.setOnClickListener(new IntentForUserByIdClickListener(mChatMsgListData.user.userId));
                // The whole row opens the recommended user's profile, while the small icon opens
                // the sender's, so the two listeners carry different ids.
                holder.itemView.setOnClickListener(new IntentForUserByIdClickListener(data.recommendUser.userId));
                break;
            case 2:
                holder.setText(R.id.msg_time, JslUtils.longDate2StrDate(data.messageTime, "yyyy-MM-dd HH:mm"))
                        .setText(R.id.name, data.recommendUser.name)
                        .setText(R.id.desc, data.recommendUser.toSubDescription());
                CubeImageView user_icon_others = (CubeImageView) holder.getView(R.id.user_icon);
                CubeImageView avatar1 = (CubeImageView) holder.getView(R.id.avatar);
                PhotoLoader.display(context, user_icon_others, mChatMsgListData.targetUser.getAvatarByDp(50));
                PhotoLoader.display(context, avatar1, data.recommendUser.getAvatarByDp(50));
                user_icon_others.setOnClickListener(new IntentForUserByIdClickListener(mChatMsgListData.targetUser.userId));
                holder.itemView.setOnClickListener(new IntentForUserByIdClickListener(data.recommendUser.userId));
                break;
            default:
                break;
        }
    }

    /**
     * A non-static inner class, so it reads the adapter's context field when clicked rather than
     * holding its own copy.
     */
    private class IntentForUserByIdClickListener implements View.OnClickListener {

        private String userId;

        private IntentForUserByIdClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Starts the profile screen for the stored id, then reports the click to the analytics
            // auto-track helper.
            context.startActivity(OtherFileActivity.intentFor(context, userId));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
