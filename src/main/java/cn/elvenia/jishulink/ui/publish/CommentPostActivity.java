/*
 * Lets the user write a comment or answer on a post, optionally with images, and send it. The post
 * id and type arrive in the Intent, and setupContent loads the post title and picks the header
 * text from the type. The add button opens an image dialog whose gallery or camera result comes
 * back through onActivityResult. Each accepted path is kept in mAllList, the one source the image
 * grid is rebuilt from. Publishing validates, compresses the image files and posts a multipart
 * request; on success it returns RESULT_OK, posts a CommentEvent on EventBus and closes.
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.eventdto.CommentEvent;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.HomePostDetail;
import cn.elvenia.jishulink.model.entity.Image;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.publish.vh.CommentImageItem;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.ImgUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class CommentPostActivity extends BaseLayoutActivity implements View.OnClickListener {
    public static final String POST_ID = "post_id";
    private EditText mEtComment;
    private RecyclerView mRcvContent;
    private BaseSimpleAdapter mAdapter;
    /**
     * File path handed to the image dialog for a camera shot; onActivityResult reads it back for
     * REQUEST_CAMERA, so chooseImgFile must set it before the dialog opens.
     */
    private String mCameraPath;
    public static final String TAG_IMGS = "tag_imgs";
    /**
     * Chosen images in the order added. It backs both the grid and the upload list, and
     * onImageChoose keeps out duplicates by original path.
     */
    private ArrayList<Image> mAllList = new ArrayList<>();
    private String mPostId;
    private TextView tvCancel;
    private TextView tvPublish;
    private TextView tvTitle;

    /**
     * Post type from the Intent; "QA" selects the answer header, and any other value selects the
     * comment header.
     */
    private String type = null;


    /**
     * Packs the post id under POST_ID and the type under "type", the two extras readIntentExtras
     * reads back.
     */
    public static Intent intentFor(Context context, String postId, String type) {
        return new Intent(context, CommentPostActivity.class)
                .putExtra(POST_ID, postId)
                .putExtra("type", type);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_post;
    }

    @Override
    protected void readIntentExtras() {
        mPostId = getIntent().getStringExtra(POST_ID);
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void setupContent() {
        // Five columns, matching the item width of one fifth of the screen that showImages sets.
        mRcvContent.setLayoutManager(new GridLayoutManager(this, 5));
        mAdapter = new BaseSimpleAdapter<>(this);
        mRcvContent.setAdapter(mAdapter);
        // The detail request only fills tvTitle, so bindViews must already have bound tvTitle and
        // mRcvContent when this runs.
        getPostDetail();
        TextView tvHead = (TextView) findViewById(R.id.tv_head);
        if (type.equals("QA")) {
            tvHead.setText("\u56de\u7b54");
        } else {
            tvHead.setText("\u8bc4\u8bba");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and leave mAllList unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path;
        File file;
        switch (requestCode) {
            case Constants.ImageReq.REQUEST_FILE:  //相册
                if (data == null) return;
                // The gallery returns a content URI, which is turned into a file path so it can be
                // checked on disk and later compressed by path.
                path = UriUtil.getPath(this, data.getData());
                file = new File(path);
                // Only paths that exist as files are added.
                if (file.exists()) {
                    onImageChoose(path);
                }
                break;
            case Constants.ImageReq.REQUEST_CAMERA:  //相机
                // The camera result carries no path, so the one chosen in chooseImgFile is used.
                file = new File(mCameraPath);
                if (file.exists()) {
                    onImageChoose(mCameraPath);
                }
                break;
        }
    }

    /**
     * Fetches the post for the current user and shows its subject as the title; on failure the
     * title view is hidden instead of left blank.
     */
    private void getPostDetail() {
        RetrofitUtil.getApi().getDetailPost(mPostId, JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<HomePostDetail>(this))
                .subscribe(new HttpObserver<HomePostDetail>() {
                    @Override
                    public void onNext(HomePostDetail entiy) {
                        super.onNext(entiy);
                        tvTitle.setText(entiy.subject);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        tvTitle.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Adds a path unless an entry with the same original path is already in mAllList; for example,
     * picking the same gallery photo twice adds it once. Each accepted add rebuilds the grid.
     */
    private void onImageChoose(String path) {
        boolean isOk = true;
        for (Image temp : mAllList) {
            if (temp != null && TextUtils.equals(temp.original, path)) {
                isOk = false;
                break;
            }
        }
        if (isOk) {
            mAllList.add(new Image(path));
            showImages();
        }
    }

    private void showImages() {
        // Static width shared by every CommentImageItem, set before the items are built; on a
        // screen 1080 pixels wide each cell is 216 pixels.
        CommentImageItem.width = Systems.getScreenWidth(this) / 5;
        // The adapter is cleared and refilled from mAllList on each change, so the list and the
        // grid stay in step.
        mAdapter.clearDatas();
        for (Image image : mAllList) {
            mAdapter.addData(new CommentImageItem(image, removeImage()));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the remove callback handed to each grid item. It receives an image id, drops the
     * mAllList entry whose imageId matches, and rebuilds the grid.
     */
    private Action1<String> removeImage() {
        return new Action1<String>() {
            @Override
            public void call(String imageId) {
                for (int i = 0; i < mAllList.size(); i++) {
                    Image temp = mAllList.get(i);
                    if (temp != null && TextUtils.equals(imageId, temp.imageId)) {
                        mAllList.remove(i);
                        showImages();
                    }
                }
            }
        };
    }

    @Override
    protected void bindViews() {
        mEtComment = (EditText) findViewById(R.id.et_comment);
        mRcvContent = (RecyclerView) findViewById(R.id.rcv_content);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.iv_add).setOnClickListener(this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                comment();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                chooseImgFile();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void chooseImgFile() {
        // A new timestamped file path is made on each tap, so a new camera shot does not reuse an
        // earlier path.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();
        ImageChooseDialog.newInstance(mCameraPath).show(getSupportFragmentManager(), TAG_IMGS);
    }

    /**
     * Runs only when checkValid passes. It collects non-empty original paths and shows a waiting
     * dialog. ImgUtil compresses the files before its Action0 callback sends the request, so the
     * upload starts only after compression has called back.
     */
    private void comment() {
        if(checkValid()){
            final List<String> imagePaths = new ArrayList<>(mAllList.size());
            for (Image img : mAllList){
                if(img != null && !TextUtils.isEmpty(img.original)){
                    imagePaths.add(img.original);
                }
            }
            DialogUtil.showWaittingDialog(this);
            ImgUtil.compressAndAction(imagePaths, new Action0(){
                @Override
                public void call() {
                    doComment(imagePaths);
                }
            });
        }
    }

    private void doComment(List<String> imagePaths){
        // Text fields go as multipart parts: the post id as replyTo, the text as typed, and the
        // current user as authorId. The images go as file parts under "img"; there may be none
        // when only text was entered.
        HashMap<String, RequestBody> params = new HashMap<>(3);
        params.put("replyTo", Systems.str2ReqBody(mPostId));
        params.put("bodyText", Systems.str2ReqBody(mEtComment.getText().toString()));
        params.put("authorId", Systems.str2ReqBody(JslApplicationLike.me().getUserId()));
        RetrofitUtil.getApi().commentPost(params, JslUtils.getImageBody(imagePaths, "img"))
                .compose(new ApiTransform<>(this))
                .subscribe(new HttpObserver() {
                    @Override
                    public void onNext(Object param) {
                        super.onNext(param);
                        // RESULT_OK informs a caller that started this screen for a result, and
                        // the CommentEvent reaches any EventBus subscriber, both before the screen
                        // closes.
                        setResult(RESULT_OK);
                        EventBus.getDefault().post(new CommentEvent());
                        finish();
                    }
                });
    }


    /**
     * A comment is valid when the trimmed text is non-empty or at least one image is chosen. For
     * example, only spaces with no image fails, while spaces plus one image passes.
     */
    private boolean checkValid(){
        if(!TextUtils.isEmpty(mEtComment.getText().toString().trim())){
            return true;
        }else if(!Collections.isEmpty(mAllList)){
            return true;
        }
        return false;
    }
}
