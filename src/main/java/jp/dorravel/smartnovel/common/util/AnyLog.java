/*
 * Static front end to one shared ReactiveLog: the level methods and traceCall build a message
 * string, capture the calling stack frame, and pass both with a level to the logger's log method.
 * getLogger creates the logger lazily with the pipeline from createTransformer. subscribe and
 * addTransformer reach that same instance, so observers and extra transformers attach to the
 * shared stream. debug, info, warn and error take either a single value or a format string
 * followed by its arguments.
 */
package jp.dorravel.smartnovel.common.util;

import java.util.Arrays;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class AnyLog {

    /**
     * Shared by every static method; null until the first getLogger call.
     */
    private static ReactiveLog logger;
    /**
     * Android log tags are limited to 23 characters, so only the last 23 of the package name are
     * kept. This one is 27 long, so the start index is 4 and the tag is "orravel.smartnovel.kano".
     */
    private static final int packageNameLength = "jp.dorravel.smartnovel.kano".length();
    private static final int tagStartIndex = (packageNameLength > 23)? packageNameLength - 23 : 0;

    static final String tag = "jp.dorravel.smartnovel.kano".substring(tagStartIndex, packageNameLength);
    static final ReactiveLog.Level defaultLevel = ReactiveLog.Level.info;

    /**
     * Builds the logger on the first call and returns the same instance afterwards, so every entry
     * point shares one pipeline.
     */
    public static ReactiveLog getLogger() {
        if (logger == null) {
            logger = new ReactiveLog(createTransformer());
        }

        return logger;
    }

    public static Subscription subscribe(Observer<ReactiveLog.LogInfo> observer) {
        return getLogger().subscribe(observer);
    }

    public static void addTransformer(Func1<Observable<ReactiveLog.LogInfo>, Observable<ReactiveLog.LogInfo>> transformer) {
        getLogger().addTransformer(transformer);
    }

    /**
     * Logs the calling method's name with its arguments at debug level, e.g. traceCall(3, null)
     * inside load gives "load(3,null)" and no arguments give "load()".
     */
    public static void traceCall(Object... paramValues) {
        // Index 1 of a new Throwable is the frame that called this method. Routing the call through a helper
        // adds a frame and reports the wrong caller. The same holds in debug, info, warn and
        // error.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        StringBuilder logMessage = new StringBuilder(caller.getMethodName());

        logMessage.append("(");
        if (paramValues.length > 0) {
            // A null argument is appended as the text null rather than throwing.
            logMessage.append(paramValues[0] != null ? paramValues[0].toString(): null);
        }


        for (int i = 1; i < paramValues.length;i++) {
            logMessage
                    .append(",")
                    .append(paramValues[i] != null ? paramValues[i].toString(): null);
        }

        logMessage.append(")");

        getLogger().log(ReactiveLog.Level.debug, logMessage.toString(), caller);
    }

    /**
     * Applies ReactiveLog's level filter with defaultLevel, then its tag, format and print mappers
     * in that order, passing tag as the tag value.
     */
    public static Func1<Observable<ReactiveLog.LogInfo>, Observable<ReactiveLog.LogInfo>> createTransformer() {
        return new Func1<Observable<ReactiveLog.LogInfo>, Observable<ReactiveLog.LogInfo>>() {
            @Override
            public Observable<ReactiveLog.LogInfo> call(Observable<ReactiveLog.LogInfo> observable) {
                return observable
                        .filter(ReactiveLog.levelFilter(AnyLog.defaultLevel))
                        .map(ReactiveLog.tagMapper(AnyLog.tag))
                        .map(ReactiveLog.formatMapper())
                        .map(ReactiveLog.printMapper())
                ;
            }
        };
    }



    public static void debug(Object... formatValues) {
        String logMessage = formatMessage(formatValues);
        StackTraceElement caller = new Throwable().getStackTrace()[1];

        getLogger().log(ReactiveLog.Level.debug, logMessage, caller);
    }

    public static void info(Object... formatValues) {
        String logMessage = formatMessage(formatValues);
        StackTraceElement caller = new Throwable().getStackTrace()[1];

        getLogger().log(ReactiveLog.Level.info, logMessage, caller);
    }

    public static void warn(Object... formatValues) {
        String logMessage = formatMessage(formatValues);
        StackTraceElement caller = new Throwable().getStackTrace()[1];

        getLogger().log(ReactiveLog.Level.warn, logMessage, caller);
    }

    public static void error(Object... formatValues) {
        String logMessage = formatMessage(formatValues);
        StackTraceElement caller = new Throwable().getStackTrace()[1];

        getLogger().log(ReactiveLog.Level.error, logMessage, caller);
    }

    /**
     * With two or more values the first is a String.format pattern and the rest its arguments,
     * e.g. ("%d items", 3) gives "3 items"; one value gives its toString; none gives null. A null
     * first value throws NullPointerException.
     */
    private static final String formatMessage(Object[] formatValues) {
        String logMessage;
        if(formatValues.length > 1) {
            logMessage = String.format(formatValues[0].toString(), Arrays.copyOfRange(formatValues, 1, formatValues.length));
        } else if (formatValues.length == 1) {
            logMessage = formatValues[0].toString();
        } else {
            logMessage = null;
        }

        return logMessage;
    }
}
