package dev.ua._klaidi4_.spacepvp.listeners;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

// A player who left during a team fight gets back what he had before it, and where he was.
public class PlayerJoinListener implements Listener {

    private final SpacePvP plugin;

    public PlayerJoinListener(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getPlayerStateManager().restoreState(event.getPlayer(), true);
    }
}
