/*
 * A form for placing a paid question tied to an order id passed through intentFor. The user enters
 * a phone number and a description and picks images from the camera or from files. mAllList holds
 * the chosen images, and showImages rebuilds the 3-column grid from it with an add tile at the
 * end. When the right header button is pressed, the inputs are checked and the images are
 * compressed and turned into multipart parts. placePaidQa is then posted, its returned id is used
 * to fetch the question info, and that result opens the payment screen and closes this one.
 */
package cn.elvenia.jishulink.ui.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.BusinessQa;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.mine.dataholder.AddWorkImageHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.EditWorkImageHolder;
import cn.elvenia.jishulink.ui.pay.PayPaidQaActivity;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

public class AppointPaidQaActivity extends BaseLayoutActivity {

    private EditText mEtContact;
    private CountLimitEditText mEtDesp;
    private RecyclerView mRcvImags;
    private BaseSimpleAdapter mAdapter;
    /**
     * The id read from the PAY_ANSWER_ID extra; it is sent as payAnswerId.
     */
    private String mPayOrderId;
    /**
     * Set before the chooser dialog opens and read back in onActivityResult for camera results.
     */
    private String mCameraPath;

    public static final String PAY_ANSWER_ID = "pay_answer_id";

    @Override
    protected void findViews() {
        mEtContact = (EditText) findViewById(R.id.et_phone);
        mEtDesp = (CountLimitEditText) findViewById(R.id.et_desp);
        mRcvImags = (RecyclerView) findViewById(R.id.rcv_images);
    }

    public static Intent intentFor(Context context, String payOrderId) {
        return new Intent(context, AppointPaidQaActivity.class)
                .putExtra(PAY_ANSWER_ID, payOrderId);
    }


    @Override
    protected void readIntentData() {
        Intent intent = getIntent();
        mPayOrderId = intent.getStringExtra(PAY_ANSWER_ID);
    }

    @Override
    protected void initRecycler() {
        // Three columns, matching the divide-by-3 tile width in showImages.
        mRcvImags.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new BaseSimpleAdapter(this);
        mRcvImags.setAdapter(mAdapter);

        // With mAllList still empty, this first call shows only the add tile.
        showImages();
    }


    private void showImages() {
        // Tile width is screen width minus 30 dp, split three ways. For example, 1080 px minus 90
        // px (30 dp at density 3) gives 990, so each tile is 330 px. Both holder classes share
        // this static width.
        AddWorkImageHolder.width = EditWorkImageHolder.width = (Systems.getScreenWidth
                (this) - Systems.dpToPx(this, 30)) / 3;
        mAdapter.clearDatas();

        for (Image image : mAllList) {
            mAdapter.addData(new EditWorkImageHolder(image, removeImage()));
        }

        // The add tile is always appended after the images, so it stays last.
        mAdapter.addData(new AddWorkImageHolder(addAction()));

        mAdapter.notifyDataSetChanged();
    }

    private Action1<String> removeImage() {
        return new Action1<String>() {
            @Override
            public void call(String imageId) {

                // Removes a matching entry by imageId and rebuilds the grid after the removal.
                for (int i = 0; i < mAllList.size(); i++) {
                    Image image = mAllList.get(i);

                    if (image != null && TextUtils.equals(imageId, image.imageId)) {
                        mAllList.remove(i);
                        showImages();

                    }
                }
            }
        };
    }

    private ArrayList<Image> mAllList = new ArrayList<>();

    private Action0 addAction() {
        return new Action0() {
            @Override
            public void call() {
                chooseImgFile();
            }
        };
    }

