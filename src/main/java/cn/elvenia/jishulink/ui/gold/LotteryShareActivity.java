/*
 * Shows a fixed game-over image and lets the user send it to a WeChat chat or timeline, share it
 * to QQ, or save it to external storage. initData asks for storage write permission and decodes
 * the image into saveBitmap, which every share and save path reads; denying the permission closes
 * the screen. Saving and the QQ share each write the bitmap to a new timestamped file under a
 * photo folder. save then registers that file with the media store, while shareQQ passes its path
 * to the QQ share API. The WeChat shares send the bitmap itself and write no file.
 */
package cn.elvenia.jishulink.ui.gold;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import vv.cc.tt.misc.ToastInstance;

public class LotteryShareActivity extends BaseLayoutActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView ivBack;
    private ImageView ivCover;
    private LinearLayout llWechat;
    private LinearLayout llFriend;
    private LinearLayout llQQ;
    private LinearLayout llSave;
    private boolean complete = false;
    /**
     * Decoded once in initData. All four actions read this same bitmap.
     */
    private Bitmap saveBitmap;

    public static Intent instance(Context context) {
        return new Intent(context, LotteryShareActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lottery_share;
    }

    @Override
    protected void initViews() {
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        llWechat = (LinearLayout) findViewById(R.id.ll_wechat);
        llFriend = (LinearLayout) findViewById(R.id.ll_friend);
        llQQ = (LinearLayout) findViewById(R.id.ll_qq);
        llSave = (LinearLayout) findViewById(R.id.ll_save);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        final String perms[] = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The request does not block. Decoding and showing the image continue at once, whether or
        // not permission has been granted yet. Request code 2222 is what the permission callbacks
        // receive.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要权限用以保存图片", 2222, perms);
        }
        saveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jishulink_game_over);
        ivCover.setImageBitmap(saveBitmap);
    }

    @Override
    protected void bindListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The chat button maps to the WeChat session branch of share. The friend button
                // below maps to the timeline branch.
                share("UMShareToWechatSession");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                shareQQ();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                share("UMShareToWechatTimeline");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Saves straight away, relying on the permission asked for in initData.
                save();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Wraps saveBitmap in a WeChat image message and sends it through the app-wide WeChat API. The
     * two branches differ only in the scene, and an action string that matches neither does
     * nothing.
     */
    private void share(String action) {
        switch (action) {
            case "UMShareToWechatSession": {
                WXImageObject imgObj = new WXImageObject(saveBitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = OpenShare.buildTransaction("img");
                req.message = msg;
                // The session scene sends to a single chat. The timeline branch uses
                // WXSceneTimeline instead.
                req.scene = SendMessageToWX.Req.WXSceneSession;

                JslApplicationLike.getWxApi().sendReq(req);
                break;
            }
            case "UMShareToWechatTimeline": {
                WXImageObject imgObj = new WXImageObject(saveBitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = OpenShare.buildTransaction("img");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                JslApplicationLike.getWxApi().sendReq(req);
                break;
            }
        }
    }

    /**
     * 保存
     */
    private void save() {
        // Makes the photo folder, and its parent, under external storage.
        try {
            File feedFile = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/" + "com.example.app" + "/photo");
            // If creating the folder throws, the save ends without any message. A false result
            // from mkdirs is not checked.
            if (!feedFile.exists()) {
                feedFile.mkdirs();
            }
        } catch (Exception E) {
            return;
        }

        // Each save gets a new file name from the current time in milliseconds, so repeated saves
        // do not overwrite each other unless they land in the same millisecond.
        String LOCALPATH = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + "com.example.app"
                + "/photo/"
                + System.currentTimeMillis() + ".jpg";
        File feedFile = new File(LOCALPATH);
        // If a directory already exists at that path, the save returns quietly.
        if (feedFile.isDirectory())
            return;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(feedFile);
            // Bitmap.compress writes PNG losslessly and ignores the quality value of 90.
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            // Closed before the toast and the media insert so the file is complete when other
            // components read it. closeQuietly in finally closes it again, which FileOutputStream
            // allows, and it also covers the paths where an exception skips this line.
            fos.close();
            ToastInstance.ShowText("保存成功，保存在：" + LOCALPATH);
            try {
                // Adds the image to the system media store. A FileNotFoundException here is only
                // logged, since the success toast has already been shown.
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        feedFile.getAbsolutePath(), feedFile.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 发送广播，通知图库更新
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + feedFile.getAbsolutePath());
            intent.setData(uri);
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            // A FileNotFoundException from opening the stream shows the failure toast without
            // logging. Other IO errors below are logged and show the same toast.
            ToastInstance.ShowText("保存失败");
        } catch (IOException e) {
            e.printStackTrace();
            ToastInstance.ShowText("保存失败");
        } finally {
            closeQuietly(fos);
        }
    }


    /**
     * Writes the image to the same folder with the same naming as save, then hands that local path
     * to QQ's image share. The file must be fully written and closed before shareToQQ reads it.
     * FileNotFoundException shows a failure message.
     */
    private void shareQQ() {
        try {
            File feedFile = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/" + "com.example.app" + "/photo");
            if (!feedFile.exists()) {
                feedFile.mkdirs();
            }
        } catch (Exception E) {
            return;
        }

        String LOCALPATH = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + "com.example.app"
                + "/photo/"
                + System.currentTimeMillis() + ".jpg";
        File feedFile = new File(LOCALPATH);
        if (feedFile.isDirectory())
            return;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(feedFile);
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            // The QQ share is configured as an image share that points at the local file just
            // written.
            Bundle params = new Bundle();
            params.putInt
                    (QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, LOCALPATH);
            // A new Tencent instance is created on every share, using the application context
            // rather than the activity.
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            // No listener is passed, so the result of the QQ share is not reported back to this
            // screen.
            mTencent.shareToQQ(this, params, null);
        } catch (FileNotFoundException e) {
            ToastInstance.ShowText("分享失败");
        } catch (IOException e) {
            // Other IO errors are only logged and show no message, unlike in save.
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Accepts a stream that may be null or already closed, and swallows IOException so the finally
     * blocks never throw.
     */
    private static void closeQuietly(FileOutputStream fos) {
        if (fos == null) {
            return;
        }
        try {
            fos.close();
        } catch (IOException ignored) {
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing to do when permission is granted, because the image was already loaded in initData
     * regardless of the permission.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial closes the screen.
        finish();
    }
}
