/*
 * A dialog announcing new gold that the user cannot close with back or an outside tap; its one
 * button opens GoldDetailActivity with TYPE_FIRST.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.gold.GoldDetailActivity;

/**
 * Desc     提示有新的红包
 */

public class GoldNotifyDialog extends Dialog {

    public GoldNotifyDialog(@NonNull Context context) {
        super(context);
        // The transparent window background leaves only the dialog_gold_come layout visible, not
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_gold_come);
        this.setCancelable(false);
        // The click handler starts the activity but does not dismiss the dialog.
        findViewById(R.id.btn_to_detail).setOnClickListener(v -> {
            getContext().startActivity(GoldDetailActivity.intentFor(getContext(), GoldDetailActivity.TYPE_FIRST));
        });
    }
}
