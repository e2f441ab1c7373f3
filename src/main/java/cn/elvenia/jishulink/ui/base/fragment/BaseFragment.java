/*
 * A base fragment that inflates the layout from getLayoutId after the prepareView hook, then runs
 * onViewReady once the view exists. It keeps isViewCreated true from just after onViewReady until
 * onDestroyView starts. createVisibleFilter turns that flag into an Rx Predicate, so streams can
 * drop items once the view is gone. The lifecycle overrides call super and then forward to the
 * Sensors analytics helper.
 */
package cn.elvenia.jishulink.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvenia.jishulink.ui.base.LayoutResId;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.functions.Predicate;

public abstract class BaseFragment extends Fragment implements LayoutResId {

    /**
     * True only between the end of onViewCreated and the start of onDestroyView; the predicate
     * from createVisibleFilter reads it.
     */
    protected boolean isViewCreated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Runs before inflation, so overrides must not look up views here.
        prepareView();
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
        // Set after onViewReady, so a visible filter tested inside onViewReady still returns
        // false.
        isViewCreated = true;
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    protected <T extends View> T findView2(int id) {
        // Uses getView(), which is null before onCreateView returns or after the view is
        // destroyed, so calling this outside that window throws; the unchecked cast fails at the
        // caller's assignment if the id is a different view type.
        return (T) getView().findViewById(id);
    }

    protected <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so filters reject items while the view is torn down.
        isViewCreated = false;
        super.onDestroyView();
    }

    protected <T> Predicate<T> createVisibleFilter() {
        return new Predicate<T>() {
            @Override
            public boolean test(T t) throws Exception {
                // Reads the flag each time an item is tested, not when the predicate is created.
                return isViewCreated;
            }
        };
    }

    /**
     * Called when the fragment should prepare for view.
     *
     */
    protected void prepareView() {
    }

    /**
     * Called when the fragment view has created.
     *
     */
    protected void onViewReady() {

    }

    /**
     * Defaults to no title; subclasses override it to supply one.
     */
    public String getFragmentTitle() {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
