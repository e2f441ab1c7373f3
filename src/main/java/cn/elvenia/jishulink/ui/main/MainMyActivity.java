package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

/**
 * 个人中心主页
 */
public class MainMyActivity extends BaseLayoutActivity {

    private FrameLayout flRoot;

    /**
     * Only builds the intent; the caller starts it.
     */
    public static Intent instance(Context context) {
        return new Intent(context, MainMyActivity.class);
    }

    @Override
    protected void initData() {
        // Puts the me fragment into fl_root with replace, so it is never stacked twice in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_root, NewMeFragment.newInstance()).commit();
    }

    @Override
    protected void initView() {
        flRoot = (FrameLayout) findViewById(R.id.fl_root);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_my;
    }
}
