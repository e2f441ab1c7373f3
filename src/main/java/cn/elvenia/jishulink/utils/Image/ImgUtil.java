/*
 * Compresses local images through Luban on io threads and either writes the results back into
 * caller lists or hands them to callbacks. It also deletes the camera image folder and builds a
 * bitmap-loading Observable that shows a waiting dialog around a blocking PhotoLoader fetch. When
 * compression fails, both compressAndAction variants still call their callback, passing the
 * uncompressed input.
 */
package cn.elvenia.jishulink.utils.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.compress.Luban;
import cn.elvenia.jishulink.utils.Systems;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgUtil {

  /**
   * Every member is static, and throwing here stops even reflective instantiation.
   */
  private ImgUtil() {
    throw new RuntimeException("utils class cannot not be initialization");
  }

  /**
   * Fire-and-forget: the list is updated later, on the main thread, so a caller reading it right
   * after the call still sees the original path. Errors are only logged.
   */
  public static void compressImg(final List<String> paths, final String path) {
    Luban
        .get()
        .load(new File(path))
        .putGear(3)
        .asObservable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
      @Override public void accept(@NonNull File file) throws Exception {
        // Only the first entry equal to path is replaced, because the return ends the loop;
        // duplicates keep the old path.
        if (Collections.isNotEmpty(paths) || file.exists()) {
          //调用成功 替换 list中的 吧未成功的更换成路径成功的
          for (int i = 0; i < paths.size(); i++) {
            String url = paths.get(i);
            if (TextUtils.equals(path, url)) {
              paths.set(i, file.getAbsolutePath());
              return;
            }
          }
        }
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(@NonNull Throwable throwable) throws Exception {
        Log.e("------", "luban error");
      }
    });
  }

  /**
   * 压缩图片后并执行回调
   */
  public static void compressAndAction(final List<String> paths, final Action0 action0) {
    // An empty list skips compression and runs the callback synchronously on the caller's thread.
    if (Collections.isEmpty(paths)) {
      if (action0 != null) {
        action0.call();
      }
      return;
    }

    // Copied back into paths only in the success handler, so a failure leaves the caller's list
    // untouched.
    final List<String> endPaths = new ArrayList<>(paths.size());

    // concatMapEager starts all compressions at once but emits in input order, so index i here
    // matches index i in paths. For example, inputs [a, b] that finish b first still give [a',
    // b'].
    Observable.fromIterable(paths).concatMapEager(new Function<String, ObservableSource<File>>() {
      @Override public ObservableSource<File> apply(@NonNull String path) throws Exception {
        // Paths containing upload_disk_cache pass through without compression.
        if (path != null && path.contains("upload_disk_cache")) {
          return Observable.just(new File(path));
        }
        return Luban.get()
            .load(new File(path))
            .asObservable()
            .subscribeOn(Schedulers.io());
      }
    }).doOnNext(new Consumer<File>() {
      @Override public void accept(@NonNull File file) throws Exception {
        // Entries are collected in the order of the input list.
        endPaths.add(file.getAbsolutePath());
      }
    }).toList(paths.size()).subscribe(new Consumer<List<File>>() {
      @Override public void accept(@NonNull List<File> files) throws Exception {
        // There is no observeOn, so this handler and the error handler may run on an io thread
        // rather than the main thread.
        for (int i = 0; i < endPaths.size(); i++) {
          paths.set(i, endPaths.get(i));
        }
        if (action0 != null) {
          action0.call();
        }
      }
    }, new Consumer<Throwable>() {
      // A failure still runs the callback, so callers carry on with the original paths.
      @Override public void accept(@NonNull Throwable throwable) throws Exception {
        if (action0 != null) {
          action0.call();
        }
      }
    });
  }

  /**
   * 压缩图片 并执行回调
   */
  public static void compressAndAction(final String path, final Action1<File> action1) {
    // An empty path reports null at once and skips Luban.
    if (TextUtils.isEmpty(path)) {
      action1.call(null);
      return;
    }

    Observable
        .just(path)
        .flatMap(new Function<String, ObservableSource<File>>() {
          @Override public ObservableSource<File> apply(@NonNull String s) throws Exception {
            return Luban.get()
                .load(new File(s))
                .asObservable()
                .subscribeOn(Schedulers.io());
          }
        }).subscribe(new Consumer<File>() {
      @Override public void accept(@NonNull File file) throws Exception {
        if (action1 != null){
          action1.call(file);
        }
      }
    }, new Consumer<Throwable>() {
      // On failure the callback gets the original, uncompressed file.
      @Override public void accept(@NonNull Throwable throwable) throws Exception {
        if (action1 != null){
          action1.call(new File(path));
        }
      }
    });
  }

  /**
   * Removes the folder that FileUtil returns, together with everything under it.
   */
  public static void clearCameraImgs() {
    File file = FileUtil.getImagePath();
    if (file.exists()) {
      deleteDir(file);
    }
  }

  private static void deleteDir(File dir) {
    if (dir.isDirectory()) {
      String[] children = dir.list();
      // Children go first because File.delete fails on a non-empty directory.
      for (int i = 0; i < children.length; i++) {
        deleteDir(new File(dir, children[i]));
      }
    }
    if (dir != null && dir.exists()) dir.delete();
  }

  public static Observable<Bitmap> loadImg(String img, final Context context, boolean needSet) {
    String temp = img;
    // An empty image falls back to a fixed remote logo URL, and needSet then has no effect.
    if (TextUtils.isEmpty(temp)) {
      temp = "http://img.example/static/log_144.png";
    } else {
      if (needSet) {
        // Appends "@", then 60dp converted to pixels, then "w" to the URL.
        temp += "@" + Systems.dpToPx(JslApplicationLike.me().getApplication(), 60.0F) + "w";
      }
    }

    // The stream is cold and does nothing until subscribed. The later subscribeOn(mainThread)
    // shows the dialog on the main thread, while the earlier subscribeOn(io) runs the blocking
    // getBitmap map on an io thread.
    return Observable.just(temp)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override public void accept(@NonNull Disposable disposable) throws Exception {
            DialogUtil.showWaittingDialog(context);
          }
        }).subscribeOn(AndroidSchedulers.mainThread())
        .map(new Function<String, Bitmap>() {
          @Override public Bitmap apply(@NonNull String s) throws Exception {
            return PhotoLoader.getBitmap(context, s);
          }
        }).observeOn(AndroidSchedulers.mainThread())
        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Bitmap>>() {
          @Override
          public ObservableSource<? extends Bitmap> apply(@NonNull Throwable throwable)
              throws Exception {
            // Any upstream error becomes the launcher icon bitmap, so subscribers get onNext
            // instead of onError.
            return Observable.just(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
          }
        }).doOnNext(new Consumer<Bitmap>() {
          @Override public void accept(@NonNull Bitmap bitmap) throws Exception {
            // This comes after onErrorResumeNext, so the dialog closes for both the loaded bitmap
            // and the fallback bitmap.
            DialogUtil.closeWaittingDialog();
          }
        });
  }
}
