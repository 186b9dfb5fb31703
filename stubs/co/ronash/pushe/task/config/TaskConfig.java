/* Stand-in for the Pushe SDK's task settings (see Pushe.java): the values JobScheduler reads. */
package co.ronash.pushe.task.config;

public class TaskConfig {

    private final Long period;
    private final long windowStart;
    private final long windowEnd;
    private final boolean updateCurrent;
    private final boolean persisted;
    private final boolean requiresNetwork;

    /**
     * A period of zero or less makes a one-off task that runs between windowStart and windowEnd
     * milliseconds from now.
     */
    public TaskConfig(Long period, long windowStart, long windowEnd, boolean updateCurrent,
                      boolean persisted, boolean requiresNetwork) {
        this.period = period;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.updateCurrent = updateCurrent;
        this.persisted = persisted;
        this.requiresNetwork = requiresNetwork;
    }

    public Long getPeriod() {
        return period;
    }

    public long getWindowStart() {
        return windowStart;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public boolean requiresNetwork() {
        return requiresNetwork;
    }
}
