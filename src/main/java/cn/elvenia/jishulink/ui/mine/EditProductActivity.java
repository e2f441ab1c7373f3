/*
 * Shows one portfolio work, either as a blank form for adding it or read-only for an existing one.
 * parseIntent decides the mode: with no PRODUCT_BEFORE extra the screen is in add mode. There the
 * name, image and description rows open editor screens, and onActivityResult writes their results
 * into the views and mAllImgs. With a product extra the fields are only displayed, and the sole
 * active control is the delete button. Saving checks name and description, hands the image paths
 * to ImgUtil, then uploads them with the text as multipart parts. Both save and delete end with
 * RESULT_OK and finish.
 */
package cn.elvenia.jishulink.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.model.entity.ProductShow;
import cn.elvenia.jishulink.model.entity.WorkAttach;
import cn.elvenia.jishulink.model.response.ObjResponse;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.common.EditLargeTxtActivity;
import cn.elvenia.jishulink.ui.common.EditTxtActivity;
import cn.elvenia.jishulink.ui.mine.dataholder.AttachInWorkShowHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.ImageInWorkShowHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

/**
 * 新增产品
 */
public class EditProductActivity extends BaseLayoutActivity implements View.OnClickListener{

    /**
     * Request codes for the three editor screens; onActivityResult dispatches on them.
     */
    public static final int REQUEST_NAME = 100;
    public static final int REQUEST_IMAGES = 101;
    public static final int REQUEST_DESP = 102;
    public static final String PRODUCT_BEFORE = "product_before";

    private TextView mTvDesp, mTvName;

    private BaseSimpleAdapter mImgAdapter;
    private BaseSimpleAdapter mAttachesAdapter;
    private RecyclerView mRcvImages, mRcvAttaches;
    /**
     * Working copy of the images. It is swapped wholesale when the image editor returns and feeds
     * both the thumbnail row and the upload paths.
     */
    private ArrayList<Image> mAllImgs;
    private List<WorkAttach> mAttaches;
    /**
     * True only when no product extra was passed (add mode). It gates the save button and the row
     * listeners.
     */
    private boolean mEnable = false;
    private ProductShow mProduct;

    public static Intent intentFor(Context from, ProductShow before) {
        return new Intent(from, EditProductActivity.class)
                .putExtra(PRODUCT_BEFORE, before);
    }


    @Override
    protected void parseIntent() {
        // If the extra is present but not a ProductShow, mEnable is still false while mProduct
        // stays null. That gives a read-only screen with nothing filled in and the delete button
        // hidden.
        Serializable serializable = getIntent().getSerializableExtra(PRODUCT_BEFORE);
        mEnable = serializable == null;

        if (serializable != null && serializable instanceof ProductShow) {
             mProduct = (ProductShow) serializable;
        }
    }

