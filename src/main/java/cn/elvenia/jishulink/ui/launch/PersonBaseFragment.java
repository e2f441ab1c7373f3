/*
 * Base fragment that tracks pauses in the public isLeft flag and, for one-to-one messages, reports
 * itself active while it is added. createView returns no view and onMsg does nothing at this
 * level.
 */
package cn.elvenia.jishulink.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.srain.cube.app.CubeFragment;

import vv.cc.tt.msg.IOne2OneMsgCallback;
import vv.cc.tt.msg.One2OneMsg;

public class PersonBaseFragment extends CubeFragment implements IOne2OneMsgCallback {

    @Override
    public void onResume() {
        super.onResume();

        isLeft = false;
    }

    /**
     * Starts false, becomes true in onPause, and resets in onResume. It is true only while the
     * fragment is paused.
     */
    public boolean isLeft = false;

    @Override
    public void onPause() {
        super.onPause();

        isLeft = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("", " set User visible hint " + isVisibleToUser);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected TextView findTextView(int id) {
        // Works only after the view exists and when the id refers to a TextView; otherwise getView
        // is null or the cast fails.
        return (TextView) getView().findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMsg(One2OneMsg msg) {

    }

    @Override
    public boolean isQXActive() {
        // The fragment counts as active for messages only while it is added to an activity,
        // whether or not it is paused.
        return isAdded();
    }
}
