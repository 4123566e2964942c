/*
 * Gets a GET's response text; ReportHandler passes an empty string on failure.
 */
package com.elvano.analysis.internal;

public interface ReportCallback {
    void onReportSuc(String result);
}
