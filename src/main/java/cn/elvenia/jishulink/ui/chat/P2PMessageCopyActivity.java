/*
 * Chat screen for a one-to-one session built on the NIM UI kit's P2P message activity. It adds a
 * profile lookup on avatar taps, a popup on a 403 error, and sharing of collected or published
 * items into the chat. Items to share reach sendMsg by two routes: id and type extras passed to
 * start and read once in initData, or id and type returned by the collection or publish picker in
 * onActivityResult. sendMsg fetches the message text for that pair from the server and sends it
 * through the inherited sendMessage. The session listener set in initData is held by NimUIKit
 * statically and is cleared in onDestroy.
 */
package cn.elvenia.jishulink.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import cn.elvenia.jishulink.ui.mine.MyCollectionActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.usermessagepage.AllPublishActivity;
import cn.elvenia.jishulink.utils.JslUtils;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;
import cn.elvenia.jishulink.view.NotChartPop;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class P2PMessageCopyActivity extends P2PMessageActivity {

    /**
     * The parent activity reads the account, customization and anchor extras; the anchor is added
     * only when given. SINGLE_TOP with CLEAR_TOP reuses an existing instance of this screen and
     * closes anything above it.
     */
    public static void start(Context context, String contactId, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageCopyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Like the three-argument start, but also passes an id and type that are shared as soon as the
     * screen initialises.
     */
    public static void start(Context context, String contactId, IMMessage anchor, String id, String type) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageCopyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Replaces the kit-wide session listener, so only the latest chat screen receives avatar
        // events until onDestroy clears it.
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // The sender's nickname is resolved to a user id on the server, and the profile
                // screen opens only after that id arrives.
                if (message.getFromNick() != null) {
                    RetrofitUtil.getApi().getIdFromName(message.getFromNick()).compose(new ObjTransform<>(P2PMessageCopyActivity.this)).subscribe(new HttpObserver<String>() {
                        @Override
                        public void onNext(String id) {
                            super.onNext(id);
                            startActivity(OtherFileActivity.intentFor(P2PMessageCopyActivity.this, id));
                        }
                    });
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {

            }
        });
        setOnErrorListener(new MessageFragment.OnErrorListener() {
            @Override
            public void onError(int code) {
                // Only code 403 shows the popup, centred over the toolbar; other codes are ignored
                // here.
                if (code == 403) {
                    NotChartPop pop = new NotChartPop(P2PMessageCopyActivity.this);
                    pop.showAtLocation(toolbar, Gravity.CENTER, 0, 0);
                }
            }
        });
        String id = getIntent().getStringExtra("id");
        String type = getIntent().getStringExtra("type");
        // An empty or missing id means nothing is shared when the screen opens.
        if (!TextUtils.isEmpty(id)) {
            sendMsg(id, type);
        }
    }

    @Override
    protected void goWeb(String url) {
        JslUtils.jumpByHtml(url, this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the parent teardown so the kit keeps no listener that refers to this
        // destroyed activity.
        NimUIKit.setSessionListener(null);
        super.onDestroy();
    }

    @Override
    protected void myAction(String url) {
        // Only COLLECT and PUBLISH open a picker, each with its own request code; other values do
        // nothing.
        switch (url) {
            case "COLLECT":
                startActivityForResult(MyCollectionActivity.instance(this, 1), 1111);
                break;
            case "PUBLISH":
                startActivityForResult(AllPublishActivity.instance(this), 1112);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker sends nothing. Both request codes return the chosen item as id and
        // type extras.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1111:
                case 1112:
                    sendMsg(data.getStringExtra("id"), data.getStringExtra("type"));
                    break;
            }
        }
    }

    private void sendMsg(String id, String type) {
        // The server turns the id and type into message text, which is sent as an ordinary message
        // once it arrives.
        RetrofitUtil.getApi().getShareImMsg(id, type).compose(new ObjTransform<String>(this)).subscribe(new HttpObserver<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                sendMessage(s);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
