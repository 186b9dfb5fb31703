/*
 * Checks Pushe's task scheduling on the android-job library at two layers: the platform job queue
 * read by pending() and android-job's own requests. The two are linked by the job id that the
 * co.ronash JobScheduler writes to PreferenceStore under the task's tag. The first test starts
 * Home, runs the one queued job and cancels it by tag. The second drives the scheduler directly to
 * show how a TaskConfig's period, window and flags become a JobRequest, and that scheduling a tag
 * again replaces its request.
 */
package ir.dorvito.nasiroddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.content.Context;

import co.ronash.pushe.Pushe;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.task.config.TaskConfig;
import co.ronash.pushe.task.scheduler.job.JobScheduler;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;

import java.util.List;

import net.vrallev.android.cat.CatLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PusheTest extends AppTest {

    private List<JobInfo> pending() {
        // This is Android's own JobScheduler, not the co.ronash class of the same simple name,
        // hence the full name.
        return ((android.app.job.JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    @Test
    public void homeStartSchedulesOnePeriodicTaskThatRunsAndCancelsByTag() throws Exception {
        Robolectric.buildActivity(Home.class).setup();
        // The stored id, 0 if none was written, is what ties the single platform job to the
        // android-job request checked next.
        int jobId = PreferenceStore.getInstance(app).getInt(Pushe.PERIODIC_TASK, 0);
        assertEquals(1, pending().size());
        assertEquals(jobId, pending().get(0).getId());
        JobRequest request = JobManager.instance().getJobRequest(jobId);
        assertEquals(Pushe.PERIODIC_TASK, request.getTag());

        PlatformJobService service = Robolectric.setupService(PlatformJobService.class);
        CatLog log = new CatLog() {
            @Override
            protected String getTag() {
                return "test";
            }
        };
        // JobProxy.Common runs the request as the platform service would; the CatLog subclass only
        // supplies the tag it logs under.
        assertEquals(Job.Result.SUCCESS, new JobProxy.Common(service, log, jobId).executeJobRequest(request));
        // The run is proved by its log line under the "Pushe" tag, which ShadowLog records.
        assertTrue(ShadowLog.getLogsForTag("Pushe").stream().anyMatch(l -> l.msg.equals("Task ran: " + Pushe.PERIODIC_TASK)));

        new JobScheduler(app).cancel(app, Pushe.PERIODIC_TASK);
        assertTrue(pending().isEmpty());
        // Cancelling must clear both layers: the platform queue and every android-job request with
        // the tag.
        assertTrue(JobManager.instance().getAllJobRequestsForTag(Pushe.PERIODIC_TASK).isEmpty());
    }

    @Test
    public void zeroPeriodSchedulesOneOffElsePeriodicAndRescheduleKeepsTheNewId() {
        JobScheduler scheduler = new JobScheduler(app);
        scheduler.schedule(app, "once", new TaskConfig(0L, 1000, 60000, false, false, false));
        JobRequest once = JobManager.instance().getJobRequest(PreferenceStore.getInstance(app).getInt("once", 0));
        assertFalse(once.isPeriodic());
        // From a windowStart of 1000 and a windowEnd of 60000, the request is expected to start at
        // 1001 ms and end at 60000 ms, and requiresNetwork false gives NetworkType.ANY.
        assertEquals(1001, once.getStartMs());
        assertEquals(60000, once.getEndMs());
        assertEquals(JobRequest.NetworkType.ANY, once.requiredNetworkType());

        scheduler.schedule(app, "every", new TaskConfig(3600000L, 0, 0, true, true, true));
        int first = PreferenceStore.getInstance(app).getInt("every", 0);
        JobRequest every = JobManager.instance().getJobRequest(first);
        assertTrue(every.isPeriodic());
        // The interval must be at least the requested hour, 3600000 ms, and may exceed it by less
        // than 900000 ms.
        assertTrue(every.getIntervalMs() >= 3600000 && every.getIntervalMs() < 4500000);
        assertEquals(JobRequest.NetworkType.CONNECTED, every.requiredNetworkType());
        assertTrue(every.isPersisted());

        // After the same tag is scheduled again, only one request has that tag and its id is the
        // newly stored one, so the old request was replaced rather than kept beside the new one.
        scheduler.schedule(app, "every", new TaskConfig(3600000L, 0, 0, true, true, true));
        int second = PreferenceStore.getInstance(app).getInt("every", 0);
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("every").size());
        assertEquals(second, JobManager.instance().getAllJobRequestsForTag("every").iterator().next().getJobId());

        scheduler.cancel(app, "once");
        // Cancelling a tag that was never scheduled must not throw, and neither cancel may touch
        // the "every" request.
        scheduler.cancel(app, "never scheduled");
        assertTrue(JobManager.instance().getAllJobRequestsForTag("once").isEmpty());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("every").size());
    }
}
