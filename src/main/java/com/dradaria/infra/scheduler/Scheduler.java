/*
 * Builds a scheduled executor with one core thread into a static field, replacing any earlier one
 * on each construction.
 */
package com.dradaria.infra.scheduler;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class Scheduler {
    private static ScheduledThreadPoolExecutor scheduler;

    public Scheduler() {
        scheduler = new ScheduledThreadPoolExecutor(1);
        scheduler.setMaximumPoolSize(32);
    }
}