    @Override
    protected void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);

        // Left clicks go through onClick, which finishes on the hiv_left id.
        headRelative.setLeftListener(this);


        if (mEnable) {
            headRelative.setRightListener(this);
            headRelative.setRightTxt("保存");
            headRelative.setCenterTxt("添加成果");
        } else {
            // In view mode the right text is blanked and no right listener is set, so doSave
            // cannot be reached.
            headRelative.setRightTxt("");
            headRelative.setCenterTxt("作品");
        }
    }

    @Override
    protected void findViews() {
        mTvDesp = (TextView) findViewById(R.id.tv_desp);
        mTvName = (TextView) findViewById(R.id.tv_product_name);

        mRcvImages = (RecyclerView) findViewById(R.id.rcv_images);
        mRcvAttaches = (RecyclerView) findViewById(R.id.rcv_attachments);
    }

    @Override
    protected void initViews() {
        mImgAdapter = new BaseSimpleAdapter<>(this);
        mRcvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRcvImages.setAdapter(mImgAdapter);

        mAttachesAdapter = new BaseSimpleAdapter<>(this);
        mRcvAttaches.setLayoutManager(new LinearLayoutManager(this));
        mRcvAttaches.setAdapter(mAttachesAdapter);



        List<Image> imgs = null;

        // Only a passed product fills the fields. In add mode every field starts empty.
        if (mProduct != null) {
            setDesp(mProduct.description);
            Systems.setTxt(mTvName, mProduct.name);
            imgs = mProduct.imgs;
            mAttaches = mProduct.attachments;
        }

        if (imgs == null) {
            mAllImgs = new ArrayList<>();
        } else {
            // Copying means changes to mAllImgs never touch the product's own image list.
            mAllImgs = new ArrayList<>(imgs);
        }

        showImages();


        if (mAttaches == null) {
            mAttaches = new ArrayList<>();
        }


        // Null attachments are skipped. Attachments are only displayed here; they are not edited
        // or uploaded.
        for (WorkAttach attach : mAttaches) {
            if (attach == null) {
                continue;
            }
            mAttachesAdapter.addData(new AttachInWorkShowHolder(attach));
        }

        mAttachesAdapter.notifyDataSetChanged();

        // The attachment section is hidden when there are none. The delete button appears only for
        // an existing product.
        Systems.setVisible(findViewById(R.id.rl_attaches), Collections.isNotEmpty(mAttaches));

        Systems.setVisible(findViewById(R.id.btn_left), mProduct != null);
    }

    /**
     * Rebuilds the thumbnail row from mAllImgs, skipping nulls. It runs at startup and again after
     * the image editor returns a new list.
     */
    private void showImages() {
        mImgAdapter.clearDatas();
        for (Image image : mAllImgs) {
            if (image == null) continue;
            ImageInWorkShowHolder imageHolder = new ImageInWorkShowHolder(image);
            mImgAdapter.addData(imageHolder);
        }
        mImgAdapter.notifyDataSetChanged();
    }



    @Override
    protected void setListeners() {
        // Row listeners exist only in add mode and the delete listener only in view mode, so a
        // new, unsaved work cannot reach the delete confirmation.
        if (mEnable) {
            findViewById(R.id.rl_name).setOnClickListener(this);
            findViewById(R.id.rl_images).setOnClickListener(this);
            findViewById(R.id.rl_desp).setOnClickListener(this);
        } else {
            findViewById(R.id.btn_left).setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_product;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_name:
                // The current name is sent in as starting text. The editor's answer comes back
                // under "intent_result_edit_text".
                startActivityForResult(EditTxtActivity.intentFor(this, "名称", null, Systems.getTxt(mTvName)), REQUEST_NAME);
                break;
            case R.id.rl_images:
                // Sends the current list; the editor returns a complete replacement list, not a
                // change set.
                startActivityForResult(EditProductImageActivity.intentFor(this, mAllImgs), REQUEST_IMAGES);
                break;
            case R.id.rl_desp:
                startActivityForResult(EditLargeTxtActivity.intentFor(this, "描述", null, Systems.getTxt(mTvDesp), 500), REQUEST_DESP);
                break;
            case R.id.btn_left:
                delWorks();
                break;
            case R.id.hiv_left:
                finish();
                break;
            case R.id.htv_right:
                doSave();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Does nothing without an existing product. Otherwise it asks for confirmation before calling
     * delWorks with the work id and current user id.
     */
    private void delWorks() {
        if (mProduct == null) return;
        DialogHelper.showMaterialCommon(this, "确认删除该作品吗？", null, new Action0() {
            @Override
            public void call() {
                RetrofitUtil.getApi()
                        .delWorks(mProduct.worksId, JslApplicationLike.me().getUserId())
                        .compose(new ApiTransform<ObjResponse>(EditProductActivity.this))
                        .filter(lifecycleFilter())
                        .subscribe(new HttpObserver<ObjResponse>() {
                            @Override
                            public void onNext(ObjResponse objResponse) {
                                super.onNext(objResponse);
                                ToastInstance.ShowText("删除成功");
                                modifyResult();
                            }
                        });
            }
        });



    }

    /**
     * Order matters: validation, then path collection, then the waiting dialog, then the upload
     * handed to ImgUtil. An invalid form therefore never shows the dialog.
     */
    private void doSave() {
        if (!checkValid()) return;

        List<String> imgPaths = new ArrayList<>(mAllImgs.size());
        for(Image image : mAllImgs) {
            // Null images and images with an empty original are dropped, so imgPaths can be
            // shorter than mAllImgs or empty.
            if (image == null || TextUtils.isEmpty(image.original)) continue;
            imgPaths.add(image.original);
        }

        DialogUtil.showWaittingDialog(this);
        // ImgUtil receives the same path list together with the upload action, so the request is
        // built only when ImgUtil calls that action.
        ImgUtil.compressAndAction(imgPaths, upLoadAction(imgPaths));
    }


    private Action0 upLoadAction(final List<String> imgPaths) {
        return new Action0() {
            @Override
            public void call() {
                // Text goes as parts named "name" and "description", and images go under field
                // "img". getQueryMap reads the views when the action runs, not when save was
                // pressed.
                RetrofitUtil.getApi()
                        .newWork(JslApplicationLike.me().getUserId(), getQueryMap(), JslUtils.getImageBody(imgPaths, "img"))
                        .compose(new ApiTransform<ObjResponse>(EditProductActivity.this))
                        .filter(lifecycleFilter())
                        .subscribe(new HttpObserver<ObjResponse>() {
                            @Override
                            public void onNext(ObjResponse objResponse) {
                                super.onNext(objResponse);
                                ToastInstance.ShowText("添加成功");
                                modifyResult();
                            }
                        });
            }
        };
    }

    /**
     * Shared ending for successful delete and save, so the caller can tell that something changed.
     */
    private void modifyResult() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Reads the views, not any model field. Description is required even though setDesp hides its
     * view when empty.
     */
    private boolean checkValid() {
        if (TextUtils.isEmpty(mTvName.getText().toString())) {
            ToastInstance.ShowText("请输入名称");
            return false;
        }

        if (TextUtils.isEmpty(mTvDesp.getText().toString())) {
            ToastInstance.ShowText("请输入描述");
            return false;
        }

        return true;
    }

    private Map<String, RequestBody> getQueryMap() {
        // Capacity 2 matches the two parts added below.
        Map<String, RequestBody> map = new HashMap<>(2);
        map.put("name", getReqFromTv(mTvName));
        map.put("description", getReqFromTv(mTvDesp));
        return map;
    }


    private RequestBody getReqFromTv(TextView textView) {
        return Systems.str2ReqBody(Systems.getTxt(textView));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled editors change nothing, and each branch also ignores a null result intent.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_NAME:
                if (data == null) return;
                Systems.setTxt(mTvName, data.getStringExtra("intent_result_edit_text"));
                break;
            case REQUEST_IMAGES:
                if (data == null) return;
                Serializable serializable = data.getSerializableExtra("intent_work_images");
                if (serializable == null) return;
                // The returned list replaces mAllImgs entirely, then the thumbnails are rebuilt
                // from it.
                mAllImgs = (ArrayList<Image>) serializable;
                showImages();
                break;
            case REQUEST_DESP:
                if (data == null) return;
                setDesp(data.getStringExtra("intent_result_edit_text"));
                break;
            default:
                break;
        }
    }

    /**
     * The description view collapses when empty so a blank description takes no space. checkValid
     * still reads its text.
     */
    private void setDesp(String txt) {
        Systems.setTxt(mTvDesp, txt);
        if (TextUtils.isEmpty(txt)) {
            mTvDesp.setVisibility(View.GONE);
        } else {
            mTvDesp.setVisibility(View.VISIBLE);
        }
    }

}
