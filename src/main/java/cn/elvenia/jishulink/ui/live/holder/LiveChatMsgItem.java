/*
 * Renders one chat-room message as a list row: the sender's name in a direction-dependent color,
 * followed by the message body with emoticons replaced. bindData first looks for the name in the
 * message's nickname, then in the extension's sender nick, and finally uses a fixed placeholder.
 * Outgoing messages always show a fixed self label in orange with an orange dot, and incoming ones
 * are blue. The colored name span and the converted body are then written into one text view, so
 * the row's text is rebuilt on every bind.
 */
package cn.elvenia.jishulink.ui.live.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.emoji.MoonUtil;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

public class LiveChatMsgItem implements BindLayoutData {
    
    /**
     * Both colors are parsed per instance; orange marks messages sent by the current account and
     * blue marks everyone else's.
     */
    private final int COLOR_BLUE = Color.parseColor("#248bd2");
    private final int COLOR_ORANGE = Color.parseColor("#ffa300");
    
    private ChatRoomMessage data;
    
    public LiveChatMsgItem(ChatRoomMessage data) {
        this.data = data;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.item_live_msg;
    }
    
    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null) {
            return;
        }
        View view = holder.findView(R.id.view_dot);  //小圆点
        
        String name;
        int nameColor;
        boolean isOut = (data.getDirect() == MsgDirectionEnum.Out);
        // Any exception from getFromNick is treated the same as a missing nickname, so the
        // extension fallback below still runs.
        try {
            name = data.getFromNick();
        } catch (Exception e) {
            name = null;
        }
        if (TextUtils.isEmpty(name)) {
            ChatRoomMessageExtension chatRoomMessageExtension = data.getChatRoomMessageExtension();
            name = chatRoomMessageExtension != null ? chatRoomMessageExtension.getSenderNick() : null;
        }
        // For outgoing messages the name found above is replaced by the self label, so that lookup
        // only matters for incoming ones.
        if (isOut) {
            name = "我";
            nameColor = COLOR_ORANGE;
            view.setBackgroundResource(R.drawable.round_orangeff);  //小圆点
        } else {
            view.setBackgroundResource(R.drawable.round_blue24);  //小圆点
            nameColor = COLOR_BLUE;
        }
        
        // A null name becomes the placeholder, but an empty one is kept; for example, name "Li"
        // gives " Li：", with a leading space and a full-width colon.
        String nameTxt = " " + (name == null ? "用户" : name) + "：";
        String txt = data.getContent();
        txt = (txt == null ? "" : txt);
        TextView tvMsg = holder.findView(R.id.tv_msg);
        // Clearing first stops a recycled view from briefly keeping the previous row's text.
        tvMsg.setText("");
        if (holder.getContext() == null) {
            tvMsg.setText(nameTxt + "：" + txt);
        }
        
        SpannableString nameSpanStr = new SpannableString(nameTxt);
        // The span covers the whole name text, and its exclusive end keeps the body appended later
        // from taking the name color.
        nameSpanStr.setSpan(new ForegroundColorSpan(nameColor), 0, nameTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString txtSpanStr = MoonUtil.replaceEmoticons(holder.getContext(), txt, 1.0f, 1);
        
        // The name is set first and the body appended after it, so both share one TextView, with
        // the name always leading.
        tvMsg.setText(nameSpanStr);
        tvMsg.append(txtSpanStr);
    }
    
    public ChatRoomMessage getData() {
        return data;
    }
    
}
