package cn.elvenia.jishulink.ui.main;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.RuntimeEnvironment;

/**
 * Sets up WorkManager as the manifest's androidx.startup provider does on a device (Robolectric
 * doesn't create manifest providers), with work run on the calling thread and an in-memory database.
 */
public final class Part6Work {
    private Part6Work() {
    }

    public static void init() {
        Configuration config = new Configuration.Builder()
                .setExecutor(new SynchronousExecutor())
                .setTaskExecutor(new SynchronousExecutor())
                .build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }
}
