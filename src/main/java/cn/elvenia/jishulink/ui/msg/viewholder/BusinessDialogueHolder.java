/*
 * Renders one message of a business conversation as a chat bubble. The constructor classifies the
 * message once through JslUtils.getQaDialogueType. getLayoutId picks the outgoing layout for codes
 * above 10 and the incoming one for 1 to 10. bindData fills the time and avatar, clears the
 * rl_merge container and inflates a text, image, file or order-detail layout into it. Avatars and
 * the order detail come from static fields shared by every instance, so they must be assigned
 * before rows are bound.
 */
package cn.elvenia.jishulink.ui.msg.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BusinessOrderDetail;
import cn.elvenia.jishulink.model.entity.DialogueMsg;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.utils.DateUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

public class BusinessDialogueHolder implements BindLayoutData {

    /**
     * Shared by all instances; while it is null, addEmpty inflates the detail card but leaves its
     * texts and link unset.
     */
    public static BusinessOrderDetail orderDetail;
    /**
     * Avatar for incoming messages (codes 1 to 10); userAvatar is used for codes above 10.
     */
    public static String targetAvatar;
    public static String userAvatar;

    private DialogueMsg data;
    /**
     * Codes 1 to 4 are incoming detail card, image, text and file; 11 to 14 are the same kinds on
     * the outgoing side.
     */
    private int type;

    /**
     * The code is computed once here and read by both getLayoutId and bindData, so later changes
     * to data do not change the layout.
     */
    public BusinessDialogueHolder(DialogueMsg data) {
        this.data = data;
        this.type = JslUtils.getQaDialogueType(data);
    }

    @Override
    public int getLayoutId() {
        // Codes of zero or below get layout 0. Codes 5 to 10, and codes above 14, still get a
        // bubble layout, but bindData adds no content for them.
        if (type > 10) {
            return R.layout.item_business_dialogue_out;
        } else if (type > 0) {
            return R.layout.item_business_dialogue_in;
        } else {
            return 0;
        }
    }

    @Override
    public void bindData(BaseViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.setText(R.id.tv_time, DateUtil.getDialogueTime(this.data.messageTime));

        if (this.type > 10) {
            viewHolder.loadImgUrl(R.id.iv_avatar, userAvatar, R.drawable.default_person_photo);
        } else {
            viewHolder.loadImgUrl(R.id.iv_avatar, targetAvatar, R.drawable.default_person_photo);
        }

        // Emptied before each bind so a reused row does not keep content inflated for an earlier
        // message.
        ViewGroup contentView = (RelativeLayout) viewHolder.findView(R.id.rl_merge);
        contentView.removeAllViews();

        // Incoming kinds pass left = true and dark text; outgoing kinds pass left = false and
        // white text. Unlisted codes leave the container empty.
        switch (this.type) {
            case 1:
                addEmpty(viewHolder, contentView, true);
                break;
            case 2:
                addImage(viewHolder, contentView, true);
                break;
            case 3:
                addTxt(viewHolder, contentView, Color.parseColor("#333333"), true);
                break;
            case 4:
                addAttach(viewHolder, contentView, true);
                break;
            case 11:
                addEmpty(viewHolder, contentView, false);
                break;
            case 12:
                addImage(viewHolder, contentView, false);
                break;
            case 13:
                addTxt(viewHolder, contentView, Color.WHITE, false);
                break;
            case 14:
                addAttach(viewHolder, contentView, false);
                break;
        }
    }

    /**
     * The left flag is not read here; only the text colour differs by side.
     */
    private void addTxt(BaseViewHolder vh, ViewGroup contentView, int color, boolean left) {
        final View inflate = inflateView(vh, R.layout.item_dialogue_txt, contentView);
        if (inflate == null) {
            return;
        }
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvContent.setTextColor(color);
        tvContent.setText(this.data.message);
    }

