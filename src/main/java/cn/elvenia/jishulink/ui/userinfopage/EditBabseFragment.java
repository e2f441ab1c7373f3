/*
 * Base for the profile section editors hosted by EditBaseActivity, which forwards its back and
 * save buttons to the current fragment through onCancelClick and onConfirmClick, left to
 * subclasses. Subclasses launch a field editor with startEditActivity, which passes the action
 * type, title and current content as extras under request code 1. It targets SetPersonInfoActivity
 * unless another class is given, and results return through the fragment's onActivityResult.
 */
package cn.elvenia.jishulink.ui.userinfopage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvenia.jishulink.ui.launch.SetPersonInfoActivity;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.msg.IOne2OneMsgCallback;

public abstract class EditBabseFragment extends CubeFragment implements EditBaseActivity.TitleClickListener,
        IOne2OneMsgCallback {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        return null;
    }

    protected TextView findTextView(int resId) {
        // Looks the id up in the fragment's root view, so it works only after the view has been
        // created.
        return (TextView) getView().findViewById(resId);
    }

    @Override
    public boolean isQXActive() {
        return isAdded();
    }

    protected void startEditActivity(int type, String titleName, String content) {
        Intent intent = new Intent(getActivity(), SetPersonInfoActivity.class);
        intent.putExtra("personal_action", type);
        intent.putExtra("title_name", titleName);
        intent.putExtra("content", content);
        startActivityForResult(intent, 1);
    }

    protected void startEditActivity(int type, String titleName, String content, Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra("personal_action", type);
        intent.putExtra("title_name", titleName);
        intent.putExtra("content", content);
        startActivityForResult(intent, 1);
    }

    /** findTextView and startEditActivity under the names the section editors call them by. */
    protected TextView getTextView(int resId) {
        return findTextView(resId);
    }

    protected void startActivityForResult(int type, String titleName, String content) {
        startEditActivity(type, titleName, content);
    }

    protected void startActivityForResult(int type, String titleName, String content, Class<?> clazz) {
        startEditActivity(type, titleName, content, clazz);
    }
}