    private void chooseImgFile() {
        // A timestamped file gives the camera a fresh target path; its path is kept in
        // mCameraPath.
        File file = FileUtil.createTimeStampFile();
        mCameraPath = file.getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath)
                .show(getSupportFragmentManager(), TAG_IMGS);
    }

    public static final String TAG_IMGS = "tag_imgs";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.ImageReq.REQUEST_CAMERA:
                String path = mCameraPath;
                // The camera writes to mCameraPath; if no file was saved there, nothing is added.
                if (new File(path).exists()) {
                    onImageChoose(path);
                }
                break;
            case Constants.ImageReq.REQUEST_FILE:
                if (data != null) {
                    Uri uri = data.getData();
                    // The file chooser returns a Uri, which is resolved to a filesystem path
                    // before checking that it exists.
                    path = UriUtil.getPath(this, uri);
                    if (new File(path).exists()) {
                        onImageChoose(path);
                    }
                }
                break;
        }
    }

    private void onImageChoose(String path) {
        // Despite the name, this flag means the path is new. A path already in mAllList, compared
        // by original, is ignored, so picking the same file twice adds it once.
        boolean canToast = true;

        for (Image image : mAllList) {
            if (image != null && TextUtils.equals(image.original, path)) {
                canToast = false;
                break;
            }
        }

        if (canToast) {
            mAllList.add(new Image(path));
            showImages();
        }
    }


    @Override
    protected void bindHeaderListeners() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);

        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        headRelative.setRightListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                doComplete();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void doComplete() {
        if (checkValid()) {
            // Without images, the order is placed with no multipart parts and compression is
            // skipped.
            if (Collections.isEmpty(mAllList)) {
                doPlace(new ArrayList());
                return;
            }

            // Uses each image's original path; null entries are skipped.
            final List<String> paths = new ArrayList<>(mAllList.size());

            for (Image image : mAllList) {
                if (image != null) {
                    paths.add(image.original);
                }
            }

            // Compresses first, then builds parts under the field name imgs and places the order
            // from the callback.
            ImgUtil.compressAndAction(paths, new Action0() {
                @Override
                public void call() {
                    List<MultipartBody.Part> bodys = JslUtils.getImageBody(paths, "imgs");
                    doPlace(bodys);
                }
            });
        }
    }

    private void doPlace(List<MultipartBody.Part> bodys) {
        Map<String, RequestBody> map = new HashMap<>(2);

        String desString = mEtDesp.getText();
        String desPhone = mEtContact.getText().toString();

        map.put("content", Systems.str2ReqBody(desString));
        map.put("customerId", Systems.str2ReqBody(JslApplicationLike.me()
                .getUserId()));
        map.put("telephone", Systems.str2ReqBody(desPhone));
        map.put("payAnswerId", Systems.str2ReqBody(mPayOrderId));

        // The first transform unwraps the new question id. The follow-up request runs on the io
        // scheduler and fetches the question info for that id. onNext then opens the payment
        // screen with the order id, passed twice, and the price, and finishes this activity.
        RetrofitUtil.getApi().placePaidQa(map, bodys).compose(new ObjTransform<String>(this))
                .observeOn(Schedulers.io()).flatMap(new Function<String, ObservableSource<ObjResponse<BusinessQa>>>
                () {
            @Override
            public ObservableSource<ObjResponse<BusinessQa>> apply(String id) throws Exception {
                return RetrofitUtil.getApi().getPaidQaInfo(id);
            }
        }).compose(new ObjTransform<BusinessQa>(null)).subscribe(new HttpObserver<BusinessQa>() {
            @Override
            public void onNext(BusinessQa data) {
                super.onNext(data);

                startActivity(PayPaidQaActivity.intentFor(AppointPaidQaActivity.this, data.orderId,
                        data.orderId, data.price));

                finish();
            }
        });
    }


    /**
     * Checks the phone first, then the description. The first empty field shows a toast asking for
     * it and blocks submission.
     */
    private boolean checkValid() {
        if (TextUtils.isEmpty(mEtContact.getText().toString())) {
            ToastInstance.ShowText("请输入手机号码");
            return false;
        }

        if (TextUtils.isEmpty(mEtDesp.getText())) {
            ToastInstance.ShowText("请输入问题描述");
            return false;
        }

        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_appoint_paid_qa;
    }
}
