// Stand-in for the Bukkit API (host server): the server console; it holds every permission.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
    @Override default boolean hasPermission(String permission) { return true; }
}
