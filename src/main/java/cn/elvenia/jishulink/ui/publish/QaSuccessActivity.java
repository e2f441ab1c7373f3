/*
 * Confirmation screen shown after a question is posted. The intent supplies the title, reward,
 * point ids and post id, and the overrides fill in BaseLayoutActivity's setup hooks. It shows the
 * title, adding a coin icon and the reward amount when the reward is non-zero. It loads a QR
 * picture through a separate Retrofit client and lists suggested experts, each of whom can be
 * invited to answer. The go button opens the posted question in QaDetailActivity and closes this
 * screen.
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.adapter.salvage.ExpertAdapter;
import cn.elvenia.jishulink.model.entity.ExpertInfo;
import cn.elvenia.jishulink.model.entity.InviteListTotal;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import vv.cc.tt.misc.ToastInstance;

public class QaSuccessActivity extends BaseLayoutActivity {

    private ImageView ivBack;
    private ImageView ivMore;
    private TextView tvTitle;
    private RecyclerView rvExpert;
    private Button btGoQa;
    private ExpertAdapter expertAdapter;
    private ImageView ivQrCode;

    private String title;
    private String reward;
    /**
     * Replaced by the pointId list from the intent, which is null if that extra is missing.
     */
    private List<String> pointIds = new ArrayList<>();
    private String postId;


    @Override
    protected void readIntentExtras() {
        // Keys match those written by instance(); reward stays text and is parsed only in
        // initViews.
        title = getIntent().getStringExtra("title");
        reward = getIntent().getStringExtra("reward");
        pointIds = getIntent().getStringArrayListExtra("pointId");
        postId = getIntent().getStringExtra("postId");
    }

    @Override
    protected void bindViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvExpert = (RecyclerView) findViewById(R.id.rv_expert);
        btGoQa = (Button) findViewById(R.id.bt_go_qa);
        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
    }

    @Override
    protected void initViews() {
        // reward is parsed as an int here; empty or zero gives the plain title, any other value
        // gives the styled title.
        if(!TextUtils.isEmpty(reward) && Integer.parseInt(reward) != 0){
            setTvTitle();
        }else{
            tvTitle.setText(title);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvExpert.setLayoutManager(layoutManager);

        // The QR picture is requested here, while the expert list is requested from bindListeners.
        getWxPic();

    }

    /**
     * Worked example: title "Pump" gives titleStr "Pump " with i = 5, and rewardStr "   20" has
     * length 5. Size and orange color cover 5 to 10. The image span covers only index 5, so the
     * first leading space is drawn as the gold coin, and the two spaces after it separate the icon
     * from the number.
     */
    private void setTvTitle() {
        String titleStr = title + " ";
        String rewardStr = "   " + reward;

        int i = titleStr.length();
        SpannableStringBuilder spanStr=new SpannableStringBuilder();
        spanStr.append(titleStr);
        spanStr.append(rewardStr);

        //设置绝对文字大小
        spanStr.setSpan(new AbsoluteSizeSpan(40),i,rewardStr.length()+i, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        //设置前景色为橙色
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#F36B08")),i,rewardStr.length()+i,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置前景图片
        spanStr.setSpan(new ImageSpan(QaSuccessActivity.this, R.drawable.gold_coins), i, i+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tvTitle.setText(spanStr);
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

        // The more button only records the click.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btGoQa.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the posted question with type QA and finishes this screen, so going back
                // skips it.
                startActivity(QaDetailActivity.intentFor(QaSuccessActivity.this, postId, "QA"));
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The expert list is requested once the listeners are bound.
        queryExperts();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qa_success;
    }

    private void queryExperts(){

        // Asks for invite candidates for this post; the result is bound to this activity through
        // ObjTransform and dropped by lifecycleFilter once the activity is gone.
        RetrofitUtil.getApi().getInviteUserList(postId, JslApplicationLike.me().getUserId(), 0, 10, false,null)
                .compose(new ObjTransform<InviteListTotal<ExpertInfo>>(QaSuccessActivity.this))
                .filter(QaSuccessActivity.this.<InviteListTotal<ExpertInfo>>lifecycleFilter())
                .subscribe(new HttpObserver<InviteListTotal<ExpertInfo>>() {
                    @Override
                    public void onNext(InviteListTotal<ExpertInfo> experts) {
                        super.onNext(experts);
                        // The adapter is created only when the response arrives, so the row taps
                        // that reach inviteExperts always find expertAdapter set.
                        expertAdapter = new ExpertAdapter(R.layout.invite_qa_expert_item, experts.list);
                        expertAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                switch (view.getId()) {
                                    case R.id.bt_invite_expert:
                                        // Invites only when a post id exists and the row is not
                                        // already marked invited, so repeat taps on an invited row
                                        // do nothing beyond the log.
                                        if (TextUtils.isEmpty(postId)){
                                            ToastInstance.ShowText("找不到这个问题");
                                        }else if (!expertAdapter.getInvited(position)){
                                           inviteExperts(position,expertAdapter.getItem(position).userId);
                                        }
                                        Log.d("selected", String.valueOf(view.isSelected()));
                                        break;

                                }
                            }
                        });
                        rvExpert.setAdapter(expertAdapter);

                    }
                });
    }

    /**
     * Sends an invite from the current user to userId for this post, with its title. On success it
     * marks the row at position selected through setSelect and redraws the whole list; errors are
     * left to HttpObserver.
     */
    private void inviteExperts( final int position,String userId) {
        RetrofitUtil.getApi().inviteAnswer(JslApplicationLike.me().getUserId(), userId,postId,title)
                .compose(new ApiTransform<>(QaSuccessActivity.this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        expertAdapter.setSelect(position,true);
                        expertAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Builds its own Retrofit client with a default OkHttp client, Gson and RxJava2 adapters, and
     * a base URL from NetAddrManager.server instead of using RetrofitUtil's shared api. It then
     * asks for the current user's code picture.
     */
    private void getWxPic() {


        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Retrofit retrofit = new Retrofit.Builder()
               .baseUrl(vv.cc.tt.net.NetAddrManager.server("http://test.example/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
        JslApi jslApi = retrofit.create(JslApi.class);
        // The request runs on an io thread and its result is delivered on the main thread.
        jslApi.getWxCodePic(JslApplicationLike.me().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            // The response body text is passed to PhotoLoader as the image source
                            // for ivQrCode; an IOException while reading the body is only logged,
                            // as are request errors.
                            PhotoLoader.display(QaSuccessActivity.this, ivQrCode, value.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the intent for this screen; pointIds goes in as a string array list under pointId,
     * matching readIntentExtras.
     */
    public static Intent instance(Context context, String title, String reward, ArrayList<String> pointIds,String postId) {
        Intent intent = new Intent(context, QaSuccessActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("reward", reward);
        intent.putExtra("postId",postId);
        intent.putStringArrayListExtra("pointId", pointIds);
        return intent;
    }
}
