/*
 * Lets the user file an appeal against an order with required text, an optional contact and up to
 * five images, then sends it as a multipart request. The order id comes from the starting intent,
 * and the screen closes at once if it is empty. mAllList is the shared state: picker results add
 * paths to it without duplicates, an image tile's remove callback deletes by imageId, and
 * showImages rebuilds the whole grid from it after each change. Submitting checks the text,
 * compresses any images before building the upload parts, and on success returns RESULT_OK and
 * closes.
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

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.mine.dataholder.AddWorkImageHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.EditWorkImageHolder;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

public class BusinessAppealActivity extends BaseLayoutActivity {
    public static final String TAG_IMGS = "tag_imgs";
    private EditText mEtContact, mEtContent;//联系方式， 申诉内容
    private RecyclerView mRcvImages;
    /**
     * Every change to this list is followed by showImages, which rebuilds all grid holders from
     * it.
     */
    private ArrayList<Image> mAllList = new ArrayList<>();
    private BaseSimpleAdapter mAdapter;
    private String mOrderId;
    /**
     * Set in chooseImgFile before the chooser opens and read again in onActivityResult, since a
     * camera result brings no data and the photo is looked for at this path.
     */
    private String mCameraPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_appeal;
    }

    public static final String ORDER_ID = "order_id";

    /**
     * The order id extra is required: initData closes the screen when it is missing or empty.
     */
    public static Intent intentFor(Context context, String orderId) {

        return new Intent(context, BusinessAppealActivity.class)
                .putExtra(ORDER_ID, orderId);
    }

    @Override
    protected void initData() {
        // Three columns, matching the division by 3 in the tile width computed by showImages.
        mRcvImages.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new BaseSimpleAdapter(this);
        mRcvImages.setAdapter(mAdapter);
        showImages();

        // The grid is set up first, so an early finish still leaves a built layout behind.
        mOrderId = getIntent().getStringExtra(ORDER_ID);
        if (TextUtils.isEmpty(mOrderId)) {
            finish();
        }
    }

    private void showImages() {
        // The width is static and shared by both holder types, so it is set before any holder is
        // built; for example, a 1080px screen at density 3 gives (1080 - 90) / 3 = 330px per tile.
        AddWorkImageHolder.width = EditWorkImageHolder.width = (Systems.getScreenWidth(this) - Systems.dpToPx(this, 30)) / 3;
        mAdapter.clearDatas();
        for (Image item : mAllList) {
            mAdapter.addData(new EditWorkImageHolder(item, removeImage()));
        }

        // The add tile is always appended last and stays even at five images; the limit is checked
        // only when it is tapped.
        mAdapter.addData(new AddWorkImageHolder(addAction()));

        mAdapter.notifyDataSetChanged();
    }

    private Action1<String> removeImage() {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                // Removes each entry whose imageId equals the reported id, redrawing the grid
                // after each removal.
                for (int i = 0; i < mAllList.size(); i++) {
                    Image image = mAllList.get(i);
                    if (image != null && TextUtils.equals(s, image.imageId)) {
                        mAllList.remove(i);
                        showImages();
                    }
                }
            }
        };
    }

    private Action0 addAction() {
        return new Action0() {
            @Override
            public void call() {
                // A size above 4 means five images are already held, so a further tap only shows a
                // toast instead of opening the chooser.
                if (Collections.isNotEmpty(mAllList) && mAllList.size() > 4) {
                    ToastInstance.ShowText("最多选择5张图片");
                } else {
                    chooseImgFile();
                }
            }
        };
    }

    private void chooseImgFile() {
        // A timestamped file is created up front so the chooser has a fixed path to give the
        // camera.
        File imgFile = FileUtil.createTimeStampFile();
        mCameraPath = imgFile.getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath)
                .show(getSupportFragmentManager(), TAG_IMGS);
    }

    @Override
    protected void findViews() {
        mEtContact = (EditText) findViewById(R.id.et_contact);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mRcvImages = (RecyclerView) findViewById(R.id.rcv_images);
    }

    @Override
    protected void initHeader() {
        HeadRelative headerLayout = (HeadRelative) findViewById(R.id.header_layout);
        headerLayout.setLeftListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The right header button is the submit action.
        headerLayout.setRightListener(new View.OnClickListener() {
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
            // With no images the request goes out with an empty part list and compression is
            // skipped.
            if (Collections.isEmpty(mAllList)) {
                doAppeal(new ArrayList<>());
            } else {
                // Collects the original paths, skipping null entries.
                final List<String> imgPaths = new ArrayList<>(mAllList.size());
                for (Image image : mAllList) {
                    if (image != null) {
                        imgPaths.add(image.original);
                    }
                }
                // The upload parts are built from the same path list inside the callback, under
                // the form name "imgs", so the request is only assembled after the compression
                // step calls back.
                ImgUtil.compressAndAction(imgPaths, new Action0() {
                    @Override
                    public void call() {
                        doAppeal(JslUtils.getImageBody(imgPaths, "imgs"));
                    }
                });
            }
        }
    }

    private void doAppeal(List<MultipartBody.Part> imgParts) {
        // The appeal text and the contact go into the form map.
        Map<String, RequestBody> bodyMap = new HashMap<>(2);
        final String content = mEtContent.getText().toString();
        final String contact = mEtContact.getText().toString();
        bodyMap.put("text", Systems.str2ReqBody(content));
        bodyMap.put("contact", Systems.str2ReqBody(contact));
        // onNext is the success path; the toast, the result and closing the screen happen only
        // there.
        RetrofitUtil.getApi().appealBusiness(mOrderId, bodyMap, imgParts)
                .compose(new ObjTransform<String>(this))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        ToastInstance.ShowText("已提交申诉");
                        appealSuccess(content, contact);
                    }
                });
    }

    /**
     * RESULT_OK lets an activity that started this screen for a result know an appeal was sent.
     */
    private void appealSuccess(String content, String contact) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only the appeal text is required; the contact field may be left empty.
     */
    private boolean checkValid() {
        if (TextUtils.isEmpty(mEtContent.getText())) {
            ToastInstance.ShowText("请输入申诉内容");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored for both the camera and the gallery.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case Constants.ImageReq.REQUEST_CAMERA:
                // For the camera, the file existing at the saved path is what shows a photo was
                // taken.
                if (new File(mCameraPath).exists()) {
                    onImageChoose(mCameraPath);
                }
                break;
            case Constants.ImageReq.REQUEST_FILE:
                if (data != null) {
                    Uri uri = data.getData();
                    // A gallery pick is turned into a file path, and only an existing file is
                    // added.
                    String path = UriUtil.getPath(this, uri);
                    if (new File(path).exists()) {
                        onImageChoose(path);
                    }
                }
                break;
        }
    }

    private void onImageChoose(String path) {
        // Images are matched by original path, so picking the same file twice adds it once.
        boolean canAdd = true;
        for (Image image : mAllList) {
            if (image != null && TextUtils.equals(image.original, path)) {
                canAdd = false;
                break;
            }
        }

        if (canAdd) {
            Image temp = new Image(path);
            mAllList.add(temp);
            showImages();
        }
    }
}
