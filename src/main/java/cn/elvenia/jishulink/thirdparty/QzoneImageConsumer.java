/*
 * Receives a loaded bitmap, saves it to a file named by the current millisecond time in the app's
 * photo folder on external storage, and shares that local file to Qzone. The tencent and activity
 * fields have no constructor and must be set before accept runs. The temporary file is deleted
 * only when the share completes, and errors are shown as a toast with the SDK's message.
 */
package cn.elvenia.jishulink.thirdparty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import vv.cc.tt.misc.ToastInstance;

final  class QzoneImageConsumer  implements Consumer<Bitmap>{
    Tencent tencent;
    Activity activity;
    @Override
    public void accept(Bitmap bitmap) throws Exception {
        String fileName;
        try {
            // If the photo folder cannot be created, accept returns and nothing is shared.
            String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
            File localPath = new File(sd + "/cn.elvenia.jishulink/photo");
            if (!localPath.exists()) {
                localPath.mkdirs();
            }
        } catch (Exception e) {
            return;
        }
        long time=System.currentTimeMillis();
        fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo/" + time + ".jpg";

        File file = new File(fileName);

        if (file.isDirectory()) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The bitmap is written as PNG, and the request passes the file's path as
            // imageLocalUrl.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", fileName);
            tencent.shareToQzone(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // Deletes the temporary image after a successful share. On error or cancel the
                    // file is kept.
                    new File(fileName).delete();
                }

                @Override
                public void onError(UiError uiError) {
                    ToastInstance.ShowText(uiError.errorMessage);
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
