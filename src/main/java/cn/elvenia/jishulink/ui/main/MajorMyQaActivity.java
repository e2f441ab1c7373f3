/*
 * Activity that fills the fl_my_publish container of its activity_my_publish layout with a
 * MyQAFragment built for the current user id; instance builds the intent that opens it.
 */
package cn.elvenia.jishulink.ui.main;

import android.content.Context;
import android.content.Intent;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;
import cn.elvenia.jishulink.ui.usermessagepage.MyQAFragment;

public class MajorMyQaActivity extends BaseLayoutActivity {
    public static Intent instance(Context context) {
        return new Intent(context, MajorMyQaActivity.class);
    }

    @Override
    protected void initFragment() {
        // replace removes any fragment already in the container instead of stacking another.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fl_my_publish,MyQAFragment.instance(JslApplicationLike.me().getUserId(),0,true)
        ).commit();
    }

    @Override
    protected void onContentSet() {
        super.onContentSet();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_publish;
    }
}
