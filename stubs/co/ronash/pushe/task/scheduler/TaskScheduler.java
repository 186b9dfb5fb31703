/* Stand-in for the Pushe SDK's scheduler interface (see Pushe.java), as JobScheduler implements it. */
package co.ronash.pushe.task.scheduler;

import android.content.Context;

import co.ronash.pushe.task.config.TaskConfig;

public interface TaskScheduler {

    void schedule(Context context, String tag, TaskConfig taskConfig);

    void cancel(Context context, String tag);
}
