/*
 * Binds one work row: the title and description text, a horizontal strip of UserWorkImageItem
 * thumbnails, and a tap on the whole row. The tap opens WorkDetailActivity with the same
 * ProductShow. WorkListActivity builds one of these per work returned by the server.
 */
package cn.elvenia.jishulink.ui.info.dataholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.model.entity.ProductShow;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.info.WorkDetailActivity;
import cn.elvenia.jishulink.utils.Collections;

import java.util.List;

public class UserWorkItem implements BindLayoutData {
    private ProductShow data;

    public UserWorkItem(ProductShow data) {
        this.data = data;
    }

    @Override
    public void bindData(BaseViewHolder holder) {
        if (holder == null || data == null) {
            return;
        }

        holder.setText(R.id.tv_title, data.name);
        holder.setText(R.id.tv_desp, data.description);

        // images
        final Context context = holder.getContext();
        // The text is set before this check, so a row without a context still shows its title and
        // description but gets no images and no click handler.
        if (context == null) {
            return;
        }

        RecyclerView rcv = (RecyclerView) holder.findView(R.id.rcv_imgs);
        // A new layout manager and adapter are created on every bind, so a recycled row never
        // keeps images from the work it showed earlier.
        rcv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        BaseSimpleAdapter adapter = new BaseSimpleAdapter(context);
        rcv.setAdapter(adapter);
        List<Image> list = data.imgs;
        if (Collections.isNotEmpty(list)) {
            for (Image item : list) {
                adapter.addData(new UserWorkImageItem(item));
            }
            // The strip is hidden, not left empty, when a work has a null or empty image list.
            rcv.setVisibility(View.VISIBLE);
        } else {
            rcv.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();

        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ProductShow object itself travels as a Serializable extra, so the detail
                // screen binds from it without another request.
                context.startActivity(WorkDetailActivity.intentFor(context, data));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_work;
    }
}
