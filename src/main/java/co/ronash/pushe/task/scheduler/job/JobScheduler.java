/*
 * Schedules tasks through the android-job library's JobManager and registers itself as the
 * JobCreator that turns a job's tag back into a PusheJob when the job runs. schedule picks a
 * one-off request when the period is zero or less and a periodic request otherwise, applies the
 * shared settings from applyConfig, and saves the returned job id in PreferenceStore under the
 * task's tag. cancel reads that stored id back, so a tag can only be cancelled after schedule has
 * run for it.
 */
package co.ronash.pushe.task.scheduler.job;

import android.content.Context;

import co.ronash.pushe.log.Logger;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.task.config.TaskConfig;
import co.ronash.pushe.task.scheduler.TaskScheduler;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobApi;

public class JobScheduler implements TaskScheduler, JobCreator {
    public JobScheduler(Context context) {
        JobApi.setForceAllowApi14(true);
        JobManager.create(context);
        JobManager.instance().getConfig().setVerbose(false);
        JobManager.instance().getConfig().setGcmApiEnabled(false);

        // With this registered, the library calls create with the tag of each job it runs.
        JobManager.instance().addJobCreator(this);
    }


    private JobRequest createOneOffRequest(String tag, TaskConfig taskConfig) {
        final JobRequest.Builder requestBuilder = new JobRequest.Builder(tag);
        applyConfig(requestBuilder, taskConfig);
        // The window start is shifted up by one, so a config starting at 0 asks for a window
        // beginning at 1.
        requestBuilder.setExecutionWindow(taskConfig.getWindowStart() + 1, taskConfig.getWindowEnd());

        return requestBuilder.build();
    }

    private void applyConfig(final JobRequest.Builder requestBuilder, TaskConfig taskConfig) {
        requestBuilder.setUpdateCurrent(taskConfig.isUpdateCurrent());
        requestBuilder.setPersisted(taskConfig.isPersisted());

        requestBuilder.setRequiredNetworkType(taskConfig.requiresNetwork() ? JobRequest.NetworkType.CONNECTED : JobRequest.NetworkType.ANY);
    }

    private JobRequest createPeriodicRequest(String tag, TaskConfig taskConfig) {
        // Random jitter of up to a quarter of the period
        final long maxJitter = taskConfig.getPeriod() / 4;
        // For a period of 60000 the jitter lands in 0 to 14999, so the job repeats every 60000 to
        // 74999; the int cast drops the fraction.
        final long jitter = (int) (Math.random() * maxJitter);
        final JobRequest.Builder requestBuilder = new JobRequest.Builder(tag);
        applyConfig(requestBuilder, taskConfig);
        requestBuilder.setPeriodic(taskConfig.getPeriod() + jitter);

        return requestBuilder.build();
    }

    @Override
    public void cancel(Context context, String tag) {
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        if (preferenceStore.contains(tag)) {
            // A missing or non-positive stored id falls through the check below and nothing is
            // cancelled.
            final int jobId = preferenceStore.getInt(tag, 0);
            if (jobId > 0) {
                JobManager.create(context).cancel(jobId);
                Logger.d("Cancel job :" + jobId);
            }
        }
    }

    @Override
    public void schedule(Context context, String tag, TaskConfig taskConfig) {
        assert taskConfig.getPeriod() != null;

        int jobId;
        // A period of zero or less means run once inside the configured window rather than repeat.
        if (taskConfig.getPeriod() <= 0) {
            jobId = createOneOffRequest(tag, taskConfig).schedule();
        } else {
            jobId = createPeriodicRequest(tag, taskConfig).schedule();
        }
        // Stores the id under the task's tag so cancel can find it; rescheduling overwrites it.
        PreferenceStore.getInstance(context).putInt(tag, jobId);
    }

    @Override
    public Job create(String tag) {
        return new PusheJob(tag);
    }
}
