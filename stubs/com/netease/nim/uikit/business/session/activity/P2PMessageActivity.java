// Stands in for the NetEase IM UIKit (in-memory, no cloud).
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Chat with the account in the "account" extra: a toolbar titled with it above a MessageFragment
 * of the conversation, scrolled to the "anchor" extra (an IMMessage) when there is one.
 */
public class P2PMessageActivity extends AppCompatActivity implements MessageFragment.Host {

    /** Id of the fragment's container; views are made in code, so it is no resource id. */
    private static final int CONTAINER_ID = 0x00ff0001;

    protected Toolbar toolbar;
    private MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra("account");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setTitle(account);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        if (messageFragment == null) {
            messageFragment = MessageFragment.newInstance(account, (IMMessage) getIntent().getSerializableExtra("anchor"));
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, messageFragment).commitNow();
        }
        initData();
    }

    /** Called at the end of onCreate, once the conversation is in place. */
    protected void initData() {
    }

    protected void setOnErrorListener(MessageFragment.OnErrorListener listener) {
        messageFragment.setOnErrorListener(listener);
    }

    /** Sends text into this conversation. */
    protected void sendMessage(String text) {
        messageFragment.sendMessage(text);
    }

    /** A link tapped in a message; opens it in a browser. */
    protected void goWeb(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** One of the share actions, "COLLECT" or "PUBLISH"; this screen has nothing to share. */
    protected void myAction(String action) {
    }

    @Override
    public void onLink(String url) {
        goWeb(url);
    }

    @Override
    public void onAction(String action) {
        myAction(action);
    }
}
