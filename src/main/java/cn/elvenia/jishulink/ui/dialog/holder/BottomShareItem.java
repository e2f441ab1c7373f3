/*
 * Turns an OpenShare channel code into a row for a bottom share dialog. The code picks the row's
 * title and icon, and a tap on the whole row sends the code back through the stored callback. The
 * caller then decides what to do with the chosen channel.
 */
package cn.elvenia.jishulink.ui.dialog.holder;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BottomShareItem  implements BindLayoutData {
    private int data;
    private Action1<Integer> action;

    public BottomShareItem(int data, Action1<Integer> action) {
        this.data = data;
        this.action = action;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        // Returns before setting any text, image or listener, so a null holder leaves the row as
        // it was.
        if(holder == null)return ;
        String title = "";
        int resId = 0;
        // Each OpenShare code but SHARE_INSIDE gets a title and an icon. Any other code leaves an empty title
        // and resource id 0.
        switch (data){
            case OpenShare.SHARE_QQ:
                title = "QQ";
                resId = R.drawable.ic_expert_share_qq;
                break;
            case OpenShare.SHARE_QQ_ZONE:
                title = "QQ空间";
                resId = R.drawable.ic_expert_share_qzone;

                break;
            case OpenShare.SHARE_WE_CHAT:
                title = "微信好友";
                resId = R.drawable.ic_expert_share_wechat;

                break;
            case OpenShare.SHARE_WE_CHAT_TIMELINE:
                title = "朋友圈";
                resId = R.drawable.ic_expert_share_timeline;

                break;
            case OpenShare.SHARE_WEIBO:
                title = "微博";
                resId = R.drawable.ic_expert_share_weibo;

                break;
            case OpenShare.SHARE_IM:
                title = "私信";
                resId = R.drawable.share_im;
            default:
                break;
        }


        // For an unknown code the title is empty and resource id 0 is passed to loadImgRes. What
        // that shows depends on the holder.
        holder.setText(R.id.tv_title,title);
        holder.loadImgRes(R.id.iv_logo,resId);
        // The listener goes on the whole content view rather than on the icon alone, so a tap
        // anywhere on the row counts.
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(action != null){
                    // The raw channel code is sent back, not the title, so callers compare it
                    // against the OpenShare constants.
                    action.call(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bottom_share_dialog;
    }
}
