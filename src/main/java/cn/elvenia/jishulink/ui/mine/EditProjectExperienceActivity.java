/*
 * Shows a project-experience editing screen: onCreate sets the layout, then wires the header,
 * looks up the date texts, description field and buttons, and registers this activity as the click
 * listener for them. The click handler finishes the screen when the header's left icon is tapped.
 */
package cn.elvenia.jishulink.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseActivity;
import cn.elvenia.jishulink.view.HeadRelative;

@Deprecated
public class EditProjectExperienceActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvStart;
    private TextView mTvEnd;
    private Button mBtnDelete;
    private Button mBtnSave;
    private EditText mEtProjectDesp;
    private View mLine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: initHeader and findViews call findViewById, so the layout must be set
        // first, and initListener dereferences mBtnSave and mBtnDelete, so findViews must run
        // before it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_project_experience);
        initHeader();
        findViews();
        initListener();
    }

    private void initListener() {

        mBtnSave.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);

        // The click targets here are the rl_start and rl_end views rather than the tv_start and
        // tv_end texts looked up in findViews.
        findViewById(R.id.rl_start).setOnClickListener(this);
        findViewById(R.id.rl_end).setOnClickListener(this);
    }

    private void findViews() {
        mTvStart = (TextView) findViewById(R.id.tv_start);
        mTvEnd = (TextView) findViewById(R.id.tv_end);
        mBtnDelete = (Button) findViewById(R.id.btn_left);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mEtProjectDesp = (EditText) findViewById(R.id.et_desp);
        mLine = findViewById(R.id.view);
    }

    private void initHeader() {
        HeadRelative header = (HeadRelative) findViewById(R.id.header_layout);
        // Both header sides report to the same onClick, which tells them apart by view id.
        header.setLeftListener(this);
        header.setRightListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiv_left:
                finish();
                break;

        }
    }
}
