/*
 * Background WorkManager job that fetches the user's unread message counts and passes their sum to
 * JslUtils.launchNum. doWork only starts the request and returns success right away, so
 * WorkManager gets its result before the counts arrive and whether or not the request fails.
 */
package cn.elvenia.jishulink.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cn.elvenia.jishulink.JslApplicationLike;
import cn.elvenia.jishulink.model.entity.MsgCount;
import cn.elvenia.jishulink.utils.http.RetrofitUtil;
import cn.elvenia.jishulink.utils.http.rx.HttpObserver;
import cn.elvenia.jishulink.utils.http.rx.ObjTransform;

public class MyWork extends Worker {


    public MyWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // Uses the user id that the application object holds at the time the work runs.
        RetrofitUtil.getApi().getMsgCount(JslApplicationLike.me().getUserId())
                .compose(new ObjTransform<>(null))
                .subscribe(new HttpObserver<MsgCount>() {
            @Override
            public void onNext(MsgCount msgCount) {
                super.onNext(msgCount);
                int inviteAnswerCount = msgCount.inviteAnswerCount;
                int fansCount = msgCount.fansCount;
                int likeCount = msgCount.likeCount;
                int replyCount = msgCount.replyCount;
                int systemCount =  msgCount.systemCount;
                // Sum of the five categories; for example 1 invite, 2 fans, 3 likes, 0 replies and
                // 4 system messages give 10.
                int total = inviteAnswerCount+ fansCount + likeCount +replyCount + systemCount;
                JslUtils.launchNum(getApplicationContext(), total);
            }

            @Override
            public void onError(Throwable t) {
                // Errors are left to HttpObserver; the worker's result does not depend on them.
                super.onError(t);
            }
        });

        return ListenableWorker.Result.success();
    }
}
