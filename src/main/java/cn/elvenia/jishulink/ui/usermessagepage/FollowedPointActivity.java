/*
 * Shows the followed-points list by inflating the discover-list layout and pushing
 * FollowedPointFragment onto the back stack with no argument.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class FollowedPointActivity extends MMintsBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discoverlist_layout);
        pushFragmentToBackStack(FollowedPointFragment.class,null);
    }
}
