/*
 * Base observer for requests that closes the shared waiting dialog on either terminal event. On
 * error it also toasts the exception's message, unless the error is an EmptyDataException.
 * onSubscribe and onNext only log, so subclasses override onNext to use the result.
 */
package cn.elvenia.jishulink.utils.http.rx;

import android.util.Log;

import cn.elvenia.jishulink.utils.DialogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import vv.cc.tt.misc.ToastInstance;

/**
 * 网络请求观察者
 */
public abstract class HttpObserver<T> implements Observer<T> {

    public static final String TAG = "HttpObserver";

    @Override
    public void onSubscribe(Disposable d) {
        Log.d(TAG, "onSubscribe");
    }

    @Override
    public void onNext(T t) {
        Log.d(TAG, "onNext");
    }

    @Override
    public void onError(Throwable e) {
        // Closed before the type check so that the dialog shown by ApiTransform also goes away
        // when the toast is skipped.
        DialogUtil.closeWaittingDialog();
        Log.d(TAG, "onError:  " + e.getMessage());
        // 由于ObjTransform中对ret数据为null的情况抛出EmptyDataException时，
        // 已经在接口调用页面，不需要统一的提示，在此不进行通用提示，由业务自行到onError中处理
        if (e instanceof EmptyDataException) return;
        ToastInstance.ShowText(e.getMessage());
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
        DialogUtil.closeWaittingDialog();
    }
}