    /**
     * Shows an image message sized between 60dp and the screen width minus 150dp, keeping the
     * aspect ratio whenever it scales.
     */
    private void addImage(BaseViewHolder vh, ViewGroup contentView, boolean left) {
        final Context context = vh.getContext();

        View inflate = inflateView(vh, R.layout.item_dialogue_image, contentView);
        if (inflate == null || data == null || context == null) {
            return;
        }
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_image);
        // Padding is in raw pixels: 8 on the left for incoming bubbles, on the right for outgoing.
        imageView.setPadding(left ? 8 : 0, 0, left ? 0 : 8, 0);
        String imgUrl = JslUtils.getUrlFromImgTag(this.data.message);
        // point holds the width (x) and height (y) read from the message's img tag.
        Point point = JslUtils.getSizeFromImgTag(this.data.message);
        int min = Systems.dpToPx(context, 60);
        int max = Systems.getScreenWidth(vh.getContext()) - Systems.dpToPx(context, 150);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Example: if 60dp is 180px and a 1080px screen loses 450px for 150dp, min is 180 and max
        // is 630. A 100x50 image becomes 180x90, a 400x300 image stays 400x300, and a 1000x500
        // image becomes 630x315.
        if (min > point.x) {
            layoutParams.width = min;
            layoutParams.height = (min * point.y) / point.x;
        } else if (max > point.x) {
            layoutParams.width = point.x;
            layoutParams.height = point.y;
        } else {
            layoutParams.width = max;
            layoutParams.height = (max * point.y) / point.x;
        }
        // This runs after sizing because the suffix uses the final layoutParams values.
        if (imgUrl != null) {
            // For example, a width of 300 and a height of 200 append "@200h_300w_1l".
            imgUrl = imgUrl.replace("@!jslnk", "") + "@" + layoutParams.height + "h_" + layoutParams.width + "w_1l";
        }
        PhotoLoader.display(vh.getContext(), imageView, imgUrl, R.drawable.default_img);
        // The full-screen viewer receives this resized URL, not the one taken straight from the
        // tag.
        final String finalImgUrl = imgUrl;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                context.startActivity(BigImageActivity.intentFor(context, finalImgUrl));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows only the file name. The second line says the file must be opened on the PC side,
     * worded as received for incoming messages and as sent for outgoing ones.
     */
    private void addAttach(BaseViewHolder vh, ViewGroup contentView, boolean left) {
        View inflate = inflateView(vh, R.layout.item_dialogue_attach, contentView);
        if (inflate == null || data == null) {
            return;
        }

        TextView title = (TextView) inflate.findViewById(R.id.tv_title);
        TextView file = (TextView) inflate.findViewById(R.id.tv_file);
        title.setText(JslUtils.getFileName(this.data.message));

        if (left) {
            title.setTextColor(Color.parseColor("#333333"));
            file.setTextColor(Color.parseColor("#333333"));
            file.setText("收到文件，请到PC端查看");
        } else {
            title.setTextColor(Color.WHITE);
            file.setTextColor(Color.WHITE);
            file.setText("发送了文件，请到PC端查看");
        }
    }

    /**
     * Builds the order-detail card used for codes 1 and 11.
     */
    private void addEmpty(BaseViewHolder vh, ViewGroup contentView, boolean left) {
        View inflate = inflateView(vh, R.layout.item_dialogue_detail, contentView);
        if (inflate == null || orderDetail == null) {
            return;
        }

        TextView tvStatus = (TextView) inflate.findViewById(R.id.tv_status);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        TextView tvBudget = (TextView) inflate.findViewById(R.id.tv_budget);
        TextView toDetail = (TextView) inflate.findViewById(R.id.tv_to_detail);
        Systems.setTxt(tvStatus, "协议中");
        Systems.setTxt(tvContent, "CDF什么鬼 etc");
        Systems.setTxt(tvBudget, "5000元左右");

        toDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ToastInstance.ShowText("点点点");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * With attachToRoot set, LayoutInflater returns parent itself rather than the new layout. The
     * callers' findViewById lookups therefore search the whole container, which holds only this
     * layout because bindData cleared it. Returns null when the holder has no context.
     */
    private View inflateView(BaseViewHolder vh, int layoutId, ViewGroup parent) {
        if (vh.getContext() != null) {
            return LayoutInflater.from(vh.getContext()).inflate(layoutId, parent, true);
        }
        return null;
    }

    /**
     * Returns the code computed in the constructor.
     */
    public int getType() {
        return type;
    }
}
