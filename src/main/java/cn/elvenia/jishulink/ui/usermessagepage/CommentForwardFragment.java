/*
 * Shows a comment editor for the post held in the static sOperateData and publishes the typed text
 * as a reply. Article and QA posts may also carry images. A text watcher enables Publish only
 * while the text is non-empty. onConfirmClick takes the id from the post's concrete type, builds a
 * ReplyPostBody and sends it with this fragment as the listener, and onMsg and onResponse handle
 * the result. Picked images pass through ImageChooseDialog, onActivityResult and onImageChoose,
 * which fill attachPhotoList for the thumbnail grid and imagePaths for the upload; deleting a
 * thumbnail removes it from both.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.cache.CFactory;
import cn.elvenia.jishulink.cache.CacheError;
import cn.elvenia.jishulink.cache.MultipartRequest;
import cn.elvenia.jishulink.datastruct.DataPostOrDocument;
import cn.elvenia.jishulink.datastruct.DataVideoInfo;
import cn.elvenia.jishulink.datastruct.DataVideoReplyList;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.ForwardPostRequest;
import cn.elvenia.jishulink.datastruct.MultipartRequestBodys.ReplyPostBody;
import cn.elvenia.jishulink.datastruct.homepage.AbstractPostFeedData;
import cn.elvenia.jishulink.datastruct.homepage.CommonPost;
import cn.elvenia.jishulink.datastruct.homepage.DocInfo;
import cn.elvenia.jishulink.datastruct.homepage.FeedModelData;
import cn.elvenia.jishulink.datastruct.homepage.ForwardOrReplyPost;
import cn.elvenia.jishulink.datastruct.homepage.JobHoppingPost;
import cn.elvenia.jishulink.datastruct.homepage.OutsourcePost;
import cn.elvenia.jishulink.datastruct.homepage.ParttimeJobPost;
import cn.elvenia.jishulink.datastruct.homepage.RecruitmentPost;
import cn.elvenia.jishulink.datastruct.homepage.TrainingPost;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.userinfopage.EditBabseFragment;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.UriUtil;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vv.cc.tt.misc.ToastInstance;
import vv.cc.tt.msg.One2OneMsg;

/**
 * Implements MultipartRequestListener so that the reply request reports back through onMsg and
 * onResponse.
 */
public class CommentForwardFragment extends EditBabseFragment implements MultipartRequest.MultipartRequestListener {

    final int transmitType = 14;
    //附件
    private RecyclerView mAttachListView = null;
    /**
     * Decoded thumbnails for the grid, kept in the order they were picked; item positions in the
     * adapter index this list.
     */
    private ArrayList<AttachInfo> attachPhotoList = new ArrayList<AttachInfo>();
    private AttachAdapter mAdapter = null;

    private EditText mEditText = null;
    private TextView tvPublish;

    LinearLayout originalContentLayout;

    /**
     * 用来记录按下的时间, 判断点击显示输入法和滑动RecyclerView
     */
    private long lastTime = 0;

    View attachPhotoButton;

    private static final int ROW_ITEM_COUNT = 5; // 每行显示的内容数
    final int commentType = 11;
    final int replyType = 12;
    ImageLoader imageLoader;

    private String mstrTmpImage = null;

    /**
     * Must be set before this fragment's view is created, because onViewCreated casts it to
     * AbstractPostFeedData and reads postType.
     */
    public static FeedModelData sOperateData;//操作的实体

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any character at all, whitespace included, enables Publish; onConfirmClick then
            // checks the text again with TextUtils.isEmpty.
            if (s.length() > 0) {
                tvPublish.setEnabled(true);
            } else {
                tvPublish.setEnabled(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transmit_post_edit_layout_homepage, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Video items and video replies hide the whole button layout, attach button included.
        if (sOperateData instanceof DataVideoInfo || sOperateData instanceof DataVideoReplyList) {
            view.findViewById(R.id.button_layout).setVisibility(View.GONE);
        }
        imageLoader = ImageLoaderFactory.create(getActivity());
        mEditText = (EditText) view.findViewById(R.id.edit_page);
        tvPublish = (TextView) view.findViewById(R.id.save_btn);
        originalContentLayout = (LinearLayout) view.findViewById(R.id.original_content);
        attachPhotoButton = view.findViewById(R.id.attach_photo);
        mAttachListView = (RecyclerView) view.findViewById(R.id.attach_list);
        // Grid with ROW_ITEM_COUNT thumbnails per row; onBindViewHolder sizes each cell from the
        // screen width.
        mAttachListView.setLayoutManager(new GridLayoutManager(getActivity(), ROW_ITEM_COUNT));
        mAttachListView.setAdapter(mAdapter = new AttachAdapter());

        /**
         * 选择附件
         */
        view.findViewById(R.id.attach_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JslUtils.hideInputMethod(mEditText);
                choosePics();
            }

        });

