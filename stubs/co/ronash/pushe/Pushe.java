/*
 * Stand-in for the Pushe push-notification SDK, which no registry serves. There is no server and
 * no notification: initialize only starts the SDK's task scheduling through the first commit's
 * JobScheduler.
 */
package co.ronash.pushe;

import android.content.Context;

import co.ronash.pushe.task.config.TaskConfig;
import co.ronash.pushe.task.scheduler.job.JobScheduler;

public class Pushe {

    public static final String PERIODIC_TASK = "pushe_periodic_task";

    /**
     * Schedules the SDK's periodic task, once an hour on a network, replacing the one scheduled at
     * an earlier start.
     */
    public static void initialize(Context context, boolean showDialog) {
        new JobScheduler(context).schedule(context, PERIODIC_TASK,
                new TaskConfig(3600000L, 0, 0, true, true, true));
    }
}
