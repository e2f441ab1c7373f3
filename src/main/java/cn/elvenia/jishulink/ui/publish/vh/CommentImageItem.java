/*
 * Binds one image tile in a comment's image grid. The tile is sized from a shared static width and
 * shows the thumbnail. Tapping the tile opens the full-size original, and the delete button hands
 * the image's id to a caller-supplied callback so the owner can drop it from its own list.
 */
package cn.elvenia.jishulink.ui.publish.vh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.BigImageActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommentImageItem implements BindLayoutData {
    private Image data;
    private Action1<String> action;

    /**
     * Shared by every instance and read at bind time as the tile height. It stays 0 until some
     * caller assigns it, and until then tiles get zero height.
     */
    public static int width;

    public CommentImageItem(Image data, Action1<String> action) {
        this.data = data;
        this.action = action;
    }

    @Override
    public void bindData(final BaseViewHolder holder) {
        // A missing holder or image skips binding entirely, so the view keeps whatever content and
        // listeners it already had.
        if (holder==null||data==null){
            return;
        }

        ViewGroup.LayoutParams params = holder.getContentView().getLayoutParams();
        params.height= width;

        holder.loadImgUrl(R.id.iv_cover,data.thumbnail, R.drawable.default_img)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {

                        Context context = holder.getContext();
                        if (context != null) {
                            // The grid shows the thumbnail, but the viewer is given the original
                            // URL. Click tracking still runs when there is no context.
                            context.startActivity(BigImageActivity.intentFor(context, data.original));
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        holder.findView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (action!=null){
                    // Passes the image id rather than a position, so the owner has to locate the
                    // image by id.
                    action.call(data.imageId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_post_comment_image;
    }
}
