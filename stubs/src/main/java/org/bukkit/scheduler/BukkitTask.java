package org.bukkit.scheduler;

/** Stand-in for Paper's BukkitTask: a task waiting for its tick. */
public class BukkitTask {
    final Runnable runnable;
    final long period;
    long nextRun;
    boolean cancelled;

    BukkitTask(Runnable runnable, long nextRun, long period) {
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
}