        /**
         * 点击AttachListView后, 重新显示输入法
         */
        mAttachListView.setOnTouchListener(new View.OnTouchListener() {
            private long currentTapTimeout;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK drops the pointer index bits, so multi-touch down and
                // up events still match the cases below.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        currentTapTimeout = System.currentTimeMillis();

                        // A down and up within the system tap timeout counts as a tap and brings
                        // the keyboard back; a longer press, such as a scroll, does not.
                        if (currentTapTimeout - lastTime < ViewConfiguration.getTapTimeout()) {
                            JslUtils.forceShowInputMethod(getActivity());
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and child views still get their clicks.
                return false;
            }
        });

        originalContentLayout.setVisibility(View.GONE);

        ((TextView)view.findViewById(R.id.title)).setText(R.string.comment);
        tvPublish.setEnabled(false);
        mEditText.addTextChangedListener(textWatcher);

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().onBackPressed();
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        // The attach button shows only for ARTICLE or QA post types; a null postType hides it.
        AbstractPostFeedData data = (AbstractPostFeedData) sOperateData;
        if (data.postType!=null && (data.postType.equals("ARTICLE") || data.postType.equals("QA"))) {
            view.findViewById(R.id.attach_photo).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.attach_photo).setVisibility(View.GONE);
        }

    }

    /**
     * Tries each known post type in turn and returns an empty string if none matches.
     */
    String getPostId(){
        String postId = "";
        if (sOperateData instanceof CommonPost) {
            postId = ((CommonPost) sOperateData).postId;
        }else if (sOperateData instanceof ForwardOrReplyPost){
            postId = ((ForwardOrReplyPost)sOperateData).postId;
        }else if (sOperateData instanceof DocInfo) {
            postId = ((DocInfo) sOperateData).postId;
        }else if (sOperateData instanceof RecruitmentPost) {//招聘
            postId = ((RecruitmentPost) sOperateData).postId;
        }else if (sOperateData instanceof OutsourcePost) {//外包
            postId = ((OutsourcePost) sOperateData).postId;
        }else if (sOperateData instanceof TrainingPost) {//培训
            postId = ((TrainingPost) sOperateData).postId;
        }else if (sOperateData instanceof JobHoppingPost) {//跳槽
            postId = ((JobHoppingPost) sOperateData).postId;
        }else if (sOperateData instanceof ParttimeJobPost) {//兼职
            postId = ((ParttimeJobPost) sOperateData).postId;
        } else if (sOperateData instanceof DataPostOrDocument) {
            postId = ((DataPostOrDocument) sOperateData).postId;
        } else if (sOperateData instanceof DataVideoInfo) {
            postId = ((DataVideoInfo) sOperateData).postId;
        } else if (sOperateData instanceof DataVideoReplyList) {
            // For a video reply the reply's own id is used, so the comment is posted under that
            // reply.
            postId = ((DataVideoReplyList) sOperateData).replyId;
        }
        return postId;
    }

    @Override
    public void onCancelClick() {
        getContext().onBackPressed();
    }

    @Override
    public void onConfirmClick() {


        String text = mEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            String pstId = getPostId();
            String userId = JslApplicationLike.me().getUserId();
            // Always sent as a reply; the forward path in requestForwardHandler is not reached
            // from here.
            requestReplyHandler(pstId, userId, true, false);
            // The loading toast stays up until onResponse hides it.
            ToastInstance.ShowLoading1();
        }
    }

    @Override
    public void onResponse(String response) {
        ToastInstance.Hide();
        // A result code of 0 means success; any other code is shown as an error message.
        int rc = CFactory.getResponseRC(response);
        if (rc != 0) {
            ToastInstance.ShowText(CacheError.ErrorNo2String(rc));
        } else {
            ToastInstance.ShowText(R.string.publish_succeeded);
            // RESULT_OK tells the caller a comment was published.
            getContext().setResult(Activity.RESULT_OK);
            getContext().finish();
            // The counter is raised after finish() so that the caller's shared object shows the
            // new reply count; a null counter leaves it unchanged.
            if (sOperateData != null && sOperateData instanceof AbstractPostFeedData) {
                AbstractPostFeedData data = (AbstractPostFeedData) sOperateData;
                if (data.counter == null) {
                    return;
                }
                data.counter.replyCount++;//增加评论数量
            }
        }
    }

    @Override
    public void onMsg(One2OneMsg msg) {
        if (msg != null && msg.getOut() != null)
        {
            // Only CACHE_UPDATED_REACHEND carries a response body; any other message type treats
            // its payload as an error code.
            if (msg.getMsgType() != One2OneMsg.TYPE.CACHE_UPDATED_REACHEND)
            {
                ToastInstance.ShowText(CacheError.ErrorNo2String((String) msg.getOut()));
            }
            else
            {
                onResponse((String) msg.getOut());
            }
        }
    }

    /**
     * 收集选中图片的路径, 发表时一起上传
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Target file for a camera shot; onActivityResult checks that it exists before using it.
     */
    private String mCameraPath;

    /**
     * 选择图片
     */
    private void choosePics() {

        // A new timestamped file is made on each open, so each camera shot gets its own path.
        mCameraPath = FileUtil.createTimeStampFile().getAbsolutePath();//创建一个时间戳名称的图片
        ImageChooseDialog imageChooseDialog = ImageChooseDialog.newInstance(mCameraPath);
        imageChooseDialog.show(getFragmentManager(), TAG_IMGS);
    }

    public static final String TAG_IMGS = "tag_imgs";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or capture adds nothing.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case Constants.ImageReq.REQUEST_CAMERA:
                // The camera may return RESULT_OK without writing the file, so the image is added
                // only if the file is there.
                if (new File(mCameraPath).exists()) {

                    onImageChoose(mCameraPath);
                }
                break;
            case Constants.ImageReq.REQUEST_FILE:
                if (data == null) return;
                Uri uri = data.getData();
                // The gallery Uri is turned into a file path so that the same path can be both
                // decoded and uploaded.
                String path = UriUtil.getPath(getContext(), uri);
                if (new File(path).exists()) {
                    onImageChoose(path);
                }
                break;
        }
    }

    private void onImageChoose(String path) {
        if (null == path)
            return;
        if (new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, for example 4000x3000 to 1000x750,
            // which keeps the thumbnail small; the upload still uses the full file at path.
            options.inSampleSize = 4;

            // A file that cannot be decoded is ignored and is added to neither list.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null)
                return;
            saveBitmap(path, bitmap);
            // Appended right after saveBitmap appends to attachPhotoList, so both lists grow
            // together.
            imagePaths.add(path);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存图片
     */
    public void saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null)
            return;

        // Pairs the path with its thumbnail so that deleting the thumbnail can also remove the
        // same path from imagePaths.
        AttachInfo attachInfo = new AttachInfo(path, bitmap);
        attachPhotoList.add(attachInfo);
        mAdapter.notifyDataSetChanged();
    }

    private class AttachViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public AttachViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.attach_image);
            itemView.findViewById(R.id.delete_added_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the adapter position set in onBindViewHolder;
                    // notifyDataSetChanged rebinds every item, so the tags stay current after a
                    // removal.
                    Integer i = (Integer) itemView.getTag();
                    AttachInfo removed = attachPhotoList.remove(i.intValue());
                    // 删除的图片不再上传
                    imagePaths.remove(removed.path);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private class AttachAdapter extends RecyclerView.Adapter<AttachViewHolder> {

        @Override
        public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.post_attach_photo_item, parent, false);
            return new AttachViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(AttachViewHolder holder, int position) {
            Bitmap bitmap = attachPhotoList.get(position).bitmap;
            holder.imageView.setImageBitmap(bitmap);
            holder.itemView.setTag(position);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The top margin stands in for the horizontal spacing of each of the ROW_ITEM_COUNT
            // cells.
            int allMarginWidth = layoutParams.topMargin * ROW_ITEM_COUNT;
            // Square cell height: width 1080 with margin 4 gives (1080 - 20) / 5 - 8 = 204 pixels.
            layoutParams.height = ((getScreenWidth() - allMarginWidth) / ROW_ITEM_COUNT - layoutParams.topMargin * 2);

            holder.itemView.setLayoutParams(layoutParams);
        }

        private int getScreenWidth() {
            // Uses the full display width, so the sizing assumes the grid spans the screen.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return point.x;

        }

        @Override
        public int getItemCount() {
            return attachPhotoList.size();
        }
    }


    private class AttachInfo {
        String path;
        Bitmap bitmap;

        public AttachInfo(String path, Bitmap bitmap) {
            this.path = path;
            this.bitmap = bitmap;
        }

    }

    private void requestReplyHandler(String pid, String uid, boolean replyPostBoolean, boolean originContentBoolean) {
        String replyBody = mEditText.getText().toString();
        List<String> atUserIds = toAtIdsList(replyBody);
        // Carries the post id, user id, text and @-mention ids; originContentBoolean comes from
        // the caller and is false from onConfirmClick.
        ReplyPostBody replyPostBody = new ReplyPostBody(pid, false, originContentBoolean, uid, replyBody, atUserIds, null);
        // Uploads the selected image files with the reply; the response reaches this fragment
        // through onMsg.
        CFactory.getInstance().mCacheMiscs.postReply(getActivity(), this, replyPostBody, imagePaths, null);

    }

    /**
     * 发送一个转发请求
     */
    private void requestForwardHandler(String pid, String uid, boolean replyPostBoolean, boolean originContentBoolean) {
        // Builds a forward request with the same text, mention and image handling as a reply.
        String txt = mEditText.getText().toString();
        if (TextUtils.isEmpty(txt)) {
            // An empty text is replaced with a default label, so a forward always carries some
            // text.
            txt = "转发";
        }
        List<String> atUserIds = toAtIdsList(txt);
        ForwardPostRequest forwardPostBody = new ForwardPostRequest(uid, pid, txt, originContentBoolean, replyPostBoolean, atUserIds);
        CFactory.getInstance().mCacheMiscs.postForward(getActivity(), this, forwardPostBody, imagePaths, null);
    }

    /**
     * Returns a new empty list whatever the text is, so requests carry no mentioned users.
     */
    private List<String> toAtIdsList(String replyBody) {
        return new ArrayList<>();
    }


}
