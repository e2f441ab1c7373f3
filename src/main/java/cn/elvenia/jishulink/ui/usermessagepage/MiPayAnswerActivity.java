/*
 * Runs a team-session chat screen on the NetEase IM SDK. It logs in, first asking the backend for
 * IM credentials when none are stored, then pages older history into a RecyclerView, appends live
 * and sent messages, and sends text or photos from the album or camera. History pages are pulled
 * backwards from the anchor message timemsg and inserted at the top, while new messages go to the
 * bottom. The list data mirrors the adapter rows, so the status observer can find a row by index.
 * Both feed a 30-minute rule that decides which rows show a timestamp. The SDK observers
 * registered here are removed in onDestroy.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.bean.Constants;
import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.NimInfo;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.base.adapter.Action0;
import cn.elvenia.jishulink.ui.base.adapter.BaseSimpleAdapter;
import cn.elvenia.jishulink.ui.cert.CertIdentityActivity;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.ChoosePhotoUtil;
import cn.elvenia.jishulink.utils.DialogHelper;
import cn.elvenia.jishulink.utils.FileUtil;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.UriUtil;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vv.cc.tt.misc.ToastInstance;

/**
 * Screen state lives in instance fields except mIsLogin, which is static and so shared by every
 * instance in the process.
 */
public class MiPayAnswerActivity extends BaseLayoutActivity {

    private boolean isRecommend;
    private RecyclerView mListView;
    private EditText mSendMsgEdit;
    protected boolean inputLocked = false;
    private Context context;
    private BaseUserInfo mUser;
    private AppCompatActivity activity;
    private String orderID;
    private TextView title;
    private TextView sendmsgbt;
    private SwipeRefreshLayout refresh;
    private ImageView finish;
    private LinearLayout chartrl;
    private ImageView chartadd;
    private RelativeLayout chartpic;
    private ImageView photo;
    private ImageView camera;
    private boolean isopen = false;
    /**
     * Extras attached to every outgoing message in sendmsg. It holds a userId entry only when the
     * extServer extra is present; otherwise it stays empty.
     */
    private Map remoteExtension = new HashMap();
    /**
     * Messages currently shown, in the same order as the adapter rows. Its last element is the
     * newest message, which the live time-gap checks compare against.
     */
    private List<IMMessage> data = new ArrayList();
    /**
     * Counts login retries. loginNimFailResponse raises it before each retry, and loginNim stops
     * retrying once it reaches 5.
     */
    private int mLoginTimes;
    public static final int REQUEST_HISTORY = 30;
    private BaseSimpleAdapter<HistoryChartItem> historyadapter;
    private String mTousrName;
    /**
     * True until the first history page has loaded. Only that load scrolls to the newest row, so
     * later pages pulled by swiping leave the view where it is.
     */
    private boolean isfirstenter = true;
    /**
     * Anchor for the next history page. It starts as an empty team message stamped with the
     * current time, then becomes the oldest message of each loaded page, so a refresh pulls the
     * messages before it.
     */
    private IMMessage timemsg;
    long historyQueryTime = 100000;
    /**
     * Guards the message-status observer so that repeated history loads register it only once.
     */
    boolean statusObserverRegistered = false;
    /**
     * Gap that makes a row show its time: 30 × 60 × 1000 = 1,800,000 ms, that is 30 minutes.
     */
    long timeGapThreshold = 30 * 60 * 1000;
    private String chartroomID;
    private String extServer;
    private String mTousrid;
    private String headurl;

    //网易云通信sdk相关
    public static boolean mIsLogin;            //是否已登录网易云通信sdk
    /**
     * Read from AccountSpUtil or built from the backend reply in getNimInfo; loginNim sends these
     * credentials.
     */
    private LoginInfo mLoginInfo;                //网易云通信登录信息

