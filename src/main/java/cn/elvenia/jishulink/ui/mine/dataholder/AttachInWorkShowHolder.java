/*
 * Shows one non-image attachment of a work as a titled row and decides on tap how to open it. A
 * missing MIME type shows a toast asking the user to view the file on the web version. A type
 * containing "pdf" opens PdfActivity with the attachment's address and name. Any other type does
 * nothing visible. Every tap is reported to Sensors analytics, whichever branch runs.
 */
package cn.elvenia.jishulink.ui.mine.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.WorkAttach;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.pdfview.PdfActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vv.cc.tt.misc.ToastInstance;

/**
 * 作品中其它附件列表holder
 */

public class AttachInWorkShowHolder implements BindLayoutData{
    
    private WorkAttach attach;

    public AttachInWorkShowHolder(WorkAttach attach){
        this.attach = attach;
    }
    @Override
    public void bindData(final BaseViewHolder holder) {
        if (attach == null || holder == null){
            return;
        }
        holder.setText(R.id.tv_title,attach.name);
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The MIME type is read when the tap happens, not at bind time, so it reflects the
                // WorkAttach as it is then.
                String mimeType = attach.mimeType;
                if(TextUtils.isEmpty(mimeType)){
                    ToastInstance.ShowText("请去网页版查看文件");
                }else {
                    // This is a substring test, so "application/pdf" and any other type containing
                    // "pdf" open the PDF viewer.
                    if (mimeType.contains("pdf")){
                        Context context = holder.getContext();
                        // Without a context the PDF is not opened, and the tap is still tracked
                        // below.
                        if (context!=null){
                            context.startActivity(PdfActivity.intentFor(context,attach.address,attach.name));
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product_show_attach;
    }
}
