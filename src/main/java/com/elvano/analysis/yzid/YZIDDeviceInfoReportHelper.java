/*
 * Reports device details once a day at most per completed report: start compares the stored report
 * time with now, and when more than a day has passed it gathers the id and device fields through
 * YZIDSyncResource, sends them as a deviceClient event and stores the new time.
 */
package com.elvano.analysis.yzid;

import android.content.Context;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;

public class YZIDDeviceInfoReportHelper {
    public static YZIDDeviceInfoReportHelper instance;

    public static YZIDDeviceInfoReportHelper getInstance() {
        if (instance == null) {
            instance = new YZIDDeviceInfoReportHelper();
        }
        return instance;
    }

    public void start(final Context context) {
        // With report_time at its default 0 the difference is the whole current time, far above
        // 86400000 ms (24 h), so the first call reports.
        long report_time = YZIDSharedPreferences.getLong(context, "report_time", 0L);
        long current = System.currentTimeMillis();
        // 距上次上报超过一天才重新上报
        if (current - report_time > 86400000L) {
            final YZIDSyncResource resource = new YZIDSyncResource();
            resource.syncbuild(context, new YZIDSyncResource.OnYZIDBuildListener() {
                @Override
                public void onComplete() {
                    // build runs only after syncbuild signals that the id was saved, so it reads
                    // the fresh id from preferences.
                    resource.build(context);
                    AnalysisLog.e("Analysis", "runnable elvano_id:" + resource.getElvano_id());
                    String json = resource.toJsonString();
                    AnalysisSDK.getInstance().reportEvent("deviceClient", "9527", json);
                    // The time is saved only after a report is sent, so when no id arrives
                    // report_time is unchanged and the next start tries again.
                    YZIDSharedPreferences.saveLong(context, "report_time", System.currentTimeMillis());
                }
            });

        }
    }


}
