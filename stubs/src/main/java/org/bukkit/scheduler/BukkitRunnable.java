// Stand-in for the Bukkit API (host server): a Runnable that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        Bukkit.getScheduler().cancelTask(task.getTaskId());
    }

    public synchronized BukkitTask runTaskTimer(Plugin p, long delay, long period) {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        return task = Bukkit.getScheduler().runTaskTimer(p, this, delay, period);
    }
}
