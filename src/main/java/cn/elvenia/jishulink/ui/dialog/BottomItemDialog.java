/*
 * A bottom sheet that lists one tappable row per given title, each row using the shared callback,
 * with a thin grey divider after every row.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.elvenia.jishulink.ui.base.SimpleDividerHolder;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.holder.BottomItemHolder;

public class BottomItemDialog extends BottomRecyclerDialog {
    private String[] titles;
    private Action1<String> action1;

    public BottomItemDialog(@NonNull Context context, Action1<String> action1, String[] titles) {
        super(context);
        this.titles = titles;
        this.action1 = action1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it creates and attaches the adapter that the rows
        // are added to.
        super.onCreate(savedInstanceState);
        int color = Color.parseColor("#e5e7ea");
        // A null titles array leaves the sheet empty rather than failing.
        if (titles != null) {
            for (String title : titles) {
                adapter.addData(new BottomItemHolder(title, action1));
                // The divider is 1 unit high and also follows the last row.
                adapter.addData(new SimpleDividerHolder(color, 1));
            }
        }
    }
}
