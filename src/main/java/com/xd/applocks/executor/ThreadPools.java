/*
 * Two shared executors: one adds threads on demand, the other runs tasks one at a time in
 * submission order.
 */
package com.xd.applocks.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    public static ExecutorService cachedPool = Executors.newCachedThreadPool();

    public static ExecutorService singlePool = Executors.newSingleThreadExecutor();
}
