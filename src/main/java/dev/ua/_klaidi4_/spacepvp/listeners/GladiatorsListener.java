/*
 * Passes gladiators-relevant player events to the current GladiatorsManager and starts its
 * scheduler. Deaths pass the killer, which may be null. Quits are passed as they are, and respawns
 * may be redirected to a location the manager hands out.
 */
package dev.ua._klaidi4_.spacepvp.listeners;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.managers.events.gladiators.GladiatorsManager;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

// Deaths, quits and respawns of gladiators participants.
public class GladiatorsListener implements Listener {
    private final SpacePvP plugin;

    // Built once, after the final manager (onEnable builds that twice), so the schedule starts here.
    public GladiatorsListener(SpacePvP plugin) {
        this.plugin = plugin;
        plugin.getGladiatorsManager().startScheduler();
    }

    /**
     * The manager is fetched on each event instead of being stored, so handlers always reach the
     * one the plugin currently holds.
     */
    private GladiatorsManager manager() {
        return plugin.getGladiatorsManager();
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        manager().handleDeath(event.getEntity(), event.getEntity().getKiller());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        manager().handleQuit(event.getPlayer());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Location lobby = manager().takeRespawnLocation(event.getPlayer().getUniqueId());
        // The respawn point changes only when the manager returns a location; on null the server's
        // default is left as is.
        if (lobby != null) event.setRespawnLocation(lobby);
    }
}
