/*
 * Builds a vertical list of forward entries into a LinearLayout and measures it against the screen
 * width, so a caller can read its total height right after construction. Each row shows avatar,
 * name, plain body text and time. Tapping a row either toasts that the post is deleted or opens a
 * bottom action sheet. Opening the sheet sends an async like-status query, and its delete button
 * sends a delete request; both carry a private enum tag and come back through onMsg, which toasts
 * errors or results or relabels the sheet.
 */
package cn.elvenia.jishulink.ui.userinfopage.detail;

import android.content.Context;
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
import cn.elvenia.jishulink.datastruct.detailreplyitem.ForwardItem;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.view.BottomDialog;

import in.srain.cube.image.CubeImageView;

import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class DetailForwardListBuilder implements IOne2OneMsgCallback {
    private Context context;
    /**
     * Height of the built layout; set only by buildViews and read through getTotalHeight.
     */
    private int totalHeight;
    private LinearLayout layout;
    private ViewGroup container;
    private List<ForwardItem> forwardList;
    /**
     * Exact-width spec equal to the display width in pixels, so rows wrap their text as if they
     * spanned the full screen.
     */
    private int widthSpec;
    /**
     * The sheet opened most recently; each tap replaces it, and updateIsLiked reads it from the
     * async callback.
     */
    private BottomDialog bottomDialog;
    private boolean isLiked;
    private String currentUserId;

    public DetailForwardListBuilder(ViewGroup _container, List<ForwardItem> _forwardList){
        this.context = _container.getContext();
        this.container = _container;
        this.forwardList = _forwardList;
        // Read once, so the ownership check and every request use the id as it was when the
        // builder was created.
        currentUserId = JslApplicationLike.me().getUserId();
        this.totalHeight = 0;
        this.widthSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);

        // Not attached to the container; the caller must add the view returned by collectViews
        // itself.
        this.layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.user_info_page_content_layout, container, false);

        // Building inside the constructor makes getTotalHeight valid as soon as the object exists.
        buildViews();
    }

    public View collectViews(){
        return layout;
    }

    private void buildViews(){
        // A null or empty list gets a single placeholder row instead of entries.
        if(this.forwardList==null || this.forwardList.size()==0){
            View view = LayoutInflater.from(this.context).inflate(R.layout.rec_no_content_layout, layout, false);
            ((TextView)view.findViewById(R.id.no_content)).setText(R.string.no_content);
            layout.addView(view);

            // A height spec of 0 is UNSPECIFIED mode, so the layout reports its full content
            // height rather than a clipped one.
            layout.measure(widthSpec, 0);
            this.totalHeight = this.totalHeight+layout.getMeasuredHeight();
        }else{
            for(final ForwardItem item: this.forwardList){
                final View view = LayoutInflater.from(this.context).inflate(R.layout.rec_reply_list_layout, layout, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status string is compared case-insensitively to the enum's name; a
                        // null status compares false, so the sheet opens.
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

            // Measured once after every row is added, so the height covers the whole list; three
            // 100px rows give about 300px plus any padding.
            layout.measure(widthSpec, 0);
            this.totalHeight += layout.getMeasuredHeight();
        }
    }

    private void bottomDialogHolder(final ForwardItem item) {
        // The like-status answer arrives later through onMsg, which relabels the like button of
        // whichever sheet bottomDialog then holds.
        CFactory.getInstance().mCacheMiscs.postIsLiked(currentUserId, item.forwardId, NOPT.IS_POST_LIKED, this);

        // The user ids are compared case-insensitively to pick the owner layout or the layout for
        // other users.
        boolean isMine = currentUserId.equalsIgnoreCase(item.userInfo.userId);

        this.bottomDialog = new BottomDialog(context);
        if(isMine){
            this.bottomDialog.setLayout(R.layout.dialog_action_mine_layout);
        }else{
            this.bottomDialog.setLayout(R.layout.dialog_action_other_layout);
        }
        this.bottomDialog.show();

        // Looked up after show() so the sheet's content view exists; reply, forward and cancel are
        // assumed present in both layouts, while delete is null-checked.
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
        // The delete button may be missing from the chosen layout, so it is wired only when found.
        if (delete != null) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only sends the request; the row stays in the list, and success is reported
                    // as a toast by onMsg.
                    deleteForwardRequest(item);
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

    private void attachToView(View _view, final ForwardItem _item){
        CubeImageView avatar = (CubeImageView)_view.findViewById(R.id.avatar);
        TextView name = (TextView)_view.findViewById(R.id.name);
        TextView action = (TextView)_view.findViewById(R.id.action);
        // Forward rows never show the action line.
        action.setVisibility(View.GONE);
        TextView content = (TextView)_view.findViewById(R.id.content);
        TextView date = (TextView)_view.findViewById(R.id.date);

        // Asks for the avatar sized for 40dp; when none exists the image view keeps its default.
        if(_item.userInfo.avatar.getAvatarByDp(40.0F)!=null){
            avatar.loadImage(JslApplicationLike.me().getAvatarImageLoader(), _item.userInfo.avatar.getAvatarByDp(40.0F));
        }

        name.setText(_item.userInfo.name);
        content.setText(JslUtils.htmlToText(_item.bodyText));
        date.setText(_item.forwardTime);
    }

    /**
     * Shows the un-like label when liked and the like label otherwise.
     */
    private void updateIsLiked(boolean _isLiked){
        // The null check covers a reply that arrives before any sheet has been opened.
        if(bottomDialog!=null){
            TextView like = (TextView) bottomDialog.findViewById(R.id.like);
            // Also skips layouts that lack a like button.
            if(like!=null) {
                if (_isLiked) {
                    like.setText(R.string.un_great);
                } else {
                    like.setText(R.string.great);
                }
            }
        }
    }

    private void deleteForwardRequest(final ForwardItem _item) {
        CFactory.getInstance().mCacheMiscs.deletePost(_item.forwardId, currentUserId, NOPT.ACTION_DELETE, this);
    }

    public int getTotalHeight(){
        return totalHeight;
    }

    /**
     * Tags sent with each request and returned as the NetOperator tag; onMsg compares them by
     * identity to choose the action.
     */
    private enum NOPT{
        IS_POST_LIKED,ACTION_LIKE,ACTION_UNLIKE,ACTION_DELETE
    }

    @Override
    public boolean isQXActive() {
        return true;
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Messages without a payload are ignored.
        if (msg != null && msg.getOut() != null) {
            // Any type other than CACHE_UPDATED_REACHEND is treated as a failure whose payload
            // string maps to an error text.
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
                String out = (String)msg.getOut();
                ToastInstance.ShowText(CacheError.ErrorNo2String(out));
            } else {
                String out = (String)msg.getOut();
                // A nonzero response code is shown as an error; only a zero code goes on to tag
                // dispatch.
                int rc = CFactory.getResponseRC(out);
                if (rc != 0) {
                    ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
                } else {
                    String ret = CFactory.getResponseRetString(out);
                    if (((NetOperator)msg.getIn()).getTag() == NOPT.IS_POST_LIKED) {
                        // parseBoolean is true only for "true" in any case, so null or any other
                        // text means not liked.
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
}
