/*
 * Drafts an article post with a title of at least 8 characters, body text, attached images and an
 * optional cover image. A shared TextWatcher recolours the next button as either field changes. On
 * click, the next button repeats the same checks and then bundles the text, user id, mention list
 * and cover URL into a PostReq. That PostReq and the image paths are passed to
 * ChooseChannelActivity, so only the cover is uploaded from here. Image results return through
 * onActivityResult: camera and file picks go to notifyImgList, and request code 1555 is the cover
 * pick, which is compressed and uploaded at once; the URL the server returns is stored in imgUrl
 * and shown in ivCover.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.UpdateResponse;
import cn.elvenia.jishulink.model.params.PostReq;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.base.fragment.BaseFragment;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.publish.vh.PublishImgDataHolder;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.Image.PhotoLoader;
import cn.elvenia.jishulink.utils.Strings;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

public class PublishNoteFragment extends BaseFragment {
    private TextView tvNext;
    private TextView tvCancel;
    private EditText etTitle;
    private EditText etContent;
    private RecyclerView rvPhoto;
    private ImageView ivPhoto;
    private ImageView ivCover;
    private LinearLayout llChooseCover;
    private ImageView ivDeleteCover;
    /**
     * Holds one item per entry of imagePaths, in the same order, so a position in one matches the
     * other.
     */
    private BaseSimpleAdapter<PublishImgDataHolder> mImgAdapter;
    private String mCameraPath;
    private List<String> ats = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ConstraintLayout clCover;
    /**
     * Server URL of the uploaded cover. A successful upload sets it, the delete button clears it,
     * and it goes into PostReq as it stands, so null means no cover.
     */
    private String imgUrl;


    public static PublishNoteFragment instance() {
        return new PublishNoteFragment();
    }

    @Override
    protected void onViewReady() {
        findViews();
        initListening();

    }

    private void findViews() {
        tvNext = findView2(R.id.tv_next);
        tvCancel = findView2(R.id.tv_cancel);
        etTitle = findView2(R.id.et_title);
        etContent = findView2(R.id.et_content);
        rvPhoto = findView2(R.id.rv_photo);
        ivPhoto = findView2(R.id.iv_photo);
        ivCover = findView2(R.id.iv_cover);
        llChooseCover = findView2(R.id.ll_choose_cover);
        ivDeleteCover = findView2(R.id.iv_delete_cover);
        clCover = findView2(R.id.cl_cover);
    }

    private void initListening() {
        // Both fields share one watcher, so after either field changes the button colour reflects
        // the state of both.
        etContent.addTextChangedListener(watcher);
        etTitle.addTextChangedListener(watcher);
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

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePics();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = etTitle.getText().toString();
                String content = etContent.getText().toString();
                // The title rule is checked first; the content is checked only once the title has
                // at least 8 chars, so at most one toast is shown.
                if (title.length() < 8) {
                    ToastInstance.ShowText(R.string.post_tie_title_demand);//帖子标题至少8个字
                    return;
                } else if (TextUtils.isEmpty(content)) {
                    ToastInstance.ShowText(R.string.post_tie_content_demand);//帖子内容不能为空
                    return;
                }
                ArrayList<String> title_imgs = new ArrayList<>();
                // The post type is fixed to ARTICLE and given both here and to
                // ChooseChannelActivity. The attached images travel separately as imagePaths
                // rather than inside title_imgs.
                PostReq req = new PostReq(title, content, JslApplicationLike.me().getUserId(), "ARTICLE", "0", ats, title_imgs,imgUrl);
                startActivity(ChooseChannelActivity.intentFor(getContext(), req, imagePaths, "ARTICLE"));
            }
        });

        ivDeleteCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clCover.setVisibility(View.GONE);
                // Clearing imgUrl leaves the cover out of any PostReq built afterwards. The file
                // already uploaded is not touched here.
                imgUrl = null;
            }
        });

        llChooseCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is requested first. Only when it is granted does a gallery
                // picker start, with request code 1555, which onActivityResult treats as the cover
                // pick. Below KitKat, a GET_CONTENT intent filtered to images is used; otherwise
                // ACTION_PICK runs on the external images collection.
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Intent intent = null;
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType("image/*");
                                    } else {
                                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    }
                                    startActivityForResult(intent, 1555);
                                } else {
                                    ToastInstance.ShowText("请去设置中打开读写手机存储权限");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Keeps the next button grey while the title is under 8 characters or the content is empty,
     * and turns it blue once both pass. This mirrors the checks made on click; e.g. a 7-character
     * title keeps it grey whatever the body holds.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etTitle.length() < 8 || TextUtils.isEmpty(etContent.getText().toString())) {
                tvNext.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_99));
            } else {
                tvNext.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_dd));
            }
        }
    };

    private void choosePics() {
        // Creates a new timestamped camera target each time and remembers it, so the camera result
        // can be matched to this path in onActivityResult.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        ImageChooseDialog dialog = ImageChooseDialog.newInstance(mCameraPath);
        dialog.show(getFragmentManager(), "tag_imgs");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "enter");
        // Three request codes are handled. The camera code adds mCameraPath. A file pick resolves
        // the Uri and adds the path only if it is non-null and the file exists. Code 1555 resolves
        // the Uri and uploads the image as the cover.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.ImageReq.REQUEST_CAMERA:
                    notifyImgList(mCameraPath);
                    break;
                case Constants.ImageReq.REQUEST_FILE:
                    if (data == null) {
                        return;
                    }

                    Uri imageUri = data.getData();
                    String imageFilePath = UriUtil.getPath(getActivity(), imageUri);
                    if (imageFilePath != null && new File(imageFilePath).exists()) {
                        notifyImgList(imageFilePath);
                    }
                    break;
                case 1555:
                    if (data == null) {
                        return;
                    }
                    imageUri = data.getData();
                    imageFilePath = UriUtil.getPath(getActivity(), imageUri);
                    update(imageFilePath);
                    break;
            }
        }
    }

    /**
     * Compresses the chosen image and, in the callback, uploads the resulting File as a single
     * form part named file, using that File's own name. On success the cover area is shown, the
     * returned URL replaces imgUrl and is loaded into ivCover. On error only HttpObserver's own
     * handling runs.
     */
    private void update(String mCameraPath) {
        ImgUtil.compressAndAction(mCameraPath, new Action1<File>() {
            @Override
            public void call(File file) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("file", file.getName(), requestBody);
                // The built multipart body's parts are taken out as a list because updateFile
                // accepts the parts themselves.
                List<MultipartBody.Part> parts = builder.build().parts();
                RetrofitUtil.getApi().updateFile(false, parts)
                        .compose(new ObjTransform<UpdateResponse>(getContext()))
                        .subscribe(new HttpObserver<UpdateResponse>() {
                            @Override
                            public void onNext(UpdateResponse updateResponse) {
                                super.onNext(updateResponse);
                                clCover.setVisibility(View.VISIBLE);
                                imgUrl = updateResponse.url;
                                PhotoLoader.display(getContext(), ivCover, imgUrl);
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
     * Adds the path to imagePaths and the adapter unless the same string is already present, in
     * which case a toast is shown. The check is a linear scan using string equality.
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
     * The callback given to each thumbnail holder. Positions outside 0..size-1 are ignored;
     * otherwise that position is dropped from imagePaths and from the adapter, keeping both lists
     * aligned.
     */
    private Action1<Integer> removeImgItem() {
        return new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer < imagePaths.size() && integer >= 0) {
                    // intValue() forces the index overload remove(int). remove(Object) would look
                    // for an equal element instead of a position.
                    imagePaths.remove(integer.intValue());
                    mImgAdapter.removeData(integer);
                    mImgAdapter.notifyItemRemoved(integer);
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_publish_note;
    }


}
