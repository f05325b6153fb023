/*
 * Builds fixed-size thread pools whose threads run at a chosen priority with sequential names.
 * createExecutor sets the core and maximum size both to threads and uses an unbounded
 * LinkedBlockingQueue, so the pool never grows past threads and queues surplus work instead of
 * rejecting it; the zero keep-alive applies only to threads above the core size, and there are
 * none.
 */
package com.taobao.tae.sdk.api.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorFactory {
    public static ExecutorService createExecutor(int threads, int priority) {
        return new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(priority));
    }
    
    private static final class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final int priority;
        private final AtomicInteger threadNumber;
        private final String namePrefix;
        private final ThreadGroup group;
        
        NamedThreadFactory(int priority) {
            threadNumber = new AtomicInteger(1);
            this.priority = priority;
            SecurityManager s = System.getSecurityManager();
            group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // POOL_NUMBER is static, so each new factory takes the next pool number: the second
            // factory names its threads pool-2-thread-1, pool-2-thread-2 and so on.
            this.namePrefix = "pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }
        
        @Override
        public final Thread newThread(Runnable r) {
            final Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            // A new Thread inherits daemon status from the thread creating it; turning it off
            // keeps pool threads non-daemon even when the submitter was a daemon.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            return t;
        }
    }
}
