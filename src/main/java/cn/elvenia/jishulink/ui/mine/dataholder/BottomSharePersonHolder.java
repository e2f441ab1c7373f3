/*
 * Renders one share target in the bottom share sheet: an in-site contact, a WeChat friend or a QQ
 * friend. The integer type picks the icon and label. A tap passes that same type to the Action1
 * callback, so the caller branches on the TYPE_ constants.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 底部分享给谁item
 */

public class BottomSharePersonHolder implements BindLayoutData{
    private Action1<Integer> action;
    /**
     * Expected to be one of TYPE_INNER, TYPE_WECHAT or TYPE_QQ. Any other value matches no case in
     * the switch.
     */
    private int data;
    public static final int TYPE_INNER = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_QQ = 3;

    public BottomSharePersonHolder(int data,Action1<Integer> action){
        this.data = data;
        this.action = action;
    }
    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null){
            return;
        }
        // These are the fallbacks when data matches no constant. For example, data 0 shows the
        // launcher icon, and the title is set with a null text.
        int icon = R.drawable.ic_launcher;
        String text = null;
        switch (data){
            case TYPE_INNER:
                icon = R.drawable.icon_3rd_site;
                text = "站内联系人";
                break;
            case TYPE_WECHAT:
                icon = R.drawable.share_with_wechat;
                text = "微信好友";
                break;
            case TYPE_QQ:
                icon = R.drawable.share_with_qq;
                text = "QQ好友";
                break;
        }
        holder.setText(R.id.tv_title,text);
        holder.loadImgRes(R.id.iv_logo,icon);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (action != null){
                    // The callback receives the type constant, not a list position. For example, a
                    // tap on the WeChat row passes 2.
                    action.call(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bottom_share_person;
    }

}
