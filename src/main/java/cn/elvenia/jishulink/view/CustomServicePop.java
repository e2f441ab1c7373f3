/*
 * Shows a fixed-width popup that lets the user close it or save a bundled drawable image to
 * external storage. Tapping download checks the storage-write permission, builds a timestamped
 * target path and passes it to save. save fetches the original-size image file through Glide on an
 * io thread and copies it into the app's photo folder on a new thread. It then moves to the UI
 * thread to register the file with the media store, toast the path and broadcast a media scan.
 * Showing and dismissing the popup dim and restore the host activity's window alpha, so the two
 * calls are meant to pair.
 */
package cn.elvenia.jishulink.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import pub.devrel.easypermissions.EasyPermissions;

import vv.cc.tt.misc.ToastInstance;

public class CustomServicePop extends PopupWindow{
    /**
     * Host activity; it supplies the inflater, the Glide context, the UI thread and the window
     * whose alpha the popup changes.
     */
    private Activity activity;

    public CustomServicePop(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        // Width is 300 dp converted to pixels, while the height follows the inflated content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ScreenUtil.dip2px(300));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_custom_service, null);
        setContentView(contentView);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Goes through the overridden dismiss, so the host window's alpha returns to 1.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        contentView.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The millisecond timestamp is the file name, so repeated saves write separate
                    // files in the photo folder.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo/" + System.currentTimeMillis() + ".jpg";
                    save(path);
                } else {
                    // Without the permission nothing is saved in this tap; the request's result is
                    // delivered to the activity under request code 1111.
                    EasyPermissions.requestPermissions(activity, "需要权限保存文件。", 1111,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void save(final String path) {
        final Observable<File> observable = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // downloadOnly with SIZE_ORIGINAL yields a File for the unscaled resource instead
                // of a decoded bitmap.
                FutureTarget<File> task = Glide.with(activity)
                        .load(R.drawable.custom_address)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // task.get blocks until the file is ready, which is why subscription happens on
                // the io scheduler; an exception here reaches the error consumer below.
                e.onNext(task.get());
                e.onComplete();
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File source) throws Exception {
                try {
                    // This folder is the parent of the path built in the download click handler,
                    // and the two strings must stay in step for the copy to land in an existing
                    // directory.
                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } catch (Exception e) {
                    // Unable to create album directory
                    return;
                }
                final File file = new File(path);
                // If a directory already occupies the target path, the save stops before copying.
                if (file.isDirectory()) {
                    return;
                }
                copy(source, file);
                // copy deletes a partly written target on error, so a missing file here means the
                // copy failed, and no media insert, toast or scan follows.
                if (!file.exists()) {
                    return;
                }

                // The consumer runs on a new background thread, so the toast and the media work
                // are posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Registers the saved file with the media store under its file name; a
                            // FileNotFoundException is only logged and the toast and broadcast
                            // still run.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        ToastInstance.ShowText("保存位置在：" + path);
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors from the Glide fetch or thrown inside the success consumer end up here
                // and are only logged; the user sees no message.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Copies src to dst in 1024-byte chunks. Failures are printed, never thrown, and a partly
     * written dst is deleted so callers can tell the copy did not succeed.
     */
    public void copy(File src, File dst) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int length;
            // Each pass writes exactly the number of bytes just read, so the last short chunk is
            // written without padding.
            while((length = inStream.read(buffer)) > 0){
                outStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dst.delete();
        } finally{
            try {
                // The null checks cover a failure while opening either stream, when one or both
                // stayed null.
                if(inStream != null)
                    inStream.close();
                if(outStream != null)
                    outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes the 0.7 dim applied in showAtLocation.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the host window behind the popup to 70% opacity until dismiss resets it to 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
    }

}
