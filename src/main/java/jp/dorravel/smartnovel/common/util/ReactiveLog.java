package jp.dorravel.smartnovel.common.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Log entries flow from log() through the transformers, in the order they were added, to the
 * subscribers. The chain is subscribed here, so entries are printed even with no subscriber.
 */
public class ReactiveLog {

    /**
     * Declaration order is the severity order, because levelFilter compares enum ordinals; a new
     * level must go in at its rank.
     */
    public enum Level {
        debug(Log.DEBUG), info(Log.INFO), warn(Log.WARN), error(Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public static class LogInfo {
        public final Level level;
        public final String message;
        public final StackTraceElement caller;
        /**
         * tag and text stay null until tagMapper and formatMapper set them; printMapper passes
         * them on as they are.
         */
        public String tag;
        /**
         * The message with the caller's location, set by formatMapper.
         */
        public String text;
        /**
         * The same LogInfo object runs through every transformer, so a later printMapper sees this
         * flag.
         */
        public boolean printed;

        LogInfo(Level level, String message, StackTraceElement caller) {
            this.level = level;
            this.message = message;
            this.caller = caller;
        }
    }

    private final PublishSubject<LogInfo> input = PublishSubject.create();
    private final PublishSubject<LogInfo> output = PublishSubject.create();
    private final List<Func1<Observable<LogInfo>, Observable<LogInfo>>> transformers = new ArrayList<>();
    /**
     * Null only until the constructor's addTransformer runs; after that it is always the live
     * chain.
     */
    private Subscription chain;

    public ReactiveLog(Func1<Observable<LogInfo>, Observable<LogInfo>> transformer) {
        addTransformer(transformer);
    }

    /**
     * Synchronized with addTransformer, so entries from several threads pass one at a time and
     * none is lost while the chain is rebuilt.
     */
    public synchronized void log(Level level, String message, StackTraceElement caller) {
        input.onNext(new LogInfo(level, message, caller));
    }

    /**
     * output is a PublishSubject, so a subscriber sees only entries logged after it subscribes.
     */
    public Subscription subscribe(Observer<LogInfo> observer) {
        return output.subscribe(observer);
    }

    public synchronized void addTransformer(Func1<Observable<LogInfo>, Observable<LogInfo>> transformer) {
        transformers.add(transformer);
        // The old chain is dropped first, so each entry passes through exactly one chain; without
        // this every entry would be delivered once per added transformer.
        if (chain != null) {
            chain.unsubscribe();
        }
        // Every rebuild applies all transformers again to the raw input, in the order added: with
        // two, the chain is second(first(input)).
        Observable<LogInfo> observable = input;
        for (Func1<Observable<LogInfo>, Observable<LogInfo>> t : transformers) {
            observable = t.call(observable);
        }
        chain = observable.subscribe(new Action1<LogInfo>() {
            @Override
            public void call(LogInfo info) {
                output.onNext(info);
            }
        });
    }

    public static Func1<LogInfo, Boolean> levelFilter(final Level min) {
        return new Func1<LogInfo, Boolean>() {
            @Override
            public Boolean call(LogInfo info) {
                // Uses enum order: levelFilter(info) lets info, warn and error through and drops
                // debug.
                return info.level.compareTo(min) >= 0;
            }
        };
    }

    public static Func1<LogInfo, LogInfo> tagMapper(final String tag) {
        return new Func1<LogInfo, LogInfo>() {
            @Override
            public LogInfo call(LogInfo info) {
                info.tag = tag;
                return info;
            }
        };
    }

    /**
     * Gives e.g. "message --- [AnyLogTest.logs:42]"; built from the raw message, so applying it
     * again gives the same text.
     */
    public static Func1<LogInfo, LogInfo> formatMapper() {
        return new Func1<LogInfo, LogInfo>() {
            @Override
            public LogInfo call(LogInfo info) {
                String className = info.caller.getClassName();
                // lastIndexOf gives -1 for a class with no package, so the +1 keeps the whole
                // name; a nested class keeps its $ part.
                info.text = info.message + " --- [" + className.substring(className.lastIndexOf('.') + 1)
                        + "." + info.caller.getMethodName() + ":" + info.caller.getLineNumber() + "]";
                return info;
            }
        };
    }

    /**
     * Prints each entry once; an entry already printed by an earlier mapper is passed on as is.
     */
    public static Func1<LogInfo, LogInfo> printMapper() {
        return new Func1<LogInfo, LogInfo>() {
            @Override
            public LogInfo call(LogInfo info) {
                if (!info.printed) {
                    Log.println(info.level.priority, info.tag, info.text);
                    info.printed = true;
                }
                return info;
            }
        };
    }

    /**
     * Hands the entries on unchanged.
     */
    public static Func1<Observable<LogInfo>, Observable<LogInfo>> getTransformer() {
        return new Func1<Observable<LogInfo>, Observable<LogInfo>>() {
            @Override
            public Observable<LogInfo> call(Observable<LogInfo> observable) {
                return observable;
            }
        };
    }
}
