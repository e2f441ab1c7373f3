// Stands in for the NetEase IM SDK (in-memory, no cloud).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** The observers registered for one kind of event; events reach them on the main thread. */
public class Observers<T> {

    private final List<Observer<T>> observers = new ArrayList<>();

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public synchronized void register(Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Tells the observers still registered when the event is delivered. */
    public void tell(final T event) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Observer<T>> now;
                synchronized (Observers.this) {
                    now = new ArrayList<>(observers);
                }
                for (Observer<T> observer : now) {
                    observer.onEvent(event);
                }
            }
        });
    }
}
