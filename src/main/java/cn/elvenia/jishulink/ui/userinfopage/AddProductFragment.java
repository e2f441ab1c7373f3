/*
 * Creates or edits a product (DataWorks), depending on the static EditBaseActivity.sopttype. In
 * edit mode the name, description and thumbnails come from EditBaseActivity.sEditObjet. Each field
 * is changed in a child activity that receives the clicked view id, and onActivityResult uses that
 * id to route the result. In edit mode every changed name or description is sent to the server at
 * once through CacheMiscs, tagged with NOPT, and the replies arrive in onMsg. In add mode nothing
 * is sent until Save: confirming checks the fields and uploads the name, description and local
 * image paths as a multipart request, whose reply arrives in onResponse.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.MultipartRequest;
import cn.elvenia.jishulink.datastruct.DataWorks;
import cn.elvenia.jishulink.datastruct.DataWorksImage;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ConfigDynamic;
import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.misc.Utils;
import vv.cc.tt.msg.One2OneMsg;
import vv.cc.tt.net.NetOperator;

/**
 * 创建或编辑产品
 */
public class AddProductFragment extends EditBabseFragment implements MultipartRequest.MultipartRequestListener {

    /**
     * Static list of local image file paths. It is cleared when the view is created, drawn as
     * thumbnails in add mode and passed to addNewWorks on save.
     */
    public static List<String> mlistImagesLocal = new ArrayList<String>();
    LinearLayout llImags;
    ImageLoader mImageLoader;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.product_name_layout:
                    // The clicked view id is the request code; a title and the current name go to
                    // the editor.
                    startActivityForResult(v.getId() , getString(R.string.product_name),  getTextView(R.id.product_name).getText().toString() != null ? getTextView(R.id.product_name).getText().toString():"");
                    break;
                case R.id.upload_picture:
                    // The image editor is told whether to add or edit images from this fragment's
                    // own mode. The view id is sent as "personal_action" so that onActivityResult
                    // can tell which field returned.
                    if (EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.ADD){
                        EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.ADD_PRODUCT_IMGS;
                    }else{
                        EditInfoActivity.sopttype = EditInfoActivity.OPT_TYPE.EDIT_PRODUCT_IMGS;
                    }
                    Intent intent = new Intent(getActivity(),EditInfoActivity.class);
                    intent.putExtra("personal_action", v.getId());
                    startActivityForResult(intent, 1);
                    break;

                case R.id.product_des_layout:
                    // Same as the name case, but the longer description opens
                    // EditDetailInfoActivity.
                    startActivityForResult(v.getId() , getString(R.string.product_desc),getTextView(R.id.product_des).getText().toString() != null ? getTextView(R.id.product_des).getText().toString():"", EditDetailInfoActivity.class);
                    break;
                case R.id.next_step_btn:
                    // The button is visible only in edit mode, so sEditObjet is a DataWorks here.
                    // The delete is tagged NOPT.del, and onMsg closes the screen when it succeeds.
                    DataWorks obj = (DataWorks) EditBaseActivity.sEditObjet;

