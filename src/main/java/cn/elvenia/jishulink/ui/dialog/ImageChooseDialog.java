/*
 * A DialogFragment that wraps a BottomItemDialog. The camera path is kept in the arguments bundle,
 * which a fragment keeps when it is recreated, and the click action reads it back only when an
 * option is chosen.
 */
package cn.elvenia.jishulink.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.utils.ChoosePhotoUtil;

/**
 * Bottom sheet offering the camera or the album. The camera writes to the path given to
 * newInstance; the activity gets the result as request code 2000 (camera) or 2001 (album).
 */
public class ImageChooseDialog extends DialogFragment {
    /**
     * The arguments key under which newInstance stores the path and the click handler reads it.
     */
    private static final String CAMERA_PATH = "camera_path";
    public static final String TAKE_PHOTO = "拍照";
    public static final String PICK_PHOTO = "从相册选择";

    public static ImageChooseDialog newInstance(String cameraPath) {
        ImageChooseDialog dialog = new ImageChooseDialog();
        Bundle args = new Bundle();
        args.putString(CAMERA_PATH, cameraPath);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomItemDialog(getActivity(), new Action1<String>() {
            @Override
            public void call(String key) {
                // The activity and the path are read before the dialog is dismissed.
                FragmentActivity activity = getActivity();
                String cameraPath = getArguments().getString(CAMERA_PATH);
                // This form of dismissal also works after the activity has saved its state.
                dismissAllowingStateLoss();
                // Only the exact camera label starts the camera. Every other key opens the album.
                if (TextUtils.equals(key, TAKE_PHOTO)) {
                    ChoosePhotoUtil.takePhoto(activity, cameraPath);
                } else {
                    ChoosePhotoUtil.pickPhoto(activity);
                }
            }
        }, new String[]{TAKE_PHOTO, PICK_PHOTO});
    }
}
