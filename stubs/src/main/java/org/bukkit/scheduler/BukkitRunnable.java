package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for Paper's BukkitRunnable: a task that can schedule and cancel itself. */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().schedule(this, delay, period);
        return task;
    }

    public void cancel() {
        if (task != null) task.cancel();
    }
}
