/*
 * A static list records every activity from creation until it is destroyed: the callbacks from
 * callbacks() append it in onActivityCreated and drop it in onActivityDestroyed, and the other
 * lifecycle events are ignored. containActivity and the finish methods walk that list. Classes are
 * compared with ==, so a subclass never matches its parent class. The finish methods only ask
 * activities to finish, and each one leaves the list later, when its destroy callback runs.
 */
package cn.elvenia.jishulink;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.elvenia.jishulink.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, in the order they were created, so that screens can close
 * others by class. The Application registers callbacks() to fill the list.
 */
public class AppManager {
    /**
     * Order follows creation order, because entries are only appended.
     */
    private static final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static Application.ActivityLifecycleCallbacks callbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
    }

    /**
     * A matching activity that is already finishing counts as absent, so a screen being closed
     * does not make the answer true.
     */
    public static boolean containActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static void finishActivity(Class<?> cls) {
        // The loop walks a copy, so entries removed from the list while it runs cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivity() {
        finishAllActivityExceptClass(null);
    }

    public static void finishAllActivityExceptMain() {
        finishAllActivityExceptClass(MainActivity.class);
    }

    /**
     * getClass() is never null, so passing null finishes every activity; that is how
     * finishAllActivity works.
     */
    public static void finishAllActivityExceptClass(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }
}
