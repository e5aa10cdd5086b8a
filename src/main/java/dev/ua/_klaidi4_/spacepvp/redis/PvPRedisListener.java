package dev.ua._klaidi4_.spacepvp.redis;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

/**
 * Listens on the plugin's Redis channel. Another server publishes there when its queues change;
 * this server then refreshes its open PvP list menus. The instance subscribes itself and is not
 * kept: it lives as long as the Redis connection.
 */
public class PvPRedisListener {

    public static final String CHANNEL = "spacepvp";

    public PvPRedisListener(SpacePvP plugin) {
        RedisManager redis = plugin.getRedisManager();
        // Built even when setupRedis failed, so the manager may be missing.
        if (redis == null) return;
        redis.subscribe(CHANNEL, message -> {
            Debug.log("[Redis] " + CHANNEL + ": " + message);
            if (plugin.isEnabled()) plugin.onQueueUpdated();
        });
    }
}
