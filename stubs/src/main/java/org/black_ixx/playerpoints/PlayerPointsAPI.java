// Stand-in for PlayerPoints' API: points per player UUID (only the members this plugin calls).
package org.black_ixx.playerpoints;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerPointsAPI {

    /**
     * Points live only in memory here, while PlayerPoints keeps them in its database.
     */
    private final Map<UUID, Integer> points = new ConcurrentHashMap<>();

    public int look(UUID playerId) {
        return points.getOrDefault(playerId, 0);
    }

    public synchronized boolean take(UUID playerId, int amount) {
        int current = look(playerId);
        if (amount <= 0 || current < amount) return false;
        points.put(playerId, current - amount);
        return true;
    }

    public synchronized boolean give(UUID playerId, int amount) {
        if (amount <= 0) return false;
        points.put(playerId, look(playerId) + amount);
        return true;
    }
}
