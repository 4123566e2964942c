/*
 * Single-instance enum whose getTask ignores its arguments and calls back at once with an empty
 * string and status 0.
 */
package task;

import android.content.Context;

import callback.ResultCallback;

/**
 * 游戏任务配置的拉取入口。当前没有任务来源：以空结果和状态 0 回调。
 */
public enum TaskRunner {
    INSTANCE;

    public void getTask(Context context, String gameId, String opId, boolean isForeign, ResultCallback<String> callback) {
        callback.onResult("", 0);
    }
}
