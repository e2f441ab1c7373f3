package cn.elvenia.jishulink.utils.http.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer for calls whose result nobody needs: it ignores every event, errors included.
 */
public class EmptyObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
