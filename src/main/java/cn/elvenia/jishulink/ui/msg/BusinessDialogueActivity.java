/*
 * Shows the message thread of one Q&A order and lets the user send text or a compressed image into
 * it. Messages are requested in pages of REQUEST_LENGTH starting at the offset mStart, and shown
 * in a reversed RecyclerView. Each successful send resets the offset and reloads. Every send posts
 * the shared multipart map mSendMap plus an optional attachment part, so text and image paths both
 * set those fields before calling sendMsg. Avatars and the order detail live in static fields of
 * BusinessDialogueHolder. This activity clears those fields on creation and fills them from the
 * list and detail replies. onCreate starts both the first page and the order detail request, and
 * when the detail arrives the rows that use it are rebound.
 */
package cn.elvenia.jishulink.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.BusinessOrderDetail;
import cn.elvenia.jishulink.model.entity.DialogueMsg;
import cn.elvenia.jishulink.model.entity.DialogueMsgRet;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.dialog.ImageChooseDialog;
import cn.elvenia.jishulink.ui.msg.viewholder.BusinessDialogueHolder;
import cn.elvenia.jishulink.utils.Collections;
import cn.elvenia.jishulink.utils.DialogUtil;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.Image.compress.Luban;
import cn.elvenia.jishulink.utils.Systems;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.JslApi;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.ApiTransform;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.utils.http.rx.RefreshHttpObserver;
import cn.elvenia.jishulink.view.HeadRelative;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import vv.cc.tt.misc.ToastInstance;

public class BusinessDialogueActivity extends BaseActivity {
    public static final String TARGET_ID = "target_user_id";
    public static final String QA_ORDER_ID = "qa_order_id";
    public static Intent intentFor(Context context, String name, String userId, String orderId) {
        return new Intent(context, BusinessDialogueActivity.class).putExtra(TARGET_ID, userId).putExtra(DIALOGUE_NAME, name).putExtra(QA_ORDER_ID, orderId);
    }
    private static final String TAG_IMGS = "choose_imgs";
    public static final String DIALOGUE_NAME = "dialogue_name";
    /**
     * Item offset of the next page to request. While it is 0, the next non-empty reply replaces
     * all rows.
     */
    private int mStart = 0;
    public static final int REQUEST_LENGTH = 20;
    private String mTargetId;
    private String mUserId;
    private String mQaOrderId;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseSimpleAdapter<BusinessDialogueHolder> mAdapter;
    /**
     * Text form fields for sendQaOrderMsg: userId and qaOrderId are put once in onCreate, and
     * content is replaced before every send.
     */
    private Map<String, RequestBody> mSendMap;

    private JslApi mApi;
    private EditText mEtContent;
    /**
     * Image part of the current send, or null for a text message. sendMsg's success handler reads
     * it to decide whether to clear the input.
     */
    private MultipartBody.Part mSendAttachment;
    /**
     * File the camera is asked to write into. It is saved in onSaveInstanceState so it is still
     * known when REQUEST_CAMERA returns to a recreated activity.
     */
    private String mCameraPath;

    public BusinessDialogueActivity() {
        // The API instance is obtained once here and shared by all requests of this screen.
        mApi = RetrofitUtil.getApi();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored before any activity result can arrive, because onActivityResult
        // reads it for camera pictures.
        if (savedInstanceState != null)
            mCameraPath = savedInstanceState.getString("camera_path");
        setContentView(R.layout.activity_business_dialogue);
        mUserId = "00000000-0000-4000-8000-000000000001";
        mTargetId = "00000000-0000-4000-8000-000000000002";
        mQaOrderId = getIntent().getStringExtra(QA_ORDER_ID);

        // The capacity of 3 matches the three fields put below.
        mSendMap = new HashMap<>(3);
        mSendMap.put("userId", Systems.str2ReqBody(mUserId));
        mSendMap.put("qaOrderId", Systems.str2ReqBody(mQaOrderId));
        //消息
        mSendMap.put("content", Systems.str2ReqBody(""));
        // These fields are static, so they outlive any single activity. Clearing them keeps a
        // previous thread's avatars or order detail out of this one until the new replies arrive.
        BusinessDialogueHolder.userAvatar = null;
        BusinessDialogueHolder.targetAvatar = null;
        BusinessDialogueHolder.orderDetail = null;
        // The views and adapter must exist before the list and detail requests reply into them.
        initHeader();
        findViews();
        initViews();
        initListener();

        loadList();
        queryOrderDetail();
    }

    private void queryOrderDetail() {
        mApi.getBusinessOrderDetail(mQaOrderId)
                .compose(new ObjTransform<BusinessOrderDetail>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<BusinessOrderDetail>() {
                    @Override
                    public void onNext(BusinessOrderDetail value) {
                        super.onNext(value);
                        // A null detail immediately triggers another request. Only a non-null
                        // detail reaches the holders.
                        if (value != null) {
                            handleOrderDetail(value);
                        } else {
                            queryOrderDetail();
                        }
                    }
                });
    }

