/*
 * Builds a vertical list of avatar-and-name rows, or a "no liked people" placeholder, into a
 * LinearLayout and measures it so callers can read its total height right after construction. Rows
 * carry no click handling. Both width and height are measured with spec 0 (UNSPECIFIED), so the
 * height reflects unwrapped content rather than screen width.
 */
package cn.elvenia.jishulink.ui.userinfopage.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.datastruct.detailreplyitem.AvatarHead;

import in.srain.cube.image.CubeImageView;

import java.util.List;

public class DetailUserListBuilder {
    private int totalHeight;
    LinearLayout layout;
    private ViewGroup container;
    private List<AvatarHead> avatarList;

    public DetailUserListBuilder(ViewGroup _container, List<AvatarHead> _avatarList){
        this.container = _container;
        this.avatarList = _avatarList;

        this.totalHeight = 0;
        // Not attached to the container; callers add collectViews() themselves.
        this.layout = (LinearLayout) LayoutInflater.from(this.container.getContext()).inflate(R.layout.user_info_page_content_layout, this.container, false);

        buildViews();
    }

    public View collectViews(){
        return this.layout;
    }

    private void buildViews(){
        // A null or empty list shows a single placeholder row instead.
        if(avatarList==null || avatarList.size()==0){
            View view = LayoutInflater.from(this.container.getContext()).inflate(R.layout.rec_no_content_layout, layout, false);
            ((TextView)view.findViewById(R.id.no_content)).setText(container.getContext().getString(R.string.no_liked_people));
            layout.addView(view);

            // Width is unspecified here too, so long text is measured on one line rather than
            // wrapped to the screen.
            layout.measure(0, 0);
            this.totalHeight = this.totalHeight+layout.getMeasuredHeight();
        }else{
            for(final AvatarHead item: this.avatarList){
                View view = LayoutInflater.from(this.container.getContext()).inflate(R.layout.rec_avatar_head_layout, layout, false);
                attachToView(view, item);
                layout.addView(view);
            }

            // Measured after every row is added, so the height covers the whole list.
            layout.measure(0, 0);
            this.totalHeight += layout.getMeasuredHeight();
        }
    }

    private void attachToView(View _view, AvatarHead _item){
        CubeImageView avatar = (CubeImageView)_view.findViewById(R.id.avatar);
        TextView name = (TextView)_view.findViewById(R.id.name);

        // Both a missing avatar and a missing 40dp size leave the image view at its default.
        if(_item.avatar!=null){
            if(_item.avatar.getAvatarByDp(40.0F)!=null){
                avatar.loadImage(JslApplicationLike.me().getAvatarImageLoader(), _item.avatar.getAvatarByDp(40.0F));
            }
        }
        name.setText(_item.name);
    }

    public int getTotalHeight(){
        return totalHeight;
    }
}
