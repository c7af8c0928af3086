package com.bravimex.schedule.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker pool of the schedule module for long tasks (database and sync).
 */
public class ThreadManager {

    private static ExecutorService longPool;

    public static synchronized ExecutorService getLongPool() {
        if (longPool == null) {
            longPool = Executors.newFixedThreadPool(3);
        }
        return longPool;
    }
}
