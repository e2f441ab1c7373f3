/*
 * Opens the point polymerization screen by inflating its layout and pushing
 * PointPolymerizationFragment with no argument, and publishes the topic-id key constant below for
 * shared use.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class PointPolymerizationActivity extends MMintsBaseActivity {

    public static final String T_POINT_ID = "t_point_id"; //话题id
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_polymerization_layout);
        pushFragmentToBackStack(PointPolymerizationFragment.class,null);
    }

}
