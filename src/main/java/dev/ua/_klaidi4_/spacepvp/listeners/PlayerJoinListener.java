package dev.ua._klaidi4_.spacepvp.listeners;

import dev.ua._klaidi4_.spacepvp.SpacePvP;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Gives a player who left in the middle of a team fight back what he had before it, and sends him
 * back to where he was.
 */
public class PlayerJoinListener implements Listener {

    private final SpacePvP plugin;

    public PlayerJoinListener(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (plugin.getPlayerStateManager().hasState(player.getUniqueId())) {
            plugin.getPlayerStateManager().restoreState(player, true);
        }
    }
}
