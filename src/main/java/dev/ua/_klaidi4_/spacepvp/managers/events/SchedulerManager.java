/*
 * Polls the clock on an async Bukkit timer and runs a start action on the main thread when the
 * current HH:mm in the configured time zone matches a daily, weekly or monthly slot. start
 * replaces any running timer and resolves the time zone once into cachedZoneId. It then hands the
 * config, an is-event-active check and the action to checkSchedule on every timer run.
 * lastTriggerKey persists across checks so that one minute cannot fire twice. SchedulerConfig is a
 * fluent holder the caller fills in.
 */
package dev.ua._klaidi4_.spacepvp.managers.events;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.bukkit.scheduler.BukkitTask;

public class SchedulerManager {
    private final SpacePvP plugin;
    /**
     * Null whenever the scheduler is stopped.
     */
    private BukkitTask schedulerTask;
    /**
     * Set in start before the timer exists and then read by every async check.
     */
    private ZoneId cachedZoneId;
    /**
     * Slots must be written as zero-padded "HH:mm": "09:05" can match, but "9:05" never will.
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Date and HH:mm of the last start. Not reset by start(), so restarting within the same minute
     * will not fire that slot again.
     */
    private String lastTriggerKey = "";

    /**
     * Weekly keys are upper-case day names such as "MONDAY". Monthly keys are day-of-month
     * numbers, so a slot on day 31 only fires in months that have one.
     */
    public static class SchedulerConfig {
        public boolean enabled;
        public String timezone;
        public int checkInterval;
        public boolean enableDaily;
        public List<String> dailyEvents;
        public boolean enableWeekly;
        public Map<String, List<String>> weeklyEvents;
        public boolean enableMonthly;
        public Map<Integer, List<String>> monthlyEvents;

        public SchedulerConfig setEnabled(boolean v) { this.enabled = v; return this; }
        public SchedulerConfig setTimezone(String v) { this.timezone = v; return this; }
        public SchedulerConfig setCheckInterval(int v) { this.checkInterval = v; return this; }

        public SchedulerConfig setDaily(boolean enabled, List<String> events) {
            this.enableDaily = enabled; this.dailyEvents = events; return this;
        }
        public SchedulerConfig setWeekly(boolean enabled, Map<String, List<String>> events) {
            this.enableWeekly = enabled; this.weeklyEvents = events; return this;
        }
        public SchedulerConfig setMonthly(boolean enabled, Map<Integer, List<String>> events) {
            this.enableMonthly = enabled; this.monthlyEvents = events; return this;
        }
    }

    public SchedulerManager(SpacePvP plugin) {
        this.plugin = plugin;
    }

    public void start(SchedulerConfig config, Supplier<Boolean> isEventActiveSupplier, Runnable startAction) {
        // Stopping first means a restart never leaves two timers running, and a disabled config
        // also cancels the previous one.
        stop();
        if (!config.enabled) return;

        try {
            // ZoneId.of throws for unknown ids and for null, and both fall back to the server's
            // zone.
            cachedZoneId = ZoneId.of(config.timezone);
        } catch (Exception e) {
            Debug.warn("[Scheduler] Invalid timezone: " + config.timezone + ". Using system default.");
            cachedZoneId = ZoneId.systemDefault();
        }

        // Converts seconds to ticks at 20 per second, so 30 becomes 600 ticks; the first check
        // comes after 100 ticks, about five seconds.
        long intervalTicks = config.checkInterval * 20L;
        schedulerTask = plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin,
                () -> checkSchedule(config, isEventActiveSupplier, startAction),
                100L, intervalTicks);

        Debug.info("[Scheduler] Started for timezone: " + cachedZoneId);
    }

    public void stop() {
        if (schedulerTask != null && !schedulerTask.isCancelled()) {
            schedulerTask.cancel();
        }
        schedulerTask = null;
    }

    private void checkSchedule(SchedulerConfig config, Supplier<Boolean> isEventActive, Runnable startAction) {
        // No slot fires while an event runs, and a slot that passes meanwhile is not caught up
        // later, because only an exact minute match starts.
        if (isEventActive.get()) return;

        ZonedDateTime now = ZonedDateTime.now(cachedZoneId);
        String currentTimeStr = now.format(timeFormatter);
        String triggerKey = now.toLocalDate() + " " + currentTimeStr;

        // With intervals shorter than a minute, several checks land in one minute. This stops a
        // second start; the date lets the same slot fire again on a later day.
        if (triggerKey.equals(lastTriggerKey)) return;

        boolean shouldStart = false;

        // Only the first matching category is taken, but all three lead to the same startAction,
        // so the order only decides which checks run.
        if (config.enableDaily && checkDaily(config, currentTimeStr)) {
            shouldStart = true;
        }
        else if (config.enableWeekly && checkWeekly(config, now, currentTimeStr)) {
            shouldStart = true;
        }
        else if (config.enableMonthly && checkMonthly(config, now, currentTimeStr)) {
            shouldStart = true;
        }

        if (shouldStart) {
            // The key is recorded before scheduling, and runTask moves startAction from this async
            // thread onto the main server thread.
            lastTriggerKey = triggerKey;
            plugin.getServer().getScheduler().runTask(plugin, startAction);
        }
    }

    private boolean checkDaily(SchedulerConfig config, String time) {
        return config.dailyEvents != null && config.dailyEvents.contains(time);
    }

    private boolean checkWeekly(SchedulerConfig config, ZonedDateTime now, String time) {
        // DayOfWeek.toString gives the upper-case English name, e.g. "FRIDAY".
        String dayOfWeek = now.getDayOfWeek().toString();
        if (config.weeklyEvents != null && config.weeklyEvents.containsKey(dayOfWeek)) {
            List<String> times = config.weeklyEvents.get(dayOfWeek);
            return times != null && times.contains(time);
        }
        return false;
    }

    private boolean checkMonthly(SchedulerConfig config, ZonedDateTime now, String time) {
        int dayOfMonth = now.getDayOfMonth();
        // The int is autoboxed to match the Integer map keys.
        if (config.monthlyEvents != null && config.monthlyEvents.containsKey(dayOfMonth)) {
            List<String> times = config.monthlyEvents.get(dayOfMonth);
            return times != null && times.contains(time);
        }
        return false;
    }
}
