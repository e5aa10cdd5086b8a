package dev.ua._klaidi4_.spacepvp.managers;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Counts wins of one player over another inside a time window, to spot stat farming. */
public class AntiFarmingManager {

    /** "killer:victim" -> times (epoch ms) of the kills still inside the window. */
    private final Map<String, Deque<Long>> kills = new ConcurrentHashMap<>();

    public AntiFarmingManager(SpacePvP plugin) {
    }

    /** Registers the kill (always); true while it is one of at most maxKills within cooldownSeconds. */
    public boolean checkAndRegisterKill(UUID killerId, UUID victimId, long maxKills, long cooldownSeconds) {
        long now = System.currentTimeMillis();
        Deque<Long> times = kills.computeIfAbsent(killerId + ":" + victimId, k -> new ArrayDeque<>());
        synchronized (times) {
            while (!times.isEmpty() && now - times.peekFirst() >= cooldownSeconds * 1000L) {
                times.pollFirst();
            }
            times.addLast(now);
            return times.size() <= maxKills;
        }
    }

    public void cleanup() {
        kills.clear();
    }
}
