/*
 * Shows one image full screen from the URL passed as an extra. A URL ending in ".gif" goes into a
 * plain ImageView and any other into a zoomable PhotoView; Glide loads the chosen view while a
 * progress wheel shows. mLoadComplete is set by both Glide callbacks and gates both tap-to-close
 * and long-press-to-save. Saving downloads the source file through Glide on an io thread and
 * copies it into the external photo folder on a new thread. The copy is then registered with the
 * media scanner and MediaStore, and the path is toasted on the UI thread. Without storage
 * permission, a long press only asks for it.
 */
package cn.elvenia.jishulink.ui.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.custom.ProgressWheel;
import cn.elvenia.jishulink.utils.Systems;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import vv.cc.tt.misc.ToastInstance;

public class BigImageActivity extends BaseActivity {

	public static final String IMG_URL = "img_url";
	private ProgressWheel mProgress;
	private ImageView mIvGif;
	private PhotoView mPvBitmap;
	private boolean mLoadComplete = false;
	private String url;
	private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.jishulink/photo/" + System.currentTimeMillis();


	public static Intent intentFor(Context context, String url) {
		return new Intent(context, BigImageActivity.class).putExtra(IMG_URL, url);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The window feature and flags are set before super.onCreate and setContentView, because
		// requestWindowFeature must be called before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		ToastInstance.ShowText("长按可以保存图片");
		setContentView(R.layout.activity_big_img);

		mIvGif = findViewById(R.id.iv_gif);
		mPvBitmap = findViewById(R.id.pv_bitmap);
		mProgress = findViewById(R.id.progress);

		mIvGif.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				completeFinish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mPvBitmap.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				completeFinish();
			}
		});

		// A missing or empty URL closes the screen at once, and the return skips the Glide load
		// and the long-press listeners.
		url = getIntent().getStringExtra(IMG_URL);
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}

		// The suffix test is case-sensitive, so ".GIF", or a ".gif" URL followed by a query
		// string, is shown in the PhotoView.
		boolean isGif = url.endsWith(".gif");
		Systems.setVisible(mIvGif, isGif);
		Systems.setVisible(mPvBitmap, !isGif);

		// Both callbacks return false, so Glide still delivers the drawable or the failure to the
		// target view as usual.
		Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				loadComplete();
				ToastInstance.ShowText("加载图片失败");
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				loadComplete();
				return false;
			}
		}).into(isGif ? mIvGif : mPvBitmap);

		mIvGif.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press before loading has ended is consumed and does nothing.
				if (!mLoadComplete) {
					return true;
				}
				boolean hasPermission = EasyPermissions.hasPermissions(BigImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(hasPermission){
					String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
					// Each save gets its own file name from the current time in milliseconds, as
					// in photo/<millis>.jpg. A GIF also gets ".jpg", because save copies the
					// downloaded bytes unchanged.
					absolutePath += "/cn.elvenia.jishulink/photo/"+ System.currentTimeMillis() + ".jpg";
					save(absolutePath);
				}else {
					//开启授权
					EasyPermissions.requestPermissions(BigImageActivity.this, "需要文件读写权限用以保存海报"
						, 1024, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				// Returning true marks the long press as handled, so the click listener does not
				// also fire and close the screen.
				return true;
			}
		});
		// This handler repeats the GIF view's save flow for the PhotoView.
		mPvBitmap.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!mLoadComplete) {
					return true;
				}
				boolean hasPermission = EasyPermissions.hasPermissions(BigImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(hasPermission){
					String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
					absolutePath += "/cn.elvenia.jishulink/photo/"+ System.currentTimeMillis() + ".jpg";
					save(absolutePath);
				}else {
					//开启授权
					EasyPermissions.requestPermissions(BigImageActivity.this, "需要文件读写权限用以保存海报"
						, 1024, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				return true;
			}
		});
	}

	/**
	 * Both the success and the failure callback call this, so a failed load still hides the wheel
	 * and enables tap-to-close and the long-press save.
	 */
	private void loadComplete() {
		mLoadComplete = true;
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * A tap on the image does not close the screen until loading has ended.
	 */
	private void completeFinish() {
		if (mLoadComplete) {
			finish();
		}
	}

	/**
	 * Writes what the view currently draws, taken from its drawing cache, as a JPEG at quality
	 * 100. A failure to create the folder is ignored.
	 */
	public static void saveBitmap(View bmp, String filename) {
		try {
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			dir += "/cn.elvenia.jishulink/photo";
			   File dirs = new File(dir);
			   if(!dirs.exists()){
				   dirs.mkdirs();
			   }
		} catch (Exception e) {
			// the save below is still attempted
		}
		bmp.setDrawingCacheEnabled(true);
		Bitmap bitmap = bmp.getDrawingCache();
		File file = new File(filename);
		if(file.isDirectory()){//如果是目录不允许保存
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			ToastInstance.ShowText("保存位置在："+filename);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			bitmap.recycle();
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The image is fetched again through Glide rather than read from the view, so the saved file
	 * holds the downloaded source bytes, animated GIFs included.
	 */
	private void save(String path) {
		Observable.create(new ObservableOnSubscribe<File>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<File> emitter) throws Exception {
				// Integer.MIN_VALUE for both sizes asks Glide for the original size. get() blocks
				// until the file is ready, which is why this runs on Schedulers.io().
				File gifFromCache = Glide.with(BigImageActivity.this).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
				emitter.onNext(gifFromCache);
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {
			@Override
			public void accept(File gifFromCache) throws Exception {
				// This runs on the new thread chosen by observeOn. If creating the folder throws,
				// the save ends here with no message to the user.
				try {
					String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
					dir += "/cn.elvenia.jishulink/photo";
					File dirs = new File(dir);
					if(!dirs.exists()){
						dirs.mkdirs();
					}
				} catch (Exception e) {
					return;
				}
				File file = new File(path);
				if(file.isDirectory()){//如果是目录不允许保存
					return;
				}
				// copy logs and swallows its own errors, so the scan broadcast and the toast below
				// still run even if copying failed.
				copy(gifFromCache, file);
				// Asks the media scanner to index the new file so that gallery apps can list it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastInstance.ShowText("保存位置在："+path);
					}
				});
				// 其次把文件插入到系统图库
				try {
					// This also adds the file to the system image collection; a
					// FileNotFoundException here is only logged.
					MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				// Errors from the download, including a failed Glide get(), arrive here and are
				// only logged, so the user sees no message.
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Any exception is logged and can leave tFile
	 * partly written, and both streams are closed in finally either way.
	 */
	public void copy(File sFile, File tFile) {
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(sFile);
			fos = new FileOutputStream(tFile);
			byte[] buf = new byte[1024];
			int len;
			while ((len = fis.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