                    CFactory.getInstance().mCacheMiscs.deleteWorks(obj.worksId,ConfigDynamic.getInstance().getUserId(),NOPT.del,AddProductFragment.this);
                    break;

            }

        }
    };
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // RESULT_OK is set immediately, so the caller sees OK even if the user just backs out.
        getActivity().setResult(Activity.RESULT_OK);
        mImageLoader = ImageLoaderFactory.create(getContext());
        // The static list may still hold paths from an earlier use, so it is emptied for the new
        // session.
        mlistImagesLocal.clear();
        view.findViewById(R.id.attack_layout).setVisibility(View.GONE);
        llImags = (LinearLayout)view.findViewById(R.id.images);
        llImags.removeAllViews();
        // Edit mode fills the fields from sEditObjet and shows the delete button. Add mode blanks
        // the fields and hides that button.
        if (EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.EDIT){
            DataWorks obj= (DataWorks)EditBaseActivity.sEditObjet;
            getTextView(R.id.product_name).setText(obj.name);
            getTextView(R.id.product_des).setText(obj.desc);
            //产品图片
            for (int i=0;i<obj.images.size();i++){
                DataWorksImage img = obj.images.get(i);
                View vimg = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_product_item, null);
                // Every thumbnail uses the fixed size and right margin from the dimension
                // resources and is loaded from its thumbnail URL.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.product_thumb_w), (int) getContext().getResources().getDimension(R.dimen.product_thumb_h));
                params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.product_thumb_marginright);
                llImags.addView(vimg,params);
                if(obj.images != null && obj.images.size() > 0){
                    String thumbnail = img.thumbnail;
                    ((CubeImageView)vimg.findViewById(R.id.product_image)).loadImage(mImageLoader, thumbnail);
                }
            }

            view.findViewById(R.id.next_step_btn).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.next_step_btn).setVisibility(View.GONE);
            getTextView(R.id.product_name).setText("");
            getTextView(R.id.product_des).setText("");
        }
        view.findViewById(R.id.product_name_layout).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.upload_picture).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.product_des_layout).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.next_step_btn).setOnClickListener(mOnClickListener);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.add_product_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBack() {
        super.onBack();
    }

    @Override
    public boolean isQXActive() {
        // Reports active only while the fragment is added to an activity.
        return isAdded();
    }

    /**
     * Tags attached to cache requests so that onMsg can tell which operation a reply belongs to.
     */
    private enum NOPT {
        del,edit_name,edit_des,
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        // Messages with no output are ignored.
        if (msg == null || msg.getOut() == null ){
            return;
        }
        // Any type other than CACHE_UPDATED_REACHEND is treated as a failure; its output is an
        // error code string turned into text.
        if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND) {
            String result = (String) msg.getOut();
            ToastInstance.ShowText(CacheError.ErrorNo2String(result));
            return;
        }
        String result = (String) msg.getOut();
        // A nonzero response code means the server rejected the request; its text is shown and
        // nothing else changes.
        int rc = CFactory.getResponseRC(result);
        if( rc != 0 ){
            ToastInstance .ShowText(CacheError.ErrorNo2String(rc));
            return;
        }
        // Only a successful delete closes the screen; successful name or description edits just
        // keep RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        if (((NetOperator)msg.getIn()).getTag() == NOPT.edit_name){

        }else if (((NetOperator)msg.getIn()).getTag() == NOPT.edit_des){

        }else if (((NetOperator)msg.getIn()).getTag() == NOPT.del){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Upload requests are kept so that onDestroyView can detach this listener from them.
     */
    List<MultipartRequest> mMultipartRequests = new ArrayList<MultipartRequest>();
    @Override
    public void onResponse(String response) {
        // Reply to the multipart upload started in Save. The loading toast is hidden first; a
        // nonzero code shows the error and keeps the screen open.
        int rc = CFactory.getResponseRC(response);
        ToastInstance .Hide();
        if( rc != 0 ){
            ToastInstance .ShowText(CacheError.ErrorNo2String(rc));
            return;
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onConfirmClick() {
        Save();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors and results without data change nothing.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;

        String userId = ConfigDynamic.getInstance().getUserId();
        // A missing extra gives -1, which the clickedid > 0 test rejects.
        int clickedid = data.getIntExtra("personal_action", -1);
        if(clickedid > 0 && resultCode == Activity.RESULT_OK){
            String resultText = data.getStringExtra("set_result");
            switch (clickedid){
                case R.id.product_name_layout:
                    getTextView(R.id.product_name).setText(resultText);
                    if (EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.EDIT){
                        DataWorks obj= (DataWorks)EditBaseActivity.sEditObjet;
                        // In edit mode the new name is sent at once. In add mode the text only
                        // waits in the view until Save.
                        CFactory.getInstance().mCacheMiscs.updateWorksName(obj.worksId,resultText,ConfigDynamic.getInstance().getUserId(),NOPT.edit_name,this);
                    }
                    break;
                case R.id.product_des_layout:
                    getTextView(R.id.product_des).setText(resultText);
                    if (EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.EDIT){
                        DataWorks obj= (DataWorks)EditBaseActivity.sEditObjet;
                        CFactory.getInstance().mCacheMiscs.updateWorksDesc(obj.worksId,resultText,NOPT.edit_des,this);
                    }else{
                        // In add mode the case ends after the text is set, so the local thumbnails
                        // are not rebuilt.
                        break;
                    }
                    // in edit mode the thumbnails are rebuilt as well

                case R.id.upload_picture:
                    // Edit mode redraws from the server images in sEditObjet; add mode redraws
                    // from the local paths in mlistImagesLocal.
                    if (EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.EDIT){
                        llImags.removeAllViews();
                        //产品图片
                        DataWorks obj= (DataWorks)EditBaseActivity.sEditObjet;
                        for (int i=0;i<obj.images.size();i++){
                            DataWorksImage img = obj.images.get(i);
                            View vimg = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_product_item, null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.product_thumb_w), (int) getContext().getResources().getDimension(R.dimen.product_thumb_h));
                            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.product_thumb_marginright);
                            llImags.addView(vimg,params);
                            if(obj.images != null && obj.images.size() > 0){
                                String thumbnail = img.thumbnail;
                                ((CubeImageView)vimg.findViewById(R.id.product_image)).loadImage(mImageLoader, thumbnail);
                            }
                        }

                    }else{
                        llImags.removeAllViews();
                        for (int i=0;i< mlistImagesLocal.size();i++){
                            String img = mlistImagesLocal.get(i);
                            View vimg = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_product_item, null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.product_thumb_w), (int) getContext().getResources().getDimension(R.dimen.product_thumb_h));
                            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.product_thumb_marginright);
                            llImags.addView(vimg,params);

                            // A path that fails to decode still adds an item, left without an
                            // image.
                            Bitmap bp = Utils.decodeBitmapbyFilePath(img);
                            if(bp != null){
                                ((CubeImageView)vimg.findViewById(R.id.product_image)).setImageBitmap(bp);
                           }
                        }

                    }

                    break;
            }
        }
    }
    //保存按钮
    void Save()
    {

        // The name is checked before the description; either being empty shows a toast and sends
        // nothing.
        String strName = getTextView(R.id.product_name).getText().toString();
        String strDesc = getTextView(R.id.product_des).getText().toString();

        if (strName.length() <= 0 ){
            ToastInstance.ShowText("请填写作品名称");
            return;
        }
        if (strDesc.length() <= 0 ){
            ToastInstance.ShowText("请填写作品描述");
            return;
        }

        // Add mode uploads everything at once and waits in onResponse. In edit mode each change
        // was already sent, so saving only closes with OK.
        if (EditBaseActivity.sopttype == EditBaseActivity.OPT_TYPE.ADD){
            mMultipartRequests.add( CFactory.getInstance().mCacheMiscs.addNewWorks(getContext() ,this, strName,strDesc, mlistImagesLocal, null));
            ToastInstance.ShowLoading1();
        }else{
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }




    }

    @Override
    public void onDestroyView() {
        // Detaching this listener stops upload replies that arrive after the view is destroyed
        // from reaching onResponse.
        ToastInstance.Hide();
        super.onDestroyView();
        for (MultipartRequest v : mMultipartRequests){
            v.detachListener(this);
        }
    }
}
