package dev.ua._klaidi4_.spacepvp.listeners;

import dev.ua._klaidi4_.spacepvp.SpacePvP;
import dev.ua._klaidi4_.spacepvp.managers.BansManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

// The player's IP is kept for IP bans; one who left during a team fight gets back what he had before it, and where he was.
public class PlayerJoinListener implements Listener {

    private final SpacePvP plugin;

    public PlayerJoinListener(SpacePvP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        String ip = BansManager.addressOf(event.getPlayer());
        if (ip != null) plugin.getDatabase().setLastIp(event.getPlayer().getUniqueId(), ip);
        plugin.getPlayerStateManager().restoreState(event.getPlayer(), true);
    }
}
