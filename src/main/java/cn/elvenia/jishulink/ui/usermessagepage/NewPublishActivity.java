/*
 * Hosts one of three publishing forms in the fl_fragment container, chosen by the "type" extra
 * that instancePublishActivity puts into the intent. initArguments reads the type, and initData
 * then swaps in the matching fragment. onActivityResult passes each result on to whichever
 * fragment currently sits in that container.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.activity.BaseLayoutActivity;

public class NewPublishActivity extends BaseLayoutActivity {

    public static final String QA = "QA";
    public static final String NEED = "NEED";
    public static final String NOTE = "NOTE";
    private String type;

    /**
     * type should be QA, NEED or NOTE; any other value matches no case in initData and leaves the
     * container empty.
     */
    public static Intent instancePublishActivity(Context context, String type) {
        Intent intent = new Intent(context, NewPublishActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void initArguments() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // type must be non-null here, because switching on a null String throws a
        // NullPointerException.
        switch (type)
        {
            case QA:
                fragmentManager.beginTransaction().replace(R.id.fl_fragment, PublishQAFragment.instance()).commit();
                break;
            case NEED:
                fragmentManager.beginTransaction().replace(R.id.fl_fragment, PublishNeedFragment.instance()).commit();
                break;
            case NOTE:
                fragmentManager.beginTransaction().replace(R.id.fl_fragment, PublishNoteFragment.instance()).commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed on explicitly to the fragment in fl_fragment; if no fragment is
        // attached, the result goes nowhere.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_publish;
    }
}
