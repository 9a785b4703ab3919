/*
 * Forwards engine log messages to an SLF4J logger named "EngineLogger" and, when asked, sets up
 * logback so that everything reaching the root logger is written to a size-rolled file under the
 * app cache directory. Both logging entry points return at once unless enable() has set the
 * enabled flag, so messages sent before enable() or after disable() are dropped rather than
 * buffered. enable() builds the rolling appender once and attaches it to the root logger.
 * disable() stops and forgets that appender and clears the logs directory, so a later enable()
 * builds a fresh one.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import com.evrizo.engine.logger.LoggerListener;
import com.evrizo.engine.logger.LoggingSeverity;
import com.evrizo.mobile.android.EvrizoApplication;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileLoggerListener implements LoggerListener {
    /**
     * Non-null only between a completed enable() and the next disable(); enable() treats it as the
     * already-configured marker, and disable() nulls it so the next enable() rebuilds the logback
     * setup.
     */
    public RollingFileAppender<ILoggingEvent> fileAppender;

    public static FileLoggerListener instance = new FileLoggerListener();
    public static FileLoggerListener getInstance() {
        if (instance == null) {
            instance = new FileLoggerListener();
        }
        return instance;
    }

    public FileLoggerListener() {
        logger = LoggerFactory.getLogger("EngineLogger");
    }

    /**
     * Checked first by both logging methods; while it is false, messages are discarded, not
     * queued.
     */
    public boolean enabled = false;
    public String logDirectory;
    public final Logger logger;

    /**
     * Maps engine severity to an SLF4J level: Fatal and Error both go to error, and Trace, Warning
     * and Debug go to their namesakes. Any other severity falls through to info.
     */
    public final void logEngineMessage(@NonNull LoggingSeverity severity, @Nullable String message) {
        if (!enabled) {
            return;
        }

        if(severity == LoggingSeverity.Trace) {
            logger.trace(message);
        } else if (severity == LoggingSeverity.Fatal || severity == LoggingSeverity.Error) {
            logger.error(message);
        } else if(severity == LoggingSeverity.Warning) {
            logger.warn(message);
        } else if(severity == LoggingSeverity.Debug) {
            logger.debug(message);
        } else {
            logger.info(message);
        }
    }

    @Override
    public void onLogMessage(@NonNull LoggingSeverity severity, @Nullable String source, @Nullable String line, long columnPos, @Nullable String message) {
        if (!enabled) {
            return;
        }

        // Prefixes the message with line, severity name and source, and null parts appear as the
        // text "null". Example: Warning, source "net", line "12" and message "timeout" give
        // "[12][Warning][net] timeout".
        String loggingMessage = "[" + line + "][" + severity.name() + "][" + source + "] " + message;
        logEngineMessage(severity, loggingMessage);
    }

    public final void enable() {
        enabled = true;

        // Repeated enable() calls only set the flag; the appender is configured at most once until
        // disable() clears it.
        if (fileAppender != null)
            return;

        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // LoggerContext.stop() also resets the context's existing configuration, so the appender
        // and root level set below start from a clean context.
        loggerContext.stop();

        File cacheDir = EvrizoApplication.Companion.getContext().getCacheDir();
        File logDir = new File(cacheDir, "logs");
        logDirectory = logDir.getAbsolutePath();

        fileAppender = new RollingFileAppender<>();
        fileAppender.setAppend(true);
        fileAppender.setContext(loggerContext);
        // The active file is <cacheDir>/logs/app.log, and it is appended to across restarts rather
        // than truncated.
        fileAppender.setFile(logDirectory + "/app.log");

        // Maximum size of a file is 1 MB.
        SizeBasedTriggeringPolicy<ILoggingEvent> triggePolicy = new SizeBasedTriggeringPolicy<>();
        triggePolicy.setMaxFileSize(FileSize.valueOf("1 MB"));
        triggePolicy.setContext(loggerContext);
        triggePolicy.start();

        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        // When the 1 MB trigger fires, app.log is rolled into the index window, with app.1.log the
        // newest and higher indexes older; with the maximum index of 5 set below, at most five
        // archives are kept besides the active file.
        rollingPolicy.setFileNamePattern(logDirectory + "/app.%i.log");

        rollingPolicy.setMaxIndex(1);
        rollingPolicy.setMaxIndex(5);

        rollingPolicy.setContext(loggerContext);
        // Links the policy to its parent appender so it knows which active file to rename.
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.start();

        fileAppender.setRollingPolicy(rollingPolicy);
        fileAppender.setTriggeringPolicy(triggePolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        // Writes only the message and a newline; for messages from onLogMessage, line, severity
        // and source are already part of the text.
        encoder.setPattern("%msg%n");
        encoder.setContext(loggerContext);
        encoder.start();

        fileAppender.setEncoder(encoder);
        fileAppender.start();

        ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT");
        // TRACE on the root lets events of every level reach the file, because EngineLogger and
        // other loggers without their own level inherit it.
        rootLogger.setLevel(Level.TRACE);
        rootLogger.addAppender(fileAppender);
    }

    public final void disable()
    {
        // Clearing the flag first stops new messages before the appender is shut down.
        enabled = false;

        if (fileAppender != null) {
            fileAppender.stop();
            fileAppender = null;
        }

        File cacheDir = EvrizoApplication.Companion.getContext().getCacheDir();
        File logDir = new File(cacheDir, "logs");
        // There is nothing to clear when the logs directory was never created.
        if (!logDir.isDirectory())
            return;

        AppCache.getInstance(EvrizoApplication.Companion.getContext());
        AppCache.clear(logDir);
    }
}
