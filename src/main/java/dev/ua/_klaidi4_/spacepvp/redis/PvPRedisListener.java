package dev.ua._klaidi4_.spacepvp.redis;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.utils.Debug;

/** Refreshes the menus when another server publishes a queue change on the Redis channel; subscribes itself. */
public class PvPRedisListener {

    public static final String CHANNEL = "spacepvp";

    public PvPRedisListener(SpacePvP plugin) {
        RedisManager redis = plugin.getRedisManager();
        redis.subscribe(CHANNEL, message -> {
            Debug.log("[Redis] " + CHANNEL + ": " + message);
            if (plugin.isEnabled()) plugin.onQueueUpdated();
        });
    }
}
