/*
 * Sets its title from the static EditInfoActivity.sopttype. A comment type gives the comment
 * title, and every other value gives the transmit title. It reuses the fragment already in the
 * container after a recreation and adds a new one only when none is there. The save button hands
 * off to the fragment's onConfirmClick, and the back button to onBackPressed.
 */
package cn.elvenia.jishulink.ui.transmitandcomment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;
import cn.elvenia.jishulink.ui.userinfopage.EditInfoActivity;

/**
 * Forwards or comments on a document: hosts TransmitDocFragment, which reads the mode and the
 * document from EditInfoActivity.sopttype and sEditObject, under a title bar whose save button
 * sends.
 */
public class TransmitDocActivity extends MMintsBaseActivity {
    private TransmitDocFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_fragment_container);
        // Only comment_post and commet_doc count as comments; any other value, null included,
        // shows the transmit title.
        boolean comment = EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.comment_post
                || EditInfoActivity.sopttype == EditInfoActivity.OPT_TYPE.commet_doc;
        ((TextView) findViewById(R.id.title)).setText(comment ? R.string.comment : R.string.transmit);
        findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
        // After a restore the manager already holds the fragment, so looking it up first keeps a
        // second copy from being added on top.
        mFragment = (TransmitDocFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (mFragment == null) {
            mFragment = new TransmitDocFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commit();
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFragment is assigned before this listener is attached, so it is set whenever
                // the button is clicked.
                mFragment.onConfirmClick();
            }
        });
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
