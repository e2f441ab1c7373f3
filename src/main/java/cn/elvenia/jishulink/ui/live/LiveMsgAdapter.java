/*
 * Feeds a chat list whose rows describe their own layout and binding, with one extra footer row at
 * the end. The footer row sits at the position equal to the data size and uses the load-more
 * layout id as its view type. Binding that footer is what starts loading more.
 */
package cn.elvenia.jishulink.ui.live;

import android.content.Context;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseLoadMoreAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.live.holder.LiveChatMsgItem;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public class LiveMsgAdapter<T extends BindLayoutData> extends BaseLoadMoreAdapter<T> {


    public LiveMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer row uses a layout id as its view type, and each data row returns its own
        // layout id, so view types are always real layout resources.
        if (position == getDatas().size()) {
            return R.layout.item_live_load_more;
        }
        return ((BindLayoutData) getData(position)).getLayoutId();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == R.layout.item_live_load_more) {
            // Loading is triggered by binding the footer, so it fires each time the footer scrolls
            // into view and is bound again.
            startLoadMore();
        } else {
            ((BindLayoutData) getData(position)).bindData(holder);
        }
    }

    public void clearUnSend(ChatRoomMessage msg) {
        List<T> datas = getDatas();
        for (int i = 0; i < datas.size(); i++) {
            T t = datas.get(i);
            // Matches by reference, not by equals, and removes only the first chat item wrapping
            // this exact message object; the view is refreshed even when nothing matched.
            if (t != null && t instanceof LiveChatMsgItem && msg == ((LiveChatMsgItem) t).getData()) {
                datas.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
