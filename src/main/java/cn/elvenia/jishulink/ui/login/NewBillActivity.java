/*
 * Builds an invite poster and lets the user share or save it. The poster is the bill_bg drawable
 * with a QR code of an invite address, holding the current user id, drawn in its bottom-right
 * corner. initBitmap renders it on an io thread, then on the main thread stores it in saveBitmap,
 * shows it in ivCover and sets complete. The click listeners route to share for the two WeChat
 * scenes, to shareQQ, or to save. Each of these returns early until complete is true. save and
 * shareQQ both first write the poster to a millisecond-named file in a photo folder under external
 * storage.
 */
package cn.elvenia.jishulink.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.thirdparty.OpenShare;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

import com.google.zxing.WriterException;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.Tencent;
import com.yzq.zxinglibrary.encode.CodeCreator;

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

import vv.cc.tt.misc.ToastInstance;

public class NewBillActivity extends BaseLayoutActivity {
    private ImageView ivCover;
    private LinearLayout llWechat;
    private LinearLayout llFriend;
    private LinearLayout llQQ;
    private LinearLayout llSave;
    private ImageView ivBack;
    /**
     * Set only in onComplete. The emitter calls onNext before onComplete, so saveBitmap is always
     * assigned by then, and complete stays false if QR generation fails.
     */
    private boolean complete = false;

    /**
     * A plain intent with no extras. The poster depends only on the current user id.
     */
    public static Intent instance(Context context) {
        return new Intent(context, NewBillActivity.class);
    }

    @Override
    protected void initView() {
        ivCover = findViewById(R.id.iv_cover);
        llWechat = findViewById(R.id.ll_wechat);
        llFriend = findViewById(R.id.ll_friend);
        llQQ = findViewById(R.id.ll_qq);
        llSave = findViewById(R.id.ll_save);
        ivBack = findViewById(R.id.iv_back);

    }

    @Override
    protected void initData() {
        // Starts the asynchronous poster build. The actions stay inert until it finishes.
        initBitmap();
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("UMShareToWechatSession");
            }
        });
        llQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQQ();
            }
        });
        llFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("UMShareToWechatTimeline");
            }
        });
        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_bill;
    }


    /**
     * Assigned on the main thread once initBitmap has built the poster; the share and save actions
     * do nothing until then.
     */
    private Bitmap saveBitmap;
    /**
     * The two WeChat keys build the same image message around saveBitmap and differ only in
     * req.scene: a chat session or the timeline.
     */
    private void share(String way) {
        if (!complete) {
            return;
        }
        switch (way) {
            case "UMShareToWechatSession":
                //初始化WXImageObject和WXMediaMessage对象
                WXImageObject imgObj = new WXImageObject(saveBitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = OpenShare.buildTransaction("img");  //transaction字段用于唯一标识一个请求(必须)
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;   //SendMessageToWX.Req.WXSceneSession是分享到好友会话,
                //调用api接口发送数据到微信
                    JslApplicationLike.getWxApi().sendReq(req);

                break;
            case "UMShareToWechatTimeline":
                WXImageObject imgObj1 = new WXImageObject(saveBitmap);
                WXMediaMessage msg1 = new WXMediaMessage();
                msg1.mediaObject = imgObj1;
                //构造一个Req
                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                req1.transaction = OpenShare.buildTransaction("img");  //transaction字段用于唯一标识一个请求(必须)
                req1.message = msg1;
                // Timeline scene, used for the llFriend button.
                req1.scene = SendMessageToWX.Req.WXSceneTimeline;
                //调用api接口发送数据到微信
                    JslApplicationLike.getWxApi().sendReq(req1);
                break;
            case "UMShareToQQ":
                break;
            case "UMShareToQzone":
                break;
            case "UMShareToSina_old":
                break;
            case "UMShareToEmail":
                break;
        }
    }

    /**
     * Writes the poster as PNG, shows a toast with the saved path, registers the file with
     * MediaStore, and broadcasts a media scan for it.
     */
    private void save() {
        if (!complete) {
            return;
        }
        try {
            // Makes the photo folder, and its parent, under external storage.
            File jishi =  new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo");
            if (!jishi.exists()){
                jishi.mkdirs();
            }
        } catch (Exception e) {
            return;
        }
        // The name is the current time in milliseconds; a value of 123 would give
        // .../photo/123.png.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo/" + System.currentTimeMillis() + ".png";
        final File file = new File(path);
        // Stops silently if a directory already has that name.
        if (file.isDirectory()) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

            fos.flush();
            fos.close();
            ToastInstance.ShowText("保存成功，保存在：" + path);
            try {
                // A FileNotFoundException from the MediaStore insert is only logged. The scan
                // broadcast below still goes out.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            //保存图片后发送广播通知更新数据库
            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            intent1.setData(uri);
            sendBroadcast(intent1);
        } catch (FileNotFoundException e) {
            ToastInstance.ShowText("保存失败");
        } catch (IOException e) {
            e.printStackTrace();
            ToastInstance.ShowText("保存失败");
        }
    }
    /**
     * Saves the poster to a millisecond-named .jpg file by the same folder steps as save. It then
     * passes that local path to QQ as an image share. Write errors are swallowed without a
     * message.
     */
    private void shareQQ() {
        if (!complete) {
            return;
        }
        try {
            File jishi =  new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo");
            if (!jishi.exists()){
                jishi.mkdirs();
            }
        } catch (Exception e) {
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.elvenia.jishulink/photo/" + System.currentTimeMillis() + ".jpg";
        final File file = new File(path);
        if (file.isDirectory()) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            //分享qq
            Bundle  params = new  Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_REQ_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL,path);
            // A new Tencent instance is created on each share. The null listener means no result
            // callback reaches this activity.
            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
            tencent .shareToQQ(this, params, null );
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    /**
     * The decode, copy and drawing run on Schedulers.io; the result is delivered on the main
     * thread.
     */
    private void initBitmap() {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                Bitmap head = BitmapFactory.decodeResource(getResources(), R.drawable.bill_bg);
                // Canvas needs a mutable bitmap, and the decoded resource cannot be assumed
                // mutable, so the drawing goes on this ARGB_8888 copy.
                Bitmap poster = head.copy(Bitmap.Config.ARGB_8888,true);
                int width = poster.getWidth();
                int height = poster.getHeight();
                // The QR side is 20% of the poster width. A 1080 px wide poster gives 216, so the
                // code sits 216 px plus a 16 dp margin in from the right and bottom edges.
                int size = (int) (width*0.2);
                String info = "https://m.invite.example/m/register?inviterUserId="+JslApplicationLike.me().getUserId();
                Canvas canvas = new Canvas(poster);
            Bitmap bitmap = null;
            try {
                // A WriterException goes to onError, which shows its message as a toast; complete
                // stays false, so every action stays disabled.
                bitmap = CodeCreator.createQRCode(info, size, size, null);
                canvas.drawBitmap(bitmap, width-size- ScreenUtil.dip2px(16), height - size - ScreenUtil.dip2px(16), new Paint());
                e.onNext(poster);
                e.onComplete();

            } catch (WriterException e1) {
                e.onError(e1);
            }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Runs on the main thread because of observeOn, so setting the ImageView
                        // here is allowed.
                        saveBitmap = bitmap;
                        ivCover.setImageBitmap(saveBitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastInstance.ShowText(e.getMessage());

                    }

                    @Override
                    public void onComplete() {
                        // Unlocks share, shareQQ and save.
                        complete = true;
                    }
                });
    }

}
