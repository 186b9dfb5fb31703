/* Stand-in for the Pushe SDK's android-job Job (see Pushe.java): its run logs that the tag's task ran. */
package co.ronash.pushe.task.scheduler.job;

import com.evernote.android.job.Job;

import co.ronash.pushe.log.Logger;

public class PusheJob extends Job {

    private final String tag;

    public PusheJob(String tag) {
        this.tag = tag;
    }

    @Override
    protected Result onRunJob(Params params) {
        Logger.d("Task ran: " + tag);
        return Result.SUCCESS;
    }
}
