/*
 * Shows one work passed in by the caller. intentFor puts a ProductShow into the intent, and
 * initData reads it back. initData then fills the title and description views and lists each of
 * the work's images vertically through WorkDetailImageItem holders. The header's left button only
 * closes the screen.
 */
package cn.elvenia.jishulink.ui.info;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.model.entity.ProductShow;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.info.dataholder.WorkDetailImageItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.view.HeadRelative;

import java.io.Serializable;
import java.util.List;

public class WorkDetailActivity extends BaseLayoutActivity {
    public static final String DATA_PRODUCT = "data_product";

    public static Intent intentFor(Context context, ProductShow productShow) {
        return new Intent(context, WorkDetailActivity.class).putExtra(DATA_PRODUCT, productShow);
    }

    @Override
    protected void initData() {
        Serializable serializable = getIntent().getSerializableExtra(DATA_PRODUCT);
        // The instanceof check also rejects null. If the extra is missing or of another type,
        // nothing is bound: the views keep their layout defaults and the activity stays open.
        if (serializable != null && serializable instanceof ProductShow) {
            ProductShow data = (ProductShow) serializable;

            Systems.setTxt((TextView) findViewById(R.id.tv_title), data.name);
            Systems.setTxt((TextView) findViewById(R.id.tv_desp), data.description);

            RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_content);
            rcv.setLayoutManager(new LinearLayoutManager(this));
            BaseSimpleAdapter adapter = new BaseSimpleAdapter(this);
            rcv.setAdapter(adapter);
            List<Image> list = data.imgs;
            // A null or empty image list leaves the adapter empty, but the recycler still has its
            // layout manager and adapter attached.
            if (Collections.isNotEmpty(list)) {
                for (Image item : list) {
                    adapter.addData(new WorkDetailImageItem(item));
                }
            }
            // Called once after the loop, because the adapter was attached to the recycler before
            // any items were added.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
        // The header layout must contain header_layout as a HeadRelative, or this cast fails.
        HeadRelative header = (HeadRelative) findViewById(R.id.header_layout);
        header.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_detail;
    }
}
