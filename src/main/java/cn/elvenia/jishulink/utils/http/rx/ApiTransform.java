/*
 * Wraps a request Observable so the request runs on the I/O scheduler, a waiting dialog appears
 * when the subscription starts, and results arrive on the Android main thread. A response with rc
 * 0 passes through unchanged. Any other response becomes a MeNetException carrying its rc and
 * errorMsg, which HttpObserver shows as a toast while it also closes the dialog.
 */
package cn.elvenia.jishulink.utils.http.rx;

import android.content.Context;

import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.utils.DialogUtil;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class ApiTransform<T> implements ObservableTransformer<ObjResponse<T>, ObjResponse<T>> {
    /**
     * Held weakly so that a pending request does not keep the screen's Context alive; if the
     * Context has been collected, no dialog is shown.
     */
    private WeakReference<Context> wContext;

    public ApiTransform(Context context) {
        this.wContext = new WeakReference<Context>(context);
    }

    @Override
    public ObservableSource<ObjResponse<T>> apply(Observable<ObjResponse<T>> upstream) {
        // Subscription travels upstream, so the later subscribeOn(mainThread) makes doOnSubscribe
        // create the dialog on the main thread, while subscribeOn(io), nearest the source, decides
        // where the request itself runs.
        return upstream
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        try {
                            if (wContext.get() != null) {
                                DialogUtil.showWaittingDialog(wContext.get());
                            }
                        } catch (Exception ignored) {
                            Logger.d("dialog显示失败");
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ObjResponse<T>, ObjResponse<T>>() {
                    @Override
                    public ObjResponse<T> apply(ObjResponse<T> tObjResponse) throws Exception {
                        if (tObjResponse != null && 0 == tObjResponse.rc) {
                            return tObjResponse;
                        }
                        int rc = -111111;
                        String msg = "网络错误";
                        if (tObjResponse != null) {
                            rc = tObjResponse.rc;
                            msg = tObjResponse.errorMsg;
                        }

                        // Throwing inside map ends the stream with onError. For example, an rc
                        // equal to ERROR_PWD reaches the observer as a MeNetException whose
                        // message is the wrong-password text set by ResponseJsonDeser.
                        throw new MeNetException(rc, msg);
                    }
                });
    }
}
