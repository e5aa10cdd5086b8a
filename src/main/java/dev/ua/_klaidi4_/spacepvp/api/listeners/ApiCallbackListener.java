/*
 * Keeps the kill callbacks that API users register. On each player death it calls every callback
 * with the killer and the victim. Deaths with no player killer are skipped, and so are self-kills.
 * It runs at MONITOR priority, after the other handlers of the event.
 */
package dev.ua._klaidi4_.spacepvp.api.listeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/** Runs the callbacks that other plugins registered through the API. */
public class ApiCallbackListener implements Listener {

    /**
     * A copy-on-write list, so a callback added while a death is being handled does not disturb
     * the loop, which iterates over a snapshot.
     */
    private final List<BiConsumer<Player, Player>> killCallbacks = new CopyOnWriteArrayList<>();

    public void addKillCallback(BiConsumer<Player, Player> callback) {
        killCallbacks.add(callback);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        if (killer == null || killer.equals(victim)) return;
        for (BiConsumer<Player, Player> callback : killCallbacks) {
            callback.accept(killer, victim);
        }
    }
}
