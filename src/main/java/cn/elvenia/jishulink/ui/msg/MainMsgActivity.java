package cn.elvenia.jishulink.ui.msg;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.main.NewMsgFragment;

/**
 * The message centre as a screen of its own, opened from the message icon of the headers: it
 * hosts NewMsgFragment, the page the home screen shows under its messages tab.
 */
public class MainMsgActivity extends BaseLayoutActivity {

    public static Intent intentFor(Context context) {
        return new Intent(context, MainMsgActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container;
    }

    @Override
    protected void initFragment() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, NewMsgFragment.instance())
                    .commit();
        }
    }
}
