/*
 * Base activity that records whether it lies between onCreate and onDestroy. onCreate sets the
 * flag, then calls setupLayout and initData in that order; onDestroy clears it before the
 * framework teardown.
 */
package cn.elvenia.jishulink.ui.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.functions.Predicate;

public class BaseActivity extends AppCompatActivity {

    /**
     * Read lazily by every predicate that lifecycleFilter returns.
     */
    protected boolean created = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        setupLayout();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        created = false;
        super.onDestroy();
    }

    /**
     * Runs before initData, so a subclass can set its layout and find its views first.
     */
    protected void setupLayout() {}

    protected void initData() {}

    /**
     * The flag is checked at each emission, not when the predicate is built, so a stream that
     * started while alive drops items once onDestroy runs.
     */
    protected <T> Predicate<T> lifecycleFilter() {
        return new Predicate<T>() {
            @Override
            public boolean test(T t) throws Exception {
                return created;
            }
        };
    }

    /** The same filter as lifecycleFilter, under the names some subclasses call. */
    protected <T> Predicate<T> aliveFilter() {
        return lifecycleFilter();
    }

    protected <T> Predicate<T> activeFilter() {
        return lifecycleFilter();
    }

    protected <T> Predicate<T> createAliveFilter() {
        return lifecycleFilter();
    }

}
