/*
 * Shows a fixed-size popup that loads a picture for the current user's id from the server and
 * displays it, dimming the host activity while the popup is open. The request starts as soon as
 * the popup is built, runs on an IO thread and delivers to the main thread; its Disposable is kept
 * so dismiss can cancel it. A failed or cancelled request sets reload, so the next showAtLocation
 * starts a new one, while a completed request is not repeated.
 */
package cn.elvenia.jishulink.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.JslApi;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RewardCommitPop extends PopupWindow {

    private Activity activity;
    private ImageView icon;
    /**
     * Non-null only while a request is in flight; onError, onComplete and dismiss all clear it.
     */
    private Disposable disposable;
    /**
     * Set when a request failed or was cancelled by dismiss; showAtLocation clears it and fetches
     * again.
     */
    private boolean reload;

    public RewardCommitPop(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        // The size is 360 dp high by 320 dp wide, converted to pixels.
        setHeight(ScreenUtil.dip2px(360));
        setWidth(ScreenUtil.dip2px(320));
       final LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_reward_commit,
                null);
        setContentView(view);
        ImageView iv_back = view.findViewById(R.id.iv_back);
        icon = view.findViewById(R.id.icon2);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setOutsideTouchable(true);
        // Loading starts here, before the first show, so the picture may be ready when the popup
        // appears.
        getWxPic();
    }

    private void getWxPic(){
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Each fetch builds its own Retrofit instance and OkHttp client against the base URL
        // returned by NetAddrManager.server.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(vv.cc.tt.net.NetAddrManager.server("http://test.app-host.example/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build();
        JslApi api = retrofit.create(JslApi.class);
        api.getWxCodePic(JslApplicationLike.me().getUserId())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The response body text is passed to PhotoLoader as the image source for
                    // icon; this runs on the main thread because of observeOn.
                    PhotoLoader.display(activity,icon,responseBody.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                disposable = null;
                reload = true;
            }

            @Override
            public void onComplete() {
                disposable = null;
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Example: dismissing while the request is pending disposes it and sets reload; dismissing
        // after onComplete finds disposable null, so the loaded picture is kept and not fetched
        // again.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
            reload = true;
        }
        // Undoes the 0.7 dimming applied in showAtLocation.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 1;
        activity.getWindow().setAttributes(attributes);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (reload) {
            reload = false;
            getWxPic();
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.7f;
        activity.getWindow().setAttributes(attributes);
    }
}
