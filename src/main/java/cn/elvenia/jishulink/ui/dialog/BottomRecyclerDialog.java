/*
 * A bottom sheet that shows a RecyclerView at full screen width and at the height of its content.
 * Subclasses can swap the layout and the layout manager through two override hooks. Rows are
 * holders added to a shared adapter, either before the sheet is created or afterwards with
 * notifyData.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

public class BottomRecyclerDialog extends BottomSheetDialog {
    protected RecyclerView recyclerView;
    protected BaseSimpleAdapter adapter;

    public BottomRecyclerDialog(@NonNull Context context) {
        super(context);
    }

    public BottomRecyclerDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参值
        // Removing the decor padding together with MATCH_PARENT width lets the sheet span the
        // screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
        // Whatever layout getLayoutId returns must contain R.id.recycler_view, or the lookup below
        // returns null and setup fails.
        setContentView(getLayoutId());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setupRecyclerView();
    }

    protected void setupRecyclerView() {
        // Reuses an adapter already created by addItemHolder, so holders added before the sheet is
        // shown are kept.
        if (adapter == null)
            adapter = new BaseSimpleAdapter(getContext());
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Can be called before onCreate; it creates the adapter on demand so the holder is stored
     * until the list is attached.
     */
    public void addItemHolder(BindLayoutData holder) {
        if (adapter == null)
            adapter = new BaseSimpleAdapter(getContext());
        adapter.addData(holder);
    }

    /**
     * Needed after adding holders once the list is showing; before the adapter exists it does
     * nothing.
     */
    public void notifyData() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    protected int getLayoutId() {
        return R.layout.dialog_bottom_recycler;
    }
}
