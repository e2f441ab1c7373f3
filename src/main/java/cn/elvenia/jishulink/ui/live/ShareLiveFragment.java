/*
 * Shows a sharing poster for one live session and lets the user send it to WeChat or save it to
 * the device. onViewReady wires the views, reads liveId from the arguments and requests the share
 * data. On success it fills in the rule text and invite count, then loads the poster image on an
 * io thread and hands it back to the main thread. That image goes into saveBitmap, which both the
 * share and save actions need before they do anything. Saving checks the storage write permission
 * first, writes a PNG file and then tells the gallery about it. Tapping the gift text opens
 * ShareRankingPop.
 */
package cn.elvenia.jishulink.ui.live;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.ShareLiveData;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import pub.devrel.easypermissions.EasyPermissions;

import vv.cc.tt.misc.ToastInstance;

public class ShareLiveFragment extends BaseFragment {
    private TextView tvRule;
    private TextView tvInviteCount;
    private ImageView ivCover;
    private TextView tvGift;
    private LinearLayout llWechat;
    private LinearLayout llFriend;
    private LinearLayout llSave;

    private String liveId;
    /**
     * Poster bitmap set only in getBitmap's onNext; share and save both return early while it is
     * still null.
     */
    private Bitmap saveBitmap;

    /**
     * liveId goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so initData can read it back there.
     */
    public static ShareLiveFragment getInstance(String liveId) {
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        ShareLiveFragment fragment = new ShareLiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        findViews();
        initData();
        initListener();
    }

    private void findViews() {
        tvRule = findView2(R.id.tv_rule);
        tvInviteCount = findView2(R.id.tv_invite_count);
        ivCover = findView2(R.id.iv_cover);
        tvGift = findView2(R.id.tv_gift);
        llWechat = findView2(R.id.ll_wechat);
        llFriend = findView2(R.id.ll_friend);
        llSave = findView2(R.id.ll_save);
    }

    private void initData() {
        // With no arguments, liveId stays null and getData still sends the request with it.
        if (getArguments() != null) {
            liveId = getArguments().getString("liveId");
        }
        getData();
    }

    private void initListener() {
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The key must match a case in share's switch; any other string falls through and
                // sends nothing.
                share("UMShareToWechatSession");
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
                // save runs from this click only when the permission is already held; otherwise
                // the click only asks for it, with request code 1024.
                if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    save();
                else
                    EasyPermissions.requestPermissions(getActivity(), "需要文件读写权限用以保存海报", 1024, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each tap builds a new popup; tvGift is used only to get a window token, and
                // Gravity.CENTER with zero offsets centers it in the window.
                ShareRankingPop dialog = new ShareRankingPop(getActivity());
                dialog.showAtLocation(tvGift, Gravity.CENTER, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Wraps saveBitmap in an image object and a media message, puts that in a send request with a
     * fresh transaction tag, and passes it to the app-wide WeChat API. The two cases differ only
     * in the target scene: one chat, or the timeline.
     */
    private void share(String name) {
        if (saveBitmap == null) {
            return;
        }
        switch (name) {
            case "UMShareToWechatSession":
                WXImageObject imgObj = new WXImageObject(saveBitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = OpenShare.buildTransaction("img");
                req.message = msg;
                // The session scene sends the image to a single chat, where the user picks the
                // recipient.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                JslApplicationLike.getWxApi().sendReq(req);
                break;
            case "UMShareToWechatTimeline":
                WXImageObject imgObj2 = new WXImageObject(saveBitmap);
                WXMediaMessage msg2 = new WXMediaMessage();
                msg2.mediaObject = imgObj2;

                SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                req2.transaction = OpenShare.buildTransaction("img");
                req2.message = msg2;
                // The timeline scene posts the image to the user's own feed.
                req2.scene = SendMessageToWX.Req.WXSceneTimeline;
                JslApplicationLike.getWxApi().sendReq(req2);
                break;
        }
    }

    private void save() {
        // the poster has not been loaded yet
        if (saveBitmap == null) {
            return;
        }
        // Any exception while building or creating the folder ends the save with no toast.
        try {
            // Makes the photo folder, and its parent, under external storage.
            File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo");
            if (!appDir.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing, the
                // FileOutputStream below throws FileNotFoundException and the failure toast is
                // shown.
                appDir.mkdirs();
            }
        } catch (Exception ex) {
            return;
        }
        // Named by the current time in milliseconds, for example 1234567890123.png, so each save
        // makes a new file.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo/" + System.currentTimeMillis() + ".png";
        File file = new File(filePath);
        // This is true only if a directory with this same timestamp name already exists.
        if (file.isDirectory())//如果是目录不处理
        {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so Android ignores the quality value of 90 here.
                saveBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            // The success toast appears before the gallery steps, so a failed gallery insert below
            // only prints a stack trace.
            ToastInstance.ShowText("保存成功，保存在：" + filePath);
            try {
                // Adds the saved image to the system media store under the file's name, with no
                // description.
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            intent.setData(uri);
            this.getContext().sendBroadcast(intent);
        } catch (FileNotFoundException ex) {
            ToastInstance.ShowText("保存失败");
        } catch (IOException ex) {
            ex.printStackTrace();
            ToastInstance.ShowText("保存失败");
        }
    }

    private void getData() {
        // Sends the live id and the current user id, plus a fixed path string passed through as
        // is.
        RetrofitUtil.getApi().getLiveShare(liveId, JslApplicationLike.me().getUserId(), "app/live/live/live")
                .compose(new ObjTransform<ShareLiveData>(getContext()))
                .subscribe(new HttpObserver<ShareLiveData>() {
                    @Override
                    public void onNext(ShareLiveData shareLiveData) {
                        super.onNext(shareLiveData);
                        tvRule.setText(shareLiveData.shareTask);
                        // Joining with an empty string turns the count into text; passing an int
                        // to setText would be read as a string resource id.
                        tvInviteCount.setText("" + shareLiveData.shareCount);
                        // The poster is fetched only after the share data has arrived, since its
                        // URL comes from that response.
                        getBitmap(shareLiveData.posterImage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getBitmap(String imageUrl) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // Runs on an io thread because of subscribeOn, so the blocking image fetch stays
                // off the main thread.
                Bitmap bitmap = PhotoLoader.getBitmap(getContext(), imageUrl);
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                // Runs on the main thread because of observeOn, so the view can be updated here;
                // storing the bitmap is what turns on share and save.
                saveBitmap = bitmap;
                ivCover.setImageBitmap(saveBitmap);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_live;
    }
}
