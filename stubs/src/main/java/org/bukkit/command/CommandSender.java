// Stand-in for the Bukkit API (host server): whoever runs a command.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);
    String getName();

    default Server getServer() { return Bukkit.getServer(); }

    class Spigot {
        private final CommandSender sender;

        public Spigot(CommandSender sender) { this.sender = sender; }

        public void sendMessage(BaseComponent component) { sendMessage(new BaseComponent[]{component}); }

        public void sendMessage(BaseComponent... components) {
            sender.sendMessage(BaseComponent.toLegacyText(components));
        }
    }
}
