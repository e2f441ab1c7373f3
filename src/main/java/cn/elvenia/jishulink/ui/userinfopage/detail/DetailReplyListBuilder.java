/*
 * Builds a vertical list of reply entries into a LinearLayout and measures it at screen width, so
 * its total height is known right after construction. Each row shows avatar, name, a tappable
 * "@name" action line pointing to the replied-to user, plain body text and time. Tapping a row
 * toasts that the post is deleted or opens a bottom action sheet chosen by ownership. Opening the
 * sheet sends a like-status query and its delete button sends a delete request; both are tagged
 * with a private enum and answered through onMsg, which toasts errors or results or relabels the
 * sheet's like button.
 */
package cn.elvenia.jishulink.ui.userinfopage.detail;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.common.PostStatus;
import cn.elvenia.jishulink.datastruct.detailreplyitem.ReplyItem;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.view.BottomDialog;
import cn.elvenia.jishulink.view.UserNameClickableSpan;

import in.srain.cube.image.CubeImageView;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class DetailReplyListBuilder implements IOne2OneMsgCallback {
    private Context context;
    private List<ReplyItem> replyList;
    /**
     * Height of the built layout; set only by buildViews.
     */
    private int totalHeight;
    private LinearLayout layout;
    /**
     * Exact-width spec equal to the display width in pixels, so text wraps as it would across the
     * full screen.
     */
    private int widthSpec;
    /**
     * The most recently opened sheet; replaced on each tap and read by updateIsLiked when the
     * async answer arrives.
     */
    private BottomDialog bottomDialog;
    private String currentUserId;
    /**
     * Last like status parsed from a query response; false until one arrives.
     */
    private boolean isLiked = false;

    @Override
    public boolean isQXActive() {
        return true;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Messages without a payload are ignored.
        if (msg != null && msg.getOut() != null) {
            // Any type other than CACHE_UPDATED_REACHEND is a failure; its payload string is
            // turned into an error text.
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String out = (String)msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(out));
            } else {
                String out = (String)msg.getOut();
                int rc = CFactory.getResponseRC(out);
                // A nonzero response code is shown as an error; only zero proceeds to tag
                // dispatch.
                if (rc != 0) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                } else {
                    String ret = CFactory.getResponseRetString(out);
                    if (((NetOperator)msg.getIn()).getTag() == NOPT.IS_POST_LIKED) {
                        // parseBoolean yields true only for "true" in any case, so null or other
                        // text counts as not liked.
                        isLiked = Boolean.parseBoolean(ret);
                        updateIsLiked(isLiked);
                    } else if (((NetOperator)msg.getIn()).getTag() == NOPT.ACTION_LIKE) {
                        Toast.makeText(context, R.string.action_like_success, Toast.LENGTH_SHORT).show();
                    } else if (((NetOperator)msg.getIn()).getTag() == NOPT.ACTION_UNLIKE) {
                        Toast.makeText(context, R.string.action_unlike_success, Toast.LENGTH_SHORT).show();
                    } else if (((NetOperator)msg.getIn()).getTag() == NOPT.ACTION_DELETE) {
                        Toast.makeText(context, R.string.action_delete_success, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Request tags compared by identity in onMsg, so their order here has no effect.
     */
    private enum NOPT{
        ACTION_LIKE, ACTION_UNLIKE, ACTION_DELETE, IS_POST_LIKED,
    }

    public DetailReplyListBuilder(ViewGroup _container, List<ReplyItem> _replyList){
        this.context = _container.getContext();
        this.replyList = _replyList;
        // Read once; later requests and the ownership check keep this id.
        currentUserId = JslApplicationLike.me().getUserId();
        this.totalHeight = 0;
        this.widthSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);

        // Not attached to the container; callers add the view from collectViews themselves.
        this.layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.user_info_page_content_layout, _container, false);

        // Building in the constructor makes getTotalHeight usable at once.
        buildViews();
    }

    public View collectViews(){
        return layout;
    }

    private void buildViews(){
        // A null or empty list is replaced by one placeholder row.
        if(this.replyList==null || this.replyList.size()==0){
            View view = LayoutInflater.from(this.context).inflate(R.layout.rec_no_content_layout, layout, false);
            ((TextView)view.findViewById(R.id.no_content)).setText(R.string.no_content);
            layout.addView(view);

            // A height spec of 0 is UNSPECIFIED mode, so the measured height is the full content
            // height.
            layout.measure(widthSpec, 0);
            this.totalHeight = this.totalHeight+layout.getMeasuredHeight();
        }else{
            for(final ReplyItem item: this.replyList){
                final View view = LayoutInflater.from(this.context).inflate(R.layout.rec_reply_list_layout, layout, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Case-insensitive match against the DELETE enum's name; a null status
                        // does not match and opens the sheet.
                        if (PostStatus.DELETE.name().equalsIgnoreCase(item.postStatus)) {
                            Toast.makeText(context, R.string.post_is_deleted, Toast.LENGTH_SHORT).show();
                        } else  {
                            bottomDialogHolder(item);
                        }
                    }
                });
                layout.addView(view);
                attachToView(view, item);
            }

            // One measure after all rows, so two rows of 120px give about 240px plus padding.
            layout.measure(widthSpec, 0);
            this.totalHeight += layout.getMeasuredHeight();
        }
    }

    private void bottomDialogHolder(final ReplyItem item) {
        // Sent before the sheet exists; the answer relabels whichever sheet bottomDialog holds
        // when it arrives.
        CFactory.getInstance().mCacheMiscs.postIsLiked(currentUserId, item.replyId, NOPT.IS_POST_LIKED, this);

        // Case-insensitive id comparison selects the owner layout or the one for other users.
        boolean isMine = currentUserId.equalsIgnoreCase(item.userInfo.userId);

        this.bottomDialog = new BottomDialog(context);
        if(isMine){
            this.bottomDialog.setLayout(R.layout.dialog_action_mine_layout);
        }else{
            this.bottomDialog.setLayout(R.layout.dialog_action_other_layout);
        }
        this.bottomDialog.show();

        // Looked up after show() so the content view is set; reply, forward and cancel are assumed
        // present, delete is null-checked.
        Button reply = (Button) this.bottomDialog.findViewById(R.id.reply);
        Button forward = (Button) this.bottomDialog.findViewById(R.id.forward);
        Button like = (Button) this.bottomDialog.findViewById(R.id.like);
        Button delete = (Button) this.bottomDialog.findViewById(R.id.delete);
        Button cancel = (Button) this.bottomDialog.findViewById(R.id.cancel);
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // The delete button is wired only when the chosen layout contains it.
        if (delete != null) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only sends the request; the row is not removed, and onMsg toasts the
                    // outcome.
                    deleteReplyRequest(item);
                    bottomDialog.dismiss();
                }
            });
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    private void deleteReplyRequest(final ReplyItem _item) {
        CFactory.getInstance().mCacheMiscs.deletePost(_item.replyId, currentUserId, NOPT.ACTION_DELETE, this);
    }

    private void updateIsLiked(boolean _isLiked){
        // Null before any sheet has been opened.
        if(bottomDialog!=null){
            TextView like = (TextView) bottomDialog.findViewById(R.id.like);
            // Skips layouts without a like button.
            if(like!=null) {
                if (_isLiked) {
                    like.setText(R.string.un_great);
                } else {
                    like.setText(R.string.great);
                }
            }
        }
    }

    private void attachToView(View _view, ReplyItem _item){
        CubeImageView avatar = (CubeImageView)_view.findViewById(R.id.avatar);
        TextView name = (TextView)_view.findViewById(R.id.name);
        TextView action = (TextView)_view.findViewById(R.id.action);
        TextView content = (TextView)_view.findViewById(R.id.content);
        TextView date = (TextView)_view.findViewById(R.id.date);

        // The action line reads as the localized prefix, "@" and the replied-to name; a null name
        // is concatenated as the text "null".
        String mineReply = context.getString(R.string.mine_reply);
        String reply = mineReply + "@" +_item.replyTo_name;
        SpannableString spanString = new SpannableString(mineReply + "@" +_item.replyTo_name);
        UserNameClickableSpan clickableSpan = new UserNameClickableSpan(context, _item.replyTo_userId);
        // The span covers from the end of the prefix to the end of the string, i.e. "@name"; a
        // 2-character prefix and name "Li" give span 2 to 5, and `reply` matches the spanned text
        // so the end index fits.
        spanString.setSpan(clickableSpan, mineReply.length(),  reply.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        action.setMovementMethod(LinkMovementMethod.getInstance());

        // Requests the 40dp avatar; when none exists the image view keeps its default.
        if(_item.userInfo.avatar.getAvatarByDp(40.0F)!=null){
            avatar.loadImage(JslApplicationLike.me().getAvatarImageLoader(), _item.userInfo.avatar.getAvatarByDp(40.0F));
        }
        name.setText(_item.userInfo.name);

        action.setText(spanString);
        // Body is converted from HTML to plain text before display.
        content.setText(JslUtils.htmlToText( _item.bodyText));
        date.setText(_item.replyTime);
    }

    public int getTotalHeight(){
        return totalHeight;
    }
}