    @Override
    public int getLayoutId() {
        return R.layout.activity_mi_pay_answer;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        mTousrid = getIntent().getStringExtra("uid");
        // The peer's name and avatar URL are passed into every HistoryChartItem, and the name also
        // builds the screen title.
        mTousrName = getIntent().getStringExtra("name");
        isRecommend = getIntent().getBooleanExtra("recommend_type", false);
        headurl = getIntent().getStringExtra("headurl");
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.title);
        mListView = (RecyclerView) findViewById(R.id.recycler_list);
        // Vertical and not reversed, so row 0 is the oldest message and the newest sits at the
        // bottom, where scrolling to getItemCount() - 1 shows it.
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        finish = (ImageView) findViewById(R.id.back_btn);
        mSendMsgEdit = (EditText) findViewById(R.id.send_msg_edit);
        mSendMsgEdit.setFocusable(true);
        mSendMsgEdit.setFocusableInTouchMode(true);
        mSendMsgEdit.requestFocus();
        sendmsgbt = (TextView) findViewById(R.id.btn_send_msg);
        refresh = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        chartrl = (LinearLayout)findViewById(R.id.chart_rl);
        chartadd = (ImageView)findViewById(R.id.chart_add);
        chartpic = (RelativeLayout)findViewById(R.id.chart_picture);
        photo = (ImageView)findViewById(R.id.photo);
        camera = (ImageView)findViewById(R.id.camera);
    }

    @Override
    protected void initListeners() {
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        sendmsgbt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                sendtextmsg();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mSendMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mSendMsgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the IME send action sends. Returning true consumes it; any other action
                // returns false so the default handling runs.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    sendtextmsg();
                    return true;
                }
                return false;
            }
        });
        mSendMsgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tapping the input slides the bottom bar and picture panel back to their resting
                // offset in 200 ms and marks the panel closed, so the next tap on the add button
                // opens it again.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animator1 =  ObjectAnimator.ofFloat(chartrl, "translationY", 0 );
                ObjectAnimator animator2 =  ObjectAnimator.ofFloat(chartpic, "translationY", 0 );
                animatorSet.play(animator1).with(animator2);
                animatorSet.setDuration(200);
                animatorSet.start();
                isopen = false;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Uses the name from the name extra; string concatenation turns an absent extra into the
        // word null in the title.
        title.setText("与"+mTousrName+"的对话");
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull-to-refresh loads the next older page, anchored at timemsg.
                enterChatRoom();
            }
        });
        chartadd.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Log.d("chartpic高度",String.valueOf(chartpic.getHeight()));
                // Toggles the picture panel. Opening moves both views up by the panel's height, so
                // a height of 240 px gives translationY -240; closing returns them to 0.
                if(isopen) {
                    setAnimator(0);
                    isopen = false;
                }else {
                    setAnimator(-chartpic.getHeight());
                    //进入动画时，自动隐藏键盘
                    JslUtils.hideInputMethod(mSendMsgEdit);
                    isopen = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                openalbum();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                opencamera();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Animates the bottom bar and the picture panel to the same translationY over 400 ms, so the
     * two move as one block.
     */
    private void setAnimator(float y){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 =  ObjectAnimator.ofFloat(chartrl, "translationY", y );
        ObjectAnimator animator2 =  ObjectAnimator.ofFloat(chartpic, "translationY", y );
        animatorSet.play(animator1).with(animator2);
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    @Override
    protected void initData() {
        // context and activity are kept in fields because the anonymous callbacks below need them
        // for HistoryChartItem, toasts and ChoosePhotoUtil.
        context = this;
        Intent intent = getIntent();
        orderID = intent.getStringExtra("orderID");
        // An absent teamchatId only shows a toast; setup still continues with chartroomID unset.
        if (!TextUtils.isEmpty(intent.getStringExtra("teamchatId"))) {
            chartroomID = intent.getStringExtra("teamchatId");
            Log.d("chatID",chartroomID);
        } else {
            ToastInstance.ShowText("获取聊天室ID失败");
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("extServer"))) {
            extServer = intent.getStringExtra("extServer");
            remoteExtension.put("userId",extServer);
        }
        // The anchor must exist before initChatRoom, because enterChatRoom passes it to the
        // history query. Stamped with the current time, it makes the first page start from the
        // present and go backwards.
        timemsg = MessageBuilder.createEmptyMessage(chartroomID, SessionTypeEnum.Team, System.currentTimeMillis());
        initChatRoom();

        mUser = JslApplicationLike.me().getUser();
        historyadapter = new BaseSimpleAdapter<>(this);
        mListView.setAdapter(historyadapter);
        activity = this;
        // Handles messages pushed by the SDK; only messages of this session that are not
        // notifications are appended at the bottom. A message shows its time when data is empty or
        // when it is over 30 minutes newer than the last entry in data. For example, 10:45 after
        // 10:10 is 35 minutes later and shows the time. data grows with each message, so messages
        // in one batch are compared with each other in order.
        incomingMessageObserver =
                new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {
                        if(messages.size() != 0) {
                            for (int i = 0; i < messages.size(); i++) {
                                if (messages.get(i).getSessionId().equals(chartroomID) && messages.get(i).getMsgType() != MsgTypeEnum.notification) {
                                    if (data.isEmpty() || messages.get(i).getTime() > data.get(data.size() - 1).getTime() + timeGapThreshold) {
                                        historyadapter.addData(new HistoryChartItem(messages.get(i),context,headurl,mTousrName,true));
                                    } else {
                                        historyadapter.addData(new HistoryChartItem(messages.get(i),context,headurl,mTousrName,false));
                                    }
                                    data.add(messages.get(i));
                                }
                            }
                            // The list refreshes and scrolls to the newest row once per batch,
                            // after every matching message in it has been added.
                            historyadapter.notifyDataSetChanged();
                            mListView.scrollToPosition(historyadapter.getItemCount() -1);
                        }
                    }
                };
        // true registers the observer; onDestroy calls the same method with false to remove it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns the bar and panel to offset 0 whenever the screen resumes, for example after the
        // album or camera returns.
        setAnimator(0);
    }

    private void openalbum(){
        // Asks for storage write permission before opening the picker. On refusal, only a toast
        // asks the user to enable it in settings.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    ChoosePhotoUtil.pickPhoto(activity);
                } else {
                    ToastInstance.ShowText("请去设置中打开读写手机存储权限");
                }
            }
        });
    }

    private void opencamera(){
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean for both permissions, so granted means camera and
        // storage were both allowed.
        rxPermissions.request(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // The photo's target path is kept in mCameraPath before the camera
                            // starts, because onActivityResult reads it back to find the file.
                            File avatar = FileUtil.createTimeStampFile();
                            mCameraPath = avatar.getAbsolutePath();
                            ChoosePhotoUtil.takePhoto(activity,mCameraPath);
                        } else {
                            ToastInstance.ShowText("请去设置中打开拍照权限");
                        }
                    }
                });
    }

    /**
     * Path of the last photo. opencamera sets it for the camera target, onActivityResult sets it
     * from a picked URI, and sendmsg reads it when building an image row.
     */
    private String mCameraPath;

    //相机、相册回调监听
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks end here, so nothing is sent.
        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case Constants.ImageReq.REQUEST_CAMERA:
                Log.d("ActivityResult","拍照成功");
                // Sends only if the camera actually wrote the file. The image goes as a team
                // message to chartroomID under the file's own name.
                if(new File(mCameraPath).exists()){
                    File avatar = new File(mCameraPath);
                    IMMessage message = MessageBuilder.createImageMessage(chartroomID, SessionTypeEnum.Team, avatar, avatar.getName());
                    sendmsg(message);
                    JslUtils.hideInputMethod(mSendMsgEdit);
                    Log.d("ActivityResult","获得到图片");
                }
                break;
            case Constants.ImageReq.REQUEST_FILE:
                // The album result needs an Intent carrying the picked URI. The URI is resolved to
                // a file path and stored in mCameraPath, so the image row built in sendmsg gets
                // the same path.
                if (data != null) {
                    mCameraPath = UriUtil.getPath(MiPayAnswerActivity.this, data.getData());
                    Log.d("ActivityResult","获取文件url成功");
                    if(new File(mCameraPath).exists()){
                        File avatar = new File(mCameraPath);
                        IMMessage message = MessageBuilder.createImageMessage(chartroomID, SessionTypeEnum.Team, avatar, avatar.getName());
                        Log.d("ActivityResult","生成file成功");
                        JslUtils.hideInputMethod(mSendMsgEdit);
                        sendmsg(message);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void sendtextmsg(){
        // The message is built before the check but sent only when the text is not exactly empty.
        // Text made only of spaces is not empty, so it is sent.
        String msgcontent = mSendMsgEdit.getText().toString();
        IMMessage message = MessageBuilder.createTextMessage(chartroomID, SessionTypeEnum.Team, msgcontent);
        if(!"".equals(msgcontent)){
            sendmsg(message);
        }else{
            ToastInstance.ShowText("不能发送空消息哦");
        }
    }

    private void sendmsg(final IMMessage message){
        // Attaches remoteExtension to text and image messages alike.
        message.setRemoteExtension(remoteExtension);
        // The second argument false is the SDK's resend flag, marking this as a new send.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // On success, a text message is saved locally with its own time; it is not added
                // to the list here.
                if(message.getMsgType() == MsgTypeEnum.text) {
                    NIMClient.getService(MsgService.class).saveMessageToLocalEx(message,true,message.getTime());
                }
                if(message.getMsgType() == MsgTypeEnum.image) {
                    // An image row shows its time when data is empty or when the image is over 30
                    // minutes newer than the last entry in data, the same rule as for incoming
                    // messages. The row gets mCameraPath as its local picture path.
                    if(data.isEmpty() || message.getTime() > data.get(data.size() - 1).getTime() + timeGapThreshold) {
                        historyadapter.addData(new HistoryChartItem(message,context,headurl,mTousrName,mCameraPath,true));
                    }else{
                        historyadapter.addData(new HistoryChartItem(message,context,headurl,mTousrName,mCameraPath,false));
                    }
                    historyadapter.notifyDataSetChanged();
                    mListView.scrollToPosition(historyadapter.getItemCount() -1);
                    data.add(message);
                }
                // Every sent image is appended to data so the time-gap checks see it. The input
                // is cleared for images as well as for text.
                JslUtils.hideInputMethod(mSendMsgEdit);
                mSendMsgEdit.setText("");
            }

            @Override
            public void onFailed(final int i) {
                // Failures only show a toast with the SDK code. The input text is kept, so the
                // user can send again.
                ToastInstance.ShowText("发送失败一条信息"+i);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastInstance.ShowText("发送失败"+throwable);
            }
        });
    }

    /**
     * Created in initData and removed in onDestroy.
     */
    private Observer<List<IMMessage>> incomingMessageObserver;

    private void checkProfile(UserProfile userProfile) {
        // Any identity status other than APPROVED, null included, shows the dialog, whose button
        // opens CertIdentityActivity; approved users see nothing.
        if (!"APPROVED".equals(userProfile.identityCert)) {
            DialogHelper.showMaterialCommon(MiPayAnswerActivity.this,
                    "为了杜绝滥发广告和骚扰行为，只有通过实名认证的用户才可以发送私信。如因滥发私信被举报，私信功能将受限，请大家遵守私信规则。",
                    "去认证", null, new Action0() {
                        @Override
                        public void call() {
                            startActivity(CertIdentityActivity.intentFor(MiPayAnswerActivity.this, 1));
                        }
                    });
        }
    }

    /**
     * 初始化聊天室
     */

    private void initChatRoom() {
        //已登录则直接拉取消息
        if (mIsLogin) {
            // When already logged in, possibly by an earlier instance since mIsLogin is static,
            // history loads at once.
            enterChatRoom();
        } else {
            //判断处于登录还是注册的情况
            mLoginInfo = AccountSpUtil.getNimLoginInfo();
            // Absent or invalid stored credentials mean first asking the backend for an IM
            // account; otherwise the stored ones are tried.
            if (mLoginInfo == null || !mLoginInfo.valid()) {
                getNimInfo();
            } else {
                loginNim();
            }
        }
    }

    /**
     * mLoginTimes starts at 0, and each failure while it is below 5 raises it and tries again. So
     * up to five retries follow the first attempt, and the failure that finds the count at 5 ends
     * in a toast.
     */
    private void loginNim() {
        NIMClient.getService(AuthService.class).login(mLoginInfo)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Setting the flag before enterChatRoom lets a later instance go straight
                        // to history.
                        mIsLogin = true;
                        //登陆成功后进入聊天室
                        enterChatRoom();
                    }

                    @Override
                    public void onFailed(int i) {
                        if (mLoginTimes < 5) {
                            loginNimFailResponse();
                        } else {
                            ToastInstance.ShowText("登陆失败" + i);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        if (mLoginTimes < 5) {
                            loginNimFailResponse();
                        } else {
                            ToastInstance.ShowText("聊天服务器异常");
                        }
                    }
                });
    }

    private void getNimInfo() {
        // Asks the backend to register the current user for the IM service; the reply passes
        // through the base class's lifecycleFilter before onNext runs.
        RetrofitUtil.getApi()
                .registerNimInfo(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<NimInfo>(null))
                .filter(lifecycleFilter())
                .subscribe(new HttpObserver<NimInfo>() {
                    @Override
                    public void onNext(NimInfo nimInfo) {
                        super.onNext(nimInfo);
                        // Login starts before the credentials are stored. AccountSpUtil keeps
                        // them, so the next initChatRoom can log in without the backend.
                        mLoginInfo = new LoginInfo(nimInfo.accid, nimInfo.token);
                        loginNim();
                        AccountSpUtil.putNimLoginInfo(nimInfo.accid, nimInfo.token);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error only shows its text; no login follows.
                        ToastInstance.ShowText(e.toString());
                    }
                });
    }

    private void enterChatRoom() {
        // Requests a page of up to 10 messages in the QUERY_OLD direction from the anchor timemsg.
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(timemsg, historyQueryTime, 10, QueryDirectionEnum.QUERY_OLD,false).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessages) {
                if (imMessages.size() != 0) {
                    for (int i = 0; i < imMessages.size(); i++) {
                        if (imMessages.get(i).getMsgType() != MsgTypeEnum.notification) {
                            // The page comes newest first, and each row is inserted at position 0,
                            // so the page ends up oldest first above the rows already shown. A row
                            // shows its time when it is over 30 minutes newer than the next
                            // message in the page, which is the one just older. For example, 10:45
                            // after 10:10 shows the time, while 10:30 after 10:10 does not. The
                            // page's oldest message has no successor and is handled after the
                            // loop.
                            if (i < imMessages.size() - 1 && imMessages.get(i).getTime() > imMessages.get(i + 1).getTime() + timeGapThreshold) {
                                historyadapter.addData(new HistoryChartItem(imMessages.get(i),context,headurl,mTousrName,true),0);
                            } else {
                                historyadapter.addData(new HistoryChartItem(imMessages.get(i),context,headurl,mTousrName,false),0);
                            }
                            // This keeps data in the same oldest-first order as the adapter: each
                            // shown message is inserted at position 0 of data as well. The status
                            // observer and the time-gap checks rely on data and the adapter rows
                            // lining up by index.
                            data.add(0,imMessages.get(i));
                        }
                        // The lines below only log each message's content, nick, type and account,
                        // with a placeholder where a value is null.
                        if ((imMessages.get(i).getContent() == null)) {
                            Log.d("消息"+i, "内容空");
                        } else {
                            Log.d("消息"+i, imMessages.get(i).getContent());
                        }
                        if ((imMessages.get(i).getFromNick() == null)) {
                            Log.d("消息"+i, "昵称空");
                        } else {
                            Log.d("消息"+i, imMessages.get(i).getFromNick());
                        }
                        if ((String.valueOf(imMessages.get(i).getMsgType()) == null)) {
                            Log.d("消息"+i, "类型空");
                        } else {
                            Log.d("消息"+i, String.valueOf(imMessages.get(i).getMsgType()));
                        }
                        if ((imMessages.get(i).getFromAccount() == null)) {
                            Log.d("消息"+i, "账户空");
                        } else {
                            Log.d("消息"+i, imMessages.get(i).getFromAccount());
                        }
                    }
                    if (isfirstenter) {
                        mListView.scrollToPosition(historyadapter.getItemCount() - 1);
                        isfirstenter = false;
                    }
                    // The top row, the oldest loaded message, is given its time, since nothing
                    // older is on screen to compare it with.
                    if ((historyadapter.size() != 0) && (historyadapter != null)) {
                        historyadapter.getData(0).setShowTime(true);
                    }
                    historyadapter.notifyDataSetChanged();
                    if (!statusObserverRegistered) { // only register once
                        // Refreshes image rows when an attachment finishes transferring. Non-image
                        // messages, attachments not yet transferred and an empty data list are
                        // ignored.
                        statusObserver = new Observer<IMMessage>() {
                            @Override
                            public void onEvent(IMMessage message) {
                                if (message.getMsgType() != MsgTypeEnum.image)
                                    return;
                                if (message.getAttachStatus() != AttachStatusEnum.transferred
                                        || data.size() == 0) {
                                    return;
                                }
                                // 接收到新的消息状态，修改相应的消息条目，并进行刷新
                                int index = (-1);
                                for (int i = 0; i < data.size(); i++) {
                                    if (message.isTheSame(data.get(i))) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index < 0) {
                                    return;
                                }
                                // The same index selects the adapter row, which receives the
                                // updated message so its picture can be shown.
                                historyadapter.getData(index).setImg(message);
                                historyadapter.notifyDataSetChanged();
                                return;
                            }
                        };
                        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
                        statusObserverRegistered = true;
                    }
                    // The oldest message of this page becomes the anchor, so the next refresh
                    // continues from there.
                    timemsg = imMessages.get(imMessages.size() - 1);
                    refresh.setRefreshing(false);
                } else {
                    refresh.setRefreshing(false);
                    // An empty page stops the spinner and shows a toast saying there are no more
                    // records. timemsg is unchanged, so another swipe asks again from the same
                    // anchor.
                    ToastInstance.ShowText("已经没有记录啦！");
                }
            }

            @Override
            public void onFailed(int i) {
                // On failure the spinner stops and the SDK code is shown; timemsg is unchanged, so
                // swiping retries the same page.
                Toast.makeText(context, "" + i, Toast.LENGTH_LONG).show();
                refresh.setRefreshing(false);
            }

            @Override
            public void onException(Throwable throwable) {
                Toast.makeText(context, "" + throwable.toString(), Toast.LENGTH_LONG).show();
                refresh.setRefreshing(false);
            }
        });
    }

    private Observer<IMMessage> statusObserver;


    /**
     * 登录失败处理
     */
    private void loginNimFailResponse() {
        // Marks the session as not logged in and retries at once; the limit check lives in
        // loginNim's callbacks.
        mLoginTimes++;
        mIsLogin = false;
        loginNim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both SDK observers so they no longer reach this destroyed screen.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver,false);
    }
}
