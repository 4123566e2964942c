package app.log;

import logs.LogMessage;

/** Where log lines are kept. */
public interface LogSink {
    void addLog(LogMessage logMessage);
}
