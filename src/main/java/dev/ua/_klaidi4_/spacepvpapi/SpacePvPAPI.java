package dev.ua._klaidi4_.spacepvpapi;

import java.util.UUID;
import java.util.function.BiConsumer;

import org.bukkit.entity.Player;

/** Public API for other plugins; {@link #get()} answers while the plugin is enabled, null otherwise. */
public abstract class SpacePvPAPI {

    private static volatile SpacePvPAPI instance;

    public static void register(SpacePvPAPI api) {
        instance = api;
    }

    /** Safe to call when nothing is registered. */
    public static void unregister() {
        instance = null;
    }

    public static SpacePvPAPI get() {
        return instance;
    }

    /** Points of a player, online or not. */
    public abstract int getPoints(UUID playerId);

    public abstract boolean isInParty(UUID playerId);

    public abstract boolean isInTeamQueue(UUID playerId);

    /** Runs {@code callback} with (killer, victim) whenever a player kills another player. */
    public abstract void onKill(BiConsumer<Player, Player> callback);
}
