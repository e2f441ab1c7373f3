/*
 * Binds one conversation row in a message list from a ContactUserMsg: the unread badge, the last
 * message or a fixed recommendation text, and the other user's name and avatar. bindData also
 * wires two clicks. Tapping the content marks the conversation read on the server and opens the
 * chat. Tapping the right-hand area asks the server to clear the dialogue. Server success is
 * reported back through the two callbacks given to the constructor, each with the target user id,
 * so the owner of the list can update its own state.
 */
package cn.elvenia.jishulink.ui.msg.viewholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BaseUser;
import cn.elvenia.jishulink.model.entity.ContactUserMsg;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserMsgDataHolder implements BindLayoutData {

  private ContactUserMsg data;
  /**
   * Both callbacks receive targetUserId, and only after a successful server call; either may be
   * null and is then skipped.
   */
  private Action1<String> delContactAction;
  private Action1<String> detailAction;

  public UserMsgDataHolder(ContactUserMsg data, Action1<String> delContactAction, Action1<String> detailAction){
    this.data = data;
    this.delContactAction = delContactAction;
    this.detailAction = detailAction;
  }

  @Override public void bindData(final BaseViewHolder holder) {

    // Only a null holder is guarded; data is used without a check, so the constructor must receive
    // a non-null message.
    if(holder == null){
      return;
    }

    // Both branches set the badge's visibility, so it always matches this item's count: 3 unread
    // shows "3", while 0 or a negative count hides it.
    if(data.unreadMessageCount > 0){
      holder.setText(R.id.tv_dots, String.valueOf(data.unreadMessageCount))
          .setVisibility(View.VISIBLE);
    }else {
      holder.findView(R.id.tv_dots).setVisibility(View.GONE);
    }


    holder.setText(R.id.tv_msg, data.recommendMessage ? "推荐技术牛人" : data.lastMessage);

    final BaseUser targetUser = data.targetUser;
    // Without a target user the title and avatar are left as they are; default_person_photo is
    // passed as the placeholder image for the avatar.
    if(targetUser != null){
      holder.setText(R.id.tv_title, targetUser.name);
      holder.loadImgUrl(R.id.iv_avatar, targetUser.avatar, R.drawable.default_person_photo);
    }

    /**
     * 点击事件
     */
    holder.findView(R.id.lly_content).setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // The read request is fired without waiting: the chat screen opens at once below, while
        // the badge is hidden and detailAction runs only once the server answers.
        RetrofitUtil.getApi().msgContactRead(data.targetUserId, JslApplicationLike.me().getUserId())
            .compose(new ApiTransform<>(null))
            .subscribe(new HttpObserver() {
              @Override public void onNext(Object o) {
                super.onNext(o);
                holder.findView(R.id.tv_dots).setVisibility(View.GONE);
                if(detailAction != null){
                  detailAction.call(data.targetUserId);
                }
              }
            });

        Context context = holder.getContext();

        JslUtils.enterIm(data.targetUserId, context);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    /**
     * 删除对话
     */
    holder.findView(R.id.lly_right).setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // The row is not removed here; removal is left to delContactAction, which is called only
        // after the server accepts the clear request.
        RetrofitUtil.getApi().clearDialogue(data.targetUserId, JslApplicationLike.me().getUserId())
            .compose(new ApiTransform<>(holder.getContext()))
            .subscribe(new HttpObserver() {
              @Override public void onNext(Object o) {
                super.onNext(o);
                if(delContactAction != null){
                  delContactAction.call(data.targetUserId);
                }
              }
            });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  public ContactUserMsg getData(){
    return data;
  }

  public String getTargetId(){
    return data.targetUserId;
  }

  @Override public int getLayoutId() {
    return R.layout.item_user_msg;
  }
}
