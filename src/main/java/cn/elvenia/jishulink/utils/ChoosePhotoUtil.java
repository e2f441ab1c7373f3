/*
 * Launches the camera or gallery to get an image and builds a Uri the camera can write to.
 * takePhoto and pickPhoto start their intents with the request codes in Constants.ImageReq, so
 * results arrive in the activity's onActivityResult. getUriForFile gives a FileProvider content
 * Uri from Android 7.0 on and a plain file Uri before that.
 */
package cn.elvenia.jishulink.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.elvenia.jishulink.model.bean.Constants;

import java.io.File;

import vv.cc.tt.misc.ToastInstance;

public class ChoosePhotoUtil {

    private ChoosePhotoUtil() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    /**
     * 添加一个拍照
     */
    public static void takePhoto(Activity activity, String filePath) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        File file = new File(filePath);
        // With a freshly made File the Uri is null only when activity is null; the camera is then
        // not started and a toast appears instead.
        Uri uri = getUriForFile(activity, file);
        if (uri != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // onActivityResult has to match these exact values.
            activity.startActivityForResult(cameraIntent, Constants.ImageReq.REQUEST_CAMERA);
        } else {
            ToastInstance.ShowText("出现未知错误，请重新操作");
        }

    }

    /**
     * 添加一个选择已有图片
     */
    public static void pickPhoto(Activity activity) {

        Intent getImageByalbum;
        // KitKat and later pick from the external images table with ACTION_PICK; older versions
        // use ACTION_GET_CONTENT limited to image types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getImageByalbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT);
            getImageByalbum.setType("image/*");
        }
        activity.startActivityForResult(getImageByalbum, Constants.ImageReq.REQUEST_FILE);

    }

    /**
     * 适配7.0文件跨临时访问
     *
     * @param context
     * @param file
     * @return Uri，参数为空时返回 null
     */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "cn.elvenia.jishulink.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
