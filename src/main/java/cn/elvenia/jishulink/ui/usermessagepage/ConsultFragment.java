/*
 * Collects a requirement or consultation form with optional photo attachments and sends it as one
 * multipart upload. The gallery icon prepares a camera target file and opens the image chooser.
 * onActivityResult turns the camera or file result into a path, and onImageChoose decodes a
 * reduced bitmap. The path and bitmap then go into two parallel lists: imagePaths for the upload
 * and attachPhotoList for the grid. The OK button validates the fields and hands imagePaths to
 * Publish with this fragment as listener, and onResponse either shows the error or opens the
 * created requirement and finishes the activity.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.MultipartRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.RequirementBody;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.ui.cooperation.MyRequirementDetailActivity;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.UriUtil;

import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.app.CubeFragment;

import java.io.File;
import java.util.ArrayList;

import vv.cc.tt.misc.ToastInstance;

public class ConsultFragment extends CubeFragment implements MultipartRequest.MultipartRequestListener {
    /**
     * Column count of the attachment grid, also used to split the screen width into cell sizes in
     * onBindViewHolder.
     */
    private static final int ROW_ITEM_COUNT = 5;
    MultipartRequest multipartRequest = null;

    private class AttachViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public AttachViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.attach_image);

            itemView.findViewById(R.id.delete_added_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The tag is the adapter position written in onBindViewHolder, so this removes
                    // the thumbnail at that position and then the first equal path from
                    // imagePaths, keeping both lists in step; notifyDataSetChanged rebinds every
                    // item so the remaining tags are renumbered.
                    int  tag = (int)itemView.getTag();
                    AttachInfo removed = attachPhotoList.remove(tag);
                    imagePaths.remove(removed.path);
                    mAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
    /**
     * Pairs a picked file path with its downsampled bitmap so a grid cell can show the image and
     * its delete icon can find the path to drop from imagePaths.
     */
    private class AttachInfo {
        String path;
        Bitmap bitmap;
        public AttachInfo(String p, Bitmap b) {
            path = p;
            bitmap = b;
        }
    }
    /**
     * Thumbnails in grid order; entries are added by saveBitmap and removed by the delete icon.
     */
    private ArrayList<AttachInfo> attachPhotoList = new ArrayList<>();

    private class AttachAdapter extends RecyclerView.Adapter<AttachViewHolder> {

        @Override
        public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttachViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.post_attach_photo_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AttachViewHolder holder, int position) {
            // The cell height is derived from the screen width: with a 1080 px screen and a 10 px
            // top margin, totalMargin is 50 and iconWidth is (1080 - 50) / 5 - 20 = 186, so each
            // cell gets a height of 186 px while the grid sets the width.
            int screenWidth = this.getScreenWidth();
            Bitmap bitmap = attachPhotoList.get(position).bitmap;
            holder.imageView.setImageBitmap(bitmap);
            // This position tag is what the delete listener reads to know which entry to remove.
            holder.itemView.setTag(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
            int totalMargin = params.topMargin * ROW_ITEM_COUNT;
            int iconWidth = ((screenWidth - totalMargin) / ROW_ITEM_COUNT) - params.topMargin * 2;
            params.height = iconWidth;
            holder.itemView.setLayoutParams(params);
        }

        /**
         * Uses the full display width rather than the list's own width, so padding around the list
         * is not subtracted.
         */
        private int getScreenWidth () {
            Display display = ConsultFragment.this.getActivity().getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);

            return outSize.x;
        }

        @Override
        public int getItemCount() {
            return attachPhotoList.size();
        }
    }


    /**
     * Paths handed to Publish as the attached files, in the order they were picked.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    private AttachAdapter mAdapter = null;
    private RecyclerView mAttachListView = null;
    /**
     * Returns no view; the layout is supplied by the onCreateView override below instead.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path so a photo taken while the fragment was being recreated
        // can still be found in onActivityResult.
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString("camera_path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.consult_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView mtitle = (TextView)view.findViewById(R.id.search_more);
        // Stays 0 when the "source" extra is missing or not a number, since parseInt then throws
        // and the exception is only printed.
        int source =0;
        try{

         source =Integer.parseInt(getActivity().getIntent().getStringExtra("source"));}
        catch (Exception e){
            e.printStackTrace();
        }
        Logger.e("source:  "+source);
        // A missing answerId gives the title "发布需求"; otherwise the screen is titled "咨询". Either
        // way the value, possibly null, goes into the request body.
        final String answerId =getActivity().getIntent().getStringExtra("answerId");
        if(answerId==null){
            mtitle.setText("发布需求");
        }else{
            mtitle.setText("咨询");
        }

        view.findViewById(R.id.gallery_image).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                choosePics();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mAttachListView = (RecyclerView)view.findViewById(R.id.attach_list);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), ROW_ITEM_COUNT /* 一行多少个 */);
        mAttachListView.setLayoutManager(manager);
        mAttachListView.setAdapter((mAdapter = new AttachAdapter()));

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                getContext().onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        final EditText  budgetEdit = view.findViewById(R.id.budget);
        final EditText  timeEdit = view.findViewById(R.id.project_time);
        final EditText  contactEdit = view.findViewById(R.id.contact);
        final EditText  consultEdit = view.findViewById(R.id.consult);
        // Copy of source that the click listener can capture, since source itself is reassigned
        // inside the try block.
        final int finishSource =    source;
        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View buttonView) {
                // Checks run in the order budget, contact, description, and only the first empty
                // one is reported; the project time field may be left empty.
                if (TextUtils.isEmpty(budgetEdit.getText())) {
                    ToastInstance.ShowText("请填写预算范围");
                } else if(TextUtils.isEmpty(contactEdit.getText())) {
                    ToastInstance.ShowText("请按要求联系方式");
                } else if(TextUtils.isEmpty(consultEdit.getText())) {
                    ToastInstance.ShowText("请按要求需求描述");
                } else {
                    RequirementBody body = new RequirementBody(
                            JslApplicationLike.me().getUserId(),
                            answerId, finishSource,
                            contactEdit.getText().toString(),
                            budgetEdit.getText().toString(),
                            consultEdit.getText().toString(),
                            timeEdit.getText().toString());
                    // The upload is asynchronous: the loading indicator shown next stays up until
                    // onResponse hides it.
                    multipartRequest = CFactory.getInstance().mCacheMiscs.Publish(getContext(),
                                ConsultFragment.this, body.Value2NVList(), imagePaths,null);
                    ToastInstance.ShowLoading1();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });


}

    private String mCameraPath;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", mCameraPath);
    }
    /**
     * Each call makes a new timestamped file, so the path given to the dialog for a camera shot is
     * the one checked later in onActivityResult.
     */
    private void choosePics() {
        File file = FileUtil.createTimeStampFile();
        mCameraPath = file.getAbsolutePath();

        ImageChooseDialog picDialog = ImageChooseDialog.newInstance(mCameraPath);
        picDialog.show(getFragmentManager(), TAG_IMGS);
    }
    public static final String TAG_IMGS = "tag_imgs";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, leaving both attachment lists unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case Constants.ImageReq.REQUEST_CAMERA:
                // The camera writes into the file prepared by choosePics, so the file's existence
                // is the only sign a photo was taken.
                if (new File(mCameraPath).exists()) {
                    onImageChoose(mCameraPath);
                }
                break;
            case Constants.ImageReq.REQUEST_FILE:
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                // Turns the content URI from the file picker into a filesystem path so it can be
                // decoded and listed for upload.
                String path = UriUtil.getPath(getContext(), uri);

                if (new File(path).exists()) {
                    onImageChoose(path);
                }
                break;

        }
    }

    private void onImageChoose(String path) {
        if (path == null)
            return;
        int compressCount = 4; // 压缩大小，n表示1/n

        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each dimension: a 4000 x 3000 photo becomes a 1000 x 750
            // bitmap, one sixteenth of the pixels; only this thumbnail is held in memory, while
            // the full-size path is what goes to Publish.
            options.inSampleSize = compressCount;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            this.saveBitmap(path, bitmap);
            imagePaths.add(path);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null)
            return;
        this.attachPhotoList.add(new AttachInfo(path, bitmap));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(String responseString) {
        ToastInstance.Hide();
        // A return code of 0 means success; any other code is turned into a message by CacheError
        // and the user stays on the form.
        int rc = CFactory.getResponseRC(responseString);
        if(rc!=0){
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
        }else{
            // On success the result string carries the new requirement id, whose detail screen is
            // opened before this activity closes with RESULT_OK for its caller.
            getActivity().setResult(Activity.RESULT_OK);
            String requirementId=CFactory.getResponseRetString(responseString);
            startActivity(MyRequirementDetailActivity.intentFor(getContext(),requirementId));
            getActivity().finish();
        }
    }

}
