/*
 * Runs work off the main thread with RxJava and delivers results back on the Android main thread.
 * execute wraps a task in an Observable that emits one value, subscribes on the io scheduler and
 * observes on the main thread. executeBackground skips Rx and hands a Runnable to a shared cached
 * pool with no callback.
 */
package com.xd.applocks.model;

import com.xd.applocks.executor.ThreadPools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class AbstractLoader {
    /**
     * Shared by all calls; each execute replaces it with a new Observable.
     */
    protected static Observable<Object> observable;
    /**
     * Its subscribe body does nothing, so an Observable created from it emits no items and never
     * terminates.
     */
    public static ObservableOnSubscribe<Object> emitter = new ObservableOnSubscribe<Object>() {
        @Override
        public void subscribe(@NonNull ObservableEmitter<Object> observableEmitter) throws Exception {

        }
    };

    private static void bindMainThread(Observable observable, Observer observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * run declares its own type parameter T, separate from the interface's T, so its result type
     * is inferred at each call site.
     */
    public interface ActionTask<T> {
        <T> T run();

        void onFinish(T t);
    }

    /**
     * Runs the task and hands its result to onFinish from onComplete; if run throws, onFinish gets
     * null.
     */
    public static void execute(final ActionTask task) {
        observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                // run executes on an io thread. If it returns null, RxJava 2 signals an error
                // instead of emitting a value.
                observableEmitter.onNext(task.run());
                observableEmitter.onComplete();
            }
        });

        bindMainThread(observable, new Observer() {
            // Holds the last emitted value for whichever terminal callback fires.
            private Object result;

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object value) {
                result = value;
            }

            @Override
            public void onError(Throwable throwable) {
                task.onFinish(result);
            }

            @Override
            public void onComplete() {
                task.onFinish(result);
            }
        });

    }

    public static void executeBackground(Runnable runnable) {
        ThreadPools.cachedPool.execute(runnable);
    }
}
