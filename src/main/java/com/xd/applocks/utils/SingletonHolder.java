package com.xd.applocks.utils;

/**
 * Lazily creates one instance on the first get().
 */
public abstract class SingletonHolder<T> {

    private T instance;

    protected abstract T createObject();

    public final synchronized T get() {
        if (instance == null) {
            instance = createObject();
        }
        return instance;
    }
}
