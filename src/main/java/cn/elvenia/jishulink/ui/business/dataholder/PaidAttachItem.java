/*
 * Binds one attachment row. The mediaType picks the icon, and the name is shown as the title.
 * Clicking the title opens PDFs in the PDF viewer and pictures in the full-size image viewer; any
 * other type only shows a toast.
 */
package cn.elvenia.jishulink.ui.business.dataholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.common.BigImageActivity;
import cn.elvenia.jishulink.ui.pdfview.PdfActivity;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;

public class PaidAttachItem implements BindLayoutData {
    private String name;
    private String url;
    private String mediaType;

    public PaidAttachItem(String name, String url, String mediaType) {
        this.name = name;
        this.url = url;
        this.mediaType = mediaType;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        ImageView imageView = holder.findView(R.id.image);
        // The icon is set before the context check, so it appears even when the title and listener
        // are left unbound.
        Utils.displayDocType(imageView, mediaType);

        final Context context = holder.getContext();
        if (context == null) {
            return;
        }
        // The icon resource is resolved from the same mediaType and used as the file-type key, so
        // the click action always matches the shown icon.
        final int docTypeRes = Utils.getDocTypeRes(mediaType);
        holder.setText(R.id.tv_title, name)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, a mediaType that maps to doc_pdf_icon opens PdfActivity
                        // with the url and the name.
                        if (docTypeRes == R.drawable.doc_pdf_icon) {
                            context.startActivity(PdfActivity.intentFor(context, url, name));
                        } else if (docTypeRes == R.drawable.doc_pic_icon) {
                            context.startActivity(BigImageActivity.intentFor(context, url));
                        } else {
                            ToastInstance.ShowText("请去web端查看");
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_paid_attaches;
    }
}
