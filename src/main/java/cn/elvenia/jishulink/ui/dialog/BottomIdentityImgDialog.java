/*
 * The rows are built in onCreate: each option is followed by a one-unit divider. Both rows share
 * one action keyed by their title, and any key other than TAKE_PHOTO opens the album.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import cn.elvenia.jishulink.ui.base.SimpleDividerHolder;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.dialog.holder.BottomItemHolder;
import cn.elvenia.jishulink.utils.ChoosePhotoUtil;

/**
 * Bottom sheet for the identity photo: the camera (result 2000, written to cameraPath) or the
 * album (result 2001), both delivered to the activity.
 */
public class BottomIdentityImgDialog extends BottomRecyclerDialog {
    private final Activity activity;
    private final String cameraPath;

    public BottomIdentityImgDialog(Activity activity, String cameraPath) {
        super(activity);
        this.activity = activity;
        this.cameraPath = cameraPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Action1<String> action = new Action1<String>() {
            @Override
            public void call(String key) {
                // The sheet is dismissed before the camera or album is started.
                dismiss();
                if (TextUtils.equals(key, ImageChooseDialog.TAKE_PHOTO)) {
                    ChoosePhotoUtil.takePhoto(activity, cameraPath);
                } else {
                    ChoosePhotoUtil.pickPhoto(activity);
                }
            }
        };
        int color = Color.parseColor("#e5e7ea");
        // The labels are taken from ImageChooseDialog, so the key comparison in the action matches
        // the row titles.
        for (String title : new String[]{ImageChooseDialog.TAKE_PHOTO, ImageChooseDialog.PICK_PHOTO}) {
            adapter.addData(new BottomItemHolder(title, action));
            // A divider is added after the last row as well.
            adapter.addData(new SimpleDividerHolder(color, 1));
        }
    }
}
