// Stand-in for the telephony engine's log listener interface (com.evrizo.engine.logger), written from
// its callers: the engine hands each of its log lines to the registered listeners.
package com.evrizo.engine.logger;

public interface LoggerListener {
    void onLogMessage(LoggingSeverity severity, String source, String line, long columnPos, String message);
}
