/*
 * Hosts ConsultFragment: intentFor builds the launching Intent, and onCreate sets the container
 * layout and pushes ConsultFragment into the view returned by getContainerId.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.MMintsBaseActivity;

public class ConsultActivity extends MMintsBaseActivity{
    public static Intent intentFor(Context context) {
        return new Intent(context, ConsultActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        pushFragmentToBackStack(ConsultFragment.class, null);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
