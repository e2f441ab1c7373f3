/*
 * Unwraps ObjResponse<T> into its ret payload, so subscribers receive T directly. ApiTransform
 * first handles threading, the waiting dialog and non-zero rc errors. flatMap then emits ret
 * alone, or fails with EmptyDataException when ret is null.
 */
package cn.elvenia.jishulink.utils.http.rx;

import android.content.Context;

import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.response.ObjResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;

public class ObjTransform<T> implements ObservableTransformer<ObjResponse<T>, T> {
    private WeakReference<Context> wContext;

    public ObjTransform(Context context) {
        wContext = new WeakReference<Context>(context);
    }

    @Override
    public ObservableSource<T> apply(Observable<ObjResponse<T>> upstream) {
        // wContext.get() is read once, when the chain is assembled; if the Context is already
        // gone, ApiTransform receives null and simply shows no dialog.
        return upstream.compose(new ApiTransform<T>(wContext.get()))
                .flatMap(new Function<ObjResponse<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(ObjResponse<T> tObjResponse) throws Exception {
                        // An rc of 0 with a missing or unparseable ret lands here. HttpObserver
                        // shows no toast for this error, so the caller's onError must handle it.
                        if (tObjResponse == null || tObjResponse.ret == null) {
                            throw new EmptyDataException(Constants.DEFAULT_EMPTY_RC, "返回数据为空");
                        }
                        return Observable.just(tObjResponse.ret);
                    }
                });
    }
}
