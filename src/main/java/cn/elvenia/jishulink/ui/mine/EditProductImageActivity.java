/*
 * Edits a work's image list in a three-column grid. Each image cell can remove its image, and a
 * trailing add cell opens a camera-or-gallery chooser. The list arrives through ALL_IMAGES, is
 * changed in place by the removal callback and by onImageChoose, and showImages rebuilds the grid
 * after each change. The header's confirm button returns the whole list under
 * "intent_work_images", the key EditProductActivity reads.
 */
package cn.elvenia.jishulink.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.ui.base.activity.BaseScrollActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.mine.dataholder.AddWorkImageHolder;
import cn.elvenia.jishulink.ui.mine.dataholder.EditWorkImageHolder;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.view.HeadRelative;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

public class EditProductImageActivity extends BaseScrollActivity implements View.OnClickListener{

    /**
     * Fragment tag under which the image chooser dialog is shown.
     */
    public static final String TAG_IMGS = "tag_imgs";

    public static final String ALL_IMAGES = "all_images";

    private ArrayList<Image> mAllList;
    /**
     * File path created before the chooser opens, for the camera to write to. It is saved in
     * instance state so a camera result can still be found after the activity is recreated.
     */
    private String mCameraPath;


    public static Intent intentFor(Context from, ArrayList<Image> imagePaths) {
        return new Intent(from, EditProductImageActivity.class)
                .putExtra(ALL_IMAGES, imagePaths);
    }

    protected void parseIntent() {
        // A missing extra becomes an empty list, so the grid then shows only the add cell.
        mAllList = (ArrayList<Image>) getIntent().getSerializableExtra(ALL_IMAGES);
        if (mAllList == null) mAllList = new ArrayList<>();
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(this, 3);

    }

    private void showImages() {
        // Cell width is the screen width minus 4dp, split three ways. For example, a 1080px screen
        // at density 3 gives (1080 − 12) / 3 = 356px.
        int spaceSpan = Systems.dpToPx(this, 4.0F);
        int screenW = Systems.getScreenWidth(this);
        spaceSpan = screenW - spaceSpan;
        spaceSpan = spaceSpan/3;

        // These are static fields, so the width applies to every holder of each class.
        EditWorkImageHolder.width = spaceSpan;
        AddWorkImageHolder.width = spaceSpan;

        getAdapter().clearDatas();

        for (Image image : mAllList) {
            EditWorkImageHolder holder = new EditWorkImageHolder(image, removeImage());
            getAdapter().addData(holder);
        }
        // The add cell is always appended last, even when the list is empty.
        getAdapter().addData(new AddWorkImageHolder(addAction()));
        getAdapter().notifyDataSetChanged();
    }

    private Action1<String> removeImage() {
        return new Action1<String>() {
            @Override
            public void call(String id) {
                // Matches on imageId and rebuilds the grid when an entry is removed.
                for (int i = 0; i < mAllList.size(); i++) {
                    Image image = mAllList.get(i);
                    if (image == null) continue;
                    if (TextUtils.equals(id, image.imageId)) {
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
                chooseImgFile();
            }
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path so a result arriving after recreation can still find its file.
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString("camera_path");
        }
        // parseIntent is called here explicitly, then the grid is built from the resulting list.
        parseIntent();
        showImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", mCameraPath);
    }

    @Override
    protected void bindHeader(HeadRelative headRelative) {
        super.bindHeader(headRelative);
        headRelative.setCenterTxt("添加图片");
        headRelative.setRightTxt("确定");
        headRelative.setRightListener(this);

    }

    @Override
    protected BaseSimpleAdapter createAdapter() {
        return new BaseSimpleAdapter<>(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.htv_right) {
            doConfirm();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void chooseImgFile() {
        // Each add request creates a new timestamped file and records its path before the dialog
        // opens.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath).show(getSupportFragmentManager(), TAG_IMGS);
    }


    private void doConfirm() {
        Intent intentData = new Intent();
        intentData.putExtra("intent_work_images", mAllList);

        setResult(Activity.RESULT_OK, intentData);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK)  return;

        switch (requestCode) {
            // photo taken with the camera
            case Constants.ImageReq.REQUEST_CAMERA:
                // The camera's result intent is not read; success is judged only by whether the
                // file exists at the path chosen earlier.
                File file = new File(mCameraPath);
                if (file.exists()) {
                    onImageChoose(mCameraPath);
                }
                break;
            // image picked from the gallery
            case Constants.ImageReq.REQUEST_FILE:
                if (data == null) return;
                Uri uri = data.getData();
                // The gallery result is a Uri, converted here to a file path so it can be checked
                // and stored like a camera file.
                String path = UriUtil.getPath(this, uri);
                File f = new File(path);
                if (f.exists()) {
                    onImageChoose(path);
                }
                break;
        }

    }

    /**
     * Deduplicates on the original path: picking the same file twice adds it only once and leaves
     * the grid as it was.
     */
    private void onImageChoose(String path) {
        boolean notExists = true;
        for (Image image : mAllList) {
            if (image == null) continue;
            if (TextUtils.equals(image.original, path)) {
                notExists = false;
                break;
            }
        }

        if (notExists) {
            Image image = new Image(path);
            mAllList.add(image);
            showImages();
        }
    }
}
