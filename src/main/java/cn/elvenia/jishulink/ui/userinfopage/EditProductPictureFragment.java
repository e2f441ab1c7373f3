/*
 * Edits the picture list of a works entry in one of two modes, chosen by
 * EditInfoActivity.sopttype. In ADD_PRODUCT_IMGS the list is local file paths kept in
 * AddProductFragment.mlistImagesLocal and changed directly. In EDIT_PRODUCT_IMGS it is the images
 * of the DataWorks in EditBaseActivity.sEditObjet, and every change goes to the server first. New
 * pictures come from the camera or gallery through onActivityResult. In edit mode a picture is
 * uploaded as a multipart request; onResponse then asks for the works detail again with tag
 * update_product_detail, and onMsg swaps in the reloaded object. Deletes are sent tagged with the
 * image id, and onMsg removes the matching image once the server confirms.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.MultipartRequest;
import cn.elvenia.jishulink.datastruct.DataWorks;
import cn.elvenia.jishulink.datastruct.DataWorksImage;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

public class EditProductPictureFragment extends  EditBabseFragment implements MultipartRequest.MultipartRequestListener {
    private enum NOPT {
        update_product_detail,
   }
    private RecyclerView mListView        = null;
    private EditAdapter mAdapter         = null;
    View mvImageTools;
    int mClickedId;
    ImageLoader mImageLoader;
    /**
     * The two request codes let onActivityResult tell a gallery pick from a camera shot.
     */
    final int request_code_gallery = 11;
    final int request_code_camera = 12;
    /**
     * File name for the camera output, kept from launching the camera until its result comes back.
     */
    String mstrTmpImage;

    public EditProductPictureFragment(){

    }
    /**
     * Returns null; the layout is inflated in onCreateView instead.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Hides any loading toast and detaches this fragment from each upload it started.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ToastInstance.Hide();
        for (MultipartRequest v : mMultipartRequests) {
            v.detachListener(this);
        }
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onConfirmClick() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_product_picture_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mClickedId = getActivity().getIntent().getIntExtra("personal_action",-1);
        mImageLoader = ImageLoaderFactory.create(getActivity());
        mListView = (RecyclerView)view.findViewById(R.id.list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        mListView.setLayoutManager(llm);
        mAdapter = new EditAdapter();
        mListView.setAdapter(mAdapter);
        mvImageTools = view.findViewById(R.id.image_tools);
        mvImageTools.setVisibility(View.GONE);
        view.findViewById(R.id.capture_image).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.gallery_image).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.cancel).setOnClickListener(mOnclickListern);
        view.findViewById(R.id.control_layout).setOnClickListener(mOnclickListern);
    }

    /**
     * Handles two kinds of reply, told apart by the NetOperator tag: the detail reload and image
     * deletes.
     */
    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg == null || msg.getOut() == null) {
            return;
        }
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String str = (String)msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(str));
            return;
        }
        String str = (String)msg.getOut();

        int rc = CFactory.getResponseRC(str);
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }
        ToastInstance.Hide();
        // A reply with no tag is ignored once the loading toast is hidden.
        if (((NetOperator)msg.getIn()).getTag() == null) {
            return;
        }
        // The reloaded works detail replaces the shared object, so the adapter redraws from the
        // server's current image list.
        if (((NetOperator)msg.getIn()).getTag() == NOPT.update_product_detail) {
            DataWorks obj = DataWorks.From(CFactory.getResponseRetString(str));
            if (obj != null) {
                EditBaseActivity.sEditObjet = obj;
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Any other tag is taken as the image id given to delWorks_image; the first image with
        // that id is removed.
        DataWorks obj = (DataWorks)EditBaseActivity.sEditObjet;
        if (obj.images == null || obj.images.size() <= 0) {
            return;
        }



        for (int i = 0; i < obj.images.size(); i ++) {
            DataWorksImage img = obj.images.get(i);
            if (img.imageId.equals(((NetOperator)msg.getIn()).getTag())) {
                obj.images.remove(i);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * control_layout opens the image-source panel and cancel closes it.
     */
    View.OnClickListener mOnclickListern = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    mvImageTools.setVisibility(View.GONE);
                    break;
                case R.id.control_layout:
                    mvImageTools.setVisibility(View.VISIBLE);
                  break;
                case R.id.capture_image:
                    Intent intentCapture = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE, null);
                    // A fresh name of the form "<current millis>-jishulink.jpg" in external
                    // storage, which the camera writes the full-size picture into.
                    mstrTmpImage = System.currentTimeMillis() + "-jishulink.jpg";
                    intentCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(),
                                    mstrTmpImage)));
                    startActivityForResult(intentCapture, request_code_camera);
                    break;

                case R.id.gallery_image:
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*"); // 设置文件类型 
                    intentFromGallery
                            .setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intentFromGallery,
                                    "选择图片："),
                            request_code_gallery);
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The source panel is closed on any result, including a cancelled one.
        mvImageTools.setVisibility(View.GONE);
        if ((requestCode == request_code_gallery
                || request_code_camera == requestCode)
                && resultCode == Activity.RESULT_OK) {

            String path = null;
            if (requestCode == request_code_gallery){
                if (data == null){
                    return;
                }
                Uri currImageURI = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the gallery's content URI to a file path by reading the MediaStore DATA
                // column of the first row.
                Cursor cursor = getActivity().getContentResolver().query(currImageURI, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
            }else if (requestCode == request_code_camera){
                // The camera result carries no path, so it is rebuilt from the name saved when the
                // camera was launched.
                path  = new File(Environment
                        .getExternalStorageDirectory(),
                        mstrTmpImage).getAbsolutePath();
            }
            if (path != null){
                // In add mode the path is only stored locally; in edit mode it is uploaded at
                // once.
                if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.ADD_PRODUCT_IMGS){
                    AddProductFragment.mlistImagesLocal.add(path);
                    mAdapter.notifyDataSetChanged();
                } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.EDIT_PRODUCT_IMGS){
                    DataWorks obj = (DataWorks)EditBaseActivity.sEditObjet;
                    List<String> list = new ArrayList<>();
                    list.add(path);
                    // Each upload is kept so that onDestroyView can detach from it. The loading
                    // toast is hidden on success in onResponse or onMsg.
                    mMultipartRequests
                            .add(CFactory.getInstance().mCacheMiscs
                                    .addWorksImages(getActivity(), this, obj.worksId, ConfigDynamic.getInstance().getUserId(), list));
                    ToastInstance.ShowLoading1();
                }
            }
        }
    }

    /**
     * The delete button's tag holds the adapter position that onBindViewHolder assigned to it.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        TextView deleteBtn;
        CubeImageView picture;
        public ItemHolder(View itemView) {
            super(itemView);
            deleteBtn = (TextView)itemView.findViewById(R.id.delete_btn);
            picture = (CubeImageView)itemView.findViewById(R.id.product_picture);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.ADD_PRODUCT_IMGS) {
                        // The tag is unboxed to an int, so List.remove(int) drops the entry at
                        // that position rather than searching for an equal object.
                        AddProductFragment.mlistImagesLocal.remove(((Integer) deleteBtn.getTag()).intValue());
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.EDIT_PRODUCT_IMGS) {
                        DataWorks obj = (DataWorks) EditBaseActivity.sEditObjet;

                        if (obj.images == null || obj.images.size() <= 0) {
                            return;
                        }

                        // In edit mode nothing is removed locally here; the list changes only when
                        // onMsg gets the server's confirmation.
                        DataWorksImage img = obj.images.get(((Integer) deleteBtn.getTag()).intValue());

                        CFactory.getInstance().mCacheMiscs
                                .delWorks_image(obj.worksId, img.imageId, ConfigDynamic.getInstance().getUserId(), img.imageId, EditProductPictureFragment.this);
                        ToastInstance.ShowLoading1();
                    }
                }
            });
        }
    }
    /**
     * Reads its data on every call from whichever source the current mode selects, so
     * notifyDataSetChanged is all it needs after a change.
     */
    private class EditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.edit_product_picture_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder ih = (ItemHolder)holder;
            if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.ADD_PRODUCT_IMGS) {
                new BitmapFactory.Options();
                // Local files are decoded from disk on each bind.
                Bitmap bp = Utils.decodeBitmapbyFilePath(AddProductFragment.mlistImagesLocal.get(position));
                ih.picture.setImageBitmap(bp);
                ih.deleteBtn.setTag(Integer.valueOf(position));
            } else if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.EDIT_PRODUCT_IMGS){
                DataWorks obj = (DataWorks) EditBaseActivity.sEditObjet;

                if (obj.images == null || obj.images.size() <= 0) {
                    return;
                }

                DataWorksImage img = obj.images.get(position);
                // Server images show their thumbnail URL through the shared cube ImageLoader.
                ih.picture.loadImage(mImageLoader, img.thumbnail);
                ih.deleteBtn.setTag(Integer.valueOf(position));
            }
        }

        /**
         * Returns 0 for a mode that is neither add nor edit, and in edit mode when there are no
         * images.
         */
        @Override
        public int getItemCount() {
            if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.ADD_PRODUCT_IMGS) {
                return AddProductFragment.mlistImagesLocal.size();
            }
            if (EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.EDIT_PRODUCT_IMGS) {
                DataWorks obj = (DataWorks) EditBaseActivity.sEditObjet;
                if (obj.images == null || obj.images.size() <= 0) {
                    return 0;
                }
                return obj.images.size();
            }
            return 0;
        }
    }
    List<MultipartRequest> mMultipartRequests = new ArrayList<>();
    /**
     * Upload reply. On success the whole works detail is fetched again rather than the new image
     * being appended locally.
     */
    @Override
    public void onResponse(String str) {
        int rc = CFactory.getResponseRC(str);
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
            return;
        }
        ToastInstance.Hide();
        DataWorks obj = (DataWorks)EditBaseActivity.sEditObjet;
        CFactory.getInstance().mCacheMiscs.worksDetail(obj.worksId,NOPT.update_product_detail, this);
    }
}
