/*
 * Fixed-size 300×220 dp prompt that shows how many coins a download costs, with cancel, confirm
 * and a VIP link. A cost of zero turns it into a one-button notice whose confirm just closes it;
 * otherwise confirm calls the listener with this popup and then closes it. The VIP link opens
 * VipWebActivity with the post id and subject, which stay null unless setPostIdAndTitle is called
 * first. Showing the popup through showAtLocation dims the host activity's window to 0.7 alpha,
 * and dismiss sets it back to 1.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.userinfopage.VipWebActivity;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class UseCoinPop extends PopupWindow {

    public interface BuyClickListener {
        void buyClick(UseCoinPop useCoinPop);
    }

    private BuyClickListener listener;
    private Activity context;
    private String postId;
    private String subject;
    private LinearLayout llVip;
    private LinearLayout ll1;
    private ConstraintLayout clContent;

    private int useCoin;


    public UseCoinPop(BuyClickListener listener, Activity context, int useCoin) {
        this.listener = listener;
        this.useCoin = useCoin;
        this.context = context;
        init();
    }

    public void setPostIdAndTitle(String postId, String subject) {
        this.postId = postId;
        this.subject = subject;
    }

    private void init() {
        setHeight(ScreenUtil.dip2px(220));
        setWidth(ScreenUtil.dip2px(300));
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_use_coin, null);
        setContentView(view);

        TextView tvDownloadCount = view.findViewById(R.id.tv_download_count);
        Button bt_cancel = view.findViewById(R.id.bt_cancel);
        Button bt_sure = view.findViewById(R.id.bt_sure);

        // Concatenation produces a String, so setText does not treat the int as a resource id.
        tvDownloadCount.setText("" + useCoin);

        // At zero cost there is no cancel button and the confirm label changes to "知道了".
        if (useCoin == 0) {
            bt_cancel.setVisibility(View.GONE);
            bt_sure.setText("知道了");
        }

        TextView tvVip = view.findViewById(R.id.tv_vip);
        tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(VipWebActivity.instance(context, "文档下载提示VIP不限下载", postId, subject, "文档"));
                dismiss();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useCoin == 0) {
                    dismiss();
                } else {
                    // The listener runs before dismiss, while the popup is still showing.
                    listener.buyClick(UseCoinPop.this);
                    dismiss();
                }
            }
        });

        llVip = (LinearLayout) view.findViewById(R.id.ll_vip);
        ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        clContent = (ConstraintLayout) view.findViewById(R.id.cl_content);
    }

    /**
     * Replaces the cost panels with the VIP panel, using the views that init looks up at its end,
     * so it works only after construction.
     */
    public void setVip() {
        llVip.setVisibility(View.VISIBLE);
        ll1.setVisibility(View.GONE);
        clContent.setVisibility(View.GONE);
    }


    /**
     * Undoes the dimming that showAtLocation applies to the activity window.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
    }
}
