/*
 * Collects a requirement form (budget, contact, description, optional skill and schedule, and
 * attached images) and posts it as one multipart request. onViewReady binds the views and then
 * attaches the listeners. The next button checks the three required fields and only then calls
 * publishNeed. Images chosen or photographed come back through onActivityResult and pass through
 * notifyImgList into imagePaths, which mImgAdapter mirrors item by item; each item's remove
 * callback keeps the two lists in step by index. On success the response string opens
 * MyRequirementDetailActivity and the host activity finishes.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.cooperation.MyRequirementDetailActivity;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.publish.vh.PublishImgDataHolder;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

public class PublishNeedFragment extends BaseFragment {

    private TextView tvNext;
    private TextView tvCancel;
    private EditText etPhone;
    private EditText etBudget;
    private EditText etSoftWare;
    private EditText etContent;
    private ImageView ivClearPhone;
    private ImageView ivChooseBudget;
    private ImageView ivPhoto;
    private RecyclerView rvPhoto;
    private EditText etSchedule;
    /**
     * Local paths of attached images, kept in the same order as the adapter's items. Removal by
     * index relies on that matching order, and the whole list is sent as the img parts.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private BaseSimpleAdapter<BindLayoutData> mImgAdapter;
    /**
     * Output file for a camera shot. choosePics sets it before the dialog opens and
     * onActivityResult reads it back; it is saved in the instance state so it survives recreation
     * of the fragment while the camera is in front.
     */
    private String mCameraPath;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_publish_need;
    }

    public static PublishNeedFragment instance() {
        return new PublishNeedFragment();
    }

    @Override
    protected void onViewReady() {

        // findViews must run before initListening, which dereferences every field it fills.
        findViews();

        initListening();

    }

    private void findViews() {
        tvNext = findView2(R.id.tv_next);
        tvCancel = findView2(R.id.tv_cancel);
        etPhone = findView2(R.id.et_phone);
        etBudget = findView2(R.id.et_budget);
        etSoftWare = findView2(R.id.et_software);
        etContent = findView2(R.id.et_content);
        ivClearPhone = findView2(R.id.iv_clear_num);
        ivChooseBudget = findView2(R.id.iv_choose_budget);
        ivPhoto = findView2(R.id.iv_photo);
        rvPhoto = findView2(R.id.rv_photo);
        etSchedule = findView2(R.id.et_schedule);
    }

    private void initListening() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvPhoto.setLayoutManager(linearLayoutManager);
        mImgAdapter = new BaseSimpleAdapter<>(getContext());
        rvPhoto.setAdapter(mImgAdapter);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order budget, contact, description, so only the first empty
                // field is reported; skill and schedule may stay empty.
                if (TextUtils.isEmpty(etBudget.getText())) {
                    ToastInstance.ShowText("请填写预算范围");
                } else if (TextUtils.isEmpty(etPhone.getText())) {
                    ToastInstance.ShowText("请按要求联系方式");
                } else if (TextUtils.isEmpty(etContent.getText())) {
                    ToastInstance.ShowText("请按要求需求描述");
                } else {
                    publishNeed();
                }
            }
        });

        ivClearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhone.setText("");
            }
        });

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePics();
            }
        });
    }

    private void publishNeed() {
        // answerId and source are read from the host activity's intent. A missing or non-numeric
        // source makes parseInt throw (null gives NumberFormatException), and source falls back to
        // 0.
        String answerId = getActivity().getIntent().getStringExtra("answerId");
        int source;
        try {
            source = Integer.parseInt(getActivity().getIntent().getStringExtra("source"));
        } catch (Exception e) {
            e.printStackTrace();
            source = 0;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", JslApplicationLike.me().getUserId());
        if(!TextUtils.isEmpty(answerId)){
            params.put("answerId", ""+answerId);
        }
        if(!TextUtils.isEmpty(etSoftWare.getText().toString())){
            params.put("skillRequirement", etSoftWare.getText().toString());
        }
        params.put("source", source);
        params.put("qq", etPhone.getText().toString());
        params.put("description", etContent.getText().toString());
        if(!TextUtils.isEmpty(etSchedule.getText().toString())){
            params.put("scheduledDate", etSchedule.getText().toString());
        }
        params.put("budgetScope", etBudget.getText().toString());
        // The request is built and sent inside the callback given to ImgUtil.compressAndAction, so
        // it runs only when that call invokes it, and it reads the form fields at that moment.
        ImgUtil.compressAndAction(imagePaths, new Action0() {
            @Override
            public void call() {
                String answerId = getActivity().getIntent().getStringExtra("answerId");
                int source;
                try {
                    source = Integer.parseInt(getActivity().getIntent().getStringExtra("source"));
                } catch (Exception e) {
                    e.printStackTrace();
                    source = 0;
                }
                // Every field goes out as a text/plain part. answerId, skillRequirement and
                // scheduledDate are left out when empty. source is sent as decimal text, e.g. 3
                // becomes "3".
                Map<String, RequestBody> params = new HashMap<>();
                addStrRequestBody(params, "userId", JslApplicationLike.me().getUserId());
                if(!TextUtils.isEmpty(answerId)){
                    addStrRequestBody(params, "answerId", answerId);
                }
                if(!TextUtils.isEmpty(etSoftWare.getText().toString())){
                    addStrRequestBody(params, "skillRequirement", etSoftWare.getText().toString());
                }
                addStrRequestBody(params, "source", source+"");
                addStrRequestBody(params, "qq", etPhone.getText().toString());
                addStrRequestBody(params, "description", etContent.getText().toString());
                if(!TextUtils.isEmpty(etSchedule.getText().toString())){
                    addStrRequestBody(params, "scheduledDate", etSchedule.getText().toString());
                }
                addStrRequestBody(params, "budgetScope", etBudget.getText().toString());
                // JslUtils.getImageBody builds the image parts from imagePaths under the name img.
                // The response string is handed unchanged to
                // MyRequirementDetailActivity.intentFor.
                RetrofitUtil.getApi().
                        publishNeed(
                                params
                                , JslUtils.getImageBody(imagePaths, "img")
                        ).compose(new ObjTransform<String>(
                        getContext()
                )).subscribe(new HttpObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        startActivity(MyRequirementDetailActivity.intentFor(getContext(), s));
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
            }
        });
    }

    /**
     * Adds a text/plain part under the key. Any value that Strings.isEmpty reports as empty is
     * replaced by "", so the key is present in the map with a body even then.
     */
    private void addStrRequestBody(Map<String, RequestBody> params ,String key,String value) {
        params.put(key, RequestBody.create(MediaType.parse("text/plain"), Strings.isEmpty(value) ? "" : value));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so that a camera result delivered after recreation still
        // points at the right file.
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString("camera_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", mCameraPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than OK are ignored. For a file pick, UriUtil turns the content Uri into a
        // filesystem path. For the camera, the preset mCameraPath is used. Either path is added
        // only if the file exists, so if the camera wrote nothing to mCameraPath, no item is
        // added.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == Constants.ImageReq.REQUEST_FILE){
                if (data == null) {
                    return;
                }

                Uri imageUri = data.getData();
                String imageFilePath = UriUtil.getPath(getContext(), imageUri);
                File file = new File(imageFilePath);
                if (file.exists()) {
                    notifyImgList(imageFilePath);
                }
            }else if (requestCode == Constants.ImageReq.REQUEST_CAMERA) {
                File file = new File(mCameraPath);
                if (file.exists()) {
                    notifyImgList(mCameraPath);
                }

            }
        }
    }

    private void choosePics() {
        // Each opening of the chooser creates a fresh timestamped file and passes its path to
        // ImageChooseDialog as the camera output. The field keeps the same path for
        // onActivityResult.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        ImageChooseDialog dialog = ImageChooseDialog.newInstance(mCameraPath);
        dialog.show(getFragmentManager(), "tag_imgs");
    }

    /**
     * Adds the path to imagePaths and the adapter unless an equal string is already listed; in
     * that case a toast is shown instead. Equality is a plain string comparison found by a linear
     * scan, so two different path strings for one file count as distinct.
     */
    private void notifyImgList(String imgPath) {
        ImgUtil.compressImg(imagePaths, imgPath);
        if (Strings.isEmpty(imgPath)) {
            return;
        }

        boolean isAdded = false;

        for (String root : imagePaths) {
            if (imgPath.equals(root)) {
                isAdded = true;
                break;
            }
        }

        if (!isAdded) {
            imagePaths.add(imgPath);
            mImgAdapter.addData(new PublishImgDataHolder(imgPath, removeImgItem()));
            mImgAdapter.notifyDataSetChanged();
        } else {
            ToastInstance.ShowText("该图片已被添加");
        }

    }

    /**
     * Builds the remove callback handed to each item holder. It takes a position and ignores
     * anything outside 0..size-1; for example, with 3 images an index of 3 does nothing. The same
     * index is removed from both imagePaths and the adapter, which works because both were filled
     * in the same order.
     */
    private Action1<Integer> removeImgItem() {

        return new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer < imagePaths.size() && integer >= 0) {
                    // intValue() selects remove(int), which removes by position. Passing the
                    // Integer would call remove(Object) and search for an equal element instead.
                    imagePaths.remove(integer.intValue());
                    mImgAdapter.removeData(integer);
                    mImgAdapter.notifyItemRemoved(integer);
                }
            }
        };
    }

}
