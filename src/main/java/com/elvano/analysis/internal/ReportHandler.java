/*
 * Runs two periodic jobs on one scheduled thread created by start(): a batch upload of stored
 * events and a resend of the online json while it runs. The time-report methods only change the
 * shared volatile json and running flag that the timer job reads; startTimeReport also sends one
 * report at once on the network executor. httpRequest runs a GET there and hands its text to a
 * callback.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnHttpCallback;
import com.elvano.analysis.internal.executor.NetworkExecutor;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 数据上报：每 REPORT_PERIOD 把库中的事件（每次最多 100 条）上传到上报服务，成功后删除已发送的；
 * 在线计时上报每 ONLINE_PERIOD 发送一次游戏传入的 json（time 更新为当前秒数）。
 */
public class ReportHandler {

    private static final String TAG = "ReportHandler";
    private static final long REPORT_PERIOD = 5000;
    private static final long ONLINE_PERIOD = 60000;

    private ScheduledExecutorService mTimer;
    private final Executor mNetworkExecutor = new NetworkExecutor();
    /**
     * Volatile because callers write it while the timer and network threads read it.
     */
    private volatile String mOnlineJson;
    private volatile boolean isOnlineRunning;

    ReportHandler() {
    }

    private static class InstanceImpl {
        private static final ReportHandler mInstance = new ReportHandler();
    }

    public static ReportHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    public synchronized void start(Context context, boolean isForeign) {
        // Only the first call schedules the jobs; later calls return without doing anything.
        if (mTimer != null) {
            return;
        }
        mTimer = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, each run starts a full period after the previous one ends, and both
        // jobs share the single thread, so they never overlap. A run that throws stops that job's
        // later runs.
        mTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, REPORT_PERIOD, REPORT_PERIOD, TimeUnit.MILLISECONDS);
        mTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                reportOnline();
            }
        }, ONLINE_PERIOD, ONLINE_PERIOD, TimeUnit.MILLISECONDS);
    }

    private void upload() {
        List<InternalInfo> infos = DataHandler.getInstance().queryDatas();
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // Rows are deleted only after a successful post, so a failed upload resends the same rows
        // on the next tick. Rows stored after the query are kept, since only the queried list is
        // deleted.
        if (post(JSON.toJSONString(infos))) {
            DataHandler.getInstance().delete(infos);
        }
    }

    private void reportOnline() {
        // Read once into a local, so stopTimer clearing the field mid-run cannot hand null to the
        // parser.
        String json = mOnlineJson;
        if (!isOnlineRunning || json == null) {
            return;
        }
        JSONObject online = JSON.parseObject(json);
        // Seconds since the epoch as a string, replacing any time key: 1234567 ms gives "1234".
        online.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // The result is ignored; a failed online report is not retried.
        post(online.toJSONString());
    }

    /**
     * True only when a main domain is set and sendSync throws no HttpException; the response body
     * is not checked.
     */
    private boolean post(String data) {
        String url = AnalysisSDK.getInstance().getMainDomains();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", data);
        try {
            new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, url, params, String.class);
            return true;
        } catch (HttpException e) {
            AnalysisLog.w(TAG, "report failed: " + e.getMessage());
            return false;
        }
    }

    public void startTimeReport(String json) {
        mOnlineJson = json;
        isOnlineRunning = true;
        mNetworkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reportOnline();
            }
        });
    }

    public void reStartTimeReport() {
        // Resumes only if a json is still held; after stopTimer it stays off.
        isOnlineRunning = mOnlineJson != null;
    }

    public void pauseTimer() {
        isOnlineRunning = false;
    }

    public void stopTimer() {
        isOnlineRunning = false;
        mOnlineJson = null;
    }

    /**
     * 异步 GET，结果交给回调；失败时回调空串
     */
    public void httpRequest(final String url, final HashMap<String, String> headers, final OnHttpCallback callback) {
        // The callback runs on the network executor's thread, not the caller's.
        mNetworkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(get(url, headers));
            }
        });
    }

    public void httpRequest(final String url, final ReportCallback callback) {
        mNetworkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onReportSuc(get(url, null));
            }
        });
    }

    private String get(String url, Map<String, String> headers) {
        RequestParams params = new RequestParams();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                params.addHeader(header.getKey(), header.getValue());
            }
        }
        // An HttpException becomes an empty string, so the callback still gets called.
        try {
            return new HttpUtils().sendSync(HttpRequest.HttpMethod.GET, url, params, String.class);
        } catch (HttpException e) {
            AnalysisLog.w(TAG, "request failed: " + e.getMessage());
            return "";
        }
    }
}