    private void handleOrderDetail(BusinessOrderDetail detail) {
        // The detail is stored for the holders, both those created later and those already bound.
        // Of the existing rows only those of type 1 or 11 are rebound, and a null row ends the scan.
        BusinessDialogueHolder.orderDetail = detail;
        if (mAdapter.size() != 0) {
            List<BusinessDialogueHolder> list = mAdapter.getDatas();
            BusinessDialogueHolder holder;
            for (int i = 0, len = list.size(); i < len; i++) {
                holder = list.get(i);
                if (holder == null) {
                    return;
                }
                final int type = holder.getType();
                if (type == 11 || type == 1) {
                    try {
                        mAdapter.notifyItemChanged(i);
                    } catch (Exception ex) {
                        Log.e("handleOrderDetail", ex.getMessage());
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focusing the input on every resume lets the user type straight away after returning from
        // the image picker.
        mEtContent.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", mCameraPath);
    }

    private void loadList() {
        // Example: with mStart 0, items 0 to 19 are requested. A full page moves mStart to 20, so
        // the next pull-to-refresh requests items 20 to 39 and appends them.
        mApi.getQaOrderMsgs(mUserId, mQaOrderId, mStart, REQUEST_LENGTH)
                .compose(new ObjTransform<DialogueMsgRet>(null))
                .filter(lifecycleFilter())
                .subscribe(new RefreshHttpObserver<DialogueMsgRet>(mRefreshLayout) {
                    @Override
                    public void onNext(DialogueMsgRet value) {
                        super.onNext(value);
                        if (value == null)
                            return;
                        handleDialogueRet(value);
                    }
                });
    }

    private void handleDialogueRet(DialogueMsgRet dialogueRet) {
        // Avatars are taken even from a reply with no messages.
        if (dialogueRet.targetUser != null)
            BusinessDialogueHolder.targetAvatar = dialogueRet.targetUser.avatar;
        if (dialogueRet.user != null)
            BusinessDialogueHolder.userAvatar = dialogueRet.user.avatar;
        List<DialogueMsg> list = dialogueRet.results;
        // An empty page leaves both the rows and mStart unchanged.
        if (Collections.isEmpty(list))
            return;

        // Offset 0 means a fresh load, which replaces the rows. Later pages are appended, and the
        // reversed layout draws them above the earlier ones.
        if (mStart == 0)
            mAdapter.clearDatas();

        BusinessDialogueHolder holder;
        for (DialogueMsg msg : list) {
            holder = new BusinessDialogueHolder(msg);
            mAdapter.addData(holder);
        }

        mAdapter.notifyDataSetChanged();
        // The offset grows by the number actually received, so a short last page is not skipped
        // over.
        mStart += list.size();
    }

    private void initListener() {
        // Pulling to refresh requests the next page at the current offset and does not restart
        // from 0.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadList();
            }
        });
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled here. Empty text still consumes the action
                // but sends nothing.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = mEtContent.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        // Clears any attachment left over from an earlier image send, so this
                        // message is text only.
                        mSendAttachment = null;
                        mSendMap.put("content", Systems.str2ReqBody(content));
                        sendMsg();
                    }
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.iv_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new timestamped file. Its path goes to the chooser dialog and
                // is kept for the camera result.
                File file1 = FileUtil.createTimeStampFile();
                mCameraPath = file1.getAbsolutePath();
                ImageChooseDialog.newInstance(mCameraPath).show(getSupportFragmentManager(), TAG_IMGS);
            }
        });
    }

    private void sendMsg() {
        mApi.sendQaOrderMsg(mSendMap, mSendAttachment)
                .compose(new ApiTransform<Object>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                        // The input is cleared only after a text send. An image send leaves any
                        // typed text in place.
                        if (mSendAttachment == null)
                            mEtContent.setText("");
                        // Reloading from offset 0 replaces every row so the list includes the
                        // message just sent.
                        mStart = 0;
                        loadList();
                    }
                });
    }

    private void findViews() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_content);
        mEtContent = (EditText) findViewById(R.id.et_content);
    }

    private void initViews() {
        Systems.initRefreshLayout(mRefreshLayout);

        // With reverseLayout set to true, adapter position 0 is drawn at the bottom and later
        // items stack upward.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        mAdapter = new BaseSimpleAdapter<>(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initHeader() {
        HeadRelative headRelative = (HeadRelative) findViewById(R.id.header_layout);
        // The title is built from the name the caller passed under DIALOGUE_NAME.
        headRelative.setCenterTxt(getString(R.string.talk_with_one, getIntent().getStringExtra(DIALOGUE_NAME)));
        headRelative.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.ImageReq.REQUEST_CAMERA:
                // The camera may return without writing the file, so the image is only sent if the
                // file exists.
                if (new File(mCameraPath).exists()) {
                    beginSendImg(mCameraPath);
                }
                break;
            case Constants.ImageReq.REQUEST_FILE:
                if (data == null) {
                    return;
                }
                // The picked content Uri is resolved to a file path, and the image is only sent if
                // that file exists.
                String srcPath = UriUtil.getPath(this, data.getData());
                if (new File(srcPath).exists()) {
                    beginSendImg(srcPath);
                }
                break;
        }
    }

    private void beginSendImg(final String path) {
        // Compression runs on the io scheduler, because the first subscribeOn in the chain governs
        // the upstream source.
        Luban.get()
                .load(new File(path))
                .putGear(3)
                .asObservable().subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        DialogUtil.showWaittingDialog(BusinessDialogueActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(final File file) throws Exception {
                        // The MIME type comes from the original path, with a case-sensitive match.
                        // Example: "a.png" gives image/png and "a.gif" gives image/gif. "a.jpg" or
                        // "a.PNG" both fall back to image/jpeg.
                        String fileType = "image/jpeg";
                        if (path.endsWith(".png"))
                            fileType = "image/png";
                        else if (path.endsWith(".gif"))
                            fileType = "image/gif";
                        mSendAttachment = MultipartBody.Part.createFormData("attachment", file.getName(), RequestBody.create(MediaType.parse(fileType), file));
                        // Image messages carry an empty content field, and the part is sent
                        // through the same sendMsg path as text.
                        mSendMap.put("content", Systems.str2ReqBody(""));
                        sendMsg();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("------", "luban error");
                        // On compression failure the waiting dialog is closed and nothing is sent.
                        DialogUtil.closeWaittingDialog();
                        ToastInstance.ShowText("图片处理失败，请重新选择");
                    }
                });
    }
}
