/*
 * List row for one certificate file: it shows the file name and a type icon, opens the file in a
 * viewer chosen by its type when tapped, and shows a delete mark only when a delete action was
 * given. Each tap is also reported to the analytics SDK.
 */
package cn.elvenia.jishulink.ui.cert.dataholder;

import android.content.Context;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.pdfview.PdfActivity;
import cn.elvenia.jishulink.utils.Systems;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ItemCertFile implements BindLayoutData {
    private String url,name;
    private int type;

    /**
     * Receives the adapter position of the row to remove; when null, the delete mark is hidden.
     */
    private Action1<Integer> delAction;

    public ItemCertFile(String url, String name, int type,Action1<Integer> del) {
        this.url = url;
        this.name = name;
        this.type = type;
        delAction=del;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if(holder==null) return;

        holder.setText(R.id.tv_title,name).setOnClickListener(v -> {
            Context context = holder.getContext();
            // With no context nothing can be started, but the click is still tracked.
            if (context == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A type outside PDF, IMAGE and LINK opens nothing, and the click is only tracked.
            switch (type) {
                case Constants.CertFileType.PDF:
                    context.startActivity(PdfActivity.intentFor(context, url, name));
                    break;
                case Constants.CertFileType.IMAGE:
                    context.startActivity(BigImageActivity.intentFor(context, url));
                    break;
                case Constants.CertFileType.LINK:
                    context.startActivity(HtmlActivity.intentFor(context, url,"认证网站"));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        int resId=R.drawable.ic_jpg_orange;
        // IMAGE and PDF share the orange file icon; LINK and any other type get the blue link
        // icon.
        switch (type){
            case Constants.CertFileType.IMAGE:
            case Constants.CertFileType.PDF: resId=R.drawable.ic_jpg_orange; break;
            default: resId=R.drawable.ic_link_blue; break;
        }
        holder.loadImgRes(R.id.image,resId);

        Systems.setVisible(holder.findView(R.id.iv_del),delAction!=null);
        holder.findView(R.id.iv_del).setOnClickListener(v -> {
            // The position is read at tap time, so it stays correct after earlier rows are
            // removed; a negative value, as for a row no longer in the adapter, is ignored.
            int position = holder.getAdapterPosition();
            if (delAction != null && position >= 0) delAction.call(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_cert;
    }
}
