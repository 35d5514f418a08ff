package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for Paper's scheduler: tasks run on the main thread when tick() reaches them. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task on the next tick. */
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(task, 0, 0); }

    BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    /** Host: one server tick, running every task that is due; repeating ones come back after their period. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                task.runnable.run();
                task.nextRun = currentTick + task.period;
            }
            if (task.cancelled || task.period <= 0 && task.nextRun <= currentTick) tasks.remove(task);
        }
    }
}
