// Stand-in for the telephony engine's log severity (com.evrizo.engine.logger), written from its callers.
package com.evrizo.engine.logger;

public enum LoggingSeverity {
    Trace, Debug, Info, Warning, Error, Fatal
}
